/*
 * Declares the Retrofit endpoints of the rental backend. Four methods post form fields from a
 * caller-built map to data_v1.php and differ only in how Gson decodes the JSON reply.
 * getPaymentToken posts form fields to pgRedirect.php. uploadFile sends data_v1.php a multipart
 * request instead.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.api

import brinoria.tamilnadu.house.land.shop.rentallibrary.pojo.District_Taluk_Rental_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.pojo.Edit_Details_Rentals_lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.pojo.RentalGetPaymentToken

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap

interface ApiServices_Rental_Lib {

    @FormUrlEncoded
    @POST("data_v1.php")
    fun Get_District(@FieldMap action: Map<String, String>?): Call<ArrayList<District_Taluk_Rental_lib>>

    /**
     * The reply decodes as a list of maps, and each map's values are in turn lists of
     * string-to-string maps.
     */
    @FormUrlEncoded
    @POST("data_v1.php")
    fun Get_Properties(@FieldMap action: Map<String, String>?): Call<ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>>>

    @FormUrlEncoded
    @POST("data_v1.php")
    fun Get_List(@FieldMap action: Map<String, String>?): Call<ArrayList<HashMap<String, String>>>

    @FormUrlEncoded
    @POST("data_v1.php")
    fun Get_Edit_List(@FieldMap action: Map<String, String>?): Call<ArrayList<Edit_Details_Rentals_lib>>

    /**
     * Returns a Call whose reply decodes as a list of RentalGetPaymentToken.
     */
    @FormUrlEncoded
    @POST("pgRedirect.php")
    fun getPaymentToken(@FieldMap action: Map<String, String>?): Call<List<RentalGetPaymentToken>>

    /**
     * Each map key becomes a part name, and its RequestBody becomes that part's content.
     */
    @Multipart
    @POST("data_v1.php")
    fun uploadFile(@PartMap action: MutableMap<String?, RequestBody?>?): Call<HashMap<String?, String?>?>
}
