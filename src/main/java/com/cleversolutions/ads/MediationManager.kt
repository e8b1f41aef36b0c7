package com.cleversolutions.ads

/**
 * Mediation Ad Manager created by [com.cleversolutions.ads.android.CAS.buildManager].
 */
interface MediationManager {
    /**
     * Identifier of the manager.
     */
    val managerID: String

    /**
     * Whether test ads are shown.
     */
    val isTestAdMode: Boolean

    /**
     * Whether the ad [type] was selected for this manager.
     */
    fun isEnabled(type: AdType): Boolean
}
