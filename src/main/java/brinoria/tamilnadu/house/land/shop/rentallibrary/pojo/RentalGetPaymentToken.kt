/*
 * Gson model for a payment-token response. Each field reads the JSON key named in its
 * @SerializedName, and any key missing from the JSON leaves that field null. Every field carries
 * @Expose, which only matters when Gson is built to exclude unexposed fields, so all of them
 * serialize either way.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RentalGetPaymentToken {

    @SerializedName("MID")
    @Expose
    var MID: String? = null
    @SerializedName("WEBSITE")
    @Expose
    var WEBSITE: String? = null
    @SerializedName("INDUSTRY_TYPE_ID")
    @Expose
    var INDUSTRYTYPEID: String? = null
    @SerializedName("CHANNEL_ID")
    @Expose
    var CHANNELID: String? = null
    @SerializedName("CALLBACK_URL")
    @Expose
    var CALLBACKURL: String? = null
    @SerializedName("CUST_ID")
    @Expose
    var CUSTID: String? = null
    @SerializedName("ORDER_ID")
    @Expose
    var ORDERID: String? = null
    @SerializedName("UPI_ID_TO")
    @Expose
    var UPIIDTO: String? = null
    /**
     * Parsed as a number, unlike act_amount, which stays a string; a non-integer value here makes
     * Gson fail to parse.
     */
    @SerializedName("TXN_AMOUNT")
    @Expose
    var TXNAMOUNT: Int? = null
    @SerializedName("MSISDN")
    @Expose
    var MSISDN: String? = null
    @SerializedName("act_amount")
    @Expose
    var actAmount: String? = null
    @SerializedName("gst_percent")
    @Expose
    var gstPercent: String? = null
    @SerializedName("token")
    @Expose
    var token: String? = null
    @SerializedName("uid")
    @Expose
    var uid: String? = null
    /**
     * JSON keys are case-sensitive, so "mid" fills this field while "MID" fills MID, and both can
     * be present at once.
     */
    @SerializedName("mid")
    @Expose
    var mid: String? = null
    @SerializedName("sid")
    @Expose
    var sid: String? = null
    @SerializedName("validity_days")
    @Expose
    var validityDays: String? = null
    @SerializedName("plan")
    @Expose
    var plan: String? = null
    @SerializedName("planname")
    @Expose
    var planname: String? = null
    @SerializedName("valid")
    @Expose
    var valid: String? = null
    @SerializedName("lastid")
    @Expose
    var lastid: Int? = null
    @SerializedName("st")
    @Expose
    var st: String? = null
}
