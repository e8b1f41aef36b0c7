package com.cleversolutions.ads

/**
 * Events of a shown ad.
 */
interface AdCallback {
    /**
     * Called when the ad was shown to the user.
     */
    fun onShown()
}
