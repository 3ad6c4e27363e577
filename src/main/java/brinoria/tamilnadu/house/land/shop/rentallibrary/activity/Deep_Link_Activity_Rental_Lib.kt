/*
 * Shows a single rental post opened from a shared link. onCreate reads the post ID from an
 * ACTION_VIEW URI; if there is none, it hands off to the app's open activity and finishes. With an
 * ID, it loads the server's single-view page into a WebView and, behind a loading dialog that
 * cannot be cancelled, fetches the post details through the API. The fetched details fill in the
 * header image, the collapsing-toolbar title and the share text. The ID and URL fields are state
 * that the share button and the image click read later, and both the page load and the API
 * response can close the dialog.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.ApiServices_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.RetrofitAPI_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.pojo.Edit_Details_Rentals_lib

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Everything happens in onCreate and the callbacks it registers; there is no other entry point,
 * and the back handling mirrors onCreate's early exits.
 */
class Deep_Link_Activity_Rental_Lib : AppCompatActivity() {
    lateinit var collapsing_toolbar: CollapsingToolbarLayout
    lateinit var appBarLayout: AppBarLayout
    lateinit var rent_img: ImageView
    lateinit var toolbar: Toolbar
    lateinit var content_view: WebView
    lateinit var share_fab: FloatingActionButton
    lateinit var dialog: Dialog
    private lateinit var ApiService: ApiServices_Rental_Lib
    /**
     * Stays empty until a non-empty API response replaces it, and the share button checks for
     * that. Only element 0 and its property[0] are ever read.
     */
    private var details_hasMap = ArrayList<Edit_Details_Rentals_lib>()
    /**
     * The post ID taken from the deep link. It goes into the WebView URL, the API request and the
     * link inside the share text.
     */
    private var ID = ""
    /**
     * The raw images string from the API, which may hold several comma-separated URLs. It is empty
     * when the post has no images.
     */
    private var URL = ""
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link_rental_lib)

        // Before setSupportActionBar there may be no action bar, hence the safe call. The non-null
        // calls below run once the toolbar has been installed as the action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        collapsing_toolbar = findViewById(R.id.collapsing_toolbar)
        appBarLayout = findViewById(R.id.appBarLayout)
        rent_img = findViewById(R.id.rent_img)
        content_view = findViewById(R.id.content_view)
        toolbar = findViewById(R.id.toolbar)
        share_fab = findViewById(R.id.share_fab)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener { view: View? ->
            onBackPressed()
        }
        // The service is fetched before the link is parsed, but only Get_Details uses it, and that
        // runs only after a valid ID is found.
        ApiService = RetrofitAPI_Rental_Lib.getInstance().getApiService()
        val action = intent.action
        val uri = intent.data

        // Only a VIEW intent carrying a URI is parsed; any other launch falls to the hand-off
        // branch below.
        if (Intent.ACTION_VIEW == action && uri?.toString() != null) {
           /* for deeplinking/ single view */
            if (uri.toString().contains("rental/")) {
                // The sale path is tested first because both recognised paths share the "rental/"
                // marker, and anything that is not the sale path falls to the plain deeplinking
                // branch.
                if (uri.toString().contains("deeplinking_sale")) {
                    // Removing the server prefix and script path leaves the query, and
                    // substring(4) drops the four characters "?id=". For example,
                    // ".../rental/api/deeplinking_sale.php?id=57" leaves "?id=57", which becomes
                    // "57".
                    val split = uri.toString().replace(Regex(Helper_Rental_Lib.SERVER + "/rental/api/deeplinking_sale.php"), "").substring(4)
                    ID = "" + split

                } else {
                    val split = uri.toString().replace(Regex(Helper_Rental_Lib.SERVER + "/rental/api/deeplinking.php"), "").substring(4)
                    ID = "" + split
                }
            } else {
                // `finish()` does not return, so onCreate returns here: with no ID there is no
                // post to load.
                if (Helper_Rental_Lib.getOpenActivity(this) != null) {
                    startActivity(Intent(this, Helper_Rental_Lib.getOpenActivity(this)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    finish()
                } else {
                    finish()
                }
                return
            }


        } else {
            // Same as above, when the intent is not ACTION_VIEW with data.
            if (Helper_Rental_Lib.getOpenActivity(this) != null) {
                startActivity(Intent(this, Helper_Rental_Lib.getOpenActivity(this)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            } else {
                finish()
            }
            return
        }

        // The page is requested with the parsed ID before the dialog exists. Its callbacks come
        // later on the main thread, by which time Loading_Dialog has assigned the dialog field.
        content_view.loadUrl(Helper_Rental_Lib.SERVER + "/rental/api/single_view_v2.php?id=$ID")
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        content_view.setOnLongClickListener { true }
        content_view.webViewClient = object : WebViewClient() {
            // Every navigation returns true, so the WebView always stays on the single-view page.
            // A tel: link opens the dialer with the number, and any other URL goes to custom_tabs;
            // an exception thrown there is only printed.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                } else {

                    try {
                        Helper_Rental_Lib.custom_tabs(this@Deep_Link_Activity_Rental_Lib, url)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    return true
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {

                super.onPageStarted(view, url, favicon)
            }

            // The page finishing is one of two places that close the loading dialog; the other is
            // Get_Details. The empty catch absorbs any exception from the dismiss call.
            override fun onPageFinished(view: WebView, url: String) {
                try {
                    dialog.dismiss()
                } catch (e: java.lang.Exception) {
                }
                super.onPageFinished(view, url)
            }

            // Load errors get no handling here, so the dialog's dismissal then depends on the API
            // response.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {

            }
        }

        share_fab.setOnClickListener {
            // There is nothing to share until Get_Details has filled details_hasMap.
            if (details_hasMap.isEmpty()) return@setOnClickListener
            // The header and layout are chosen by type_id. Values "1" and else include a Bedroom
            // line, while "2" and "3" start with the Amount line. trimIndent removes the padding
            // whitespace the literals carry. The title at the top of the screen uses the separate
            // `type` field instead.
            val postDetails: String
            // District and taluk are split on "-" and the second part is taken, so
            // "12-Chennai" gives "Chennai". A value without a hyphen throws.
            postDetails = when (details_hasMap[0].property[0].type_id) {
                "1" -> {
                    ("வீடு / அடுக்குமாடி\n" +
                            "                            \n" +
                            "                            ").trimIndent() +
                            "\n" +
                            "Bedroom -  " + details_hasMap[0].property[0].bedroom + "\n" +
                            "Amount - " + details_hasMap[0].property[0].rent + "\n" +
                            "Advance -  " + details_hasMap[0].property[0].deposit + "\n" +
                            "District  -  " + details_hasMap[0].property[0].district.split("-")[1] + "\n" +
                            "City  -  " + details_hasMap[0].property[0].taluk.split("-")[1] + "\n" +
                            "Place  -  " + details_hasMap[0].property[0].place
                }
                "2" -> {
                    ("\n" +
                            "    " + ("\n" +
                            "கடை / அலுவலகம்\n" +
                            "                            \n" +
                            "                            ").trimIndent() +
                            "\n" +
                            "    Amount - \n" +
                            "    ").trimIndent() + details_hasMap[0].property[0].rent + "\n" +
                            "Advance -  " + details_hasMap[0].property[0].deposit + "\n" +
                            "District  -  " + details_hasMap[0].property[0].district.split("-")[1] + "\n" +
                            "City  -  " + details_hasMap[0].property[0].taluk.split("-")[1] + "\n" +
                            "Place  -  " + details_hasMap[0].property[0].place
                }
                "3" -> {
                    ("\n" +
                            "    " + ("\n" +
                            "மனை / காலியிடம்\n" +
                            "                            \n" +
                            "                            ").trimIndent() +
                            "\n" +
                            "    Amount - \n" +
                            "    ").trimIndent() + details_hasMap[0].property[0].rent + "\n" +
                            "Advance -  " + details_hasMap[0].property[0].deposit + "\n" +
                            "District  -  " + details_hasMap[0].property[0].district.split("-")[1] + "\n" +
                            "City  -  " + details_hasMap[0].property[0].taluk.split("-")[1] + "\n" +
                            "Place  -  " + details_hasMap[0].property[0].place
                }
                else -> ("\n" +
                        "பேயிங் கெஸ்ட்\n" +
                        "                            \n" +
                        "                            ").trimIndent() +
                        "\n" +
                        "Bedroom -  " + details_hasMap[0].property[0].bedroom + "\n" +
                        "Amount - " + details_hasMap[0].property[0].rent + "\n" +
                        "Advance -  " + details_hasMap[0].property[0].deposit + "\n" +
                        "District  -  " + details_hasMap[0].property[0].district.split("-")[1] + "\n" +
                        "City  -  " + details_hasMap[0].property[0].taluk.split("-")[1] + "\n" +
                        "Place  -  " + details_hasMap[0].property[0].place
            }


            // The link always uses the deeplinking_sale path with the current ID, a form that
            // onCreate's sale branch parses. So a received share reopens the same post in this
            // activity.
            val share_text = ("\n" +
                    "                    " +
                    postDetails + "\n" +
                    "மேலும் விவரங்களுக்கு : ${Helper_Rental_Lib.SERVER}/rental/api/deeplinking_sale.php?id=" + ID + "\n" +
                    "                    \n" +
                    "                    \n" +
                    "மேலும் இதுபோன்ற பல தகவல்களை இலவசமாக பெற HomeSeek செயலியை இலவசமாக  உங்கள் ஆன்ட்ராய்டு மொபைலில் தரவிறக்கம் செய்ய : https://link.homeseek.example/app" + "\n" +
                    "                    ").trimIndent()

            // Share_Dialog receives the finished text; how it is presented is up to the helper.
            Helper_Rental_Lib.Share_Dialog(this, share_text)
        }


        rent_img.setOnClickListener {
            // Any string shorter than five characters, including the empty one set when images is
            // blank, counts as no photo and shows a toast instead.
            if (URL.length < 5) {
                Toast.makeText(this, "புகைப்படம் எதுவும் இல்லை", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!Helper_Rental_Lib.isNetworkAvailable(this)) {
                Toast.makeText(this, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val intent = Intent(this, Image_View_Activity_Rental_Lib::class.java)
            // The whole comma-separated string is passed on, not just the first URL shown in the
            // header. For example, "a.jpg,b.jpg" goes through unchanged.
            intent.putExtra("IMAGE_URL", URL)
            startActivity(intent)
        }


        // The dialog must exist before Get_Details, whose response handler reads dialog.isShowing;
        // both the dialog and the request start only after a valid ID.
        Loading_Dialog()
        Get_Details()
    }

    /**
     * Posts the action name and ID as a map and receives a list of details. Only a successful,
     * non-empty body updates the fields, header image and title. On any response, even an
     * unsuccessful or empty one, the dialog is closed; onFailure only logs.
     */
    private fun Get_Details() {
        val recsend = HashMap<String, String>()
        recsend["action"] = "EditSingleRentView"
        recsend["id"] = ID
        Log.e("Send_Action_Edit", recsend.toString())
        ApiService.Get_Edit_List(recsend).enqueue(object : Callback<ArrayList<Edit_Details_Rentals_lib>> {
            override fun onResponse(call: Call<ArrayList<Edit_Details_Rentals_lib>>, response: Response<ArrayList<Edit_Details_Rentals_lib>>) {
                if (response.isSuccessful) {
                    if (!response.body()!!.isEmpty()) {
                        details_hasMap = response.body()!!
                        // A blank images value clears URL and leaves rent_img as it was. Otherwise
                        // only the first comma-separated entry is shown: "x.jpg,y.jpg" loads
                        // "x.jpg", with both disk and memory caching turned off.
                        if (details_hasMap[0].property[0].images.toString().trim().isEmpty()) URL = "" else {
                            URL = details_hasMap[0].property[0].images
                            Glide.with(this@Deep_Link_Activity_Rental_Lib).asBitmap().placeholder(R.drawable.rental_empty_rental_lib).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.rental_empty_rental_lib).load(URL.split(",")[0]).skipMemoryCache(true).into(rent_img)
                        }
                        // Maps the type code to a Tamil label; any code other than "1" to "4" gets
                        // "Rentals". This label is shown only when the bar is collapsed.
                        val type: String = when (details_hasMap[0].property[0].type) {
                            "1" -> {
                                "வீடு / அடுக்குமாடி"
                            }
                            "2" -> {
                                "கடை / அலுவலகம்"
                            }
                            "3" -> {
                                "மனை / காலியிடம்"
                            }
                            "4" -> {
                                "பேயிங் கெஸ்ட்"
                            }
                            else -> "Rentals"
                        }

                        setCollapes(type)
                    }
                }
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun onFailure(call: Call<ArrayList<Edit_Details_Rentals_lib>>, t: Throwable) {
                Log.e("TAG", "Got error BDis: " + t.localizedMessage)
            }
        })
    }

    /**
     * Sets a fixed expanded title, then adds an offset listener; a new listener is added on each
     * call. The scroll range is read on the first callback, once layout has measured it. The
     * offset is 0 when fully expanded and -range when fully collapsed: with a range of 400, an
     * offset of -400 gives a sum of 0, so the type label appears. Any other offset blanks the
     * title once, and isShow stops repeated sets while scrolling.
     */
    private fun setCollapes(type: String) {
        collapsing_toolbar.title = "வீடு / அடுக்குமாடி குடியிருப்பு"
        collapsing_toolbar.setCollapsedTitleTextColor(Color.WHITE)
        var isShow = true
        var scrollRange = -1
        // Shows the title only while the app bar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
                if (scrollRange == -1) {
                    scrollRange = layout?.totalScrollRange!!
                }
                if (scrollRange + i == 0) {
                    collapsing_toolbar.title = type
                    isShow = true
                } else if (isShow) {
                    collapsing_toolbar.title = " "
                    isShow = false
                }
            }
        })
    }

    /**
     * If the helper returns an open activity, it is started on a cleared task before this one
     * finishes; otherwise this activity just finishes. The toolbar's navigation click routes here
     * too.
     */
    override fun onBackPressed() {
        if (Helper_Rental_Lib.getOpenActivity(this) != null) {
            startActivity(Intent(this, Helper_Rental_Lib.getOpenActivity(this)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        } else {
            finish()
        }
    }

    /**
     * Builds and shows a full-width dialog with a transparent background, two animated images and
     * a Tamil loading text. Because it cannot be cancelled by touch or back, only the two dismiss
     * calls can close it.
     */
    private fun Loading_Dialog() {
        dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.loading_dialog_rental_lib)
        val LoadImage = dialog.findViewById<ImageView>(R.id.loading_img)!!
        val LoadImage1 = dialog.findViewById<ImageView>(R.id.loading_img1)!!
        val LoadTitle = dialog.findViewById<TextView>(R.id.loading_txt)!!
        LoadTitle.text = "ஏற்றுகிறது. காத்திருக்கவும் ..."
        Glide.with(this).load(R.drawable.loading_rental_lib).placeholder(R.drawable.loading_rental_lib).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(LoadImage)
        Glide.with(this).load(R.drawable.way_rental_lib).placeholder(R.drawable.way_rental_lib).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(LoadImage1)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }
}
