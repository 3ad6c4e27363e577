/*
 * Hosts a payment web page in a WebView. When that page redirects to the payment redirect script
 * with a new payment mode type, it fetches a payment token, builds a PaytmSDK session and shows a
 * dialog of installed UPI apps plus card and net banking rows. A UPI app row starts an intent
 * transaction through the native SDK, whose callbacks land on this activity; any other row runs
 * the gateway web flow through TransactionManager. Both paths reduce the result to one TXN_* map
 * and post it as a form to the callback URL in the same WebView. The token response must come
 * first, since everything after it reads hashMap and CALLBACK_URL.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.webkit.WebSettingsCompat

import com.google.gson.Gson
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import com.paytm.pgsdk.TransactionManager

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

import net.calnero.paytm.nativesdk.PaytmSDK
import net.calnero.paytm.nativesdk.Utils.Server
import net.calnero.paytm.nativesdk.app.CardProcessTransactionListener
import net.calnero.paytm.nativesdk.dataSource.models.UpiIntentRequestModel
import net.calnero.paytm.nativesdk.instruments.upicollect.models.UpiOptionsModel
import net.calnero.paytm.nativesdk.paymethods.model.processtransaction.ProcessTransactionInfo
import net.calnero.paytm.nativesdk.transcation.model.TransactionInfo

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.RetrofitAPI_Rental_Lib_New
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.pojo.RentalGetPaymentToken
import brinoria.tamilnadu.house.land.shop.rentallibrary.support.RentalServiceUtils

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the native SDK's CardProcessTransactionListener, so UPI intent results and errors
 * arrive through the overrides at the end of the class.
 */
class Payment_Webview_rental : AppCompatActivity(), CardProcessTransactionListener {
    lateinit var contentView: WebView
    /**
     * Set on every intercepted redirect: 1 when the URL contains the payment redirect script path
     * or starts with the secure gateway host, otherwise 0.
     */
    var back = 0
    /**
     * Holds the first argument of the last showToast call made by page JavaScript; the value
     * "Close" ends the activity.
     */
    var clicktxt = ""
    /**
     * Starts as the "url" extra and is replaced by each URL the WebView client intercepts.
     */
    var urlStr = ""
    private val sp = SharedPreference_Rental_Lib()
    /**
     * Filled from the first token response item under the upi_* keys. The dialog, PaytmGateWay and
     * the null-bundle failure record all read these values, so they only hold payment data after
     * getTokenPaymentDetails has succeeded.
     */
    val hashMap = HashMap<String, Any>()
    /**
     * Built in NewPaymentDialog as the SDK's installed UPI apps followed by three non-UPI rows;
     * the dialog's selection flags index into this same list.
     */
    private var installedUpiAppsList: ArrayList<UpiOptionsModel>? = null
    /**
     * Rebuilt on each successful token response with the production server set; here it is used
     * only to start the UPI intent transaction.
     */
    private var paytmSDK: PaytmSDK? = null

