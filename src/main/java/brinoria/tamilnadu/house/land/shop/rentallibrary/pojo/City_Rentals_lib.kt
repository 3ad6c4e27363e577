/*
 * Value class pairing a city id with its name as strings.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.pojo

data class City_Rentals_lib(
    val city_id: String,
    val city_name: String
)
