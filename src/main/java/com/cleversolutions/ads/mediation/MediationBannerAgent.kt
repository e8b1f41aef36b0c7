/*
 * Adds the banner state to an agent: the loaded view, the size it was built for, and an atomic
 * refresh-pause flag that pause and resume toggle. Subclasses that override pause or resume call
 * super to keep that flag in step.
 */
package com.cleversolutions.ads.mediation

import android.util.Size
import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base of a network's banner adapter, which shows its ad in [view].
 *
 * @param size the banner size that the adapter loads
 */
abstract class MediationBannerAgent(val size: Size) : MediationAgent() {
    /**
     * The network's banner view, null until the ad is loaded.
     */
    var view: View? = null

    /**
     * Set while the banner is hidden, so it is not refreshed.
     */
    val refreshPaused = AtomicBoolean()

    /**
     * Whether the banner may be refreshed.
     */
    var refreshable = true

    open fun pause() {
        refreshPaused.set(true)
    }

    open fun resume() {
        refreshPaused.set(false)
    }
}
