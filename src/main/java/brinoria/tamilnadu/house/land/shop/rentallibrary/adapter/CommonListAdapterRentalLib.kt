/*
 * Shows a list of property listings, each a HashMap of string fields, in a RecyclerView in one of
 * four modes chosen by view_type: rent listings, sale listings, or the owner's own rent or sale
 * posts. getItemViewType turns view_type into an integer id, onCreateViewHolder inflates the rent
 * or sale card layout and wraps it in the matching inner holder, and onBindViewHolder casts the
 * holder back and calls its bind with the position. Each bind fills the card from the map at that
 * position, loads the first image with Glide and attaches click handlers that open a detail screen
 * or share a text summary. Owner holders also show date, status, payment and edit controls. Their
 * delete, status toggle and edit actions go to the Edit_Interface_Rentals_lib listener with the
 * listing id and position rather than being carried out here.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.Common_View_Activity_Rentals_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.My_Post_Activity_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.Payment_Webview_rental
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.interface_.Edit_Interface_Rentals_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.labeledswitch.LabeledSwitch

/**
 * context inflates layouts, starts activities and is passed to Glide and the helpers.
 * commonRentalList supplies one map per row. view_type ("RENT", "SALE", "RENT_OWN" or "SALE_OWN")
 * fixes a single mode for the whole adapter. myclickListener receives the owner actions.
 */