    /**
     * Created in onCreate and started from onTransactionResponse; see that method for when it can
     * run out.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Reads the required "url" extra, then configures and loads the WebView. It picks dark or
     * light rendering, installs the redirect interceptor and prepares the UPI response timer. A
     * missing extra fails at once on the non-null assertions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_rental)
        contentView = findViewById<View>(R.id.loadwebview) as WebView
        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not run.
        contentView.setOnLongClickListener { true }
        var url = intent.extras!!.getString("url")
        urlStr = url!!

        println("URL: $url")

        // Exposes WebAppInterface to page scripts as the global object "Android", so the page can
        // call Android.showToast(...).
        contentView.addJavascriptInterface(WebAppInterface(this), "Android")
        contentView.settings.setSupportMultipleWindows(true)
        contentView.webChromeClient = WebChromeClient()
        contentView.settings.javaScriptCanOpenWindowsAutomatically = true
        // Combined with overview mode and a wide viewport, this initial scale lets the page open
        // zoomed out to fit its width.
        contentView.setInitialScale(1)
        contentView.settings.loadWithOverviewMode = true
        contentView.settings.useWideViewPort = true
        contentView.settings.javaScriptEnabled = true
        contentView.settings.domStorageEnabled = true
        // History, form data and cache are cleared and the cache mode is set to no-cache before
        // loading, so each visit fetches the payment page from the network.
        contentView.clearHistory()
        contentView.clearFormData()
        val webSettings: WebSettings = contentView.getSettings()
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        contentView.clearCache(true)
        contentView.loadUrl(url)

        val webSettings1 = contentView.settings
        webSettings1.javaScriptEnabled = true

        // Page rendering follows the app's dark mode. On API 29 and up, algorithmic darkening is
        // toggled, with force dark used if that call throws. Older versions use force dark
        // directly.
        if (Helper_Rental_Lib.isDarkModeOn(this)) {
            // Dark Mode ON
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // Applicable on Android 10+ (API 29+)
                    webSettings1?.let {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(it, true) // Enable dark mode
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Fallback to deprecated API if necessary
                    webSettings1?.let {
                        WebSettingsCompat.setForceDark(
                            it,
                            WebSettingsCompat.FORCE_DARK_ON
                        )
                    }
                }
            } else {
                // Deprecated fallback for older devices
                WebSettingsCompat.setForceDark(webSettings1!!, WebSettingsCompat.FORCE_DARK_ON)
            }
        } else {
            // Normal Mode (Disable Dark Mode)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    webSettings1?.let {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(it, false) // Disable dark mode
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Fallback to deprecated API
                    webSettings1?.let {
                        WebSettingsCompat.setForceDark(
                            it,
                            WebSettingsCompat.FORCE_DARK_OFF
                        )
                    }
                }
            } else {
                // Deprecated fallback for older versions
                WebSettingsCompat.setForceDark(webSettings1!!, WebSettingsCompat.FORCE_DARK_OFF)
            }
        }

        // All navigation goes through shouldOverrideUrlLoading below; the page start and finish
        // overrides only pass the URL to the base class as a string.
        contentView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, "" + url, favicon)
            }

            // Always returns true, so the WebView never navigates on its own. tel: links open via
            // Helper_Rental_Lib.custom_tabs. The redirect script with type=new_payment_mode starts
            // the token flow and loads nothing. Every other URL is loaded explicitly with
            // view.loadUrl.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                println("redirect url : $url")
                urlStr = url
                if (!url.contains("/rental_paytm/pgRedirect.php") && !url.startsWith("https://secure.paytm.in")) {
                    back = 0
                } else {
                    back = 1
                }
                if (url.contains("tel:")) {
                    Helper_Rental_Lib.custom_tabs(this@Payment_Webview_rental, url)
                } else {
                    // This prefix is SERVER plus the rental redirect path, a stricter test than
                    // the plain path check used for back above.
                    if (url.startsWith(Helper_Rental_Lib.SERVER + "/rental/rental_paytm/pgRedirect.php")) {
                        if (url.contains("type=new_payment_mode")) {
                            getTokenPaymentDetails(this@Payment_Webview_rental, url)
                        } else {
                            view.loadUrl(url)
                        }
                    } else {
                        view.loadUrl(url)
                    }
                }
                return true
            }


            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, "" + url)
            }
        }

        // Reports a failed transaction if no UPI response arrives in time
        countDownTimer = object : CountDownTimer(15000, 1000) {
            override fun onTick(l: Long) {
            }

            // On expiry, dismisses the shared progress dialog if it is showing and toasts a
            // failure; any exception is only printed.
            override fun onFinish() {
                try {
                    if (RentalServiceUtils.mProgress.isShowing) {
                        RentalServiceUtils.mProgress.dismiss()
                    }
                    RentalServiceUtils.toast_normal(
                        this@Payment_Webview_rental,
                        "Transaction failed"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Bridge object for page JavaScript. It stores the passed activity as a Context, but showToast
     * works on the outer activity directly.
     */
    private inner class WebAppInterface(paytm_activity: Payment_Webview_rental) {
        var context: Context

        init {
            context = paytm_activity
        }

        /**
         * Only the first argument is used. When it equals "Close", the method sets the
         * LIST_REFRESH preference and calls Common_View_Activity_Rentals_Lib.setOnRefresh(1)
         * before finishing the activity.
         */
        @JavascriptInterface
        fun showToast(message: String, message1: String, message2: String) {
            println("webview interface : $message")
            clicktxt = message
            if (clicktxt == "Close") {
                sp.putBoolean(this@Payment_Webview_rental, "LIST_REFRESH", true)
                Common_View_Activity_Rentals_Lib.setOnRefresh(1)
                finish()
            }
        }
    }


