/*
 * Runs the first page of a property listing form inside a Fragment. The page has a rent variant
 * and a sale variant, and for type_id "3" it is a single page that submits everything. initialize
 * binds and configures the views, prefills them from the first saved record when one is passed in,
 * wires every listener and finally starts Get_District. The district list in that response fills
 * the district spinner, and picking a district fills the taluk spinner from the same response.
 * Photo slots go through a crop screen; on resume the cropped file is shrunk on a worker thread
 * and shown through a main-thread Handler. The submit button checks the fields in a fixed order
 * and hands a flat key/value map to the click listener.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.ActivityNotFoundException
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.ApiServices_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.RetrofitAPI_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.crop_image.CropImage
import brinoria.tamilnadu.house.land.shop.rentallibrary.crop_image.CropImageView
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.interface_.My_Click_Listener_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.pojo.District_Taluk_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.pojo.Edit_Details_Rentals_lib

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Takes its inputs through the constructor. The map is read for "type", "type_id", "title" and
 * "posted_by". The list's first element, if there is one, prefills the form. The listener receives
 * the collected values.
 */
class Post_Step_1_Fragment_Rental_lib(
    hashMap: HashMap<String, String>,
    details_hasMap: ArrayList<Edit_Details_Rentals_lib>,
    myClickListener: My_Click_Listener_Rental_lib,
) : Fragment() {

    /**
     * Read once, while the fragment is constructed, to derive the four string fields below; a
     * missing key becomes the text "null" through toString.
     */
    val hashMap: HashMap<String, String> = hashMap
    /**
     * An empty list means a fresh listing; otherwise only element 0 and its property[0] are read,
     * all inside initialize.
     */
    val details_hasMap: ArrayList<Edit_Details_Rentals_lib> = details_hasMap
    /**
     * Called with "STEP_1_SCREEN" and Submit_hashMap_List only when a submit passes every check on
     * its path.
     */
    val myClickListener: My_Click_Listener_Rental_lib = myClickListener

    // Header Changed Accordingly to Values...
    lateinit var title_txt: TextView
    /**
     * Section heading whose text is set from type: one caption for "rent", another for every other
     * value.
     */
    lateinit var vivaram_txt: TextView

    /**
     * "rent" picks the rental layout and any other value the sale layout, but the seller-type
     * check on submit runs only when type is exactly "sale".
     */
    val type: String = hashMap["type"].toString()
    /**
     * "3" shows the extra fields and makes this page submit the whole listing with STATUS
     * "POST_DATA"; any other value sends only location and seller data with STATUS "GO_PAGE_2".
     */
    val type_id: String = hashMap["type_id"].toString()
    val title: String = hashMap["title"].toString()
    /**
     * Consulted only while prefilling, to tick the matching seller radio; submit reads the radios
     * themselves.
     */
    val posted_by: String = hashMap["posted_by"].toString()

    //Form Layout & Field
    lateinit var is_sale: LinearLayout
    /**
     * Shown only in the sale layout; its three radios give posted_by as "Owner", "Dealer" or
     * "Builder".
     */
    lateinit var seller_type: RadioGroup
    lateinit var owner: RadioButton
    lateinit var dealer: RadioButton
    lateinit var builder: RadioButton


    lateinit var district_txt: TextView
    lateinit var district_spinner: Spinner
    /**
     * Text after the first "-" of the saved district, so a stored "7-Name" gives "Name";
     * Get_District selects the spinner entry whose label equals it exactly.
     */
    private var district_name: String = ""
    /**
     * Same split applied to the saved taluk. The district listener reselects a city with this
     * label every time it rebuilds the taluk list, because the value is never cleared.
     */
    private var taluk_name: String = ""

    lateinit var taluk_txt: TextView
    lateinit var taluk_spinner: Spinner

    lateinit var place_txt: TextView
    /**
     * Free-text place field; submit rejects it when it is blank after trimming.
     */
    lateinit var place_spinner: AppCompatEditText

    lateinit var address_txt: TextView
    lateinit var addres_chk: CheckBox
    /**
     * Filled from the "RENTAL_ADDRESS" preference when addres_chk is ticked and emptied when it is
     * unticked; submit rejects it when blank after trimming.
     */
    lateinit var address_edit: AppCompatEditText

    lateinit var landmark_edit: AppCompatEditText

    lateinit var pincode_txt: TextView
    /**
     * Must hold exactly 6 characters after trimming; the check counts length only.
     */
    lateinit var pincode_edit: AppCompatEditText

    /**
     * Visible only for type_id "3"; the fields inside it are checked and sent only on that path.
     */
    lateinit var additional_lay: LinearLayout

    lateinit var total_area_edit: AppCompatEditText
    lateinit var total_sqft_txt: TextView

    lateinit var rent_txt: TextView
    /**
     * Required on the type_id "3" path and must not parse to zero; its toast wording follows type.
     */
    lateinit var rent_edit: AppCompatEditText

    lateinit var you_are_txt: TextView

    lateinit var advance_txt: TextView
    /**
     * Deposit amount, required on the type_id "3" path and rejected when it parses to zero.
     */
    lateinit var deposit_edit: AppCompatEditText

    lateinit var contact_person_txt: TextView
    lateinit var contact_edit: AppCompatEditText

    lateinit var contact_number_txt: TextView
    lateinit var contactphone_edit: AppCompatEditText

    lateinit var maintanance_txt: TextView
    lateinit var maintain_fee_lay: LinearLayout
    /**
     * Checked only while maintanance1 is on, and emptied whenever maintanance2 is picked.
     */
    lateinit var maintain_fee_edit: AppCompatEditText
    /**
     * The listeners of this pair, and of the preferred-time and available-from pairs, uncheck the
     * other radio themselves whenever one turns on.
     */
    lateinit var maintanance1: AppCompatRadioButton
    lateinit var maintanance2: AppCompatRadioButton
    lateinit var maintainance_lay: LinearLayout
    lateinit var other_fee_lay: LinearLayout
    lateinit var extra_room_check_lay: LinearLayout
    /**
     * Their captions double as stored values. Submit joins the ticked captions with a comma, and
     * prefill ticks a box when the saved text contains its caption.
     */
    lateinit var other_charges1: AppCompatCheckBox
    lateinit var other_charges2: AppCompatCheckBox

    lateinit var available_txt: TextView
    /**
     * available_from1 sends a fixed marker string; available_from2 sends the date shown in
     * from_day.
     */
    lateinit var available_from1: AppCompatRadioButton
    lateinit var available_from2: AppCompatRadioButton

    lateinit var date_card: LinearLayout
    /**
     * Shows the picked date as dd/MM/yyyy. It is also the text sent for available_from when
     * available_from2 is checked.
     */
    lateinit var from_day: TextView

    lateinit var avil_time_lay: LinearLayout

    lateinit var pref_time_lay: LinearLayout
    /**
     * prefered_time_to_call1 sends a fixed phrase; prefered_time_to_call2 sends the time shown in
     * from_time.
     */
    lateinit var prefered_time_to_call1: AppCompatRadioButton
    lateinit var prefered_time_to_call2: AppCompatRadioButton

    lateinit var time_card: CardView
    /**
     * Holds text from Helper_Rental_Lib.updateTime, or the saved preferred time during prefill.
     */
    lateinit var from_time: TextView

    lateinit var notice_time_lay: LinearLayout
    /**
     * Prefill selects position 1, 2 or 3 by substring. Submit sends the selected item's text,
     * including in the sale layout where this section is hidden.
     */
    lateinit var notice_time_spinner: AppCompatSpinner

    lateinit var description: RelativeLayout
    lateinit var description_edit: AppCompatEditText

    lateinit var text_image: TextView

    /**
     * Each imgN shows slot N's picture or the add-image drawable. Its imgN_r partner is the remove
     * icon, visible only while that slot shows a picture.
     */
    lateinit var img1: ImageView
    lateinit var img1_r: ImageView
    lateinit var img2: ImageView
    lateinit var img2_r: ImageView
    lateinit var img3: ImageView
    lateinit var img3_r: ImageView
    lateinit var img4: ImageView
    lateinit var img4_r: ImageView
    lateinit var img5: ImageView
    lateinit var img5_r: ImageView
    lateinit var img6: ImageView
    lateinit var img6_r: ImageView


    //Retrofit Api
    private lateinit var ApiService: ApiServices_Rental_Lib
    /**
     * Cleared when a submit gets past the shared checks and then refilled; the same instance is
     * handed to the listener on every successful submit.
     */
    private var Submit_hashMap_List: HashMap<String, String> = HashMap()

    // Spinner District....
    private var District_hashMap_List: ArrayList<HashMap<String, String>> = java.util.ArrayList()
    /**
     * Both lists are offset by one from their spinners because position 0 is a prompt, so spinner
     * position 3 reads entry 2. The district list holds "district_id"/"district_name" pairs; this
     * one holds "city_id"/"city_name" pairs for the selected district only.
     */
    private var Taluk_hashMap_List: ArrayList<HashMap<String, String>> = java.util.ArrayList()
    /**
     * Raw Get_District response: each entry carries a district id and name plus its city list, and
     * the district listener scans it to build the taluks.
     */
    private var District_Taluk_List: ArrayList<District_Taluk_Rental_lib> = java.util.ArrayList()
    private var Property_List: ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> =
        ArrayList()

    //Image Upload
    private var img_click = 0
    private var img_click1 = 0
    /**
     * Base64 text of each slot's image, where "" marks an empty slot; submit needs at least one of
     * length 5 or more. The slot last tapped is held in img_click, which stays 0 until a tap;
     * img_set, getFilename and the compress handler all read it.
     */
    private var str_img1: String = ""
    private var str_img2: String = ""
    private var str_img3: String = ""
    private var str_img4: String = ""
    private var str_img5: String = ""
    private var str_img6: String = ""

    /**
     * Submit button; its caption depends on type_id.
     */
    lateinit var enter_txt: TextView
    /**
     * Preference helper, read for "RENTAL_ADDRESS", "RENTAL_NAME" and "RENTAL_MOBILE" and written
     * for "user_image_name".
     */
    private var sp = SharedPreference_Rental_Lib()

    /**
     * Date last picked or prefilled for available_from. The date picker opens on it, and prefill
     * replaces the instance.
     */
    private var myCalendar = Calendar.getInstance()

    /**
     * Inflates without attaching to container, since the fragment manager adds the returned view.
     * initialize runs before returning, so every lateinit view is bound by the time the view is
     * shown.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val v = inflater.inflate(
            R.layout.fragment_post_step1_rental_lib, container,
            false
        )
        initialize(v)
        return v
    }

    /**
     * Binds every lateinit view first, because each later step uses them. It then sets captions
     * per type and type_id, prefills from details_hasMap, wires the listeners and finally calls
     * Get_District. Prefill runs before that call, so district_name and taluk_name are already set
     * when the asynchronous response selects them.
     */
    private fun initialize(v: View) {
        title_txt = v.findViewById(R.id.title_txt)
        vivaram_txt = v.findViewById(R.id.vivaram_txt)
        is_sale = v.findViewById(R.id.is_sale)
        seller_type = v.findViewById(R.id.seller_type)
        owner = v.findViewById(R.id.owner)
        dealer = v.findViewById(R.id.dealer)
        builder = v.findViewById(R.id.builder)
        district_spinner = v.findViewById(R.id.district_spinner)
        taluk_spinner = v.findViewById(R.id.taluk_spinner)
        place_spinner = v.findViewById(R.id.place_spinner)
        addres_chk = v.findViewById(R.id.addres_chk)
        address_edit = v.findViewById(R.id.address_edit)
        landmark_edit = v.findViewById(R.id.landmark_edit)
        pincode_edit = v.findViewById(R.id.pincode_edit)
        additional_lay = v.findViewById(R.id.additional_lay)
        total_area_edit = v.findViewById(R.id.total_area_edit)
        rent_txt = v.findViewById(R.id.rent_txt)
        district_txt = v.findViewById(R.id.district_txt)
        taluk_txt = v.findViewById(R.id.taluk_txt)
        place_txt = v.findViewById(R.id.place_txt)
        address_txt = v.findViewById(R.id.address_txt)
        pincode_txt = v.findViewById(R.id.pincode_txt)
        you_are_txt = v.findViewById(R.id.you_are_txt)
        total_sqft_txt = v.findViewById(R.id.total_sqft_txt)
        advance_txt = v.findViewById(R.id.advance_txt)
        contact_person_txt = v.findViewById(R.id.contact_person_txt)
        contact_number_txt = v.findViewById(R.id.contact_number_txt)
        maintanance_txt = v.findViewById(R.id.maintanance_txt)
        rent_edit = v.findViewById(R.id.rent_edit)
        deposit_edit = v.findViewById(R.id.deposit_edit)
        maintainance_lay = v.findViewById(R.id.maintainance_lay)
        maintanance1 = v.findViewById(R.id.maintanance1)
        maintanance2 = v.findViewById(R.id.maintanance2)
        maintain_fee_lay = v.findViewById(R.id.maintain_fee_lay)
        maintain_fee_edit = v.findViewById(R.id.maintain_fee_edit)
        other_fee_lay = v.findViewById(R.id.other_fee_lay)
        extra_room_check_lay = v.findViewById(R.id.extra_room_check_lay)
        other_charges1 = v.findViewById(R.id.other_charges1)
        other_charges2 = v.findViewById(R.id.other_charges2)
        avil_time_lay = v.findViewById(R.id.avil_time_lay)
        available_txt = v.findViewById(R.id.available_txt)
        available_from1 = v.findViewById(R.id.available_from1)
        available_from2 = v.findViewById(R.id.available_from2)
        date_card = v.findViewById(R.id.date_card)
        from_day = v.findViewById(R.id.from_day)
        contact_edit = v.findViewById(R.id.contact_edit)
        contactphone_edit = v.findViewById(R.id.contactphone_edit)
        pref_time_lay = v.findViewById(R.id.pref_time_lay)
        prefered_time_to_call1 = v.findViewById(R.id.prefered_time_to_call1)
        prefered_time_to_call2 = v.findViewById(R.id.prefered_time_to_call2)
        time_card = v.findViewById(R.id.time_card)
        from_time = v.findViewById(R.id.from_time)
        notice_time_lay = v.findViewById(R.id.notice_time_lay)
        notice_time_spinner = v.findViewById(R.id.notice_time_spinner)
        description = v.findViewById(R.id.description)
        description_edit = v.findViewById(R.id.description_edit)
        text_image = v.findViewById(R.id.text_image)
        img1 = v.findViewById(R.id.img1)
        img1_r = v.findViewById(R.id.img1_r)
        img2 = v.findViewById(R.id.img2)
        img2_r = v.findViewById(R.id.img2_r)
        img3 = v.findViewById(R.id.img3)
        img3_r = v.findViewById(R.id.img3_r)
        img4 = v.findViewById(R.id.img4)
        img4_r = v.findViewById(R.id.img4_r)
        img5 = v.findViewById(R.id.img5)
        img5_r = v.findViewById(R.id.img5_r)
        img6 = v.findViewById(R.id.img6)
        img6_r = v.findViewById(R.id.img6_r)

        enter_txt = v.findViewById(R.id.enter_txt)

        title_txt.setText(title)
        // All remove icons start hidden; prefill and the compress handler reveal the ones whose
        // slot gets a picture.
        img1_r.visibility = View.GONE
        img2_r.visibility = View.GONE
        img3_r.visibility = View.GONE
        img4_r.visibility = View.GONE
        img5_r.visibility = View.GONE
        img6_r.visibility = View.GONE


        //Retrofit
        ApiService = RetrofitAPI_Rental_Lib.getInstance().getApiService()

        // The label of each field the form treats as required is passed with its caption to
        // Helper_Rental_Lib.Manitory_Field.
        Helper_Rental_Lib.Manitory_Field(district_txt, "மாவட்டம்")
        Helper_Rental_Lib.Manitory_Field(taluk_txt, "நகரம்")
        Helper_Rental_Lib.Manitory_Field(place_txt, "இடம்")
        Helper_Rental_Lib.Manitory_Field(address_txt, "முகவரி")
        Helper_Rental_Lib.Manitory_Field(pincode_txt, "பின்கோடு")
        Helper_Rental_Lib.Manitory_Field(you_are_txt, "நீங்கள்")
        Helper_Rental_Lib.Manitory_Field(total_sqft_txt, "மொத்த பரப்பளவு(Sqft)")
        Helper_Rental_Lib.Manitory_Field(advance_txt, "முன்பணம்")
        Helper_Rental_Lib.Manitory_Field(contact_person_txt, "தொடர்பு கொள்ளும் நபர்")
        Helper_Rental_Lib.Manitory_Field(contact_number_txt, "தொடர்பு கொள்ளும் தொலைபேசி எண்")
        Helper_Rental_Lib.Manitory_Field(maintanance_txt, "பராமரிப்பு தொகை")
        Helper_Rental_Lib.Manitory_Field(text_image, "புகைப்படத்தை தேர்வு செய்யவும்")


        // changed value....
        if (type.equals("rent")) {
            // Rent layout: hides the seller-type block. Its radios stay unchecked unless prefill
            // ticks one, so a fresh rental sends posted_by as "".
            vivaram_txt.text = "வாடகை விவரங்கள்"
            available_txt.text = "வாடகைக்கு கிடைக்கும் நாள்"
            is_sale.visibility = View.GONE

            Helper_Rental_Lib.Manitory_Field(rent_txt, "வாடகை")
        } else {
            // Sale layout: shows the seller block and hides the other-charges, maintenance and
            // notice sections. Those widgets keep the state they start with or get from prefill,
            // so a fresh sale sends maintenance as "" and skips the fee check.
            Helper_Rental_Lib.Manitory_Field(rent_txt, "விலை")
            vivaram_txt.text = "விற்பனை விவரங்கள்"
            available_txt.text = "விலைக்கு கிடைக்கும் நாள்"
            is_sale.visibility = View.VISIBLE

            other_fee_lay.visibility = View.GONE
            maintainance_lay.visibility = View.GONE
            notice_time_lay.visibility = View.GONE
        }



        // Ticking copies the saved "RENTAL_ADDRESS" preference into the address. Unticking empties
        // the field, even if the user typed something after ticking.
        addres_chk.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                address_edit.setText("" + sp.getString(requireActivity(), "RENTAL_ADDRESS"))
            } else {
                address_edit.setText("")
            }
        }

        // Type "3" shows the extra fields and gives the button the caption for submitting. Every
        // other type hides them and uses the caption for moving on.
        if (type_id.equals("3")) {
            additional_lay.visibility = View.VISIBLE
            enter_txt.setText("சமர்ப்பிக்க")
        } else {
            additional_lay.visibility = View.GONE
            enter_txt.text = " அடுத்து "
        }


        // Only hides the keyboard; the selected entry is read again at submit. view can be null
        // here, so the adapter view stands in.
        notice_time_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long,
            ) {
                Helper_Rental_Lib.Hide_Keyboard(requireContext(), view ?: adapterView!!)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        // Acts only when the radio turns on: it forces the pair into opposite states and shows the
        // fee row. Unchecking the other radio fires that radio's listener with b false, which only
        // hides the keyboard, so the two listeners do not loop.
        maintanance1?.setOnCheckedChangeListener { button, b ->
            Helper_Rental_Lib.Hide_Keyboard(requireActivity(), button)
            if (b) {
                maintanance1.setChecked(true)
                maintanance2.setChecked(false)
                maintain_fee_lay.visibility = View.VISIBLE
            }
        }

        // Choosing the second maintenance option empties and hides the fee field, so a stale
        // amount is neither checked nor sent.
        maintanance2?.setOnCheckedChangeListener { button, b ->
            Helper_Rental_Lib.Hide_Keyboard(requireActivity(), button)
            if (b) {
                maintain_fee_edit.setText("")
                maintanance1.setChecked(false)
                maintanance2.setChecked(true)
                maintain_fee_lay.visibility = View.GONE
            }
        }
        // The first option sends a fixed phrase, so the time card is hidden. from_time keeps any
        // old text, but that text is not sent while this option is on.
        prefered_time_to_call1?.setOnCheckedChangeListener { button, b ->
            Helper_Rental_Lib.Hide_Keyboard(requireActivity(), button)
            if (b) {
                prefered_time_to_call1.setChecked(true)
                prefered_time_to_call2.setChecked(false)
                time_card.visibility = View.GONE
            }
        }
        // The second option needs a time, so it reveals the card whose tap opens the time picker;
        // submit then rejects an empty from_time.
        prefered_time_to_call2?.setOnCheckedChangeListener { button, b ->
            Helper_Rental_Lib.Hide_Keyboard(requireActivity(), button)
            if (b) {
                prefered_time_to_call1.setChecked(false)
                prefered_time_to_call2.setChecked(true)
                time_card.visibility = View.VISIBLE
            }
        }

        // Both only hide the keyboard; the boxes are read directly at submit.
        other_charges1?.setOnCheckedChangeListener { button, b ->
            Helper_Rental_Lib.Hide_Keyboard(requireActivity(), button)
        }
        other_charges2?.setOnCheckedChangeListener { button, b ->
            Helper_Rental_Lib.Hide_Keyboard(requireActivity(), button)
        }
        // The first option needs no date, so the date card is hidden and from_day is neither
        // checked nor sent.
        available_from1?.setOnCheckedChangeListener { button, b ->
            Helper_Rental_Lib.Hide_Keyboard(requireActivity(), button)
            if (b) {
                available_from1.setChecked(true)
                available_from2.setChecked(false)
                date_card.visibility = View.GONE
            }
        }
        // Reveals the date card; with this option checked, submit requires from_day to be
        // non-empty.
        available_from2?.setOnCheckedChangeListener { button, b ->
            Helper_Rental_Lib.Hide_Keyboard(requireActivity(), button)
            if (b) {
                available_from1.setChecked(false)
                available_from2.setChecked(true)
                date_card.visibility = View.VISIBLE
            }
        }

        // Opens a date picker preset to myCalendar. minDate is the current moment, so only today
        // or later can be picked.
        date_card?.setOnClickListener(View.OnClickListener {
            // Writes the pick back into myCalendar, so reopening the picker starts from it. Months
            // are zero-based in both the picker and Calendar, so monthOfYear goes in unchanged.
            val date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar[Calendar.YEAR] = year
                myCalendar[Calendar.MONTH] = monthOfYear
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth

                // The pattern gives a two-digit day and month and a four-digit year, separated by
                // slashes; that text is what submit sends.
                val myFormat = "dd/MM/yyyy"
                val sdf = SimpleDateFormat(myFormat)

                from_day.setText(sdf.format(myCalendar.getTime()))

            }
            val datePicker = DatePickerDialog(
                requireActivity(),
                date,
                myCalendar[Calendar.YEAR],
                myCalendar[Calendar.MONTH],
                myCalendar[Calendar.DAY_OF_MONTH]
            )
            datePicker.datePicker.minDate = Calendar.getInstance().timeInMillis
            datePicker.show()
        })

        // Presets the picker to the current hour and minute in 12-hour mode, set by the false
        // argument. A new dialog is built on each tap, with no memory of an earlier pick.
        time_card?.setOnClickListener(View.OnClickListener {

            val mcurrentTime = Calendar.getInstance()
            val hour = mcurrentTime[Calendar.HOUR_OF_DAY]
            val minute = mcurrentTime[Calendar.MINUTE]

            val mTimePicker: TimePickerDialog =
                TimePickerDialog(context,
                    object : TimePickerDialog.OnTimeSetListener {
                        override fun onTimeSet(p0: TimePicker?, p1: Int, p2: Int) {
                            // p1 is the hour of day (0 to 23) and p2 the minute;
                            // Helper_Rental_Lib.updateTime turns them into the display text.
                            from_time.setText(Helper_Rental_Lib.updateTime(p1, p2))
                        }
                    },
                    hour, minute, false
                )
            mTimePicker.show()
        })

        // Contact name and number start from the "RENTAL_NAME" and "RENTAL_MOBILE" preferences.
        // Prefill below overwrites them when the saved details carry non-empty values.
        contact_edit.setText("" + sp.getString(requireActivity(), "RENTAL_NAME"))

        contactphone_edit.setText("" + sp.getString(requireActivity(), "RENTAL_MOBILE"))


        // Runs only for a non-empty list and reads element 0's property[0]. Each field is copied
        // only when its saved text is non-empty, so empty saved values leave the defaults set
        // above.
        if (!details_hasMap.isEmpty()) {


            if (details_hasMap[0].property[0].district.length > 0) {
                // Keeps the piece after the first "-" as district_name, which is matched once the
                // spinner is filled.
                var district_array = details_hasMap[0].property[0].district.split("-")
                district_name = district_array[1]
            }
            if (details_hasMap[0].property[0].taluk.length > 0) {
                var taluk_array = details_hasMap[0].property[0].taluk.split("-")
                taluk_name = taluk_array[1]
            }



            if (details_hasMap[0].property[0].place.length > 0) {
                place_spinner.setText(details_hasMap[0].property[0].place)
            }
            if (details_hasMap[0].property[0].address1.length > 0) {
                address_edit.setText(details_hasMap[0].property[0].address1)
            }
            // Ticks addres_chk when the address equals the saved preference. Setting isChecked
            // fires the listener above, which writes that same address back.
            if (address_edit.getText().toString()
                    .equals(sp.getString(requireActivity(), "RENTAL_ADDRESS"))
            ) {
                addres_chk.isChecked = true
            }
            if (details_hasMap[0].property[0].landmark.length > 0) {
                landmark_edit.setText(details_hasMap[0].property[0].landmark)
            }
            if (details_hasMap[0].property[0].pincode.length > 0) {
                pincode_edit.setText(details_hasMap[0].property[0].pincode)
            }
            if (details_hasMap[0].property[0].rent.length > 0) {
                rent_edit.setText(details_hasMap[0].property[0].rent)
            }
            if (details_hasMap[0].property[0].deposit.length > 0) {
                deposit_edit.setText(details_hasMap[0].property[0].deposit)
            }
            // "1" and "2" are the codes submit writes for the two maintenance radios. Checking one
            // fires its listener, which unchecks the other and sets the fee row's visibility.
            if (details_hasMap[0].property[0].maintanance.length > 0) {
                if (details_hasMap[0].property[0].maintanance.equals("1")) {
                    maintanance1.isChecked = true
                } else if (details_hasMap[0].property[0].maintanance.equals("2")) {
                    maintanance2.isChecked = true
                }
            }
            if (details_hasMap[0].property[0].maintanance_fee.length > 0) {
                maintain_fee_edit.setText(details_hasMap[0].property[0].maintanance_fee)
            }
            // Each box is ticked when the saved text contains its caption, which matches the
            // comma-joined form that submit writes.
            if (details_hasMap[0].property[0].other_charges.length > 0) {
                if (details_hasMap[0].property[0].other_charges.contains(other_charges1.text.toString())) {
                    other_charges1.isChecked = true
                }
                if (details_hasMap[0].property[0].other_charges.contains(other_charges2.text.toString())) {
                    other_charges2.isChecked = true
                }

            }
            // A saved value containing the fixed marker maps to the first option. Any other value
            // is parsed as yyyy-MM-dd and shown as dd/MM/yyyy.
            if (details_hasMap[0].property[0].available_from.length > 0) {
                if (details_hasMap[0].property[0].available_from.contains("உடனடியாக")) {
                    available_from1.isChecked = true
                } else {
                    val parsedDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(
                        details_hasMap[0].property[0].available_from
                    )
                    // A fresh Calendar takes the saved date, so the date picker later opens on it.
                    myCalendar = Calendar.getInstance()
                    myCalendar.setTime(parsedDate!!)
                    val myFormat = "dd/MM/yyyy"
                    val sdf1 = SimpleDateFormat(myFormat)
                    from_day.setText(sdf1.format(myCalendar.getTime()))
                    // Checking this radio fires its listener, which shows the date card.
                    available_from2.isChecked = true
                }
            }
            if (details_hasMap[0].property[0].tarea.length > 0) {
                total_area_edit.setText(details_hasMap[0].property[0].tarea)
            }
            if (details_hasMap[0].property[0].contact.length > 0) {
                contact_edit.setText(details_hasMap[0].property[0].contact)
            }
            if (details_hasMap[0].property[0].contact_number.length > 0) {
                contactphone_edit.setText(details_hasMap[0].property[0].contact_number)
            }
            if (details_hasMap[0].property[0].prefered_time_to_call.length > 0) {
                // The fixed phrase maps to the first option. Otherwise the saved text is taken as
                // the time itself and shown in from_time.
                if (details_hasMap[0].property[0].prefered_time_to_call.contains("எப்போது வேண்டுமானாலும்")) {
                    prefered_time_to_call1.isChecked = true
                } else {
                    from_time.setText(details_hasMap[0].property[0].prefered_time_to_call)
                    prefered_time_to_call2.isChecked = true
                }
            }
            // Substring tests map the saved notice period to spinner positions 1, 2 and 3, which
            // follow the order of the spinner's entries. Text with no match leaves the spinner as
            // it is.
            if (details_hasMap[0].property[0].notice_period.length > 0) {
                if (details_hasMap[0].property[0].notice_period.contains("2 மாதம்")) {
                    notice_time_spinner.setSelection(1)
                } else if (details_hasMap[0].property[0].notice_period.contains("1 மாதம்")) {
                    notice_time_spinner.setSelection(2)
                } else if (details_hasMap[0].property[0].notice_period.contains("15")) {
                    notice_time_spinner.setSelection(3)
                }
            }
            if (details_hasMap[0].property[0].description.length > 0) {
                description_edit.setText(details_hasMap[0].property[0].description)
            }
            // Only the exact texts "Owner", "Dealer" or "Builder" tick a radio; any other value
            // leaves all three unchecked.
            if (posted_by.equals("Owner")) {
                owner.isChecked = true
            } else if (posted_by.equals("Dealer")) {
                dealer.isChecked = true
            } else if (posted_by.equals("Builder")) {
                builder.isChecked = true
            }


            // images is a comma-separated list: index i fills slot i+1, and entries after the
            // sixth are ignored. Each slot's str_imgN comes from the local user_image_N.jpg in the
            // image folder, while the view shows the remote entry through Glide.
            if (details_hasMap[0].property[0].images.length > 0) {
                var str_img_list =
                    details_hasMap[0].property[0].images.split(",")
                for (i in str_img_list.indices) {
                    if (i == 0) {
                        // decodeFile gives null for a missing file, and getStringImage then gives
                        // "". A slot therefore counts as filled on submit only when its local file
                        // exists.
                        var bitmap = BitmapFactory.decodeFile(
                            File(
                                requireActivity().filesDir.toString()
                                        + "/Brinoria/Rental Library/user_image_1.jpg"
                            ).path
                        )
                        str_img1 = getStringImage(bitmap)

                        // Both memory and disk caching are off, so each load fetches the entry
                        // again. The add-image drawable stands in while loading and on error.
                        Glide.with(requireActivity())
                            .asBitmap()
                            .placeholder(R.drawable.add_image_rental_lib)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.add_image_rental_lib)
                            .load(details_hasMap[0].property[0].images.split(",")[i])
                            .skipMemoryCache(true)
                            .into(img1)

                        // The remove icon appears once the slot has an entry, whether or not the
                        // local file exists.
                        img1_r.visibility = View.VISIBLE
                    }

                    // Slots 2 to 6 repeat the same steps with their own file name, string field
                    // and views.
                    if (i == 1) {
                        var bitmap = BitmapFactory.decodeFile(
                            File(
                                requireActivity().filesDir.toString()
                                        + "/Brinoria/Rental Library/user_image_2.jpg"
                            ).path
                        )
                        str_img2 = getStringImage(bitmap)

                        Glide.with(requireActivity())
                            .asBitmap()
                            .placeholder(R.drawable.add_image_rental_lib)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.add_image_rental_lib)
                            .load(details_hasMap[0].property[0].images.split(",")[i])
                            .skipMemoryCache(true)
                            .into(img2)

                        img2_r.visibility = View.VISIBLE
                    }

                    if (i == 2) {
                        var bitmap = BitmapFactory.decodeFile(
                            File(
                                requireActivity().filesDir.toString()
                                        + "/Brinoria/Rental Library/user_image_3.jpg"
                            ).path
                        )
                        str_img3 = getStringImage(bitmap)

                        Glide.with(requireActivity())
                            .asBitmap()
                            .placeholder(R.drawable.add_image_rental_lib)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.add_image_rental_lib)
                            .load(details_hasMap[0].property[0].images.split(",")[i])
                            .skipMemoryCache(true)
                            .into(img3)

                        img3_r.visibility = View.VISIBLE
                    }

                    if (i == 3) {
                        var bitmap = BitmapFactory.decodeFile(
                            File(
                                requireActivity().filesDir.toString()
                                        + "/Brinoria/Rental Library/user_image_4.jpg"
                            ).path
                        )
                        str_img4 = getStringImage(bitmap)

                        Glide.with(requireActivity())
                            .asBitmap()
                            .placeholder(R.drawable.add_image_rental_lib)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.add_image_rental_lib)
                            .load(details_hasMap[0].property[0].images.split(",")[i])
                            .skipMemoryCache(true)
                            .into(img4)

                        img4_r.visibility = View.VISIBLE
                    }

                    if (i == 4) {
                        var bitmap = BitmapFactory.decodeFile(
                            File(
                                requireActivity().filesDir.toString()
                                        + "/Brinoria/Rental Library/user_image_5.jpg"
                            ).path
                        )
                        str_img5 = getStringImage(bitmap)

                        Glide.with(requireActivity())
                            .asBitmap()
                            .placeholder(R.drawable.add_image_rental_lib)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.add_image_rental_lib)
                            .load(details_hasMap[0].property[0].images.split(",")[i])
                            .skipMemoryCache(true)
                            .into(img5)

                        img5_r.visibility = View.VISIBLE
                    }
                    if (i == 5) {
                        var bitmap = BitmapFactory.decodeFile(
                            File(
                                requireActivity().filesDir.toString()
                                        + "/Brinoria/Rental Library/user_image_6.jpg"
                            ).path
                        )
                        str_img6 = getStringImage(bitmap)

                        Glide.with(requireActivity())
                            .asBitmap()
                            .placeholder(R.drawable.add_image_rental_lib)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.add_image_rental_lib)
                            .load(details_hasMap[0].property[0].images.split(",")[i])
                            .skipMemoryCache(true)
                            .into(img6)

                        img6_r.visibility = View.VISIBLE
                    }


                }
            }


        }



        // Position 0 is the prompt. Any other position finds the district whose id equals
        // District_hashMap_List[position - 1]["district_id"] and stores that id as the spinner's
        // tag for submit. It then rebuilds the taluk list from that district's cities, after a
        // prompt at index 0.
        district_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                if (position > 0) {
                    val Taluk_hash_list = ArrayList<String>()
                    Taluk_hash_list.add("நகரம் தேர்வு செய்க")
                    // Cleared before rebuilding, so Taluk_hashMap_List holds only the current
                    // district's cities, in the same order as the labels.
                    Taluk_hashMap_List.clear()
                    for (i in 0 until District_Taluk_List.size) {
                        if (District_Taluk_List.get(i).district_id.equals(
                                District_hashMap_List.get(
                                    district_spinner.getSelectedItemPosition() - 1
                                ).get(
                                    "district_id"
                                )
                            )
                        ) {
                            // The tag, not the visible label, is what submit sends as
                            // property[district].
                            district_spinner.setTag(
                                District_hashMap_List.get(
                                    district_spinner.getSelectedItemPosition() - 1
                                ).get(
                                    "district_id"
                                ).toString()
                            )
                            // Each city adds an id/name map to Taluk_hashMap_List and its name to
                            // the labels at the same offset, so label i matches map i - 1.
                            for (j in 0 until District_Taluk_List.get(i).city.size) {
                                val Taluk_item_List: HashMap<String, String> = HashMap()
                                Taluk_item_List["city_id"] =
                                    District_Taluk_List.get(i).city.get(j).city_id
                                Taluk_item_List.put(
                                    "city_name",
                                    District_Taluk_List.get(i).city.get(j).city_name
                                )
                                Taluk_hashMap_List.add(Taluk_item_List)
                                Taluk_hash_list.add(District_Taluk_List.get(i).city.get(j).city_name)
                            }
                        }
                    }
                    // A new adapter replaces the old one on each district pick, and the selection
                    // is reset to the prompt before any saved taluk is looked up.
                    var dataAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
                        requireContext()!!,
                        android.R.layout.simple_spinner_item, Taluk_hash_list
                    )


                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    taluk_spinner.setAdapter(dataAdapter)
                    taluk_spinner.setSelection(0)
                    // Reselects taluk_name when a label equals it; if several labels match, the
                    // last one wins.
                    if (taluk_name.length > 0) {
                        for (i in 0 until Taluk_hash_list.size) {
                            if (taluk_name.equals(Taluk_hash_list.get(i))) {
                                taluk_spinner.setSelection(i)
                            }
                        }
                    }
                    taluk_spinner.setEnabled(true)
                } else {
                    // Back on the prompt, the tag is emptied and the taluk spinner loses its
                    // adapter and is disabled, so no taluk can be chosen without a district.
                    district_spinner.setTag("")
                    taluk_spinner.setAdapter(null)
                    taluk_spinner.setEnabled(false)
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }
        taluk_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                // Stores the chosen city's city_id as the tag, which submit sends as
                // property[taluk]; the prompt stores "".
                if (position > 0) {

                    taluk_spinner.setTag(
                        Taluk_hashMap_List.get(
                            taluk_spinner.getSelectedItemPosition() - 1
                        ).get(
                            "city_id"
                        ).toString()
                    )


                } else {
                    taluk_spinner.setTag("")
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }
        // Each remove icon asks for confirmation through dele_fun, passing its slot number.
        img1_r.setOnClickListener {
            dele_fun(1)
        }
        img2_r.setOnClickListener {
            dele_fun(2)
        }
        img3_r.setOnClickListener {
            dele_fun(3)
        }
        img4_r.setOnClickListener {
            dele_fun(4)
        }
        img5_r.setOnClickListener {
            dele_fun(5)
        }
        img6_r.setOnClickListener {
            dele_fun(6)
        }


        // Records the slot for img_set and getFilename and saves its base name under
        // "user_image_name". It then drops field focus and opens the crop screen; slots 2 to 6 do
        // the same with their own numbers.
        img1.setOnClickListener {
            img_click = 1
            img_click1 = 1
            sp.putString(
                requireActivity(),
                "user_image_name",
                "user_image_1"
            )
            focus_clear()
            sharePermissionFun()
        }
        img2.setOnClickListener {
            img_click = 2
            img_click1 = 1
            sp.putString(requireActivity(), "user_image_name", "user_image_2")
            focus_clear()
            sharePermissionFun()
        }
        img3.setOnClickListener {
            img_click = 3
            img_click1 = 1
            sp.putString(requireActivity(), "user_image_name", "user_image_3")
            focus_clear()
            sharePermissionFun()
        }
        img4.setOnClickListener {
            img_click = 4
            img_click1 = 1
            sp.putString(requireActivity(), "user_image_name", "user_image_4")
            focus_clear()
            sharePermissionFun()
        }
        img5.setOnClickListener {
            img_click = 5
            img_click1 = 1
            sp.putString(requireActivity(), "user_image_name", "user_image_5")
            focus_clear()
            sharePermissionFun()
        }
        img6.setOnClickListener {
            img_click = 6
            img_click1 = 1
            sp.putString(requireActivity(), "user_image_name", "user_image_6")
            focus_clear()
            sharePermissionFun()
        }
        // Checks run in a fixed order and stop at the first failure, each with its own toast, and
        // nothing is checked without network. The shared checks cover the seller type (sale only),
        // district, taluk, place, address and a six-character pincode. type_id then decides
        // between a full check-and-submit and a short hand-off to page 2.
        enter_txt.setOnClickListener {
            if (Helper_Rental_Lib.isNetworkAvailable(requireActivity())) {
                // The seller radios are required only when type is exactly "sale".
                if (type.equals("sale") && !owner.isChecked && !dealer.isChecked && !builder.isChecked()) {
                    Toast.makeText(
                        context,
                        "நீங்கள் யார் என்று தேர்வு செய்க",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if (district_spinner.getSelectedItemPosition() == 0) {
                    // Tests the spinner position, not the tag; position 0 is the prompt.
                    Toast.makeText(
                        context,
                        "மாவட்டத்தை தேர்வு செய்க",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else if (taluk_spinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, "நகரத்தை தேர்வு செய்க", Toast.LENGTH_SHORT)
                        .show()
                } else if (place_spinner.getText().toString().trim().length == 0) {
                    Toast.makeText(context, "இடத்தை உள்ளிடவும்", Toast.LENGTH_SHORT)
                        .show()
                } else if (address_edit.getText().toString().trim().length == 0) {
                    Toast.makeText(context, "முகவரியை உள்ளிடவும்", Toast.LENGTH_SHORT)
                        .show()
                } else if (pincode_edit.getText().toString().trim().length == 0) {
                    Toast.makeText(context, "பின்கோடை உள்ளிடவும்", Toast.LENGTH_SHORT)
                        .show()
                } else if (!(pincode_edit.getText().toString().trim().length == 6)) {
                    Toast.makeText(context, "சரியான பின்கோடை உள்ளிடவும்", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // Emptied first, so keys from an earlier attempt do not carry over.
                    Submit_hashMap_List.clear()
                    if (type_id.equals("3")) {

                        // The area must be non-blank. With a "." it must be at least two
                        // characters and non-zero, so "0.5" passes and "0.0" fails. Without a "."
                        // it must not parse to 0, so "0" fails and "1200" passes.
                        if (total_area_edit.getText().toString().trim().length == 0) {
                            Toast.makeText(
                                context,
                                "பரப்பளவை உள்ளிடவும்",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            // Turns false at the first failing area or rent check, which blocks
                            // every later check and the submit.
                            var bool = true
                            if (total_area_edit.getText().toString().contains(".")) {
                                if (total_area_edit.getText().toString()
                                        .trim().length < 2 || total_area_edit.getText()
                                        .toString().toFloat() == 0.0f
                                ) {
                                    Toast.makeText(
                                        context,
                                        "சரியான மொத்த பரப்பளவை உள்ளிடவும்",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                    bool = false
                                }
                            } else {
                                if (total_area_edit.getText().toString().toInt() == 0) {
                                    Toast.makeText(
                                        context,
                                        "சரியான மொத்த பரப்பளவை உள்ளிடவும்",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                    bool = false
                                }
                            }

                            if (bool) {
                                // An empty or zero amount gets a rent-worded or price-worded
                                // toast, depending on type.
                                if (rent_edit.getText().toString().trim().length == 0) {
                                    if (type.equals("rent")) {
                                        Toast.makeText(
                                            context,
                                            "வாடகையை உள்ளிடவும்",
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                        bool = false
                                    } else {
                                        Toast.makeText(
                                            context,
                                            "விலையை உள்ளிடவும்",
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                        bool = false
                                    }
                                } else {
                                    // Rent, deposit and the maintenance fee are read as numbers,
                                    // which may be decimal (a saved "8000.00"), and 0 is rejected.
                                    if (rent_edit.getText().toString().toDouble() == 0.0) {
                                        if (type.equals("rent")) {
                                            Toast.makeText(
                                                context,
                                                "சரியான வாடகை தொகையை உள்ளிடவும்",
                                                Toast.LENGTH_SHORT
                                            )
                                                .show()
                                            bool = false
                                        } else {
                                            Toast.makeText(
                                                context,
                                                "சரியான விலை தொகையை உள்ளிடவும்",
                                                Toast.LENGTH_SHORT
                                            )
                                                .show()
                                            bool = false
                                        }
                                    }
                                }
                            }
                            // The remaining checks form one chain: deposit, maintenance fee (only
                            // with maintanance1), date (only with available_from2), contact name,
                            // contact number, time (only with prefered_time_to_call2) and at least
                            // one image.
                            if (bool) {
                                if (deposit_edit.getText().toString().trim().length == 0) {
                                    Toast.makeText(
                                        context,
                                        "முன் பணத்தை உள்ளிடவும்",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                } else if (deposit_edit.getText().toString().toDouble() == 0.0) {
                                    Toast.makeText(
                                        context,
                                        "சரியான முன் பணத்தை உள்ளிடவும்",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                } else if ((maintanance1.isChecked) && maintain_fee_edit.getText().toString().trim().length == 0
                                ) {
                                    // Applies only while maintanance1 is checked; the zero test
                                    // after it assumes the fee parses as a number.
                                    Toast.makeText(
                                        context,
                                        "பராமரிப்பு தொகையை உள்ளிடவும்",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                } else if ((maintanance1.isChecked) && (maintain_fee_edit.getText()
                                        .toString().toDouble() == 0.0)
                                ) {
                                    Toast.makeText(
                                        context,
                                        "சரியான பராமரிப்பு தொகையை உள்ளிடவும்",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                } else if ((available_from2.isChecked) && from_day.getText()
                                        .toString().length == 0
                                ) {
                                    if (type.equals("rent")) {
                                        Toast.makeText(
                                            context,
                                            "வாடகைக்கு கிடைக்கும் தேதியை உள்ளிடவும்",
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                    } else {
                                        Toast.makeText(
                                            context,
                                            "விலைக்கு கிடைக்கும் தேதியை உள்ளிடவும்",
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                    }

                                } else if (contact_edit.getText().toString().length == 0) {
                                    Toast.makeText(
                                        context,
                                        "தொடர்பு கொள்ளும் நபரின் பெயரை உள்ளிடவும்",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                } else if (contactphone_edit.getText().toString().length == 0) {
                                    Toast.makeText(
                                        context,
                                        "தொடர்பு கொள்ளும் நபரின் தொலைபேசி எண்ணை உள்ளிடவும்",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                } else if ((prefered_time_to_call2.isChecked) && from_time.getText()
                                        .toString().length == 0
                                ) {
                                    Toast.makeText(
                                        context,
                                        "தொடர்பு கொள்ளும் நேரத்தை உள்ளிடவும்",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                } else if (str_img1.length < 5 && str_img2.length < 5 && str_img3.length < 5 && str_img4.length < 5 && str_img5.length < 5 && str_img6.length < 5) {
                                    // Reached only when every slot string is shorter than 5
                                    // characters; a single loaded image is enough to pass.
                                    Toast.makeText(
                                        context,
                                        " குறைந்த பட்சம் ஒரு புகைப்படத்தை தேர்வு செய்யவும்",
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()

                                } else {
                                    // Keys use the "property[...]" form. District and taluk send
                                    // the ids held in the spinner tags, not the visible names.
                                    Submit_hashMap_List.put(
                                        "property[district]",
                                        district_spinner.tag.toString()
                                    )
                                    Submit_hashMap_List.put(
                                        "property[taluk]",
                                        taluk_spinner.tag.toString()
                                    )
                                    Submit_hashMap_List.put("property[place]", place_spinner.text.toString())
                                    Submit_hashMap_List.put(
                                        "property[address1]",
                                        address_edit.text.toString()
                                    )
                                    Submit_hashMap_List.put(
                                        "property[landmark]",
                                        landmark_edit.text.toString()
                                    )
                                    Submit_hashMap_List.put(
                                        "property[pincode]",
                                        pincode_edit.text.toString()
                                    )
                                    // map is sent empty on this path.
                                    Submit_hashMap_List.put("property[map]", "")
                                    Submit_hashMap_List.put("property[rent]", rent_edit.text.toString())
                                    Submit_hashMap_List.put(
                                        "property[deposit]",
                                        deposit_edit.text.toString()
                                    )


                                    // Maintenance is sent as the code "1" or "2" that prefill
                                    // reads back, or "" when neither radio is checked, as in a
                                    // fresh sale.
                                    if (maintanance1.isChecked) {
                                        Submit_hashMap_List.put("property[maintanance]", "1")
                                    } else if (maintanance2.isChecked) {
                                        Submit_hashMap_List.put("property[maintanance]", "2")
                                    } else {
                                        Submit_hashMap_List.put("property[maintanance]", "")
                                    }
                                    Submit_hashMap_List.put(
                                        "property[maintanance_fee]",
                                        maintain_fee_edit.text.toString()
                                    )

                                    // The ticked captions are joined with ",", and with none
                                    // ticked the value is "".
                                    if (other_charges1.isChecked && other_charges2.isChecked) {
                                        Submit_hashMap_List.put(
                                            "property[other_charges]",
                                            other_charges1.text.toString() + "," + other_charges2.text.toString()
                                        )
                                    } else if (other_charges1.isChecked && !other_charges2.isChecked) {
                                        Submit_hashMap_List.put(
                                            "property[other_charges]",
                                            other_charges1.text.toString()
                                        )
                                    } else if (!other_charges1.isChecked && other_charges2.isChecked) {
                                        Submit_hashMap_List.put(
                                            "property[other_charges]",
                                            other_charges2.text.toString()
                                        )
                                    } else if (!other_charges1.isChecked && !other_charges2.isChecked) {
                                        Submit_hashMap_List.put("property[other_charges]", "")
                                    } else {
                                        Submit_hashMap_List.put("property[other_charges]", "")
                                    }

                                    // Sends either the fixed marker that prefill recognises or the
                                    // dd/MM/yyyy text from from_day.
                                    if (available_from1.isChecked) {
                                        Submit_hashMap_List.put(
                                            "property[available_from]",
                                            "உடனடியாக"
                                        )
                                    } else if (available_from2.isChecked) {
                                        Submit_hashMap_List.put(
                                            "property[available_from]",
                                            from_day.text.toString()
                                        )
                                    } else {
                                        Submit_hashMap_List.put("property[available_from]", "")
                                    }

                                    Submit_hashMap_List.put(
                                        "property[tarea]",
                                        total_area_edit.text.toString()
                                    )
                                    Submit_hashMap_List.put(
                                        "property[contact]",
                                        contact_edit.text.toString()
                                    )
                                    Submit_hashMap_List.put(
                                        "property[contact_number]",
                                        contactphone_edit.text.toString()
                                    )


                                    if (prefered_time_to_call1.isChecked) {
                                        Submit_hashMap_List.put(
                                            "property[prefered_time_to_call]",
                                            "எப்போது வேண்டுமானாலும்"
                                        )
                                    } else if (prefered_time_to_call2.isChecked) {
                                        Submit_hashMap_List.put(
                                            "property[prefered_time_to_call]",
                                            from_time.text.toString()
                                        )
                                    } else {
                                        Submit_hashMap_List.put("property[prefered_time_to_call]", "")
                                    }

                                    // Sent as the selected item's text, which prefill later
                                    // matches by substring.
                                    Submit_hashMap_List.put(
                                        "property[notice_period]",
                                        notice_time_spinner.getSelectedItem().toString()
                                    )
                                    Submit_hashMap_List.put(
                                        "property[description]",
                                        description_edit.text.toString()
                                    )

                                    // Read from the radios, so a rental without prefill sends "".
                                    if (owner.isChecked) {
                                        Submit_hashMap_List.put("posted_by", "Owner")
                                    } else if (dealer.isChecked) {
                                        Submit_hashMap_List.put("posted_by", "Dealer")
                                    } else if (builder.isChecked) {
                                        Submit_hashMap_List.put("posted_by", "Builder")
                                    } else {
                                        Submit_hashMap_List.put("posted_by", "")
                                    }


                                    // Each filled slot adds rental_images[N] naming its file
                                    // user_image_N.jpg, not the Base64 text. Numbering follows the
                                    // slot, so gaps are possible.
                                    if (str_img1.length > 5) {
                                        Submit_hashMap_List.put(
                                            "rental_images[1]",
                                            "user_image_1.jpg"
                                        )
                                    }
                                    if (str_img2.length > 5) {
                                        Submit_hashMap_List.put(
                                            "rental_images[2]",
                                            "user_image_2.jpg"
                                        )
                                    }
                                    if (str_img3.length > 5) {
                                        Submit_hashMap_List.put(
                                            "rental_images[3]",
                                            "user_image_3.jpg"
                                        )
                                    }
                                    if (str_img4.length > 5) {
                                        Submit_hashMap_List.put(
                                            "rental_images[4]",
                                            "user_image_4.jpg"
                                        )
                                    }
                                    if (str_img5.length > 5) {
                                        Submit_hashMap_List.put(
                                            "rental_images[5]",
                                            "user_image_5.jpg"
                                        )
                                    }
                                    if (str_img6.length > 5) {
                                        Submit_hashMap_List.put(
                                            "rental_images[6]",
                                            "user_image_6.jpg"
                                        )
                                    }

                                    // "POST_DATA" marks a complete listing for the listener.
                                    Submit_hashMap_List.put("STATUS", "POST_DATA")
                                    myClickListener.Call_Register("STEP_1_SCREEN", Submit_hashMap_List)
                                }
                            }
                        }

                    } else {
                        // Other types send only location, map and posted_by, with STATUS
                        // "GO_PAGE_2". Rent, images and the extra fields are neither checked nor
                        // sent on this path.
                        Submit_hashMap_List.put(
                            "property[district]",
                            district_spinner.tag.toString()
                        )
                        Submit_hashMap_List.put("property[taluk]", taluk_spinner.tag.toString())
                        Submit_hashMap_List.put("property[place]", place_spinner.text.toString())
                        Submit_hashMap_List.put("property[address1]", address_edit.text.toString())
                        Submit_hashMap_List.put(
                            "property[landmark]",
                            landmark_edit.text.toString()
                        )
                        Submit_hashMap_List.put("property[pincode]", pincode_edit.text.toString())
                        Submit_hashMap_List.put("property[map]", "")

                        if (owner.isChecked) {
                            Submit_hashMap_List.put("posted_by", "Owner")
                        } else if (dealer.isChecked) {
                            Submit_hashMap_List.put("posted_by", "Dealer")
                        } else if (builder.isChecked) {
                            Submit_hashMap_List.put("posted_by", "Builder")
                        } else {
                            Submit_hashMap_List.put("posted_by", "")
                        }

                        Submit_hashMap_List.put("STATUS", "GO_PAGE_2")
                        myClickListener.Call_Register("STEP_1_SCREEN", Submit_hashMap_List)
                    }
                }

            } else {
                // Shown when Helper_Rental_Lib.isNetworkAvailable reports no connection; no field
                // is checked.
                Toast.makeText(
                    context,
                    "இணையதள சேவையை சரிபார்க்கவும்",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

        }

        // Started last, so the listeners and prefill values are in place when the response arrives
        // and selects the saved district.
        Get_District()
    }

    /**
     * For type_id "3" only, removes focus from whichever edit field holds it; for other types it
     * does nothing.
     */
    fun focus_clear() {
        if (type_id.equals("3")) {
            if (place_spinner.isFocused) {
                place_spinner.clearFocus()
            }

            if (address_edit.isFocused) {
                address_edit.clearFocus()
            }

            if (landmark_edit.isFocused) {
                landmark_edit.clearFocus()
            }

            if (pincode_edit.isFocused) {
                pincode_edit.clearFocus()
            }

            if (total_area_edit.isFocused) {
                total_area_edit.clearFocus()
            }

            if (contact_edit.isFocused) {
                contact_edit.clearFocus()
            }

            if (contactphone_edit.isFocused) {
                contactphone_edit.clearFocus()
            }

            if (rent_edit.isFocused) {
                rent_edit.clearFocus()
            }

            if (deposit_edit.isFocused) {
                deposit_edit.clearFocus()
            }

            if (maintain_fee_edit.visibility == View.VISIBLE) {
                if (maintain_fee_edit.isFocused) {
                    maintain_fee_edit.clearFocus()
                }
            }

            if (description_edit.isFocused) {
                description_edit.clearFocus()
            }
        }
    }

    /**
     * Only forwards to choose_imge; nothing else runs here.
     */
    fun sharePermissionFun() {
        choose_imge()
    }

    /**
     * Starts the crop screen from the host activity with guidelines on and a null source. A
     * missing activity is caught, printed and reported with a toast.
     */
    fun choose_imge() {
        try {
            CropImage.activity(null)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(requireActivity())
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(requireActivity(), "Try again...", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs img_set on every resume, including the return from the crop screen.
     */
    override fun onResume() {
        super.onResume()
        img_set()
    }

    /**
     * If the file for the slot in img_click exists, compresses it in place; with img_click 0 or no
     * file, nothing happens. img_click is not reset, so each later resume repeats this for the
     * same slot while its file exists.
     */
    fun img_set() {
        if (img_click == 1) {
            if (File(
                    requireActivity().getFilesDir().path,
                    "Brinoria/Rental Library/user_image_1.jpg"
                ).exists()
            ) {
                // getFilename builds the same path that was just checked, from the same img_click.
                image_compress(getFilename())
            }
        }
        if (img_click == 2) {
            if (File(
                    requireActivity().getFilesDir().path,
                    "Brinoria/Rental Library/user_image_2.jpg"
                ).exists()
            ) {
                image_compress(getFilename())
            }
        }
        if (img_click == 3) {
            if (File(
                    requireActivity().getFilesDir().path,
                    "Brinoria/Rental Library/user_image_3.jpg"
                ).exists()
            ) {
                image_compress(getFilename())
            }
        }
        if (img_click == 4) {
            if (File(
                    requireActivity().getFilesDir().path,
                    "Brinoria/Rental Library/user_image_4.jpg"
                ).exists()
            ) {
                image_compress(getFilename())
            }
        }
        if (img_click == 5) {
            if (File(
                    requireActivity().getFilesDir().path,
                    "Brinoria/Rental Library/user_image_5.jpg"
                ).exists()
            ) {
                image_compress(getFilename())
            }
        }
        if (img_click == 6) {
            if (File(
                    requireActivity().getFilesDir().path,
                    "Brinoria/Rental Library/user_image_6.jpg"
                ).exists()
            ) {
                image_compress(getFilename())
            }
        }
    }

    /**
     * On a new thread it reads the bounds, picks a target size, decodes a sampled bitmap and draws
     * it scaled onto a bitmap of that size. It then applies the EXIF rotation and overwrites the
     * slot file as JPEG. A message carrying "success" goes to a Handler on the main looper, which
     * decodes the file again and updates the slot's view and string.
     */
    private fun image_compress(uri: String) {
        val mHandler = @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(myMessage: Message) {
                // The Runnable runs at once on the handler's thread, so the view updates happen on
                // the main thread.
                Runnable {

                    //successfully compressed
                    if (myMessage.obj.toString().length > 0) {
                        println("result : " + myMessage.obj)

                        if (myMessage.obj.toString() == "success") {
                            // img_click is read when the message arrives, so the slot it names at
                            // that moment receives the picture.
                            var bitmap: Bitmap? = BitmapFactory.decodeFile(
                                File(
                                    requireActivity().filesDir.path + "/Brinoria/Rental Library/user_image_" + img_click + ".jpg",
                                ).path
                            )
                            if (img_click == 1) {
                                img1_r.visibility = View.VISIBLE
                                img1.setImageBitmap(bitmap)
                                str_img1 = getStringImage(bitmap!!)

                            } else if (img_click == 2) {
                                img2_r.visibility = View.VISIBLE
                                img2.setImageBitmap(bitmap)
                                str_img2 = getStringImage(bitmap!!)
                            } else if (img_click == 3) {
                                img3_r.visibility = View.VISIBLE
                                img3.setImageBitmap(bitmap)
                                str_img3 = getStringImage(bitmap!!)
                            } else if (img_click == 4) {
                                img4_r.visibility = View.VISIBLE
                                img4.setImageBitmap(bitmap)
                                str_img4 = getStringImage(bitmap!!)
                            } else if (img_click == 5) {
                                img5_r.visibility = View.VISIBLE
                                img5.setImageBitmap(bitmap)
                                str_img5 = getStringImage(bitmap!!)
                            } else if (img_click == 6) {
                                img6_r.visibility = View.VISIBLE
                                img6.setImageBitmap(bitmap)
                                str_img6 = getStringImage(bitmap!!)
                            }

                        }
                    }
                }.run()

            }
        }
        val myRunnable = Thread {
            // The plain file path goes through getRealPathFromURI, which returns the Uri's own
            // path when the resolver gives no cursor.
            val path = getRealPathFromURI(uri)
            val options = BitmapFactory.Options()
            // With inJustDecodeBounds on, decodeFile only fills outWidth and outHeight and returns
            // a null bitmap.
            options.inJustDecodeBounds = true
            var bitmap: Bitmap? = BitmapFactory.decodeFile(path, options)

            var actualHeight: Int = options.outHeight
            var actualWidth: Int = options.outWidth
            // The target box is 612 wide by 816 high (ratio 0.75). For a 1600x1200 photo, imgRatio
            // is 1.33, so height becomes 612 / 1600 * 1200 = 459 and width 612. Images already
            // inside the box keep their size.
            val imgRatio = actualWidth.toFloat() / actualHeight

            //width and height values are set maintaining the aspect ratio of the image
            if (actualHeight > 816 || actualWidth > 612) {
                // An image taller than the box ratio has its height pinned at 816 and its width
                // scaled; 900x1800 (ratio 0.5) becomes 408x816.
                if (imgRatio < 0.75f) {
                    actualWidth = ((816f / actualHeight) * actualWidth).toInt()
                    actualHeight = 816
                } else if (imgRatio > 0.75f) {
                    actualHeight = ((612f / actualWidth) * actualHeight).toInt()
                    actualWidth = 612
                } else {
                    actualHeight = 816
                    actualWidth = 612
                }
            }

            //setting inSampleSize value allows to load a scaled down version of the original image
            options.inSampleSize =
                Helper_Rental_Lib.calculateInSampleSize(options, actualWidth, actualHeight)


            //inJustDecodeBounds set to false to load the actual bitmap
            options.inJustDecodeBounds = false

            options.inDither = false
            // Gives the decoder a 16 KB scratch buffer.
            options.inTempStorage = ByteArray(16 * 1024)

            try {
                // The real decode reuses options, so outWidth and outHeight now describe the
                // sampled bitmap, which ratioX and ratioY below rely on.
                bitmap = BitmapFactory.decodeFile(path, options)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
            var scaledBitmap: Bitmap? = null
            try {
                // An empty ARGB_8888 bitmap of the target size; the decoded bitmap is drawn onto
                // it below.
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }


            // Scale factors from the sampled size to the target; a sampled width of 800 with a
            // target of 612 gives ratioX 0.765.
            val ratioX: Float = actualWidth.toFloat() / options.outWidth
            val ratioY: Float = actualHeight.toFloat() / options.outHeight
            val middleX: Float = actualWidth.toFloat() / 2.0f
            val middleY: Float = actualHeight.toFloat() / 2.0f

            val scaleMatrix = Matrix()
            // The bitmap is drawn centred on the target's middle and scaled about that same point,
            // so it fills the target exactly.
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)

            val canvas = scaledBitmap?.let { Canvas(it) }
            canvas!!.setMatrix(scaleMatrix)
            canvas.drawBitmap(
                bitmap!!,
                middleX - bitmap.getWidth() / 2,
                middleY - bitmap.getHeight() / 2,
                Paint(Paint.FILTER_BITMAP_FLAG)
            )


            //check the rotation of the image and display it properly
            var exif: ExifInterface
            // EXIF is read from the source path. Only 90, 180 and 270 add a rotation; any other
            // value leaves an identity matrix, so the bitmap is just copied.
            try {
                exif = ExifInterface(path!!)
                val orientation: Int =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                Log.d("EXIF", "Exif: $orientation")
                val matrix = Matrix()
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90F)
                    Log.d("EXIF", "Exif: $orientation")
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180F)
                    Log.d("EXIF", "Exif: $orientation")
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270F)
                    Log.d("EXIF", "Exif: $orientation")
                }
                scaledBitmap = Bitmap.createBitmap(
                    scaledBitmap!!, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(),
                    matrix, true
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // getFilename uses the current img_click, so the result overwrites the slot file it
            // was read from.
            var out: FileOutputStream? = null
            val filename = getFilename()
            try {
                // Writes the result as JPEG at quality 80.
                out = FileOutputStream(filename)

                //write the compressed bitmap at the destination specified by filename.
                scaledBitmap!!.compress(Bitmap.CompressFormat.JPEG, 80, out)
                out.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            // The handler tests this message text before reloading the file.
            val myMessage: Message = mHandler.obtainMessage()
            myMessage.obj = "success"
            mHandler.sendMessage(myMessage)

        }
        myRunnable.start()
    }

    /**
     * Encodes the bitmap as WEBP at quality 100, then Base64 with line breaks (Base64.DEFAULT).
     * The text serves as the slot's filled marker in the checks above. A slot whose file is
     * missing or unreadable (null) gives "", as an empty slot does.
     */
    fun getStringImage(bmp: Bitmap?): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bmp?.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream)
        val imageByteArray: ByteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT)
    }

    /**
     * Creates the image folder under the files directory when it is absent. It then returns the
     * absolute path of user_image_N.jpg, with N taken from img_click.
     */
    fun getFilename(): String {
        val file = File(
            requireActivity().filesDir.path,
            "Brinoria/Rental Library/"
        )
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath + "/user_image_" + img_click + ".jpg"
    }

    /**
     * Queries the content resolver for the Uri. Without a cursor it returns the Uri's own path;
     * otherwise it returns the first row's MediaStore DATA column.
     */
    fun getRealPathFromURI(contentURI: String?): String? {
        val contentUri: Uri = Uri.parse(contentURI)
        val cursor: Cursor? =
            requireActivity().contentResolver.query(contentUri, null, null, null, null)
        return if (cursor == null) {
            contentUri.path
        } else {
            cursor.moveToFirst()
            val idx: Int = cursor.getColumnIndex(
                MediaStore.Images.ImageColumns.DATA
            )
            cursor.getString(idx)
        }
    }

    /**
     * Shows a full-screen translucent confirm dialog. Confirming clears slot count's string, hides
     * its remove icon, restores the add-image drawable and deletes the local file; declining only
     * closes the dialog.
     */
    fun dele_fun(count: Int) {
        var dialog =
            Dialog(
                requireActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
            )
        dialog.setContentView(R.layout.image_del_dialog_rental_lib)
        dialog.getWindow()!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )


        var btnSet = dialog.findViewById<Button>(R.id.btnSet)
        var btnok = dialog.findViewById<Button>(R.id.btnok)
        var head_txt = dialog.findViewById<AppCompatTextView>(R.id.head_txt)
        var editText1 = dialog.findViewById<AppCompatTextView>(R.id.editText1)
        // The button captions and the message are set in code, and the dialog heading is hidden.
        btnSet.setText("ஆம்")
        btnok.text = "இல்லை"
        head_txt.visibility = View.GONE
        editText1.setText("இந்த புகைப்படத்தை நீக்க வேண்டுமா?")

        btnSet.setOnClickListener {
            if (count == 1) {
                str_img1 = ""
                img1_r.visibility = View.GONE
                img1.setImageResource(R.drawable.add_image_rental_lib)

            } else if (count == 2) {
                str_img2 = ""
                img2_r.visibility = View.GONE
                img2.setImageResource(R.drawable.add_image_rental_lib)
            } else if (count == 3) {
                str_img3 = ""
                img3_r.visibility = View.GONE
                img3.setImageResource(R.drawable.add_image_rental_lib)
            } else if (count == 4) {
                str_img4 = ""
                img4_r.visibility = View.GONE
                img4.setImageResource(R.drawable.add_image_rental_lib)
            } else if (count == 5) {
                str_img5 = ""
                img5_r.visibility = View.GONE
                img5.setImageResource(R.drawable.add_image_rental_lib)
            } else if (count == 6) {
                str_img6 = ""
                img6_r.visibility = View.GONE
                img6.setImageResource(R.drawable.add_image_rental_lib)
            }
            // Deleting the file as well stops a later resume or prefill from bringing the picture
            // back.
            image_del_fun(count)
            dialog.dismiss()
        }
        btnok.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Removes user_image_N.jpg from the image folder when it exists; any exception is printed and
     * ignored.
     */
    fun image_del_fun(count: Int) {
        try {
            val file = File(
                requireActivity().filesDir.path,
                "Brinoria/Rental Library/user_image_" + count + ".jpg"
            )
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts action "GetDistricttaluk". A successful, non-empty response replaces
     * District_Taluk_List, rebuilds District_hashMap_List and gives the spinner the names after a
     * prompt at index 0. Failures are only logged, and an empty or unsuccessful response leaves
     * the spinner as it was.
     */
    private fun Get_District() {
        val map: HashMap<String, String> = HashMap<String, String>()
        map.put("action", "GetDistricttaluk")
        Log.e("Send_Action_GetDist", map.toString())
        ApiService.Get_District(map)
            .enqueue(object : Callback<ArrayList<District_Taluk_Rental_lib>> {
                override fun onResponse(
                    call: Call<java.util.ArrayList<District_Taluk_Rental_lib>>,
                    response: Response<java.util.ArrayList<District_Taluk_Rental_lib>>,
                ) {


                    if (response.isSuccessful) {
                        // Check the response body
                        if (!response.body()!!.isEmpty()) {
                            District_hashMap_List.clear()
                            // The response list itself is kept, and the district listener later
                            // reads its city lists.
                            District_Taluk_List = response.body()!!

                            // Build the district id/name list
                            for (i in 0 until District_Taluk_List.size) {
                                val District_item_List: HashMap<String, String> = HashMap()
                                District_item_List.put(
                                    "district_id",
                                    District_Taluk_List.get(i).district_id
                                )
                                District_item_List.put(
                                    "district_name",
                                    District_Taluk_List.get(i).district_name
                                )
                                District_hashMap_List.add(District_item_List)
                            }
                            // set district to the spinner  value
                            val District_hash_list = ArrayList<String>()
                            // The prompt at index 0 creates the offset of one between spinner
                            // positions and District_hashMap_List.
                            District_hash_list.add("மாவட்டம் தேர்வு செய்க")
                            for (entry in District_hashMap_List) {
                                District_hash_list.add(entry["district_name"].toString() + "")
                            }
                            // for spinner data
                            var dataAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
                                requireContext()!!,
                                android.R.layout.simple_spinner_item, District_hash_list
                            )
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            district_spinner.setAdapter(dataAdapter)

                            // Selecting the saved district fires the district listener, which
                            // builds the taluk list and selects taluk_name; this is how prefill
                            // reaches both spinners.
                            if (district_name.length > 0) {
                                for (i in 0 until District_hash_list.size) {
                                    if (district_name.equals(District_hash_list.get(i))) {
                                        district_spinner.setSelection(i)
                                    }
                                }
                            }


                        }
                    }
                }

                override fun onFailure(
                    call: Call<java.util.ArrayList<District_Taluk_Rental_lib>>,
                    t: Throwable,
                ) {
                    Log.e("TAG", "Got error BDis: " + t.localizedMessage)
                }
            })

    }
}
