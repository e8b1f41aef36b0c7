/*
 * Single-method callback that receives the manager once initialization, including the consent
 * step, has finished.
 */
package com.cleversolutions.ads

/**
 * Called on the main thread once the manager is initialized.
 */
fun interface InitializationListener {
    fun onInitialization(manager: MediationManager)
}
