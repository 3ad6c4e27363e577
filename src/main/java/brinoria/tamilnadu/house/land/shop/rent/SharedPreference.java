/*
 * Wraps one private preferences file for reading and writing strings, ints and booleans. Each call
 * looks the file up again through the Context it is given.
 */
package brinoria.tamilnadu.house.land.shop.rent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file "RENT". Missing keys read as "", 0 and false.
 */
public class SharedPreference {
    private static final String PREFS_NAME = "RENT";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is written. The
        // same holds for the int and boolean setters.
        prefs(context).edit().putString(key, value).commit();
    }

    public String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
