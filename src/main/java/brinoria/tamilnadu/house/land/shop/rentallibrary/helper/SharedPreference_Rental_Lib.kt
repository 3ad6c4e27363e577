/*
 * Wraps the private SharedPreferences file named by PREFS_NAME, with typed put, get and remove
 * methods and a clear method. Each method opens the file again from the context passed in, and
 * every write commits synchronously. Getters return "", 0 or false when a key is absent. The two
 * fields keep only the last opened instance and editor, so no state carries over between calls.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.helper

import android.content.Context
import android.content.SharedPreferences

class SharedPreference_Rental_Lib {
    private lateinit var prefrence: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    /**
     * KEY_NAME is the value stored under PREF_KEY; a null value makes SharedPreferences remove the
     * key.
     */
    fun putString(context: Context, PREF_KEY: String?, KEY_NAME: String?) {
        prefrence = context.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        editor = prefrence.edit()
        editor.putString(PREF_KEY, KEY_NAME)
        // commit writes to disk before returning; its boolean result is ignored.
        editor.commit()
    }

    fun getString(context: Context, PREF_KEY: String?): String? {
        prefrence = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefrence.getString(PREF_KEY, "")
    }

    fun removeString(context: Context, PREF_KEY: String?) {
        prefrence = context.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        editor = prefrence.edit()
        editor.remove(PREF_KEY)
        editor.commit()
    }

    /**
     * Returns the value it was given, so a caller can store and use it in one expression.
     */
    fun putInt(context: Context, PREF_KEY: String?, PREF_VAL: Int): Int {
        prefrence = context.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        editor = prefrence.edit()
        editor.putInt(PREF_KEY, PREF_VAL)
        editor.commit()
        return PREF_VAL
    }

    fun getInt(context: Context, PREF_KEY: String?): Int {
        prefrence = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The default 0 cannot be told apart from a stored 0.
        return prefrence.getInt(PREF_KEY, 0)
    }

    fun removeInt(context: Context, PREF_KEY: String?) {
        prefrence = context.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        editor = prefrence.edit()
        editor.remove(PREF_KEY)
        editor.commit()
    }

    fun putBoolean(context: Context, PREF_KEY: String?, KEY_NAME: Boolean?) {
        prefrence = context.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        editor = prefrence.edit()
        // A null KEY_NAME throws NullPointerException here, before anything is written.
        editor.putBoolean(PREF_KEY, KEY_NAME!!)
        editor.commit()
    }

    fun getBoolean(context: Context, PREF_KEY: String?): Boolean {
        prefrence = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefrence.getBoolean(PREF_KEY, false)
    }

    fun removeBoolean(context: Context, PREF_KEY: String?) {
        prefrence = context.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        editor = prefrence.edit()
        editor.remove(PREF_KEY)
        editor.commit()
    }

    /**
     * Removes every key in this file, including all the RENTAL_ keys and the OTP status.
     */
    fun clearSharedPreference(context: Context) {
        prefrence = context.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        editor = prefrence.edit()
        editor.clear()
        editor.commit()
    }

    companion object {
        const val PREFS_NAME = "RENTALS_LIB"
    }
}
