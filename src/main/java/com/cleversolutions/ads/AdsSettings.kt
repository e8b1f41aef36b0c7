package com.cleversolutions.ads

/**
 * Global settings of the SDK, shared by every manager.
 */
interface AdsSettings {
    /**
     * Enables the verbose logs of the SDK.
     */
    var debugMode: Boolean
}
