/*
 * Wraps one banner agent and moves its view into and out of an AdContainer. The constructor makes
 * this object the agent's content listener. destroy clears that listener, the load listener and
 * the callback, then posts disposal of the ad to CASHandler. attachTo places the view into a
 * container of matching size and resumes the agent, while hide pauses it, sets the view to GONE
 * and empties the container. onAgentSet detaches the currently wrapped agent before the base class
 * handles the new one.
 */
package com.cleversolutions.internal.content

import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.mediation.AgentMessageBuilder
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.basement.CASHandler
import com.cleversolutions.internal.impl.AdContainer
import com.cleversolutions.internal.mediation.AgentController
import com.cleversolutions.internal.mediation.LoadListener

internal class BannerContent(
    private val agent: MediationBannerAgent,
    controller: AgentController
) : AdContent(controller, null) {

    init {
        agent.setContentListener(this)
    }

    fun setLoadListener(listener: LoadListener?) {
        agent.setLoadListener(listener)
    }

    fun hide(container: AdContainer) {
        agent.view?.apply {
            // A view that is already GONE means the banner is hidden, so a second hide does not
            // pause the agent again; a null view still goes through the pause and clear steps.
            if (visibility == View.GONE) return
        }
        try {
            agent.log("Hidden agent", true)
            agent.pause()
        } catch (ex: Throwable) {
            agent.warning("Exception on pause: $ex")
        }
        agent.view?.visibility = View.GONE
        try {
            container.removeAllViewsInLayout()
        } catch (ex: Throwable) {
            agent.warning("Remove all child: $ex")
        }
    }

    fun destroy() {
        // Listeners are cleared at once so no callback arrives after destroy, while the disposal
        // itself runs later on CASHandler.
        setCallback(null)
        agent.setLoadListener(null)
        agent.setContentListener(null)
        CASHandler.post {
            agent.safeDisposeAd()
        }
    }

    fun getAgent() = agent

    fun isRefreshPaused() = agent.refreshPaused.get()

    fun isRefreshable() = agent.refreshable

    fun notifyImpressionComplete() {
        try {
            agent.impressionComplete()
        } catch (ex: Throwable) {
            agent.warning("Impression complete: $ex")
        }
    }

    fun releaseAgent() {
        detachAgent(agent)
    }

    fun attachTo(container: AdContainer): Boolean {
        val bannerView = agent.view
        if (bannerView == null) {
            agent.warning("Attached banner view are null")
            return false
        }
        // The container must ask for exactly the agent's size; on a mismatch the container is left
        // untouched and false is returned.
        if (container.size != agent.size) {
            agent.warning(AgentMessageBuilder.start("Size not match with required: ").append(container.size).toString())
            return false
        }
        // A view that is already inside this container is left as it is and counts as success.
        if (bannerView.parent != container) {
            try {
                (bannerView.parent as? ViewGroup)?.removeView(bannerView)
            } catch (ex: Throwable) {
                agent.warning("Remove banner from parent: $ex")
            }
            try {
                container.removeAllViewsInLayout()
            } catch (ex: Throwable) {
                agent.warning("Remove all child: $ex")
            }
            try {
                bannerView.visibility = View.VISIBLE
                container.addView(bannerView)
                agent.resume()
                // When isAgentShown is false, the agent is prepared and a TryShow event is logged;
                // otherwise only Shown is logged.
                if (isAgentShown()) {
                    agent.log("Shown")
                } else {
                    prepareAgent(agent)
                    logEvent("TryShow", agent)
                }
            } catch (ex: Throwable) {
                agent.warning("Attach banner view: $ex")
                // On any failure while attaching, the container is asked to load the next ad and
                // attachTo reports false.
                container.loadNextAd()
                return false
            }
        }
        return true
    }

    override fun onAgentSet(agent: MediationAgent) {
        detachAgent(this.agent)
        super.onAgentSet(agent)
    }
}
