/*
 * Dialog that onStart stretches to full width along the bottom edge, with an optional slide
 * animation and a behavior object that only stores the values callers set.
 */
package com.cleversolutions.internal.consent

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.cleversolutions.ads.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The consent sheet without Material components: a dialog at the bottom of the screen, full width.
 */
internal class FallbackConsentDialog(activity: Activity) : AppCompatDialog(activity, R.style.Theme_AppCompat_Light_Dialog) {
    /**
     * True uses the platform input-method slide animation; false passes 0, which clears the window
     * animations.
     */
    var dismissWithAnimation = false
        set(value) {
            field = value
            window?.setWindowAnimations(if (value) android.R.style.Animation_InputMethod else 0)
        }

    // This sheet can't be dragged: it keeps the values that the caller sets.
    val behavior = Behavior()

    /**
     * Mirrors the two bottom-sheet fields callers set and uses the same STATE_EXPANDED constant;
     * setting these values changes nothing in this dialog.
     */
    class Behavior {
        var isDraggable = false
        var state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onStart() {
        super.onStart()
        // After the content is set, as a floating window gets the width of its content.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
