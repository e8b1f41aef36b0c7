/*
 * Registered as the application's activity callbacks, it forwards only pause and resume to its
 * listeners and ignores the other events.
 */
package com.cleversolutions.internal.services

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Forwards the pause and resume of the application's activities to its listeners.
 */
internal class LifecycleService : Application.ActivityLifecycleCallbacks {
    // Listeners remove themselves from the worker thread.
    private val listeners = CopyOnWriteArrayList<ActivityLifecycleListener>()

    /**
     * Returns the live list, not a copy, and callers add and remove entries directly.
     */
    fun getListeners(): MutableList<ActivityLifecycleListener> = listeners

    override fun onActivityPaused(activity: Activity) = listeners.forEach { it.onActivityPaused(activity) }

    override fun onActivityResumed(activity: Activity) = listeners.forEach { it.onActivityResumed(activity) }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
