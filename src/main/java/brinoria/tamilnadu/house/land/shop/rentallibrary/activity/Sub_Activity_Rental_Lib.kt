/*
 * Acts as the hub screen for one TYPE. Each of four category rows opens the list screen with the
 * row's title, the same TYPE and a TYPE_ID from "1" to "4" by position. The my-posts row opens the
 * user's posts with TYPE. For "sale" the paying-guest row is hidden, though its click listener is
 * still set.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import brinoria.tamilnadu.house.land.shop.rentallibrary.R

/**
 * The rent or sale hub (TITLE, TYPE "rent"/"sale", TYPE_ID): the four categories, paying guest
 * for rent only, and the user's own posts.
 */
class Sub_Activity_Rental_Lib : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_rental_lib)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = intent.getStringExtra("TITLE")
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val type = intent.getStringExtra("TYPE")
        if (type == "sale") {
            findViewById<View>(R.id.rental_go_guest).visibility = View.GONE
        }
        // TYPE_ID comes from the position in this list, e.g. the shop row is second and sends "2".
        // Reordering the pairs therefore changes the ids sent.
        listOf(R.id.rental_go_home to "வீடு / அடுக்குமாடி குடியிருப்பு", R.id.rental_go_shop to "கடை / அலுவலகம்",
            R.id.rental_go_land to "மனை / காலியிடம்", R.id.rental_go_guest to "பேயிங் கெஸ்ட்").forEachIndexed { i, (id, title) ->
            findViewById<View>(id).setOnClickListener {
                startActivity(Intent(this, Common_List_Activity_Rental_Lib::class.java)
                    .putExtra("TITLE", title).putExtra("TYPE", type).putExtra("TYPE_ID", "${i + 1}"))
            }
        }
        findViewById<View>(R.id.my_post_go).setOnClickListener {
            startActivity(Intent(this, My_Post_List_Activity_Rental_Lib::class.java).putExtra("TYPE", type))
        }
    }

    /**
     * Up finishes this screen instead of navigating to a declared parent.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
