/*
 * Shared UI and environment helpers: a loading dialog kept in one object-wide field, short toasts,
 * a connectivity check, a night-mode check and an accent colour. The night-mode check and the
 * accent colour read their values from SharedPreference_Rental_Lib. getColor also writes a default
 * colour into those preferences the first time it runs, so later calls read the stored value.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.support

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib

object RentalServiceUtils {
    /**
     * Set only by mProgress(context, ...), and each call replaces it; reading it before the first
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var mProgress: Dialog
    var NET_CHECK = "இணைய இணைப்பை சரிபார்க்க"

    @JvmStatic
    fun mProgress(context: Context, title: String, isCancelable: Boolean): Dialog {
        mProgress = Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
        mProgress.setContentView(R.layout.rental_layout_loading)
        if (mProgress.window != null) {
            mProgress.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val txtview = mProgress.findViewById<TextView>(R.id.title)
        val progress_bar = mProgress.findViewById<ProgressBar>(R.id.progressBar)
        txtview.text = title
        if (Helper_Rental_Lib.isDarkModeOn(context)) {
            progress_bar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor("#FFC642"))
        } else {
            progress_bar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor("#FFC642"))
        }
        // One flag governs both back-press and outside-touch cancellation.
        mProgress.setCancelable(isCancelable)
        mProgress.setCanceledOnTouchOutside(isCancelable)
        return mProgress
    }

    fun toast_normal(context: Context?, message: String) {
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun toast_center(context: Context?, message: String) {
        val toast = Toast.makeText(context, "" + message, Toast.LENGTH_SHORT)
        toast.show()
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network, as when there is no connection, yields false.
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    // Follows the system night mode until the user has picked a mode in the app
    fun isDarkModeOn(context: Context?): Boolean {
        val helper_rental = SharedPreference_Rental_Lib()
        return if (helper_rental.getString(context!!, "CONFIG_MODE_CHANGE_FIRST") == "") {
            // Kotlin binds the infix and before ==, so the night bits are masked out first and
            // then compared with UI_MODE_NIGHT_YES.
            context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        } else {
            helper_rental.getBoolean(context, "CONFIG_MODE_CHANGE")
        }
    }

    @JvmStatic
    fun getColor(context: Context?): Int {
        val helper_rental = SharedPreference_Rental_Lib()
        // Seeds #CC004C on first use, so the preference holds a colour from then on;
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // colour.
        if (helper_rental.getString(context!!, "color_codee") == "") {
            helper_rental.putString(context, "color_codee", "#CC004C")
        }
        return Color.parseColor(helper_rental.getString(context, "color_codee"))
    }
}
