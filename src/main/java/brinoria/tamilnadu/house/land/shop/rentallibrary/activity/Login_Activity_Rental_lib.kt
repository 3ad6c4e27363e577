/*
 * Runs a three-step sign-in on a pager that cannot be swiped: mobile number, OTP, then profile.
 * The fragments report back through Call_Register, which checks the network and then either sends
 * the login request, moves between pages or sends the registration. Get_Otp and Register_Profile
 * post form maps through the shared Retrofit service. Their callbacks save the results to shared
 * preferences and pass data to the OTP and profile fragments, which they find by their pager tags.
 * The activity-wide hashMap carries the login response from Get_Otp to the profile page once the
 * OTP is confirmed.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.net.URLDecoder
import java.util.ArrayList
import java.util.HashMap

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.adapter.ViewPagerAdapter_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.ApiServices_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.RetrofitAPI_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.fragment.Mobile_Number_Fragment_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.fragment.Otp_Fragment_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.fragment.Profile_Fragment_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.NonSwipeableViewPager_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.interface_.My_Click_Listener_Rental_lib

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragments call back into this activity as My_Click_Listener_Rental_lib. Every pager move and
 * network call starts here.
 */
class Login_Activity_Rental_lib : AppCompatActivity(), My_Click_Listener_Rental_lib {
    lateinit var view_pager: NonSwipeableViewPager_Rental_lib
    private lateinit var one_crd: CardView
    private lateinit var two_crd: CardView
    private lateinit var three_crd: CardView
    /**
     * Holds the "TYPE" extra from the launching intent. Rental_Dialog compares it with "sale".
     */
    private var type = ""
    /**
     * Holds the OTP from the latest login response. It is passed to the OTP fragment with the
     * mobile number.
     */
    private var OTP = ""
    private val sp = SharedPreference_Rental_Lib()
    lateinit var dialog: Dialog
    private lateinit var ApiService: ApiServices_Rental_Lib

