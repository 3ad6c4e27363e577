/*
 * Shows a set of images in a swipeable pager. onCreate reads the comma-separated "IMAGE_URL" extra
 * and splits it into a list of strings. It passes that list, with the fragment manager, to
 * ViewPagerAdapter. The toolbar becomes the action bar, and its navigation icon goes back.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.adapter.ViewPagerAdapter

class Image_View_Activity_Rental_Lib : AppCompatActivity() {
    lateinit var toolbar: Toolbar
    lateinit var viewPager: ViewPager
    private var URL : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view_rental_lib)

        viewPager = findViewById(R.id.viewPager)

        val bundle = intent.extras
        // If the extras or the key are absent, toString on null yields the text "null", not an
        // empty string.
        URL  = bundle?.get("IMAGE_URL").toString()
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        toolbar.setTitle("புகைப்படம்")
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.rental_txtColor4))
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // For example, "a.jpg,b.jpg" gives two pages, while an empty URL gives one empty entry.
        val image: List<String> = URL.split(",")

        val adapter = ViewPagerAdapter(
            supportFragmentManager,
            image
        )

        viewPager.adapter = adapter
    }
}
