/*
 * FrameLayout that drives the banner waterfall: loadNextAd destroys the current content, wraps the
 * controller's next agent in a BannerContent, listens to its load results and tries to attach it
 * at once, reporting the impression on success. A failed load moves on to the next agent. When the
 * waterfall runs out, the container is left empty with no content.
 */
package com.cleversolutions.internal.impl

import android.content.Context
import android.util.Size
import android.widget.FrameLayout
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.internal.content.BannerContent
import com.cleversolutions.internal.mediation.AgentController
import com.cleversolutions.internal.mediation.LoadListener

/**
 * Shows the banners of the [controller]'s waterfall in the [size] it requires.
 */
internal class AdContainer(
    context: Context,
    val size: Size,
    private val controller: AgentController
) : FrameLayout(context), LoadListener {
    private var content: BannerContent? = null

    fun loadNextAd() {
        content?.destroy()
        content = null
        // An exhausted controller returns null, and the container stays empty.
        val agent = controller.nextAgent() ?: return
        val next = BannerContent(agent, controller)
        content = next
        next.setLoadListener(this)
        if (next.attachTo(this)) {
            next.notifyImpressionComplete()
        } else if (content === next) {
            // A throw inside attachTo has already asked for the next agent.
            loadNextAd()
        }
    }

    override fun onAgentLoaded(agent: MediationAgent) {
        // Nothing is current once the waterfall has run out, so late loads are ignored.
        val current = content ?: return
        // A reload of the current agent attaches it again, so a new view replaces the old one in
        // place.
        if (current.attachTo(this)) {
            current.notifyImpressionComplete()
        }
    }

    override fun onAgentFailedToLoad(agent: MediationAgent, error: String) {
        agent.warning("Failed to load: $error")
        // Each failure advances exactly one agent; for example, if the second agent fails with "No
        // fill", the third becomes the child.
        loadNextAd()
    }
}
