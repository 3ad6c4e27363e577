package brinoria.tamilnadu.house.land.shop.rentallibrary.helper

import android.content.Context
import android.util.AttributeSet
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * A FlexboxLayout whose children wrap into rows.
 */
class FlexboxLayout_Rentals_Lib @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlexboxLayout(context, attrs) {

    /**
     * The wrap mode is set at construction, so rows wrap without any XML attribute.
     */
    init {
        flexWrap = FlexWrap.WRAP
    }
}
