/*
 * Fluent builder that collects the manager options. On initialize it creates an immutable
 * MediationManagerImpl, publishes it as CAS.manager, binds the services to the application and
 * starts the consent flow. The completion listener is posted to the main thread only after consent
 * finishes, so it never runs inside initialize itself. Both public initialize overloads go through
 * the ContextService one, which wraps the application and the optional activity.
 */
package com.cleversolutions.internal.impl

import android.app.Activity
import android.app.Application
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.mediation.ContextService
import com.cleversolutions.basement.CASHandler
import com.cleversolutions.internal.services.Services

internal class ManagerBuilderImpl : CAS.ManagerBuilder {
    private var managerId = ""
    private var testMode = false
    private var userID: String? = null
    private var framework: String? = null
    private var consentFlow: ConsentFlow? = null
    /**
     * By default every ad type is enabled.
     */
    private var adTypes = AdType.values().toSet()
    private var listener: InitializationListener? = null
    private val extras = HashMap<String, String>()

    override fun withManagerId(managerId: String) = apply { this.managerId = managerId }

    override fun withFramework(name: String, version: String) = apply { framework = "$name $version" }

    override fun withTestAdMode(test: Boolean) = apply { testMode = test }

    /**
     * Writes the same field as withManagerId; whichever is called last wins.
     */
    override fun withCasId(casId: String) = withManagerId(casId)

    override fun withUserID(userID: String) = apply { this.userID = userID }

    override fun withConsentFlow(flow: ConsentFlow?) = apply { consentFlow = flow }

    /**
     * Duplicate types collapse into one, and a call with no arguments enables nothing.
     */
    override fun withAdTypes(vararg adTypes: AdType) = apply { this.adTypes = adTypes.toSet() }

    override fun withCompletionListener(listener: InitializationListener?) = apply { this.listener = listener }

    @Deprecated("Use a new, more intuitive function to select Ad Types.")
    override fun withEnabledAdTypes(adTypes: Int) = apply {
        // Keeps each type whose bit 1 shl ordinal is set: mask 5 (binary 101) keeps Banner (1) and
        // Rewarded (4). Higher bits match no type and are ignored.
        this.adTypes = AdType.values().filter { adTypes and (1 shl it.ordinal) != 0 }.toSet()
    }

    override fun withMediationExtras(key: String, value: String) = apply { extras[key] = value }

    override fun initialize(application: Application) = initialize(Contexts(application, null))

    override fun initialize(activity: Activity) = initialize(Contexts(activity.application, activity))

    override fun initialize(contextService: ContextService): MediationManager {
        // The extras are copied into a new map, so later withMediationExtras calls on this builder
        // do not change a manager that was already built.
        val manager = MediationManagerImpl(managerId, testMode, adTypes, userID, framework, HashMap(extras), consentFlow)
        // The manager is published before consent completes, so CAS.manager is already set while
        // the sheet is still open.
        CAS.manager = manager
        Services.initialize(contextService.getApplication())
        // Captured now, so a later withCompletionListener on the same builder does not change
        // which listener this initialization calls.
        val listener = listener
        Services.getConsentFlowService().start(consentFlow, contextService.getActivityOrNull()) {
            // With no listener, consent still finishes and nothing is posted.
            if (listener != null) CASHandler.main { listener.onInitialization(manager) }
        }
        return manager
    }

    private class Contexts(private val application: Application, private val activity: Activity?) : ContextService {
        override fun getApplication() = application

        override fun getActivityOrNull() = activity
    }
}
