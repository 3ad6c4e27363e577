/*
 * Runs the app's home screen. onCreate binds the navigation drawer and its cards, shows an info
 * dialog while a stored counter reads 0, and starts background work: a token upload through
 * gcmpost_update1, an install-referrer lookup, and an immediate in-app update check. The rent and
 * sale entries go through Common_Intent to Sub_Activity_Rental_Lib, and tagged views are routed by
 * click_fun. The back key works in two steps: the first press only arms back_flag, and later
 * presses run ratefun, whose rate and feedback dialogs end in finish(). Shared state lives in
 * SharedPreference keys such as referrerCheck, ratecheckval and the screen metrics written by
 * smallestWidth.
 */
package brinoria.tamilnadu.house.land.shop.rent

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

import java.io.IOException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

import kotlin.math.min

import brinoria.tamilnadu.house.land.shop.rent.fcm.ServerUtilities
import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.Sub_Activity_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements InstallReferrerStateListener so the referrer client started in onCreate reports back
 * to onInstallReferrerSetupFinished and onInstallReferrerServiceDisconnected on this activity.
 */
class Main_Rental : AppCompatActivity(), InstallReferrerStateListener {

    companion object {

        @JvmField
        var url = Helper_Rental_Lib.SERVER + "/rental/api/data.php"
    }

    private var mDrawerLayout: DrawerLayout? = null
    var mDrawerToggle: ActionBarDrawerToggle? = null
    var mToolbar: Toolbar? = null
    var tit_txt: ImageView? = null
    var home: CardView? = null
    var share: CardView? = null
    var rate: CardView? = null
    var other_apps: CardView? = null
    var feedback: CardView? = null
    var privacy: CardView? = null
    var v_code: TextView? = null
    var v_name: TextView? = null
    var sharedPreference = SharedPreference()
    /**
     * Counts back presses made while the drawer is closed. At 0 the next press only shows the exit
     * hint; at any other value the press goes to ratefun.
     */
    var back_flag = 0
    /**
     * Set to 1 once the user takes a first-step button in the rate flow. The two rate dialogs
     * finish the activity on dismiss only while this is still 0, so a button that moves on to the
     * next dialog does not close the screen.
     */
    var feedcheck = 0

