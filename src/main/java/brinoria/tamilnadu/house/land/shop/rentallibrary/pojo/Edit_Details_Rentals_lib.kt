/*
 * Groups amenities and furniture strings with the property records for editing.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.pojo

class Edit_Details_Rentals_lib(
    val amenities: String,
    val furniture: String,
    val property: List<Property_Rentals_lib>
)
