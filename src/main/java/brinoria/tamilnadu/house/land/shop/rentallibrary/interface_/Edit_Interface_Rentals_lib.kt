/*
 * Callbacks a host implements to receive edit requests and per-item status changes.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.interface_

import android.content.Intent

interface Edit_Interface_Rentals_lib {
    fun Call_Edit(intent: Intent)
    fun Call_Status_Change(id: String, position: Int, type: String, action: String)
}