    private var mRegistrationBroadcastReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rental_main)
        mDrawerLayout = findViewById(R.id.drawer_layout)
        mToolbar = findViewById(R.id.app_bar)
        tit_txt = findViewById(R.id.tit_txt)
        home = findViewById(R.id.home)
        share = findViewById(R.id.share)
        rate = findViewById(R.id.rate)
        other_apps = findViewById(R.id.other_apps)
        feedback = findViewById(R.id.feedback)
        privacy = findViewById(R.id.privacy)
        v_name = findViewById(R.id.v_name)
        v_code = findViewById(R.id.v_code)

        // The toolbar has to be the support action bar before the drawer toggle is built against
        // it. syncState then matches the toggle icon to the drawer's current open state.
        setSupportActionBar(mToolbar)
        v_name!!.text = "" + Utils.versionname_get(this)
        v_code!!.text = "" + Utils.versioncode_get(this)
        mDrawerToggle = ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
            R.string.drawer_open, R.string.drawer_close)

        mDrawerLayout!!.addDrawerListener(mDrawerToggle!!)
        mDrawerToggle!!.syncState()

        // Home is the current screen, so this only closes the drawer.
        home!!.setOnClickListener { mDrawerLayout!!.closeDrawer(Gravity.START) }

        // Sends a plain-text share through the system chooser, so the user picks the target app.
        // The drawer is closed first so it is not still open when the user returns.
        share!!.setOnClickListener {
            mDrawerLayout!!.closeDrawer(Gravity.START)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "Acme Homes")
            intent.putExtra(Intent.EXTRA_TEXT, "உங்களது வீடு, இடம் மற்றும் கடைகள் வாடகைக்கு விடவும், விற்கவும் கீழ் உள்ள லிங்க்-ஐ கிளிக் செய்து Acme Homes செயலியை தரவிறக்கம் செய்யுங்கள். \n \n http://link.example/rentals")
            startActivity(Intent.createChooser(intent, "Share via"))

        }

        // Opens the store page over https using this app's own package name. For example, a
        // package a.b gives ...details?id=a.b.
        rate!!.setOnClickListener {
            mDrawerLayout!!.closeDrawer(Gravity.START)

            val packageName = packageName

            println("PackageName :$packageName")


            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))

        }

        other_apps!!.setOnClickListener {
            mDrawerLayout!!.closeDrawer(Gravity.START)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("https://play.google.com/store/apps/developer?id=Brinoria")
            startActivity(i)
        }
        feedback!!.setOnClickListener {
            mDrawerLayout!!.closeDrawer(Gravity.START)
            send_feed()
        }
        // Opens Main_policy only when a network is available; otherwise it shows a centered Tamil
        // toast and stays on this screen.
        privacy!!.setOnClickListener {
            mDrawerLayout!!.closeDrawer(Gravity.START)
            if (Utils.isNetworkAvailable(this@Main_Rental)) {
                val i = Intent(this@Main_Rental, Main_policy::class.java)
                startActivity(i)
            } else {
                Utils.toast_center(this@Main_Rental,
                    "இணையதள சேவையை சரிபார்க்கவும் ")
            }
        }

        // The info dialog appears only while rent_show_infoo reads 0. Its single button just
        // dismisses it.
        if(sharedPreference.getInt(this@Main_Rental,"rent_show_infoo") == 0)
        {
            val dia = Dialog(this@Main_Rental,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
            dia.setContentView(R.layout.info_dia)
            val send = dia.findViewById<AppCompatButton>(R.id.btnSend)
            val textt = dia.findViewById<AppCompatTextView>(R.id.textt)

            val textView1 = dia.findViewById<AppCompatTextView>(R.id.textView1)
            val cancel_card = dia.findViewById<CardView>(R.id.cancel_card)
            val ok_card = dia.findViewById<CardView>(R.id.ok_card)
            // The two cards and the title strip take the color from Utils.get_color, so the dialog
            // matches the rest of the app.
            cancel_card.setCardBackgroundColor(Utils.get_color(this@Main_Rental))
            ok_card.setCardBackgroundColor(Utils.get_color(this@Main_Rental))
            textView1.setBackgroundColor(Utils.get_color(this@Main_Rental))

            textt.text = "அன்பான பயனாளர்களே!\n" +
                    "இங்கே உங்களுக்கு காண்பிக்கப்படும் வாடகை மற்றும் விற்பனை விவரங்களானது மற்ற பயனாளர்களால் பதிவு செய்தவையாகும். வீட்டின் தரத்தையும் மற்ற விவரங்களையும் நீங்கள் பயனாளரின் தொலைபேசிக்கு தொடர்பு கொண்டோ அல்லது நேரில் சென்றோ உறுதி செய்துகொள்ளவும்."

            send.setOnClickListener { dia.dismiss() }
            // Skips showing while the activity is finishing, so the dialog is not attached to a
            // window that is going away.
            if (!isFinishing) {
                dia.show()
            }

            // Stores under rent_show_infoo the value read from rent_show_infooc plus one. Later
            // launches skip this block once the stored value is nonzero.
            sharedPreference.putInt(this@Main_Rental,"rent_show_infoo",sharedPreference.getInt(this@Main_Rental,"rent_show_infooc") + 1)
            // First start: the push switch read by MyFirebaseMessagingService is on until turned off.
            sharedPreference.putBoolean(this@Main_Rental, "notiS_onoff", true)
        }

        // The token is re-uploaded only while the flag keyed by isvalid plus the current version
        // code reads 0, and only when a non-empty token is stored. For example, at version code 12
        // the key is isvalid12, so each version has its own flag.
        if (sharedPreference.getInt(this@Main_Rental,
                "isvalid" + Utils.versioncode_get(this@Main_Rental)) == 0) {
            if (sharedPreference.getString(this@Main_Rental,
                    "token").length > 0) {
                gcmpost_update1().execute(sharedPreference.getString(this@Main_Rental,
                    "token"))
            }
        }
        smallestWidth()
        // referrerCheck stays 0 until a lookup gets an OK response. Until then, every onCreate
        // builds a new client and connects again.
        if (sharedPreference.getInt(this@Main_Rental, "referrerCheck") == 0) {
            mReferrerClient = InstallReferrerClient.newBuilder(this).build()
            mReferrerClient!!.startConnection(this)
        }
        // Has to be assigned here because onPause dereferences it with !!; leaving it null would
        // throw when the activity pauses.
        mRegistrationBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
            }
        }


        val rent_home = findViewById<TextView>(R.id.rent_home)
        rent_home.setOnClickListener {
            // The rent entry passes its Tamil title, type rent and type id 1. The sale entry below
            // passes type sale and id 2.
            Common_Intent("வாடகை", "rent", "1")
        }

        val sale_home = findViewById<TextView>(R.id.sale_home)
        sale_home.setOnClickListener {
            Common_Intent("விற்பனை", "sale", "2")
        }

        // Asks the store's update service for update info. On success, if an update is available
        // and immediate updates are allowed, it starts the full-screen update flow with this
        // activity and request code 1.
        val mAppUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = mAppUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            // Start an immediate in-app update when the store offers one
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                    AppUpdateType.IMMEDIATE, this, 1)
            }
        }

    }

    /**
     * Checks connectivity with the library helper and returns early with a toast when offline.
     * Otherwise the three strings travel unchanged as the TITLE, TYPE and TYPE_ID extras.
     */
    fun Common_Intent(Title: String, Type: String, Type_Id: String) {
        if (!Helper_Rental_Lib.isNetworkAvailable(this)) {
            Toast.makeText(this, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, Sub_Activity_Rental_Lib::class.java)
        intent.putExtra("TITLE", Title)
        intent.putExtra("TYPE", Type)
        intent.putExtra("TYPE_ID", Type_Id)

        startActivity(intent)
    }

    /**
     * Builds a pulsing shrink around the view's centre, since both pivots are 0.5 relative to the
     * view. Scale goes from 0.9 to 0.83 on both axes over 700 ms, then REVERSE plays it back to
     * 0.9. It repeats with no limit until the animation is cancelled or cleared.
     */
    fun zoomAnim(): Animation {
        val growAnimation: Animation = ScaleAnimation(
            0.9f,
            0.83f,
            0.9f,
            0.83f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )


        growAnimation.interpolator = AccelerateDecelerateInterpolator()
        growAnimation.duration = 700
        growAnimation.repeatCount = Animation.INFINITE
        growAnimation.repeatMode = Animation.REVERSE

        return growAnimation

    }

    /**
     * Dispatches on the view's tag compared as a string. Tags 201 to 204 store 1 to 4 under
     * rentt_types and then call commen_intent. Tags rental and sale store that word under
     * user_type and open MainActivity. Any other tag does nothing.
     */
    fun click_fun(v: View) {
        if (v.tag.toString() == "201") {
            sharedPreference.putString(this@Main_Rental, "rentt_types", "1")
            commen_intent()
        } else if (v.tag.toString() == "202") {
            sharedPreference.putString(this@Main_Rental, "rentt_types", "2")
            commen_intent()
        } else if (v.tag.toString() == "203") {
            sharedPreference.putString(this@Main_Rental, "rentt_types", "3")
            commen_intent()
        } else if (v.tag.toString() == "204") {
            sharedPreference.putString(this@Main_Rental, "rentt_types", "4")
            commen_intent()
        } else if (v.tag.toString() == "rental") {
            sharedPreference.putString(this@Main_Rental, "user_type", "rental")
            startActivity(Intent(this@Main_Rental, MainActivity::class.java))
        } else if (v.tag.toString() == "sale") {
            sharedPreference.putString(this@Main_Rental, "user_type", "sale")
            startActivity(Intent(this@Main_Rental, MainActivity::class.java))
        }
    }

    fun commen_intent() {
        if (!Utils.isNetworkAvailable(this@Main_Rental)) {
            Utils.toast_center(this@Main_Rental,
                "இணையதள சேவையை சரிபார்க்கவும் ")
        }
    }

    /**
     * Back closes the drawer when it is open. Otherwise the first press sets back_flag to 1 and
     * shows a hint, and later presses call ratefun. back_flag is not reset in this class, so after
     * the first hint every back press with the drawer closed goes to ratefun. Returning true
     * consumes the key in every branch, so the default back handling does not run from here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout!!.isDrawerOpen(Gravity.START)) {
                mDrawerLayout!!.closeDrawer(Gravity.START)
            } else {
                if (back_flag == 0) {
                    back_flag = back_flag + 1
                    Utils.toast_center(this, "Press one more time to exit")
                } else {
                    ratefun()
                }
            }

            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds three dialogs up front and chains them. rate_dialog asks first. The button with id
     * button1 (rate_button2) goes straight to feedback, and the one with id button2 (rate_button1)
     * opens rate_dialog1, which offers the store page or feedback. Both first-step buttons store
     * ratecheckval as 1. When Utils.rate_check returns false, no dialog is shown and the activity
     * finishes at once.
     */
    fun ratefun() {
        val rate_dialog1: Dialog
        val rate_dialog: Dialog
        val feeds_dialog: Dialog
        val rate_button1: Button
        val rate_button2: Button
        val btnSend: AppCompatButton
        rate_dialog = Dialog(this@Main_Rental,
            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
        rate_dialog.setContentView(R.layout.rate)
        // An outside tap can't dismiss this dialog, so only a button or the back key closes it,
        // and with it possibly the activity through the dismiss listener.
        rate_dialog.setCanceledOnTouchOutside(false)
        rate_button1 = rate_dialog.findViewById(R.id.button2)
        rate_button2 = rate_dialog.findViewById(R.id.button1)
        rate_dialog1 = Dialog(this@Main_Rental,
            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
        rate_dialog1.setContentView(R.layout.rate1)
        rate_dialog1.setCanceledOnTouchOutside(false)
        val rate_button11 = rate_dialog1.findViewById<Button>(R.id.button2)
        val rate_button22 = rate_dialog1.findViewById<Button>(R.id.button1)
        feeds_dialog = Dialog(this@Main_Rental,
            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
        feeds_dialog.setContentView(R.layout.send_feedback)
        btnSend = feeds_dialog.findViewById(R.id.btnSend)
        val editText = feeds_dialog.findViewById<EditText>(R.id.editText1)
        val mail_txt = feeds_dialog.findViewById<EditText>(R.id.mail_txt)


        val polcy_txt = feeds_dialog.findViewById<AppCompatTextView>(R.id.polcy_txt)

        polcy_txt.setOnClickListener {

            if (Utils.isNetworkAvailable(this@Main_Rental)) {
                val i = Intent(this@Main_Rental, Main_policy::class.java)
                startActivity(i)
            } else {
                Utils.toast_center(this@Main_Rental,
                    "இணையதள சேவையை சரிபார்க்கவும் ")
            }

        }

        // Focus starts on the email field rather than on the feedback text.
        mail_txt.requestFocus()

        // Marks the feedback field with an error whenever it becomes empty. On versions before
        // Lollipop the field also takes focus; from Lollipop on, the error is set again with a
        // drawable from R.color.red as its icon.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().length == 0 && editText.text.toString()
                        .trim { it <= ' ' }.length == 0) {
                    editText.error = "கருத்துக்களை பதிவிடவும்"
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) editText.requestFocus()
                    else editText.setError("கருத்துக்களை பதிவிடவும்", editText.context.getDrawable(R.color.red))
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (s.toString().length == 0) {
                    editText.error = "கருத்துக்களை பதிவிடவும்"
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) editText.requestFocus()
                    else editText.setError("கருத்துக்களை பதிவிடவும்", editText.context.getDrawable(R.color.red))
                }
            }
        })

        // Empty feedback only shows a toast and keeps the dialog open. Otherwise the keyboard is
        // hidden and, when online, send_feedback runs on a plain thread, because it does network
        // I/O that Android does not allow on the main thread. The thanks toast and the dismiss run
        // right after start(), while the post continues in the background.
        btnSend.setOnClickListener {
            if (editText.text.toString().length == 0) {
                Utils.toast_center(this@Main_Rental, "கருத்துகளை பதிவிடவும்")
            } else {

                val imm =
                    this@Main_Rental.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editText.windowToken, 0)

                if (Utils.isNetworkAvailable(this@Main_Rental)) {
                    val handler: Handler = object : Handler(Looper.getMainLooper()) {
                        override fun handleMessage(msg: Message) {}
                    }
                    object : Thread() {
                        override fun run() {
                            send_feedback(editText.text.toString(), mail_txt.text.toString())
                            handler.sendEmptyMessage(0)
                        }
                    }.start()
                    Utils.toast_center(this@Main_Rental, "கருத்துக்கள் அனுப்பப்பட்டது. நன்றி!!!")
                    feeds_dialog.dismiss()
                } else {
                    Utils.toast_center(this@Main_Rental, "இணையதள சேவையை சரிபார்க்கவும் ")
                }
            }
        }
        // Opens the store through the market scheme. Any exception, such as no app handling that
        // scheme, is caught so the dialog is still dismissed.
        rate_button11.setOnClickListener {
            try {
                val packageName = packageName
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")))
            } catch (e: Exception) {
                println()
            }
            rate_dialog1.dismiss()
        }
        // Sets feedcheck before dismissing, so rate_dialog1's dismiss listener leaves the activity
        // open while feedback is shown.
        rate_button22.setOnClickListener {
            feedcheck = 1
            feeds_dialog.show()
            rate_dialog1.dismiss()
        }
        // Order matters here: feedcheck is set before the dismiss so rate_dialog's listener does
        // not finish the activity, and rate_dialog1 is shown afterwards.
        rate_button1.setOnClickListener {
            feedcheck = 1
            sharedPreference.putInt(applicationContext, "ratecheckval", 1)
            rate_dialog.dismiss()
            rate_dialog1.show()
        }
        rate_button2.setOnClickListener {
            sharedPreference.putInt(applicationContext, "ratecheckval", 1)
            feedcheck = 1
            rate_dialog.dismiss()
            feeds_dialog.show()
        }
        rate_dialog1.setOnDismissListener {
            if (feedcheck == 0) finish()
        }
        rate_dialog.setOnDismissListener { if (feedcheck == 0) finish() }
        // Both branches finish, so closing the feedback dialog in any way ends the screen.
        feeds_dialog.setOnDismissListener {
            if (feedcheck == 1) finish()
            else finish()
        }
        if (Utils.rate_check(this@Main_Rental)) {
            rate_dialog.show()
        } else {
            finish()
        }
    }

    /**
     * Shows the same feedback dialog as ratefun, opened from the drawer. It can't be closed by an
     * outside tap and has no dismiss listener, so closing it leaves the activity running.
     */
    fun send_feed() {
        val feeds_dialog: Dialog
        val btnSend: AppCompatButton
        feeds_dialog = Dialog(this@Main_Rental,
            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
        feeds_dialog.setContentView(R.layout.send_feedback)
        feeds_dialog.setCanceledOnTouchOutside(false)
        btnSend = feeds_dialog.findViewById(R.id.btnSend)
        val editText = feeds_dialog.findViewById<EditText>(R.id.editText1)
        val mail_txt = feeds_dialog.findViewById<EditText>(R.id.mail_txt)


        val polcy_txt = feeds_dialog.findViewById<AppCompatTextView>(R.id.polcy_txt)

        polcy_txt.setOnClickListener {

            if (Utils.isNetworkAvailable(this@Main_Rental)) {
                val i = Intent(this@Main_Rental, Main_policy::class.java)
                startActivity(i)
            } else {
                Utils.toast_center(this@Main_Rental,
                    "இணையதள சேவையை சரிபார்க்கவும் ")
            }

        }

        mail_txt.requestFocus()

        // Same send path as in ratefun: an empty text only shows a toast; otherwise the post runs
        // on a worker thread, and the dialog closes right after the thread starts.
        btnSend.setOnClickListener {
            if (editText.text.toString().length == 0) {
                Utils.toast_center(this@Main_Rental, "கருத்துகளை பதிவிடவும்")
            } else {

                val imm =
                    this@Main_Rental.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editText.windowToken, 0)

                if (Utils.isNetworkAvailable(this@Main_Rental)) {
                    val handler: Handler = object : Handler(Looper.getMainLooper()) {
                        override fun handleMessage(msg: Message) {}
                    }
                    object : Thread() {
                        override fun run() {
                            send_feedback(editText.text.toString(), mail_txt.text.toString())
                            handler.sendEmptyMessage(0)
                        }
                    }.start()
                    Utils.toast_center(this@Main_Rental, "கருத்துக்கள் அனுப்பப்பட்டது. நன்றி!!!")
                    feeds_dialog.dismiss()
                } else {
                    Utils.toast_center(this@Main_Rental, "இணையதள சேவையை சரிபார்க்கவும் ")
                }
            }
        }
        feeds_dialog.show()
    }

    /**
     * Called from a worker thread in both feedback dialogs. The feedback text is URL-encoded as
     * UTF-8 before it goes into the JSON, so a space becomes + and é becomes %C3%A9, while the
     * email is put in raw. A JSONException while filling fields is printed and the partly built
     * object is still sent. Only IOException is caught, and the response is printed without being
     * used further.
     */
    fun send_feedback(feedback: String?, maill: String?) {
        try {
            var feed = feedback
            val sh = HttpHandler()
            feed = URLEncoder.encode(feed, "UTF-8")
            val json = JSONObject()
            try {
                json.put("type", "Brinoria_Rentals")
                json.put("feedback", feed)
                json.put("email", maill)
                json.put("vcode", "" + Utils.versioncode_get(this@Main_Rental))
                json.put("model", Utils.getDeviceName())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val jsonstr = sh.makeServiceCall(Helper_Rental_Lib.SERVER + "/apps/appfeedback.php", json)
            println("response : $jsonstr")
        } catch (e: IOException) {
            System.err.println(e)
        }
    }

    /**
     * source, medium and comp hold the first three &-separated parts of the install referrer and
     * stay empty when those parts are missing.
     */
    var source = ""
    var medium = ""
    var comp = ""
    /**
     * Created in onCreate only while referrerCheck is 0. Both listener callbacks dereference it
     * with !!.
     */
    var mReferrerClient: InstallReferrerClient? = null


    /**
     * On OK, it first marks referrerCheck so later launches skip the lookup, then reads the
     * referrer details, splits the referrer string and posts the parts. Every response code, OK or
     * not, reaches endConnection at the end.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {

        println("onInstallReferrerSetupFinished")
        println("InstallReferrerClient responseCode $responseCode")

        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                sharedPreference.putInt(this@Main_Rental, "referrerCheck", 1)
                println("Install Referrer conneceted... Successfully")
                println("Install Referrer conneceted..." + mReferrerClient!!.isReady)

                try {
                    val response: ReferrerDetails? = mReferrerClient!!.installReferrer
                    if (response != null) {
                        val referrerUrl: String? = response.installReferrer
                        val referrerClickTime: Long = response.referrerClickTimestampSeconds
                        val appInstallTime: Long = response.installBeginTimestampSeconds
                        val instantExperienceLaunched: Boolean = response.googlePlayInstantParam
                        println("=== ReferrerDetails_url $referrerUrl")
                        println("=== ReferrerDetails_click_time $referrerClickTime")
                        println("=== ReferrerDetails_ins_time $appInstallTime")
                        println("=== ReferrerDetails_launch $instantExperienceLaunched")
                        if (referrerUrl != null) {
                            if (referrerUrl.isNotEmpty()) {
                                // Values are taken by position, not by key. For example,
                                // utm_source=a&utm_medium=b&utm_campaign=c gives source a, medium
                                // b and comp c. A part without = is kept whole, because indexOf
                                // returns -1 and substring then starts at 0. dropLastWhile removes
                                // empty trailing parts, such as the one left after a trailing &.
                                val referrer_array = referrerUrl.split("&".toRegex())
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()

                                for (i in referrer_array.indices) {
                                    when (i) {
                                        0 -> {
                                            source =
                                                referrer_array[i].substring(referrer_array[i].indexOf(
                                                    "=") + 1)
                                            println("Referrer_source===$source")
                                        }
                                        1 -> {
                                            medium =
                                                referrer_array[i].substring(referrer_array[i].indexOf(
                                                    "=") + 1)
                                            println("Referrer_medium===$medium")
                                        }
                                        2 -> {
                                            comp =
                                                referrer_array[i].substring(referrer_array[i].indexOf(
                                                    "=") + 1)
                                            println("Referrer_comp===$comp")
                                        }
                                    }
                                }
                            }
                            // Runs for an empty referrer as well, and then sends the current field
                            // values. send does network I/O, so it runs in doInBackground.
                            object : AsyncTask<String?, String?, String?>() {
                                override fun doInBackground(vararg params: String?): String? {
                                    send(this@Main_Rental, source, medium, comp)
                                    return null
                                }
                            }.execute()
                        } else {
                            println("=== Referrer URL NULL")
                        }
                    } else {
                        println("=== Referrer Details NULL")
                    }
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    println("=== error " + e.message)
                }
            }

            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED ->
                // API not available on the current Play Store app.
                println("FEATURE_NOT_SUPPORTED")

            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE ->
                // Connection couldn't be established.
                println("SERVICE_UNAVAILABLE")

            InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> println("SERVICE_DISCONNECTED")


            InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> println("DEVELOPER_ERROR")


            else -> println("RESPONSE CODE NOT FOUND")

        }

        // Closes the client after any response. A later connection needs startConnection again.
        mReferrerClient!!.endConnection()


    }

    /**
     * Reconnects with the same client, which calls onInstallReferrerSetupFinished again once setup
     * completes.
     */
    override fun onInstallReferrerServiceDisconnected() {

        println("onInstallReferrerServiceDisconnected")
        mReferrerClient!!.startConnection(this)

    }

    /**
     * Posts a single map wrapped in a list. The keys app, ref, mm, cn and email carry a fixed app
     * label, the three referrer parts in order, and the Android ID from Utils. context is used
     * only for that ID lookup.
     */
    fun send(context: Context?, utm: String, utm1: String, utm2: String) {
        val sh = HttpHandler()
        val param = ArrayList<HashMap<String, String>>()
        val map: HashMap<String, String> = HashMap()
        map["app"] = "Brinoria_Rentals"
        map["ref"] = utm
        map["mm"] = utm1
        map["cn"] = utm2
        map["email"] = Utils.getAndroidId(context)

        param.add(map)
        sh.makeServiceCall(Helper_Rental_Lib.SERVER + "/apps/referrer.php", param)
    }

    override fun onResume() {
        super.onResume()
        Log.e("Android_idd", Utils.getAndroidId(this@Main_Rental))
    }

    override fun onPause() {
        // Runs on every pause and relies on onCreate having assigned the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver!!)
        super.onPause()
    }

    /**
     * Uploads the token passed as the first argument together with the Android ID, version name
     * and version code, on a background thread. Any further arguments are ignored. onPostExecute
     * then records the current version code under fcm_update on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class gcmpost_update1 : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg strr: String): String {
            ServerUtilities.gcmpost(strr[0],
                Utils.getAndroidId(this@Main_Rental),
                Utils.versionname_get(this@Main_Rental),
                Utils.versioncode_get(this@Main_Rental),
                this@Main_Rental)
            return ""
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            sharedPreference.putInt(this@Main_Rental,"fcm_update",Utils.versioncode_get(this@Main_Rental))
        }
    }

    /**
     * Converts pixels to dp by dividing by the density scale and keeps the smaller side. For
     * example, 1080 by 2340 pixels at density 3.0 gives 360 by 780 dp, so smallestWidth is 360.0.
     * All four values are saved as strings, and the density key stores the dpi value, such as 480,
     * not the scale factor.
     */
    fun smallestWidth() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val density = metrics.density
        val smallestWidth = min(width / density, height / density)
        println("Width Pixels : $width")
        println("Height Pixels : $height")
        println("Dots per inch : " + metrics.densityDpi)
        println("Scale Factor : $density")
        println("Smallest Width : $smallestWidth")
        sharedPreference.putString(applicationContext, "smallestWidth", "" + smallestWidth)
        sharedPreference.putString(applicationContext, "widthPixels", "" + width)
        sharedPreference.putString(applicationContext, "heightPixels", "" + height)
        sharedPreference.putString(applicationContext, "density", "" + metrics.densityDpi)
    }
}
