/*
 * Drives the second step of a property-posting form. It shows or hides groups of inputs according
 * to the listing's type and type_id, pre-fills them from an existing listing when one is given,
 * and turns the user's choices into a flat map of form fields. onCreateView binds every view, sets
 * labels and visibility, and wires listeners that make some checkbox groups single choice. It then
 * restores saved values and starts Property(), which fetches the options for the dynamic checkbox
 * groups and builds them through Personal. The three selection lists are shared by the restore
 * step, the listeners that Personal creates and the Next handler. Next validates and sends the map
 * with STATUS GO_PAGE_3, while Previous sends GO_PAGE_1.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.Fragment

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.ApiServices_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.RetrofitAPI_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.FlexboxLayout_Rentals_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.interface_.My_Click_Listener_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.pojo.Edit_Details_Rentals_lib

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Gets all its inputs through the constructor. hashMap supplies the type, type_id and title
 * strings. details_hasMap holds an existing listing to pre-fill and is empty for a new one.
 * myClickListener is the only way results leave the fragment, always through Call_Register with
 * the tag STEP_2_SCREEN.
 */
class Post_Step_2_Fragment_Rental_lib(
    val hashMap: HashMap<String, String>,
    private val details_hasMap: ArrayList<Edit_Details_Rentals_lib>,
    private val myClickListener: My_Click_Listener_Rental_lib
) : Fragment() {
    /**
     * Compared with "rent" and "sale" throughout. Because toString() is called on a possibly null
     * map value, a missing key yields the text "null", which matches neither, so no rent-only or
     * sale-only rule applies.
     */
    val type: String = hashMap["type"].toString()

    /**
     * Picks the visibility branch in onCreateView, is sent as the type parameter of the property
     * request, and picks validation rules on Next. Only "1", "2" and "4" get their own handling;
     * any other value falls into the branch that hides most groups.
     */
    private val typeId: String = hashMap["type_id"].toString()
    /**
     * Shown as-is in titleTxt; a missing key shows the text "null".
     */
    val title: String = hashMap["title"].toString()
    private lateinit var titleTxt: TextView
    private lateinit var availLay: LinearLayout
    private lateinit var availableFor: RelativeLayout
    /**
     * Filled at runtime by Personal with one checkbox per available-for option from the property
     * request; the ids of the checked ones live in availablefor_list.
     */
    lateinit var availCheckLay: FlexboxLayout_Rentals_Lib
    private lateinit var personsLay: LinearLayout
    private lateinit var personCountSpinner: Spinner
    private lateinit var expectLay: LinearLayout
    private lateinit var expectFor: RelativeLayout
    /**
     * Filled by Personal with the expectation options; the ids of the checked ones live in
     * expectations_list.
     */
    lateinit var expectCheckLay: FlexboxLayout_Rentals_Lib
    private lateinit var foodLay: LinearLayout
    private lateinit var food1: AppCompatRadioButton
    private lateinit var food2: AppCompatRadioButton
    /**
     * Starts hidden and is shown only while food1 is checked, through the food listeners.
     */
    private lateinit var foodTypeLay: LinearLayout
    private lateinit var foodType1: AppCompatCheckBox
    private lateinit var foodType2: AppCompatCheckBox
    private lateinit var roomLay: LinearLayout
    private lateinit var roomFor: RelativeLayout
    private lateinit var roomCheckLay: LinearLayout
    private lateinit var bedroomSpinner: Spinner
    private lateinit var bathroomSpinner: Spinner
    private lateinit var bathType1: AppCompatCheckBox
    private lateinit var bathType2: AppCompatCheckBox
    private lateinit var kitchenType1: AppCompatRadioButton
    private lateinit var kitchenType2: AppCompatRadioButton
    private lateinit var hallType1: AppCompatRadioButton
    private lateinit var hallType2: AppCompatRadioButton
    private lateinit var toiletType1: AppCompatCheckBox
    private lateinit var toiletType2: AppCompatCheckBox
    private lateinit var extraRoomLay: LinearLayout
    private lateinit var extraRoomFor: RelativeLayout
    private lateinit var extraRoomCheckLay: LinearLayout
    private lateinit var poojaRoom: AppCompatCheckBox
    private lateinit var studyRoom: AppCompatCheckBox
    private lateinit var serventRoom: AppCompatCheckBox
    private lateinit var additionalRoom: AppCompatCheckBox
    private lateinit var directionLay: LinearLayout
    private lateinit var directionFor: RelativeLayout
    private lateinit var directionCheckLay: LinearLayout
    /**
     * The eight direction boxes are independent, so several may be checked. They map to facing
     * codes 1 chkN, 2 chkE, 3 chkS, 4 chkW, 5 chkNs, 6 chkSe, 7 chkSw and 8 chkNw, both when
     * restoring and when building the submit map.
     */
    private lateinit var chkN: AppCompatCheckBox
    private lateinit var chkNs: AppCompatCheckBox
    private lateinit var chkE: AppCompatCheckBox
    private lateinit var chkSe: AppCompatCheckBox
    private lateinit var chkS: AppCompatCheckBox
    private lateinit var chkSw: AppCompatCheckBox
    private lateinit var chkW: AppCompatCheckBox
    private lateinit var chkNw: AppCompatCheckBox
    private lateinit var typeLay: LinearLayout
    private lateinit var typeFor: RelativeLayout
    lateinit var typeCheckLay: LinearLayout
    /**
     * These five boxes form one single-choice group kept exclusive by their listeners. They are
     * encoded as roof_type 1 to 5 in the order chkHut, chk_card, chk_kankirit, chk_apartment,
     * chk_other.
     */
    lateinit var chkHut: AppCompatCheckBox
    lateinit var chk_card: AppCompatCheckBox
    lateinit var chk_kankirit: AppCompatCheckBox
    lateinit var chk_apartment: AppCompatCheckBox
    lateinit var chk_other: AppCompatCheckBox
    /**
     * Visible only while chk_apartment is checked; unchecking the apartment box also empties
     * floor_edit.
     */
    lateinit var floor_edit_lay: LinearLayout
    lateinit var floor_edit: AppCompatEditText
    lateinit var build_up_area_lay: LinearLayout
    lateinit var build_up_area_edit: AppCompatEditText
    lateinit var total_area_lay: LinearLayout
    lateinit var total_area_edit: AppCompatEditText
    lateinit var furnish_lay: LinearLayout
    lateinit var furnish_for: RelativeLayout
    /**
     * Filled by Personal with the furniture options; the ids of the checked ones live in
     * furniture_list.
     */
    lateinit var furnish_check_lay: FlexboxLayout_Rentals_Lib
    lateinit var previous_txt: TextView
    lateinit var next_txt: TextView

    private lateinit var typeTxt: TextView
    private lateinit var whoTxt: TextView
    private lateinit var maxMemTxt: TextView
    lateinit var roomsTxt: TextView
    lateinit var bedroomTxt: TextView
    lateinit var bathTxt: TextView
    lateinit var directionTxt: TextView
    lateinit var floorTxt: TextView
    lateinit var build_up_area_txt: TextView
    lateinit var total_area_txt: TextView
    /**
     * Assigned in onCreateView before Property() is called, which needs it for the request.
     */
    private lateinit var ApiService: ApiServices_Rental_Lib
    /**
     * These hold the ids of checked dynamic options. They are seeded from the saved listing before
     * the checkboxes exist, then changed directly by the checkbox listeners, and joined with
     * commas into the submit map.
     */
    private var availablefor_list = ArrayList<String>()
    private var expectations_list = ArrayList<String>()
    private var furniture_list = ArrayList<String>()
    /**
     * Reused for every Next click. It is cleared at the start of each submission and handed by
     * reference to the click listener.
     */
    private var Submit_hashMap_List = HashMap<String,String>()
    /**
     * Replaced wholesale by the response body of the property request. Each element maps
     * "availablefor", "expectations" and "furniture" to lists of option maps carrying "id" and
     * "name".
     */
    private var Property_List = ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        val view: View = inflater.inflate(R.layout.fragment_post_step2_rental_lib, container, false)



        // Every view must be bound here before any listener, restore step or request below touches
        // it, since reading a lateinit field before assignment throws.
        titleTxt = view.findViewById(R.id.title_txt)
        availLay = view.findViewById(R.id.avail_lay)
        availableFor = view.findViewById(R.id.available_for)
        availCheckLay = view.findViewById(R.id.avail_check_lay)
        personsLay = view.findViewById(R.id.persons_lay)
        personCountSpinner = view.findViewById(R.id.person_count_spinner)
        expectLay = view.findViewById(R.id.expect_lay)
        expectFor = view.findViewById(R.id.expect_for)
        expectCheckLay = view.findViewById(R.id.expect_check_lay)
        foodLay = view.findViewById(R.id.food_lay)
        food1 = view.findViewById(R.id.food1)
        food2 = view.findViewById(R.id.food2)
        foodTypeLay = view.findViewById(R.id.food_type_lay)
        foodType1 = view.findViewById(R.id.food_type1)
        foodType2 = view.findViewById(R.id.food_type2)
        roomLay = view.findViewById(R.id.room_lay)
        roomFor = view.findViewById(R.id.room_for)
        roomCheckLay = view.findViewById(R.id.room_check_lay)
        bedroomSpinner = view.findViewById(R.id.bedroom_spinner)
        bathroomSpinner = view.findViewById(R.id.bathroom_spinner)
        bathType1 = view.findViewById(R.id.bath_type_1)
        bathType2 = view.findViewById(R.id.bath_type_2)
        kitchenType1 = view.findViewById(R.id.kitchen_type1)
        kitchenType2 = view.findViewById(R.id.kitchen_type2)
        hallType1 = view.findViewById(R.id.hall_type1)
        hallType2 = view.findViewById(R.id.hall_type2)
        toiletType1 = view.findViewById(R.id.toilet_type1)
        toiletType2 = view.findViewById(R.id.toilet_type2)
        extraRoomLay = view.findViewById(R.id.extra_room_lay)
        extraRoomFor = view.findViewById(R.id.extra_room_for)
        extraRoomCheckLay = view.findViewById(R.id.extra_room_check_lay)
        poojaRoom = view.findViewById(R.id.pooja_room)
        studyRoom = view.findViewById(R.id.study_room)
        serventRoom = view.findViewById(R.id.servent_room)
        additionalRoom = view.findViewById(R.id.additional_room)
        directionLay = view.findViewById(R.id.direction_lay)
        directionFor = view.findViewById(R.id.direction_for)
        directionCheckLay = view.findViewById(R.id.direction_check_lay)
        chkN = view.findViewById(R.id.chk_n)
        chkNs = view.findViewById(R.id.chk_ns)
        chkE = view.findViewById(R.id.chk_e)
        chkSe = view.findViewById(R.id.chk_se)
        chkS = view.findViewById(R.id.chk_s)
        chkSw = view.findViewById(R.id.chk_sw)
        chkW = view.findViewById(R.id.chk_w)
        chkNw = view.findViewById(R.id.chk_nw)
        typeLay = view.findViewById(R.id.type_lay)
        typeFor = view.findViewById(R.id.type_for)

        typeTxt = view.findViewById(R.id.type_txt)
        whoTxt = view.findViewById(R.id.who_txt)
        maxMemTxt = view.findViewById(R.id.max_mem_txt)
        roomsTxt = view.findViewById(R.id.rooms_txt)
        bedroomTxt = view.findViewById(R.id.bedroom_txt)
        bathTxt = view.findViewById(R.id.bath_txt)
        directionTxt = view.findViewById(R.id.direction_txt)
        floorTxt = view.findViewById(R.id.floor_txt)

        typeCheckLay = view.findViewById(R.id.type_check_lay)
        chkHut = view.findViewById(R.id.chk_hut)
        chk_card = view.findViewById(R.id.chk_card)
        chk_kankirit = view.findViewById(R.id.chk_kankirit)
        chk_apartment = view.findViewById(R.id.chk_apartment)
        chk_other = view.findViewById(R.id.chk_other)
        floor_edit_lay = view.findViewById(R.id.floor_edit_lay)
        floor_edit = view.findViewById(R.id.floor_edit)
        build_up_area_lay = view.findViewById(R.id.build_up_area_lay)
        build_up_area_txt = view.findViewById(R.id.build_up_area_txt)
        build_up_area_edit = view.findViewById(R.id.build_up_area_edit)
        total_area_lay = view.findViewById(R.id.total_area_lay)
        total_area_txt = view.findViewById(R.id.total_area_txt)
        total_area_edit = view.findViewById(R.id.total_area_edit)
        furnish_lay = view.findViewById(R.id.furnish_lay)
        furnish_for = view.findViewById(R.id.furnish_for)
        furnish_check_lay = view.findViewById(R.id.furnish_check_lay)
        previous_txt = view.findViewById(R.id.previous_txt)
        next_txt = view.findViewById(R.id.next_txt)
        
        titleTxt.setText(title)
        
        
        // Obtained before Property() runs at the end of this method, which uses it for the network
        // call.
        ApiService = RetrofitAPI_Rental_Lib.getInstance().getApiService()
        // For rent the area labels are set as plain text. For any other type they go through
        // Manitory_Field, the same helper used for labels of fields the Next handler checks. The
        // sale branch of that handler is what requires both areas.
        if (type.equals("rent")){
            
            build_up_area_txt.setText("கட்டடப் பரப்பு(Sqft)")
            total_area_txt.setText("மொத்த பரப்பளவு(Sqft)")
            
        }else{
            
            Helper_Rental_Lib.Manitory_Field(build_up_area_txt,"கட்டடப் பரப்பு(Sqft)")
            Helper_Rental_Lib.Manitory_Field(total_area_txt,"மொத்த பரப்பளவு(Sqft)")
            
        }
        // These labels get Manitory_Field for every type and typeId; typeTxt may be relabelled
        // again in the typeId "2" branch.
        Helper_Rental_Lib.Manitory_Field(whoTxt,"யாருக்கு")
        Helper_Rental_Lib.Manitory_Field(maxMemTxt,"அதிகபட்ச உறுப்பினர்களின் எண்ணிக்கை")
        Helper_Rental_Lib.Manitory_Field(roomsTxt,"அறைகள்")
        Helper_Rental_Lib.Manitory_Field(bedroomTxt,"படுக்கை அறை")
        Helper_Rental_Lib.Manitory_Field(bathTxt,"குளியல் அறை")
        Helper_Rental_Lib.Manitory_Field(directionTxt,"திசை")
        Helper_Rental_Lib.Manitory_Field(floorTxt,"மாடி எண்")
        Helper_Rental_Lib.Manitory_Field(typeTxt,"வீட்டின் வகை")


        // Sets the starting visibility of each group per typeId. Groups a branch does not touch
        // keep the visibility the layout gives them; for example, typeId "2" does not set
        // extraRoomLay and typeId "4" does not set availLay. Visibility only changes what is
        // shown: the Next handler reads every checkbox and spinner whether it is visible or not.
        when (typeId) {
            "1" -> {
                // For typeId "1", rent shows the available-for and expectation groups and any
                // other type hides both, while rooms, extra rooms, areas and direction are shown
                // for every type.
                if (type.equals("rent")) {
                    availLay.setVisibility(View.VISIBLE)
                    expectLay.setVisibility(View.VISIBLE)

                } else {
                    availLay.setVisibility(View.GONE)
                    expectLay.setVisibility(View.GONE)
                }
                personsLay.setVisibility(View.VISIBLE)
                roomLay.setVisibility(View.VISIBLE)
                extraRoomLay.setVisibility(View.VISIBLE)
                build_up_area_lay.setVisibility(View.VISIBLE)
                total_area_lay.setVisibility(View.VISIBLE)
                directionLay.setVisibility(View.VISIBLE)
                foodLay.setVisibility(View.GONE)
            }

            "2" -> {
                if (type.equals("rent")) {
                    availLay.setVisibility(View.VISIBLE)
                } else {
                    availLay.setVisibility(View.GONE)
                }
                personsLay.setVisibility(View.GONE)
                expectLay.setVisibility(View.GONE)
                directionLay.setVisibility(View.VISIBLE)
                foodLay.setVisibility(View.GONE)
                roomLay.setVisibility(View.GONE)
                build_up_area_lay.setVisibility(View.VISIBLE)
                total_area_lay.setVisibility(View.VISIBLE)
                // Replaces the type label with the shop wording; the matching validation message
                // on Next is also chosen by typeId "2".
                Helper_Rental_Lib.Manitory_Field(typeTxt,"கடையின் வகை")
            }

            "4" -> {
                // typeId "4" shows rooms and food but hides direction, which is why Next skips the
                // direction check for this typeId.
                personsLay.setVisibility(View.GONE)
                expectLay.setVisibility(View.GONE)
                directionLay.setVisibility(View.GONE)
                roomLay.setVisibility(View.VISIBLE)
                foodLay.setVisibility(View.VISIBLE)
                roomLay.setVisibility(View.VISIBLE)
                build_up_area_lay.setVisibility(View.VISIBLE)
                total_area_lay.setVisibility(View.VISIBLE)
                // Only this branch relabels bathType2; its submitted code stays 2.
                bathType2.text = "பொது குளியலறை"
            }

            else -> {
                // Any unrecognised typeId hides the room, food, area and direction groups, but
                // Next still requires a roof or shop type and a direction for it.
                personsLay.setVisibility(View.GONE)
                expectLay.setVisibility(View.GONE)
                foodLay.setVisibility(View.GONE)
                roomLay.setVisibility(View.GONE)
                extraRoomLay.setVisibility(View.GONE)
                build_up_area_lay.setVisibility(View.GONE)
                total_area_lay.setVisibility(View.GONE)
                directionLay.setVisibility(View.GONE)
            }
        }

        // Each listener in this group clears the other four when its box is checked, which makes
        // the group single choice. Setting a box to false re-enters that box's own listener with
        // isChecked false, because CompoundButton notifies only on a real state change. For every
        // box except chk_apartment, that only hides the keyboard. Unchecking a box by tapping it
        // leaves the group empty.
        chkHut.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
            if (isChecked) {
                // Setting the tapped box to true again changes nothing, since it is already
                // checked, so it triggers no further callback.
                chkHut.isChecked = true
                chk_card.isChecked = false
                chk_kankirit.isChecked = false
                chk_apartment.isChecked = false
                chk_other.isChecked = false
            }
        }

        chk_card.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
            if (isChecked) {
                chkHut.isChecked = false
                chk_card.isChecked = true
                chk_kankirit.isChecked = false
                chk_apartment.isChecked = false
                chk_other.isChecked = false
            }
        }

        chk_kankirit.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
            if (isChecked) {
                chkHut.isChecked = false
                chk_card.isChecked = false
                chk_kankirit.isChecked = true
                chk_apartment.isChecked = false
                chk_other.isChecked = false
            }
        }

        // Besides keeping the group exclusive, this listener ties the floor field to the apartment
        // choice. Checking it shows floor_edit_lay, and any uncheck, including one caused by
        // picking another box, clears floor_edit and hides the layout. Example: apartment is
        // checked with floor 3 and the user taps chkHut; chkHut's listener sets apartment to
        // false, this else branch runs and the 3 is erased.
        chk_apartment.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
            if (isChecked) {
                chkHut.isChecked = false
                chk_card.isChecked = false
                chk_kankirit.isChecked = false
                chk_apartment.isChecked = true
                chk_other.isChecked = false
                floor_edit_lay.visibility = View.VISIBLE
            } else {
                floor_edit.setText("")
                floor_edit_lay.visibility = View.GONE
            }
        }

        chk_other.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
            if (isChecked) {
                chkHut.isChecked = false
                chk_card.isChecked = false
                chk_kankirit.isChecked = false
                chk_apartment.isChecked = false
                chk_other.isChecked = true
            }
        }

        // Kitchen and hall radio buttons are paired by hand: checking one clears its partner, so
        // at most one per pair is checked and the submit map sends it as 1 or 2.
        kitchenType1.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
            if (isChecked) {
                kitchenType1.isChecked = true
                kitchenType2.isChecked = false
            }
        }

        kitchenType2.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
            if (isChecked) {
                kitchenType1.isChecked = false
                kitchenType2.isChecked = true
            }
        }

        hallType1.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
            if (isChecked) {
                hallType1.isChecked = true
                hallType2.isChecked = false
            }
        }

        hallType2.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
            if (isChecked) {
                hallType1.isChecked = false
                hallType2.isChecked = true
            }
        }

        // Food type options start hidden here. This runs before the restore step below, which may
        // check food1 and reveal them again through its listener.
        foodTypeLay.setVisibility(View.GONE)
        // Picking either food option clears both food type boxes. food1 then shows the food type
        // layout and food2 hides it, so switching from food1 to food2 drops any food type chosen.
        food1.setOnCheckedChangeListener { compoundButton: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), compoundButton)
            if (isChecked) {
                food1.isChecked = true
                food2.isChecked = false
                foodType1.isChecked = false
                foodType2.isChecked = false
                foodTypeLay.setVisibility(View.VISIBLE)
            }
        }

        food2.setOnCheckedChangeListener { compoundButton: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), compoundButton)
            if (isChecked) {
                food1.isChecked = false
                food2.isChecked = true
                foodType1.isChecked = false
                foodType2.isChecked = false
                foodTypeLay.setVisibility(View.GONE)
            }
        }

        // The listeners from here to the direction boxes only hide the soft keyboard. These boxes
        // are free multi-select and are read directly on Next.
        foodType1.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), compoundButton)
        }

        foodType2.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(
                this.requireContext(),
                compoundButton
            )
        }

        bathType1.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), compoundButton)
        }

        bathType2.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), compoundButton)
        }

        toiletType1.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }
        toiletType2.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }

        poojaRoom.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }
        studyRoom.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }

        serventRoom.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }
        additionalRoom.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }

        chkN.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }
        
        chkNs.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }
        
        chkE.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }

        chkSe.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }

        chkS.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }
        
        chkSw.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }

        chkW.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }

        chkNw.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            Helper_Rental_Lib.Hide_Keyboard(this.requireContext(), buttonView)
        }

        // Goes back without validating and without sending any value from this step; STATUS is the
        // only key in the map.
        previous_txt.setOnClickListener {
            val map = HashMap<String ,String>()
            map["STATUS"] = "GO_PAGE_1"
            myClickListener.Call_Register("STEP_2_SCREEN",map)
        }
        // Restores a saved listing, reading only the first element and its first property entry.
        // Codes are matched with contains on the stored string, so "1,2" checks both options of a
        // multi-select pair. This block runs before Property() so the three id lists already hold
        // the saved ids when Personal builds the dynamic checkboxes and marks them checked.
        if (details_hasMap.isNotEmpty()) {
            if (details_hasMap[0].property[0].available_for.isNotEmpty()) {
                // split(",") on a value such as "3,7" gives the ids "3" and "7". The emptiness
                // check keeps a single empty id out of the list.
                availablefor_list.addAll(details_hasMap[0].property[0].available_for.split(","))
            }
            if (details_hasMap[0].furniture.isNotEmpty()) {
                furniture_list.addAll(details_hasMap[0].furniture.split(","))
            }
            if (details_hasMap[0].property[0].maximum_members.isNotEmpty()) {
                // The stored number is used as the spinner position, so "3" selects the item at
                // index 3; the Next handler later compares the selected item's text with "0".
                personCountSpinner.setSelection(details_hasMap[0].property[0].maximum_members.toInt())
            }
            if (details_hasMap[0].property[0].expectations.isNotEmpty()) {
                expectations_list.addAll(details_hasMap[0].property[0].expectations.split(","))
            }
            if (details_hasMap[0].property[0].bedroom.isNotEmpty()) {
                bedroomSpinner.setSelection(details_hasMap[0].property[0].bedroom.toInt())
            }
            if (details_hasMap[0].property[0].bathroom.isNotEmpty()) {
                bathroomSpinner.setSelection(details_hasMap[0].property[0].bathroom.toInt())
            }
            if (details_hasMap[0].property[0].bathroom_type.isNotEmpty()) {
                if (details_hasMap[0].property[0].bathroom_type.contains("1")) {
                    bathType1.isChecked = true
                }
                if (details_hasMap[0].property[0].bathroom_type.contains("2")) {
                    bathType2.isChecked = true
                }
            }
            // Kitchen, hall, roof and food are single choice, so an else-if chain restores at most
            // one option even if the stored text holds several codes.
            if (details_hasMap[0].property[0].kitchen.isNotEmpty()) {
                if (details_hasMap[0].property[0].kitchen.contains("1")) {
                    kitchenType1.isChecked = true
                } else if (details_hasMap[0].property[0].kitchen.contains("2")) {
                    kitchenType2.isChecked = true
                }
            }
            if (details_hasMap[0].property[0].hall.isNotEmpty()) {
                if (details_hasMap[0].property[0].hall.contains("1")) {
                    hallType1.isChecked = true
                } else if (details_hasMap[0].property[0].hall.contains("2")) {
                    hallType2.isChecked = true
                }

            }

            if (details_hasMap[0].property[0].toilet_type.isNotEmpty()) {
                if (details_hasMap[0].property[0].toilet_type.contains("1")) {
                    toiletType1.isChecked = true
                }
                if (details_hasMap[0].property[0].toilet_type.contains("2")) {
                    toiletType2.isChecked = true
                }
            }

            // For the extra rooms only code 1 checks the box. The submit map writes 2 for an
            // unchecked room, and that value leaves the box unchecked here.
            if (details_hasMap[0].property[0].pooja_room.isNotEmpty()) {
                if (details_hasMap[0].property[0].pooja_room.contains("1")) {
                    poojaRoom.isChecked = true
                }
            }
            if (details_hasMap[0].property[0].study_room.isNotEmpty()) {
                if (details_hasMap[0].property[0].study_room.contains("1")) {
                    studyRoom.isChecked = true
                }
            }
            if (details_hasMap[0].property[0].servent_room.isNotEmpty()) {
                if (details_hasMap[0].property[0].servent_room.contains("1")) {
                    serventRoom.isChecked = true
                }
            }
            if (details_hasMap[0].property[0].additional_room.isNotEmpty()) {
                if (details_hasMap[0].property[0].additional_room.contains("1")) {
                    additionalRoom.isChecked = true
                }
            }


            // A stored "0", which the submit step writes when no direction was chosen, matches
            // none of these branches, so no box is checked.
            if (details_hasMap[0].property[0].facing.isNotEmpty()) {
                if (details_hasMap[0].property[0].facing.contains("1")) {
                    chkN.isChecked = true
                }
                if (details_hasMap[0].property[0].facing.contains("2")) {
                    chkE.isChecked = true
                }
                if (details_hasMap[0].property[0].facing.contains("3")) {
                    chkS.isChecked = true
                }
                if (details_hasMap[0].property[0].facing.contains("4")) {
                    chkW.isChecked = true
                }
                if (details_hasMap[0].property[0].facing.contains("5")) {
                    chkNs.isChecked = true
                }
                if (details_hasMap[0].property[0].facing.contains("6")) {
                    chkSe.isChecked = true
                }
                if (details_hasMap[0].property[0].facing.contains("7")) {
                    chkSw.isChecked = true
                }
                if (details_hasMap[0].property[0].facing.contains("8")) {
                    chkNw.isChecked = true
                }
            }
            // Checking a roof box here fires its listener, so the group stays exclusive. Restoring
            // code 4 also shows the floor layout, which is why which_floor is filled after this.
            if (details_hasMap[0].property[0].roof_type.isNotEmpty()) {
                if (details_hasMap[0].property[0].roof_type.contains("1")) {
                    chkHut.isChecked = true
                } else if (details_hasMap[0].property[0].roof_type.contains("2")) {
                    chk_card.isChecked = true
                } else if (details_hasMap[0].property[0].roof_type.contains("3")) {
                    chk_kankirit.isChecked = true
                } else if (details_hasMap[0].property[0].roof_type.contains("4")) {
                    chk_apartment.isChecked = true
                } else if (details_hasMap[0].property[0].roof_type.contains("5")) {
                    chk_other.isChecked = true
                }
            }
            // Filled after roof_type so that, for an apartment, the layout is already visible and
            // the text is not cleared by a later uncheck.
            if (details_hasMap[0].property[0].which_floor.isNotEmpty()) {
                floor_edit.setText(details_hasMap[0].property[0].which_floor)
            }
            if (details_hasMap[0].property[0].tarea.isNotEmpty()) {
                total_area_edit.setText(details_hasMap[0].property[0].tarea)
            }
            if (details_hasMap[0].property[0].barea.isNotEmpty()) {
                build_up_area_edit.setText(details_hasMap[0].property[0].barea)
            }
            // Food must be restored before food_type, because checking food1 runs its listener,
            // which clears both food type boxes. Restoring food_type first would be undone by
            // that.
            if (details_hasMap[0].property[0].food.isNotEmpty()) {
                if (details_hasMap[0].property[0].food.contains("1")) {
                    food1.isChecked = true
                } else if (details_hasMap[0].property[0].food.contains("2")) {
                    food2.isChecked = true
                }
            }
            if (details_hasMap[0].property[0].food_type.isNotEmpty()) {
                if (details_hasMap[0].property[0].food_type.contains("1")) {
                    foodType1.isChecked = true
                }
                if (details_hasMap[0].property[0].food_type.contains("2")) {
                    foodType2.isChecked = true
                }
            }
        }

        // Validation stops at the first failing rule and shows a Tamil toast. Order: network; rent
        // needs at least one available-for id; typeId 1 needs members (rent only), bedrooms and
        // bathrooms; typeId 4 needs bedrooms and bathrooms; every typeId except 4 needs a
        // direction; every typeId needs a roof or shop type; sale needs valid areas; built-up must
        // not exceed total; apartment needs a floor.
        next_txt.setOnClickListener {
            if (!Helper_Rental_Lib.isNetworkAvailable(this.requireContext())
            ) {
                Toast.makeText(
                    activity,
                    "இணையதள சேவையை சரிபார்க்கவும் ",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // Applies to every typeId when type is rent, even where availLay is hidden. The list
            // is filled only through the dynamic checkboxes or the restore step.
            if (type.equals("rent") && availablefor_list.size == 0) {
                Toast.makeText(activity, "யாருக்கு தேர்வு செய்க", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (typeId == "1") {
                if (type.equals("rent")) {
                    // Compares the spinner's selected item text with "0"; any other text passes.
                    if (personCountSpinner.selectedItem.toString() == "0") {
                        Toast.makeText(
                            activity,
                            "உறுப்பினர்களின் எண்ணிக்கையை தேர்வு செய்யவும்",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                }
                // Bedrooms and bathrooms are required for typeId "1" whatever the type, unlike the
                // member count above.
                if (bedroomSpinner.selectedItem.toString() == "0") {
                    Toast.makeText(
                        activity,
                        "படுக்கை அறையின் எண்ணிக்கையை தேர்வு செய்யவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }

                if (bathroomSpinner.selectedItem.toString() == "0") {
                    Toast.makeText(
                        activity,
                        "குளியல் அறையின் எண்ணிக்கையை தேர்வு செய்யவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
            }
            // typeId "4" repeats the bedroom and bathroom checks but has no member or direction
            // requirement.
            if (typeId == "4") {
                if (bedroomSpinner.selectedItem.toString() == "0") {
                    Toast.makeText(
                        activity,
                        "படுக்கை அறையின் எண்ணிக்கையை தேர்வு செய்யவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                if (bathroomSpinner.selectedItem.toString() == "0") {
                    Toast.makeText(
                        activity,
                        "குளியல் அறையின் எண்ணிக்கையை தேர்வு செய்யவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
            }

            // typeId "4" is exempt from the direction check, matching its branch above that hides
            // directionLay.
            if (typeId != "4") {
                if (!chkN.isChecked && !chkNs.isChecked && !chkE.isChecked && !chkSe.isChecked &&
                    !chkS.isChecked && !chkSw.isChecked &&
                    !chkW.isChecked && !chkNw.isChecked) {
                    Toast.makeText(activity, "திசையை தேர்வு செய்யவும்", Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
            }

            // Required for every typeId, even those whose type layout may be hidden. Only the
            // message differs: typeId "2" uses the shop wording.
            if (!chkHut.isChecked && !chk_card.isChecked && !chk_kankirit.isChecked &&!chk_apartment.isChecked && !chk_other.isChecked) {
                if(typeId == "2"){
                    Toast.makeText(
                        activity,
                        "கடையின் வகையை தேர்வு செய்யவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                }else{
                    Toast.makeText(
                        activity,
                        "வீட்டின் வகையை தேர்வு செய்யவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                
                return@setOnClickListener
            }

            // Only sale listings require both areas. For rent they are optional but are still
            // checked below when both are filled.
            if (type.equals("sale")) {
                if (build_up_area_edit.text.toString().trim().isEmpty()) {
                    Toast.makeText(
                        activity,
                        "கட்டடப் பரப்பளவை உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                
                // With a decimal point, the text must be at least two characters long and parse to
                // a non-zero float: "." fails on length, "0.0" fails as zero, and "12.5" passes.
                // Without a point it must parse to a non-zero int, so "0" and "000" fail.
                if (build_up_area_edit.text.toString().contains(".")) {
                    if (build_up_area_edit.text.toString().trim().length < 2 || build_up_area_edit.text.toString()
                            .toFloat() == 0.0f
                    ) {
                        Toast.makeText(
                            activity,
                            "சரியான கட்டடப் பரப்பளவை உள்ளிடவும்",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                } else if (build_up_area_edit.text.toString().toInt() == 0) {
                    Toast.makeText(
                        activity,
                        "சரியான கட்டடப் பரப்பளவை உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                
                // The total area goes through the same empty, decimal and zero checks as the
                // built-up area above.
                if (total_area_edit.text.toString().trim().isEmpty()) {
                    Toast.makeText(
                        activity,
                        "மொத்த பரப்பளவை உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                if (total_area_edit.text.toString().contains(".")) {
                    if (total_area_edit.text.toString().trim().length < 2 || total_area_edit.text.toString()
                            .toFloat() == 0.0f
                    ) {
                        Toast.makeText(
                            activity,
                            "சரியான மொத்த பரப்பளவை உள்ளிடவும்",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                } else if (total_area_edit.text.toString().toInt() == 0) {
                    Toast.makeText(
                        activity,
                        "சரியான மொத்த பரப்பளவை உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
            }

            // Runs for rent and sale once both areas are filled. A decimal built-up area gets only
            // the non-zero check; a whole-number one is compared with the total. Example: built-up
            // 1200 with total 1000 fails. A total of "1000.5" makes toIntOrNull return null, so
            // the comparison is skipped.
            if (build_up_area_edit.text.toString().trim()
                    .isNotEmpty() && total_area_edit.text.toString()
                    .trim().isNotEmpty()
            ) {
                if (build_up_area_edit.text.toString().contains(".")) {
                    if (build_up_area_edit.text.toString().trim().length < 2 || build_up_area_edit.text.toString().toFloat() == 0.0f) {
                        Toast.makeText(
                            activity,
                            "சரியான கட்டடப் பரப்பளவை உள்ளிடவும்",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                }else{
                    // Built-up area must not exceed the total area
                    val totalArea = total_area_edit.text.toString().trim().toIntOrNull()
                    if (totalArea != null && build_up_area_edit.text.toString().trim().toInt() > totalArea) {
                        Toast.makeText(
                            activity,
                            "கட்டடப் பரப்பு(Sqft) மொத்த பரப்பளவு(Sqft)-யை  விட குறைவாக இருக்க வேண்டும்",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                }
            }

            // A floor is required only for the apartment choice.
            if (chk_apartment.isChecked) {
                if (floor_edit.text.toString().trim().isEmpty()) {
                    Toast.makeText(
                        activity,
                        "மாடி எண் - ஐ உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                
                // The text is parsed as an int, so "0" or "00" count as zero and fail.
                if (floor_edit.text.toString().toInt() == 0) {
                    Toast.makeText(
                        activity,
                        "சரியான மாடி எண் - ஐ உள்ளிடவும்",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
            }

            // Starts each submission from an empty map so no key from an earlier click carries
            // over.
            Submit_hashMap_List.clear()

            // Keys use the property[...] field naming, except furniture and STATUS. The id lists
            // are joined with commas, so ids "2" and "5" become "2,5", and an empty list becomes
            // an empty string.
            Submit_hashMap_List["property[available_for]"] =
                availablefor_list.joinToString(",")
            Submit_hashMap_List["furniture"] = furniture_list.joinToString(",")
            // Spinner values are sent as the selected item's text, not its position, while the
            // restore step treats the stored value as a position.
            Submit_hashMap_List["property[maximum_members]"] =
                personCountSpinner.selectedItem.toString()
            Submit_hashMap_List["property[expectations]"] =
                expectations_list.joinToString(",")
            Submit_hashMap_List["property[bedroom]"] =
                bedroomSpinner.selectedItem.toString()
            Submit_hashMap_List["property[bathroom]"] =
                bathroomSpinner.selectedItem.toString()

            // Multi-select pairs are encoded as comma-joined codes in a fixed order: only 1 gives
            // "1", only 2 gives "2", both give "1,2" and neither gives an empty string. Toilet
            // type and food type below follow the same rule.
            var bathType = ""
            if (bathType1.isChecked) {
                bathType = "1"
            }

            if (bathType2.isChecked) {
                bathType = if (bathType.isEmpty()) "2" else "$bathType,2"

            }

            Submit_hashMap_List["property[bathroom_type]"] = "$bathType"

            // Single-choice pairs send 1 or 2, or an empty string when neither is checked.
            if (kitchenType1.isChecked) {
                Submit_hashMap_List["property[kitchen]"] ="1"
            } else if (kitchenType2.isChecked) {
                Submit_hashMap_List["property[kitchen]"] = "2"
            } else {
                Submit_hashMap_List["property[kitchen]"] = ""

            }

            if (hallType1.isChecked) {
                Submit_hashMap_List["property[hall]"] = "1"

            } else if (hallType2.isChecked) {
                Submit_hashMap_List["property[hall]"] = "2"

            } else {
                Submit_hashMap_List["property[hall]"] = ""
            }

            var toiletType = ""
            if (toiletType1.isChecked) {
                toiletType = "1"
            }

            if (toiletType2.isChecked) {
                toiletType = if (toiletType.isEmpty()) {
                    "2"
                } else {
                    "$toiletType,2"
                }
            }

            Submit_hashMap_List["property[toilet_type]"] = "$toiletType"

            // Each extra room sends 1 when checked and 2 otherwise, so these keys are never empty.
            if (poojaRoom.isChecked) {
                Submit_hashMap_List["property[pooja_room]"] = "1"
            } else {
                Submit_hashMap_List["property[pooja_room]"] = "2"

            }
            if (studyRoom.isChecked) {
                Submit_hashMap_List["property[study_room]"] = "1"
            } else {
                Submit_hashMap_List["property[study_room]"] = "2"

            }
            if (serventRoom.isChecked) {
                Submit_hashMap_List["property[servent_room]"] = "1"
            } else {
                Submit_hashMap_List["property[servent_room]"] = "2"

            }
            if (additionalRoom.isChecked) {
                Submit_hashMap_List["property[additional_room]"] = "1"
            } else {
                Submit_hashMap_List["property[additional_room]"] = "2"

            }

            // Codes are appended in checkbox order (chkN, chkNs, chkE, chkSe, chkS, chkSw, chkW,
            // chkNw), not in numeric order, so chkN, chkNs and chkE checked give "1,5,2".
            var facing = ""

            if (chkN.isChecked) {
                facing = "1"
            }
            
            if (chkNs.isChecked) {
                facing = if (facing.isEmpty()) {
                    "5"
                } else {
                    "$facing,5"
                }
            }

            if (chkE.isChecked) {
                facing = if (facing.isEmpty()) {
                    "2"
                } else {
                    "$facing,2"
                }
            }

            if (chkSe.isChecked) {
                facing = if (facing.isEmpty()) {
                    "6"
                } else {
                    "$facing,6"
                }
            }

            if (chkS.isChecked) {
                facing = if (facing.isEmpty()) {
                    "3"
                } else {
                    "$facing,3"
                }
            }

            if (chkSw.isChecked) {
                facing = if (facing.isEmpty()) {
                    "7"
                } else {
                    "$facing,7"
                }
            }
            if (chkW.isChecked) {
                facing = if (facing.isEmpty()) {
                    "4"
                } else {
                    "$facing,4"
                }
            }
            if (chkNw.isChecked) {
                facing = if (facing.isEmpty()) {
                    "8"
                } else {
                    "$facing,8"
                }
            }

            // An empty selection is sent as "0". Only typeId "4" can reach this point with no
            // direction, since the check above skips it.
            if (facing.isEmpty()) {
                facing = "0"
            }

            Submit_hashMap_List["property[facing]"] = "$facing"

            // The validation above returns when none of the five boxes is checked, so the
            // empty-string branch is not reached from a Next click that gets this far.
            if (chkHut.isChecked) {
                Submit_hashMap_List["property[roof_type]"] = "1"
            } else if (chk_card.isChecked) {
                Submit_hashMap_List["property[roof_type]"] = "2"
            } else if (chk_kankirit.isChecked) {
                Submit_hashMap_List["property[roof_type]"] = "3"
            } else if (chk_apartment.isChecked) {
                Submit_hashMap_List["property[roof_type]"] = "4"
            } else if (chk_other.isChecked) {
                Submit_hashMap_List["property[roof_type]"] = "5"
            } else {
                Submit_hashMap_List["property[roof_type]"] = ""

            }

            // Text fields are sent as typed, without trimming. floor_edit is empty unless the
            // apartment choice is on, since unchecking that box clears the field.
            Submit_hashMap_List["property[which_floor]"] =
                floor_edit.text.toString()
            Submit_hashMap_List["property[tarea]"] =
                total_area_edit.text.toString()
            Submit_hashMap_List["property[barea]"] =
                build_up_area_edit.text.toString()

            // food follows the single-choice encoding: 1, 2, or an empty string when neither
            // option is checked.
            if (food1.isChecked) {
                Submit_hashMap_List["property[food]"] = "1"
                
                
            } else if (food2.isChecked) {
                Submit_hashMap_List["property[food]"] = "2"
            } else {
                Submit_hashMap_List["property[food]"] = ""
            }

            var foodType = ""
            if (foodType1.isChecked) {
                foodType = "1"
            }
            if (foodType2.isChecked) {
                foodType = if (foodType.isEmpty()) "2" else "$foodType,2"
            }
            

            Submit_hashMap_List["property[food_type]"] = "$foodType"
            // STATUS tells the receiver to move to page 3; Previous uses the same tag with
            // GO_PAGE_1.
            Submit_hashMap_List["STATUS"] = "GO_PAGE_3"

            // Passes the field itself, so the receiver gets the same map object that the next
            // click clears and refills.
            myClickListener.Call_Register("STEP_2_SCREEN",Submit_hashMap_List)
        }

        // Started after the restore step so that the saved ids in the three lists are present when
        // the option checkboxes are built.
        Property()

        return view
    }

    /**
     * Requests the option lists for the dynamic checkbox groups, sending action get_property and
     * the typeId. On a successful, non-empty reply it empties the three flex layouts, then builds
     * one checkbox per option through Personal, which reads and updates the matching id list. On
     * failure only a log line is written, so the groups stay empty.
     */
    private fun Property() {
        val param: HashMap<String, String> = HashMap()
        param["action"] = "get_property"
        param["type"] = typeId
        Log.e("Send_Action_GetDist", param.toString())

        // enqueue runs the request in the background. Retrofit on Android delivers the callbacks
        // on the main thread, which is why onResponse can change views directly.
        ApiService.Get_Properties(param)
            .enqueue(object : Callback<ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>> {
                override fun onResponse(
                    call: Call<ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>>,
                    response: Response<ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        // An empty list leaves the layouts and the id lists as they were.
                        if (body!!.isNotEmpty()) {
                            // The layouts are emptied before building, so a repeated call does not
                            // show duplicate checkboxes.
                            availCheckLay.removeAllViews()
                            expectCheckLay.removeAllViews()
                            furnish_check_lay.removeAllViews()
                            Property_List = body
                            val last = Property_List.size
                            // Every element adds to all three groups. With two elements, their
                            // options are appended one after another in each layout.
                            for (i in 0 until last) {

                                val availableFor = Property_List[i]["availablefor"]
                                for (k in availableFor!!.indices) {
                                    // Personal returns the list it was given, so this assignment
                                    // keeps the field pointing at the same list the checkbox
                                    // listeners change.
                                    availablefor_list = Personal(
                                        availCheckLay,
                                        availableFor[k], availablefor_list
                                    )
                                }

                                val availEPC = Property_List[i]["expectations"]
                                for (k in availEPC!!.indices) {
                                    expectations_list = Personal(
                                        expectCheckLay,
                                        availEPC[k],
                                        expectations_list
                                    )
                                }

                                val availFurnish = Property_List[i]["furniture"]
                                for (k in availFurnish!!.indices) {
                                    furniture_list = Personal(
                                        furnish_check_lay,
                                        availFurnish[k], furniture_list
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
                    // Only logs the error message; no toast is shown and the dynamic groups stay
                    // as they were.
                    Log.e("TAG", "Got error BDis: " + t.localizedMessage)
                }
            })
    }

    /**
     * Inflates one checkbox for an option map, labels it with "name", and links it to
     * available_list by the option's "id". The box starts checked if the id is already in the
     * list; the id is added when the box is checked and removed when it is unchecked. The view is
     * added to dynamic_content and the same list object is returned.
     */
    private fun Personal(
        dynamic_content: FlexboxLayout_Rentals_Lib,
        option: HashMap<String, String>,
        available_list: ArrayList<String>


    ) : ArrayList<String> {
        // Inflated with attachToRoot false and added explicitly below, so the checkbox can be set
        // up before it joins the layout.
        val layout: View =
            layoutInflater.inflate(R.layout.rental_layout_checkbox_layout, dynamic_content, false)
        val checkbox: CheckBox = layout.findViewById(R.id.checkbox)
        checkbox.text = option["name"].toString()
        // Pre-checking happens before the listener is attached, so a restored id is not added to
        // the list a second time.
        if (available_list.contains(option["id"].toString())) checkbox.isChecked = true
        // remove deletes one occurrence of the id, so a check followed by an uncheck leaves the
        // list as it was.
        checkbox.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
            if (b) available_list.add(
                option["id"].toString()
            )
            else available_list.remove(option["id"].toString())
        }
        // Views are appended in the order options arrive, so the on-screen order follows the
        // response.
        dynamic_content.addView(layout)
        return available_list
    }
}