class CommonListAdapterRentalLib(
    private var context: Context,
    private var commonRentalList: ArrayList<HashMap<String, String>>,
    private var view_type: String,
    private var myclickListener: Edit_Interface_Rentals_lib
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Distinct integers so RecyclerView keeps holders of different classes in separate recycling
     * pools. In practice one adapter uses only one of them, because the id comes from view_type
     * and not from the item.
     */
    private val ViewTypeRent = 1
    private val ViewTypeSale = 2
    private val ViewTypeRentOwn = 3
    private val ViewTypeSaleOwn = 4

    /**
     * Shared-preference helper used by the non-owner holders' row clicks to record the listing's
     * user_id before opening the detail screen.
     */
    private var sp = SharedPreference_Rental_Lib()

    /**
     * The rent and rent-own modes share the rental layout, and the sale and sale-own modes share
     * the sale layout. The owner holders look up additional view ids in those same layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewTypeRent) {
            val view = LayoutInflater.from(context).inflate(R.layout.rental_home_view_rental_lib, parent, false)
            ViewTypeRentViewHolder(view)
        } else if (viewType == ViewTypeSale) {
            val view = LayoutInflater.from(context).inflate(R.layout.sale_home_view_rental_lib, parent, false)
            ViewTypeSaleViewHolder(view)
        } else if (viewType == ViewTypeRentOwn) {
            val view = LayoutInflater.from(context).inflate(R.layout.rental_home_view_rental_lib, parent, false)
            ViewTypeRentOwnViewHolder(view)
        } else if (viewType == ViewTypeSaleOwn) {
            val view = LayoutInflater.from(context).inflate(R.layout.sale_home_view_rental_lib, parent, false)
            ViewTypeSaleOwnViewHolder(view)
        } else {
            // An unrecognised id falls back to a rent holder, matching the else branch of
            // getItemViewType.
            val view = LayoutInflater.from(context).inflate(R.layout.rental_home_view_rental_lib, parent, false)
            ViewTypeRentViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return commonRentalList.size
    }

    /**
     * Chooses the cast from view_type, not from holder.itemViewType. This works only because
     * getItemViewType reads the same field, so a holder built for "SALE" is always a
     * ViewTypeSaleViewHolder here. If view_type matches none of the four strings, no bind is
     * called.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (view_type) {
            "RENT" -> {
                val viewTypeRentViewHolder = holder as ViewTypeRentViewHolder
                viewTypeRentViewHolder.bind(position)
            }
            "SALE" -> {
                val viewTypeSaleViewHolder = holder as ViewTypeSaleViewHolder
                viewTypeSaleViewHolder.bind(position)
            }
            "RENT_OWN" -> {
                val viewTypeRentOwnViewHolder = holder as ViewTypeRentOwnViewHolder
                viewTypeRentOwnViewHolder.bind(position)
            }
            "SALE_OWN" -> {
                val viewTypeSaleOwnViewHolder = holder as ViewTypeSaleOwnViewHolder
                viewTypeSaleOwnViewHolder.bind(position)
            }
        }
    }

    /**
     * Returns the same id for every position because the choice depends only on the adapter-wide
     * view_type. Any value other than the four known strings maps to ViewTypeRent.
     */
    override fun getItemViewType(position: Int): Int {
        return when (view_type) {
            "RENT" -> ViewTypeRent
            "SALE" -> ViewTypeSale
            "RENT_OWN" -> ViewTypeRentOwn
            "SALE_OWN" -> ViewTypeSaleOwn
            else -> ViewTypeRent
        }
    }

    /**
     * Holder for browsing rent listings. It shows price, type, bedroom and kitchen lines, location
     * and image, plus a share icon and a tappable row.
     */
    private inner class ViewTypeRentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var rentTxt: TextView
        lateinit var typeTxt: TextView
        lateinit var bedTxt: TextView
        lateinit var kitchenTxt: TextView
        lateinit var rentalImg: ImageView
        lateinit var districtTxt: TextView
        lateinit var talukTxt: TextView
        lateinit var shareCrd: ImageView
        lateinit var placeTxt: TextView

        /**
         * Looks up the views once per holder, so bind only writes to them when the holder is
         * reused for another row.
         */
        init {
            rentTxt = view.findViewById(R.id.rent_txt)
            typeTxt = view.findViewById(R.id.type_txt)
            bedTxt = view.findViewById(R.id.bed_txt)
            kitchenTxt = view.findViewById(R.id.kitchen_txt)
            talukTxt = view.findViewById(R.id.taluk_txt)
            placeTxt = view.findViewById(R.id.place_txt)
            districtTxt = view.findViewById(R.id.district_txt)
            shareCrd = view.findViewById(R.id.share_crd)
            rentalImg = view.findViewById(R.id.rental_img)
        }

        /**
         * Reads the map at position and sets every text and visibility. Because holders are
         * recycled, each view state that depends on the row is written on every call. Click
         * handlers capture this map, so a later tap uses the values from this bind.
         */
        fun bind(position: Int) {
            val map: HashMap<String, String> = commonRentalList[position]
            // A "rent" of "5000" shows as "₹5000/-". A missing key turns into the text "null"
            // through toString.
            rentTxt.text = "₹" + map.get("rent").toString() + "/-"
            // Appends a space after each occurrence of that Tamil word in the type. A missing
            // "type" key throws because of the !! operator.
            typeTxt.text = map.get("type")!!.replace("மாடி","மாடி ")
            bedTxt.text = map.get("bedroom").toString() + " Bed Room"
            // Both lines are made visible first so that a row recycled from a hidden state shows
            // again. The checks below then hide them where needed.
            bedTxt.visibility = View.VISIBLE
            kitchenTxt.visibility = View.VISIBLE
            // Kitchen "1" shows the first label. Any other non-empty value except "0" shows the
            // second label, including "2", or "null" when the key is absent. "0" or "" hides the
            // line.
            if (map.get("kitchen").toString() != "0" && map.get("kitchen").toString() != "") {
                if (map.get("kitchen") == "1") {
                    kitchenTxt.text = "Kitchen - உண்டு"
                } else {
                    kitchenTxt.text = "Kitchen - இல்லை"
                }
            } else {
                kitchenTxt.visibility = View.GONE
            }
            // A bedroom of "0" or "" hides the line. Otherwise it reads, for example, "3 Bed
            // Room".
            if (map.get("bedroom").toString() == "0" || map.get("bedroom").toString() == "") {
                bedTxt.visibility = View.GONE
            }

            talukTxt.text = map.get("taluk")
            // With place "A", taluk "B" and district "C", this shows "A, B, C". The same joined
            // string is sent as the "place" extra when the row is opened.
            placeTxt.text = map.get("place").toString() + ", " + map.get("taluk").toString() + ", " + map.get("district").toString()
            districtTxt.text = map.get("district")
            // Loads only the first comma-separated URL. For example, "x.jpg,y.jpg" loads "x.jpg".
            // An empty string still splits into one element, so [0] does not throw.
            // DiskCacheStrategy.NONE together with skipMemoryCache(true) stops Glide from reusing
            // a cached copy, so each bind fetches the image again. The rental placeholder shows
            // while loading and on error.
            Glide.with(context)
                .asBitmap()
                .placeholder(R.drawable.rental_empty_rental_lib)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.rental_empty_rental_lib)
                .load(map.get("images")!!.split(",")[0])
                .skipMemoryCache(true)
                .into(rentalImg)

            // Forwards image taps to the row so that tapping the picture opens the listing like
            // tapping the card.
            rentalImg.setOnClickListener { itemView.performClick() }

            // Builds four possible headings with detail lines and picks one by type_id. "1"
            // selects the house heading, "2" the shop heading, "3" the plot heading, and any other
            // value, including a missing key, selects the paying-guest heading. Only the house and
            // paying-guest texts include a bedroom line.
            shareCrd.setOnClickListener { v: View? ->
                val house = "வீடு / அடுக்குமாடி\n                            \n                            ".trimIndent() +
                        "\nBedroom -  " + map.get("bedrooms").toString() + "\nRent - " + map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                val shop = ("\n    " + "\nகடை / அலுவலகம்\n                            \n                            ".trimIndent() + "\n    Rent - \n    ").trimIndent() +
                        map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                val plot = ("\n    " + "\nமனை / காலியிடம்\n                            \n                            ".trimIndent() + "\n    Rent - \n    ").trimIndent() +
                        map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                val payingGuest = "\nபேயிங் கெஸ்ட்\n                            \n                            ".trimIndent() +
                        "\nBedroom -  " + map.get("bedrooms").toString() + "\nRent - " + map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                var rent = ""
                when (map.get("type_id").toString()) {
                    "1" -> rent = house
                    "2" -> rent = shop
                    "3" -> rent = plot
                    else -> rent = payingGuest
                }

                // Wraps the chosen summary with a line holding a server detail link keyed by the
                // listing id and a closing promotional line. The outer trimIndent removes the
                // blank first and last lines of the assembled text before Share_Dialog shows it.
                Helper_Rental_Lib.Share_Dialog(
                    context,
                    ("\n" +
                            "                    " + rent + "\n" +
                            "மேலும் விவரங்களுக்கு : ${Helper_Rental_Lib.SERVER}/rental/api/deeplinking_sale.php?id=" + map.get("id").toString() + "\n" +
                            "                    \n" +
                            "                    \n" +
                            "மேலும் இதுபோன்ற பல தகவல்களை இலவசமாக பெற Acme Property செயலியை இலவசமாக  உங்கள் ஆன்ட்ராய்டு மொபைலில் தரவிறக்கம் செய்ய : https://link.acme.example/rentals\n" +
                            "                    ").trimIndent()
                )
            }

            // A tap does nothing except show a toast when there is no network. Otherwise it opens
            // the common detail activity for this listing.
            itemView.setOnClickListener { itemView: View? ->
                if (!Helper_Rental_Lib.isNetworkAvailable(context)) {
                    Toast.makeText(context, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Stores the listing's user_id under "RENTAL_USER_ID_LIST" before the activity
                // starts, so it is already saved when the next screen opens.
                sp.putString(context, "RENTAL_USER_ID_LIST", map.get("user_id"))
                val intent = Intent(context, Common_View_Activity_Rentals_Lib::class.java)
                intent.putExtra("IMAGE_URL", map.get("images"))
                intent.putExtra("TITLE", map.get("type")!!.replace("மாடி","மாடி "))
                intent.putExtra("ID", map.get("id"))
                intent.putExtra("user_id", map.get("user_id"))
                intent.putExtra("rent", map.get("rent"))
                intent.putExtra("place", map.get("place").toString() + ", " + map.get("taluk").toString() + ", " + map.get("district").toString())
                intent.putExtra("address1", map.get("address1"))
                intent.putExtra("bedroom", map.get("bedroom"))
                intent.putExtra("kitchen", map.get("kitchen"))
                // "Rent" is the label passed as TYPE. The sale holders pass "Price" instead.
                intent.putExtra("TYPE", "Rent")
                // Reports whether the share icon is visible at tap time. In this holder nothing in
                // bind changes its visibility.
                if (shareCrd.visibility == View.VISIBLE) {
                    intent.putExtra("share_show", "yes")
                } else {
                    intent.putExtra("share_show", "no")
                }
                // The detail URL is built from Helper_Rental_Lib.SERVER and the listing id. The
                // owner holders append rtype and user_id to it as well.
                intent.putExtra("LOAD_URL", Helper_Rental_Lib.SERVER + "/rental/api/single_view_v2.php?id=" + map.get("id").toString())
                context.startActivity(intent)
            }
        }
    }


    /**
     * Holder for browsing sale listings. It fills the sale layout the same way the rent holder
     * does, but uses the sale placeholder image and "Price" labels.
     */
    private inner class ViewTypeSaleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var rentTxt: TextView
        lateinit var typeTxt: TextView
        lateinit var bedTxt: TextView
        lateinit var kitchenTxt: TextView
        lateinit var rentalImg: ImageView
        lateinit var shareCrd: ImageView
        lateinit var talukTxt: TextView
        lateinit var placeTxt: TextView
        lateinit var districtTxt: TextView

        init {
            rentTxt = view.findViewById(R.id.rent_txt)
            typeTxt = view.findViewById(R.id.type_txt)
            bedTxt = view.findViewById(R.id.bed_txt)
            kitchenTxt = view.findViewById(R.id.kitchen_txt)
            rentalImg = view.findViewById(R.id.rental_img)
            shareCrd = view.findViewById(R.id.share_crd)
            talukTxt = view.findViewById(R.id.taluk_txt)
            placeTxt = view.findViewById(R.id.place_txt)
            districtTxt = view.findViewById(R.id.district_txt)
        }

        /**
         * Follows the same steps as the rent bind: price and type text, bedroom and kitchen lines
         * reset and then hidden for "0" or "", the "place, taluk, district" line, the first image,
         * then the share and row handlers.
         */
        fun bind(position: Int) {
            val map: HashMap<String, String> = commonRentalList[position]
            rentTxt.text = "₹" + map.get("rent").toString() + "/-"
            typeTxt.text = map.get("type")!!.replace("மாடி","மாடி ")
            bedTxt.text = map.get("bedroom").toString() + " Bed Room"
            bedTxt.visibility = View.VISIBLE
            kitchenTxt.visibility = View.VISIBLE
            // Kitchen "1" shows the first label, other non-empty values except "0" show the
            // second, and "0" or "" hides the line.
            if (map.get("kitchen").toString() != "0" && map.get("kitchen").toString() != "") {
                if (map.get("kitchen") == "1") {
                    kitchenTxt.text = "Kitchen - உண்டு"
                } else {
                    kitchenTxt.text = "Kitchen - இல்லை"
                }
            } else {
                kitchenTxt.visibility = View.GONE
            }
            if (map.get("bedroom").toString() == "0" || map.get("bedroom").toString() == "") {
                bedTxt.visibility = View.GONE
            }
            if (map.get("type_id") == "3" || map.get("type_id") == "4") {
            }
            talukTxt.text = map.get("taluk")
            placeTxt.text = map.get("place").toString() + ", " +
                    map.get("taluk").toString() + ", " + map.get("district").toString()
            districtTxt.text = map.get("district")
            // Same cache-free Glide load as the rent holder, using the sale placeholder and error
            // drawable.
            Glide.with(context).asBitmap().placeholder(R.drawable.sale_empty_rental_lib)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.sale_empty_rental_lib)
                .load(map.get("images")!!.split(",")[0])
                .skipMemoryCache(true)
                .into(rentalImg)

            // Picks the summary by type_id in the same way as the rent share ("1", "2", "3",
            // otherwise paying guest), with "Price - " in place of "Rent - ".
            shareCrd.setOnClickListener { v: View? ->
                val house = "வீடு / அடுக்குமாடி\n                            \n                            ".trimIndent() +
                        "\nBedroom -  " + map.get("bedrooms").toString() + "\nPrice - " + map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                val shop = ("\n    " + "\nகடை / அலுவலகம்\n                            \n                            ".trimIndent() + "\n    Price - \n    ").trimIndent() +
                        map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                val plot = ("\n    " + "\nமனை / காலியிடம்\n                            \n                            ".trimIndent() + "\n    Price - \n    ").trimIndent() +
                        map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                val payingGuest = "\nபேயிங் கெஸ்ட்\n                            \n                            ".trimIndent() +
                        "\nBedroom -  " + map.get("bedrooms").toString() + "\nPrice - " + map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                var rent = ""
                when (map.get("type_id").toString()) {
                    "1" -> rent = house
                    "2" -> rent = shop
                    "3" -> rent = plot
                    else -> rent = payingGuest
                }
                // The closing line carries a different link from the rent holders. The detail link
                // is built the same way from SERVER and the id.
                Helper_Rental_Lib.Share_Dialog(
                    context, ("\n" +
                            "                    " + rent + "\n" +
                            "மேலும் விவரங்களுக்கு : ${Helper_Rental_Lib.SERVER}/rental/api/deeplinking_sale.php?id=" + map.get("id").toString() + "\n" +
                            "                    \n" +
                            "                    \n" +
                            "மேலும் இதுபோன்ற பல தகவல்களை இலவசமாக பெற Acme Property செயலியை இலவசமாக  உங்கள் ஆன்ட்ராய்டு மொபைலில் தரவிறக்கம் செய்ய : https://link.acme.example/sales\n" +
                            "                    ").trimIndent()
                )
            }
            // Sends image taps to the row listener set just below.
            rentalImg.setOnClickListener { itemView.performClick() }
            // Same flow as the rent row: a network check, saving the user_id to preferences, then
            // the detail activity with TYPE set to "Price".
            itemView.setOnClickListener { itemView: View? ->
                if (!Helper_Rental_Lib.isNetworkAvailable(context)) {
                    Toast.makeText(context, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                sp.putString(context, "RENTAL_USER_ID_LIST", map.get("user_id"))

                val intent = Intent(context, Common_View_Activity_Rentals_Lib::class.java)
                intent.putExtra("IMAGE_URL", map.get("images"))
                intent.putExtra("TITLE", map.get("type")!!.replace("மாடி","மாடி "))
                intent.putExtra("ID", map.get("id"))
                intent.putExtra("user_id", map.get("user_id"))
                intent.putExtra("TYPE", "Price")
                intent.putExtra("rent", map.get("rent"))
                intent.putExtra("place", map.get("place").toString() + ", " + map.get("taluk").toString() + ", " + map.get("district").toString())
                intent.putExtra("address1", map.get("address1"))
                intent.putExtra("bedroom", map.get("bedroom"))
                intent.putExtra("kitchen", map.get("kitchen"))
                // Nothing in this bind changes the share icon, so its visibility here comes from
                // the layout.
                if (shareCrd.visibility == View.VISIBLE) {
                    intent.putExtra("share_show", "yes")
                } else {
                    intent.putExtra("share_show", "no")
                }
                intent.putExtra("LOAD_URL", Helper_Rental_Lib.SERVER + "/rental/api/single_view_v2.php?id=" + map.get("id").toString())
                context.startActivity(intent)
            }
        }
    }


    /**
     * Holder for the owner's own rent posts. On top of the listing fields it shows the posted
     * date, post status, a status switch, edit and delete icons and a renewal/payment card whose
     * text comes from payTxt.
     */
    private inner class ViewTypeRentOwnViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var rentTxt: TextView
        lateinit var typeTxt: TextView
        lateinit var districtTxt: TextView
        lateinit var bedTxt: TextView
        lateinit var kitchenTxt: TextView
        lateinit var rentalImg: ImageView
        lateinit var talukTxt: TextView
        lateinit var placeTxt: TextView
        lateinit var editCrd: AppCompatImageView
        lateinit var deleteCrd: AppCompatImageView
        lateinit var renewalCrd: CardView
        lateinit var shareCrd: ImageView
        lateinit var payTxt: TextView
        lateinit var posted_txt: TextView
        lateinit var post_status_txt: TextView
        /**
         * statusCrd is a LabeledSwitch. isOn and colorOn are set from post_status in bind, and its
         * tag holds the status string that the click handler reads.
         */
        lateinit var statusCrd: LabeledSwitch


        init {
            rentTxt = view.findViewById(R.id.rent_txt)
            typeTxt = view.findViewById(R.id.type_txt)
            districtTxt = view.findViewById(R.id.district_txt)
            bedTxt = view.findViewById(R.id.bed_txt)
            kitchenTxt = view.findViewById(R.id.kitchen_txt)
            talukTxt = view.findViewById(R.id.taluk_txt)
            placeTxt = view.findViewById(R.id.place_txt)
            deleteCrd = view.findViewById(R.id.delete_crd)
            editCrd = view.findViewById(R.id.edit_crd)
            shareCrd = view.findViewById(R.id.share_crd)
            statusCrd = view.findViewById(R.id.status_switch)
            payTxt = view.findViewById(R.id.pay_txt)
            posted_txt = view.findViewById(R.id.posted_txt)
            post_status_txt = view.findViewById(R.id.post_status_txt)
            renewalCrd = view.findViewById(R.id.renewal_crd)
            rentalImg = view.findViewById(R.id.rental_img)
        }

        /**
         * Runs in a fixed order: reset the controls, set date and status text, apply post_status,
         * then paystatus, then the listing fields and handlers. The paystatus block runs after the
         * post_status block and assigns the share icon again in every branch, so the share icon's
         * final visibility depends only on paystatus.
         */
        fun bind(position: Int) {
            // Restores the default control visibility because a recycled holder may still show a
            // previous row's hidden switch or visible share icon.
            editCrd.visibility = View.VISIBLE
            deleteCrd.visibility = View.VISIBLE
            statusCrd.visibility = View.VISIBLE
            shareCrd.visibility = View.GONE
            val map: HashMap<String, String> = commonRentalList[position]
            posted_txt.visibility = View.VISIBLE
            post_status_txt.visibility = View.VISIBLE
            // Shows cdate and post_status in upper case. For example, a post_status of "active"
            // shows as "ACTIVE" after the Tamil prefix.
            posted_txt.text = "Posted Date : " + map.get("cdate").toString().uppercase()
            post_status_txt.text = "நிலை : " + map.get("post_status").toString().uppercase()
            // The renewal card opens the payment web view with the row's payurl. Without a network
            // it shows a toast through optional_toast instead.
            renewalCrd.setOnClickListener { v: View? ->
                if (Helper_Rental_Lib.isNetworkAvailable(context)) {
                    val payment = map.get("payurl").toString()
                    val intent = Intent(context, Payment_Webview_rental::class.java)
                    intent.putExtra("url", payment)
                    context.startActivity(intent)
                } else {
                    Helper_Rental_Lib.optional_toast(context, "இணையதள சேவையை சரிபார்க்கவும்")
                }
            }
            // Saves the bound status on the switch so that the click handler decides between
            // deactivating and activating from the status at bind time, not from the switch's
            // current on/off state.
            statusCrd.tag = "" + map.get("post_status")
            // "active" turns the switch on in green and keeps it visible. "inactive" turns it off
            // in red and keeps it visible. "-", "expired" and "pending" turn it off in red and
            // hide it. Any other value matches no branch, so the switch stays visible with
            // whatever isOn and colorOn a previous binding left on this holder.
            when (map.get("post_status").toString()) {
                "active" -> {
                    statusCrd.isOn = true
                    statusCrd.colorOn = Color.parseColor("#4CAF50")
                    statusCrd.visibility = View.VISIBLE
                    shareCrd.visibility = View.VISIBLE
                }
                "inactive" -> {
                    statusCrd.isOn = false
                    statusCrd.colorOn = Color.parseColor("#F44336")
                    statusCrd.visibility = View.VISIBLE
                    shareCrd.visibility = View.GONE
                }
                "-" -> {
                    statusCrd.isOn = false
                    statusCrd.colorOn = Color.parseColor("#F44336")
                    statusCrd.visibility = View.GONE
                    shareCrd.visibility = View.GONE
                }
                "expired" -> {
                    statusCrd.isOn = false
                    statusCrd.colorOn = Color.parseColor("#F44336")
                    statusCrd.visibility = View.GONE
                    shareCrd.visibility = View.GONE
                }
                "pending" -> {
                    statusCrd.isOn = false
                    statusCrd.colorOn = Color.parseColor("#F44336")
                    statusCrd.visibility = View.GONE
                    shareCrd.visibility = View.GONE
                }
            }



            // Example traces: "" hides the renewal card with INVISIBLE, which keeps its space, and
            // shows share. "Paid" removes the card and shows share. "notpaid" shows the card as
            // "Pay Now" and hides share. Any other value, including "null" from a missing key,
            // shows "Upgrade" and hides share.
            if (map.get("paystatus").toString().isEmpty()) {
                renewalCrd.visibility = View.INVISIBLE
                shareCrd.visibility = View.VISIBLE
            } else {
                shareCrd.visibility = View.GONE
                renewalCrd.visibility = View.VISIBLE
                if (map.get("paystatus").toString() == "Paid") {
                    renewalCrd.visibility = View.GONE
                    shareCrd.visibility = View.VISIBLE
                } else {
                    if (map.get("paystatus").toString() == "notpaid") {
                        payTxt.text = "Pay Now"
                        shareCrd.visibility = View.GONE
                    } else {
                        payTxt.text = "Upgrade"
                        shareCrd.visibility = View.GONE
                    }
                }
            }
            // These listing fields follow the same rules as the browsing holders: the "₹…/-"
            // price, the spaced type, and bedroom and kitchen lines hidden for "0" or "".
            rentTxt.text = "₹" + map.get("rent").toString() + "/-"
            typeTxt.text = map.get("type")!!.replace("மாடி","மாடி ")
            districtTxt.text = map.get("district")
            bedTxt.text = map.get("bedroom").toString() + " Bed Room"
            bedTxt.visibility = View.VISIBLE
            kitchenTxt.visibility = View.VISIBLE
            // Kitchen "1" shows the first label, other non-empty values except "0" show the
            // second, and "0" or "" hides the line.
            if (map.get("kitchen").toString() != "0" && map.get("kitchen").toString() != "") {
                if (map.get("kitchen") == "1") {
                    kitchenTxt.text = "Kitchen - உண்டு"
                } else {
                    kitchenTxt.text = "Kitchen - இல்லை"
                }
            } else {
                kitchenTxt.visibility = View.GONE
            }
            if (map.get("bedroom").toString() == "0" || map.get("bedroom").toString() == "") {
                bedTxt.visibility = View.GONE
            }

            talukTxt.text = map.get("taluk")
            placeTxt.text = map.get("place").toString() + ", " + map.get("taluk").toString() + ", " + map.get("district").toString()
            // Loads the first image URL with caching switched off, using the rental placeholder.
            Glide.with(context).asBitmap().placeholder(R.drawable.rental_empty_rental_lib)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.rental_empty_rental_lib)
                .load(map.get("images")!!.split(",")[0])
                .skipMemoryCache(true)
                .into(rentalImg)


            // Shares the same rent-style summary as the browsing rent holder. Because of the
            // paystatus block it can be tapped only when paystatus is empty or "Paid".
            shareCrd.setOnClickListener { v: View? ->
                val house = "வீடு / அடுக்குமாடி\n                            \n                            ".trimIndent() +
                        "\nBedroom -  " + map.get("bedrooms").toString() + "\nRent - " + map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                val shop = ("\n    " + "\nகடை / அலுவலகம்\n                            \n                            ".trimIndent() + "\n    Rent - \n    ").trimIndent() +
                        map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                val plot = ("\n    " + "\nமனை / காலியிடம்\n                            \n                            ".trimIndent() + "\n    Rent - \n    ").trimIndent() +
                        map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                val payingGuest = "\nபேயிங் கெஸ்ட்\n                            \n                            ".trimIndent() +
                        "\nBedroom -  " + map.get("bedrooms").toString() + "\nRent - " + map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                var rent = ""
                when (map.get("type_id").toString()) {
                    "1" -> rent = house
                    "2" -> rent = shop
                    "3" -> rent = plot
                    else -> rent = payingGuest
                }

                Helper_Rental_Lib.Share_Dialog(
                    context,
                    ("\n" +
                            "                    " + rent + "\n" +
                            "மேலும் விவரங்களுக்கு : ${Helper_Rental_Lib.SERVER}/rental/api/deeplinking_sale.php?id=" + map.get("id").toString() + "\n" +
                            "                    \n" +
                            "                    \n" +
                            "மேலும் இதுபோன்ற பல தகவல்களை இலவசமாக பெற Acme Property செயலியை இலவசமாக  உங்கள் ஆன்ட்ராய்டு மொபைலில் தரவிறக்கம் செய்ய : https://link.acme.example/rentals\n" +
                            "                    ").trimIndent()
                )
            }
            // Delete asks the listener to change the status of this id with code "3" and action
            // "DeletePost". The position passed is the one captured at bind time.
            deleteCrd.setOnClickListener { view: View? ->
                if (!Helper_Rental_Lib.isNetworkAvailable(context)) {
                    Toast.makeText(context, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                myclickListener.Call_Status_Change(map.get("id").toString(), position, "3", "DeletePost")
            }
            // When the tag is "active", the tap sends code "0" with "InActivePost". Otherwise,
            // including for "inactive" and any unknown status, it sends "1" with "ActivePost".
            // colorOn is set before the call, green for the active case and red otherwise.
            statusCrd.setOnClickListener { view: View? ->
                if (!Helper_Rental_Lib.isNetworkAvailable(context)) {
                    Toast.makeText(context, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (statusCrd.tag.toString() == "active") {
                    statusCrd.colorOn = Color.parseColor("#4CAF50")
                    myclickListener.Call_Status_Change(map.get("id").toString(), position, "0", "InActivePost")
                } else {
                    statusCrd.colorOn = Color.parseColor("#F44336")
                    myclickListener.Call_Status_Change(map.get("id").toString(), position, "1", "ActivePost")
                }
            }
            rentalImg.setOnClickListener { itemView.performClick() }
            // This handler makes its own SharedPreference_Rental_Lib instance rather than using
            // the adapter's sp field. It both writes "RENTAL_USER_ID_LIST" and reads
            // "RENTAL_USER_ID".
            itemView.setOnClickListener { itemView: View? ->
                val sp = SharedPreference_Rental_Lib()
                if (!Helper_Rental_Lib.isNetworkAvailable(context)) {
                    Toast.makeText(context, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                sp.putString(context, "RENTAL_USER_ID_LIST", map.get("user_id"))
                val intent = Intent(context, Common_View_Activity_Rentals_Lib::class.java)
                intent.putExtra("IMAGE_URL", map.get("images"))
                intent.putExtra("TITLE", map.get("type")!!.replace("மாடி","மாடி "))
                intent.putExtra("ID", map.get("id"))
                intent.putExtra("user_id", map.get("user_id"))
                intent.putExtra("TYPE", "Rent")
                intent.putExtra("rent", map.get("rent"))
                intent.putExtra("place", map.get("place").toString() + ", " + map.get("taluk").toString() + ", " + map.get("district").toString())
                intent.putExtra("address1", map.get("address1"))
                intent.putExtra("bedroom", map.get("bedroom"))
                intent.putExtra("kitchen", map.get("kitchen"))
                // Here share_show reflects the paystatus result. For example, a post with
                // paystatus "notpaid" opens with "no".
                if (shareCrd.visibility == View.VISIBLE) {
                    intent.putExtra("share_show", "yes")
                } else {
                    intent.putExtra("share_show", "no")
                }
                // Adds rtype from type_id and the signed-in user's id from preferences to the
                // detail URL. For example, id 42 and type_id 1 give
                // "...single_view_v2.php?id=42&rtype=1&user_id=" followed by the stored value.
                intent.putExtra("LOAD_URL", Helper_Rental_Lib.SERVER + "/rental/api/single_view_v2.php?id=" + map.get("id").toString() + "&rtype=" + map.get("type_id").toString() + "&user_id=" + sp.getString(context, "RENTAL_USER_ID"))
                context.startActivity(intent)
            }
            // Builds an intent for the post editor with TYPE "rent", the type_id, title, id and
            // posted_by. It passes the intent to Call_Edit instead of starting it here, so how it
            // is launched is left to the listener.
            editCrd.setOnClickListener { view: View? ->
                if (!Helper_Rental_Lib.isNetworkAvailable(context)) {
                    Toast.makeText(context, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val edit = Intent(context, My_Post_Activity_Rental_Lib::class.java)
                edit.putExtra("TYPE", "rent")
                edit.putExtra("TYPE_ID", map.get("type_id"))
                edit.putExtra("TITLE", map.get("type")!!.replace("மாடி","மாடி "))
                edit.putExtra("ID", map.get("id"))
                edit.putExtra("POSTED_BY", map.get("posted_by"))
                myclickListener.Call_Edit(edit)
            }
        }
    }


    /**
     * Holder for the owner's own sale posts. It uses the same controls as the rent-own holder on
     * the sale layout, with "Price" labels, the sale placeholder and TYPE "sale" for editing.
     */
    private inner class ViewTypeSaleOwnViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var rentTxt: TextView
        lateinit var typeTxt: TextView
        lateinit var bedTxt: TextView
        lateinit var kitchenTxt: TextView
        lateinit var rentalImg: ImageView
        lateinit var talukTxt: TextView
        lateinit var placeTxt: TextView
        lateinit var districtTxt: TextView
        lateinit var shareCrd: ImageView
        lateinit var editCrd: AppCompatImageView
        lateinit var posted_txt: TextView
        lateinit var post_status_txt: TextView
        lateinit var deleteCrd: AppCompatImageView
        lateinit var statusCrd: LabeledSwitch
        lateinit var renewalCrd: CardView
        lateinit var payTxt: TextView


        init {
            rentTxt = view.findViewById(R.id.rent_txt)
            typeTxt = view.findViewById(R.id.type_txt)
            bedTxt = view.findViewById(R.id.bed_txt)
            kitchenTxt = view.findViewById(R.id.kitchen_txt)
            editCrd = view.findViewById(R.id.edit_crd)
            shareCrd = view.findViewById(R.id.share_crd)
            posted_txt = view.findViewById(R.id.posted_txt)
            post_status_txt = view.findViewById(R.id.post_status_txt)
            talukTxt = view.findViewById(R.id.taluk_txt)
            placeTxt = view.findViewById(R.id.place_txt)
            districtTxt = view.findViewById(R.id.district_txt)
            deleteCrd = view.findViewById(R.id.delete_crd)
            statusCrd = view.findViewById(R.id.status_switch)
            renewalCrd = view.findViewById(R.id.renewal_crd)
            payTxt = view.findViewById(R.id.pay_txt)
            rentalImg = view.findViewById(R.id.rental_img)
        }

        /**
         * Uses the same order as the rent-own bind. The main differences are that the reset makes
         * the share icon visible rather than hidden and that location is filled before the status
         * blocks. Since the paystatus block assigns the share icon afterwards in every branch, it
         * still decides the final state.
         */
        fun bind(position: Int) {
            editCrd.visibility = View.VISIBLE
            statusCrd.visibility = View.VISIBLE
            deleteCrd.visibility = View.VISIBLE
            shareCrd.visibility = View.VISIBLE
            val map: HashMap<String, String> = commonRentalList[position]
            talukTxt.text = map.get("taluk")
            talukTxt.text = map.get("taluk")
            placeTxt.text = map.get("place").toString() + ", " + map.get("taluk").toString() + ", " + map.get("district").toString()
            districtTxt.text = map.get("district")
            posted_txt.visibility = View.VISIBLE
            post_status_txt.visibility = View.VISIBLE
            posted_txt.text = "Posted Date : " + map.get("cdate").toString().uppercase()
            post_status_txt.text ="நிலை : " + map.get("post_status").toString().uppercase()

            // Same renewal behaviour as the rent-own holder: it opens payurl in the payment web
            // view, or shows a toast when there is no network.
            renewalCrd.setOnClickListener { v: View? ->
                if (Helper_Rental_Lib.isNetworkAvailable(context)) {
                    val payment = map.get("payurl").toString()
                    val intent = Intent(context, Payment_Webview_rental::class.java)
                    intent.putExtra("url", payment)
                    context.startActivity(intent)
                } else {
                    Helper_Rental_Lib.optional_toast(context, "இணையதள சேவையை சரிபார்க்கவும்")
                }
            }


            // The tag holds the status from bind time, which the switch click handler below
            // compares with "active".
            statusCrd.tag = "" + map.get("post_status")
            // Uses the same status mapping as the rent-own holder: "active" is on and green,
            // "inactive" is off, red and visible, "-", "expired" and "pending" are off and hidden,
            // and unknown values leave the switch as it was.
            when (map.get("post_status").toString()) {
                "active" -> {
                    statusCrd.isOn = true
                    statusCrd.colorOn = Color.parseColor("#4CAF50")
                    statusCrd.visibility = View.VISIBLE
                    shareCrd.visibility = View.VISIBLE
                }
                "inactive" -> {
                    statusCrd.isOn = false
                    statusCrd.colorOn = Color.parseColor("#F44336")
                    statusCrd.visibility = View.VISIBLE
                    shareCrd.visibility = View.GONE
                }
                "-" -> {
                    statusCrd.isOn = false
                    statusCrd.colorOn = Color.parseColor("#F44336")
                    statusCrd.visibility = View.GONE
                    shareCrd.visibility = View.GONE
                }
                "expired" -> {
                    statusCrd.isOn = false
                    statusCrd.colorOn = Color.parseColor("#F44336")
                    statusCrd.visibility = View.GONE
                    shareCrd.visibility = View.GONE
                }
                "pending" -> {
                    statusCrd.isOn = false
                    statusCrd.colorOn = Color.parseColor("#F44336")
                    statusCrd.visibility = View.GONE
                    shareCrd.visibility = View.GONE
                }
            }


            // Empty paystatus keeps the renewal card's space with INVISIBLE and shows share.
            // "Paid" removes the card. "notpaid" gives "Pay Now" and any other value gives
            // "Upgrade", and both hide share.
            if (map.get("paystatus").toString().isEmpty()) {
                renewalCrd.visibility = View.INVISIBLE
                shareCrd.visibility = View.VISIBLE


            } else {
                shareCrd.visibility = View.GONE
                renewalCrd.visibility = View.VISIBLE
                if (map.get("paystatus").toString() == "Paid") {
                    renewalCrd.visibility = View.GONE
                    shareCrd.visibility = View.VISIBLE
                } else {
                    if (map.get("paystatus").toString() == "notpaid") {
                        payTxt.text = "Pay Now"
                        shareCrd.visibility = View.GONE
                    } else {
                        payTxt.text = "Upgrade"
                        shareCrd.visibility = View.GONE
                    }
                }
            }
            // Listing fields follow the same "₹…/-", spacing and hide-on-"0"-or-empty rules as the
            // other holders.
            rentTxt.text = "₹" + map.get("rent").toString() + "/-"
            typeTxt.text = map.get("type")!!.replace("மாடி","மாடி ")
            bedTxt.text = map.get("bedroom").toString() + " Bed Room"
            bedTxt.visibility = View.VISIBLE
            kitchenTxt.visibility = View.VISIBLE
            if (map.get("kitchen").toString() != "0" && map.get("kitchen").toString() != "") {
                if (map.get("kitchen") == "1") {
                    kitchenTxt.text = "Kitchen - உண்டு"
                } else {
                    kitchenTxt.text = "Kitchen - இல்லை"
                }
            } else {
                kitchenTxt.visibility = View.GONE
            }
            if (map.get("bedroom").toString() == "0" || map.get("bedroom").toString() == "") {
                bedTxt.visibility = View.GONE
            }
            if (map.get("hall") == "0" || map.get("hall") == "") {
            }
            if (map.get("type_id") == "3" || map.get("type_id") == "4") {
            }
            // Cache-free load of the first image, with the sale placeholder used while loading and
            // on error.
            Glide.with(context).asBitmap().placeholder(R.drawable.sale_empty_rental_lib)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.sale_empty_rental_lib)
                .load(map.get("images")!!.split(",")[0])
                .skipMemoryCache(true)
                .into(rentalImg)


            // Picks the sale summary with "Price - " labels by type_id, as in the browsing sale
            // holder.
            shareCrd.setOnClickListener { v: View? ->
                val house = "வீடு / அடுக்குமாடி\n                            \n                            ".trimIndent() +
                        "\nBedroom -  " + map.get("bedrooms").toString() + "\nPrice - " + map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                val shop = ("\n    " + "\nகடை / அலுவலகம்\n                            \n                            ".trimIndent() + "\n    Price - \n    ").trimIndent() +
                        map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                val plot = ("\n    " + "\nமனை / காலியிடம்\n                            \n                            ".trimIndent() + "\n    Price - \n    ").trimIndent() +
                        map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                val payingGuest = "\nபேயிங் கெஸ்ட்\n                            \n                            ".trimIndent() +
                        "\nBedroom -  " + map.get("bedrooms").toString() + "\nPrice - " + map.get("rent").toString() + "\nAdvance -  " + map.get("deposit").toString() + "\nDistrict  -  " + map.get("district").toString() + "\nCity  -  " + map.get("taluk").toString() + "\nPlace  -  " + map.get("place").toString()
                var rent = ""
                when (map.get("type_id").toString()) {
                    "1" -> rent = house
                    "2" -> rent = shop
                    "3" -> rent = plot
                    else -> rent = payingGuest
                }

                Helper_Rental_Lib.Share_Dialog(
                    context, ("\n" +
                            "                    " + rent + "\n" +
                            "மேலும் விவரங்களுக்கு : ${Helper_Rental_Lib.SERVER}/rental/api/deeplinking_sale.php?id=" + map.get("id").toString() + "\n" +
                            "                    \n" +
                            "                    \n" +
                            "மேலும் இதுபோன்ற பல தகவல்களை இலவசமாக பெற Acme Property செயலியை இலவசமாக  உங்கள் ஆன்ட்ராய்டு மொபைலில் தரவிறக்கம் செய்ய : https://link.acme.example/sales\n" +
                            "                    ").trimIndent()
                )
            }

            // Delete sends code "3" with "DeletePost" for this id and the bind-time position.
            deleteCrd.setOnClickListener { view: View? ->
                if (!Helper_Rental_Lib.isNetworkAvailable(context)) {
                    Toast.makeText(context, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                myclickListener.Call_Status_Change(map.get("id").toString(), position, "3", "DeletePost")
            }
            // Unlike the rent-own toggle, this handler does not change colorOn before notifying
            // the listener. The "active" tag sends "0" with "InActivePost", and every other tag
            // sends "1" with "ActivePost".
            statusCrd.setOnClickListener { view: View? ->
                if (!Helper_Rental_Lib.isNetworkAvailable(context)) {
                    Toast.makeText(context, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (statusCrd.tag.toString() == "active") {
                    myclickListener.Call_Status_Change(map.get("id").toString(), position, "0", "InActivePost")
                } else {
                    myclickListener.Call_Status_Change(map.get("id").toString(), position, "1", "ActivePost")
                }
            }

            rentalImg.setOnClickListener { itemView.performClick() }
            // Opens the detail screen with TYPE "Price". It uses a local preference instance both
            // to save the poster's user_id and to read the stored "RENTAL_USER_ID" for the URL.
            itemView.setOnClickListener { itemView: View? ->
                val sp = SharedPreference_Rental_Lib()
                if (!Helper_Rental_Lib.isNetworkAvailable(context)) {
                    Toast.makeText(context, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                sp.putString(context, "RENTAL_USER_ID_LIST", map.get("user_id"))
                val intent = Intent(context, Common_View_Activity_Rentals_Lib::class.java)
                intent.putExtra("IMAGE_URL", map.get("images"))
                intent.putExtra("TITLE", map.get("type")!!.replace("மாடி","மாடி "))
                intent.putExtra("ID", map.get("id"))
                intent.putExtra("user_id", map.get("user_id"))
                intent.putExtra("TYPE", "Price")
                intent.putExtra("rent", map.get("rent"))
                intent.putExtra("place", map.get("place").toString() + ", " + map.get("taluk").toString() + ", " + map.get("district").toString())
                intent.putExtra("address1", map.get("address1"))
                intent.putExtra("bedroom", map.get("bedroom"))
                intent.putExtra("kitchen", map.get("kitchen"))
                // Passes "yes" only when the paystatus block left the share icon visible, that is,
                // for empty or "Paid" paystatus.
                if (shareCrd.visibility == View.VISIBLE) {
                    intent.putExtra("share_show", "yes")
                } else {
                    intent.putExtra("share_show", "no")
                }
                intent.putExtra("LOAD_URL", Helper_Rental_Lib.SERVER + "/rental/api/single_view_v2.php?id=" + map.get("id").toString() + "&rtype=" + map.get("type_id").toString() + "&user_id=" + sp.getString(context, "RENTAL_USER_ID"))
                context.startActivity(intent)
            }
            // Same edit flow as the rent-own holder, except TYPE is "sale". The intent goes to
            // Call_Edit instead of being started here.
            editCrd.setOnClickListener { view: View? ->
                if (!Helper_Rental_Lib.isNetworkAvailable(context)) {
                    Toast.makeText(context, "இணைய இணைப்பை சரிபார்க்க", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val edit = Intent(context, My_Post_Activity_Rental_Lib::class.java)
                edit.putExtra("TYPE", "sale")
                edit.putExtra("TYPE_ID", map.get("type_id"))
                edit.putExtra("TITLE", map.get("type")!!.replace("மாடி","மாடி "))
                edit.putExtra("ID", map.get("id"))
                edit.putExtra("POSTED_BY", map.get("posted_by"))
                myclickListener.Call_Edit(edit)
            }
        }
    }
}
