/*
 * Shows a profile form, fills it from the fragment's argument map when the stored OTP status is
 * "SUCCESS", and on a tap of the card checks the name and address fields. Once both are filled it
 * saves name, mobile, email and address to shared preferences and then hands a map tagged
 * "REGISTER" to the host activity through Call_Register. The views must be bound in onCreateView
 * before Get_Details or the click handler touch them.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import java.util.HashMap
import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.interface_.My_Click_Listener_Rental_lib

/**
 * hashMap holds previously fetched details. It is read only when the stored OTP status is
 * "SUCCESS". The system re-creates a fragment through its no-argument constructor, so hashMap is
 * kept in the arguments and myClickListener is the host activity.
 */
class Profile_Fragment_Rental_lib() : Fragment() {
    /**
     * Puts the map into the arguments bundle as a Serializable, so it survives re-creation through
     * the no-argument constructor.
     */
    constructor(hashMap: HashMap<String, String>) : this() {
        arguments = Bundle().apply { putSerializable("hashMap", hashMap) }
    }
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    val hashMap get() = requireArguments().getSerializable("hashMap") as HashMap<String, String>
    /**
     * Throws if the fragment is detached, or if the host activity does not implement
     * My_Click_Listener_Rental_lib.
     */
    val myClickListener get() = requireActivity() as My_Click_Listener_Rental_lib

    lateinit var name_edt_txt: EditText
    /**
     * A TextView, not an EditText; only Get_Details sets it, and its text is sent as MOBILE_NUMBER
     * without any check.
     */
    lateinit var number_edt_txt: TextView
    lateinit var email_edt_txt: EditText
    lateinit var address_edt_txt: EditText
    private lateinit var name_txt: TextView
    private lateinit var number_txt: TextView
    private lateinit var address_txt: TextView
    lateinit var enter_crd: CardView
    /**
     * Every call on sp reopens the "RENTALS_LIB" preferences file from the given context.
     */
    private var sp = SharedPreference_Rental_Lib()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile_rental_lib, container, false)

        //EditText
        name_edt_txt = view.findViewById(R.id.name_edt_txt)
        number_edt_txt = view.findViewById(R.id.number_edt_txt)
        email_edt_txt = view.findViewById(R.id.email_edt_txt)
        address_edt_txt = view.findViewById(R.id.address_edt_txt)

        //TextView
        name_txt = view.findViewById(R.id.name_txt)
        number_txt = view.findViewById(R.id.number_txt)
        address_txt = view.findViewById(R.id.address_txt)

        //CardView
        enter_crd = view.findViewById(R.id.enter_crd)

        Helper_Rental_Lib.Manitory_Field(name_txt, "பெயர் / Name")
        Helper_Rental_Lib.Manitory_Field(number_txt, "தொலைபேசி எண் / Contact Number")
        Helper_Rental_Lib.Manitory_Field(address_txt, "முகவரி / Address")

        enter_crd.setOnClickListener {

            // Checks run in order: name first, then address, and only the first empty field gets
            // the error and the focus. For example, a name of "   " trims to empty, so the address
            // is not checked on that tap.
            if (name_edt_txt.text.trim().isEmpty()) {
                name_edt_txt.error = "பெயரை உள்ளீடு செய்யவும்."
                name_edt_txt.requestFocus()
            } else if (address_edt_txt.text.trim().isEmpty()) {
                address_edt_txt.error = "முகவரியை உள்ளீடு செய்யவும்."
                address_edt_txt.requestFocus()
            } else {
                val hashMap_register = HashMap<String, String>()
                hashMap_register["STATUS"] = "REGISTER"
                // Values are stored untrimmed, so "  abc  " is saved with its spaces.
                hashMap_register["NAME"] = name_edt_txt.text.toString()
                hashMap_register["MOBILE_NUMBER"] = number_edt_txt.text.toString()
                hashMap_register["EMAIL"] = email_edt_txt.text.toString()
                hashMap_register["ADDRESS"] = address_edt_txt.text.toString()

                // Saved before Call_Register, and each putString commits on its own, so the host
                // can read these keys at once.
                sp.putString(context!!, "RENTAL_NAME", hashMap_register["NAME"])
                sp.putString(context!!, "RENTAL_MOBILE", hashMap_register["MOBILE_NUMBER"])
                sp.putString(context!!, "RENTAL_EMAIL", hashMap_register["EMAIL"])
                sp.putString(context!!, "RENTAL_ADDRESS", hashMap_register["ADDRESS"])

                myClickListener.Call_Register("REGISTER_SCREEN", hashMap_register)
            }
        }

        // getString gives "" for a missing key, so without a stored status nothing is filled in.
        val otpstatus = sp.getString(context!!, "RENTAL_OTP_STATUS")
        if (otpstatus == "SUCCESS") {
            Get_Details(hashMap)
        }

        return view
    }

    /**
     * Reads the lower-case keys name, mobile, email and address1, not the upper-case keys written
     * in the click handler; a missing key leaves its field empty.
     */
    fun Get_Details(hashMap: HashMap<String, String>) {
        name_edt_txt.setText(hashMap.get("name"))
        number_edt_txt.setText(hashMap.get("mobile"))
        email_edt_txt.setText(hashMap.get("email"))
        address_edt_txt.setText(hashMap.get("address1"))
        // Moves the cursor to just after the last character of the name.
        name_edt_txt.setSelection(hashMap.get("name").toString().length)
        name_edt_txt.requestFocus()
    }
}
