package com.cleversolutions.ads.android

import android.app.Activity
import android.app.Application
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.mediation.ContextService
import com.cleversolutions.basement.CASHandler
import com.cleversolutions.internal.IntegrationCheckTask
import com.cleversolutions.internal.impl.AdsSettingsImpl
import com.cleversolutions.internal.impl.ManagerBuilderImpl

/**
 * Process-wide entry point. Its state (manager, settings, targetingOptions) lives as long as the
 * process, so every caller shares the same settings and targeting instances.
 */
object CAS {

    /**
     * Current instance of Mediation Ad Manager for current session.
     */
    @JvmStatic
    var manager: MediationManager? = null

    /**
     * Use for Ad Manager initialization.
     *
     * Call the ManagerBuilder to start creation Ad Manager,
     * later you can set target behaviour and initialize.
     *
     * @return [ManagerBuilder]
     * @see manager
     */
    @JvmStatic
    fun buildManager(): ManagerBuilder {
        // Returns a new builder on every call, so builder options never carry over from one build
        // to the next.
        return ManagerBuilderImpl()
    }

    /**
     * Get global ads settings.
     */
    @JvmStatic
    val settings: AdsSettings = AdsSettingsImpl()

    /**
     * Get current global targeting options.
     */
    @JvmStatic
    val targetingOptions: TargetingOptions = TargetingOptions()

    /**
     * Checking implementation of CAS Ad Unit Usage in the specific activity.
     */
    @JvmStatic
    fun validateIntegration(activity: Activity) {
        // The check is queued on CASHandler and does not run inline, so results are not available
        // when this method returns.
        CASHandler.post(IntegrationCheckTask(activity))
    }

    /**
     * Get current version of CAS SDK.
     */
    @JvmStatic
    fun getSDKVersion(): String {
        // Returns the version literal from this source, not a value read at runtime.
        return "3.1.3"
    }

    /**
     * Use a builder to create [MediationManager] inside [CAS] object
     */
    interface ManagerBuilder {

        /**
         * Set the identifier of the manager.
         */
        fun withManagerId(managerId: String): ManagerBuilder

        /**
         * Registering an integrated framework.
         *
         * @param name name of the framework
         * @param version version of the framework
         */
        fun withFramework(name: String, version: String): ManagerBuilder

        /**
         * For testing purpose switch on/off a test ads.
         * @param test Enable/Disable
         */
        fun withTestAdMode(test: Boolean): ManagerBuilder

        /**
         * Set your CAS Project ID.
         * @param casId project identifier
         */
        fun withCasId(casId: String): ManagerBuilder

        /**
         * Attach your system Id of User.
         */
        fun withUserID(userID: String): ManagerBuilder

        /**
         * Set [ConsentFlow] object that responded by collecting user consent.
         */
        fun withConsentFlow(flow: ConsentFlow?): ManagerBuilder

        /**
         * Select the ad types used by your application.
         */
        fun withAdTypes(vararg adTypes: AdType): ManagerBuilder

        /**
         * Set your own completion handler.
         */
        fun withCompletionListener(listener: InitializationListener?): ManagerBuilder

        /**
         * The int argument is a bitmask of ad types. The replacement takes AdType values, so
         * callers need no bit flags. Kept so older callers still compile. New code should call
         * withAdTypes.
         */
        @Deprecated(
            "Use a new, more intuitive function to select Ad Types.",
            ReplaceWith(
                "this.withAdTypes(AdType.Banner, AdType.Interstitial, AdType.Rewarded)",
                "com.cleversolutions.ads.AdType"
            )
        )
        fun withEnabledAdTypes(adTypes: Int): ManagerBuilder

        /**
         * Add your own extra data for mediation networks.
         *
         * @param key name of param
         */
        fun withMediationExtras(key: String, value: String): ManagerBuilder

        /**
         * Initialize and create Mediation Ad Manager
         * with your custom params and handler from ManagerBuilder in application class
         * @return [MediationManager] for control ad content loading
         */
        fun initialize(application: Application): MediationManager

        /**
         * Initialize and create Mediation Ad Manager
         * with your custom params and handler from ManagerBuilder in one activity
         * @return [MediationManager] for control ad content loading
         */
        fun initialize(activity: Activity): MediationManager

        /**
         * Initialize and create Mediation Ad Manager
         * with your custom params and callback from ManagerBuilder
         * @return [MediationManager] for control ad content loading
         */
        fun initialize(contextService: ContextService): MediationManager
    }

}
