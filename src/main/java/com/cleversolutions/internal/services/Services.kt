/*
 * Process-wide holder of the application and of the lifecycle, privacy and consent services. Only
 * the lifecycle service is replaced when a new application is bound.
 */
package com.cleversolutions.internal.services

import android.app.Application
import com.cleversolutions.ads.android.CAS

/**
 * The services of the SDK for the current application.
 */
internal object Services {
    lateinit var application: Application
        private set
    private var lifecycleService = LifecycleService()
    private val privacyService = PrivacyService()
    private val consentFlowService = ConsentFlowService()

    // Follows the activities of each new application.
    @Synchronized
    fun initialize(application: Application) {
        // Binding the same application again is skipped, so its callbacks are never registered
        // twice.
        if (this::application.isInitialized && this.application === application) return
        this.application = application
        // A new application gets a fresh service; the previous one stays registered with the old
        // application.
        lifecycleService = LifecycleService()
        application.registerActivityLifecycleCallbacks(lifecycleService)
    }

    fun getLifecycleService() = lifecycleService

    fun getConsentFlowService() = consentFlowService

    fun getPrivacyService() = privacyService

    /**
     * Reads CAS.settings on every call, so a change applies immediately.
     */
    fun isDebugMode() = CAS.settings.debugMode
}
