/*
 * Shows the server's payment-history page in a WebView with JavaScript on, for the user id stored
 * under RENTAL_USER_ID.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib

/**
 * The server's page of the user's payments (pref RENTAL_USER_ID); its links open inside.
 */
class Trans_Webview_rental : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_rental)
        val contentView = findViewById<WebView>(R.id.loadwebview)
        contentView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        contentView.webViewClient = WebViewClient()
        contentView.loadUrl(Helper_Rental_Lib.SERVER + "/rental/rental_paytm/payment_history.php?userid="
                + SharedPreference_Rental_Lib().getString(this, "RENTAL_USER_ID"))
    }
}
