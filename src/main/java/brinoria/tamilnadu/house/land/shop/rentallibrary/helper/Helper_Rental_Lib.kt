package brinoria.tamilnadu.house.land.shop.rentallibrary.helper

import android.content.Context
import brinoria.tamilnadu.house.land.shop.rentallibrary.support.RentalServiceUtils

object Helper_Rental_Lib {

    /**
     * The app server's scheme and host, read from the system property "rental.server"; every
     * server URL of the app is built from it.
     */
    @JvmStatic
    val SERVER: String
        get() = System.getProperty("rental.server") ?: "https://www.rental-host.example"

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = RentalServiceUtils.isNetworkAvailable(context)

    @JvmStatic
    fun isDarkModeOn(context: Context?): Boolean = RentalServiceUtils.isDarkModeOn(context)
}
