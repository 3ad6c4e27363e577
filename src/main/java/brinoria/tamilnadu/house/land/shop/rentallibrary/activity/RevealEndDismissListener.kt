/*
 * When a reveal animation ends, dismisses the dialog if one was given, then hides the view while
 * it keeps its layout space.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.view.View

class RevealEndDismissListener(private val dialog: Dialog?, private val view: View) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        dialog?.dismiss()
        view.visibility = View.INVISIBLE
    }
}
