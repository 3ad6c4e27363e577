/*
 * Handles the Retrofit reply for a list of posts by copying each row's fields into a new map,
 * appending it to the activity's Common_hashMap_List and refreshing Home_Adapter. It then switches
 * between the list and the empty-state layout based on the whole accumulated list. The callback
 * works directly on My_Post_List_Activity_Rental_Lib's state: it reads type and dialog, writes
 * isLoading and rental_load, and sets view visibility and message text. Both the success and
 * failure paths end by dismissing the activity's dialog if it is showing. sendData is only logged.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.util.Log
import android.view.View
import com.google.gson.Gson
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetListCallback(private val sendData: HashMap<String, String>, private val activity: My_Post_List_Activity_Rental_Lib) : Callback<ArrayList<HashMap<String, String>>> {

    override fun onResponse(
        call: Call<ArrayList<HashMap<String, String>>>,
        response: Response<ArrayList<HashMap<String, String>>>
    ) {
        println("==== map output : " + Gson().toJson(response.body()))
        Log.e("Send_Action_GetList", sendData.toString())
        // A batch is accepted only when the call succeeded, the list is non-empty and the first
        // row's status is "success". The status of later rows is not checked before they are
        // copied.
        if (response.isSuccessful && response.body()!!.isNotEmpty() && response.body()!![0]["status"] == "success") {
            for (i in response.body()!!.indices) {
                val params = HashMap<String, String>()
                // Every row must contain each key read here, because !! throws on a missing key.
                // This also means hall and kitchen are never null by the time the summary below
                // reads them.
                params["DialNumber"] = response.body()!![i]["DialNumber"]!!
                params["id"] = response.body()!![i]["id"]!!
                params["posted_by"] = response.body()!![i]["posted_by"]!!
                params["type"] = response.body()!![i]["type"]!!
                params["rand"] = response.body()!![i]["rand"]!!
                params["district"] = response.body()!![i]["district"]!!
                params["taluk"] = response.body()!![i]["taluk"]!!
                params["place"] = response.body()!![i]["place"]!!
                params["cdate"] = response.body()!![i]["cdate"]!!
                params["rent"] = response.body()!![i]["rent"]!!
                params["deposit"] = response.body()!![i]["deposit"]!!
                params["address1"] = response.body()!![i]["address1"]!!
                params["address2"] = response.body()!![i]["address2"]!!
                params["images"] = response.body()!![i]["images"]!!
                params["roof_type"] = response.body()!![i]["roof_type"]!!
                params["available_for"] = response.body()!![i]["available_for"]!!
                params["bedroom"] = response.body()!![i]["bedroom"]!!
                params["hall"] = response.body()!![i]["hall"]!!
                params["kitchen"] = response.body()!![i]["kitchen"]!!
                params["facing"] = response.body()!![i]["facing"]!!
                params["is_active"] = response.body()!![i]["is_active"]!!
                params["post_status"] = response.body()!![i]["post_status"]!!
                params["type_id"] = response.body()!![i]["type_id"]!!
                params["status"] = response.body()!![i]["status"]!!
                params["status"] = response.body()!![i]["status"]!!
                params["paystatus"] = response.body()!![i]["paystatus"]!!
                params["payurl"] = response.body()!![i]["payurl"]!!

                // For type_id 1 and 4, build a short summary such as "2BHK" from bedroom, hall and kitchen
                if (response.body()!![i]["type_id"] == "1" || response.body()!![i]["type_id"] == "4") {
                    var bedrooms = ""
                    // A hall value of "" or "0" adds no letter, and kitchen is handled the same
                    // way below. For example, bedroom "2", hall "1" and kitchen "0" give "2BH",
                    // while hall "0" and kitchen "1" give "2BK".
                    bedrooms += if (response.body()!![i]["hall"] != "") {
                        if (response.body()!![i]["hall"] != "0")"H"
                        else {""}
                    } else {
                        ""
                    }

                    bedrooms += if (response.body()!![i]["kitchen"] != ""){
                        if (response.body()!![i]["kitchen"] != "0")"K"
                        else {""}
                    } else {
                        ""
                    }

                    params["bedrooms"] = response.body()!![i]["bedroom"]!! + "B" + bedrooms
                } else {
                    // Other type_id values still get a bedrooms entry, set to an empty string, so
                    // every row carries the key.
                    params["bedrooms"] = ""
                }
                // Rows are appended, not replaced, so each accepted batch adds to the rows already
                // shown.
                activity.Common_hashMap_List.add(params)
            }
            activity.Home_Adapter.notifyDataSetChanged()

            // rental_load advances only after an accepted batch, and isLoading is cleared only on
            // this path.
            activity.isLoading = false
            activity.rental_load++

        } else {
            // Any rejected reply, whether unsuccessful, empty or not marked "success", leaves
            // isLoading set to true and rental_load unchanged.
            activity.isLoading = true
        }
        // The empty state depends on the accumulated list, not this reply. An empty later batch
        // therefore keeps earlier rows visible.
        if (activity.Common_hashMap_List.isEmpty()) {
            activity.my_rental_list.visibility = View.GONE
            activity.no_data_lay.visibility = View.VISIBLE
            // When the network is available, the message shown depends on whether activity.type is
            // "rent". Without a network, a separate connectivity message is shown instead.
            if (Helper_Rental_Lib.isNetworkAvailable(activity)) {
                if(activity.type == "rent"){
                    activity.msg_txt.text = "வாடகை விவரங்கள் ஏதும் இல்லை\nகீழே உள்ள Button - ஐ கிளிக் செய்து உங்களுடைய வாடகை விவரங்களை சேர்த்துக்கொள்ளவும்"
                }
                else{
                    activity.msg_txt.text = "விற்பனை விவரங்கள் ஏதும் இல்லை\nகீழே உள்ள Button - ஐ கிளிக் செய்து உங்களுடைய விற்பனை விவரங்களை சேர்த்துக்கொள்ளவும்"
                }
            } else {
                activity.msg_txt.text ="இணைய சேவையை சரிபார்க்கவும்..."
            }
        } else {
            activity.my_rental_list.visibility = View.VISIBLE
            activity.no_data_lay.visibility = View.GONE
        }
        // The dialog is dismissed after the views are updated, whatever the outcome.
        if (activity.dialog != null && activity.dialog!!.isShowing()) {
            activity.dialog!!.dismiss()
        }
    }

    override fun onFailure(call: Call<ArrayList<HashMap<String, String>>>, t: Throwable) {
        Log.e("TAG", "Got error BGroup: " + t.localizedMessage)
        // The list is made visible first. The check below hides it again only when no rows have
        // been loaded.
        activity.my_rental_list.visibility = View.VISIBLE
        activity.no_data_lay.visibility = View.GONE
        // Rows already loaded stay shown. The empty state and its message are set only when the
        // list is empty, and the message only when there is no network.
        if (activity.Common_hashMap_List.isEmpty()) {
            activity.my_rental_list.visibility = View.GONE
            activity.no_data_lay.visibility = View.VISIBLE
            if (!Helper_Rental_Lib.isNetworkAvailable(activity)) {
                activity.msg_txt.text ="இணைய சேவையை சரிபார்க்கவும்..."
            }
        }
        if (activity.dialog != null && activity.dialog!!.isShowing()) {
            activity.dialog!!.dismiss()
        }
    }
}
