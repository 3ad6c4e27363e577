/*
 * Shows a paged list of rent or sale listings fetched from the server, and lets the user narrow it
 * with a filter dialog, a sort dialog and district and city spinners. onCreate reads the intent
 * extras and loads the blocked ids from a local SQLite table. It then starts three requests:
 * GetList for the first page, GetDistrict for the district and city data, and Property for the
 * availability options. Every new query follows the same steps: write the filter fields, clear
 * Common_hashMap_List, set rentalLoad to 0, show the loading dialog and call GetList. The scroll
 * listener calls LoadMore for later pages, and isLoading controls when that may happen. The filter
 * dialog uses the data returned by GetDistrict and Property, so it shows fewer choices if those
 * requests have not completed.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson

import java.util.Locale

import kotlin.math.hypot

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.adapter.CommonListAdapterRentalLib
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.ApiServices_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.RetrofitAPI_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.FlexboxLayout_Rentals_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.interface_.Edit_Interface_Rentals_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.pojo.District_Taluk_Rental_lib

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
Common List
*/
class Common_List_Activity_Rental_Lib : AppCompatActivity(), Edit_Interface_Rentals_lib {

    private lateinit var toolbar: Toolbar
    /**
     * The loading dialog. Each LoadingDialog call replaces it with a new instance, and the GetList
     * callbacks dismiss whichever instance this field points to when they run.
     */
    lateinit var dialog: Dialog
    /**
     * Private database opened in onCreate; it holds only the rent_blocked table read by onCreate
     * and swipeRefresh.
     */
    private var myDB1: SQLiteDatabase? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Built over Common_hashMap_List itself, so list changes appear on screen only after
     * notifyDataSetChanged.
     */
    private lateinit var Home_Adapter: CommonListAdapterRentalLib
    /**
     * Backing list of the adapter. It is cleared in place and never reassigned, because the
     * adapter keeps a reference to this instance.
     */
    private var Common_hashMap_List = ArrayList<HashMap<String, String>>()

    private lateinit var toolbarTitle: TextView
    private lateinit var commonRentalList: RecyclerView

    private lateinit var filterImg: ImageView
    private lateinit var sortImg: ImageView

    private lateinit var msgTxt: TextView
    private lateinit var noDataLay: LinearLayout
    private lateinit var retry: CardView

    /**
     * Badge on the filter icon. GetList sets it to the number of active filter groups.
     */
    private lateinit var filterCount: TextView
    /**
     * Badge on the sort icon. GetList shows "1" whenever a sort key is set.
     */
    private lateinit var sortCount: TextView

    /**
     * TYPE_ID extra as a string. It is sent as "type" and decides which filter sections are
     * hidden. A missing extra becomes the text "null" through Kotlin's Any?.toString().
     */
    private var type: String = ""
    /**
     * TYPE extra. Code only compares it with "rent" (and "sale" in SortDiag), and any other value
     * takes the sale branches.
     */
    private var RentOrSale: String = ""
    /**
     * Number of pages received for the current query, sent as last_id. It resets to 0 on every new
     * query and goes up by one after each successful page, so after two pages the next request
     * sends last_id "2".
     */
    private var rentalLoad = 0
    /**
     * When true, the scroll listener does not call LoadMore. Only a successful non-empty page sets
     * it back to false. After an empty or failed page it stays true, so paging stops until a new
     * query resets the list.
     */
    private var isLoading = false
    // The latest list request. A page of an earlier query that arrives after it is dropped.
    private var listCall: Call<ArrayList<HashMap<String, String>>>? = null
    /**
     * Sort key sent as "asc": one of the four values set in SortDiag, or empty for no sort.
     */
    private var asc: String = ""
    /**
     * The filter fields below are comma-joined strings of ids or values, and an empty string means
     * the filter is off. GetList sends them unchanged, and GetList, retry and swipeRefresh reset
     * them together.
     */
    private var district: String = ""
    private var taluk: String = ""
    private var availableFor: String = ""
    private var bedroom: String = ""
    private var facing: String = ""
    private var roofType: String = ""
    private var rentFrom: String = ""
    private var rentTo: String = ""
    private var toiletType: String = ""
    private var propertyType: String = ""

    /**
     * Spinners on the main screen. FilterDiag uses its own spinners of the same names and copies
     * selections back onto these.
     */
    private lateinit var districtSpinner: Spinner
    private lateinit var citySpinner: Spinner

    /**
     * District id and name pairs from GetDistrict. Entry i appears at spinner position i + 1,
     * because position 0 is the placeholder text.
     */
    private var District_hashMap_List = ArrayList<HashMap<String, String>>()
    /**
     * Cities of the most recently chosen district, with the same position-minus-one offset. The
     * main screen and the filter dialog share this list, and both rebuild it whenever a district
     * is picked.
     */
    private var Taluk_hashMap_List = ArrayList<HashMap<String, String>>()
    /**
     * Server response from GetDistrict: each entry has a district id and name and its list of
     * cities.
     */
    private var District_Taluk_List = ArrayList<District_Taluk_Rental_lib>()
    /**
     * Server response from Property. FilterDiag reads each entry's "availablefor" list, whose maps
     * carry "id" and "name".
     */
    private var Property_List = ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>()

    /**
     * These room views are bound only inside FilterDiag, so setCommonClear and clickToSelect must
     * not run before the filter dialog has been opened once.
     */
    private lateinit var roomOneTxt: TextView
    private lateinit var roomTwoTxt: TextView
    private lateinit var roomThreeTxt: TextView
    private lateinit var roomFourTxt: TextView
    private lateinit var roomFiveTxt: TextView
    private lateinit var roomSixTxt: TextView
    private lateinit var roomSevenTxt: TextView
    private lateinit var roomEightTxt: TextView
    private lateinit var roomNineTxt: TextView
    private lateinit var roomTenTxt: TextView

    private lateinit var roomOneCrd: CardView
    private lateinit var roomTwoCrd: CardView
    private lateinit var roomThreeCrd: CardView
    private lateinit var roomFourCrd: CardView
    private lateinit var roomFiveCrd: CardView
    private lateinit var roomSixCrd: CardView
    private lateinit var roomSevenCrd: CardView
    private lateinit var roomEightCrd: CardView
    private lateinit var roomNineCrd: CardView
    private lateinit var roomTenCrd: CardView

    private lateinit var ApiService: ApiServices_Rental_Lib
    /**
     * Comma-joined ids from rent_blocked, sent as block_user. For ids 5 and 9 it reads "5,9".
     */
    private var eventsBlocked = ""

    companion object {
        /**
         * Shared by all instances. Code elsewhere can set it to 1 so that the next onResume
         * reloads the list with every filter cleared.
         */
        var loadRefersh = 0
    }

    override fun onResume() {
        super.onResume()

        // The flag is reset before refreshing, so each request to reload is handled once.
        if (loadRefersh == 1) {
            loadRefersh = 0
            swipeRefresh()
        }
    }

    /**
     * Builds the screen, reads the blocked ids, wires the spinners and the retry button, and
     * starts the first list, district and property requests.
     */
    @SuppressLint("Recycle", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_list_rental_lib)

        // Clears any flag left over from earlier use, so the first onResume does not reload a list
        // that GetList is already fetching.
        loadRefersh = 0

        myDB1 = this.openOrCreateDatabase("myDB1", Context.MODE_PRIVATE, null)

        // The table keeps one id per row beside an autoincrement key. It is created on first use
        // so the select below never fails on a fresh install.
        myDB1!!.execSQL("CREATE TABLE IF NOT EXISTS rent_blocked (uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,id VARCHAR" + ");")

        toolbarTitle = findViewById(R.id.toolbar_title)

        commonRentalList = findViewById(R.id.common_rental_list)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        toolbar = findViewById(R.id.toolbar)
        filterImg = findViewById(R.id.filter_img)
        sortImg = findViewById(R.id.sort_img)

