package com.cleversolutions.internal.impl

import com.cleversolutions.ads.AdsSettings

/**
 * Default settings, with debugMode off, so debug-only agent logs stay silent until it is enabled.
 */
internal class AdsSettingsImpl : AdsSettings {
    override var debugMode = false
}
