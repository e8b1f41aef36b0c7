/*
 * Robolectric tests of the consent sheet through the public builder. The default locale picks the
 * regulation, ShadowDialog exposes the latest sheet, and the shared preferences show the stored
 * choice. The tests cover accepting under GDPR, declining under CCPA, skipping the sheet with no
 * regulation or with a stored choice, and the sheet following resumed activities when
 * initialization starts from the application.
 */
package com.cleversolutions.internal.consent

import android.app.Activity
import android.app.Dialog
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.R
import com.cleversolutions.ads.android.runQueues
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ConsentDialogTest {
    private val activity = buildActivity(Activity::class.java).setup().get()
    private var initialized: MediationManager? = null
    /**
     * The same preferences file that PrivacyService writes; 0 is MODE_PRIVATE.
     */
    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("com.cleversolutions.ads", 0)

    /**
     * A null activity initializes from the application, so the sheet waits for an activity to
     * resume.
     */
    private fun initialize(locale: Locale, activity: Activity? = this.activity): MediationManager {
        Locale.setDefault(locale)
        val builder = CAS.buildManager().withConsentFlow(ConsentFlow("https://example.com/privacy"))
            .withCompletionListener { initialized = it }
        val manager = if (activity == null) builder.initialize(RuntimeEnvironment.getApplication()) else builder.initialize(activity)
        // Drains both queues so the sheet, or the completion callback, exists before any
        // assertion.
        runQueues()
        return manager
    }

    private fun sheet(): Dialog? = ShadowDialog.getLatestDialog()

    private fun <T : View> Dialog.view(id: Int): T = findViewById(id)!!

    @Test
    fun acceptStoresConsentThenCompletesInitialization() {
        val manager = initialize(Locale.GERMANY)
        val sheet = sheet()!!
        assertTrue(sheet.isShowing)
        val body = sheet.view<TextView>(R.id.consentBody).text as Spanned
        // The body begins with the app's label and links the flow's policy URL as its only
        // URLSpan.
        assertTrue(body.startsWith(activity.packageManager.getApplicationLabel(activity.applicationInfo)))
        assertEquals("https://example.com/privacy", body.getSpans(0, body.length, URLSpan::class.java).single().url)
        assertEquals(3, sheet.view<LinearLayout>(R.id.consentAgrees).childCount)
        // Initialization stays pending until the user chooses.
        assertNull(initialized)

        sheet.view<View>(R.id.consentAccept).performClick()
        runQueues()
        assertFalse(sheet.isShowing)
        // Accepting stores true and only then completes initialization with the same manager.
        assertTrue(preferences.getBoolean("user_consent", false))
        assertSame(manager, initialized)
    }

    @Test
    fun underCcpaTheSheetOffersNotToSellAndStoresADecline() {
        initialize(Locale.US)
        val sheet = sheet()!!
        // Under CCPA the decline button carries the do-not-sell label, and the third row mentions
        // the sale or sharing of data.
        assertEquals(activity.getString(R.string.cas_consent_do_not_sell), sheet.view<TextView>(R.id.consentDecline).text.toString())
        val rows = sheet.view<LinearLayout>(R.id.consentAgrees)
        assertTrue((rows.getChildAt(2) as TextView).text.contains("sale or sharing"))

        sheet.view<View>(R.id.consentDecline).performClick()
        runQueues()
        // The default of true in getBoolean shows that false was actually stored.
        assertFalse(preferences.getBoolean("user_consent", true))
        assertTrue(initialized != null)
    }

    @Test
    fun noSheetWithoutRegulationOrWithAStoredChoice() {
        // Japan has no regulation, so initialization completes with no sheet.
        initialize(Locale.JAPAN)
        assertNull(sheet())
        assertTrue(initialized != null)

        initialized = null
        // commit writes synchronously, so the next initialize sees the stored choice even under
        // GDPR.
        preferences.edit().putBoolean("user_consent", true).commit()
        initialize(Locale.GERMANY)
        assertNull(sheet())
        assertTrue(initialized != null)
    }

    @Test
    fun theSheetFollowsTheResumedActivity() {
        initialize(Locale.GERMANY, null)
        assertNull(sheet())
        // A newly resumed activity receives the waiting sheet.
        buildActivity(Activity::class.java).setup()
        runQueues()
        val first = sheet()!!
        assertTrue(first.isShowing)

        val second = buildActivity(Activity::class.java).setup()
        runQueues()
        // Resuming another activity closes the first sheet and shows a new one.
        assertFalse(first.isShowing)
        val shown = sheet()!!
        assertNotSame(first, shown)
        assertTrue(shown.isShowing)

        second.pause()
        runQueues()
        // Pausing the second activity closes its sheet, while the latest sheet shows again.
        assertFalse(shown.isShowing)
        assertTrue(sheet()!!.isShowing)
    }
}
