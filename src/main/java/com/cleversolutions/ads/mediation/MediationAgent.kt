/*
 * Base of the network adapters: it logs under the tag "CAS" prefixed with the adapter's class
 * name, forwards shown events to its current AdContent and forwards load results to its
 * LoadListener. The SDK swaps both listeners at any time, and an event that arrives while the
 * matching listener is null is dropped.
 */
package com.cleversolutions.ads.mediation

import android.util.Log
import com.cleversolutions.internal.content.AdContent
import com.cleversolutions.internal.mediation.LoadListener
import com.cleversolutions.internal.services.Services

/**
 * Base of a mediation network's adapter: it loads the network's ad and reports back to the SDK.
 */
abstract class MediationAgent {
    /**
     * Set by AdContent when it binds this agent and cleared when it detaches, so impressions go
     * only to the content that currently owns the agent.
     */
    private var contentListener: AdContent? = null
    /**
     * Null after the content is destroyed, which is how late load results stop reaching the
     * container.
     */
    private var loadListener: LoadListener? = null

    /**
     * Logs the [message] under the tag "CAS"; a [debugOnly] message only in debug mode.
     */
    fun log(message: String, debugOnly: Boolean = false) {
        // Debug mode is read from CAS.settings on every call, so toggling it affects the very next
        // message.
        if (!debugOnly || Services.isDebugMode()) {
            Log.d("CAS", "${javaClass.simpleName}: $message")
        }
    }

    fun warning(message: String) {
        Log.w("CAS", "${javaClass.simpleName}: $message")
    }

    internal fun setContentListener(listener: AdContent?) {
        contentListener = listener
    }

    internal fun setLoadListener(listener: LoadListener?) {
        loadListener = listener
    }

    /**
     * Tells the content that the ad was shown.
     */
    open fun impressionComplete() {
        contentListener?.onAdShown(this)
    }

    /**
     * Releases the network's ad.
     */
    abstract fun disposeAd()

    /**
     * Runs [disposeAd]; a throw is logged as a warning.
     */
    fun safeDisposeAd() {
        try {
            disposeAd()
        } catch (ex: Throwable) {
            // The throwable is swallowed after logging, so callers continue their cleanup even
            // when the network's dispose fails.
            warning("Dispose ad: $ex")
        }
    }

    /**
     * The adapter calls this when the ad has loaded.
     */
    fun onAdLoaded() {
        loadListener?.onAgentLoaded(this)
    }

    /**
     * The adapter calls this when the ad failed to load.
     */
    fun onAdFailedToLoad(error: String) {
        loadListener?.onAgentFailedToLoad(this, error)
    }
}
