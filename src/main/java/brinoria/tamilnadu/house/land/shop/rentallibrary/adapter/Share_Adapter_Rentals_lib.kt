/*
 * Shows a list of share targets, each with its app icon and label, in a RecyclerView and lets the
 * user highlight one of them by tapping it. The highlighted row is tracked only by its position in
 * getselected_item. A tap stores that row's position and redraws every row, so the tapped row's
 * checkboxLay turns light orange and every other row turns white. Icons and labels are loaded
 * through the PackageManager passed in. A null entry in the list is still bound, just without an
 * icon or label.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.adapter

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib

class Share_Adapter_Rentals_lib(
    private var context: Context,
    private val Common_job_list: List<ResolveInfo?>,
    private val packageManager: PackageManager
) : RecyclerView.Adapter<Share_Adapter_Rentals_lib.MyViewHolder>() {

    // Position of the highlighted share target, -1 when none is selected
    var getselected_item: Int? = -1

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var app_name: TextView = view.findViewById(R.id.app_name)
        var app_logo: ImageView = view.findViewById(R.id.app_logo)
        var checkboxLay: LinearLayout = view.findViewById(R.id.checkboxLay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.share_item_rentals_lib, parent, false)

        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val ci = Common_job_list[position]
        holder.app_logo.setImageDrawable(ci?.loadIcon(packageManager))
        holder.app_name.setText(ci?.loadLabel(packageManager))

        // A null selection or any other position paints the row white, and only an exact match
        // paints it orange. For example, with getselected_item = 2, row 2 is orange and rows 0, 1
        // and 3 are white.
        if (getselected_item == null || getselected_item != position) {
            Helper_Rental_Lib.View_BG_Color(
                context,
                holder.checkboxLay,
                R.color.white_rental_lib
            )
        } else {
            Helper_Rental_Lib.View_BG_Color(
                context,
                holder.checkboxLay,
                R.color.light_orange_tr_rental_lib
            )
        }

        // The listener keeps the position this row was bound with. notifyDataSetChanged rebinds
        // every visible row, which is how the previously highlighted row returns to white.
        holder.itemView.setOnClickListener {
            getselected_item = position
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return Common_job_list.size
    }
}
