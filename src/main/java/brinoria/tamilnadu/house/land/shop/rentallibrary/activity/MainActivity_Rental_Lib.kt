/*
 * Shows the rental library's home screen, saves any user details passed in by the launching
 * screen, and sends the user on to a listing screen for rentals or sales. onCreate first copies
 * the incoming extras into shared preferences, then wires the two home tiles to Common_Intent, and
 * finally shows INFO_Dialog while the acknowledgement flag is unset. Common_Intent checks
 * connectivity before opening Sub_Activity_Rental_Lib. INFO_Dialog renders a fixed HTML notice in
 * a WebView that follows the device's dark mode, and only its OK button records the
 * acknowledgement.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.webkit.WebSettingsCompat

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib

class MainActivity_Rental_Lib : AppCompatActivity() {
    lateinit var toolbar_top: Toolbar

    /**
     * Preference store shared by onCreate and INFO_Dialog; it holds the user profile keys and the
     * RENTALS_LIB_FIRST_SHOW flag.
     */
    private val sp = SharedPreference_Rental_Lib()
    private var RENTAL_USER_ID = ""
    private var RENTAL_NAME = ""
    private var RENTAL_MOBILE = ""
    private var RENTAL_EMAIL = ""
    private var RENTAL_ADDRESS = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_rental_lib)
        toolbar_top = findViewById(R.id.toolbar_top)
        setSupportActionBar(toolbar_top)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar_top.setNavigationOnClickListener {
            onBackPressed()
        }

        // Each extra is read with a null-safe call and then turned into text with toString, so
        // these fields are always assigned a String.
        RENTAL_USER_ID = intent.extras?.get("RENTAL_USER_ID")?.toString() ?: ""
        RENTAL_NAME = intent.extras?.get("RENTAL_NAME")?.toString() ?: ""
        RENTAL_MOBILE = intent.extras?.get("RENTAL_MOBILE")?.toString() ?: ""
        RENTAL_EMAIL = intent.extras?.get("RENTAL_EMAIL")?.toString() ?: ""
        RENTAL_ADDRESS = intent.extras?.get("RENTAL_ADDRESS")?.toString() ?: ""

        // A non-empty user id means the caller has a verified user, so the id, mobile and an OTP
        // SUCCESS status are saved even when no name came with it.
        if (RENTAL_USER_ID != "") {
            sp.putString(this, "RENTAL_USER_ID", RENTAL_USER_ID)
            sp.putString(this, "RENTAL_OTP_STATUS", "SUCCESS")
            sp.putString(this, "RENTAL_MOBILE", RENTAL_MOBILE)
            // A name marks a completed registration, so the full profile is stored together with
            // the registration status; otherwise earlier profile values stay as they were.
            if (RENTAL_NAME != "") {
                sp.putString(this, "RENTAL_REGISTRATION", "SUCCESS")
                sp.putString(this, "RENTAL_NAME", RENTAL_NAME)
                sp.putString(this, "RENTAL_MOBILE", RENTAL_MOBILE)
                sp.putString(this, "RENTAL_EMAIL", RENTAL_EMAIL)
                sp.putString(this, "RENTAL_ADDRESS", RENTAL_ADDRESS)
            }
        }

        // The rent tile passes type "rent" with id "1", and the sale tile below passes "sale" with
        // id "2"; the title string is sent on as TITLE.
        findViewById<LinearLayout>(R.id.rent_home).setOnClickListener(View.OnClickListener {
            Common_Intent("வாடகை", "rent","1")
        })

        findViewById<LinearLayout>(R.id.sale_home).setOnClickListener(View.OnClickListener {
            Common_Intent("விற்பனை", "sale", "2")
        })

        // Show the notice dialog until the user has acknowledged it once
        if (!sp.getBoolean(this,"RENTALS_LIB_FIRST_SHOW")) {
            INFO_Dialog()
        }
    }

    /**
     * Without a network it shows a toast and returns, so Sub_Activity_Rental_Lib is only started
     * while a connection is available.
     */
    fun Common_Intent(Title:String, Type:String, Type_Id:String) {
        if (!Helper_Rental_Lib.isNetworkAvailable(this)) {
            Toast.makeText(this, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent(this, Sub_Activity_Rental_Lib::class.java)
        intent.putExtra("TITLE",Title)
        intent.putExtra("TYPE",Type)
        intent.putExtra("TYPE_ID",Type_Id)
        startActivity(intent)
    }

    /**
     * Builds and shows the notice dialog; RENTALS_LIB_FIRST_SHOW becomes true only when OK is
     * pressed.
     */
    private fun INFO_Dialog() {
        val dialog = Dialog(this, R.style.NoobAppTheme_Rental)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.exit_dialog_rental_lib)
        val cancel_crd = dialog.findViewById<CardView>(R.id.cancel_crd)!!
        val ok_crd = dialog.findViewById<CardView>(R.id.ok_crd)!!
        val contentView = dialog.findViewById<WebView>(R.id.content_view)!!
        val btnSet = dialog.findViewById<TextView>(R.id.btnSet)!!

        btnSet.text = "சரி"
        // The cancel card is hidden, so OK is the only visible button and pressing it both
        // dismisses the dialog and sets the flag.
        cancel_crd.visibility = View.GONE

        ok_crd.setOnClickListener {
            sp.putBoolean(this, "RENTALS_LIB_FIRST_SHOW", true)
            dialog.dismiss()
        }

        cancel_crd.setOnClickListener {
            dialog.dismiss()
        }

        var content =
            "<!DOCTYPE html> <html><head></head> <body><center><font color='#EE0000'><b>அறிவிப்பு</b></font></center>" +
                    "<hr><br>அன்பான பயனாளர்களே!<br><p align=justify style=font-size:13px>இங்கே உங்களுக்கு காண்பிக்கப்படும் வாடகை மற்றும் விற்பனை விவரங்களானது மற்ற பயனாளர்களால் பதிவு செய்தவையாகும். வீட்டின் தரத்தையும் மற்ற விவரங்களையும் நீங்கள் பயனாளரின் தொலைபேசிக்கு தொடர்பு கொண்டோ அல்லது நேரில் சென்றோ உறுதி செய்துகொள்ளவும்."

        content += "</p></body></html>";
        // Loaded as UTF-8 so the Tamil text renders correctly.
        contentView.loadDataWithBaseURL("", content, "text/html", "utf-8", null)
        // Returning true consumes long presses, which blocks the WebView's text selection and its
        // context menu.
        contentView.setOnLongClickListener { true }
        val webSetting: WebSettings = contentView.getSettings()
        webSetting.setJavaScriptEnabled(true)
        // The notice follows the app's dark-mode state: on Android Q and later algorithmic
        // darkening is tried first, and if that call throws, force-dark is used instead; older
        // versions use force-dark directly.
        if (Helper_Rental_Lib.isDarkModeOn(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSetting, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    WebSettingsCompat.setForceDark(webSetting, WebSettingsCompat.FORCE_DARK_ON)
                }
            } else {
                WebSettingsCompat.setForceDark(webSetting, WebSettingsCompat.FORCE_DARK_ON)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSetting, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    WebSettingsCompat.setForceDark(webSetting, WebSettingsCompat.FORCE_DARK_OFF)
                }
            } else {
                WebSettingsCompat.setForceDark(webSetting, WebSettingsCompat.FORCE_DARK_OFF)
            }
        }
        // Only shouldOverrideUrlLoading changes behaviour; the other overrides just call through
        // or do nothing.
        contentView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(
                view: WebView, errorCode: Int, description: String, failingUrl: String
            ) {

            }

            // Every link is handled here and true is returned, so the WebView itself never
            // navigates: tel: links open the dialer and all other URLs go to
            // Helper_Rental_Lib.custom_tabs.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                } else {
                    // A failure to open the custom tab is only printed, and the dialog stays open.
                    try {
                        Helper_Rental_Lib.custom_tabs(this@MainActivity_Rental_Lib, url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }
            }
        }
        // Back presses and outside touches cannot close the dialog, so the user has to press OK,
        // which records the acknowledgement.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }
}