        msgTxt = findViewById(R.id.msg_txt)
        noDataLay = findViewById(R.id.no_data_lay)
        retry = findViewById(R.id.retry)

        filterCount = findViewById(R.id.filter_count)
        sortCount = findViewById(R.id.sort_count)

        districtSpinner = findViewById(R.id.district_spinner)
        citySpinner = findViewById(R.id.city_spinner)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        toolbar.setNavigationOnClickListener {

            onBackPressed()
        }
        toolbarTitle.text = intent.extras?.get("TITLE").toString()

        RentOrSale = intent.extras?.get("TYPE").toString()
        type = intent.extras?.get("TYPE_ID").toString()

        swipeRefreshLayout.setOnRefreshListener {
            swipeRefresh()
        }

        // Joins every id in the table with commas, with no leading comma. An empty table leaves
        // eventsBlocked as the empty string.
        val updateCursorManager = myDB1!!.rawQuery("select * from rent_blocked  ", null)

        if (updateCursorManager.count != 0) {

            eventsBlocked = ""
            for (i in 0 until updateCursorManager.count) {
                updateCursorManager.moveToPosition(i)


                eventsBlocked = if (i == 0) {

                    eventsBlocked + updateCursorManager.getString(updateCursorManager.getColumnIndexOrThrow("id"))

                } else {

                    eventsBlocked + "," + updateCursorManager.getString(updateCursorManager.getColumnIndexOrThrow("id"))
                }
            }
            println("eventsBlocked : $eventsBlocked")
        }
        updateCursorManager.close()

        ApiService = RetrofitAPI_Rental_Lib.getInstance().getApiService()

        layoutManager = LinearLayoutManager(applicationContext)
        commonRentalList.layoutManager = layoutManager
        commonRentalList.itemAnimator = DefaultItemAnimator()

        // The adapter receives the type upper-cased and this activity as its
        // Edit_Interface_Rentals_lib.
        Home_Adapter = CommonListAdapterRentalLib(this, Common_hashMap_List, RentOrSale.uppercase(Locale.getDefault()), this)

        commonRentalList.adapter = Home_Adapter

        Common_hashMap_List.clear()

        addScrollerListener()

        // LoadingDialog has to come before GetList, because the list callback dismisses the dialog
        // held in the field. GetDistrict and Property run in parallel with it, and their order
        // does not matter.
        LoadingDialog()
        GetList()
        GetDistrict()
        Property()

        filterImg.setOnClickListener {

            FilterDiag()
        }

        sortImg.setOnClickListener {

            SortDiag()
        }

