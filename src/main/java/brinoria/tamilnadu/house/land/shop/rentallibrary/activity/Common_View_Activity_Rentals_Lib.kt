/*
 * Shows a detail screen with the TITLE in the toolbar and a header photo loaded with Glide from
 * the first comma-separated entry of IMAGE_URL. It also shows a WebView of LOAD_URL whose link
 * taps never load inside it, an optional share button and a block action. Blocking adds a row to
 * the rent_blocked table of the database myDB1, sets the list screen's loadRefersh flag and closes
 * this screen. The companion's onRefresh flag lets other code ask for a reload: onCreate clears it
 * and onResume consumes it.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib
import com.bumptech.glide.Glide
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * A post's details, opened from a list row: the server's page LOAD_URL, the first photo of
 * IMAGE_URL (a tap opens all of them), share when share_show is "yes", and blocking the post's
 * owner (pref RENTAL_USER_ID_LIST), whose posts the list then leaves out.
 */
class Common_View_Activity_Rentals_Lib : AppCompatActivity() {
    lateinit var content_view: WebView
    /**
     * Holds the comma-separated photo URLs from IMAGE_URL, or "" when the extra is missing. The
     * header uses only the part before the first comma, and the full string goes to the image
     * viewer.
     */
    private var URL = ""

    companion object {
        /** 1 makes the page reload on the screen's next resume. */
        private var onRefresh = 0

        @JvmStatic
        fun setOnRefresh(refresh: Int) {
            onRefresh = refresh
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link_rental_lib)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title = intent.getStringExtra("TITLE")
        // The flag lives in the companion and outlives instances, so a fresh screen clears any
        // request left from an earlier one.
        onRefresh = 0

        URL = intent.getStringExtra("IMAGE_URL") ?: ""
        val rent_img = findViewById<ImageView>(R.id.rent_img)
        Glide.with(this).load(URL.split(",")[0]).placeholder(R.drawable.rental_empty_rental_lib)
            .error(R.drawable.rental_empty_rental_lib).into(rent_img)
        rent_img.setOnClickListener {
            // Fewer than 5 characters counts as having no photo, so a missing IMAGE_URL shows a
            // toast instead of opening the viewer.
            if (URL.length < 5) {
                Toast.makeText(this, "புகைப்படம் எதுவும் இல்லை", Toast.LENGTH_SHORT).show()
            } else if (!Helper_Rental_Lib.isNetworkAvailable(this)) {
                Toast.makeText(this, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
            } else {
                startActivity(Intent(this, Image_View_Activity_Rental_Lib::class.java).putExtra("IMAGE_URL", URL))
            }
        }

        content_view = findViewById(R.id.content_view)
        content_view.settings.javaScriptEnabled = true
        content_view.webViewClient = object : WebViewClient() {
            // tel: links open the dialer, other links a custom tab
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true for every URL means no link loads inside this WebView. tel: links
                // go to the dialer and everything else goes to Helper_Rental_Lib.custom_tabs,
                // whose exceptions are only printed.
                if (url.startsWith("tel:")) {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                } else {
                    try {
                        Helper_Rental_Lib.custom_tabs(this@Common_View_Activity_Rentals_Lib, url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return true
            }
        }
        content_view.loadUrl(intent.getStringExtra("LOAD_URL") ?: "")

        val share_fab = findViewById<FloatingActionButton>(R.id.share_fab)
        // Only the exact text "yes" shows the share button; a missing extra hides it.
        share_fab.visibility = if (intent.getStringExtra("share_show") == "yes") View.VISIBLE else View.GONE
        share_fab.setOnClickListener {
            // The share text holds the title, then type and rent, then place, then a deep-link URL
            // on the server carrying the post's ID. A missing extra appears as the text "null"
            // through Kotlin string concatenation.
            Helper_Rental_Lib.Share_Dialog(this, intent.getStringExtra("TITLE") + "\n" +
                    intent.getStringExtra("TYPE") + " - " + intent.getStringExtra("rent") + "\n" +
                    "Place - " + intent.getStringExtra("place") + "\n" +
                    "மேலும் விவரங்களுக்கு : " + Helper_Rental_Lib.SERVER + "/rental/api/deeplinking_sale.php?id=" + intent.getStringExtra("ID"))
        }

        val block_txt = findViewById<View>(R.id.block_txt)
        block_txt.visibility = View.VISIBLE
        block_txt.setOnClickListener {
            // The table is created on first use, so no setup is needed before the first block.
            // Each tap adds a new row even for an id already stored, since only uid is unique.
            val myDB1 = openOrCreateDatabase("myDB1", Context.MODE_PRIVATE, null)
            myDB1.execSQL("CREATE TABLE IF NOT EXISTS rent_blocked (uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,id VARCHAR);")
            myDB1.execSQL("INSERT INTO rent_blocked (id) VALUES (?)",
                arrayOf(SharedPreference_Rental_Lib().getString(this, "RENTAL_USER_ID_LIST")))
            myDB1.close()
            // The list screen is flagged before finish(), so the flag is already set when that
            // screen comes back to the front.
            Common_List_Activity_Rental_Lib.loadRefersh = 1
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag before reloading makes one request cause exactly one reload.
        if (onRefresh == 1) {
            onRefresh = 0
            content_view.reload()
        }
    }
}
