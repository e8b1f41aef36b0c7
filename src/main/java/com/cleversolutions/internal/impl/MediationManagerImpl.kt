/*
 * Immutable snapshot of the builder's options. As a data class its toString lists every field, and
 * the integration check prints that string in its log.
 */
package com.cleversolutions.internal.impl

import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.MediationManager

/**
 * The manager with every option of its builder.
 */
internal data class MediationManagerImpl(
    override val managerID: String,
    override val isTestAdMode: Boolean,
    val adTypes: Set<AdType>,
    val userID: String?,
    val framework: String?,
    val mediationExtras: Map<String, String>,
    val consentFlow: ConsentFlow?
) : MediationManager {
    /**
     * A type not passed to the builder is false; for example, Interstitial is false after
     * withAdTypes(Banner).
     */
    override fun isEnabled(type: AdType) = type in adTypes
}
