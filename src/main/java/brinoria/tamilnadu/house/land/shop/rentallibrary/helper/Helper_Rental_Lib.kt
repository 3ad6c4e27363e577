/*
 * Provides static helpers used across the library: the server base address, thin forwards to
 * RentalServiceUtils and Utils, and setters that resolve colour resources. It also holds bitmap
 * sample-size arithmetic, manifest and launcher lookups, and a share dialog. @JvmStatic lets Java
 * call these as static methods, e.g. Helper_Rental_Lib.getSERVER(). The share dialog lists
 * text-sharing apps in a RecyclerView and sends to the one picked.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.helper

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import brinoria.tamilnadu.house.land.shop.rent.Utils
import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.adapter.Share_Adapter_Rentals_lib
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

    @JvmStatic
    fun custom_tabs(context: Context, url: String) = Utils.custom_tabs(context, url)

    @JvmStatic
    fun optional_toast(context: Context, message: String) = RentalServiceUtils.toast_normal(context, message)

    @JvmStatic
    fun Hide_Keyboard(context: Context, view: View) = Utils.hideKeyboardFrom(context, view)

    /** 12-hour text such as "05 : 30 PM". */
    @JvmStatic
    fun updateTime(hourOfDay: Int, minute: Int): String = Utils.am_pm(hourOfDay, minute)

    /** The label followed by a red star, for required fields. */
    @JvmStatic
    fun Manitory_Field(textView: TextView, label: String) {
        // The star is coloured through a font tag, so the label is parsed as HTML too, and
        // characters such as < or & in it are interpreted.
        textView.text = Html.fromHtml("$label <font color='#E53935'>*</font>")
    }

    /**
     * color is a colour resource id resolved through ContextCompat, not an ARGB value. An id that
     * is not a resource raises Resources.NotFoundException, and the same holds for the two setters
     * below.
     */
    @JvmStatic
    fun Card_BG_Color(context: Context, card: CardView, color: Int) =
        card.setCardBackgroundColor(ContextCompat.getColor(context, color))

    @JvmStatic
    fun TextColor(context: Context, textView: TextView, color: Int) =
        textView.setTextColor(ContextCompat.getColor(context, color))

    @JvmStatic
    fun View_BG_Color(context: Context, view: View, color: Int) =
        view.setBackgroundColor(ContextCompat.getColor(context, color))

    /** The largest power of two that keeps the decoded image at least reqWidth x reqHeight. */
    @JvmStatic
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        // An image no larger than required on either side returns 1. For example, 4000x3000 with
        // 1024x1024 halves to 2000 and 1500; both halves reach 1024, so the size doubles to 2.
        // Then 1500/2 = 750 falls short and the loop stops at 2.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            val halfHeight = options.outHeight / 2
            val halfWidth = options.outWidth / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /** A value of the application's manifest meta-data, or null. */
    @JvmStatic
    fun getContentFromMetaData(context: Context, key: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()

    /** The host app's launcher screen. */
    @JvmStatic
    fun getOpenActivity(context: Context): Class<*> =
        Class.forName(context.packageManager.getLaunchIntentForPackage(context.packageName)!!.component!!.className)

    /**
     * Lists the apps that take text/plain; the one picked, then Share, receives the text.
     */
    @JvmStatic
    fun Share_Dialog(context: Context, text: String) {
        // Flags 0 return every activity that answers ACTION_SEND with text/plain.
        val apps = context.packageManager.queryIntentActivities(Intent(Intent.ACTION_SEND).setType("text/plain"), 0)
        val dialog = Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
        dialog.setContentView(R.layout.share_dialog_rental_lib)
        val adapter = Share_Adapter_Rentals_lib(context, apps, context.packageManager)
        val list = dialog.findViewById<RecyclerView>(R.id.share_recycler)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        dialog.findViewById<View>(R.id.share_send).setOnClickListener {
            // A null or negative selection means nothing was picked, so Share does nothing and the
            // dialog stays open.
            val picked = adapter.getselected_item ?: -1
            if (picked >= 0) {
                val info = apps[picked].activityInfo
                // setClassName sends the intent straight to the picked activity, bypassing the
                // system chooser.
                context.startActivity(Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text).setClassName(info.packageName, info.name))
                dialog.dismiss()
            }
        }
        dialog.show()
    }
}
