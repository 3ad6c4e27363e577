/*
 * Builds a Retrofit client for the rental API at Helper_Rental_Lib.SERVER plus "/rental/api/". The
 * client uses 15-second connect and read timeouts and Gson decoding. It hands out the
 * ApiServices_Rental_Lib created from that client. Callers use getInstance() and then
 * getApiService().
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.api

import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitAPI_Rental_Lib private constructor() {

    companion object {
        /**
         * Assigned only in init, so getApiService can return it once a constructor has run.
         */
        private lateinit var apiServices: ApiServices_Rental_Lib
        /**
         * Read again at each access, but used only when an instance is built. The trailing slash
         * is needed because Retrofit rejects base URLs that lack one.
         */
        val BASE_URL: String get() = Helper_Rental_Lib.SERVER + "/rental/api/"

        private var mInstance: RetrofitAPI_Rental_Lib? = null


        fun getInstance(): RetrofitAPI_Rental_Lib {
            if (mInstance == null)
                synchronized(this) {
                    mInstance = RetrofitAPI_Rental_Lib()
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
        // Retrofit generates the implementation of the interface's annotated methods. Each call
        // resolves its path against BASE_URL.
        apiServices = retrofit.create<ApiServices_Rental_Lib>(ApiServices_Rental_Lib::class.java)
    }

    fun getApiService(): ApiServices_Rental_Lib {
        return apiServices
    }
}
