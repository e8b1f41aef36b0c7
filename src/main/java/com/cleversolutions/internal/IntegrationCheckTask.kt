/*
 * Runnable diagnostic that logs under "CAS" whether CAS.manager exists, then walks the activity's
 * view tree depth-first. For each AdContainer it finds, it logs whether the manager enables the
 * Banner type. The walk does not go inside an AdContainer, even though it is a FrameLayout,
 * because the AdContainer branch comes before the ViewGroup branch.
 */
package com.cleversolutions.internal

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.internal.impl.AdContainer

/**
 * Logs whether the manager is initialized and whether it can serve each ad container of the [activity].
 */
internal class IntegrationCheckTask(private val activity: Activity) : Runnable {
    override fun run() {
        val manager = CAS.manager
        if (manager == null) {
            Log.w(TAG, "Mediation manager is not initialized")
        } else {
            Log.d(TAG, "Mediation manager initialized: $manager")
        }
        // Without a window or decor view, only the manager line is logged.
        activity.window?.decorView?.let { check(it, manager) }
    }

    private fun check(view: View, manager: MediationManager?) {
        if (view is AdContainer) {
            // A null manager makes the comparison false, so it takes the warning branch; for
            // example, with no manager a 320x50 container logs "can't be served".
            if (manager?.isEnabled(AdType.Banner) == true) {
                Log.d(TAG, "Banner container ${view.size} can be served")
            } else {
                Log.w(TAG, "Banner container ${view.size} can't be served: the manager has no Banner ad type")
            }
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                check(view.getChildAt(i), manager)
            }
        }
    }

    private companion object {
        const val TAG = "CAS"
    }
}