    /**
     * Parses the ids out of the intercepted redirect URL and posts them, with the app's
     * register-via metadata, to the payment token API. On a non-null body it stores the first
     * item's values in hashMap and CALLBACK_URL, builds the PaytmSDK session and opens
     * NewPaymentDialog. The progress dialog shown at the start is dismissed on success, on a null
     * body and on failure.
     */
    fun getTokenPaymentDetails(context: Context, url: String) {
        RentalServiceUtils.mProgress(context, "Loading...", false).show()
        val registerVia: String? =
            "" + Helper_Rental_Lib.getContentFromMetaData(context, "rental_lib_register_via")
        var userId = ""
        var planId = ""
        var postId = ""
        var type = ""
        println("==== map : $url")
        // Parsing only runs when userid comes right after the script name; otherwise all four ids
        // stay empty and the request is still sent.
        if (url.contains("rental/rental_paytm/pgRedirect.php?userid") && url.isNotEmpty()) {
            // Example: ...pgRedirect.php?userid=12&planid=3&postid=7&type=new_payment_mode splits
            // into four parts. The first yields "12" after cutting at the last "userid=", and the
            // rest give planid "3", postid "7" and type "new_payment_mode". Tests run in the order
            // planid, postid, type, so each part is claimed by the first key it contains.
            val urlParts = url.split("&").toTypedArray()
            for (i in urlParts.indices) {
                println("== url : " + urlParts[i])
                if (urlParts[i].contains("pgRedirect.php?userid=")) {
                    val suffix = "userid="
                    userId = urlParts[i].substring(urlParts[i].lastIndexOf(suffix)).trim().replace(
                        suffix,
                        ""
                    )
                } else if (urlParts[i].contains("planid=")) {
                    planId = urlParts[i].trim().replace("planid=", "")
                } else if (urlParts[i].contains("postid=")) {
                    postId = urlParts[i].trim().replace("postid=", "")
                } else if (urlParts[i].contains("type=")) {
                    type = urlParts[i].trim().replace("type=", "")
                }
            }
        }
        val map = HashMap<String, String>()
        map["userid"] = "" + userId
        map["planid"] = "" + planId
        map["postid"] = "" + postId
        map["type"] = "" + type
        // from_app is the string form of the rental_lib_register_via meta-data; payment_type is
        // fixed to upi_payment for every token request.
        map["from_app"] = "" + registerVia
        map["payment_type"] = "upi_payment"
        println("==== map input : $map")
        RetrofitAPI_Rental_Lib_New.getInstance().getApiService().getPaymentToken(map)
            ?.enqueue(object : Callback<List<RentalGetPaymentToken>> {
                override fun onResponse(
                    call: Call<List<RentalGetPaymentToken>>,
                    response: Response<List<RentalGetPaymentToken>>
                ) {
                    // Only the first list item is read. Its CALLBACKURL is asserted non-null and
                    // becomes the target of the final form post in SendNewPaymentDetails.
                    if (null != response.body()) {
                        println("==== map output : " + Gson().toJson(response.body()))
                        val data = response.body()!!
                        CALLBACK_URL = data[0].CALLBACKURL!!
                        hashMap["upi_mid"] = "" + data[0].MID
                        hashMap["upi_order_id"] = "" + data[0].ORDERID
                        hashMap["upi_token"] = "" + data[0].token
                        hashMap["upi_amount"] = "" + data[0].TXNAMOUNT
                        hashMap["upi_plan_name"] =
                            "" + data[0].planname
                        hashMap["upi_validity_days"] =
                            "" + data[0].validityDays
                        println("upi_status : $hashMap")
                        // The amount goes into the builder as a Double parsed from the stored
                        // text, for example "199.00" becomes 199.0.
                        val builder = PaytmSDK.Builder(
                            this@Payment_Webview_rental,
                            "" + hashMap["upi_mid"],
                            "" + hashMap["upi_order_id"],
                            "" + hashMap["upi_token"],
                            ("" + hashMap["upi_amount"]).toDouble(),
                            this@Payment_Webview_rental
                        )
                        // The server is set to production before build, so the new session uses
                        // it.
                        PaytmSDK.setServer(Server.PRODUCTION)
                        paytmSDK = builder.build()
                        NewPaymentDialog(this@Payment_Webview_rental)
                    }
                    if (RentalServiceUtils.mProgress.isShowing) {
                        RentalServiceUtils.mProgress.dismiss()
                    }
                }

                // On a network failure the call is cancelled, the error message is toasted and the
                // progress dialog is dismissed; no payment dialog is shown.
                override fun onFailure(call: Call<List<RentalGetPaymentToken>>, t: Throwable) {
                    call.cancel()
                    println("==== map error : " + t.message)
                    RentalServiceUtils.toast_center(context, "" + t.message)
                    if (RentalServiceUtils.mProgress.isShowing) {
                        RentalServiceUtils.mProgress.dismiss()
                    }
                }
            })
    }

