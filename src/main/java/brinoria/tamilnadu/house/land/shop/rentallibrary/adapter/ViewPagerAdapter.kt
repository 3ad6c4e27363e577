/*
 * Pages through a list of URL strings and builds one ImageFragment_Rental_Lib per URL when its
 * page is requested. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page that is currently
 * visible.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import brinoria.tamilnadu.house.land.shop.rentallibrary.fragment.ImageFragment_Rental_Lib

class ViewPagerAdapter(fm: FragmentManager,var Url_List: List<String>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(i: Int): Fragment = ImageFragment_Rental_Lib(Url_List[i])

    override fun getCount() = Url_List.size
}
