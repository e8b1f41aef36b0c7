/*
 * Holds the pending flow and the completion callback. start finishes at once when there is no flow
 * or consent is not required; otherwise it posts ConsentDialog for the given activity, or, without
 * one, registers for the next activity resume. onConsentFlowFinished runs the callback at most
 * once.
 */
package com.cleversolutions.internal.services

import android.app.Activity
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.basement.CASHandler
import com.cleversolutions.internal.consent.ConsentDialog

/**
 * Asks the user's consent with the consent sheet before the initialization completes.
 */
internal class ConsentFlowService : ActivityLifecycleListener {
    private var flow: ConsentFlow? = null
    private var onFinished: (() -> Unit)? = null

    // Without an activity, the sheet waits for the next resumed one.
    fun start(flow: ConsentFlow?, activity: Activity?, onFinished: () -> Unit) {
        this.flow = flow
        this.onFinished = onFinished
        when {
            // A null flow skips the sheet even in a region where consent is required.
            flow == null || !Services.getPrivacyService().isConsentRequired() -> onConsentFlowFinished()
            activity != null -> CASHandler.main(ConsentDialog(activity))
            else -> Services.getLifecycleService().getListeners().add(this)
        }
    }

    /**
     * Null when start received no flow.
     */
    fun getPrivacyPolicyUrl() = flow?.privacyPolicyUrl

    fun onConsentFlowFinished() {
        val finished = onFinished
        // The callback is cleared before it is invoked, so a repeated finish cannot complete
        // initialization twice.
        onFinished = null
        finished?.invoke()
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // Removing itself first means this listener opens a sheet for one resume only.
        Services.getLifecycleService().getListeners().remove(this)
        CASHandler.main(ConsentDialog(activity))
    }
}
