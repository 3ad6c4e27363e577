package brinoria.tamilnadu.house.land.shop.rent.fcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import brinoria.tamilnadu.house.land.shop.rent.HttpHandler;
import brinoria.tamilnadu.house.land.shop.rent.Main_Rental;
import brinoria.tamilnadu.house.land.shop.rent.SharedPreference;

/**
 * Reports the push token to the app server. Blocking: callers run it off the main thread.
 */
public class ServerUtilities {

    /**
     * POSTs the token with the device id and version to Main_Rental.url. When the server answers
     * "success", int "isvalid" + versionCode is stored as 1, so this version does not post again.
     */
    public static void gcmpost(String token, String androidId, String versionName, int versionCode,
                               Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("android_id", androidId);
        map.put("vname", versionName);
        map.put("vcode", "" + versionCode);
        ArrayList<HashMap<String, String>> param = new ArrayList<>();
        param.add(map);
        String reply = new HttpHandler().makeServiceCall(Main_Rental.url, param);
        if (reply != null && reply.contains("success")) {
            new SharedPreference().putInt(context, "isvalid" + versionCode, 1);
        }
    }
}