    /**
     * Set from the token response's CALLBACKURL; SendNewPaymentDetails posts the transaction
     * result to it.
     */
    var CALLBACK_URL = ""

    /**
     * Builds the payment choice list and shows it in a dialog with the plan name, validity and
     * amount taken from hashMap. Tapping PAY NOW with one row selected and a network connection
     * starts that row's payment and dismisses the dialog.
     */
    fun NewPaymentDialog(context: Context) {
        try {
            val builder = Uri.Builder()
            builder.scheme("upi").authority("pay")
            // Any exception from the SDK lookup is printed, and the dialog is still built from
            // whatever list is held.
            installedUpiAppsList =
                PaytmSDK.getPaymentsHelper().getUpiAppsInstalled(this@Payment_Webview_rental)
            if (installedUpiAppsList != null) {
                println("upiAppsInstalled.size  : " + installedUpiAppsList!!.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The three non-UPI rows are added with null resolve info; that null later sends their
        // selection to PaytmGateWay instead of a UPI intent.
        installedUpiAppsList?.add(
            UpiOptionsModel(
                null,
                "Debit Card",
                ContextCompat.getDrawable(this, R.drawable.rental_image_credit_card)
            )
        )

        installedUpiAppsList?.add(
            UpiOptionsModel(
                null,
                "Credit Card",
                ContextCompat.getDrawable(this, R.drawable.rental_image_credit_card)
            )
        )

        installedUpiAppsList?.add(
            UpiOptionsModel(
                null,
                "Net Banking",
                ContextCompat.getDrawable(this, R.drawable.rental_image_cashless_payment)
            )
        )


        // Move GPay and PhonePe to the top of the list
        val upiApps = installedUpiAppsList!!
        // count is taken after the three extra rows are added. Each removal below is paired with
        // an insert, so the size stays equal and count also sizes the selection flags.
        val count: Int = upiApps.size
        var gpayApp: UpiOptionsModel? = null
        // A row matching the first app name is copied and moved to index 0. A row matching the
        // second name is moved to index 1 if the list contains gpayApp, otherwise to index 0.
        for (i in 0 until count) {
            println("upi app name " + upiApps[i].getAppName())
            if (upiApps[i].getAppName() == "GPay") {
                gpayApp = UpiOptionsModel(
                    upiApps[i].getResolveInfo(),
                    upiApps[i].getAppName(),
                    upiApps[i].getDrawable()
                )
                upiApps.removeAt(i)
                upiApps.add(0, gpayApp)
            }
            if (upiApps[i].getAppName() == "PhonePe") {
                val phonePeApp: UpiOptionsModel = UpiOptionsModel(
                    upiApps[i].getResolveInfo(),
                    upiApps[i].getAppName(),
                    upiApps[i].getDrawable()
                )
                upiApps.removeAt(i)
                if (upiApps.contains(gpayApp)) {
                    upiApps.add(1, phonePeApp)
                } else {
                    upiApps.add(0, phonePeApp)
                }
            }
        }

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.rental_layout_payment_choose_dialog)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val view_card = dialog.findViewById<CardView>(R.id.pay_crd)
        val view_payNow = dialog.findViewById<TextView>(R.id.amount_txt)
        val listView = dialog.findViewById<ListView>(R.id.payment_list)
        val view_payment_plan = dialog.findViewById<LinearLayout>(R.id.layout_payment_details)
        view_payment_plan!!.visibility = View.VISIBLE
        val text_plan_name = dialog.findViewById<TextView>(R.id.text_plan_name)
        val text_plan_validity = dialog.findViewById<TextView>(R.id.text_plan_validity)
        val text_plan_total_amount = dialog.findViewById<TextView>(R.id.text_plan_total_amount)
        text_plan_name!!.text = "" + hashMap["upi_plan_name"]
        text_plan_validity!!.text = "" + hashMap["upi_validity_days"]
        // The rupee sign is prefixed to the stored amount, so "199" shows as "₹ 199".
        text_plan_total_amount!!.text = "\u20b9 " + hashMap["upi_amount"]

        // In dark mode the pay card takes its background from RentalServiceUtils.getColor.
        if (RentalServiceUtils.isDarkModeOn(this)) {
            view_card.setCardBackgroundColor(RentalServiceUtils.getColor(this))
        }
        view_payNow!!.text = "PAY NOW"
        // One flag per row, all false at first. NewPaymentAdapter writes into this same list, so
        // the click handler below sees the user's choice.
        val arrayList: MutableList<Boolean> = ArrayList()
        for (i in 0 until count) {
            arrayList.add(i, false)
        }
        listView!!.adapter = NewPaymentAdapter(context, installedUpiAppsList!!, arrayList)
        // PAY NOW needs a selected row and a network connection; otherwise a toast says which one
        // is missing.
        view_card.setOnClickListener {
            if (arrayList.contains(true)) {
                if (RentalServiceUtils.isNetworkAvailable(context)) {
                    // The adapter keeps at most one flag true, so at most one row starts a payment
                    // per tap.
                    for (i in arrayList.indices) {
                        if (arrayList[i]) {
                            // Rows from installed UPI apps carry resolve info and start an intent
                            // transaction through paytmSDK, with the listener overrides handling
                            // the outcome. Rows without resolve info use the gateway web flow.
                            if (installedUpiAppsList!![i].getResolveInfo() != null) {
                                RentalServiceUtils.mProgress(
                                    this, "ஏற்றுகிறது. காத்திருக்கவும் ", false
                                ).show()
                                // The request targets the chosen app through its name and the
                                // activityInfo of its resolve info.
                                val model: UpiIntentRequestModel = UpiIntentRequestModel(
                                    "NONE",
                                    installedUpiAppsList!![i].getAppName(),
                                    installedUpiAppsList!![i].getResolveInfo().activityInfo
                                )
                                paytmSDK?.startTransaction(this, model)
                            } else {
                                //              Paytm Gateway Payment starting
                                PaytmGateWay()
                            }
                            // The dialog is dismissed after the payment starts; if dismissing
                            // throws, the account-verification toast is shown.
                            try {
                                dialog.dismiss()
                            } catch (e: Exception) {
                                RentalServiceUtils.toast_center(
                                    context,
                                    "Please verify, if account added / registered in that app"
                                )
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    RentalServiceUtils.toast_center(context, RentalServiceUtils.NET_CHECK)
                }
            } else {
                RentalServiceUtils.toast_center(context, "Select Anyone of Payment Method")
            }
        }

        // A back press closes the dialog, but touches outside it do not.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Runs the gateway's web payment for the stored order. It builds a PaytmOrder from hashMap,
     * with a callback URL that ends in the order id. Only onTransactionResponse forwards a result
     * to SendNewPaymentDetails; the other callbacks just log.
     */
    private fun PaytmGateWay() {
        val callback_Url = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + hashMap["upi_order_id"]
        val paytmOrder =
            PaytmOrder(
                "" + hashMap["upi_order_id"],
                "" + hashMap["upi_mid"],
                "" + hashMap["upi_token"],
                "" + hashMap["upi_amount"],
                callback_Url
            )
        val transactionManager =
            TransactionManager(paytmOrder, object : PaytmPaymentTransactionCallback {

                // A non-null bundle is copied key by key into a JSONObject through
                // JSONObject.wrap, and its gateway fields are then renamed to the TXN_* keys.
                // optString yields an empty value for any missing field.
                override fun onTransactionResponse(bundle: Bundle?) {
                    if (bundle != null) {
                        Log.e("TAG", "Response (onTransactionResponse) : $bundle")
                        val value = JSONObject()
                        for (key in bundle.keySet()) {
                            try {
                                // put throws for values JSON cannot hold, such as NaN doubles;
                                // those keys are skipped.
                                value.put(key, JSONObject.wrap(bundle[key]))
                            } catch (e: JSONException) {
                                // values that cannot be stored are skipped
                            }
                        }
                        println("value: $value")
                        // This local map shadows the activity's hashMap; the outer one is reached
                        // below through this@Payment_Webview_rental.
                        val hashMap = HashMap<String, Any>()
                        try {
                            hashMap["TXN_STATUS"] =
                                value.optString("STATUS")
                            hashMap["TXN_CHECKSUMHASH"] =
                                value.optString("CHECKSUMHASH")
                            hashMap["TXN_ORDERID"] =
                                value.optString("ORDERID")
                            hashMap["TXN_AMOUNT"] =
                                value.optString("TXNAMOUNT")
                            hashMap["TXN_MID"] =
                                value.optString("MID")
                            hashMap["TXN_ID"] =
                                value.optString("TXNID")
                            hashMap["TXN_RESPCODE"] =
                                value.optString("RESPCODE")
                            hashMap["TXN_BANKTXNID"] =
                                value.optString("BANKTXNID")
                            hashMap["TXN_CURRENCY"] =
                                value.optString("CURRENCY")
                            hashMap["TXN_RESPMSG"] =
                                value.optString("RESPMSG")
                            println("onTransactionResponse from other payment mode : $hashMap")
                            SendNewPaymentDetails(hashMap)
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                            println("onTransactionResponse error : " + e.message)
                        }
                    } else {
                        // With no bundle, a failure record is built from the stored order id, MID
                        // and amount, so the callback URL still receives an outcome for this
                        // order.
                        val hashMap = HashMap<String, Any>()
                        try {

                            val order_id = "" + this@Payment_Webview_rental.hashMap["upi_order_id"]
                            val mid = "" + this@Payment_Webview_rental.hashMap["upi_mid"]
                            val amount = "" + this@Payment_Webview_rental.hashMap["upi_amount"]

                            hashMap["TXN_STATUS"] =
                                "TXN_FAILURE"
                            hashMap["TXN_CHECKSUMHASH"] = ""
                            hashMap["TXN_ORDERID"] =
                                "" + order_id
                            hashMap["TXN_AMOUNT"] =
                                "" + amount
                            hashMap["TXN_MID"] = "" + mid
                            hashMap["TXN_ID"] = ""
                            hashMap["TXN_RESPCODE"] = ""
                            hashMap["TXN_BANKTXNID"] = ""
                            hashMap["TXN_CURRENCY"] = ""
                            hashMap["TXN_RESPMSG"] =
                                "User has not completed transaction"
                            println("onTransactionResponse from other payment mode : $hashMap")
                            SendNewPaymentDetails(hashMap)
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                            println("onTransactionResponse error : " + e.message)
                        }
                    }
                }

                override fun networkNotAvailable() {  // If network is not available
                    Log.e("TAG UPI PAYMENT", "Response network not available ")
                }

                override fun onErrorProceed(
                    s: String
                ) {  // If there is any client side error
                    Log.e("TAG UPI PAYMENT", "Response onErrorProcess $s")
                }

                override fun clientAuthenticationFailed(
                    s: String
                ) { // Error while authenticating client
                    Log.e("TAG UPI PAYMENT", "Response Clientauth $s")
                }

                override fun someUIErrorOccurred(s: String) { // Error in UI
                    Log.e("TAG UPI PAYMENT", "Response  UI error $s")
                }

                override fun onErrorLoadingWebPage(
                    i: Int, s: String, s1: String
                ) { // Error while loading web page
                    Log.e("TAG UPI PAYMENT", "Response error loading web $s--$s1")
                }

                override fun onBackPressedCancelTransaction() { // If user cancels the transaction
                    Log.e("TAG UPI PAYMENT", "Response backPress ")
                }

                override fun onTransactionCancel(
                    s: String, bundle: Bundle
                ) { // If user cancels the transaction
                    Log.e("TAG UPI PAYMENT", "Response transaction cancel $s")
                }
            })
        // App invocation is turned off and the production show-payment page is set before the
        // transaction starts with request code 100.
        transactionManager.setAppInvokeEnabled(false)
        transactionManager.setShowPaymentUrl("https://securegw.paytm.in/theia/api/v1/showPaymentPage") //for Production
        transactionManager.startTransaction(this, 100)
    }

    /**
     * List adapter for the payment rows. check_list is shared with NewPaymentDialog and needs one
     * entry for every row in listApp.
     */
    class NewPaymentAdapter(
        var context: Context,
        var listApp: ArrayList<UpiOptionsModel>,
        var check_list: MutableList<Boolean>
    ) : BaseAdapter() {


        override fun getCount(): Int {
            return listApp.size
        }

        override fun getItem(position: Int): Any {
            return listApp[position]
        }

        /**
         * Every row reports id 0; rows are addressed only by position.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Reuses the row view through the Payment_ViewHolder stored in its tag, then sets the
         * name, icon, header and check mark for the position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View? = convertView
            val holder: Payment_ViewHolder

            if (convertView == null) {
                holder = Payment_ViewHolder()
                view = LayoutInflater.from(context)
                    .inflate(R.layout.rental_layout_upi_payment_list_item_new, parent, false)
                holder.item_crd = view.findViewById(R.id.item_crd)
                holder.item_text = view.findViewById(R.id.item_text)
                holder.itemTitle = view.findViewById(R.id.item_title)
                holder.item_img = view.findViewById(R.id.item_img)
                holder.item_check = view.findViewById(R.id.item_check)
                view.tag = holder
            } else {
                holder = view!!.tag as Payment_ViewHolder
            }
            holder.item_text!!.text = listApp[position].getAppName()

            // A header appears only above the "Debit Card" row, reading "Other Payment Mode", and
            // above position 0, reading "UPI Apps". When no UPI app is installed, "Debit Card"
            // sits at position 0 and shows the first header.
            if (listApp[position].getAppName() == "Debit Card") {
                holder.itemTitle!!.visibility = View.VISIBLE
                holder.itemTitle!!.text = "Other Payment Mode"
            } else {
                holder.itemTitle!!.visibility = View.GONE
                if (position == 0) {
                    holder.itemTitle!!.text = "UPI Apps"
                    holder.itemTitle!!.visibility = View.VISIBLE
                } else {
                    holder.itemTitle!!.visibility = View.GONE
                }
            }

            // The check mark follows check_list, so only the selected row shows it.
            if (check_list[position]) {
                holder.item_check!!.visibility = View.VISIBLE
            } else {
                holder.item_check!!.visibility = View.GONE
            }

            holder.item_img!!.setImageDrawable(listApp[position].getDrawable())

            // A tap stores the row name in lower case with spaces turned to underscores under
            // "upi_select_item", so "Net Banking" becomes "net_banking". It then clears every
            // flag, sets this one and redraws, which keeps the selection single.
            holder.item_crd!!.setOnClickListener {
                SharedPreference_Rental_Lib().putString(
                    context, "upi_select_item",
                    holder.item_text!!.text.toString().lowercase(Locale.getDefault()).replace(" ", "_")
                )

                for (i in check_list.indices) {
                    check_list[i] = false
                }
                check_list[position] = true
                notifyDataSetChanged()
            }

            return view!!
        }

    }

    /**
     * Caches a row's child views, so getView looks them up only when the row is first inflated.
     */
    class Payment_ViewHolder {
        var item_text: TextView? = null
        var itemTitle: TextView? = null
        var item_img: ImageView? = null
        var item_check: ImageView? = null
        var item_crd: CardView? = null
    }

    /**
     * Encodes every TXN_* value with URLEncoder in UTF-8, adds fixed from_app and payment_type
     * fields and the saved payment_mode, and posts the form to CALLBACK_URL in the WebView. For
     * example, RESPMSG "User has not completed transaction" is sent as
     * User+has+not+completed+transaction.
     */
    private fun SendNewPaymentDetails(hashMap: HashMap<String, Any>) {
        var urlParameters: String? = null
        try {
            // Whatever the adapter last stored under this key, such as "debit_card", is sent as
            // payment_mode.
            val payMode = SharedPreference_Rental_Lib().getString(this, "upi_select_item")
            urlParameters =
                "STATUS=" + URLEncoder.encode(
                    "" + hashMap["TXN_STATUS"],
                    "UTF-8"
                ) +
                        "&CHECKSUMHASH=" + URLEncoder.encode(
                    "" + hashMap["TXN_CHECKSUMHASH"],
                    "UTF-8"
                ) +
                        "&ORDERID=" + URLEncoder.encode(
                    "" + hashMap["TXN_ORDERID"],
                    "UTF-8"
                ) +
                        "&TXNAMOUNT=" + URLEncoder.encode(
                    "" + hashMap["TXN_AMOUNT"],
                    "UTF-8"
                ) +
                        "&MID=" + URLEncoder.encode(
                    "" + hashMap["TXN_MID"],
                    "UTF-8"
                ) +
                        "&TXNID=" + URLEncoder.encode(
                    "" + hashMap["TXN_ID"],
                    "UTF-8"
                ) +
                        "&RESPCODE=" + URLEncoder.encode(
                    "" + hashMap["TXN_RESPCODE"],
                    "UTF-8"
                ) +
                        "&BANKTXNID=" + URLEncoder.encode(
                    "" + hashMap["TXN_BANKTXNID"],
                    "UTF-8"
                ) +
                        "&CURRENCY=" + URLEncoder.encode(
                    "" + hashMap["TXN_CURRENCY"],
                    "UTF-8"
                ) +
                        "&RESPMSG=" + URLEncoder.encode(
                    "" + hashMap["TXN_RESPMSG"],
                    "UTF-8"
                ) +
                        "&from_app=" + URLEncoder.encode("", "UTF-8") +
                        "&payment_type=" + URLEncoder.encode("upi_payment", "UTF-8") +
                        "&payment_mode=" + URLEncoder.encode("" + payMode, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // The load is queued with post, so it runs on the UI thread, which WebView calls require.
        contentView.post { contentView.postUrl(CALLBACK_URL, urlParameters!!.toByteArray()) }
    }

    /**
     * The native SDK's error callbacks share one pattern: dismiss the progress dialog if it is
     * showing and toast a fixed message. None of them posts a result to the callback URL.
     */
    override fun networkError() {
        if (RentalServiceUtils.mProgress.isShowing) {
            RentalServiceUtils.mProgress.dismiss()
        }
        RentalServiceUtils.toast_center(this, "Payment network error")
    }

    override fun onBackPressedCancelTransaction() {
        if (RentalServiceUtils.mProgress.isShowing) {
            RentalServiceUtils.mProgress.dismiss()
        }
        RentalServiceUtils.toast_center(this, "Payment on back pressed cancel transaction")
    }

    override fun onCardProcessTransactionResponse(processTransactionInfo: ProcessTransactionInfo?) {
        if (RentalServiceUtils.mProgress.isShowing) {
            RentalServiceUtils.mProgress.dismiss()
        }
        RentalServiceUtils.toast_center(this, "Payment on Card Process Transaction Response")
    }

    override fun onGenericError(errorCode: Int, errorMessage: String) {
        if (RentalServiceUtils.mProgress.isShowing) {
            RentalServiceUtils.mProgress.dismiss()
        }
        RentalServiceUtils.toast_center(this, "Payment on generic error")
    }

    /**
     * Handles the native SDK's UPI result. It starts the 15 second timer; when txnInfo is present
     * it cancels the timer, dismisses the progress dialog, unwraps the JSON and posts the TXN_*
     * map. When transactionInfo or its txnInfo is null, the timer keeps running and its finish
     * shows the failure toast.
     */
    override fun onTransactionResponse(transactionInfo: TransactionInfo?) {
        countDownTimer!!.start()
        if (transactionInfo != null) {
            if (transactionInfo.txnInfo != null) {
                try {
                    countDownTimer!!.cancel()
                    if (RentalServiceUtils.mProgress.isShowing) {
                        RentalServiceUtils.mProgress.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var value1 = Gson().toJson(transactionInfo.txnInfo)
                println("onTransactionResponse from UPI APPS: $value1")
                // Strip the nested "nameValuePairs" wrapper produced by Gson
                val wrapperStart = "{\"nameValuePairs\":{\"nameValuePairs\":"
                // Example: for
                // {"nameValuePairs":{"nameValuePairs":{"nameValuePairs":{"STATUS":"X"}}}},
                // removing the prefix leaves {"nameValuePairs":{"STATUS":"X"}}}}. Turning }}}}
                // into }} then leaves {"nameValuePairs":{"STATUS":"X"}}, whose inner object is
                // read next.
                value1 = value1.replace("" + wrapperStart, "")
                val wrapperEnd = "}}}}"
                value1 = value1.replace("" + wrapperEnd, "}}")
                val value = JSONObject(value1).getJSONObject("nameValuePairs")
                println("value: $value")
                // Uses the same field mapping as the gateway path, so both payment routes post
                // identical form fields.
                val hashMap = HashMap<String, Any>()
                try {
                    hashMap["TXN_STATUS"] =
                        value.optString("STATUS")
                    hashMap["TXN_CHECKSUMHASH"] =
                        value.optString("CHECKSUMHASH")
                    hashMap["TXN_ORDERID"] =
                        value.optString("ORDERID")
                    hashMap["TXN_AMOUNT"] =
                        value.optString("TXNAMOUNT")
                    hashMap["TXN_MID"] =
                        value.optString("MID")
                    hashMap["TXN_ID"] =
                        value.optString("TXNID")
                    hashMap["TXN_RESPCODE"] =
                        value.optString("RESPCODE")
                    hashMap["TXN_BANKTXNID"] =
                        value.optString("BANKTXNID")
                    hashMap["TXN_CURRENCY"] =
                        value.optString("CURRENCY")
                    hashMap["TXN_RESPMSG"] =
                        value.optString("RESPMSG")
                    println("onTransactionResponse from UPI APPS: $hashMap")
                    SendNewPaymentDetails(hashMap)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    println("onTransactionResponse error : " + e.message)
                }
            }
        }
    }
}
