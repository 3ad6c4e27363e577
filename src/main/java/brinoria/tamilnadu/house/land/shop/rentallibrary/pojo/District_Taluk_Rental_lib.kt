/*
 * Holds one district's id and name plus its list of cities.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.pojo

import java.util.ArrayList

class District_Taluk_Rental_lib(
    val city: ArrayList<City_Rentals_lib>,
    val district_id: String,
    val district_name: String
)
