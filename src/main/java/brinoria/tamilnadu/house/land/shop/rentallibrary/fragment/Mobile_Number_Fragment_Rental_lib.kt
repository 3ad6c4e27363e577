/*
 * Validates the number and consent inside enter_crd's click handler, then passes a one-entry map
 * to the host's Call_Register. The consent checkbox also opens Privacy_Dialog, which loads a terms
 * page in a WebView that follows the app's dark mode and opens links through custom tabs. When the
 * dialog is dismissed, its own checkbox is copied back into privacy_checkbox, so consent is
 * finally set there. The terms dialog and the policy screen open only when a network is available;
 * otherwise a toast appears.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.webkit.WebSettingsCompat

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rent.Main_policy
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.interface_.My_Click_Listener_Rental_lib

/**
 * Collects a mobile number and terms consent, then hands them to myClickListener, the host
 * activity (the system re-creates a fragment through its no-argument constructor).
 */
class Mobile_Number_Fragment_Rental_lib : Fragment() {
    /**
     * The cast runs on each access and throws ClassCastException if the host does not implement
     * My_Click_Listener_Rental_lib. In this file it is read only on a successful submit.
     */
    val myClickListener get() = requireActivity() as My_Click_Listener_Rental_lib

    /**
     * These four views are assigned in onCreateView; touching them before then throws.
     */
    lateinit var mobile_edt_txt: EditText
    lateinit var enter_crd: CardView
    lateinit var privacy_checkbox: CheckBox
    lateinit var privacy_lay: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mobile_number_rental_lib, container, false)
        mobile_edt_txt = view.findViewById(R.id.mobile_edt_txt)
        enter_crd = view.findViewById(R.id.enter_crd)
        privacy_checkbox = view.findViewById(R.id.privacy_checkbox)
        privacy_lay = view.findViewById(R.id.privacy_lay)

        // A CheckBox toggles before this listener runs. When offline, that toggle stays and only a
        // toast is shown.
        privacy_checkbox.setOnClickListener {
            if (Helper_Rental_Lib.isNetworkAvailable(requireContext())) {
                Privacy_Dialog(Helper_Rental_Lib.SERVER + "/rental/tc_home.php", true)
            } else {
                Toast.makeText(
                    context,
                    "இணைய இணைப்பை சரிபார்க்க",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        privacy_lay.setOnClickListener {
            if (Helper_Rental_Lib.isNetworkAvailable(requireContext())) {
                startActivity(
                    Intent(
                        requireContext(),
                        Main_policy::class.java
                    )
                )
            } else {
                Toast.makeText(
                    context,
                    "இணைய இணைப்பை சரிபார்க்க",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The checks run in order and stop at the first failure: empty, then fewer than 10
        // characters after trimming, then unchecked consent. There is no upper length limit, so
        // "98765 43210" (11 characters) passes.
        enter_crd.setOnClickListener {
            if (mobile_edt_txt.text!!.trim().isEmpty()) {
                mobile_edt_txt.error = "Enter your mobile number."
                mobile_edt_txt.requestFocus()
                return@setOnClickListener
            } else if (mobile_edt_txt.text!!.trim().length < 10) {
                mobile_edt_txt.error = "Enter valid mobile number."
                mobile_edt_txt.requestFocus()
                return@setOnClickListener
            } else if (!privacy_checkbox.isChecked) {
                Toast.makeText(
                    context, "Accept  Our Terms & Conditions", Toast.LENGTH_SHORT
                ).show()
            } else {
                val map = HashMap<String, String>()
                map["MOBILE_NUMBER"] = mobile_edt_txt.text.toString()
                // Call_Register gets the tag "MOBILE_SCREEN" and a map holding only MOBILE_NUMBER.
                myClickListener.Call_Register("MOBILE_SCREEN", map)
            }
        }
        return view
    }

    /**
     * When check is true, the dialog shows its own checkbox and writes it back on dismiss. When
     * false, it only displays the page. Here it is always called with true.
     */
    private fun Privacy_Dialog(url: String, check: Boolean) {
        val dialog1 = Dialog(
            requireContext(),
            android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth
        )
        // The transparent window background lets only the dialog layout's own shape show.
        dialog1.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog1.setContentView(R.layout.privacy_dialog_rental_lib)

        val privacy_webview = dialog1.findViewById<WebView>(R.id.privacy_webview)!!
        val privacy_checkbox_2 = dialog1.findViewById<CheckBox>(R.id.privacy_checkbox_2)!!
        val ok_crd = dialog1.findViewById<CardView>(R.id.ok_crd)!!

        if (check) {
            privacy_checkbox_2.visibility = View.VISIBLE
            // This presets the dialog box to the state before the tap. For example, unchecked →
            // tap makes it checked → the dialog box starts unchecked, so the user must tick it in
            // the dialog for the consent to stick.
            privacy_checkbox_2.isChecked = !privacy_checkbox.isChecked
        }

        privacy_webview.loadUrl(url)
        // Returning true consumes long presses, so the WebView's default long-press handling never
        // runs.
        privacy_webview.setOnLongClickListener { true }
        Helper_Rental_Lib.optional_toast(requireContext(), "ஏற்றுகிறது. காத்திருக்கவும் ")

        val privacy_webview_settings = privacy_webview.settings
        privacy_webview_settings.javaScriptEnabled = true

        // On Q and above, algorithmic darkening is tried first, and force dark is used if that
        // call throws. Below Q, force dark is set directly.
        if (Helper_Rental_Lib.isDarkModeOn(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(privacy_webview_settings, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    WebSettingsCompat.setForceDark(
                        privacy_webview_settings, WebSettingsCompat.FORCE_DARK_ON
                    )
                }
            } else {
                WebSettingsCompat.setForceDark(
                    privacy_webview_settings, WebSettingsCompat.FORCE_DARK_ON
                )
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(privacy_webview_settings, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    WebSettingsCompat.setForceDark(
                        privacy_webview_settings, WebSettingsCompat.FORCE_DARK_OFF
                    )
                }
            } else {
                WebSettingsCompat.setForceDark(
                    privacy_webview_settings, WebSettingsCompat.FORCE_DARK_OFF
                )
            }
        }

        privacy_webview.webViewClient = object : WebViewClient() {
            // Each navigation the page starts is cancelled (return true) and handed to
            // custom_tabs, so the WebView stays on the first page. If the fragment is detached,
            // context!! throws, and the catch absorbs it like any other failure.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    Helper_Rental_Lib.custom_tabs(context!!, url)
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

            override fun onReceivedError(
                view: WebView, errorCode: Int, description: String, failingUrl: String
            ) {
                // Load errors are ignored
            }
        }

        // OK only dismisses. Every dismissal, including back, goes through the listener below.
        ok_crd.setOnClickListener { dialog1.dismiss() }

        dialog1.setOnDismissListener {
            if (check) {
                // Consent ends up as whatever the dialog's checkbox shows at dismissal.
                privacy_checkbox.isChecked = privacy_checkbox_2.isChecked
            }
        }

        dialog1.show()
    }
}
