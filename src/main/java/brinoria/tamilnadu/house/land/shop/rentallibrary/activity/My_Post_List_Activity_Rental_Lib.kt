/*
 * Shows the user's own rent or sale posts in a paged list and lets them add, edit, hide,
 * reactivate or delete posts. onCreate reads the rent/sale type, binds the adapter to the shared
 * Common_hashMap_List and calls Get_List, which fetches one page per call. The rental_load cursor
 * and the isLoading flag pace the pages, and they are reset on swipe-to-refresh or when onResume
 * finds the LIST_REFRESH flag. Row actions come back through the Edit_Interface_Rentals_lib
 * callbacks, which lead to a confirmation dialog and then Get_Delete; Get_Delete changes the same
 * list in place. Loading_Dialog must run before a request so that the lateinit dialog field exists
 * when that request's callback dismisses it.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebSettingsCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson

import java.util.Locale

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.adapter.CommonListAdapterRentalLib
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.ApiServices_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.RetrofitAPI_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.interface_.Edit_Interface_Rentals_lib

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class My_Post_List_Activity_Rental_Lib : AppCompatActivity(), Edit_Interface_Rentals_lib {
    /**
     * Set in onCreate from the Retrofit singleton. Its Get_List call serves both the page requests
     * and the status-change requests; only the "action" entry of the map tells them apart.
     */
    private lateinit var ApiService: ApiServices_Rental_Lib
    lateinit var my_rental_list: RecyclerView
    lateinit var no_data_lay: LinearLayout
    /**
     * The current loading dialog. Each Loading_Dialog call replaces it, and the Get_List and
     * Get_Delete callbacks dismiss whichever instance is stored here when they finish.
     */
    lateinit var dialog: Dialog
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds Common_hashMap_List by reference, so every change to that list is followed by
     * notifyDataSetChanged instead of handing over a new list.
     */
    lateinit var Home_Adapter: CommonListAdapterRentalLib

    /**
     * Preference store read and written with the keys RENTAL_REGISTRATION, RENTAL_USER_ID,
     * DIALOG_SHOW and LIST_REFRESH.
     */
    private val sp = SharedPreference_Rental_Lib()
    /**
     * The TYPE extra as a string, compared against "rent" and "sale". If the extra is absent, the
     * null value's toString() gives the text "null", which matches neither.
     */
    var type: String = ""
    private lateinit var add_fab: CardView
    private lateinit var add_crd: CardView
    private lateinit var profile_crd: CardView
    /**
     * One string map per post. Each row's "id" feeds the paging cursor, and Get_Delete replaces or
     * removes rows by index.
     */
    var Common_hashMap_List = ArrayList<HashMap<String, String>>()
    /**
     * Paging cursor sent as last_id. It is 0 for the first page and afterwards holds the id of the
     * last row received.
     */
    var rental_load: Int = 0
    /**
     * Blocks scroll-triggered loads while true. Swipe_refresh and Load_More set it, and it is
     * cleared only when a non-empty page arrives. After an empty or failed page it stays true, so
     * scrolling asks for nothing more until a non-empty page is received.
     */
    var isLoading: Boolean = false
    // The latest list request. A page that arrives after a refresh started a new one is dropped.
    private var listCall: Call<java.util.ArrayList<HashMap<String, String>>>? = null
    lateinit var msg_txt: TextView
    private lateinit var post_title_txt: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var Edit_intent: Intent? = null

    /**
     * Wires the views, the toolbar and the listeners, resolves the type, builds the adapter, then
     * shows the loading dialog and requests the first page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_post_rental_lib)
        add_fab = findViewById(R.id.add_fab)
        add_crd = findViewById(R.id.add_crd)
        val trans_crd = findViewById<CardView>(R.id.trans_crd)
        profile_crd = findViewById(R.id.profile_crd)
        toolbar = findViewById(R.id.toolbar)
        my_rental_list = findViewById(R.id.my_rental_list)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        msg_txt = findViewById(R.id.msg_txt)
        post_title_txt = findViewById(R.id.post_title_txt)
        no_data_lay = findViewById(R.id.no_data_lay)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!
            .setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }


        // The refresh gesture delegates to swipe_refresh, which restarts paging from cursor 0.
        swipeRefreshLayout.setOnRefreshListener(this@My_Post_List_Activity_Rental_Lib::swipe_refresh)

        val extras = intent.extras
        type = extras?.get("TYPE").toString()
        // Only the sale variant changes the heading; every other type keeps the layout's text.
        if (type == "sale") {
            post_title_txt.text = "உங்கள் விற்பனையை பதிவிட"
        }

        ApiService = RetrofitAPI_Rental_Lib.getInstance().getApiService()
        layoutManager = LinearLayoutManager(applicationContext)
        my_rental_list.layoutManager = layoutManager
        my_rental_list.itemAnimator = DefaultItemAnimator()
        // The mode string is the upper-cased type plus "_OWN", for example "rent" gives
        // "RENT_OWN". The activity is passed twice, the second time as the
        // Edit_Interface_Rentals_lib implementer that receives row actions.
        Home_Adapter = CommonListAdapterRentalLib(
            this,
            Common_hashMap_List,
            "${type.uppercase(Locale.getDefault())}_OWN",
            this
        )
        my_rental_list.adapter = Home_Adapter
        // Starting with an empty list and the cursor at 0 means the first response fills the list
        // from the top.
        Common_hashMap_List.clear()
        addScrollerListener()
        // The dialog is created first because the Get_List callbacks read the lateinit dialog
        // field. If it were never set, they would throw when they try to dismiss it.
        Loading_Dialog()
        Get_List()


        // The web screen opens only while a network is available; otherwise a toast is shown and
        // nothing starts.
        trans_crd.setOnClickListener {
            if (!Helper_Rental_Lib.isNetworkAvailable(this@My_Post_List_Activity_Rental_Lib)) {
                Toast.makeText(
                    this@My_Post_List_Activity_Rental_Lib,
                    "இணைய இணைப்பை சரிபார்க்க..",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            val trans_intent =
                Intent(this@My_Post_List_Activity_Rental_Lib, Trans_Webview_rental::class.java)
            startActivity(trans_intent)
        }

        // The add card forwards to add_fab so that both entry points share the same network and
        // registration checks.
        add_crd.setOnClickListener { add_fab.performClick() }

        add_fab.setOnClickListener {
            if (Helper_Rental_Lib.isNetworkAvailable(this@My_Post_List_Activity_Rental_Lib)) {
                // A user registered on this device (RENTAL_REGISTRATION is "SUCCESS") goes to the
                // category picker. Anyone else is sent to the login screen with the current type.
                if (sp.getString(this@My_Post_List_Activity_Rental_Lib, "RENTAL_REGISTRATION") == "SUCCESS") {
                    Rental_Dialog()
                } else {
                    val reg = Intent(this@My_Post_List_Activity_Rental_Lib, Login_Activity_Rental_lib::class.java)
                    reg.putExtra("TYPE", type)
                    startActivity(reg)
                }
            } else {
                Toast.makeText(
                    this@My_Post_List_Activity_Rental_Lib,
                    "இணைய இணைப்பை சரிபார்க்க..",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Opens the login screen with the type and no network check, whether or not the user is
        // registered.
        profile_crd.setOnClickListener {
            val reg = Intent(this@My_Post_List_Activity_Rental_Lib, Login_Activity_Rental_lib::class.java)
            reg.putExtra("TYPE", type)
            startActivity(reg)

        }
    }

    /**
     * Builds an informational dialog whose body is fixed HTML in a WebView. The cancel button is
     * hidden, so OK is the only button, and it closes the dialog and opens the category picker.
     * Tapping outside or pressing back also closes it.
     */
    private fun payAttentionDialog() {
        val dialog = Dialog(this@My_Post_List_Activity_Rental_Lib, R.style.NoobAppTheme_Rental)
        val window: Window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.exit_dialog_rental_lib)
        val cancelCrd: CardView = dialog.findViewById<CardView>(R.id.cancel_crd)!!
        val okCrd: CardView = dialog.findViewById<CardView>(R.id.ok_crd)!!
        val contentView: WebView = dialog.findViewById<WebView>(R.id.content_view)!!
        dialog.findViewById<TextView>(R.id.btnSet)!!.setText("சரி")
        cancelCrd.visibility = View.GONE
        okCrd.setOnClickListener {
            dialog.dismiss()
            Rental_Dialog()
        }
        cancelCrd.setOnClickListener { dialog.dismiss() }
        contentView.loadDataWithBaseURL(
            "",
            "<!DOCTYPE html> <html><head></head> <body><center><font color='#EE0000'><b> வாடகை - விற்பனை </b></font></center><hr><br>ஸ்டார்லைட்டின் <b>வாடகை - விற்பனை</b> பகுதியில் இனிவரும் பதிவுகளுக்கு கட்டணம் செலுத்த வேண்டும். <br><br>தங்கள் பதிவை பதிவிட்டு கட்டணம் செலுத்திய பின்பு எங்களது நிறுவனத்தினரால் பரிசீலனை செய்யப்பட்டு <b>வாடகை - விற்பனை </b> பகுதியில் காண்பிக்கப்படும்.</body></html>",
            "text/html",
            "utf-8", null
        )
        // Consuming the long-click stops the WebView from starting text selection or a context
        // menu on the notice.
        contentView.setOnLongClickListener { true }
        val settings = contentView.settings
        settings.javaScriptEnabled = true
        // Matches the WebView to the app's dark-mode state. On Q and later it first tries
        // algorithmic darkening and falls back to force-dark if that call throws; below Q it uses
        // force-dark directly.
        if (Helper_Rental_Lib.isDarkModeOn(this@My_Post_List_Activity_Rental_Lib)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON);
                }
            } else {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF);
                }
            } else {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF);
            }
        }
        contentView.webViewClient = object : WebViewClient() {
            // Every link is handled here and true is always returned, so the WebView itself never
            // navigates. tel: links open the dialer, and any other URL goes to
            // Helper_Rental_Lib.custom_tabs, whose exceptions are only printed.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL).setData(Uri.parse(url))
                    startActivity(intent)
                    return true
                }
                try {
                    Helper_Rental_Lib.custom_tabs(
                        this@My_Post_List_Activity_Rental_Lib,
                        url
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            // Load errors are ignored, so a failed resource leaves the dialog as it is.
            override fun onReceivedError(
                view: WebView, errorCode: Int, description: String, failingUrl: String
            ) {
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * The swipe spinner is stopped at once because the modal loading dialog shows the progress
     * instead. The list is cleared and the adapter notified before the request, so old rows
     * disappear right away, and isLoading stops the scroll listener from asking for another page
     * during the reload.
     */
    private fun swipe_refresh() {
        swipeRefreshLayout.isRefreshing = false
        isLoading = true
        Common_hashMap_List.clear()
        rental_load = 0
        Home_Adapter.notifyDataSetChanged()
        Loading_Dialog()
        Get_List()
    }

    /**
     * Requests the next page when the final row is completely on screen and no load is pending.
     */
    private fun addScrollerListener() {
        my_rental_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The size check matters on an empty list. There,
                // findLastCompletelyVisibleItemPosition returns -1, which equals size - 1 (0 - 1),
                // and without the check this would trigger a load.
                if (!isLoading && Common_hashMap_List.size > 0) {
                    // Example: with 10 rows, the request fires once index 9 is completely visible,
                    // and it sends last_id set to the id of row 9.
                    if (layoutManager.findLastCompletelyVisibleItemPosition()
                        == Common_hashMap_List.size - 1
                    ) {
                        Load_More()
                    }
                }
            }
        })
    }

    /**
     * When offline, isLoading is left unchanged, so the next scroll to the end tries again after
     * the toast.
     */
    fun Load_More() {
        if (Helper_Rental_Lib.isNetworkAvailable(this@My_Post_List_Activity_Rental_Lib)) {
            isLoading = true
            Get_List()
        } else Toast.makeText(
            this@My_Post_List_Activity_Rental_Lib, "இணைய இணைப்பை சரிபார்க்க..", Toast.LENGTH_SHORT
        ).show()
        // Runs on both branches, right after the request is queued, so it only redraws the current
        // rows.
        Home_Adapter.notifyDataSetChanged()
    }


    /**
     * Category picker that opens the post editor with TYPE, a TYPE_ID of "1" to "4", a Tamil
     * TITLE, ID "0" and an empty POSTED_BY. Each row checks the network first. When offline, a
     * toast appears and the picker stays open; when online, the picker closes after the editor
     * starts.
     */
    private fun Rental_Dialog() {
        val dialog = Dialog(
            this@My_Post_List_Activity_Rental_Lib, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth
        )
        val window: Window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.rent_or_sale_dialog_rental_lib)
        val rental_go_home_lay: RelativeLayout = dialog.findViewById<RelativeLayout>(R.id.rental_go_home)!!
        val rental_go_shop_lay: RelativeLayout = dialog.findViewById<RelativeLayout>(R.id.rental_go_shop)!!
        val rental_go_land_lay: RelativeLayout = dialog.findViewById<RelativeLayout>(R.id.rental_go_land)!!
        val rental_go_guest_lay: RelativeLayout = dialog.findViewById<RelativeLayout>(R.id.rental_go_guest)!!
        // Sale posts cannot use the fourth category, so only TYPE_ID 1 to 3 can be picked for
        // sale.
        if (type == "sale") {
            rental_go_guest_lay.visibility = View.GONE
        }
        rental_go_home_lay.setOnClickListener {
            if (Helper_Rental_Lib.isNetworkAvailable(this@My_Post_List_Activity_Rental_Lib)) {
                val reg = Intent(this@My_Post_List_Activity_Rental_Lib, My_Post_Activity_Rental_Lib::class.java)
                reg.putExtra("TYPE", type)
                reg.putExtra("TYPE_ID", "1")
                reg.putExtra("TITLE", "வீடு / அடுக்குமாடி குடியிருப்பு")
                reg.putExtra("ID", "0")
                reg.putExtra("POSTED_BY", "")
                startActivity(reg)
                dialog.dismiss()
            } else {
                Toast.makeText(
                    this@My_Post_List_Activity_Rental_Lib,
                    "இணைய இணைப்பை சரிபார்க்க..",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        rental_go_shop_lay.setOnClickListener {
            if (Helper_Rental_Lib.isNetworkAvailable(this@My_Post_List_Activity_Rental_Lib)) {
                val reg = Intent(this@My_Post_List_Activity_Rental_Lib, My_Post_Activity_Rental_Lib::class.java)
                reg.putExtra("TYPE", type)
                reg.putExtra("TYPE_ID", "2")
                reg.putExtra("TITLE", "கடை / அலுவலகம்")
                reg.putExtra("ID", "0")
                reg.putExtra("POSTED_BY", "")
                startActivity(reg)
                dialog.dismiss()
            } else {
                Toast.makeText(
                    this@My_Post_List_Activity_Rental_Lib,
                    "இணைய இணைப்பை சரிபார்க்க..",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        rental_go_land_lay.setOnClickListener {
            if (Helper_Rental_Lib.isNetworkAvailable(this@My_Post_List_Activity_Rental_Lib)) {
                val reg = Intent(this@My_Post_List_Activity_Rental_Lib, My_Post_Activity_Rental_Lib::class.java)
                reg.putExtra("TYPE", type)
                reg.putExtra("TYPE_ID", "3")
                reg.putExtra("TITLE", "மனை / காலியிடம்")
                reg.putExtra("ID", "0")
                reg.putExtra("POSTED_BY", "")
                startActivity(reg)
                dialog.dismiss()
            } else {
                Toast.makeText(
                    this@My_Post_List_Activity_Rental_Lib,
                    "இணைய இணைப்பை சரிபார்க்க..",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        rental_go_guest_lay.setOnClickListener {
            if (Helper_Rental_Lib.isNetworkAvailable(this@My_Post_List_Activity_Rental_Lib)) {
                val reg = Intent(this@My_Post_List_Activity_Rental_Lib, My_Post_Activity_Rental_Lib::class.java)
                reg.putExtra("TYPE", type)
                reg.putExtra("TYPE_ID", "4")
                reg.putExtra("TITLE", "பேயிங் கெஸ்ட்")
                reg.putExtra("ID", "0")
                reg.putExtra("POSTED_BY", "")
                startActivity(reg)
                dialog.dismiss()
            } else {
                Toast.makeText(
                    this@My_Post_List_Activity_Rental_Lib,
                    "இணைய இணைப்பை சரிபார்க்க..",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        dialog.show()
    }

    /**
     * Each preference flag is reset to false before it is acted on, so each set flag fires once.
     * LIST_REFRESH repeats the swipe reset without touching isLoading. If it fires right after
     * onCreate, the second Get_List replaces listCall, so only that request's response is applied.
     */
    override fun onResume() {
        super.onResume()
        if (sp.getBoolean(this@My_Post_List_Activity_Rental_Lib, "DIALOG_SHOW")) {
            sp.putBoolean(this@My_Post_List_Activity_Rental_Lib, "DIALOG_SHOW", false)
            Rental_Dialog()
        }
        if (sp.getBoolean(this@My_Post_List_Activity_Rental_Lib, "LIST_REFRESH")) {
            sp.putBoolean(this@My_Post_List_Activity_Rental_Lib, "LIST_REFRESH", false)
            Common_hashMap_List.clear()
            rental_load = 0
            Home_Adapter.notifyDataSetChanged()
            Loading_Dialog()
            Get_List()
        }
    }

    /**
     * Requests one page of the user's posts of the current type, starting after the rental_load
     * cursor.
     */
    private fun Get_List() {
        val mp = HashMap<String, String>()
        mp["action"] = "GetListView"
        mp["get_rent_sale"] = type
        // If the stored user id is the empty string, "0" is sent in its place; otherwise the
        // stored value is sent as it is.
        if ((sp.getString(this@My_Post_List_Activity_Rental_Lib, "RENTAL_USER_ID").toString() == "")) {
            mp["user_id"] = "0";
        } else {
            mp["user_id"] = sp.getString(this@My_Post_List_Activity_Rental_Lib, "RENTAL_USER_ID").toString();
        }
        mp["last_id"] = rental_load.toString()
        Log.e("Send_Action_GetList", mp.toString())
        listCall = ApiService.Get_List(mp)
        listCall!!
            .enqueue(object : Callback<java.util.ArrayList<HashMap<String, String>>> {
                override fun onResponse(
                    call: Call<java.util.ArrayList<HashMap<String, String>>>,
                    response: Response<java.util.ArrayList<HashMap<String, String>>>
                ) {
                    if (call != listCall) return
                    println("==== map input : $mp")
                    println("==== map output : " + Gson().toJson(response.body()))
                    val list = response.body()
                    // Only a successful, non-empty page is appended and clears isLoading. An empty
                    // or failed body leaves the list, the cursor and the flag unchanged.
                    if (response.isSuccessful && list != null && list.isNotEmpty()) {
                        // Example: if the page's last row has id "57", rental_load becomes 57 and
                        // the next request sends last_id 57. A missing or non-numeric id keeps the
                        // previous cursor.
                        Common_hashMap_List.addAll(list)
                        // the next page starts after the id of the last loaded post
                        rental_load = list[list.size - 1]["id"]?.toIntOrNull() ?: rental_load
                        isLoading = false
                        Home_Adapter.notifyDataSetChanged()
                    }

                    // The empty state depends on the whole list, not on this page, so an empty
                    // later page leaves the rows already loaded on screen. When online, the
                    // message text follows the type, and any type other than "rent" gets the sale
                    // wording; when offline, a connection message is shown.
                    if (Common_hashMap_List.isEmpty()) {
                        my_rental_list.visibility = View.GONE
                        no_data_lay.visibility = View.VISIBLE
                        if (Helper_Rental_Lib.isNetworkAvailable(this@My_Post_List_Activity_Rental_Lib)) {
                            if (type == "rent") {
                                msg_txt.text =
                                    "வாடகை விவரங்கள் ஏதும் இல்லை\nகீழே உள்ள Button - ஐ கிளிக் செய்து உங்களுடைய வாடகை விவரங்களை சேர்த்துக்கொள்ளவும்"
                            } else {
                                msg_txt.text =
                                    "விற்பனை விவரங்கள் ஏதும் இல்லை\nகீழே உள்ள Button - ஐ கிளிக் செய்து உங்களுடைய விற்பனை விவரங்களை சேர்த்துக்கொள்ளவும்"
                            }
                        } else {
                            msg_txt.text = "இணைய சேவையை சரிபார்க்கவும்..."
                        }
                    } else {
                        my_rental_list.visibility = View.VISIBLE
                        no_data_lay.visibility = View.GONE
                    }
                    // The loading dialog is dismissed on every outcome of the latest request,
                    // including an empty or unsuccessful one.
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }

                override fun onFailure(
                    call: Call<java.util.ArrayList<HashMap<String, String>>>,
                    t: Throwable
                ) {
                    Log.e("TAG", "Got error BGroup: " + t.localizedMessage)
                    // The error is logged even for a superseded call. Then, only when nothing is
                    // loaded, the list is hidden. The message is replaced only if the device is
                    // offline; otherwise msg_txt keeps its previous text.
                    if (call != listCall) return
                    if (Common_hashMap_List.isEmpty()) {
                        my_rental_list.visibility = View.GONE
                        no_data_lay.visibility = View.VISIBLE
                        if (!Helper_Rental_Lib.isNetworkAvailable(this@My_Post_List_Activity_Rental_Lib)) {
                            msg_txt.text = "இணைய சேவையை சரிபார்க்கவும்..."
                        }
                    }
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            })
    }

    /**
     * Keeps the intent given by the adapter and starts it through sharePermissionFun.
     */
    override fun Call_Edit(intent: Intent) {
        Edit_intent = intent
        sharePermissionFun(intent)
    }

    /**
     * Here the type parameter is a status code and shadows the activity's rent/sale field, both in
     * this method and in Common_DEL_FUN.
     */
    override fun Call_Status_Change(
        id: String,
        position: Int,
        type: String,
        action: String
    ) {
        Common_DEL_FUN(id, position, type, action)
    }

    /**
     * Confirmation dialog for a row action. The text comes from the status code: "0" stops the
     * post, "1" shows it to users, "2" renews it, and anything else deletes it. The action string
     * is passed on to the server without change.
     */
    fun Common_DEL_FUN(id: String, position: Int, type: String, action: String) {
        val dialog = Dialog(
            this@My_Post_List_Activity_Rental_Lib,
            android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth
        )
        val window: Window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.nodata_dialog_rental_lib)
        val textView = dialog.findViewById<TextView>(R.id.btnSet)
        val textView1 = dialog.findViewById<TextView>(R.id.btnok)
        val editText: TextView = dialog.findViewById(R.id.editText1)
        textView.text = "ஆம் "
        textView1.text = "இல்லை"
        val msg = when (type) {
            "0" -> {
                "<font color='#EE0000'><b> இந்த பதிவு சேவையை நிறுத்த வேண்டுமா? </b></font>" + "<br><br>பதிவை நிறுத்திய பின், இந்த பதிவானது பயனாளர்களுக்கு காண்பிக்கப்படாது."
            }

            "1" -> {
                "இந்த பதிவை பயனாளர்களுக்கு காண்பிக்க வேண்டுமா?"
            }

            "2" -> {
                "இந்த பதிவு சேவையை புதுப்பிக்க வேண்டுமா?"
            }

            else -> {
                "<font color='#EE0000'><b> இந்த பதிவை நீக்க வேண்டுமா? </b></font>" + "<br><br>பதிவை நீக்கிய பின், இந்த பதிவானது பயனாளர்களுக்கு காண்பிக்கப்படாது."
            }
        }
        // The one-argument Html.fromHtml is used only below N; from N on, the legacy mode flag
        // gives the same parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            editText.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY))
        } else {
            editText.text = Html.fromHtml(msg)
        }
        // The confirm handler uses a local dialog that shadows the field. Loading_Dialog first
        // stores a new loading dialog in the field, which is the one Get_Delete's callback will
        // dismiss, and then the local confirmation dialog is closed.
        textView.setOnClickListener {
            if (Helper_Rental_Lib.isNetworkAvailable(this@My_Post_List_Activity_Rental_Lib)) {
                Loading_Dialog()
                Get_Delete(id, position, action)
                dialog.dismiss()
            } else Toast.makeText(
                this@My_Post_List_Activity_Rental_Lib,
                "இணைய இணைப்பை சரிபார்க்க",
                Toast.LENGTH_SHORT
            ).show()
        }
        textView1.setOnClickListener {
            dialog.dismiss()
        }
        // Runs on both buttons and on back, redrawing the list whichever way the dialog closes.
        dialog.setOnDismissListener {
            Home_Adapter.notifyDataSetChanged()
        }
        dialog.show()
    }

    /**
     * Sends the status action for one post id. It then changes the row at the position that was
     * captured when the confirmation opened.
     */
    private fun Get_Delete(idd: String, position: Int, action: String) {
        val mp = HashMap<String, String>()
        mp["action"] = action
        mp["id"] = idd
        Log.e("Send_Action_DEL", mp.toString())
        ApiService.Get_List(mp)
            .enqueue(object : Callback<java.util.ArrayList<HashMap<String, String>>> {
                override fun onResponse(
                    call: Call<java.util.ArrayList<HashMap<String, String>>>,
                    response: Response<java.util.ArrayList<HashMap<String, String>>>
                ) {
                    println("==== map output2 : " + Gson().toJson(response.body()))
                    // The first element of the body must report status "success"; its "action"
                    // value then chooses the local change. DeletedPost removes the row,
                    // InActivePost marks it inactive, and any other value marks it active.
                    if (response.isSuccessful && response.body()!!.isNotEmpty() && response.body()!![0]["status"] == "success") {
                        if (response.body()!![0]["action"] == "DeletedPost") {
                            Common_hashMap_List.removeAt(position)
                        } else if (response.body()!![0]["action"] == "InActivePost") {
                            // The row is rebuilt from a fixed key set with post_status replaced.
                            // Keys outside this set are dropped, and a key missing from the old
                            // row becomes the text "null", because toString on a null map value
                            // returns "null".
                            val item = HashMap<String, String>()
                            item["DialNumber"] = Common_hashMap_List[position]["DialNumber"].toString()
                            item["id"] = Common_hashMap_List[position]["id"].toString()
                            item["posted_by"] = Common_hashMap_List[position]["posted_by"].toString()
                            item["type"] = Common_hashMap_List[position]["type"].toString()
                            item["rand"] = Common_hashMap_List[position]["rand"].toString()
                            item["district"] = Common_hashMap_List[position]["district"].toString()
                            item["taluk"] = Common_hashMap_List[position]["taluk"].toString()
                            item["place"] = Common_hashMap_List[position]["place"].toString()
                            item["cdate"] = Common_hashMap_List[position]["cdate"].toString()
                            item["rent"] = Common_hashMap_List[position]["rent"].toString()
                            item["deposit"] = Common_hashMap_List[position]["deposit"].toString()
                            item["address1"] = Common_hashMap_List[position]["address1"].toString()
                            item["address2"] = Common_hashMap_List[position]["address2"].toString()
                            item["images"] = Common_hashMap_List[position]["images"].toString()
                            item["roof_type"] = Common_hashMap_List[position]["roof_type"].toString()
                            item["available_for"] = Common_hashMap_List[position]["available_for"].toString()
                            item["bedroom"] = Common_hashMap_List[position]["bedroom"].toString()
                            item["hall"] = Common_hashMap_List[position]["hall"].toString()
                            item["kitchen"] = Common_hashMap_List[position]["kitchen"].toString()
                            item["facing"] = Common_hashMap_List[position]["facing"].toString()
                            item["is_active"] = Common_hashMap_List[position]["is_active"].toString()
                            item["post_status"] = "inactive"
                            item["paystatus"] = Common_hashMap_List[position]["paystatus"].toString()
                            item["type_id"] = Common_hashMap_List[position]["type_id"].toString()
                            item["status"] = Common_hashMap_List[position]["status"].toString()
                            item["bedrooms"] = Common_hashMap_List[position]["bedrooms"].toString()
                            item["payurl"] = Common_hashMap_List[position]["payurl"].toString()

                            Common_hashMap_List.removeAt(position)
                            Common_hashMap_List.add(position, item)
                        } else {
                            // Same rebuild as the inactive branch, but post_status is set to
                            // "active". The row keeps its index, so its place in the list does not
                            // change.
                            val item = HashMap<String, String>()
                            item["DialNumber"] = Common_hashMap_List[position]["DialNumber"].toString()
                            item["id"] = Common_hashMap_List[position]["id"].toString()
                            item["posted_by"] = Common_hashMap_List[position]["posted_by"].toString()
                            item["type"] = Common_hashMap_List[position]["type"].toString()
                            item["rand"] = Common_hashMap_List[position]["rand"].toString()
                            item["district"] = Common_hashMap_List[position]["district"].toString()
                            item["taluk"] = Common_hashMap_List[position]["taluk"].toString()
                            item["place"] = Common_hashMap_List[position]["place"].toString()
                            item["cdate"] = Common_hashMap_List[position]["cdate"].toString()
                            item["rent"] = Common_hashMap_List[position]["rent"].toString()
                            item["deposit"] = Common_hashMap_List[position]["deposit"].toString()
                            item["address1"] = Common_hashMap_List[position]["address1"].toString()
                            item["address2"] = Common_hashMap_List[position]["address2"].toString()
                            item["images"] = Common_hashMap_List[position]["images"].toString()
                            item["roof_type"] = Common_hashMap_List[position]["roof_type"].toString()
                            item["available_for"] = Common_hashMap_List[position]["available_for"].toString()
                            item["bedroom"] = Common_hashMap_List[position]["bedroom"].toString()
                            item["hall"] = Common_hashMap_List[position]["hall"].toString()
                            item["kitchen"] = Common_hashMap_List[position]["kitchen"].toString()
                            item["facing"] = Common_hashMap_List[position]["facing"].toString()
                            item["is_active"] = Common_hashMap_List[position]["is_active"].toString()
                            item["post_status"] = "active"
                            item["paystatus"] = Common_hashMap_List[position]["paystatus"].toString()
                            item["type_id"] = Common_hashMap_List[position]["type_id"].toString()
                            item["status"] = Common_hashMap_List[position]["status"].toString()
                            item["bedrooms"] = Common_hashMap_List[position]["bedrooms"].toString()
                            item["payurl"] = Common_hashMap_List[position]["payurl"].toString()

                            Common_hashMap_List.removeAt(position)
                            Common_hashMap_List.add(position, item)
                        }
                        Home_Adapter.notifyDataSetChanged()
                    }

                    // Here type is the activity's rent/sale field, since this method has no
                    // parameter of that name. An empty list after a delete shows the same
                    // empty-state text as Get_List.
                    if (Common_hashMap_List.isEmpty()) {
                        my_rental_list.visibility = View.GONE
                        no_data_lay.visibility = View.VISIBLE
                        if (Helper_Rental_Lib.isNetworkAvailable(this@My_Post_List_Activity_Rental_Lib)) {
                            if (type == "rent") {
                                msg_txt.text =
                                    "வாடகை விவரங்கள் ஏதும் இல்லை\nகீழே உள்ள Button - ஐ கிளிக் செய்து உங்களுடைய வாடகை விவரங்களை சேர்த்துக்கொள்ளவும்"
                            } else {
                                msg_txt.text =
                                    "விற்பனை விவரங்கள் ஏதும் இல்லை\nகீழே உள்ள Button - ஐ கிளிக் செய்து உங்களுடைய விற்பனை விவரங்களை சேர்த்துக்கொள்ளவும்"
                            }
                        } else {
                            msg_txt.text = "இணைய சேவையை சரிபார்க்கவும்..."
                        }
                    } else {
                        my_rental_list.visibility = View.VISIBLE
                        no_data_lay.visibility = View.GONE
                    }
                    // Refers to the field, so this dismisses the loading dialog created just
                    // before the request in Common_DEL_FUN.
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }

                override fun onFailure(
                    call: Call<java.util.ArrayList<HashMap<String, String>>>,
                    t: Throwable
                ) {
                    Log.e("TAG", "Got error BGroup: " + t.localizedMessage)
                    // On failure the row is left unchanged, and only an already empty list
                    // switches to the empty-state view.
                    if (Common_hashMap_List.isEmpty()) {
                        my_rental_list.visibility = View.GONE
                        no_data_lay.visibility = View.VISIBLE
                        if (!Helper_Rental_Lib.isNetworkAvailable(this@My_Post_List_Activity_Rental_Lib)) {
                            msg_txt.text = "இணைய சேவையை சரிபார்க்கவும்..."
                        }
                    }
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            })
    }

    /**
     * Creates a fresh loading dialog, stores it in the dialog field and shows it. It cannot be
     * cancelled by touch or back, so it stays open until a request callback dismisses it. Both
     * animations load with disk and memory caching turned off.
     */
    private fun Loading_Dialog() {
        dialog = Dialog(
            this@My_Post_List_Activity_Rental_Lib, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth
        )
        val window: Window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.loading_dialog_rental_lib)
        val loading_img: ImageView = dialog.findViewById<ImageView>(R.id.loading_img)!!
        val loading_img1: ImageView = dialog.findViewById<ImageView>(R.id.loading_img1)!!
        dialog.findViewById<TextView>(R.id.loading_txt)!!.setText("ஏற்றுகிறது. காத்திருக்கவும் ...")
        Glide.with(this@My_Post_List_Activity_Rental_Lib)
            .load(R.drawable.loading_rental_lib).placeholder(R.drawable.loading_rental_lib)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true).into(loading_img)
        Glide.with(this@My_Post_List_Activity_Rental_Lib)
            .load(R.drawable.way_rental_lib).placeholder(R.drawable.way_rental_lib)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true).into(loading_img1)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Only starts the given intent.
     */
    private fun sharePermissionFun(intent: Intent) {
        startActivity(intent)
    }
}
