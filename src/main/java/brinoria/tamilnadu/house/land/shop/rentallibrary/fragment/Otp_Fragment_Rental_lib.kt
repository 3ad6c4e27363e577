/*
 * Shows six single-character entry boxes for a one-time code, compares their joined text with the
 * code passed to getOTP, and reports results to the host activity through Call_Register with the
 * tag OTP_SCREEN and a string map whose STATUS key says what happened. A text watcher on each box
 * moves focus along the row. A CountDownTimer started from onResume writes the remaining seconds
 * into resend_txt; when it finishes, resend puts a clickable resend link there. getOTP must run
 * after onCreateView, because it writes to mobile_txt.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.fragment

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.interface_.My_Click_Listener_Rental_lib

/**
 * Checks the one-time code. myClickListener is the host activity (the system re-creates a
 * fragment through its no-argument constructor).
 */
class Otp_Fragment_Rental_lib : Fragment() {
    /**
     * Resolved again on each access, so it throws if the fragment is not attached or the activity
     * does not implement My_Click_Listener_Rental_lib.
     */
    val myClickListener get() = requireActivity() as My_Click_Listener_Rental_lib

    private lateinit var resend_txt: TextView
    private lateinit var submit_crd: CardView
    private lateinit var otp_one: EditText
    private lateinit var otp_two: EditText
    private lateinit var otp_three: EditText
    private lateinit var otp_four: EditText
    private lateinit var otp_five: EditText
    private lateinit var otp_six: EditText
    private lateinit var mobile_txt: TextView
    private lateinit var num_edit_lay: LinearLayout
    /**
     * Expected code, empty until getOTP runs; while it is empty the submit check cannot match,
     * because six non-empty boxes join into a string of at least six characters.
     */
    private var OTP = ""
    private var Mobile_No = ""
    private var countdown: CountDownTimer? = null
    private var sp = SharedPreference_Rental_Lib()
    /**
     * Set when the first timer starts and cleared by onFinish; onResume reads it to choose between
     * a fresh 60000 ms run and continuing from Running_Time.
     */
    var TIMER = false
    /**
     * Milliseconds left at the last tick, for example about 42000 some 18 seconds into a 60000
     * run.
     */
    var Running_Time: Long = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_otp_rental_lib, container, false)
        resend_txt = view.findViewById(R.id.resend_txt)
        submit_crd = view.findViewById(R.id.submit_crd)
        otp_one = view.findViewById(R.id.otp_one)
        otp_two = view.findViewById(R.id.otp_two)
        otp_three = view.findViewById(R.id.otp_three)
        otp_four = view.findViewById(R.id.otp_four)
        otp_five = view.findViewById(R.id.otp_five)
        otp_six = view.findViewById(R.id.otp_six)
        mobile_txt = view.findViewById(R.id.mobile_txt)
        num_edit_lay = view.findViewById(R.id.num_edit_lay)

        Helper_Rental_Lib.Hide_Keyboard(requireContext(), otp_one)

        // Each watcher acts only in onTextChanged: non-empty text sends focus to the next box and
        // empty text to the previous one, with otp_one keeping focus when it is cleared.
        otp_one.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty()) {
                    otp_one.requestFocus()
                } else {
                    otp_two.requestFocus()
                }
            }

            override fun afterTextChanged(p0: Editable) {}
        })
        otp_two.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty()) {
                    otp_one.requestFocus()
                } else {
                    otp_three.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        otp_three.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty()) {
                    otp_two.requestFocus()
                } else {
                    otp_four.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        otp_four.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty()) {
                    otp_three.requestFocus()
                } else {
                    otp_five.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        otp_five.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty()) {
                    otp_four.requestFocus()
                } else {
                    otp_six.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // The last box has no next box, so non-empty text keeps focus on otp_six itself.
        otp_six.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty()) {
                    otp_five.requestFocus()
                } else {
                    otp_six.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Three checks run in order: all boxes filled, joined text equal to OTP, network
        // available; SUCCESS goes to the host and RENTAL_OTP_STATUS is stored only when all three
        // pass.
        submit_crd.setOnClickListener {
            if (otp_one.text.isNotEmpty() && otp_two.text.isNotEmpty() && otp_three.text.isNotEmpty() && otp_four.text.isNotEmpty() && otp_five.text.isNotEmpty() && otp_six.text.isNotEmpty()) {
                // Joins the boxes in order one to six; for example 1, 2, 3, 4, 5, 6 gives
                // "123456", which must equal OTP exactly as a string.
                if ((otp_one.text.toString() + "" + otp_two.text.toString() + "" + otp_three.text.toString() + "" + otp_four.text.toString() + "" + otp_five.text.toString() + "" + otp_six.text.toString()) == OTP) {
                    if(Helper_Rental_Lib.isNetworkAvailable(requireContext())){
                        // The host receives MOBILE_NUMBER, OTP and STATUS=SUCCESS under the
                        // OTP_SCREEN tag.
                        var map = HashMap<String, String>()
                        map.put("MOBILE_NUMBER", Mobile_No)
                        map.put("OTP", OTP)
                        map.put("STATUS", "SUCCESS")
                        myClickListener.Call_Register("OTP_SCREEN", map)
                        Toast.makeText(context, "OTP verified successfully.", Toast.LENGTH_SHORT).show()
                        sp.putString(requireContext(), "RENTAL_OTP_STATUS", "SUCCESS")
                    }else{
                        Toast.makeText(requireContext(),"இணைய இணைப்பை சரிபார்க்க..",Toast.LENGTH_SHORT).show()
                    }

                } else {
                    Toast.makeText(context, "Enter the correct OTP", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, "Enter the OTP", Toast.LENGTH_SHORT).show()
            }
        }
        // Sends only STATUS=EDIT_MOBILE_NUMBER, with no number or code, and leaves the host to act
        // on it.
        num_edit_lay.setOnClickListener {
            var map = HashMap<String, String>()
            map.put("STATUS", "EDIT_MOBILE_NUMBER")
            myClickListener.Call_Register("OTP_SCREEN", map)
        }
        return view
    }

    /**
     * Stores the number and the expected code, and shows the number; a later call replaces both
     * values.
     */
    fun getOTP(mobile_no: String, otp: String) {
        OTP = otp
        Mobile_No = mobile_no
        mobile_txt.text = mobile_no
    }

    override fun onResume() {
        super.onResume()
        // The first resume starts a 60000 ms run; later resumes cancel the existing timer and
        // start a new one from Running_Time, so the count continues instead of going back to 60.
        if (!TIMER) {
            TIMER = true
            start_time(60000)
        } else if (countdown != null) {
            // A pause without a stop leaves the old timer running.
            countdown!!.cancel()
            start_time(Running_Time)
        }
    }

    /**
     * Cancels the timer but leaves TIMER set, so the next onResume takes the branch that continues
     * from Running_Time.
     */
    override fun onStop() {
        super.onStop()
        countdown?.cancel()
    }

    /**
     * Replaces countdown with a new timer that ticks every 1000 ms; it does not cancel any timer
     * that is already running.
     */
    fun start_time(Time: Long) {
        countdown = object : CountDownTimer(Time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds come from integer division: 42750 ms shows 42 Sec.
                htmltxt("Resend OTP in  <font color='#EE0000'><b> " + millisUntilFinished / 1000 + " Sec</b></font>")
                TIMER = true
                Running_Time = millisUntilFinished
            }

            override fun onFinish() {
                // With TIMER cleared, a later onResume starts a full 60000 ms run.
                TIMER = false
                resend()
            }
        }.start()
    }

    /**
     * Replaces the countdown text with a message whose tail is clickable; the LinkMovementMethod
     * set below is what delivers taps to the ClickableSpan.
     */
    fun resend() {
        val spannableString = SpannableString("OTP கிடைக்கவில்லை. மீண்டும் அனுப்பு")

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                    // Asks the host to resend only when the network is available; the countdown
                    // then restarts at 60000 ms, and its ticks overwrite this link with the
                    // seconds text.
                    if(Helper_Rental_Lib.isNetworkAvailable(requireContext())){
                        var map = HashMap<String, String>()
                        map.put("MOBILE_NUMBER", Mobile_No)
                        map.put("STATUS", "RESEND_OTP")
                        myClickListener.Call_Register("OTP_SCREEN", map)
                        start_time(60000)
                    }else{
                        Toast.makeText(requireContext(),"இணைய இணைப்பை சரிபார்க்க..",Toast.LENGTH_SHORT).show()
                    }


            }
        }
        // Only the trailing "resend" words are clickable
        spannableString.setSpan(clickableSpan, 19, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        resend_txt.movementMethod = LinkMovementMethod.getInstance()
        resend_txt.text = spannableString
    }

    /**
     * The mode flag version of Html.fromHtml exists only from API 24 (N), so older devices use the
     * single-argument form.
     */
    fun htmltxt(text: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resend_txt.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            resend_txt.text = Html.fromHtml(text)
        }
    }

}
