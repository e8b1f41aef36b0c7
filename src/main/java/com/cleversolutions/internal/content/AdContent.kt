/*
 * Tracks which agent serves the content: prepareAgent binds the agent's content listener here and
 * resets the shown flag, and detachAgent unbinds it. onAdShown, reached through the agent's
 * impressionComplete, marks the content shown, logs "Impression" and notifies the callback.
 */
package com.cleversolutions.internal.content

import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.internal.mediation.AgentController

/**
 * Ad content shown by the agents of a waterfall; it receives the events of its agent.
 */
internal abstract class AdContent(
    protected val controller: AgentController,
    private var callback: AdCallback?
) {
    @Volatile
    private var shown = false

    fun setCallback(callback: AdCallback?) {
        this.callback = callback
    }

    fun isAgentShown() = shown

    fun prepareAgent(agent: MediationAgent) {
        onAgentSet(agent)
    }

    open fun onAgentSet(agent: MediationAgent) {
        agent.setContentListener(this)
        // The reset makes isAgentShown report only the impression of the newly bound agent.
        shown = false
    }

    fun detachAgent(agent: MediationAgent) {
        agent.setContentListener(null)
    }

    fun logEvent(event: String, agent: MediationAgent) {
        agent.log(event)
    }

    fun onAdShown(agent: MediationAgent) {
        shown = true
        logEvent("Impression", agent)
        // With a null callback the impression is still recorded and logged.
        callback?.onShown()
    }
}
