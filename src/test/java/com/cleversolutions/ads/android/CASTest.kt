/*
 * Robolectric tests of the builder and the integration check. The first checks the manager's
 * fields, that the completion listener waits for the queues to drain, and the deprecated bitmask.
 * The second checks what validateIntegration logs with no manager, with a manager that lacks
 * Banner, and with one that has it.
 */
package com.cleversolutions.ads.android

import android.app.Activity
import android.util.Log
import android.util.Size
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.basement.CASHandler
import com.cleversolutions.internal.impl.AdContainer
import com.cleversolutions.internal.mediation.AgentController
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class CASTest {
    private val activity = buildActivity(Activity::class.java).setup().get()

    @Test
    fun initializeCreatesTheManagerAndCallsTheListenerOnMain() {
        val calls = mutableListOf<MediationManager>()
        val manager = CAS.buildManager().withCasId("id").withTestAdMode(true).withUserID("u")
            .withAdTypes(AdType.Banner).withCompletionListener { calls += it }.initialize(activity)
        assertSame(manager, CAS.manager)
        assertEquals("id", manager.managerID)
        assertTrue(manager.isTestAdMode)
        assertTrue(manager.isEnabled(AdType.Banner))
        assertFalse(manager.isEnabled(AdType.Interstitial))
        // The listener is posted rather than called, so nothing has run before the queues drain.
        assertTrue(calls.isEmpty())
        runQueues()
        assertEquals(listOf(manager), calls)

        @Suppress("DEPRECATION")
        val masked = CAS.buildManager().withEnabledAdTypes(5).initialize(activity)
        // Mask 5 maps to Banner true, Interstitial false and Rewarded true.
        assertEquals(listOf(true, false, true), AdType.values().map(masked::isEnabled))
    }

    @Test
    fun validateIntegrationWarnsOfContainersTheManagerCannotServe() {
        // An empty waterfall keeps the container empty; only its 320x50 size appears in the log.
        activity.setContentView(AdContainer(activity, Size(320, 50), AgentController(emptyList())))
        // CAS.manager is global state, so it is cleared here to test the missing-manager case.
        CAS.manager = null
        val worker = CountDownLatch(1)
        // Blocking the worker shows that validateIntegration queues its check rather than logging
        // inline, since nothing is logged until the latch opens.
        CASHandler.post { worker.await() }
        CAS.validateIntegration(activity)
        assertTrue(ShadowLog.getLogsForTag("CAS").isEmpty())
        worker.countDown()
        val unserved = "${Log.WARN} Banner container 320x50 can't be served: the manager has no Banner ad type"
        assertEquals(listOf("${Log.WARN} Mediation manager is not initialized", unserved), checkLogs())

        val manager = CAS.buildManager().withAdTypes(AdType.Interstitial).initialize(activity)
        CAS.validateIntegration(activity)
        assertEquals(listOf("${Log.DEBUG} Mediation manager initialized: $manager", unserved), checkLogs())

        CAS.buildManager().withAdTypes(AdType.Banner).initialize(activity)
        CAS.validateIntegration(activity)
        // With Banner enabled, neither line is a warning.
        assertFalse(checkLogs().any { it.startsWith("${Log.WARN}") })
    }

    private fun checkLogs(): List<String> {
        runQueues()
        // Each log entry becomes its level number plus its message, so the whole sequence is
        // compared at once.
        val logs = ShadowLog.getLogsForTag("CAS").map { "${it.type} ${it.msg}" }
        ShadowLog.clear()
        return logs
    }
}
