package brinoria.tamilnadu.house.land.shop.rentallibrary.labeledswitch.model

import android.content.Context
import android.util.AttributeSet
import android.view.View
import brinoria.tamilnadu.house.land.shop.rentallibrary.labeledswitch.interfaces.OnToggledListener

/**
 * A view with an on/off state. A tap flips the state, tells onToggledListener, then runs the
 * view's click listener.
 */
abstract class ToggleableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** Setting it redraws the view; it does not call onToggledListener. */
    var isOn = false
        set(value) {
            field = value
            invalidate()
        }

    var onToggledListener: OnToggledListener? = null

    init {
        isClickable = true
    }

    override fun performClick(): Boolean {
        isOn = !isOn
        onToggledListener?.onSwitched(this, isOn)
        return super.performClick()
    }
}