    /**
     * Starts empty and is given to the profile fragment when no earlier OTP success is stored.
     * Get_Otp fills it with the user's fields, and the OTP_SCREEN success branch passes it to
     * Get_Details.
     */
    val hashMap = HashMap<String, String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_rental_lib)
        view_pager = findViewById(R.id.view_pager)
        one_crd = findViewById(R.id.one_crd)
        two_crd = findViewById(R.id.two_crd)
        three_crd = findViewById(R.id.three_crd)

        val extras = intent.extras
        // If there are no extras, the safe call gives null, and null.toString() stores the text
        // "null" instead of throwing.
        type = extras?.get("TYPE").toString()

        ApiService = RetrofitAPI_Rental_Lib.getInstance().getApiService()


        // The pages are added in this order, so the pager positions are 0 for the mobile number, 1
        // for the OTP and 2 for the profile. The indexes in onPageSelected and the page switches
        // rely on this order.
        val adapter = ViewPagerAdapter_Rental_lib(supportFragmentManager)
        adapter.addFragment(Mobile_Number_Fragment_Rental_lib())
        adapter.addFragment(Otp_Fragment_Rental_lib())

        // With a stored OTP success, the profile page is pre-filled from preferences. These four
        // lines assume each stored value is non-null because of the !! operators.
        if (sp.getString(this, "RENTAL_OTP_STATUS") == "SUCCESS") {
            val map = HashMap<String, String>()

            map["name"] = sp.getString(this, "RENTAL_NAME")!!
            map["mobile"] = sp.getString(this, "RENTAL_MOBILE")!!
            map["email"] = sp.getString(this, "RENTAL_EMAIL")!!
            map["address1"] = sp.getString(this, "RENTAL_ADDRESS")!!

            adapter.addFragment(Profile_Fragment_Rental_lib(map))

        } else {
            // Gives the profile page the same map instance that Get_Otp fills later, not a copy.
            adapter.addFragment(Profile_Fragment_Rental_lib(hashMap))
        }

        view_pager.adapter = adapter
        // The page-change listener is only added below, so the starting highlight must be set by
        // hand. When a success is stored, the jump to page 2 also needs its own Change_Tab call.
        Change_Tab(one_crd)
        if (sp.getString(this, "RENTAL_OTP_STATUS") == "SUCCESS") {
            view_pager.currentItem = 2
            Change_Tab(three_crd)
        }
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the card highlight in step with the page. Positions outside 0 to 2 change
            // nothing.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        Change_Tab(one_crd)
                    }
                    1 -> {
                        Change_Tab(two_crd)
                    }
                    2 -> {
                        Change_Tab(three_crd)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })


    }

    /**
     * Screen picks the source fragment, and the "STATUS" entry picks the action. Offline, only a
     * toast appears and the request is dropped.
     */
    override fun Call_Register(Screen: String, Rental_Details: HashMap<String, String>) {

        if (!Helper_Rental_Lib.isNetworkAvailable(this)) {
            Toast.makeText(
                this,
                "இணைய இணைப்பை சரிபார்க்க",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            when (Screen) {
                "MOBILE_SCREEN" -> {
                    // A missing "MOBILE_NUMBER" key becomes the text "null" through toString.
                    Get_Otp(Rental_Details.get("MOBILE_NUMBER").toString())
                }

                "REGISTER_SCREEN" -> {
                    if (Rental_Details.get("STATUS").toString() == "REGISTER") {
                        // The call is queued, and its callback runs later on the main thread. So
                        // Loading_Dialog below sets dialog before any callback reads it, even
                        // though the two calls appear in reverse order.
                        Register_Profile(Rental_Details)
                        Loading_Dialog()
                    }
                }

                "OTP_SCREEN" -> {
                    if (Rental_Details.get("STATUS").toString() == "SUCCESS") {
                        // The page is switched first so that currentItem is 2 when the tag is
                        // built. The tag is "android:switcher:<pager id>:2", which finds the
                        // profile fragment.
                        view_pager.setCurrentItem(2)
                        // tag given by the pager adapter to the fragment of the current page
                        val s1 = "android:switcher:" + R.id.view_pager + ":" + view_pager.currentItem
                        val fragment1 = supportFragmentManager.findFragmentByTag(s1)
                        (fragment1 as Profile_Fragment_Rental_lib).Get_Details(hashMap)
                        // Saves the user_id that Get_Otp put into hashMap. For example, a response
                        // with user_id "17" stores "17".
                        sp.putString(this, "RENTAL_USER_ID", hashMap["user_id"])

                    } else if (Rental_Details.get("STATUS").toString() == "RESEND_OTP") {
                        // Repeats the login request for the same number. This gives a new OTP and
                        // updates the saved fields.
                        Get_Otp(Rental_Details.get("MOBILE_NUMBER").toString())

                    } else if (Rental_Details.get("STATUS").toString() == "EDIT_MOBILE_NUMBER") {
                        view_pager.currentItem = 0

                    }
                }
            }
        }
    }

    /**
     * Shows a full-width transparent dialog with two images. Glide's disk and memory caches are
     * off. The dialog cannot be cancelled by the user, so only the Register_Profile callbacks
     * close it.
     */
    private fun Loading_Dialog() {
        dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.loading_dialog_rental_lib)
        val loading_img = dialog.findViewById<ImageView>(R.id.loading_img)
        val loading_img1 = dialog.findViewById<ImageView>(R.id.loading_img1)
        Glide.with(this)
            .load(R.drawable.loading_rental_lib)
            .placeholder(R.drawable.loading_rental_lib)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(loading_img)
        Glide.with(this)
            .load(R.drawable.way_rental_lib)
            .placeholder(R.drawable.way_rental_lib)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(loading_img1)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Turns the fragment's upper-case keys into the lower-case form fields of the "register"
     * action. "from_app" is read from the manifest metadata.
     */
    private fun Register_Profile(hashMap: HashMap<String, String>) {
        val map = HashMap<String, String>()
        map["action"] = "register"
        map["from_app"] =
            Helper_Rental_Lib.getContentFromMetaData(this, "rental_lib_register_via").toString()
        map["mobile"] = hashMap.get("MOBILE_NUMBER").toString()
        map["email"] = hashMap.get("EMAIL").toString()
        // Name and address are URL-decoded as UTF-8 before sending. For example, "Anna%20Nagar"
        // becomes "Anna Nagar", and "+" also turns into a space.
        map["address"] = URLDecoder.decode(hashMap.get("ADDRESS"), "UTF-8")
        map["name"] = URLDecoder.decode(hashMap.get("NAME"), "UTF-8")

        Log.e("Send_Action_Getreg", map.toString())

        ApiService.Get_List(map).enqueue(object : Callback<ArrayList<HashMap<String, String>>> {
            override fun onResponse(
                call: Call<ArrayList<HashMap<String, String>>>,
                response: Response<ArrayList<HashMap<String, String>>>
            ) {
                // The request counts as successful only with a 2xx response and a non-empty list.
                // Only the first element's "status" and "user_id" are read.
                if (response.isSuccessful && !response.body()!!.isEmpty()) {
                    if (response.body()!![0]["status"] == "success") {
                        sp.putString(
                            this@Login_Activity_Rental_lib,
                            "RENTAL_USER_ID",
                            response.body()!![0]["user_id"].toString()
                        )
                        Toast.makeText(
                            this@Login_Activity_Rental_lib,
                            "தங்களது சுயவிவரம் பதிவு செய்யப்பட்டுவிட்டது.",
                            Toast.LENGTH_SHORT
                        ).show()
                        if (dialog != null) dialog.dismiss()
                        // An empty RENTAL_REGISTRATION means this is the first successful
                        // registration. In that case the DIALOG_SHOW and LIST_REFRESH flags are
                        // set, and marking SUCCESS next stops later registrations from setting
                        // them again.
                        if (sp.getString(this@Login_Activity_Rental_lib,"RENTAL_REGISTRATION").equals("")){
                            sp.putBoolean(this@Login_Activity_Rental_lib,"DIALOG_SHOW", true)
                            sp.putBoolean(this@Login_Activity_Rental_lib,"LIST_REFRESH",true)

                        }
                        sp.putString(this@Login_Activity_Rental_lib,"RENTAL_REGISTRATION","SUCCESS")
                        // Closes the login flow after a successful registration.
                        finish()
                    } else {
                        Toast.makeText(
                            this@Login_Activity_Rental_lib,
                            "மீண்டும் முயற்சிக்கவும்!!",
                            Toast.LENGTH_SHORT
                        ).show()
                        if (dialog != null) dialog.dismiss()
                    }
                } else {
                    Toast.makeText(
                        this@Login_Activity_Rental_lib,
                        "மீண்டும் முயற்சிக்கவும்!!",
                        Toast.LENGTH_SHORT
                    ).show()
                    if (dialog != null) dialog.dismiss()
                }
            }

            // A transport failure only logs the message and closes the dialog. No toast is shown,
            // unlike the response branches above.
            override fun onFailure(
                call: Call<ArrayList<HashMap<String, String>>>,
                t: Throwable
            ) {
                Log.e("TAG", "Got error BDis: " + t.localizedMessage)
                if (dialog != null) dialog.dismiss()
            }
        })
    }

    /**
     * Builds a four-option dialog. The guest option is hidden when type is "sale", and only the
     * home option has a click handler here, which closes the dialog.
     */
    private fun Rental_Dialog() {
        val dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.rent_or_sale_dialog_rental_lib)
        val rental_go_home = dialog.findViewById<RelativeLayout>(R.id.rental_go_home)
        val rental_go_shop = dialog.findViewById<RelativeLayout>(R.id.rental_go_shop)
        val rental_go_land = dialog.findViewById<RelativeLayout>(R.id.rental_go_land)
        val rental_go_guest = dialog.findViewById<RelativeLayout>(R.id.rental_go_guest)

        if (type == "sale") rental_go_guest.visibility = View.GONE

        rental_go_home.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Sends the "login" action for the number. The response's first element decides whether the
     * user is new or returning.
     */
    private fun Get_Otp(mobileNo: String) {

        val map = HashMap<String, String>()
        map["action"] = "login"
        map["mobile"] = mobileNo

        Log.e("Send_Action_GetDist", map.toString())

        ApiService.Get_List(map).enqueue(object : Callback<ArrayList<HashMap<String, String>>> {
            override fun onResponse(
                call: Call<ArrayList<HashMap<String, String>>>,
                response: Response<ArrayList<HashMap<String, String>>>
            ) {
                if (response.isSuccessful && !response.body()!!.isEmpty()) {
                    // A "new" user has blank name, email and address, and the mobile comes from
                    // the typed number. For a returning user, every field comes from the response.
                    // Both branches fill hashMap and preferences with the same keys.
                    if (response.body()!![0]["status"] == "new") {
                        hashMap.put("status", response.body()!![0]["status"].toString())
                        hashMap.put("otp", response.body()!![0]["otp"].toString())
                        hashMap.put("user_id", response.body()!![0]["user_id"].toString())
                        hashMap.put("name", "")
                        hashMap.put("mobile", mobileNo)
                        hashMap.put("email", "")
                        hashMap.put("address1", "")
                        // The OTP is kept both in the field and in preferences before it is passed
                        // to the OTP page below.
                        OTP = response.body()!![0]["otp"].toString()
                        sp.putString(this@Login_Activity_Rental_lib, "RENTAL_OTP", OTP)
                        sp.putString(this@Login_Activity_Rental_lib, "RENTAL_NAME", "")
                        sp.putString(this@Login_Activity_Rental_lib, "RENTAL_MOBILE", mobileNo)
                        sp.putString(this@Login_Activity_Rental_lib, "RENTAL_EMAIL", "")
                        sp.putString(this@Login_Activity_Rental_lib, "RENTAL_ADDRESS", "")
                    } else {
                        hashMap.put("user_id", response.body()!![0]["user_id"].toString())
                        hashMap.put("name", response.body()!![0]["name"].toString())
                        hashMap.put("otp", response.body()!![0]["otp"].toString())
                        hashMap.put("mobile", response.body()!![0]["mobile"].toString())
                        hashMap.put("email", response.body()!![0]["email"].toString())
                        hashMap.put("address1", response.body()!![0]["address1"].toString())
                        hashMap.put("status", response.body()!![0]["status"].toString())
                        OTP = response.body()!![0]["otp"].toString()
                        sp.putString(this@Login_Activity_Rental_lib, "RENTAL_OTP", OTP)
                        sp.putString(
                            this@Login_Activity_Rental_lib,
                            "RENTAL_NAME",
                            response.body()!![0]["name"].toString()
                        )
                        sp.putString(
                            this@Login_Activity_Rental_lib,
                            "RENTAL_MOBILE",
                            response.body()!![0]["mobile"].toString()
                        )
                        sp.putString(
                            this@Login_Activity_Rental_lib,
                            "RENTAL_EMAIL",
                            response.body()!![0]["email"].toString()
                        )
                        sp.putString(
                            this@Login_Activity_Rental_lib,
                            "RENTAL_ADDRESS",
                            response.body()!![0]["address1"].toString()
                        )
                    }
                    // Moves to page 1 first so that the tag built next names the OTP fragment,
                    // which then gets the number and the OTP.
                    view_pager.currentItem = 1
                    val s = "android:switcher:" + R.id.view_pager + ":" + view_pager.currentItem
                    val fragment = supportFragmentManager.findFragmentByTag(s)
                    (fragment as Otp_Fragment_Rental_lib).getOTP(mobileNo, OTP)

                } else {
                    Toast.makeText(
                        this@Login_Activity_Rental_lib,
                        "மீண்டும் முயற்சிக்கவும்!!",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

            // Only logs. The pager stays on the mobile page.
            override fun onFailure(
                call: Call<ArrayList<HashMap<String, String>>>,
                t: Throwable
            ) {
                Log.e("TAG", "Got error BDis: " + t.localizedMessage)
            }
        })
    }


    /**
     * All three cards are reset to the shadow colour first, then the chosen one is coloured. For
     * example, Change_Tab(two_crd) leaves one and three in the shadow colour and two in the
     * indicator colour. Resetting after colouring would wipe out the highlight.
     */
    private fun Change_Tab(setected_crd: CardView) {
        Helper_Rental_Lib.Card_BG_Color(this, one_crd, R.color.drop_shadow_color_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, two_crd, R.color.drop_shadow_color_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, three_crd, R.color.drop_shadow_color_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, setected_crd, R.color.rental_indicator)
    }
}
