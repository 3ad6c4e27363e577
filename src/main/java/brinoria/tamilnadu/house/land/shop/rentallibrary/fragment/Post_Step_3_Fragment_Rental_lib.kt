/*
 * Runs the third step of a property posting form. It shows rent or price, deposit, maintenance,
 * availability, contact, call time, notice period and description fields, plus six photo slots,
 * and turns them into a flat map of form keys handed to
 * My_Click_Listener_Rental_lib.Call_Register. Which sections appear depends on the type and
 * type_id strings taken from the constructor's hashMap. When details_hasMap holds a saved listing,
 * Set() copies its values into the widgets before Property() fetches the amenity checkboxes, and
 * both write to the shared amenities_list. Photos follow a fixed order: a slot click records
 * img_click and opens the crop screen, onResume calls img_set, image_compress shrinks the slot's
 * file on a worker thread, and a main-thread Handler shows it and stores its Base64 text in
 * str_img1 to str_img6, which marks the slot as filled.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.ActivityNotFoundException
import android.content.Context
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
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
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
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.FlexboxLayout_Rentals_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.interface_.My_Click_Listener_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.pojo.Edit_Details_Rentals_lib

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Takes all its inputs through the constructor. hashMap supplies type, type_id and title;
 * details_hasMap holds a saved listing, and an empty list makes Set() do nothing; myClickListener
 * receives both the back request and the final form map.
 */
