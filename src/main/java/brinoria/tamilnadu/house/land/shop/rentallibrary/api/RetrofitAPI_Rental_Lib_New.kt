/*
 * Builds a second Retrofit client around the same ApiServices_Rental_Lib interface, with the same
 * 15-second timeouts and Gson decoding. Its base path is Helper_Rental_Lib.SERVER plus
 * "/rental/rental_paytm/". It keeps its own apiServices and instance, separate from
 * RetrofitAPI_Rental_Lib. A call made through this client therefore resolves its endpoint path
 * under the rental_paytm base.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.api

import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitAPI_Rental_Lib_New private constructor() {

    companion object {
        private lateinit var apiServices: ApiServices_Rental_Lib
        /**
         * Ends with a slash, as Retrofit requires for a base URL. It is read when the instance is
         * built.
         */
        val BASE_URL: String get() = Helper_Rental_Lib.SERVER + "/rental/rental_paytm/"

        private var mInstance: RetrofitAPI_Rental_Lib_New? = null


        fun getInstance(): RetrofitAPI_Rental_Lib_New {
            if (mInstance == null)
                synchronized(this) {
                    mInstance = RetrofitAPI_Rental_Lib_New()
                }

            return mInstance!!
        }

    }

    init {

        val okHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

        val retrofit = Retrofit.Builder().baseUrl(BASE_URL).client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create()).build()
        apiServices = retrofit.create<ApiServices_Rental_Lib>(ApiServices_Rental_Lib::class.java)
    }

    fun getApiService(): ApiServices_Rental_Lib {
        return apiServices
    }
}
