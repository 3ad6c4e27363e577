package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.app.Dialog
import android.view.View
import android.widget.EditText
import kotlin.jvm.internal.Ref

/**
 * Carries the state one list row needs and forwards it, with the clicked view, to handleClick. The
 * Ref.ObjectRef holders are shared boxes, so values stored in them are seen by everyone holding
 * the same refs.
 */
class ListClickListener(
    val editText1: EditText,
    val activity: Common_List_Activity_Rental_Lib,
    val editText2: EditText,
    val temp_state: Ref.ObjectRef<*>,
    val temp_city: Ref.ObjectRef<*>,
    val temp_area: Ref.ObjectRef<*>,
    val temp_pincode: Ref.ObjectRef<*>,
    val temp_rental_type: Ref.ObjectRef<*>,
    val temp_bldg_type: Ref.ObjectRef<*>,
    val temp_sub_bldg_type: Ref.ObjectRef<*>,
    val items: ArrayList<*>,
    val w: View,
    val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        Common_List_Activity_Rental_Lib.handleClick(
            editText1,
            activity,
            editText2,
            temp_state,
            temp_city,
            temp_area,
            temp_pincode,
            temp_rental_type,
            temp_bldg_type,
            temp_sub_bldg_type,
            items,
            w,
            dialog, view
        )
    }
}