class Post_Step_3_Fragment_Rental_lib(
    val hashMap: HashMap<String, String>,
    val details_hasMap: ArrayList<Edit_Details_Rentals_lib>,
    val myClickListener: My_Click_Listener_Rental_lib
) : Fragment() {
    /**
     * Set to the host activity in onCreateView. Every helper call, preference read, dialog and
     * file path in this class uses it, so none of them may run before onCreateView.
     */
    lateinit var _context: Context
    lateinit var title_txt: TextView
    lateinit var advance_txt: TextView
    lateinit var maintanance_txt: TextView
    lateinit var contact_person_txt: TextView
    lateinit var contact_number_txt: TextView
    lateinit var amenities_lay: LinearLayout
    lateinit var amenities_for: RelativeLayout
    /**
     * Holds one inflated checkbox per amenity from the get_property response. Property() empties
     * it before refilling, so a second response replaces the boxes instead of adding to them.
     */
    lateinit var amenities_check_lay: FlexboxLayout_Rentals_Lib
    /**
     * Hidden for rent listings and for sale listings whose type_id is "3"; shown for every other
     * sale listing.
     */
    lateinit var bulid_type_lay:LinearLayout
    lateinit var bulid_type_spinner: AppCompatSpinner
    lateinit var bulid_age_txt: TextView
    /**
     * Its items are swapped by the bulid_type_spinner listener, and the text of bulid_age_txt
     * records which list is loaded at the moment.
     */
    lateinit var bulid_age_spinner: AppCompatSpinner
    lateinit var water_time_spinner: AppCompatSpinner
    lateinit var owner_place_lay: LinearLayout
    /**
     * Paired with owner_place2. Each one's listener unchecks the other, and the pair is submitted
     * as "1", "2" or "" when neither is checked.
     */
    lateinit var owner_place1: AppCompatRadioButton
    lateinit var owner_place2: AppCompatRadioButton
    lateinit var additional_lay: LinearLayout
    lateinit var rent_txt: TextView
    lateinit var rent_edit: AppCompatEditText
    lateinit var deposit_edit: AppCompatEditText
    lateinit var maintanance_lay:LinearLayout
    /**
     * Paired with maintanance2. Checking this one shows maintain_fee_lay, and the pair is
     * submitted as "1", "0" or "".
     */
    lateinit var maintanance1: AppCompatRadioButton
    lateinit var maintanance2: AppCompatRadioButton
    lateinit var maintain_fee_lay: LinearLayout
    lateinit var maintain_fee_edit: AppCompatEditText
    lateinit var other_fee_lay: LinearLayout
    lateinit var extra_room_check_lay: LinearLayout
    /**
     * The box's own label text is what gets submitted and what Set() searches the saved value for,
     * so changing the label in the layout changes the stored value too.
     */
    lateinit var other_charges1: AppCompatCheckBox
    lateinit var other_charges2: AppCompatCheckBox
    lateinit var avil_time_lay: LinearLayout
    lateinit var avil_time_txt: TextView
    lateinit var available_from1: AppCompatRadioButton
    lateinit var available_from2: AppCompatRadioButton
    /**
     * Visible only while available_from2 is checked. Tapping it opens the date picker.
     */
    lateinit var date_card: CardView
    /**
     * Holds the picked date as dd/MM/yyyy. It is empty while available_from1 is chosen, and the
     * Next check relies on that emptiness to ask for a date when available_from2 is chosen.
     */
    lateinit var from_day: TextView
    lateinit var contact_edit: AppCompatEditText
    lateinit var contactphone_edit: AppCompatEditText
    lateinit var pref_time_lay: LinearLayout
    lateinit var prefered_time_to_call1: AppCompatRadioButton
    lateinit var prefered_time_to_call2: AppCompatRadioButton
    /**
     * Visible only while prefered_time_to_call2 is checked. Tapping it opens the time picker.
     */
    lateinit var time_card: CardView
    /**
     * Holds the picked call time as returned by Helper_Rental_Lib.updateTime. It is cleared when
     * prefered_time_to_call1 is chosen.
     */
    lateinit var from_time: TextView
    lateinit var notice_time_lay: LinearLayout
    lateinit var notice_time_spinner: AppCompatSpinner
    lateinit var description: RelativeLayout
    lateinit var description_edit: AppCompatEditText
    lateinit var text_image: TextView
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
    lateinit var previous_txt: TextView
    lateinit var next_txt: TextView

    /**
     * Reused for every submission. It is cleared and refilled on each valid Next press, and the
     * same map object goes to Call_Register each time.
     */
    private val Submit_hashMap_List = HashMap<String, String>()
    /**
     * Slot number, 1 to 6, whose photo is being picked. getFilename, img_set and the
     * image_compress Handler all read it to choose the file and the ImageView. It is set to 0
     * after a delete confirmation, which matches no slot.
     */
    private var img_click: Int = 0
    private var img_click1: Int = 0
    /**
     * Read once when the fragment is constructed. A missing key gives the text "null" from
     * toString(). That text matches none of the checks, so the listing takes the sale branch and
     * hides the owner-place section.
     */
    val type = hashMap["type"].toString()
    val type_id = hashMap["type_id"].toString()
    val title = hashMap["title"].toString()
    /**
     * Shared by two methods. The date picker opens on this calendar's date and stores the picked
     * day back into it. Set() replaces it with the saved available-from date, so the picker then
     * opens on that day.
     */
    private var myCalendar = Calendar.getInstance()
    /**
     * Base64 WEBP text of slot 1's photo. "" marks an empty slot. The Next check and the
     * rental_images entries decide whether the slot is filled by comparing the text's length with
     * 5. The same rules hold for slots 2 to 6.
     */
    private var str_img1 = ""
    private var str_img2 = ""
    private var str_img3 = ""
    private var str_img4 = ""
    private var str_img5 = ""
    private var str_img6 = ""
    private var sp: SharedPreference_Rental_Lib = SharedPreference_Rental_Lib()
    /**
     * Holds the last get_property response. Each element maps "amenities" to a list of maps, and
     * Personal reads "id" and "name" from each of those maps.
     */
    private var Property_List: ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> =
        ArrayList()
    /**
     * Selected amenity ids as strings. Set() fills it from the saved listing, and each amenity
     * checkbox's listener adds or removes its id. It is submitted joined with commas.
     */
    private var amenities_list: ArrayList<String> = ArrayList()
    private lateinit var ApiService: ApiServices_Rental_Lib

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var view=inflater.inflate(R.layout.fragment_post_step3_rental_lib, container, false)
        // Must be assigned before any listener below can run, since every one of them reads
        // _context.
        _context = requireActivity()
        // Every view is looked up once here. The lateinit fields must not be read before this
        // point, or they throw.
        title_txt = view.findViewById(R.id.title_txt)
        advance_txt = view.findViewById(R.id.advance_txt)
        maintanance_txt = view.findViewById(R.id.maintanance_txt)
        contact_person_txt = view.findViewById(R.id.contact_person_txt)
        contact_number_txt = view.findViewById(R.id.contact_number_txt)
        amenities_lay = view.findViewById(R.id.amenities_lay)
        amenities_for = view.findViewById(R.id.amenities_for)
        amenities_check_lay = view.findViewById(R.id.amenities_check_lay)
        bulid_type_lay = view.findViewById(R.id.bulid_type_lay)
        bulid_type_spinner = view.findViewById(R.id.bulid_type_spinner)
        bulid_age_txt = view.findViewById(R.id.bulid_age_txt)
        bulid_age_spinner = view.findViewById(R.id.bulid_age_spinner)
        water_time_spinner = view.findViewById(R.id.water_time_spinner)
        owner_place_lay = view.findViewById(R.id.owner_place_lay)
        owner_place1 = view.findViewById(R.id.owner_place1)
        owner_place2 = view.findViewById(R.id.owner_place2)
        additional_lay = view.findViewById(R.id.additional_lay)
        rent_txt = view.findViewById(R.id.rent_txt)
        rent_edit = view.findViewById(R.id.rent_edit)
        deposit_edit = view.findViewById(R.id.deposit_edit)
        maintanance_lay = view.findViewById(R.id.maintanance_lay)
        maintanance1 = view.findViewById(R.id.maintanance1)
        maintanance2 = view.findViewById(R.id.maintanance2)
        maintain_fee_lay = view.findViewById(R.id.maintain_fee_lay)
        maintain_fee_edit = view.findViewById(R.id.maintain_fee_edit)
        other_fee_lay = view.findViewById(R.id.other_fee_lay)
        extra_room_check_lay = view.findViewById(R.id.extra_room_check_lay)
        other_charges1 = view.findViewById(R.id.other_charges1)
        other_charges2 = view.findViewById(R.id.other_charges2)
        avil_time_lay = view.findViewById(R.id.avil_time_lay)
        avil_time_txt = view.findViewById(R.id.avil_time_txt)
        available_from1 = view.findViewById(R.id.available_from1)
        available_from2 = view.findViewById(R.id.available_from2)
        date_card = view.findViewById(R.id.date_card)
        from_day = view.findViewById(R.id.from_day)
        contact_edit = view.findViewById(R.id.contact_edit)
        contactphone_edit = view.findViewById(R.id.contactphone_edit)
        pref_time_lay = view.findViewById(R.id.pref_time_lay)
        prefered_time_to_call1 = view.findViewById(R.id.prefered_time_to_call1)
        prefered_time_to_call2 = view.findViewById(R.id.prefered_time_to_call2)
        time_card = view.findViewById(R.id.time_card)
        from_time = view.findViewById(R.id.from_time)
        notice_time_lay = view.findViewById(R.id.notice_time_lay)
        notice_time_spinner = view.findViewById(R.id.notice_time_spinner)
        description = view.findViewById(R.id.description)
        description_edit = view.findViewById(R.id.description_edit)
        text_image = view.findViewById(R.id.text_image)
        img1 = view.findViewById(R.id.img1)
        img1_r = view.findViewById(R.id.img1_r)
        img2 = view.findViewById(R.id.img2)
        img2_r = view.findViewById(R.id.img2_r)
        img3 = view.findViewById(R.id.img3)
        img3_r = view.findViewById(R.id.img3_r)
        img4 = view.findViewById(R.id.img4)
        img4_r = view.findViewById(R.id.img4_r)
        img5 = view.findViewById(R.id.img5)
        img5_r = view.findViewById(R.id.img5_r)
        img6 = view.findViewById(R.id.img6)
        img6_r = view.findViewById(R.id.img6_r)
        previous_txt = view.findViewById(R.id.previous_txt)
        next_txt = view.findViewById(R.id.next_txt)
        // The Retrofit service used by Property(). It must be set before Property() is called at
        // the end of this method.
        ApiService = RetrofitAPI_Rental_Lib.getInstance().getApiService()
        // All remove icons start hidden. A slot's icon becomes visible only once the slot holds a
        // photo, either from Set() or from the image_compress Handler.
        img1_r.visibility = View.GONE
        img2_r.visibility = View.GONE
        img3_r.visibility = View.GONE
        img4_r.visibility = View.GONE
        img5_r.visibility = View.GONE
        img6_r.visibility = View.GONE
        title_txt.text = title
        // Labels of fields that are always required go through Manitory_Field here. The rent label
        // is set below, because its text depends on type.
        Helper_Rental_Lib.Manitory_Field(advance_txt, "முன் பணம்")
        Helper_Rental_Lib.Manitory_Field(maintanance_txt, "பராமரிப்பு தொகை")
        Helper_Rental_Lib.Manitory_Field(contact_person_txt, "தொடர்பு கொள்ளும் நபர்")
        Helper_Rental_Lib.Manitory_Field(contact_number_txt, "தொடர்பு கொள்ளும் தொலைபேசி எண்")
        Helper_Rental_Lib.Manitory_Field(text_image, "புகைப்படத்தை தேர்வு செய்யவும்")
        // type "rent" shows the other-charges and notice sections and hides the building type. Any
        // other value counts as a sale: those two sections hide, and the building type shows
        // unless type_id is "3". The maintenance section is shown in both cases.
        if (type == "rent") {
            Helper_Rental_Lib.Manitory_Field(rent_txt, "வாடகை")
            maintanance_lay.visibility = View.VISIBLE
            other_fee_lay.visibility=View.VISIBLE
            avil_time_txt.text = "வாடகைக்கு கிடைக்கும் நாள்"
            notice_time_lay.visibility=View.VISIBLE
            bulid_type_lay.visibility=View.GONE
        } else {
            Helper_Rental_Lib.Manitory_Field(rent_txt, "விலை")
            maintanance_lay.visibility = View.VISIBLE
            other_fee_lay.visibility=View.GONE
            avil_time_txt.text = "விலைக்கு கிடைக்கும் நாள்"
            notice_time_lay.visibility=View.GONE
            if (type_id=="3"){
                bulid_type_lay.visibility=View.GONE
            }else{
                bulid_type_lay.visibility=View.VISIBLE
            }
        }
        // Only type_id "1" shows the owner-place choice. "4" and every other value hide it.
        when(type_id){
            "1"->{
                owner_place_lay.visibility=View.VISIBLE
            }
            "4"->{
                owner_place_lay.visibility=View.GONE
            }
            else->{
                owner_place_lay.visibility=View.GONE
            }
        }
        // Paired check listeners. When one becomes checked it unchecks its partner, so at most one
        // of the pair stays checked. Unchecking the partner calls the partner's listener with
        // isChecked false, which only hides the keyboard.
        owner_place1.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                owner_place1.isChecked = true
                owner_place2.isChecked = false

            }
        }

        owner_place2.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                owner_place1.isChecked = false
                owner_place2.isChecked = true

            }
        }
        // Choosing maintenance shows the fee field. Choosing the other option empties the fee text
        // and hides the field, so the fee is then submitted as "".
        maintanance1.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                maintanance1.isChecked = true
                maintanance2.isChecked = false
                maintain_fee_lay.visibility=View.VISIBLE

            }
        }

        maintanance2.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                maintain_fee_edit.setText("")
                maintanance1.isChecked = false
                maintanance2.isChecked = true
                maintain_fee_lay.visibility=View.GONE

            }
        }
        // The first availability option clears any picked date and hides the date card. The second
        // option shows the card so a date can be chosen.
        available_from1.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                from_day.text=""
                available_from1.isChecked = true
                available_from2.isChecked = false
                date_card.visibility=View.GONE

            }
        }

        available_from2.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                available_from1.isChecked = false
                available_from2.isChecked = true
                date_card.visibility=View.VISIBLE

            }
        }
        // The first call-time option clears any picked time and hides the time card. The second
        // option shows the card, and the Next check then requires a time.
        prefered_time_to_call1.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                from_time.text=""
                prefered_time_to_call1.isChecked = true
                prefered_time_to_call2.isChecked = false
                time_card.visibility=View.GONE

            }
        }

        prefered_time_to_call2.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                prefered_time_to_call1.isChecked = false
                prefered_time_to_call2.isChecked = true
                time_card.visibility=View.VISIBLE

            }
        }
        // Opens a date picker on myCalendar's current date. The picked year, month and day go back
        // into myCalendar and appear in from_day as dd/MM/yyyy, which is the text that gets
        // submitted.
        date_card.setOnClickListener {
            val datePicker = DatePickerDialog.OnDateSetListener { datePicker, year, month, dayOfMonth ->
                myCalendar[Calendar.YEAR] = year
                myCalendar[Calendar.MONTH] = month;
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                val myFormat = "dd/MM/yyyy"
                // With no Locale argument, SimpleDateFormat formats with the device's default
                // locale.
                val sdf = SimpleDateFormat(myFormat)
                val date = sdf.format(myCalendar.time)
                from_day.text=date
            }
            val dialog= DatePickerDialog(
                _context,
                datePicker,
                myCalendar[Calendar.YEAR],
                myCalendar[Calendar.MONTH],
                myCalendar[Calendar.DAY_OF_MONTH]
            )
            val calendar: Calendar = Calendar.getInstance()
            // The minimum is the current moment, so days before today cannot be picked.
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis())

            dialog.show()

        }
        // Opens a 12-hour time picker that starts at the present hour and minute.
        // Helper_Rental_Lib.updateTime turns the picked hour and minute into the from_time text.
        time_card.setOnClickListener {
            val mcurrentTime = Calendar.getInstance()
            val hour = mcurrentTime[Calendar.HOUR_OF_DAY]
            val minute = mcurrentTime[Calendar.MINUTE]
            TimePickerDialog(context, { view, hourOfDay, minute -> from_time.text=Helper_Rental_Lib.updateTime(hourOfDay, minute) }, hour, minute, false).show()

        }
        // Each remove icon asks for confirmation through dele_fun with its own slot number, 1 to
        // 6.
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
        // A photo slot click does four things. It records the slot in img_click, stores the slot's
        // file stem under user_image_name in shared preferences, drops focus from the text fields
        // and opens the crop screen. When the crop screen closes the fragment resumes, and
        // onResume's img_set uses img_click to find the slot.
        img1.setOnClickListener(View.OnClickListener {
            img_click = 1
            img_click1 = 1
            sp.putString(
                _context,
                "user_image_name",
                "user_image_1"
            )
            click_get()
            focus_clear()
            sharePermissionFun()
        })

        img2.setOnClickListener(View.OnClickListener {
            img_click = 2
            img_click1 = 1
            sp.putString(
                _context,
                "user_image_name",
                "user_image_2"
            )
            click_get()
            focus_clear()
            sharePermissionFun()
        })
        img3.setOnClickListener(View.OnClickListener {
            img_click = 3
            img_click1 = 1
            sp.putString(
                _context,
                "user_image_name",
                "user_image_3"
            )
            click_get()
            focus_clear()
            sharePermissionFun()
        })

        img4.setOnClickListener(View.OnClickListener {
            img_click = 4
            img_click1 = 1
            sp.putString(
                _context,
                "user_image_name",
                "user_image_4"
            )
            click_get()
            focus_clear()
            sharePermissionFun()
        })

        img5.setOnClickListener(View.OnClickListener {
            img_click = 5
            img_click1 = 1
            sp.putString(
                _context,
                "user_image_name",
                "user_image_5"
            )
            click_get()
            focus_clear()
            sharePermissionFun()
        })

        img6.setOnClickListener(View.OnClickListener {
            img_click = 6
            img_click1 = 1
            sp.putString(
                _context,
                "user_image_name",
                "user_image_6"
            )
            focus_clear()
            sharePermissionFun()
        })


        // These bodies match the listeners set earlier on the same views. A view keeps only its
        // latest listener of each kind.
        owner_place1.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                owner_place1.isChecked = true
                owner_place2.isChecked = false

            }
        }

        owner_place2.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                owner_place1.isChecked = false
                owner_place2.isChecked = true

            }
        }
        maintanance1.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                maintanance1.isChecked = true
                maintanance2.isChecked = false
                maintain_fee_lay.visibility=View.VISIBLE

            }
        }

        maintanance2.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                maintain_fee_edit.setText("")
                maintanance1.isChecked = false
                maintanance2.isChecked = true
                maintain_fee_lay.visibility=View.GONE

            }
        }
        available_from1.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                from_day.text=""
                available_from1.isChecked = true
                available_from2.isChecked = false
                date_card.visibility=View.GONE

            }
        }

        available_from2.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                available_from1.isChecked = false
                available_from2.isChecked = true
                date_card.visibility=View.VISIBLE

            }
        }
        prefered_time_to_call1.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                from_time.text=""
                prefered_time_to_call1.isChecked = true
                prefered_time_to_call2.isChecked = false
                time_card.visibility=View.GONE

            }
        }

        prefered_time_to_call2.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

            if (isChecked) {
                prefered_time_to_call1.isChecked = false
                prefered_time_to_call2.isChecked = true
                time_card.visibility=View.VISIBLE

            }
        }
        // The date picker and the time picker below behave as described for the earlier card
        // listeners.
        date_card.setOnClickListener {
            val datePicker = DatePickerDialog.OnDateSetListener { datePicker, year, month, dayOfMonth ->
                myCalendar[Calendar.YEAR] = year
                myCalendar[Calendar.MONTH] = month;
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                val myFormat = "dd/MM/yyyy"
                val sdf = SimpleDateFormat(myFormat)
                val date = sdf.format(myCalendar.time)
                from_day.text=date
            }
            val dialog= DatePickerDialog(
                _context,
                datePicker,
                myCalendar[Calendar.YEAR],
                myCalendar[Calendar.MONTH],
                myCalendar[Calendar.DAY_OF_MONTH]
            )
            val calendar: Calendar = Calendar.getInstance()
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis())
            dialog.show()
        }
        time_card.setOnClickListener {
            val mcurrentTime = Calendar.getInstance()
            val hour = mcurrentTime[Calendar.HOUR_OF_DAY]
            val minute = mcurrentTime[Calendar.MINUTE]
            TimePickerDialog(context, { view, hourOfDay, minute -> from_time.text=Helper_Rental_Lib.updateTime(hourOfDay, minute) }, hour, minute, false).show()

        }
        // Only hides the keyboard. The selected notice item is read when the form is submitted.
        // view can be null, so the spinner itself is passed instead.
        notice_time_spinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Helper_Rental_Lib.Hide_Keyboard(_context, view ?: parent!!)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Position 1 and position 2 load different lists into the age spinner and change its
        // label, unless the label shows that list is already loaded. Setting a new adapter resets
        // the age spinner to its first item. Position 0 leaves the age spinner as it is.
        bulid_type_spinner.onItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // view is null when Set() calls this listener directly, so the keyboard helper
                // gets the spinner instead.
                Helper_Rental_Lib.Hide_Keyboard(_context, view ?: parent!!)
                when (position) {
                    1 -> if (bulid_age_txt.text != "கட்டிட வயது") {
                        var items = resources
                            .getStringArray(R.array.age_bulid)
                        val adapter: ArrayAdapter<CharSequence> = ArrayAdapter<CharSequence>(
                            _context,
                            android.R.layout.simple_spinner_item, items
                        )
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        bulid_age_spinner.setAdapter(adapter)
                        bulid_age_txt.text = "கட்டிட வயது"

                    }
                    2 -> if (bulid_age_txt.text != "கட்டிட விவரம்") {
                        var items = resources
                            .getStringArray(R.array.type_finish)
                        val adapter: ArrayAdapter<CharSequence> = ArrayAdapter<CharSequence>(
                            _context,
                            android.R.layout.simple_spinner_item, items
                        )
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        bulid_age_spinner.setAdapter(adapter)
                        bulid_age_txt.text = "கட்டிட விவரம்"

                    }
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // The checked state of both boxes is read only at submit time. These listeners just hide
        // the keyboard.
        other_charges1.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

        }
        other_charges2.setOnCheckedChangeListener { it, isChecked ->
            Helper_Rental_Lib.Hide_Keyboard(_context, it)

        }
        // Contact name and phone are prefilled from the RENTAL_NAME and RENTAL_MOBILE preferences.
        // Set() runs after this and overwrites them when the saved listing has its own values.
        contact_edit.setText("" + sp.getString(_context, "RENTAL_NAME"))
        contactphone_edit.setText("" + sp.getString(_context, "RENTAL_MOBILE"))

        // Asks the host to go back to step 2 by sending STATUS GO_PAGE_2 under the STEP_3_SCREEN
        // tag. Nothing typed on this screen is included.
        previous_txt.setOnClickListener {
            var hashMap = HashMap<String, String>()
            hashMap.put("STATUS", "GO_PAGE_2")
            myClickListener.Call_Register("STEP_3_SCREEN", hashMap)
        }
        // The checks run in a fixed order and stop at the first failure, which shows one toast.
        // The order is: network, rent or price, deposit, the fee when maintenance is chosen, the
        // date when a specific date is chosen, contact name, phone, the time when a specific time
        // is chosen, and finally at least one photo. The form map is built and sent only when
        // every check passes.
        next_txt.setOnClickListener {
            if (!Helper_Rental_Lib.isNetworkAvailable(_context)) {
                Toast.makeText(
                    context,
                    "இணையதள சேவையை சரிபார்க்கவும் ",
                    Toast.LENGTH_SHORT
                ).show()
            }else {
                // Blank after trimming is the first failure; a value that parses to zero, such as
                // "0.00", is the second. The deposit and maintenance fee below follow the same two
                // steps.
                if (rent_edit.text.toString().trim().length == 0) {
                    if (type == "rent") {
                        Toast.makeText(
                            context,
                            "வாடகையை உள்ளிடவும்",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            context,
                            "விலையை உள்ளிடவும்",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (rent_edit.text.toString().toDouble() == 0.0) {
                    if (type == "rent") {
                        Toast.makeText(
                            context,
                            "சரியான வாடகை தொகையை உள்ளிடவும்",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            context,
                            "சரியான விலை தொகையை உள்ளிடவும்",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (deposit_edit.text.toString().trim().length == 0) {
                    Toast.makeText(
                        context,
                        "முன் பணத்தை உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (deposit_edit.text.toString().toDouble() == 0.0) {
                    Toast.makeText(
                        context,
                        "சரியான முன் பணத்தை உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (maintanance1.isChecked && maintain_fee_edit.text.toString().trim().length == 0) {
                    Toast.makeText(
                        context,
                        "பராமரிப்பு தொகையை உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (maintanance1.isChecked && maintain_fee_edit.text.toString().toDouble() == 0.0) {
                    Toast.makeText(
                        context,
                        "சரியான பராமரிப்பு தொகையை உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (available_from2.isChecked && from_day.text.toString().length == 0) {
                    if (type == "rent") {
                        Toast.makeText(
                            context,
                            "வாடகைக்கு கிடைக்கும் தேதியை உள்ளிடவும்",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            context,
                            "விலைக்கு கிடைக்கும் தேதியை உள்ளிடவும்",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (contact_edit.text.toString().length == 0) {
                    Toast.makeText(
                        context,
                        "தொடர்பு கொள்ளும் நபரின் பெயரை உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (contactphone_edit.text.toString().length == 0) {
                    Toast.makeText(
                        context,
                        "தொடர்பு கொள்ளும் நபரின் தொலைபேசி எண்ணை உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (prefered_time_to_call2.isChecked && from_time.text.toString().length == 0) {
                    Toast.makeText(
                        context,
                        "தொடர்பு கொள்ளும் நேரத்தை உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (str_img1.length < 5 && str_img2.length < 5 && str_img3.length < 5
                    && str_img4.length < 5 && str_img5.length < 5 && str_img6.length < 5
                ) {
                    // Reached when every slot's text is shorter than 5 characters, for example
                    // when all six are still "". At least one photo is therefore required.
                    Toast.makeText(
                        context,
                        " குறைந்த பட்சம் ஒரு புகைப்படத்தை தேர்வு செய்யவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Cleared first so that keys from an earlier submit are not sent again, such
                    // as a rental_images entry for a slot removed since.
                    Submit_hashMap_List.clear()
                    // Ids are joined in selection order. For example, ["3","7"] gives "3,7", and
                    // an empty list gives "".
                    Submit_hashMap_List.put("amenities", amenities_list.joinToString(","))
                    // The build-type spinner's text maps to "0" or "1", and any other item,
                    // including the first one, gives "". Set() reverses this by selecting position
                    // 1 for "0" and position 2 for "1".
                    Submit_hashMap_List.put(
                        "property[property_type]",
                        if (bulid_type_spinner.selectedItem.toString() == "பழைய கட்டிடம்") "0" else if (bulid_type_spinner.selectedItem.toString() == "புதிய கட்டிடம்") "1" else ""
                    )
                    // Age and water availability are sent as the selected item's display text.
                    // Set() later matches that text back to a position by substring.
                    Submit_hashMap_List.put(
                        "property[property_age]",
                        bulid_age_spinner.selectedItem.toString()
                    )
                    Submit_hashMap_List.put(
                        "property[water_availability]",
                        water_time_spinner.selectedItem.toString()
                    )
                    // Gives "1" or "2" for the checked owner-place option, or "" when neither is
                    // checked, which includes the case where the section is hidden.
                    Submit_hashMap_List.put(
                        "property[owner_place]",
                        if (owner_place1.isChecked) "1" else if (owner_place2.isChecked) "2" else ""
                    )
                    Submit_hashMap_List.put("property[rent]", rent_edit.text.toString())
                    Submit_hashMap_List.put("property[deposit]", deposit_edit.text.toString())
                    if (maintanance1.isChecked) {
                        Submit_hashMap_List.put("property[maintanance]", "1")
                    } else if (maintanance2.isChecked) {
                        Submit_hashMap_List.put("property[maintanance]", "0")
                    } else {
                        Submit_hashMap_List.put("property[maintanance]", "")
                    }
                    // Sent whatever the maintenance choice is. The second maintenance option
                    // empties this field, so the value is "" in that case.
                    Submit_hashMap_List.put(
                        "property[maintanance_fee]",
                        maintain_fee_edit.text.toString()
                    )
                    // Sent as the checked boxes' own labels, joined with a comma when both are
                    // checked, or "" when neither is. Set() restores the boxes by testing whether
                    // the saved text contains each label.
                    if (other_charges1.isChecked && other_charges2.isChecked) {
                        Submit_hashMap_List.put(
                            "property[other_charges]",
                           other_charges1.text.toString()+","+other_charges2.text.toString()
                        )
                    }else if (other_charges1.isChecked  && !other_charges2.isChecked) {
                        Submit_hashMap_List.put(
                            "property[other_charges]",
                           other_charges1.text.toString()
                        )
                    }else if (!other_charges1.isChecked  && other_charges2.isChecked) {
                        Submit_hashMap_List.put(
                            "property[other_charges]",
                            other_charges2.text.toString()
                        )
                    }else if (!other_charges1.isChecked  && !other_charges2.isChecked) {
                        Submit_hashMap_List.put(
                            "property[other_charges]",
                            ""
                        )
                    }else {
                        Submit_hashMap_List.put(
                            "property[other_charges]",
                            ""
                        )
                    }
                    // The first option sends a fixed text that Set() looks for. The second sends
                    // the picked date as dd/MM/yyyy, while Set() parses any other saved value with
                    // the pattern yyyy-MM-dd.
                    if (available_from1.isChecked) {
                        Submit_hashMap_List.put("property[available_from]", "உடனடியாக")
                    } else if (available_from2.isChecked) {
                        Submit_hashMap_List.put("property[available_from]", from_day.text.toString())
                    } else {
                        Submit_hashMap_List.put("property[available_from]", "")
                    }

                    Submit_hashMap_List.put("property[contact]", contact_edit.text.toString())
                    Submit_hashMap_List.put(
                        "property[contact_number]",
                        contactphone_edit.text.toString()
                    )
                    // The first option sends a fixed text that Set() checks for. The second sends
                    // the picked time text, which Set() copies back unchanged.
                    Submit_hashMap_List.put(
                        "property[prefered_time_to_call]",
                        if (prefered_time_to_call1.isChecked) "எப்போது வேண்டுமானாலும்" else if (prefered_time_to_call2.isChecked) from_time.text.toString() else ""
                    )
                    // Sent as display text. Set() maps it back to positions 1 to 3 by substring.
                    Submit_hashMap_List.put(
                        "property[notice_period]",
                        notice_time_spinner.selectedItem.toString()
                    )
                    Submit_hashMap_List.put(
                        "property[description]",
                        description_edit.text.toString()
                    )
                    // Only the file name of each filled slot goes into the map, keyed by slot
                    // number. The Base64 text is used here only to decide whether the slot is
                    // filled.
                    if (str_img1.length>5){
                        Submit_hashMap_List.put("rental_images[1]","user_image_1.jpg")
                    }
                    if (str_img2.length>5){
                        Submit_hashMap_List.put("rental_images[2]","user_image_2.jpg")
                    }
                    if (str_img3.length>5){
                        Submit_hashMap_List.put("rental_images[3]","user_image_3.jpg")
                    }
                    if (str_img4.length>5){
                        Submit_hashMap_List.put("rental_images[4]","user_image_4.jpg")
                    }
                    if (str_img5.length>5){
                        Submit_hashMap_List.put("rental_images[5]","user_image_5.jpg")
                    }
                    if (str_img6.length>5){
                        Submit_hashMap_List.put("rental_images[6]","user_image_6.jpg")
                    }
                    // POST_DATA marks the final submit, which sets it apart from the GO_PAGE_2
                    // request sent by the back button.
                    Submit_hashMap_List["STATUS"] = "POST_DATA"
                    myClickListener.Call_Register("STEP_3_SCREEN", Submit_hashMap_List)
                }
            }
        }
        // Set() fills the widgets before Property() asks for amenities. amenities_list therefore
        // already holds the saved ids when the checkboxes are built, and those boxes start
        // checked.
        Set()
        Property()
        return view
    }

    /**
     * Copies the first saved listing into the widgets and does nothing when details_hasMap is
     * empty. Whenever the list is not empty, property must be non-null and hold at least one
     * entry. Most choices are restored by substring tests in a fixed order, so the first test that
     * matches wins.
     */
    fun Set(){
        if (details_hasMap.isNotEmpty()){
            if (details_hasMap[0].amenities.length>0){
                // Ids are split on commas and appended only if not already held. Because of this,
                // running Set() from both onCreateView and onResume adds no duplicates. For
                // example, "2,5" with ["5"] already held gives ["5","2"].
                val amenityIds=details_hasMap[0].amenities!!.split(",")
                amenities_list.addAll(amenityIds.filter { it !in amenities_list })
            }
            if (details_hasMap[0].property!![0].property_type.length>0){
                // The "0" test runs first, so a value containing both characters, such as "10",
                // selects position 1.
                if (details_hasMap[0].property!![0].property_type.contains("0")){
                    bulid_type_spinner.setSelection(1)
                }else if (details_hasMap[0].property!![0].property_type.contains("1")){
                    bulid_type_spinner.setSelection(2)
                    // Loads type_finish now, so that the stage below is picked from it.
                    bulid_type_spinner.onItemSelectedListener!!.onItemSelected(bulid_type_spinner, null, 2, 2)
                }
            }
            // Saved age text is matched to fixed spinner positions 1 to 6, and a new building's
            // stage to type_finish's positions 1 and 2. Reordering the age spinner's items means
            // changing these positions too.
            if (details_hasMap[0].property!![0].property_age.length>0){
                if (details_hasMap[0].property!![0].property_age.contains("புதிய கட்டிடம்")){
                    bulid_age_spinner.setSelection(1)
                }else if (details_hasMap[0].property!![0].property_age.contains("5 வருடத்திற்கு குறைவு")){
                    bulid_age_spinner.setSelection(2)
                }else if (details_hasMap[0].property!![0].property_age.contains("5 முதல் 10 வருடம்")){
                    bulid_age_spinner.setSelection(3)
                }else if (details_hasMap[0].property!![0].property_age.contains("10 முதல் 15 வருடம்")){
                    bulid_age_spinner.setSelection(4)
                }else if (details_hasMap[0].property!![0].property_age.contains("15 முதல் 20 வருடம்")){
                    bulid_age_spinner.setSelection(5)
                }
                else if (details_hasMap[0].property!![0].property_age.contains("20 வருடத்திற்கு மேல்")){
                    bulid_age_spinner.setSelection(6)
                }else if (details_hasMap[0].property!![0].property_age.contains("கட்டி முடிக்கப்பட்டது")){
                    bulid_age_spinner.setSelection(1)
                }else if (details_hasMap[0].property!![0].property_age.contains("கட்டுமானத்தில் உள்ளது")){
                    bulid_age_spinner.setSelection(2)
                }
            }
            // Water text is matched to positions 1 to 6. The order matters: the text starting with
            // "12 " also contains the text tested for position 4, so the "12 " test must stay
            // ahead of it.
            if (details_hasMap[0].property!![0].water_availability.length>0){
                if (details_hasMap[0].property!![0].water_availability.contains("24 மணிநேரம்")){
                    water_time_spinner.setSelection(1)
                }else if (details_hasMap[0].property!![0].water_availability.contains("12 மணிநேரம்")){
                    water_time_spinner.setSelection(2)
                }else if (details_hasMap[0].property!![0].water_availability.contains("6 மணிநேரம்")){
                    water_time_spinner.setSelection(3)
                }
                else if (details_hasMap[0].property!![0].water_availability.contains("2 மணிநேரம்")){
                    water_time_spinner.setSelection(4)
                }
                else if (details_hasMap[0].property!![0].water_availability.contains("1 மணிநேரம்")){
                    water_time_spinner.setSelection(5)
                }
                else if (details_hasMap[0].property!![0].water_availability.contains("மற்றவை")){
                    water_time_spinner.setSelection(6)
                }
            }
            // Owner place is compared by equality, so only exactly "1" or "2" checks a box.
            // Checking a box runs its listener, which unchecks the partner.
            if (details_hasMap[0].property!![0].owner_place.length>0){
                if (details_hasMap[0].property!![0].owner_place=="1"){
                    owner_place1.isChecked = true

                }else if (details_hasMap[0].property!![0].owner_place=="2"){
                    owner_place2.isChecked = true
                }
            }
            if (details_hasMap[0].property!![0].rent.length>0){
                rent_edit.setText(details_hasMap[0].property!![0].rent)
            }
            if (details_hasMap[0].property!![0].deposit.length>0){
                deposit_edit.setText(details_hasMap[0].property!![0].deposit)
            }
            // Checking a radio here runs its listener: "1" shows the fee field, and "0" empties
            // the fee text. The fee is filled after this, so a saved fee is not erased by that
            // listener.
            if (details_hasMap[0].property!![0].maintanance.length>0){
                if (details_hasMap[0].property!![0].maintanance=="1"){
                    maintanance1.isChecked = true

                }else if (details_hasMap[0].property!![0].maintanance=="0"){
                    maintanance2.isChecked = true
                }
            }
            if (details_hasMap[0].property!![0].maintanance_fee.length>0){
                maintain_fee_edit.setText(details_hasMap[0].property!![0].maintanance_fee)
            }
            // Each box is checked if the saved text contains its label, so a value holding both
            // labels checks both boxes.
            if (details_hasMap[0].property!![0].other_charges.length>0){
                if (details_hasMap[0].property!![0].other_charges.contains(other_charges1.text.toString())){
                    other_charges1.isChecked = true

                }
                if (details_hasMap[0].property!![0].other_charges.contains(other_charges2.text.toString())){
                    other_charges2.isChecked = true

                }

            }
            // A value containing the fixed immediate-availability text checks the first option.
            // Anything else is parsed as yyyy-MM-dd, shown in from_day as dd/MM/yyyy and loaded
            // into myCalendar so the picker opens there. from_day is filled before the second
            // option is checked, and that option's listener only shows the card and leaves the
            // text.
            if (details_hasMap[0].property!![0].available_from.length>0){
                if (details_hasMap[0].property!![0].available_from.contains("உடனடியாக")){
                    available_from1.isChecked = true

                }
                else{

                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    val date = sdf.parse(details_hasMap[0].property!![0].available_from)
                    myCalendar = Calendar.getInstance()
                    myCalendar.time = date;
                    val myFormat = "dd/MM/yyyy"
                    val sdf_ = SimpleDateFormat(myFormat)
                    val date_ = sdf_.format(myCalendar.time)
                    from_day.text=date_
                    available_from2.isChecked = true

                }
            }
            if (details_hasMap[0].property!![0].contact.length>0){
                contact_edit.setText(details_hasMap[0].property!![0].contact)
            }
            if (details_hasMap[0].property!![0].contact_number.length>0){
                contactphone_edit.setText(details_hasMap[0].property!![0].contact_number)
            }
            // The fixed any-time text checks the first option. Any other saved text becomes
            // from_time and checks the second option, whose listener keeps that text.
            if (details_hasMap[0].property!![0].prefered_time_to_call.length>0){
                if (details_hasMap[0].property!![0].prefered_time_to_call.contains("எப்போது வேண்டுமானாலும்")){
                    prefered_time_to_call1.isChecked = true

                }
                else{
                    from_time.text=details_hasMap[0].property!![0].prefered_time_to_call
                    prefered_time_to_call2.isChecked = true

                }
            }
            // The three substring tests map to positions 1, 2 and 3 in that order. Any text
            // containing "15" that fails the first two tests selects position 3.
            if (details_hasMap[0].property!![0].notice_period.length>0){
                if (details_hasMap[0].property!![0].notice_period.contains("2 மாதம்")){
                    notice_time_spinner.setSelection(1)
                }else if (details_hasMap[0].property!![0].notice_period.contains("1 மாதம்")){
                    notice_time_spinner.setSelection(2)
                }else if (details_hasMap[0].property!![0].notice_period.contains("15")){
                    notice_time_spinner.setSelection(3)
                }
            }
            if (details_hasMap[0].property!![0].description.length>0){
                description_edit.setText(details_hasMap[0].property!![0].description)
            }
            // The saved value is a comma-separated list of image addresses, one per slot in order,
            // and entries past the sixth are ignored. For slot n, the Base64 text comes from the
            // local file user_image_n.jpg, while the view shows the remote address through Glide
            // with memory and disk caching off. If the local file is missing, the slot shows the
            // picture and its remove icon, but its text stays "" and it does not count as a photo
            // at submit.
            if (details_hasMap[0].property!![0].images.length>0){
                    // Counts the entries. For example, "a,b,c" gives 3 and fills slots 1 to 3.
                    val imageCount=details_hasMap[0].property!![0].images.split(",").size
                for (i in 0 until imageCount){
                    if (i==0){
                        val bitmap = BitmapFactory.decodeFile(
                            File(
                                _context.filesDir.toString() + "/" + "Brinoria/Rental Library" + "/" + "user_image_1.jpg"
                            ).path
                        )
                        str_img1 = getStringImage(bitmap)
                        Glide.with(_context)
                            .asBitmap()
                            .placeholder(R.drawable.add_image_rental_lib)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.add_image_rental_lib)
                            .load(details_hasMap[0].property!![0].images.split(",")[i])
                            .skipMemoryCache(true).into(img1)
                        img1_r.visibility = View.VISIBLE
                    }
                    if (i==1){
                        val bitmap = BitmapFactory.decodeFile(
                            File(
                                _context.filesDir.toString() + "/" + "Brinoria/Rental Library" + "/" + "user_image_2.jpg"
                            ).path
                        )
                        str_img2 = getStringImage(bitmap)
                        Glide.with(_context)
                            .asBitmap()
                            .placeholder(R.drawable.add_image_rental_lib)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.add_image_rental_lib)
                            .load(details_hasMap[0].property!![0].images.split(",")[i])
                            .skipMemoryCache(true).into(img2)
                        img2_r.visibility = View.VISIBLE
                    }
                    if (i==2){
                        val bitmap = BitmapFactory.decodeFile(
                            File(
                                _context.filesDir.toString() + "/" + "Brinoria/Rental Library" + "/" + "user_image_3.jpg"
                            ).path
                        )
                        str_img3 = getStringImage(bitmap)
                        Glide.with(_context)
                            .asBitmap()
                            .placeholder(R.drawable.add_image_rental_lib)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.add_image_rental_lib)
                            .load(details_hasMap[0].property!![0].images.split(",")[i])
                            .skipMemoryCache(true).into(img3)
                        img3_r.visibility = View.VISIBLE
                    }
                    if (i==3){
                        val bitmap = BitmapFactory.decodeFile(
                            File(
                                _context.filesDir.toString() + "/" + "Brinoria/Rental Library" + "/" + "user_image_4.jpg"
                            ).path
                        )
                        str_img4 = getStringImage(bitmap)
                        Glide.with(_context)
                            .asBitmap()
                            .placeholder(R.drawable.add_image_rental_lib)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.add_image_rental_lib)
                            .load(details_hasMap[0].property!![0].images.split(",")[i])
                            .skipMemoryCache(true).into(img4)
                        img4_r.visibility = View.VISIBLE
                    }
                    if (i==4){
                        val bitmap = BitmapFactory.decodeFile(
                            File(
                                _context.filesDir.toString() + "/" + "Brinoria/Rental Library" + "/" + "user_image_5.jpg"
                            ).path
                        )
                        str_img5 = getStringImage(bitmap)
                        Glide.with(_context)
                            .asBitmap()
                            .placeholder(R.drawable.add_image_rental_lib)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.add_image_rental_lib)
                            .load(details_hasMap[0].property!![0].images.split(",")[i])
                            .skipMemoryCache(true).into(img5)
                        img5_r.visibility = View.VISIBLE
                    }
                    if (i==5){
                        val bitmap = BitmapFactory.decodeFile(
                            File(
                                _context.filesDir.toString() + "/" + "Brinoria/Rental Library" + "/" + "user_image_6.jpg"
                            ).path
                        )
                        str_img6 = getStringImage(bitmap)
                        Glide.with(_context)
                            .asBitmap()
                            .placeholder(R.drawable.add_image_rental_lib)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.add_image_rental_lib)
                            .load(details_hasMap[0].property!![0].images.split(",")[i])
                            .skipMemoryCache(true).into(img6)
                        img6_r.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Posts action get_property with type set to type_id. A successful, non-empty response
     * replaces all amenity checkboxes with one box per amenity across every returned element. A
     * failed call is only logged, and an unsuccessful or empty response leaves the current boxes
     * as they are.
     */
    private fun Property() {
        var hashMap = HashMap<String, String>()

        hashMap.put("action", "get_property")
        hashMap.put("type", type_id)
        Log.e("Send_Action_GetDist", hashMap.toString())
        // The response body is a list of maps from a key to a list of string maps. It is handled
        // in Retrofit's callback.
        ApiService.Get_Properties(hashMap)
            .enqueue(object : Callback<java.util.ArrayList<java.util.HashMap<String, java.util.ArrayList<java.util.HashMap<String, String>>>>> {
                override fun onResponse(
                    call: Call<ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>>,
                    response: Response<ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>>
                ) {
                    if (response.isSuccessful) {


                        if (response.body()!!.isNotEmpty()) {
                            // Old boxes are removed only once a non-empty body has arrived.
                            amenities_check_lay.removeAllViews()
                            Property_List = response.body()!!
                            for (i in 0 until Property_List.size) {
                                // Each element must hold an "amenities" entry. Boxes from every
                                // element go into the one layout, in response order.
                                for (a in Property_List[i]["amenities"]!!.indices) {
                                    // Personal returns the list it was given, so this assignment
                                    // keeps the same amenities_list object that every checkbox
                                    // listener edits.
                                    amenities_list = Personal(
                                        amenities_check_lay, Property_List[i]["amenities"]!![a], amenities_list
                                    )
                                }
                            }


                        }
                    }
                }

                override fun onFailure(
                    call: Call<ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>>,
                    t: Throwable
                ) {
                    Log.e("TAG", "Got error BDis: " + t.localizedMessage)
                }
            })


    }

    /**
     * Inflates one checkbox for an amenity map, labelled with the map's "name" and tied to its
     * "id". The box is pre-checked when the id is already in available_list. This happens before
     * the listener is attached, so restoring a saved choice does not add the id a second time.
     * Later toggles add the id to that same list or remove it.
     */
    private fun Personal(
        dynamic_content: FlexboxLayout_Rentals_Lib,
        hashMap: HashMap<String, String>,
        available_list: ArrayList<String>
    ): ArrayList<String> {

        val customView = layoutInflater.inflate(R.layout.rental_layout_checkbox_layout, dynamic_content,false)
        val checkBox = customView.findViewById(R.id.checkbox) as CheckBox
        checkBox.text = "" + hashMap["name"].toString()
        if (available_list.contains(hashMap["id"].toString())) {
            checkBox.isChecked = true
        }
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                available_list.add(hashMap["id"].toString())
            } else {
                available_list.remove(hashMap["id"].toString())
            }
        }
        dynamic_content.addView(customView)

        return available_list
    }

    /**
     * Only calls choose_imge.
     */
    fun sharePermissionFun() {

        choose_imge()

    }
    /**
     * Starts the crop screen with guidelines shown from the host activity, so the activity, not
     * this fragment, receives the result. If no activity can handle the request, the error is
     * printed and a short toast is shown.
     */
    open fun choose_imge() {
        try {
            CropImage.activity(null)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(requireActivity())

        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()

            Toast.makeText(_context,
                "Try again...",
                Toast.LENGTH_SHORT).show()

        }

    }
    /**
     * Shows a full-screen confirm dialog for slot position, with its heading hidden. Accept
     * empties that slot's Base64 text, hides its remove icon, restores the add-image drawable,
     * deletes the local file through image_del_fun and sets img_click to 0. The other button only
     * closes the dialog. A position outside 1 to 6 changes no slot but still reaches
     * image_del_fun.
     */
    fun dele_fun(position: Int) {

        val dialog = Dialog(_context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.image_del_dialog_rental_lib)
        val d: Window = dialog.getWindow()!!
        d.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val acceptBtn: Button = dialog.findViewById(R.id.btnSet)
        val closeBtn: Button = dialog.findViewById(R.id.btnok)
        val head_txt: AppCompatTextView = dialog.findViewById(R.id.head_txt)
        val txt: AppCompatTextView = dialog.findViewById(R.id.editText1)
        acceptBtn.setText("ஆம்")
        closeBtn.setText("இல்லை")
        head_txt.visibility = View.GONE
        txt.setText("இந்த புகைப்படத்தை நீக்க வேண்டுமா?")
        acceptBtn.setOnClickListener {

            // With img_click at 0, the next onResume's img_set matches no slot, so it does not
            // load anything for the slot just emptied.
            img_click = 0
            when (position) {
                1 -> {

                    str_img1 = ""
                    img1_r.visibility = View.GONE
                    img1.setImageResource(R.drawable.add_image_rental_lib)
                }
                2 -> {
                    str_img2 = ""
                    img2_r.visibility = View.GONE
                    img2.setImageResource(R.drawable.add_image_rental_lib)
                }
                3 -> {
                    str_img3 = ""
                    img3_r.visibility = View.GONE
                    img3.setImageResource(R.drawable.add_image_rental_lib)
                }
                4 -> {
                    str_img4 = ""
                    img4_r.visibility = View.GONE
                    img4.setImageResource(R.drawable.add_image_rental_lib)
                }
                5 -> {
                    str_img5 = ""
                    img5_r.visibility = View.GONE
                    img5.setImageResource(R.drawable.add_image_rental_lib)
                }
                6 -> {
                    str_img6 = ""
                    img6_r.visibility = View.GONE
                    img6.setImageResource(R.drawable.add_image_rental_lib)
                }
            }
            image_del_fun(position)

            dialog.dismiss()
        }
        closeBtn.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }
    /**
     * Only the local copy for slot `position` is deleted. A missing file is skipped, and any other
     * failure is just printed.
     */
    open fun image_del_fun(position: Int) {
        try {
            val ff: File = File(
                _context.getFilesDir().getPath(),
                "Brinoria/Rental Library" + "/" + "user_image_" + position + ".jpg"
            )
            if (ff.exists()) {
                ff.delete()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Drops focus from any focused text field before the crop screen opens. The fee field's own
     * visibility is checked, not the visibility of its layout.
     */
    fun focus_clear(){
        if (contact_edit.isFocused) {
            contact_edit.clearFocus()
        }
        if (contactphone_edit.isFocused()) {
            contactphone_edit.clearFocus()
        }
        if (rent_edit.isFocused()) {
            rent_edit.clearFocus()
        }
        if (deposit_edit.isFocused()) {
            deposit_edit.clearFocus()
        }
        if (maintain_fee_edit.visibility==View.VISIBLE && maintain_fee_edit.isFocused()) {
            maintain_fee_edit.clearFocus()
        }
        if (description_edit.isFocused()) {
            description_edit.clearFocus()
        }
    }

    /**
     * Runs Set() on a resume only while the ISSET preference is false, and sets the flag first.
     * Once the flag is true in shared preferences, later resumes skip Set(), in this instance or
     * any other. img_set runs on every resume to pick up a cropped file for the current slot.
     */
    override fun onResume() {
        super.onResume()
        if (!sp.getBoolean(_context, "ISSET")) {
            sp.putBoolean(_context, "ISSET", true)
            Set()
        }
        img_set()
    }

    /**
     * This creates the image folder if needed and names the file after the current img_click. For
     * example, slot 3 gives <filesDir>/Brinoria/Rental Library/user_image_3.jpg. With img_click at
     * 0 it names user_image_0.jpg.
     */
    open fun getFilename(): String {
        val file = File(
            _context.filesDir.path,
            "Brinoria/Rental Library" + "/"
        )
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath + "/user_image_" + img_click+ ".jpg"
    }
    fun click_get(){
    }
    /**
     * For the slot in img_click, runs image_compress only when that slot's file exists. With
     * img_click at 0, or any value outside 1 to 6, it does nothing. getFilename builds the same
     * path from img_click, so both refer to the same file.
     */
    fun img_set(){
        if (img_click == 1) {
            if (File(
                    _context.filesDir.path,
                    "Brinoria/Rental Library" + "/" + "user_image_" + "1" + ".jpg"
                ).exists()
            ) {
                image_compress(getFilename())
            }
        }
        if (img_click == 2) {
            if (File(
                    _context.filesDir.path,
                    "Brinoria/Rental Library" + "/" + "user_image_" + "2" + ".jpg"
                ).exists()
            ) {
                image_compress(getFilename())
            }
        }
        if (img_click == 3) {
            if (File(
                    _context.filesDir.path,
                    "Brinoria/Rental Library" + "/" + "user_image_" + "3" + ".jpg"
                ).exists()
            ) {
                image_compress(getFilename())
            }
        }
        if (img_click == 4) {
            if (File(
                    _context.filesDir.path,
                    "Brinoria/Rental Library" + "/" + "user_image_" + "4" + ".jpg"
                ).exists()
            ) {
                image_compress(getFilename())
            }
        }
        if (img_click == 5) {
            if (File(
                    _context.filesDir.path,
                    "Brinoria/Rental Library" + "/" + "user_image_" + "5" + ".jpg"
                ).exists()
            ) {
                image_compress(getFilename())
            }
        }
        if (img_click == 6) {
            if (File(
                    _context.filesDir.path,
                    "Brinoria/Rental Library" + "/" + "user_image_" + "6" + ".jpg"
                ).exists()
            ) {
                image_compress(getFilename())
            }
        }

    }
    /**
     * Encodes the bitmap as WEBP at quality 100 and returns it as Base64 text. Base64.DEFAULT
     * inserts line breaks into long output.
     */
    fun getStringImage(bmp: Bitmap?): String {
        var encodedImage = ""
        val byteArrayOutputStream = ByteArrayOutputStream()
        // A slot whose file is missing or unreadable (null) gives "", as an empty slot does.
        bmp?.compress(
            Bitmap.CompressFormat.WEBP,
            100,
            byteArrayOutputStream
        )
        val b = byteArrayOutputStream.toByteArray()
        encodedImage = Base64.encodeToString(b, Base64.DEFAULT)
        return encodedImage
    }
    /**
     * Shrinks the file at uri on a new thread and writes the result to getFilename(), which is the
     * same slot file when called from img_set. It then posts "success" to a main-looper Handler.
     * The Handler decodes the file and, for the slot img_click names at that moment, shows it,
     * reveals its remove icon and stores its Base64 text.
     */
    @SuppressLint("HandlerLeak")
    private fun image_compress(uri: String) {
        val handler: Handler = @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // The message text is always "success" here, so the decode-and-show branch runs
                // after every worker pass.
                if (msg.obj.toString().length > 0) {
                    println("result : " + msg.obj)
                    if (msg.obj.toString() == "success") {
                        val bitmap = BitmapFactory.decodeFile(
                            File(
                                _context.filesDir
                                    .toString() + "/" + "Brinoria/Rental Library" +  "/" + "user_image_" + img_click
                                        + ".jpg"
                            ).path
                        )
                        if (img_click == 1) {
                            img1_r.visibility = View.VISIBLE
                            img1.setImageBitmap(bitmap)
                            str_img1 = getStringImage(bitmap)
                        } else if (img_click == 2) {
                            img2_r.visibility = View.VISIBLE
                            img2.setImageBitmap(bitmap)
                            str_img2 = getStringImage(bitmap)
                        } else if (img_click == 3) {
                            img3_r.visibility = View.VISIBLE
                            img3.setImageBitmap(bitmap)
                            str_img3 = getStringImage(bitmap)
                        } else if (img_click == 4) {
                            img4_r.visibility = View.VISIBLE
                            img4.setImageBitmap(bitmap)
                            str_img4 = getStringImage(bitmap)
                        } else if (img_click == 5) {
                            img5_r.visibility = View.VISIBLE
                            img5.setImageBitmap(bitmap)
                            str_img5 = getStringImage(bitmap)
                        } else if (img_click == 6) {
                            img6_r.visibility = View.VISIBLE
                            img6.setImageBitmap(bitmap)
                            str_img6 = getStringImage(bitmap)
                        }
                    }
                }
            }
        }
        // Decoding, scaling and writing run off the main thread, and only the Handler touches
        // views.
        Thread {
            var filePath: String? = null
            val realPath = getRealPathFromURI(uri)
            val options = BitmapFactory.Options()
            // The first decode reads only the image's width and height into options. No pixels are
            // loaded, so scaledBitmap is null at this point.
            options.inJustDecodeBounds = true
            var scaledBitmap = BitmapFactory.decodeFile(realPath, options)
            var actualHeight = options.outHeight
            var actualWidth = options.outWidth
            // Width divided by height: below 0.75 the image is taller than the 612 x 816 frame,
            // and above 0.75 it is wider.
            var imgRatio = actualWidth.toFloat() / actualHeight
            // Shrink the picked image to fit within 612 x 816 before saving it
            var maxHeight: Float = 816.0f
            var maxWidth: Float = 612.0f
            // Worked examples, as width by height. 4000 x 3000 has a ratio of 1.33, so the width
            // becomes 612 and the height 3000 × 612 / 4000 = 459. 1000 x 2000 has a ratio of 0.5,
            // so the height becomes 816 and the width 1000 × 816 / 2000 = 408. 3000 x 4000 has a
            // ratio of exactly 0.75 and becomes 612 x 816. An image within both limits keeps its
            // size.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < 0.75f) {
                    imgRatio = maxHeight / actualHeight
                    actualWidth = (imgRatio * actualWidth).toInt()
                    actualHeight = maxHeight.toInt()
                } else if (imgRatio > 0.75f) {
                    imgRatio = maxWidth / actualWidth
                    actualHeight = (imgRatio * actualHeight).toInt()
                    actualWidth = maxWidth.toInt()
                } else {
                    actualHeight = maxHeight.toInt()
                    actualWidth = maxWidth.toInt()
                }
            }
            // Helper_Rental_Lib.calculateInSampleSize chooses inSampleSize for the target size.
            // The second decode then loads pixels at that sampling, which keeps memory lower than
            // decoding at full size.
            options.inSampleSize = Helper_Rental_Lib.calculateInSampleSize(options, actualWidth, actualHeight)
            options.inJustDecodeBounds = false
            options.inDither = false
            options.inTempStorage = ByteArray(16 * 1024)
            try {
                scaledBitmap = BitmapFactory.decodeFile(realPath, options)
            } catch (exception: OutOfMemoryError) {
                exception.printStackTrace()
            }
            var bmp: Bitmap? = null
            try {
                // A blank bitmap of exactly the target size, onto which the decoded image is
                // drawn.
                bmp = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
            } catch (exception: OutOfMemoryError) {
                exception.printStackTrace()
            }
            // After the second decode, options.outWidth and outHeight hold the sampled bitmap's
            // size, so these ratios stretch it to the exact target. For example, a sampled width
            // of 1000 and a target of 612 give 0.612. Scaling about the centre, with the bitmap
            // drawn centred, fills the target bitmap.
            val ratioX = actualWidth / options.outWidth.toFloat()
            val ratioY = actualHeight / options.outHeight.toFloat()
            val middleX = actualWidth / 2.0f
            val middleY = actualHeight / 2.0f
            val scaleMatrix = Matrix()
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
            val canvas = Canvas(bmp!!)
            canvas.setMatrix(scaleMatrix)
            canvas.drawBitmap(
                scaledBitmap!!, middleX - scaledBitmap.width / 2,
                middleY - scaledBitmap.height / 2, Paint(Paint.FILTER_BITMAP_FLAG)
            )
            // Rotates the result by the file's EXIF orientation: 90, 180 or 270 degrees. Any other
            // value, mirrored ones included, applies the identity matrix. If reading the EXIF data
            // throws an IOException, the unrotated bitmap is kept.
            var exif: ExifInterface
            try {
                exif = ExifInterface(realPath)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                Log.d("EXIF", "Exif: $orientation")
                val matrix = Matrix()
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90f)
                    Log.d("EXIF", "Exif: $orientation")
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180f)
                    Log.d("EXIF", "Exif: $orientation")
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270f)
                    Log.d("EXIF", "Exif: $orientation")
                }
                bmp = Bitmap.createBitmap(
                    bmp, 0, 0, bmp.width, bmp.height,
                    matrix, true
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val out: FileOutputStream
            // Written as JPEG at quality 80 to the current slot's file, replacing the file that
            // was read.
            filePath = getFilename()
            try {
                out = FileOutputStream(filePath)
                bmp!!.compress(Bitmap.CompressFormat.JPEG, 80, out)
                out.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            // The message is posted whether or not the write succeeded, and the Handler decodes
            // whatever file is there.
            val ms = Message()
            ms.obj = "success"
            handler.sendMessage(ms)
        }.start()
    }

    /**
     * Parses the string as a URI and queries the content resolver with it. A plain file path has
     * no content scheme, so no cursor comes back and the URI's own path, the same file path, is
     * returned. With a cursor, it returns the MediaStore DATA column of the first row.
     */
    open fun getRealPathFromURI(contentUri: String): String {
        var path: String
        val uri = Uri.parse(contentUri)
        val cursor: Cursor? = _context.contentResolver
            .query(uri, null, null, null, null)
        if (cursor == null) {
            path = uri.path.toString()
        } else {
            cursor.moveToFirst()
            val idx: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            path = cursor.getString(idx)
        }
        return path
    }
}
