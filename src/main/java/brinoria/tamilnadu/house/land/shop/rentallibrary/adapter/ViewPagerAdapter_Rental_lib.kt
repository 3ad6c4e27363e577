/*
 * Serves fragments as ViewPager pages in the order addFragment added them. getCount and getItem
 * read fragmen_List directly, so the page count always equals the number of fragments added.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter_Rental_lib(supportFragmentManager: FragmentManager) :
    FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var fragmen_List = ArrayList<Fragment>()
    var sList = ArrayList<String>()

    override fun getCount(): Int {
        return fragmen_List.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmen_List[position]
    }

    fun addFragment(fragment: Fragment) {
        fragmen_List.add(fragment)
    }
}
