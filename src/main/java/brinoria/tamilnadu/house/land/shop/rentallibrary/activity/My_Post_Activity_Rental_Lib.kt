/*
 * Hosts a multi-step form that creates or edits a property listing and uploads it as a multipart
 * request. onCreate reads the listing context from the intent extras. With ID "0" it builds the
 * step pages at once. Otherwise it fetches the saved record, downloads its images into the app's
 * files folder as user_image_N.jpg, and only then builds the pages. The step fragments report back
 * through Call_Register with a screen name and a map carrying STATUS; the activity keeps each
 * step's latest map, moves the pager, or merges the maps and posts them on a worker thread whose
 * result returns to the main thread through a Handler. The shared loading dialog field must be set
 * by Loading_Dialog before any path that dismisses it.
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
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import androidx.webkit.WebSettingsCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.adapter.ViewPagerAdapter_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.ApiServices_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.RetrofitAPI_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.fragment.Post_Step_1_Fragment_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.fragment.Post_Step_2_Fragment_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.fragment.Post_Step_3_Fragment_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.MultipartUtility_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.NonSwipeableViewPager_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.UploadRequestBody
import brinoria.tamilnadu.house.land.shop.rentallibrary.interface_.My_Click_Listener_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.pojo.Edit_Details_Rentals_lib

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class My_Post_Activity_Rental_Lib : AppCompatActivity(), My_Click_Listener_Rental_lib, UploadRequestBody.UploadCallback {
    /**
     * Holds the step pages. Page changes from the fragments happen only through Call_Register
     * setting currentItem.
     */
    lateinit var view_pager: brinoria.tamilnadu.house.land.shop.rentallibrary.helper.NonSwipeableViewPager_Rental_lib
    private var one_crd: CardView? = null
    private var two_crd: CardView? = null
    private var three_crd: CardView? = null
    /**
     * These five values come from the intent extras. A missing extra becomes the text "null",
     * because toString is called on a null value.
     */
    private var  type = ""
    private var  type_id = ""
    private var  title = ""
    private var  edit_id = ""
    private var  posted_by = ""
    private val sp = SharedPreference_Rental_Lib()
    /**
     * Latest map reported by each step. A new report replaces the old map entirely.
     */
    private val Step1_hashMap_List = HashMap<String, String>()
    private val Step2_hashMap_List = HashMap<String, String>()
    private val Step3_hashMap_List = HashMap<String, String>()
    /**
     * Union of the three step maps, built just before a multi-step upload.
     */
    private val Post_hashMap_List = HashMap<String, String>()
    /**
     * Records fetched for editing. It stays an empty list for a new post, and the step fragments
     * receive whichever list is current when they are constructed.
     */
    private var details_hasMap = ArrayList<Edit_Details_Rentals_lib>()
    private lateinit var ApiService: ApiServices_Rental_Lib
    /**
     * Loading dialog shared by the fetch, download and upload paths. Each Loading_Dialog call
     * replaces it, so dismisses always reach the latest one.
     */
    lateinit var dialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_rental_lib)
        view_pager = findViewById(R.id.view_pager)
        one_crd = findViewById(R.id.one_crd)
        two_crd = findViewById(R.id.two_crd)
        three_crd = findViewById(R.id.three_crd)
        // A missing ID therefore reads as "null", which is not "0", so it takes the edit path
        // below.
        type = intent.extras?.get("TYPE").toString()
        type_id = intent.extras?.get("TYPE_ID").toString()
        title = intent.extras?.get("TITLE").toString()
        edit_id = intent.extras?.get("ID").toString()
        posted_by = intent.extras?.get("POSTED_BY").toString()
        ApiService = RetrofitAPI_Rental_Lib.getInstance().getApiService()

        val adapter = ViewPagerAdapter_Rental_lib(supportFragmentManager)
        // Listing context handed to every step fragment.
        val send_hashMap = HashMap<String, String>()
        send_hashMap["type"] = type
        send_hashMap["type_id"] = type_id
        send_hashMap["title"] = title
        send_hashMap["posted_by"] = posted_by
        // Clears this stored flag before any step fragment is created.
        sp!!.putBoolean(this@My_Post_Activity_Rental_Lib, "ISSET", false)
        // "0" marks a new post: the pages are built at once, with nothing to fetch.
        if (edit_id == "0") {
            adapter.addFragment(Post_Step_1_Fragment_Rental_lib(send_hashMap, details_hasMap, this@My_Post_Activity_Rental_Lib))
            one_crd!!.visibility = View.GONE
            two_crd!!.visibility = View.GONE
            three_crd!!.visibility = View.GONE
            // Type "3" gets only the first page and keeps all three indicator cards hidden. Every
            // other type gets three pages and visible cards.
            if (type_id != "3") {
                one_crd!!.visibility = View.VISIBLE
                two_crd!!.visibility = View.VISIBLE
                three_crd!!.visibility = View.VISIBLE
                adapter.addFragment(Post_Step_2_Fragment_Rental_lib(send_hashMap, details_hasMap, this@My_Post_Activity_Rental_Lib))
                adapter.addFragment(Post_Step_3_Fragment_Rental_lib(send_hashMap, details_hasMap, this@My_Post_Activity_Rental_Lib))
            }
            view_pager.adapter = adapter

        } else {
            // Same folder that Post_Rental reads image files from and Delete_IMG clears. It is
            // created before DownloadFile writes into it.
            val rent_path = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/")
            if (!rent_path.exists()) {
                rent_path.mkdirs()
            }
            // The loading dialog stays up until Get_Details either fails or builds the pager.
            Loading_Dialog()
            Get_Details(send_hashMap)
        }
        // A limit of 4 covers all three pages, so their fragments and entered values stay alive
        // while the user moves back and forth.
        view_pager.offscreenPageLimit = 4
        Change_Tab(one_crd!!)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            // Page index 0, 1 and 2 each map to one indicator card. With a single page only index
            // 0 is ever selected.
            override fun onPageSelected(i: Int) {
                if (i == 0) {
                    Change_Tab(one_crd!!)
                } else if (i == 1) {
                    Change_Tab(two_crd!!)
                } else if (i == 2) {
                    Change_Tab(three_crd!!)
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
    }

    /**
     * Receives every fragment report. STATUS selects the action, and the screen name selects which
     * step map to store.
     */
    override fun Call_Register(screen: String, rental_Details: HashMap<String, String>) {
        if (rental_Details["STATUS"].toString() == "EXIT") {
            // This shows the leave confirmation rather than finishing directly.
            onBackPressed()
        } else {
            // The network check runs before any step map is stored. Offline, even a plain page
            // change is refused and the report is discarded.
            if (!Helper_Rental_Lib.isNetworkAvailable(this@My_Post_Activity_Rental_Lib)) {
                Toast.makeText(this@My_Post_Activity_Rental_Lib, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                return
            }
            when (screen) {
                "STEP_1_SCREEN" -> {
                    Step1_hashMap_List.clear()
                    Step1_hashMap_List.putAll(rental_Details)
                    if (rental_Details["STATUS"].toString() == "GO_PAGE_2") {
                        view_pager.currentItem = 1
                    } else if (rental_Details["STATUS"].toString() == "POST_DATA") {
                        Loading_Dialog()
                        // Single-page flow: the step 1 map alone is posted.
                        Post_Rental(rental_Details)
                    }
                }
                "STEP_2_SCREEN" -> {
                    Step2_hashMap_List.clear()
                    Step2_hashMap_List.putAll(rental_Details)
                    if (rental_Details["STATUS"].toString() == "GO_PAGE_3") {
                        view_pager.currentItem = 2
                    } else if (rental_Details["STATUS"].toString() == "GO_PAGE_1") {
                        view_pager.currentItem = 0
                    }
                }
                "STEP_3_SCREEN" -> {
                    Step3_hashMap_List.clear()
                    Step3_hashMap_List.putAll(rental_Details)
                    if (rental_Details["STATUS"].toString() == "GO_PAGE_2") {
                        view_pager.currentItem = 1
                    } else if (rental_Details["STATUS"].toString() == "POST_DATA") {
                        // Merge order matters: a later step overwrites an earlier step's duplicate
                        // keys. For example, STATUS is "GO_PAGE_2" from step 1 and "GO_PAGE_3"
                        // from step 2, but ends as "POST_DATA" from step 3, and that value is sent
                        // as a form field.
                        Post_hashMap_List.clear()
                        Post_hashMap_List.putAll(Step1_hashMap_List)
                        Post_hashMap_List.putAll(Step2_hashMap_List)
                        Post_hashMap_List.putAll(Step3_hashMap_List)
                        Loading_Dialog()
                        Post_Rental(Post_hashMap_List)
                    }
                }
            }
        }
    }

    /**
     * Builds and shows a fresh loading dialog and stores it in the shared field.
     */
    private fun Loading_Dialog() {
        dialog = Dialog(this@My_Post_Activity_Rental_Lib, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.loading_dialog_rental_lib)
        val loading_img = dialog.findViewById<ImageView>(R.id.loading_img)
        val loading_img1 = dialog.findViewById<ImageView>(R.id.loading_img1)
        val loading_txt = dialog.findViewById<TextView>(R.id.loading_txt)
        loading_txt.text = "பதிவு செய்யப்படுகிறது. காத்திருக்கவும் ..."
        // Caching is skipped, so the animated drawables load fresh for each dialog.
        Glide.with(this@My_Post_Activity_Rental_Lib).load(R.drawable.loading_rental_lib).placeholder(R.drawable.loading_rental_lib).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(loading_img!!)
        Glide.with(this@My_Post_Activity_Rental_Lib).load(R.drawable.way_rental_lib).placeholder(R.drawable.way_rental_lib).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(loading_img1!!)
        // The dialog cannot be cancelled, so the user cannot dismiss it while a fetch or upload is
        // still running.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Back never leaves directly. It opens the confirmation dialog, whose OK button finishes the
     * activity.
     */
    override fun onBackPressed() {
        Exit_Dialog(1)
    }

    /**
     * hint 1 asks whether to leave and offers cancel. hint 2 is the notice shown after a
     * successful post, with only an OK button. In both cases OK finishes the activity.
     */
    private fun Exit_Dialog(hint: Int) {
        // This local dialog shadows the loading dialog field, which stays untouched.
        val dialog = Dialog(this@My_Post_Activity_Rental_Lib, R.style.NoobAppTheme_Rental)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.exit_dialog_rental_lib)
        val cancel_crd = dialog.findViewById<CardView>(R.id.cancel_crd)
        val ok_crd = dialog.findViewById<CardView>(R.id.ok_crd)
        val content_view = dialog.findViewById<WebView>(R.id.content_view)
        val btnSet = dialog.findViewById<TextView>(R.id.btnSet)
        if (hint == 2) {
            cancel_crd.visibility = View.GONE
            btnSet.text = "சரி"
        }
        ok_crd.setOnClickListener { v: View? ->
            dialog.dismiss()
            finish()
        }
        cancel_crd.setOnClickListener { v: View? ->
            dialog.dismiss()
        }
        var list_data = ("<!DOCTYPE html>" +
                " <html><head></head>" +
                " <body>" +
                "<center>" +
                "<font color='#EE0000'><b>" + TextUtils.htmlEncode(title) + "</b></font>" +
                "</center>" +
                "<hr>" +
                "<br>இந்த பகுதியிலிருந்து வெளியேற விரும்புகிறீர்களா?" +
                "" +
                "<br><br>" +
                "பதிவிட ஏதேனும் சிரமம் இருப்பின் <a href='tel:9000000000'>9000000000</a> என்ற எண்ணிற்கு தொடர்பு கொள்ளவும்" +
                "</body></html>")
        if (hint == 2) {
            val type_in_tamil = if (type == "rent") "வாடகை" else "விற்பனை"
            list_data = ("<!DOCTYPE html>" +
                    " <html><head></head>" +
                    " <body>" +
                    "<center>" +
                    "<font color='#EE0000'><b>அறிவிப்பு</b></font>" +
                    "</center>" +
                    "<hr>" +
                    "<br>தங்கள் பதிவுக்கு நன்றி!" +
                    "<br><p align=justify style=font-size:13px>தங்கள் சமர்ப்பித்த பதிவானது எங்களது நிறுவனத்தினரால் பரிசீலனை செய்யப்பட்ட பின்பு <b>" + type_in_tamil + " - " + TextUtils.htmlEncode(title) + "</b> பகுதியில் காண்பிக்கப்படும்." +
                    "</p></body></html>")
        }

        // The page is built locally, so it loads from a string with an empty base URL.
        content_view.loadDataWithBaseURL("", list_data, "text/html", "utf-8", null)
        // Consuming long presses keeps the text from being selected.
        content_view.setOnLongClickListener { true }

//        WebView settings
        val settings = content_view.settings
        settings.javaScriptEnabled = true
        //check the dark theme enabled or not, based on the result set night mode
        if (Helper_Rental_Lib.isDarkModeOn(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
                }
            } else {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF)
                }
            } else {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF)
            }
        }

        content_view.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {}

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            //detect and call the click event
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // tel: links open the dialer with the number filled in rather than placing a call.
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                }

                //open other links in custom tabs
                try {
                    Helper_Rental_Lib.custom_tabs(this@My_Post_Activity_Rental_Lib, url)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Uploads the given map on a worker thread and reports the server reply through a main-looper
     * Handler. The caller must have shown the loading dialog first.
     */
    private fun Post_Rental(hashMap: HashMap<String, String>) {
        val handler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // handleMessage already runs on the main looper, so runOnUiThread executes these
                // blocks immediately.
                runOnUiThread {
                    // A failed upload sends a null obj, whose toString is "null". That text is not
                    // empty and lacks "success", so it takes the error branch: toast, then finish.
                    if (msg.obj.toString().isNotEmpty()) {
                        println("result : " + msg.obj)
                        try {
                            // Success is judged only by the reply text containing "success".
                            if (msg.obj.toString().contains("success")) {
                                runOnUiThread(Runnable {
                                    if (dialog != null) {
                                        dialog.dismiss()
                                    }
                                    Exit_Dialog(2)
                                    // Both outcomes set the same two stored flags, DIALOG_SHOW
                                    // false and LIST_REFRESH true.
                                    sp.putBoolean(this@My_Post_Activity_Rental_Lib, "DIALOG_SHOW", false)
                                    sp.putBoolean(this@My_Post_Activity_Rental_Lib, "LIST_REFRESH", true)
                                })
                            } else {
                                runOnUiThread(Runnable {
                                    Toast.makeText(this@My_Post_Activity_Rental_Lib,
                                            "தவறு ஏற்பட்டுள்ளது மீண்டும் முயற்சிக்கவும்",
                                            Toast.LENGTH_SHORT).show()
                                    if (dialog != null) {
                                        dialog.dismiss()
                                    }
                                    // On error the activity closes without the confirmation
                                    // dialog.
                                    this@My_Post_Activity_Rental_Lib.finish()
                                    sp.putBoolean(this@My_Post_Activity_Rental_Lib, "DIALOG_SHOW", false)
                                    sp.putBoolean(this@My_Post_Activity_Rental_Lib, "LIST_REFRESH", true)
                                })
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            println("result : $e")
                        }
                        try {
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        val uploadThread: Thread = object : Thread() {
            override fun run() {
                var result: String? = null
                try {
                    val multipart = MultipartUtility_Rental_Lib(Helper_Rental_Lib.SERVER + "/rental/api/data_v1.php", "UTF-8")
                    // edit_id is sent only when editing an existing record. A new post omits it.
                    if (edit_id != "0") {
                        multipart.addFormField("edit_id", edit_id)
                    }
                    multipart.addFormField("action", "rent_post")
                    multipart.addFormField("rent_sale", type)
                    multipart.addFormField("user_id", sp!!.getString(this@My_Post_Activity_Rental_Lib, "RENTAL_USER_ID"))
                    multipart.addFormField("property[type]", type_id)
                    // Reads the meta-data value stored under this key.
                    multipart.addFormField("from_app", Helper_Rental_Lib.getContentFromMetaData(this@My_Post_Activity_Rental_Lib, "rental_lib_register_via").toString())
                    // Values under keys containing "rental_images" are file names, not form data.
                    // user_image_1.jpg to user_image_6.jpg are attached in slot order, each as a repeated
                    // "rental_images[]" part; any other value under such a key is dropped. All
                    // remaining keys are sent as plain fields.
                    for ((key, value) in hashMap.toSortedMap()) {
                        if (key.contains("rental_images")) {
                            val myphtoe1 = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/user_image_1.jpg")
                            val myphtoe2 = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/user_image_2.jpg")
                            val myphtoe3 = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/user_image_3.jpg")
                            val myphtoe4 = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/user_image_4.jpg")
                            val myphtoe5 = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/user_image_5.jpg")
                            val myphtoe6 = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/user_image_6.jpg")
                            if (value.toString() == "user_image_1.jpg") {
                                multipart.addFilePart("rental_images[]", myphtoe1)
                            }
                            if (value.toString() == "user_image_2.jpg") {
                                multipart.addFilePart("rental_images[]", myphtoe2)
                            }
                            if (value.toString() == "user_image_3.jpg") {
                                multipart.addFilePart("rental_images[]", myphtoe3)
                            }
                            if (value.toString() == "user_image_4.jpg") {
                                multipart.addFilePart("rental_images[]", myphtoe4)
                            }
                            if (value.toString() == "user_image_5.jpg") {
                                multipart.addFilePart("rental_images[]", myphtoe5)
                            }
                            if (value.toString() == "user_image_6.jpg") {
                                multipart.addFilePart("rental_images[]", myphtoe6)
                            }
                        } else {
                            multipart.addFormField(key, value)
                            println("rental_add_data : key : " + key)
                            println("rental_add_data : value : " + value)
                        }
                    }

                    // finish completes the request and returns the reply. An IOException anywhere
                    // above leaves result null.
                    result = multipart.finish().toString()
                    println("result : $result")
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    println("result : $ex")
                }
                println("Update=== $result")
                // A message is always sent, even after a failure, so the handler runs every time.
                val msg = Message()
                msg.obj = result
                handler.sendMessage(msg)
            }
        }

        uploadThread.start()
    }

    /**
     * Fetches the record named by edit_id. If it has images, they are downloaded before the pager
     * is built. local_hasMap is the listing context passed on to the fragments.
     */
    private fun Get_Details(local_hasMap: HashMap<String, String>) {
        val local_hashMap: HashMap<String, String> = HashMap()
        local_hashMap["action"] = "EditSingleRentView"
        local_hashMap["id"] = edit_id
        Log.e("Send_Action_Edit", local_hashMap.toString())
        // Only the first record and its first property are read for images. An empty or
        // unsuccessful response shows a toast and builds no pager; it and a failed request close
        // the loading dialog.
        ApiService.Get_Edit_List(local_hashMap)!!.enqueue(object : Callback<ArrayList<Edit_Details_Rentals_lib>?> {
            override fun onResponse(call: Call<ArrayList<Edit_Details_Rentals_lib>?>, response: Response<ArrayList<Edit_Details_Rentals_lib>?>) {
                // body() is dereferenced only when the response is successful.
                if (response.isSuccessful && !response.body()!!.isEmpty()) {
                    details_hasMap = response.body()!!
                    val property = details_hasMap[0].property[0]
                    val rental_images = property.images
                    if (rental_images.trim { it <= ' ' }.isNotEmpty()) {
                        // Old slot files are removed first because DownloadFile skips any slot
                        // whose file already exists. Leftovers from another listing would
                        // otherwise be reused.
                        Delete_IMG()
                        // The image field is a comma-separated list, and position i goes to slot
                        // i+1. For example, "a.jpg,b.jpg" fills user_image_1.jpg and
                        // user_image_2.jpg.
                        val images_list = rental_images.split(",")
                        DownloadFile(images_list, local_hasMap)
                    } else {
                        SetUP_Viewpager(local_hasMap)
                    }
                } else {
                    Toast.makeText(this@My_Post_Activity_Rental_Lib, "மீண்டும் முயற்ச்சிக்கவும்!!", Toast.LENGTH_SHORT).show()
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            }

            override fun onFailure(call: Call<ArrayList<Edit_Details_Rentals_lib>?>, t: Throwable) {
                Log.e("TAG", "Got error BDis: " + t.localizedMessage)
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        })
    }

    /**
     * Required by UploadRequestBody.UploadCallback. Progress is ignored.
     */
    override fun onProgressUpdate(percentage: Int) {}
    override fun onDestroy() {
        super.onDestroy()
        // Slot files are removed when the activity is destroyed, so the next edit session starts
        // with an empty folder.
        Delete_IMG()
    }

    /**
     * Deletes the six slot files that exist and skips the ones that do not. These are the same six
     * names Post_Rental can attach.
     */
    fun Delete_IMG() {
        val myphtoe1 = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/user_image_1.jpg")
        val myphtoe2 = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/user_image_2.jpg")
        val myphtoe3 = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/user_image_3.jpg")
        val myphtoe4 = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/user_image_4.jpg")
        val myphtoe5 = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/user_image_5.jpg")
        val myphtoe6 = File(this@My_Post_Activity_Rental_Lib.filesDir.path + "/Brinoria/Rental Library/user_image_6.jpg")
        if (myphtoe1.exists()) myphtoe1.delete()
        if (myphtoe2.exists()) myphtoe2.delete()
        if (myphtoe3.exists()) myphtoe3.delete()
        if (myphtoe4.exists()) myphtoe4.delete()
        if (myphtoe5.exists()) myphtoe5.delete()
        if (myphtoe6.exists()) myphtoe6.delete()
    }

    /**
     * Builds the edit pages the same way onCreate builds a new post, but passes the fetched
     * details so the fragments can show saved values. The loading dialog is closed once the
     * adapter is set.
     */
    private fun SetUP_Viewpager(local_hasMap: HashMap<String, String>) {
        val adapter = ViewPagerAdapter_Rental_lib(supportFragmentManager)
        adapter.addFragment(Post_Step_1_Fragment_Rental_lib(local_hasMap, details_hasMap, this@My_Post_Activity_Rental_Lib))
        one_crd!!.visibility = View.GONE
        two_crd!!.visibility = View.GONE
        three_crd!!.visibility = View.GONE
        if (type_id != "3") {
            one_crd!!.visibility = View.VISIBLE
            two_crd!!.visibility = View.VISIBLE
            three_crd!!.visibility = View.VISIBLE
            adapter.addFragment(Post_Step_2_Fragment_Rental_lib(local_hasMap, details_hasMap, this@My_Post_Activity_Rental_Lib))
            adapter.addFragment(Post_Step_3_Fragment_Rental_lib(local_hasMap, details_hasMap, this@My_Post_Activity_Rental_Lib))
        }
        view_pager.adapter = adapter
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Downloads each URL in turn on a worker thread, then builds the pager on the main thread.
     * This happens whether or not every download succeeded.
     */
    private fun DownloadFile(imgUrl: List<String>, local_hasMap: HashMap<String, String>) {
        val handler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                runOnUiThread {
                    try {
                        if (dialog != null && dialog.isShowing) {
                            dialog.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    SetUP_Viewpager(local_hasMap)
                }
            }
        }
        val downloadThread: Thread = object : Thread() {
            override fun run() {
                for (i in imgUrl.indices) {
                    try {
                        // The file name comes from the list position, not from the URL. If the
                        // second of three downloads fails, only slots 1 and 3 hold files.
                        val file = File(this@My_Post_Activity_Rental_Lib.filesDir.toString() + "/Brinoria/Rental Library/" + "user_image_" + (i + 1) + ".jpg")
                        if (!file.exists()) {
                            val url = URL(imgUrl[i])
                            val c = url.openConnection() as HttpURLConnection
                            c.requestMethod = "GET"
                            c.connect()
                            var inputStream: InputStream? = null
                            // Only an HTTP 200 reply is written to disk.
                            if (c.responseCode == HttpURLConnection.HTTP_OK) {
                                inputStream = c.inputStream
                            }
                            // Any other answer leaves the slot without a file.
                            if (inputStream == null) continue
                            val output = FileOutputStream(file)
                            c.contentLength
                            val buffer = ByteArray(1024)
                            var read: Int
                            // Copies the stream in chunks of up to 1024 bytes until read returns 0
                            // or -1.
                            while (inputStream!!.read(buffer).also { read = it } > 0) {
                                output.write(buffer, 0, read)
                            }
                            output.close()
                        }
                    } catch (ex: Exception) {
                        // an image that fails to download is skipped
                    }
                }
                println("Update=== null")
                val msg = Message()
                msg.obj = null
                // An empty message is enough, because the handler only dismisses the dialog and
                // builds the pager.
                handler.sendMessage(msg)
            }
        }
        downloadThread.start()
    }

    /**
     * All three cards are reset to the shadow color first and the selected card is painted last,
     * so exactly one card ends up highlighted.
     */
    private fun Change_Tab(setected_crd: CardView) {
        Helper_Rental_Lib.Card_BG_Color(this, one_crd!!, R.color.drop_shadow_color_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, two_crd!!, R.color.drop_shadow_color_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, three_crd!!, R.color.drop_shadow_color_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, setected_crd, R.color.rental_indicator)
    }

}