        // Spinners usually report their initial position 0 once after layout, so this listener
        // also runs at start-up with the placeholder, taking the else branch.
        districtSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Position p maps to District_hashMap_List[p - 1], because the placeholder sits at
                // 0.
                if (position > 0) {

                    val city_arr_list = ArrayList<String?>()
                    city_arr_list.add("நகரம்")

                    Taluk_hashMap_List.clear()

                    var position_Dummy = -1

                    for (i in District_Taluk_List.indices) {

                        if (District_Taluk_List[i].district_id == District_hashMap_List[districtSpinner.selectedItemPosition - 1]["district_id"]) {

                            district = District_hashMap_List[districtSpinner.selectedItemPosition - 1]["district_id"].toString()

                            // taluk is emptied before the city loop, so the match test below
                            // cannot succeed here, position_Dummy stays -1, and the city spinner
                            // is set to 0, the placeholder.
                            taluk = ""

                            for (j in District_Taluk_List[i].city.indices) {

                                val hashMap: HashMap<String, String> = HashMap()
                                hashMap["city_id"] = District_Taluk_List[i].city[j].city_id
                                hashMap["city_name"] = District_Taluk_List[i].city[j].city_name

                                Taluk_hashMap_List.add(hashMap)
                                city_arr_list.add(District_Taluk_List[i].city[j].city_name)

                                if (taluk.isNotEmpty() && taluk == District_Taluk_List[i].city[j].city_id) {

                                    position_Dummy = j
                                }
                            }
                        }
                    }
                    val adapter2 = ArrayAdapter(this@Common_List_Activity_Rental_Lib, android.R.layout.simple_spinner_item, city_arr_list)
                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    citySpinner.adapter = adapter2
                    citySpinner.setSelection(position_Dummy + 1)
                    citySpinner.isEnabled = true

                    // Picking a district starts a new query at once: paging is reset and the first
                    // page is fetched with the new district and no city.
                    isLoading = true

                    Common_hashMap_List.clear()
                    rentalLoad = 0

                    LoadingDialog()
                    GetList()

                    Home_Adapter.notifyDataSetChanged()

                } else {

                    // Choosing the placeholder clears district and resets the city spinner to its
                    // placeholder alone, but starts no new request.
                    district = ""

                    val city_arr_list = ArrayList<String?>()
                    city_arr_list.add("நகரம்")

                    val adapter2 = ArrayAdapter(this@Common_List_Activity_Rental_Lib, android.R.layout.simple_spinner_item, city_arr_list)
                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    citySpinner.adapter = adapter2
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                //Another interface callback
            }
        }

        citySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Picking a city sets taluk from the shared city list and reloads from page 0.
                // Picking the placeholder only clears taluk.
                if (position > 0) {

                    taluk = Taluk_hashMap_List[citySpinner.selectedItemPosition - 1]["city_id"].toString()


                    isLoading = true

                    Common_hashMap_List.clear()
                    rentalLoad = 0

                    LoadingDialog()
                    GetList()

                    Home_Adapter.notifyDataSetChanged()
                } else {

                    taluk = ""
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                //Another interface callback
            }
        }

        // Clears every filter and the sort, puts the district spinner back on its placeholder and
        // fetches the first page again. Unlike swipeRefresh, it does not re-read the blocked ids.
        retry.setOnClickListener {

            swipeRefreshLayout.isRefreshing = false
            isLoading = true
            Common_hashMap_List.clear()
            rentalLoad = 0

            asc = ""
            district = ""
            taluk = ""
            availableFor = ""
            bedroom = ""
            facing = ""
            roofType = ""
            rentFrom = ""
            rentTo = ""
            toiletType = ""
            propertyType = ""
            // If the spinner is already at 0, no selection callback runs; otherwise the main
            // district listener's else branch clears district again and empties the city spinner.
            districtSpinner.setSelection(0)

            Home_Adapter.notifyDataSetChanged()

            LoadingDialog()
            GetList()
        }
    }

    /**
     * Passes each of the ten bedroom cards and labels to the helper with the white card color and
     * the from_rental_lib text color. It is used to clear the highlight before one card is marked.
     */
    private fun setCommonClear() {

        Helper_Rental_Lib.Card_BG_Color(this, roomOneCrd, R.color.white_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, roomTwoCrd, R.color.white_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, roomThreeCrd, R.color.white_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, roomFourCrd, R.color.white_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, roomFiveCrd, R.color.white_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, roomSixCrd, R.color.white_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, roomSevenCrd, R.color.white_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, roomEightCrd, R.color.white_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, roomNineCrd, R.color.white_rental_lib)
        Helper_Rental_Lib.Card_BG_Color(this, roomTenCrd, R.color.white_rental_lib)

        Helper_Rental_Lib.TextColor(this, roomOneTxt, R.color.from_rental_lib)
        Helper_Rental_Lib.TextColor(this, roomTwoTxt, R.color.from_rental_lib)
        Helper_Rental_Lib.TextColor(this, roomThreeTxt, R.color.from_rental_lib)
        Helper_Rental_Lib.TextColor(this, roomFourTxt, R.color.from_rental_lib)
        Helper_Rental_Lib.TextColor(this, roomFiveTxt, R.color.from_rental_lib)
        Helper_Rental_Lib.TextColor(this, roomSixTxt, R.color.from_rental_lib)
        Helper_Rental_Lib.TextColor(this, roomSevenTxt, R.color.from_rental_lib)
        Helper_Rental_Lib.TextColor(this, roomEightTxt, R.color.from_rental_lib)
        Helper_Rental_Lib.TextColor(this, roomNineTxt, R.color.from_rental_lib)
        Helper_Rental_Lib.TextColor(this, roomTenTxt, R.color.from_rental_lib)
    }

    /**
     * Ticks the box when its tag is already in the list, then keeps the list in step with the box
     * by adding or removing the tag. The check is set before the listener is attached, so a tag
     * already in the list is not added a second time. It returns the same list instance it was
     * given.
     */
    private fun CheckBoxCheck(checkbox: CheckBox, direction_list: ArrayList<String>): ArrayList<String> {

        if (direction_list.contains(checkbox.tag.toString())) {

            checkbox.isChecked = true
        }

        checkbox.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {

                direction_list.add(checkbox.tag.toString())
            } else {

                direction_list.remove(checkbox.tag.toString())
            }
        }

        return direction_list
    }

    /**
     * Same as CheckBoxCheck for a radio button. The list passed in is the one Apply later joins
     * into propertyType.
     */
    private fun RadioCheck(checkbox: RadioButton, direction_list: ArrayList<String>): ArrayList<String> {

        if (direction_list.contains(checkbox.tag.toString())) {

            checkbox.isChecked = true
        }

        checkbox.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {

                direction_list.add(checkbox.tag.toString())
            } else {

                direction_list.remove(checkbox.tag.toString())
            }
        }

        return direction_list
    }

    /**
     * Opens the filter dialog filled from the current filter fields. All edits go to local lists
     * and copies, and they reach the fields and the server only when Apply passes its checks. The
     * header icon closes the dialog without applying anything.
     */
    @SuppressLint("SetTextI18n")
    private fun FilterDiag() {

        val mDialogView = View.inflate(this, R.layout.filter_dialog_rental_lib, null)

        // This local dialog hides the loading-dialog field of the same name inside this method.
        // Apply closes this filter dialog through revealShow, while LoadingDialog replaces the
        // field.
        val dialog = Dialog(this, R.style.NoobAppTheme_Rental)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(mDialogView)

        // Back and outside taps do not close the dialog; only the header icon or Apply does.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // These locals hide the screen's fields of the same names. The code uses this.filterImg
        // and this@Common_List_Activity_Rental_Lib to reach the screen's views.
        val filterImg: ImageView = dialog.findViewById(R.id.filter_img)
        val districtSpinner: Spinner = dialog.findViewById(R.id.district_spinner)
        val citySpinner: Spinner = dialog.findViewById(R.id.city_spinner)

        // The room fields are rebound to this dialog's views each time it opens, so the helpers
        // above always act on the visible dialog.
        roomOneCrd = dialog.findViewById(R.id.room_one_crd)
        roomTwoCrd = dialog.findViewById(R.id.room_two_crd)
        roomThreeCrd = dialog.findViewById(R.id.room_three_crd)
        roomFourCrd = dialog.findViewById(R.id.room_four_crd)
        roomFiveCrd = dialog.findViewById(R.id.room_five_crd)
        roomSixCrd = dialog.findViewById(R.id.room_six_crd)
        roomSevenCrd = dialog.findViewById(R.id.room_seven_crd)
        roomEightCrd = dialog.findViewById(R.id.room_eight_crd)
        roomNineCrd = dialog.findViewById(R.id.room_nine_crd)
        roomTenCrd = dialog.findViewById(R.id.room_ten_crd)

        roomOneTxt = dialog.findViewById(R.id.room_one_txt)
        roomTwoTxt = dialog.findViewById(R.id.room_two_txt)
        roomThreeTxt = dialog.findViewById(R.id.room_three_txt)
        roomFourTxt = dialog.findViewById(R.id.room_four_txt)
        roomFiveTxt = dialog.findViewById(R.id.room_five_txt)
        roomSixTxt = dialog.findViewById(R.id.room_six_txt)
        roomSevenTxt = dialog.findViewById(R.id.room_seven_txt)
        roomEightTxt = dialog.findViewById(R.id.room_eight_txt)
        roomNineTxt = dialog.findViewById(R.id.room_nine_txt)
        roomTenTxt = dialog.findViewById(R.id.room_ten_txt)

        val applyCrd: CardView = dialog.findViewById(R.id.apply_crd)

        val eastCheckbox: CheckBox = dialog.findViewById(R.id.east_checkbox)
        val westCheckbox: CheckBox = dialog.findViewById(R.id.west_checkbox)
        val northCheckbox: CheckBox = dialog.findViewById(R.id.north_checkbox)
        val southCheckbox: CheckBox = dialog.findViewById(R.id.south_checkbox)
        val northeastCheckbox: CheckBox = dialog.findViewById(R.id.northeast_checkbox)
        val northwestCheckbox: CheckBox = dialog.findViewById(R.id.northwest_checkbox)
        val southeastCheckbox: CheckBox = dialog.findViewById(R.id.southeast_checkbox)
        val southwestCheckbox: CheckBox = dialog.findViewById(R.id.southwest_checkbox)

        val indianCheckbox: CheckBox = dialog.findViewById(R.id.indian_checkbox)
        val westonCheckbox: CheckBox = dialog.findViewById(R.id.weston_checkbox)

        val kudisaiCheckbox: CheckBox = dialog.findViewById(R.id.kudisai_checkbox)
        val attaiCheckbox: CheckBox = dialog.findViewById(R.id.attai_checkbox)
        val congritCheckbox: CheckBox = dialog.findViewById(R.id.congrit_checkbox)
        val adukkumaadiCheckbox: CheckBox = dialog.findViewById(R.id.adukkumaadi_checkbox)
        val otherCheckbox: CheckBox = dialog.findViewById(R.id.other_checkbox)

        val fromEdtTxt: EditText = dialog.findViewById(R.id.from_edt_txt)
        val toEdtTxt: EditText = dialog.findViewById(R.id.to_edt_txt)

        val buildingTypeParent: LinearLayout = dialog.findViewById(R.id.building_type_parent)
        val oldBuildCheckbox: RadioButton = dialog.findViewById(R.id.old_build_checkbox)
        val newBuildCheckbox: RadioButton = dialog.findViewById(R.id.new_build_checkbox)

        // Roof
        fromEdtTxt.setText(rentFrom)
        toEdtTxt.setText(rentTo)

        // The guard matters: splitting an empty string on "," gives one empty element, which would
        // end up in the list. A saved roofType of "2" gives ["2"].
        val roofValue: ArrayList<String> = ArrayList()

        if (roofType.isNotEmpty()) {

            roofValue.addAll((roofType.trim().split(",")).toMutableList())
        }
        // Boxes are ticked before their listeners are attached, so restoring a saved tag does not
        // add it again.
        if (roofValue.contains(kudisaiCheckbox.tag.toString())) {

            kudisaiCheckbox.isChecked = true
        }

        if (roofValue.contains(attaiCheckbox.tag.toString())) {

            attaiCheckbox.isChecked = true
        }

        if (roofValue.contains(congritCheckbox.tag.toString())) {

            congritCheckbox.isChecked = true
        }

        if (roofValue.contains(adukkumaadiCheckbox.tag.toString())) {

            adukkumaadiCheckbox.isChecked = true
        }

        if (roofValue.contains(otherCheckbox.tag.toString())) {

            otherCheckbox.isChecked = true
        }

        // The roof boxes exclude each other. Unchecking the others fires their listeners, which
        // remove their tags, so roofValue holds at most one tag.
        kudisaiCheckbox.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {

                attaiCheckbox.isChecked = false
                congritCheckbox.isChecked = false
                adukkumaadiCheckbox.isChecked = false
                otherCheckbox.isChecked = false

                roofValue.add(kudisaiCheckbox.tag.toString())
            } else {

                roofValue.remove(kudisaiCheckbox.tag.toString())
            }
        }

        attaiCheckbox.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {

                kudisaiCheckbox.isChecked = false
                congritCheckbox.isChecked = false
                adukkumaadiCheckbox.isChecked = false
                otherCheckbox.isChecked = false

                roofValue.add(attaiCheckbox.tag.toString())
            } else {

                roofValue.remove(attaiCheckbox.tag.toString())
            }
        }

        congritCheckbox.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {

                attaiCheckbox.isChecked = false
                kudisaiCheckbox.isChecked = false
                adukkumaadiCheckbox.isChecked = false
                otherCheckbox.isChecked = false

                roofValue.add(congritCheckbox.tag.toString())
            } else {

                roofValue.remove(congritCheckbox.tag.toString())
            }
        }

        adukkumaadiCheckbox.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {

                attaiCheckbox.isChecked = false
                congritCheckbox.isChecked = false
                kudisaiCheckbox.isChecked = false
                otherCheckbox.isChecked = false

                roofValue.add(adukkumaadiCheckbox.tag.toString())
            } else {

                roofValue.remove(adukkumaadiCheckbox.tag.toString())
            }
        }

        otherCheckbox.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {

                attaiCheckbox.isChecked = false
                congritCheckbox.isChecked = false
                adukkumaadiCheckbox.isChecked = false
                kudisaiCheckbox.isChecked = false

                roofValue.add(otherCheckbox.tag.toString())
            } else {

                roofValue.remove(otherCheckbox.tag.toString())
            }
        }

        // Building

        val buildingType: ArrayList<String> = ArrayList()

        // Building type, toilet and direction follow the same restore-then-track pattern through
        // RadioCheck and CheckBoxCheck, each bound to its own local list.
        if (propertyType.isNotEmpty()) {

            buildingType.addAll((propertyType.trim().split(",")).toMutableList())
        }
        RadioCheck(oldBuildCheckbox, buildingType)
        RadioCheck(newBuildCheckbox, buildingType)

        // Toilet
        val toiletValue: ArrayList<String> = ArrayList()

        if (toiletType.isNotEmpty()) {

            toiletValue.addAll((toiletType.trim().split(",")).toMutableList())
        }

        CheckBoxCheck(indianCheckbox, toiletValue)

        CheckBoxCheck(westonCheckbox, toiletValue)

        // Direction
        val directionValue: ArrayList<String> = ArrayList()

        if (facing.isNotEmpty()) {

            directionValue.addAll((facing.trim().split(",")).toMutableList())
        }
        CheckBoxCheck(eastCheckbox, directionValue)

        CheckBoxCheck(westCheckbox, directionValue)

        CheckBoxCheck(northCheckbox, directionValue)

        CheckBoxCheck(southCheckbox, directionValue)

        CheckBoxCheck(northeastCheckbox, directionValue)

        CheckBoxCheck(northwestCheckbox, directionValue)

        CheckBoxCheck(southeastCheckbox, directionValue)

        CheckBoxCheck(southwestCheckbox, directionValue)

        // Flex Box
        val flexboxLayout: FlexboxLayout_Rentals_Lib = dialog.findViewById(R.id.whos_parent)
        val bedroomParent: LinearLayout = dialog.findViewById(R.id.bedroom_parent)
        val bathroomParent: LinearLayout = dialog.findViewById(R.id.bathroom_parent)
        val whosWholeParent: LinearLayout = dialog.findViewById(R.id.whos_whole_parent)
        val directionParent: LinearLayout = dialog.findViewById(R.id.direction_parent)
        val typeParent: LinearLayout = dialog.findViewById(R.id.type_parent)

        val rentTxt: TextView = dialog.findViewById(R.id.rent_txt)

        // The same sections exist in both modes, and type decides which are hidden. In rent mode
        // building type is always hidden. Type "3" hides five sections, "2" hides bedroom and
        // bathroom, and "4" hides direction.
        if (RentOrSale == "rent") {

            rentTxt.text = "வாடகை"
            buildingTypeParent.visibility = View.GONE

            when (type) {

                "2" -> {

                    bedroomParent.visibility = View.GONE
                    bathroomParent.visibility = View.GONE
                }

                "3" -> {

                    whosWholeParent.visibility = View.GONE
                    bedroomParent.visibility = View.GONE
                    bathroomParent.visibility = View.GONE
                    directionParent.visibility = View.GONE
                    typeParent.visibility = View.GONE
                }

                "4" -> {

                    directionParent.visibility = View.GONE
                }
            }
        } else {

            // In sale mode building type is shown, except for type "3", which hides it together
            // with five other sections. Types "1" and "2" hide the availability section.
            rentTxt.text = "விலை"
            buildingTypeParent.visibility = View.VISIBLE

            when (type) {

                "1" -> {
                    whosWholeParent.visibility = View.GONE
                }

                "2" -> {

                    whosWholeParent.visibility = View.GONE
                    bedroomParent.visibility = View.GONE
                    bathroomParent.visibility = View.GONE
                }

                "3" -> {

                    whosWholeParent.visibility = View.GONE
                    bedroomParent.visibility = View.GONE
                    bathroomParent.visibility = View.GONE
                    directionParent.visibility = View.GONE
                    typeParent.visibility = View.GONE
                    buildingTypeParent.visibility = View.GONE
                }
            }
        }

        // Resets all ten bedroom cards first; the saved bedroom is highlighted after the Apply
        // listener is attached.
        setCommonClear()

        // Cleared so each dialog instance builds its option boxes from Property_List alone.
        flexboxLayout.removeAllViews()

        val available_list: ArrayList<String> = ArrayList()

        if (availableFor.isNotEmpty()) {

            available_list.addAll((availableFor.trim().split(",")).toMutableList())
        }

        // One checkbox per availability option. If Property has not yet returned, Property_List is
        // empty and no boxes appear. An entry without an "availablefor" key throws at !!.
        for (i in 0 until Property_List.size) {

            for (data in Property_List[i]["availablefor"]!!) {

                Personal(flexboxLayout, data, available_list)
            }
        }
        // Local copies of bedroom, district and taluk. Room clicks and the dialog spinners change
        // these copies, and Apply writes them back to the fields.
        var bedroom_dummpy = bedroom

        // Filter City
        var district_dummpy = district
        var taluk_dummpy = taluk

        println("rental filter district: $district")
        println("rental filter taluk: $taluk")

        // The checks run in order: minimum equal to "0", maximum equal to "0", minimum above
        // maximum, then network. The first failure shows a message and keeps the dialog open. For
        // example, from "5000" and to "3000" fails the third check. toInt throws if either field
        // holds text that is not an integer within Int range.
        applyCrd.setOnClickListener {

            if (fromEdtTxt.text.toString().trim() == "0") {

                Toast.makeText(this, "சரியான குறைந்தபட்ச ${if (RentOrSale == "rent") "வாடகையை" else "விலையை"} உள்ளீடு செய்யவும்", Toast.LENGTH_SHORT).show()

                return@setOnClickListener
            }

            if (toEdtTxt.text.toString().trim() == "0") {

                Toast.makeText(this, "சரியான அதிகபட்ச ${if (RentOrSale == "rent") "வாடகையை" else "விலையை"} உள்ளீடு செய்யவும்", Toast.LENGTH_SHORT).show()

                return@setOnClickListener
            }

            if (fromEdtTxt.text.toString().trim().isNotEmpty() && toEdtTxt.text.toString().trim()
                    .isNotEmpty() && fromEdtTxt.text.toString().trim().toInt() > toEdtTxt.text.toString().trim().toInt()
            ) {

                Toast.makeText(this, "சரியான ${if (RentOrSale == "rent") "வாடகை" else "விலை"} தொகையை உள்ளிடவும்", Toast.LENGTH_SHORT).show()

                return@setOnClickListener
            }

            if (!Helper_Rental_Lib.isNetworkAvailable(this)) {
                Toast.makeText(this, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Only here do the dialog's choices become the query fields read by GetList.
            district = district_dummpy
            taluk = taluk_dummpy

            rentFrom = fromEdtTxt.text.toString()
            rentTo = toEdtTxt.text.toString()

            // Joins each list with commas, so ["1", "3"] becomes "1,3". An empty list gives "",
            // which means the filter is off.
            facing = directionValue.joinToString(",")
            availableFor = available_list.joinToString(",")
            bedroom = bedroom_dummpy
            toiletType = toiletValue.joinToString(",")
            propertyType = buildingType.joinToString(",")
            roofType = roofValue.joinToString(",")

            // Resets paging and starts a fresh first page with the new filters.
            // notifyDataSetChanged is called so the now-empty list is shown until the response
            // arrives.
            isLoading = true

            Common_hashMap_List.clear()
            rentalLoad = 0

            LoadingDialog()
            GetList()

            Home_Adapter.notifyDataSetChanged()

            // Closes the dialog with the reverse reveal centered on the sort icon, then dismisses
            // it when the animation ends.
            revealShow(mDialogView, false, dialog, sortImg)
        }

        // Highlights the card that matches the saved bedroom count; any other value leaves all
        // cards clear.
        when (bedroom_dummpy) {

            "1" -> {

                clickToSelect(roomOneCrd, roomOneTxt)
            }

            "2" -> {

                clickToSelect(roomTwoCrd, roomTwoTxt)
            }

            "3" -> {

                clickToSelect(roomThreeCrd, roomThreeTxt)
            }

            "4" -> {

                clickToSelect(roomFourCrd, roomFourTxt)
            }

            "5" -> {

                clickToSelect(roomFiveCrd, roomFiveTxt)
            }

            "6" -> {

                clickToSelect(roomSixCrd, roomSixTxt)
            }

            "7" -> {

                clickToSelect(roomSevenCrd, roomSevenTxt)
            }

            "8" -> {

                clickToSelect(roomEightCrd, roomEightTxt)
            }

            "9" -> {

                clickToSelect(roomNineCrd, roomNineTxt)
            }

            "10" -> {

                clickToSelect(roomTenCrd, roomTenTxt)
            }
        }

        // Each card works as a toggle: clicking the selected card clears the choice, and clicking
        // another card selects it. clickToSelect clears all cards first, so at most one is
        // highlighted.
        roomOneCrd.setOnClickListener {

            if (bedroom_dummpy == "1") {

                bedroom_dummpy = ""
                setCommonClear()
            } else {

                bedroom_dummpy = "1"

                clickToSelect(roomOneCrd, roomOneTxt)
            }
        }

        roomTwoCrd.setOnClickListener {

            if (bedroom_dummpy == "2") {

                bedroom_dummpy = ""
                setCommonClear()
            } else {

                bedroom_dummpy = "2"

                clickToSelect(roomTwoCrd, roomTwoTxt)
            }
        }

        roomThreeCrd.setOnClickListener {

            if (bedroom_dummpy == "3") {

                bedroom_dummpy = ""
                setCommonClear()
            } else {

                bedroom_dummpy = "3"

                clickToSelect(roomThreeCrd, roomThreeTxt)
            }
        }

        roomFourCrd.setOnClickListener {

            if (bedroom_dummpy == "4") {

                bedroom_dummpy = ""
                setCommonClear()
            } else {

                bedroom_dummpy = "4"

                clickToSelect(roomFourCrd, roomFourTxt)
            }
        }

        roomFiveCrd.setOnClickListener {

            if (bedroom_dummpy == "5") {

                bedroom_dummpy = ""
                setCommonClear()
            } else {

                bedroom_dummpy = "5"

                clickToSelect(roomFiveCrd, roomFiveTxt)
            }
        }

        roomSixCrd.setOnClickListener {

            if (bedroom_dummpy == "6") {

                bedroom_dummpy = ""
                setCommonClear()
            } else {

                bedroom_dummpy = "6"

                clickToSelect(roomSixCrd, roomSixTxt)
            }
        }

        roomSevenCrd.setOnClickListener {

            if (bedroom_dummpy == "7") {

                bedroom_dummpy = ""
                setCommonClear()
            } else {

                bedroom_dummpy = "7"

                clickToSelect(roomSevenCrd, roomSevenTxt)
            }
        }

        roomEightCrd.setOnClickListener {

            if (bedroom_dummpy == "8") {

                bedroom_dummpy = ""
                setCommonClear()
            } else {

                bedroom_dummpy = "8"

                clickToSelect(roomEightCrd, roomEightTxt)
            }
        }

        roomNineCrd.setOnClickListener {

            if (bedroom_dummpy == "9") {

                bedroom_dummpy = ""
                setCommonClear()
            } else {

                bedroom_dummpy = "9"

                clickToSelect(roomNineCrd, roomNineTxt)
            }
        }

        roomTenCrd.setOnClickListener {

            if (bedroom_dummpy == "10") {

                bedroom_dummpy = ""
                setCommonClear()
            } else {

                bedroom_dummpy = "10"

                clickToSelect(roomTenCrd, roomTenTxt)
            }
        }

        // The dialog's spinner gets its own adapter with its own placeholder. If GetDistrict has
        // not filled the list, only the placeholder is shown.
        val district_arr_list: ArrayList<String?> = ArrayList<String?>()
        district_arr_list.add("மாவட்டம் தேர்வு செய்க")

        for (mapval in District_hashMap_List) {

            district_arr_list.add(mapval["district_name"].toString())
        }

        val adapter2 = ArrayAdapter(this, android.R.layout.simple_spinner_item, district_arr_list)
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        districtSpinner.adapter = adapter2

        // Position i + 1 matches District_hashMap_List[i]. If no id matches the saved district,
        // the spinner stays on the placeholder.
        for (i in District_hashMap_List.indices) {

            if (district_dummpy.isNotEmpty() && district_dummpy == District_hashMap_List[i]["district_id"].toString()) {

                districtSpinner.setSelection(i + 1)
            }
        }

        districtSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Copies the choice onto the screen's spinner, whose adapter has the same district
                // order. If that changes its selection, the main listener runs, sets district and
                // reloads the list, even before Apply.
                this@Common_List_Activity_Rental_Lib.districtSpinner.setSelection(position)

                if (position > 0) {

                    val city_arr_list = ArrayList<String?>()
                    city_arr_list.add("நகரம் தேர்வு செய்க")

                    Taluk_hashMap_List.clear()

                    // Restores the saved city: if the saved taluk is the third city (j = 2), the
                    // city spinner is set to 3. When nothing matches, -1 + 1 selects the
                    // placeholder.
                    var position_Dummy = -1

                    for (i in District_Taluk_List.indices) {

                        if (District_Taluk_List[i].district_id == District_hashMap_List[districtSpinner.selectedItemPosition - 1]["district_id"]) {

                            district_dummpy = District_hashMap_List[districtSpinner.selectedItemPosition - 1]["district_id"].toString()

                            for (j in District_Taluk_List[i].city.indices) {

                                val hashMap: HashMap<String, String> = HashMap()
                                hashMap["city_id"] = District_Taluk_List[i].city[j].city_id
                                hashMap["city_name"] = District_Taluk_List[i].city[j].city_name

                                Taluk_hashMap_List.add(hashMap)
                                city_arr_list.add(District_Taluk_List[i].city[j].city_name)

                                if (taluk_dummpy.isNotEmpty() && taluk_dummpy == District_Taluk_List[i].city[j].city_id) {

                                    position_Dummy = j
                                }
                            }
                        }
                    }
                    val adapter1 = ArrayAdapter(this@Common_List_Activity_Rental_Lib, android.R.layout.simple_spinner_item, city_arr_list)
                    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    citySpinner.adapter = adapter1
                    citySpinner.setSelection(position_Dummy + 1)
                    citySpinner.isEnabled = true

                } else {

                    // Choosing the placeholder clears only the local district copy; taluk_dummpy
                    // keeps its value until the city spinner reports a new position.
                    district_dummpy = ""

                    val city_arr_list = ArrayList<String?>()
                    city_arr_list.add("நகரம் தேர்வு செய்க")

                    val adapter1 = ArrayAdapter(this@Common_List_Activity_Rental_Lib, android.R.layout.simple_spinner_item, city_arr_list)
                    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    citySpinner.adapter = adapter1
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        citySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Copies the city position onto the screen's city spinner. That spinner's own
                // listener may then set taluk and reload. Its positions line up only when both
                // spinners hold the same district's cities.
                this@Common_List_Activity_Rental_Lib.citySpinner.setSelection(position)

                taluk_dummpy = if (position > 0) {

                    Taluk_hashMap_List[citySpinner.selectedItemPosition - 1]["city_id"].toString()
                } else {

                    ""
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                //Another interface callback
            }
        }

        // Closes the dialog without applying, anchoring the reverse reveal at the screen's filter
        // icon.
        filterImg.setOnClickListener {

            revealShow(mDialogView, false, dialog, this.filterImg)
        }

        // The opening reveal starts from the screen's filter icon once the dialog is on screen.
        dialog.setOnShowListener {

            revealShow(mDialogView, true, null, this.filterImg)
        }

        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        dialog.show()
    }

    @SuppressLint("CheckResult")
    private fun clickToSelect(cardView: CardView, textView: TextView) {

        setCommonClear()

        Helper_Rental_Lib.Card_BG_Color(this, cardView, R.color.orange_rental_lib)
        Helper_Rental_Lib.TextColor(this, textView, R.color.white_rental_lib)
    }

    /**
     * Opens the sort dialog. Each of the four rows sets asc to its key, resets paging and reloads.
     * It then triggers the header icon's click, so the dialog closes through the same animated
     * path.
     */
    @SuppressLint("SetTextI18n")
    private fun SortDiag() {

        val mDialogView = View.inflate(this, R.layout.sort_dialog_rental_lib, null)

        val dialog = Dialog(this, R.style.NoobAppTheme_Rental)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(mDialogView)

        // This local hides the screen's filterImg; here it is the sort dialog's header icon, which
        // closes the dialog.
        val filterImg: ImageView = dialog.findViewById(R.id.filter_img)

        val rentHighToLow: LinearLayout = dialog.findViewById(R.id.rent_desc)
        val rentLowToHigh: LinearLayout = dialog.findViewById(R.id.rent_asc)
        val depositHighToLow: LinearLayout = dialog.findViewById(R.id.deposit_desc)
        val depositLowToHigh: LinearLayout = dialog.findViewById(R.id.deposit_asc)
        val rentHighToLowTxt: TextView = dialog.findViewById(R.id.rent_high_to_low)
        val rentLowToHighTxt: TextView = dialog.findViewById(R.id.rent_low_to_high)

        // Only the two rent rows are relabelled for sale; the deposit rows keep their text.
        if (RentOrSale == "sale") {

            rentHighToLowTxt.text = "விலை அதிகம் முதல் குறைவு"
            rentLowToHighTxt.text = "விலை குறைவு முதல் அதிகம்"
        }

        rentHighToLow.setOnClickListener {

            // The network check comes first, so an offline tap leaves asc and the list unchanged
            // and keeps the dialog open.
            if (!Helper_Rental_Lib.isNetworkAvailable(this)) {
                Toast.makeText(this, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            asc = "rent_desc"

            isLoading = true

            Common_hashMap_List.clear()
            rentalLoad = 0

            LoadingDialog()
            GetList()

            Home_Adapter.notifyDataSetChanged()

            // Closes the dialog by clicking its own header icon, so a chosen sort closes the
            // dialog by the same route as a manual close.
            filterImg.performClick()
        }

        rentLowToHigh.setOnClickListener {

            if (!Helper_Rental_Lib.isNetworkAvailable(this)) {
                Toast.makeText(this, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            asc = "rent_asc"

            isLoading = true

            Common_hashMap_List.clear()
            rentalLoad = 0

            LoadingDialog()
            GetList()

            Home_Adapter.notifyDataSetChanged()

            filterImg.performClick()
        }

        depositHighToLow.setOnClickListener {

            if (!Helper_Rental_Lib.isNetworkAvailable(this)) {
                Toast.makeText(this, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            asc = "deposit_desc"

            isLoading = true

            Common_hashMap_List.clear()
            rentalLoad = 0

            LoadingDialog()
            GetList()

            Home_Adapter.notifyDataSetChanged()

            filterImg.performClick()
        }

        depositLowToHigh.setOnClickListener {

            if (!Helper_Rental_Lib.isNetworkAvailable(this)) {
                Toast.makeText(this, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            asc = "deposit_asc"

            isLoading = true

            Common_hashMap_List.clear()
            rentalLoad = 0

            LoadingDialog()
            GetList()

            Home_Adapter.notifyDataSetChanged()

            filterImg.performClick()
        }

        filterImg.setOnClickListener {

            revealShow(mDialogView, false, dialog, sortImg)
        }

        dialog.setOnShowListener {

            revealShow(mDialogView, true, null, sortImg)
        }

        // Back is consumed so the dialog closes with the reverse reveal instead of the platform's
        // immediate cancel. Other keys return false and keep their default handling.
        dialog.setOnKeyListener { _, keyCode, _ ->

            if (keyCode == KeyEvent.KEYCODE_BACK) {

                revealShow(mDialogView, false, dialog, sortImg)
                return@setOnKeyListener true
            }

            false
        }

        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        dialog.show()
    }

    /**
     * Circular reveal for a dialog's inner "dialog" view. The radius grows to or shrinks from the
     * view's diagonal: w 600 and h 800 give 1000. The center is 125 px right of the anchor's
     * horizontal middle, at its bottom edge; an anchor at x 900 with width 48 gives cx 1049. When
     * show is false, the dialog passed in is dismissed after the animation.
     */
    @Suppress("DEPRECATION")
    private fun revealShow(dialogView: View, show: Boolean, dialog: Dialog?, imageview: View) {

        val view = dialogView.findViewById<View>(R.id.dialog)

        val w = view.width
        val h = view.height

        val endRadius = hypot(w.toDouble(), h.toDouble()).toInt()

        val cx = (imageview.x + imageview.width / 2).toInt() + 125
        val cy = imageview.y.toInt() + imageview.height

        if (show) {

            val revealAnimator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, endRadius.toFloat())
            // The view must be visible while the animation runs, or nothing is drawn.
            view.visibility = View.VISIBLE
            revealAnimator.duration = 500
            revealAnimator.start()
        } else {

            // The closing reveal goes from the full radius down to zero. Dismissal happens in
            // onAnimationEnd, so the dialog stays on screen until the circle has shrunk.
            val anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, endRadius.toFloat(), 0f)

            // Dismiss the dialog once the closing reveal has finished
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    dialog?.dismiss()
                    view.visibility = View.INVISIBLE
                }
            })
            anim.duration = 500
            anim.start()

            ViewAnimationUtils.createCircularReveal(view, cx, cy, endRadius.toFloat(), 0f)
            anim.addListener(object : AnimatorListenerAdapter() {})
        }
    }

    /**
     * Asks for the next page when the last item is fully visible. With 10 items, that happens once
     * position 9 is completely on screen, unless a load is running or has stopped paging.
     */
    private fun addScrollerListener() {

        commonRentalList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                super.onScrolled(recyclerView, dx, dy)

                // An empty list means no page has arrived yet, so there is nothing to page from.
                if (isLoading || Common_hashMap_List.size <= 0) return

                if (layoutManager.findLastCompletelyVisibleItemPosition() == Common_hashMap_List.size - 1) {

                    LoadMore()
                }
            }
        })
    }

    /**
     * Fetches the next page with the current rentalLoad as last_id and no loading dialog. When
     * offline it only shows a message; isLoading stays false, so the next scroll to the end tries
     * again.
     */
    fun LoadMore() {

        if (Helper_Rental_Lib.isNetworkAvailable(this)) {

            isLoading = true

            GetList()
        } else {

            Toast.makeText(this, "இணைய இணைப்பை சரிபார்க்க..", Toast.LENGTH_SHORT).show()
        }

        Home_Adapter.notifyDataSetChanged()
    }

    /**
     * Pull-to-refresh and the onResume flag come here: every filter and the sort are reset, the
     * district spinner goes back to its placeholder, the blocked ids are read again and page 0 is
     * fetched.
     */
    @SuppressLint("Range")
    private fun swipeRefresh() {

        // The pull indicator is stopped at once; the loading dialog shows progress instead.
        swipeRefreshLayout.isRefreshing = false

        isLoading = true

        Common_hashMap_List.clear()
        rentalLoad = 0

        asc = ""
        district = ""
        taluk = ""
        availableFor = ""
        bedroom = ""
        facing = ""
        roofType = ""
        rentFrom = ""
        rentTo = ""
        toiletType = ""
        propertyType = ""
        districtSpinner.setSelection(0)

        Home_Adapter.notifyDataSetChanged()
        // Re-reads rent_blocked so the request carries the ids currently in the table, joined in
        // the same way as in onCreate.
        val updateCursorManager = myDB1!!.rawQuery("select * from rent_blocked  ", null)

        if (updateCursorManager.count != 0) {

            eventsBlocked = ""
            for (i in 0 until updateCursorManager.count) {
                updateCursorManager.moveToPosition(i)


                eventsBlocked = if (i == 0) {

                    eventsBlocked + updateCursorManager.getString(updateCursorManager.getColumnIndexOrThrow("id"))
                } else {

                    eventsBlocked + "," + updateCursorManager.getString(updateCursorManager.getColumnIndexOrThrow("id"))
                }
            }
            println("eventsBlocked : $eventsBlocked")
        }
        updateCursorManager.close()
        LoadingDialog()
        GetList()
    }

    /**
     * Builds the request from every query field and sends it. It also updates the sort and filter
     * badges and handles the page that comes back. The caller must have shown the loading dialog
     * if one is wanted and must have reset rentalLoad for a new query. Results are appended, never
     * replaced.
     */
    @SuppressLint("Range", "SetTextI18n")
    private fun GetList() {

        val map: HashMap<String, String> = HashMap()
        map["action"] = "GetListView"
        map["get_rent_sale"] = RentOrSale
        map["type"] = type
        map["asc"] = asc
        map["district"] = district
        map["taluk"] = taluk
        map["available_for"] = availableFor
        map["bedroom"] = bedroom
        map["facing"] = facing
        map["roof_type"] = roofType
        map["rentFrom"] = rentFrom
        map["rentTo"] = rentTo
        map["toilet_type"] = toiletType
        map["property_type"] = propertyType
        // last_id carries the page count, not a record id: the first request of a query sends "0".
        map["last_id"] = rentalLoad.toString()
        map["block_user"] = eventsBlocked

        if (asc == "") {

            sortCount.visibility = View.GONE
        } else {

            sortCount.visibility = View.VISIBLE
            sortCount.text = "1"
        }
        // Declared outside the callback so onResponse can use it later to choose between the plain
        // empty message and the filtered one.
        var count = 0

        if (district == "" && taluk == "" && availableFor == "" && bedroom == "" && facing == "" && roofType == "" && rentFrom == "" && rentTo == "" && toiletType == "" && propertyType == "") {

            filterCount.visibility = View.GONE
        } else {

            filterCount.visibility = View.VISIBLE

            if (district != "") {

                count++
            }
            if (taluk != "") {

                count++
            }

            if (availableFor != "") {

                count++
            }

            if (bedroom != "") {

                count++
            }

            if (facing != "") {

                count++
            }

            if (roofType != "") {

                count++
            }

            // The rent range counts as one filter: "1000" to "5000" adds 1, and a maximum alone
            // also adds 1. With district and bedroom also set, the badge would read "3".
            if (rentFrom != "") {

                count++
            } else if (rentTo != "") {

                count++
            }

            if (toiletType != "") {

                count++
            }

            if (propertyType != "") {

                count++
            }

            if (count == 0) {

                filterCount.visibility = View.GONE
            } else {

                filterCount.visibility = View.VISIBLE
                filterCount.text = "" + count
            }
        }
        Log.e("Send_Action_GetList", map.toString())

        // The new call is stored before it is enqueued, so the listCall comparison in the
        // callbacks sees it as the latest.
        listCall = ApiService.Get_List(map)
        listCall!!.enqueue(object : Callback<ArrayList<HashMap<String, String>>?> {

            override fun onResponse(call: Call<ArrayList<HashMap<String, String>>?>, response: Response<ArrayList<HashMap<String, String>>?>) {

                if (call != listCall) return

                println("Send_Action_ output : ${Gson().toJson(response.body())}")

                // A page counts as data only if the body is non-empty and its first element has
                // status "success". Every element then has the listed keys copied, and a missing
                // key throws at !!.
                if (response.isSuccessful) {

                    if (response.body()!!.isNotEmpty()) {

                        if (response.body()!![0]["status"] == "success") {

                            for (i in 0 until response.body()!!.size) {

                                val hashMap = HashMap<String, String>()
                                hashMap["DialNumber"] = response.body()!![i]["DialNumber"]!!
                                hashMap["id"] = response.body()!![i]["id"]!!
                                hashMap["user_id"] = response.body()!![i]["user_id"]!!
                                hashMap["posted_by"] = response.body()!![i]["posted_by"]!!
                                hashMap["type"] = response.body()!![i]["type"]!!
                                hashMap["rand"] = response.body()!![i]["rand"]!!
                                hashMap["district"] = response.body()!![i]["district"]!!
                                hashMap["taluk"] = response.body()!![i]["taluk"]!!
                                hashMap["place"] = response.body()!![i]["place"]!!
                                hashMap["cdate"] = response.body()!![i]["cdate"]!!
                                hashMap["rent"] = response.body()!![i]["rent"]!!
                                hashMap["deposit"] = response.body()!![i]["deposit"]!!
                                hashMap["address1"] = response.body()!![i]["address1"]!!
                                hashMap["address2"] = response.body()!![i]["address2"]!!
                                hashMap["images"] = response.body()!![i]["images"]!!
                                hashMap["roof_type"] = response.body()!![i]["roof_type"]!!
                                hashMap["available_for"] = response.body()!![i]["available_for"]!!
                                hashMap["bedroom"] = response.body()!![i]["bedroom"]!!
                                hashMap["hall"] = response.body()!![i]["hall"]!!
                                hashMap["kitchen"] = response.body()!![i]["kitchen"]!!
                                hashMap["facing"] = response.body()!![i]["facing"]!!
                                hashMap["is_active"] = response.body()!![i]["is_active"]!!
                                hashMap["post_status"] = response.body()!![i]["post_status"]!!
                                hashMap["type_id"] = response.body()!![i]["type_id"]!!
                                hashMap["status"] = response.body()!![i]["status"]!!

                                // A short room label for type_id "1" or "4": bedroom, then "B",
                                // then "H" if hall is set and not "0", then "K" for kitchen
                                // likewise. Bedroom "2", hall "1", kitchen "0" gives "2BH"; hall
                                // "" and kitchen "1" gives "2BK". Other types get "".
                                hashMap["bedrooms"] = if (response.body()!![i]["type_id"]!! == "1" || response.body()!![i]["type_id"]!! == "4") {

                                    var plus = if (response.body()!![i]["hall"]!! == "") "" else if (response.body()!![i]["hall"]!! != "0") "H" else ""
                                    plus += if (response.body()!![i]["kitchen"]!! == "") "" else if (response.body()!![i]["kitchen"]!! != "0") "K" else ""

                                    response.body()!![i]["bedroom"]!! + "B" + plus
                                } else {

                                    ""
                                }

                                Common_hashMap_List.add(hashMap)
                            }

                            Home_Adapter.notifyDataSetChanged()

                            // The page is accepted: paging is allowed again and the counter moves
                            // on, so the next scroll to the end asks for the following page.
                            isLoading = false
                            rentalLoad++
                        } else {

                            // A non-success page is the end of the data. Leaving isLoading true
                            // stops the scroll listener until a new query resets the list.
                            isLoading = true
                        }
                    } else {

                        isLoading = true
                    }
                } else {

                    isLoading = true
                }

                // The empty view shows only when no page has filled the list. Its text depends on
                // rent or sale, on whether any filter was active (count) and on whether the
                // network is available.
                if (Common_hashMap_List.isEmpty()) {

                    commonRentalList.visibility = View.GONE
                    noDataLay.visibility = View.VISIBLE

                    if (Helper_Rental_Lib.isNetworkAvailable(this@Common_List_Activity_Rental_Lib)) {

                        if (RentOrSale == "rent") {

                            if (count == 0) {

                                msgTxt.text = "வாடகை விவரங்கள் ஏதும் இல்லை"
                            } else {

                                msgTxt.text = "தேர்வு செய்யப்பட்ட பகுதியில் வாடகை விவரங்கள் ஏதும் இல்லை"
                            }
                        } else {

                            if (count == 0) {

                                msgTxt.text = "விற்பனை விவரங்கள் ஏதும் இல்லை"
                            } else {

                                msgTxt.text = "தேர்வு செய்யப்பட்ட பகுதியில் விற்பனை விவரங்கள் ஏதும் இல்லை"
                            }
                        }
                    } else {

                        msgTxt.text = "இணைய சேவையை சரிபார்க்கவும்..."
                    }
                } else {

                    commonRentalList.visibility = View.VISIBLE
                    noDataLay.visibility = View.GONE
                }

                // Dismisses whichever loading dialog the field points to now; LoadMore shows none,
                // so often nothing is showing.
                if (dialog.isShowing) {

                    dialog.dismiss()
                }
            }

            // The error is logged before the latest-call check, so stale failures are logged too.
            // When online, the message keeps its previous text.
            override fun onFailure(call: Call<ArrayList<HashMap<String, String>>?>, t: Throwable) {

                Log.e("TAG", "Got error: " + t.localizedMessage)
                if (call != listCall) return

                if (Common_hashMap_List.isEmpty()) {

                    commonRentalList.visibility = View.GONE
                    noDataLay.visibility = View.VISIBLE

                    if (!Helper_Rental_Lib.isNetworkAvailable(this@Common_List_Activity_Rental_Lib)) {

                        msgTxt.text = "இணைய சேவையை சரிபார்க்கவும்..."
                    }
                }

                if (dialog.isShowing) {

                    dialog.dismiss()
                }
            }
        })
    }

    /**
     * Loads districts with their cities and fills the screen's district spinner with a placeholder
     * first. Setting the adapter resets the spinner, so its listener runs again. A saved district,
     * if any, is re-selected at i + 1. An empty or failed response leaves the lists unchanged.
     */
    @SuppressLint("SetTextI18n")
    private fun GetDistrict() {

        val map: HashMap<String, String> = HashMap()
        map["action"] = "GetDistricttaluk"

        Log.e("Send_Action_GetDist", map.toString())

        ApiService.Get_District(map).enqueue(object : Callback<ArrayList<District_Taluk_Rental_lib>?> {

            override fun onResponse(call: Call<ArrayList<District_Taluk_Rental_lib>?>, response: Response<ArrayList<District_Taluk_Rental_lib>?>) {

                if (response.isSuccessful) {

                    if (response.body()!!.isNotEmpty()) {

                        District_hashMap_List.clear()
                        District_Taluk_List = response.body()!!

                        for (i in District_Taluk_List.indices) {

                            val hashMap: HashMap<String, String> = HashMap()
                            hashMap["district_id"] = District_Taluk_List[i].district_id
                            hashMap["district_name"] = District_Taluk_List[i].district_name

                            District_hashMap_List.add(hashMap)
                        }

                        val district_arr_list: ArrayList<String?> = ArrayList()
                        district_arr_list.add("மாவட்டம்")

                        for (mapval in District_hashMap_List) {

                            district_arr_list.add(mapval["district_name"].toString())
                        }

                        val adapter2 = ArrayAdapter(this@Common_List_Activity_Rental_Lib, android.R.layout.simple_spinner_item, district_arr_list)
                        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        districtSpinner.adapter = adapter2

                        for (i in District_hashMap_List.indices) {

                            if (district.isNotEmpty() && district == District_hashMap_List[i]["district_id"].toString()) {

                                districtSpinner.setSelection(i + 1)
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ArrayList<District_Taluk_Rental_lib>?>, t: Throwable) {

                Log.e("TAG", "Got error BDis: " + t.localizedMessage)
            }
        })
    }

    /**
     * Loads the availability options for this type. The field is pointed at the response list
     * after the old list is cleared. FilterDiag reads it only when the dialog opens, so a dialog
     * opened earlier does not change.
     */
    @SuppressLint("SetTextI18n")
    private fun Property() {

        val map: HashMap<String, String> = HashMap()
        map["action"] = "get_property"
        map["type"] = type

        Log.e("Send_Action_GetDist", map.toString())

        ApiService.Get_Properties(map).enqueue(object : Callback<ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>?> {

            override fun onResponse(call: Call<ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>?>, response: Response<ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>?>) {

                if (response.isSuccessful) {

                    if (response.body()!!.isNotEmpty()) {

                        Property_List.clear()
                        Property_List = response.body()!!
                    }
                }
            }

            override fun onFailure(call: Call<ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>?>, t: Throwable) {

                Log.e("TAG", "Got error BDis: " + t.localizedMessage)
            }
        })
    }

    /**
     * Adds one option checkbox labelled with the option's "name". It is ticked when the option's
     * "id" is already chosen and then keeps availabileList in step by id. The list is the one
     * Apply joins into availableFor, and the same instance is returned.
     */
    private fun Personal(dynamic_content: FlexboxLayout_Rentals_Lib, hashMap: HashMap<String, String>, availabileList: ArrayList<String>): ArrayList<String> {

        val check_view: View = layoutInflater.inflate(R.layout.rental_layout_checkbox_layout, dynamic_content, false)

        val checkCrd: CheckBox = check_view.findViewById(R.id.checkbox)

        checkCrd.text = hashMap["name"].toString()

        if (availabileList.contains(hashMap["id"].toString())) {
            checkCrd.isChecked = true
        }

        checkCrd.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {

                availabileList.add(hashMap["id"].toString())
            } else {

                availabileList.remove(hashMap["id"].toString())
            }
        }

        dynamic_content.addView(check_view)

        return availabileList
    }

    /**
     * Creates and shows a new loading dialog that can't be cancelled by back or outside taps,
     * storing it in the field for the GetList callbacks to dismiss. Glide loads both images with
     * disk and memory caching turned off.
     */
    @SuppressLint("SetTextI18n")
    private fun LoadingDialog() {

        dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.loading_dialog_rental_lib)

        val loading_img: ImageView = dialog.findViewById(R.id.loading_img)
        val loading_img1: ImageView = dialog.findViewById(R.id.loading_img1)
        val loading_txt: TextView = dialog.findViewById(R.id.loading_txt)

        loading_txt.text = "ஏற்றுகிறது. காத்திருக்கவும் ..."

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
     * Both Edit_Interface_Rentals_lib callbacks have empty bodies, so edit and status-change calls
     * from the adapter have no effect on this screen.
     */
    override fun Call_Edit(intent: Intent) {}

    override fun Call_Status_Change(id: String, position: Int, type: String, action: String) {}
}
