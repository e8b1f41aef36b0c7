/*
 * Shows a consent sheet on the current Activity and turns the user's tap into a consent result for
 * the privacy service. Construction registers the instance as a lifecycle listener, and pause and
 * resume events post run to the main thread. run either rebuilds the sheet through createDialog on
 * a live Activity, or dismisses it and waits. The Accept and Decline buttons lead to submitChoice,
 * and so does any exception in run, which records false. submitChoice dismisses the sheet and, on
 * CASHandler, unregisters the listener, stores the consent and tells the consent flow service it
 * has finished.
 */
package com.cleversolutions.internal.consent

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.PaintDrawable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDialog
import com.cleversolutions.ads.android.R
import com.cleversolutions.ads.bidding.ErrorLogger
import com.cleversolutions.ads.bidding.LogMessageBuilder
import com.cleversolutions.basement.CASHandler
import com.cleversolutions.internal.services.ActivityLifecycleListener
import com.cleversolutions.internal.services.Services
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class ConsentDialog(activity: Activity) : Runnable, View.OnClickListener, ActivityLifecycleListener {
    /**
     * Replaced on each resume, so the sheet is always built on whichever Activity was resumed
     * last.
     */
    private var activity: Activity? = activity
    /**
     * The sheet currently shown, kept so that run, onActivityResumed and submitChoice can dismiss
     * it before it is replaced or discarded.
     */
    private var dialog: AppCompatDialog? = null

    init {
        // Stays registered until submitChoice removes it, so pause and resume events keep reaching
        // this object until a choice is stored.
        Services.getLifecycleService().getListeners().add(this)
    }

    private fun createDialog(activity: Activity): AppCompatDialog {
        var dialog: AppCompatDialog
        try {
            // Probes for the Material class first; if it cannot be loaded, the exception falls
            // through to the catch branch, which builds FallbackConsentDialog with the same
            // non-cancelable, non-draggable, expanded setup.
            Class.forName("com.google.android.material.bottomsheet.BottomSheetDialog")
            dialog = BottomSheetDialog(activity)
            // Not cancelable, so the back key or a tap outside cannot close the sheet without a
            // choice.
            dialog.setCancelable(false)
            dialog.dismissWithAnimation = true
            dialog.setContentView(R.layout.cas_consent_layout)
            dialog.behavior.isDraggable = false
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        } catch (ignored: Throwable) {
            // Material components are unavailable, use the built-in bottom sheet
            dialog = FallbackConsentDialog(activity)
            dialog.setCancelable(false)
            dialog.dismissWithAnimation = true
            dialog.setContentView(R.layout.cas_consent_layout)
            dialog.behavior.isDraggable = false
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        val typedValue = TypedValue()
        // The theme's colorPrimary tints the logo, the link and the Accept button; when the
        // attribute is missing, a fixed blue rgb(25, 118, 210) is used instead.
        val hasPrimary = activity.theme?.resolveAttribute(R.attr.colorPrimary, typedValue, true) == true
        @ColorInt val primary = if (hasPrimary) typedValue.data else Color.rgb(25, 118, 210)

        dialog.findViewById<ImageView>(R.id.protectionLogo)?.apply {
            setColorFilter(primary, PorterDuff.Mode.SRC_IN)
        }
        dialog.findViewById<TextView>(R.id.consentBody)?.apply {
            val appName = activity.packageManager.getApplicationLabel(activity.applicationInfo)
            // Built as HTML so the privacy policy URL becomes a link, which LinkMovementMethod
            // below makes tappable.
            val body = StringBuilder().append(appName)
                    .append(" personalizes your advertising experience by showing you ads that our partners believe are more relevant and useful to you. ")
                    .append("Refer to our ")
                    .append("<a href=\"").append(Services.getConsentFlowService().getPrivacyPolicyUrl()).append("\">Privacy Policy</a>")
                    .append(" for details.")
            text = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(body.toString(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE)
            } else Html.fromHtml(body.toString())
            movementMethod = LinkMovementMethod.getInstance()
            setLinkTextColor(primary)
        }
        dialog.findViewById<Button>(R.id.consentAccept)?.apply {
            setOnClickListener(this@ConsentDialog)
            // With a theme color on API 21 and up, only the tint changes and the layout's
            // background shape stays; otherwise the background is replaced by a solid drawable
            // whose 100px corner radius rounds the button ends.
            if (hasPrimary && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                backgroundTintList = ColorStateList.valueOf(primary)
            } else {
                background = PaintDrawable(primary).apply {
                    setCornerRadius(100f)
                }
            }
            // Picks text contrast from the background brightness, where below 0.5 counts as dark.
            // With the default blue on the pre-N branch, 0.2126*0.098 + 0.7152*0.463 +
            // 0.0722*0.824 ≈ 0.41, so the text turns white.
            val isDarkBackground = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Color.luminance(primary)
            } else {
                // Relative luminance for devices without Color.luminance
                val r = (Color.red(primary) / 255.0)
                val g = (Color.green(primary) / 255.0)
                val b = (Color.blue(primary) / 255.0)
                (b * 0.0722 + (g * 0.7152 + r * 0.2126)).toFloat()
            } < 0.5f
            setTextColor(if (isDarkBackground) Color.WHITE else Color.BLACK)
        }
        dialog.findViewById<TextView>(R.id.consentDecline)?.apply {
            setOnClickListener(this@ConsentDialog)
            // Under the ccpa regulation, the decline label and the third agreement row speak of
            // selling or sharing device information instead of storing or accessing it.
            if (Services.getPrivacyService().getRegulation() == "ccpa") {
                text = resources.getText(R.string.cas_consent_do_not_sell)
            }
        }
        dialog.findViewById<LinearLayout>(R.id.consentAgrees)?.apply {
            addAgreementRow(this, "You would like a personalized ad experience", R.drawable.cas_megaphone)
            addAgreementRow(this, "You help to keep our content free for everyone", R.drawable.cas_heart)
            if (Services.getPrivacyService().getRegulation() == "ccpa") {
                addAgreementRow(this, "You authorize the sale or sharing of device information", R.drawable.cas_file)
            } else {
                addAgreementRow(this, "You authorize the store or access to device information", R.drawable.cas_file)
            }
        }
        dialog.show()
        return dialog
    }

    override fun onClick(v: View?) {
        v?.let {
            // Clicks on any other view are ignored.
            val accept = when (v.id) {
                R.id.consentAccept -> true
                R.id.consentDecline -> false
                else -> return
            }
            // Disabled before submitting so repeated taps on the same button do not submit the
            // choice again.
            v.isEnabled = false
            submitChoice(accept)
        }
    }

    /**
     * Runs on the main thread through CASHandler.main. It dismisses any sheet and shows a new one
     * only on an Activity that is not finishing. Otherwise it waits for the next resume.
     */
    override fun run() {
        try {
            activity?.let { activity ->
                if (!activity.isFinishing) {
                    // Any previous sheet is dismissed first, so this object keeps at most one
                    // sheet on screen.
                    dialog?.dismiss()
                    dialog = createDialog(activity)
                    return
                }
            }
            dialog?.dismiss()
            if (Services.isDebugMode()) {
                Log.d("CAS", "The consent flow is waiting for the Activity.")
            }
        } catch (e: Throwable) {
            ErrorLogger.report(e, LogMessageBuilder.start("Create GDPR dialog failed", ": "), "CAS", e)
            // A failure to build the sheet is treated as a decline, so the consent flow still
            // finishes.
            submitChoice(false)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Only pauses of the tracked Activity matter; run then checks isFinishing and either
        // rebuilds the sheet or dismisses it and waits for the next resume.
        if (activity == this.activity) {
            CASHandler.main(this)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Dismisses the sheet tied to the previous Activity before switching to the resumed one,
        // on which run then creates a new sheet.
        dialog?.dismiss()
        this.activity = activity
        CASHandler.main(this)
    }

    private fun submitChoice(allow: Boolean) {
        dialog?.dismiss()
        // Unregistering, storing the consent and finishing the flow are posted to CASHandler
        // rather than done inside the click handler.
        CASHandler.post {
            Services.getLifecycleService().getListeners().remove(this)
            Services.getPrivacyService().setUserConsent(allow)
            Services.getConsentFlowService().onConsentFlowFinished()
        }
    }

    private fun addAgreementRow(layout: ViewGroup, text: String, @DrawableRes icon: Int) {
        TextView(layout.context).apply {
            this.text = text
            setTextColor(Color.BLACK)
            // Converts 5dp to pixels; at density 2.0 this gives 10px between the icon and the
            // text.
            compoundDrawablePadding = (5 * layout.context.resources.displayMetrics.density).toInt()
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            layout.addView(this)
        }
    }
}
