package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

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
        if (intent.getStringExtra("TYPE") == "sale") {
            findViewById<View>(R.id.rental_go_guest).visibility = View.GONE
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
