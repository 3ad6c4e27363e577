package brinoria.tamilnadu.house.land.shop.rentallibrary.labeledswitch.interfaces

import brinoria.tamilnadu.house.land.shop.rentallibrary.labeledswitch.model.ToggleableView

/**
 * Notified when the toggle or one of its labels switches on or off.
 */
interface OnToggledListener {
    /**
     *
     * @param toggleableView : The toggleable view either the toggle itself or one of the labels
     * @param isOn : indication whether the toggle is on or not
     */
    fun onSwitched(toggleableView: ToggleableView, isOn: Boolean)
}
