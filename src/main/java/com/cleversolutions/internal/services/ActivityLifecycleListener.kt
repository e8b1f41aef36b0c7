/*
 * Narrow pair of activity callbacks that LifecycleService fans out; ConsentFlowService uses resume
 * to show the waiting sheet.
 */
package com.cleversolutions.internal.services

import android.app.Activity

/**
 * Receives the pause and resume of every activity of the application.
 */
internal interface ActivityLifecycleListener {
    fun onActivityPaused(activity: Activity)

    fun onActivityResumed(activity: Activity)
}
