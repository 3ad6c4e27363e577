/*
 * Callback reporting a view together with its new integer state.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.labeledswitch.interfaces

import android.view.View

interface OnStateChangedListener {
    fun onStateChanged(view: View, state: Int)
}
