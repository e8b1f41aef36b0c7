/*
 * Supplies the application and the optional activity to initialization; the activity decides
 * whether the consent sheet can show at once or must wait for a resumed activity.
 */
package com.cleversolutions.ads.mediation

import android.app.Activity
import android.app.Application

/**
 * The contexts that the manager is initialized with.
 */
interface ContextService {
    fun getApplication(): Application

    /**
     * The current activity, or null when the manager is initialized from the application.
     */
    fun getActivityOrNull(): Activity?
}
