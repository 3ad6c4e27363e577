/*
 * Receives push messages, turns their data map into a JSON object and, unless the same message and
 * title were just handled, branches on the "type" key to post a notification, record an update
 * flag or only decode text. onMessageReceived(RemoteMessage) wraps onMessageReceived(JSONObject),
 * which reads all keys up front and saves the last message and title in shared preferences to skip
 * repeats. It then URL-decodes the title and big text and calls NotificationHelper with a style
 * flag and a target activity. Token refreshes go from onNewToken to sendRegistrationToServer,
 * which saves the token and posts it only when it changed. The sharedPreference field is set only
 * while a message is handled, so check_fun needs a message to have been handled first.
 */
package brinoria.tamilnadu.house.land.shop.rent.fcm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import brinoria.tamilnadu.house.land.shop.rent.Main_Rental;
import brinoria.tamilnadu.house.land.shop.rent.SharedPreference;
import brinoria.tamilnadu.house.land.shop.rent.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private NotificationHelper notificationHelper;
    /**
     * Assigned a new instance in onMessageReceived(JSONObject) and read by check_fun, so it is
     * null until the first message gets past the key reads.
     */
    private SharedPreference sharedPreference;
    /**
     * Last shown message, title and decoded big text, written by the branches that display or
     * store them.
     */
    String message, title, bigMessage;
    /**
     * Nothing in this class assigns id, so every call that passes it passes 0.
     */
    int id, isClose = 0;

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        Log.e(TAG, "From: " + message.getFrom());
        // Only data payloads are handled; a message with an empty data map is logged and dropped.
        if (message.getData().size() > 0) {
            try {
                Log.e("Data Payload: ", message.getData().toString());
                Map<String, String> data = message.getData();
                // JSONObject built from the map holds every value as a string, and any exception
                // from the handler below is caught and logged here. This includes a
                // NumberFormatException from type "u" and an IllegalArgumentException from a bad
                // URL escape.
                JSONObject json_obj = new JSONObject(data);
                Log.e("JSON_OBJECT", json_obj.toString());
                onMessageReceived(json_obj);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception: ", e.getMessage());
            }
        }
    }

    public void onMessageReceived(JSONObject jsonObject) {
        // Allows disk and network work on the calling thread without StrictMode penalties, for
        // whatever NotificationHelper does while building notifications.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        notificationHelper = new NotificationHelper(MyFirebaseMessagingService.this);
        try {
            // getString throws JSONException when a key is absent. A payload missing any of the
            // nine keys read here therefore goes to the catch at the end, and nothing is stored or
            // shown.
            String message = jsonObject.getString("message");
            String title = jsonObject.getString("title");
            // Read only to require the keys to be present
            jsonObject.getString("date");
            jsonObject.getString("time");
            String type = jsonObject.getString("type");
            String bm = jsonObject.getString("bm");
            String ntype = jsonObject.getString("ntype");
            String nnurl = jsonObject.getString("url");
            String packageName = jsonObject.getString("pac");
            sharedPreference = new SharedPreference();
            // The cast keeps only the low 32 bits of the millisecond clock, so rd can be negative.
            // It changes every millisecond, which gives each Notification1 call its own id.
            int rd = (int) System.currentTimeMillis();

            // A push is skipped only when both message and title match the stored pair. For
            // example, "Hi"/"Offer" after "Hi"/"Offer" is dropped, but "Hi"/"Sale" is handled. The
            // title is stored before decoding, so the comparison uses the raw text.
            if (!sharedPreference.getString(getApplicationContext(), "old_msg").equals(message) || !sharedPreference.getString(getApplicationContext(), "old_tit").equals(title)) {
                sharedPreference.putString(getApplicationContext(), "old_msg", message);
                sharedPreference.putString(getApplicationContext(), "old_tit", title);
                try {
                    type.equals("s");
                } catch (Exception e) {
                    type = "s";
                }
                try {
                    packageName.equals("s");
                } catch (Exception e) {
                    packageName = "no";
                }
                try {
                    // Turns '+' into a space and %XX escapes into UTF-8 characters. A malformed
                    // escape throws IllegalArgumentException, which this method does not catch.
                    title = URLDecoder.decode(title, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // For "s", notifications appear only while the "notiS_onoff" preference is true.
                // "bt" and "bi" use the custom layout and anything else uses the big-text builder;
                // all of them open ST_Activity.
                if (type.equals("s")) {
                    this.message = message;
                    this.title = title;
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    this.bigMessage = bm;
                    sharedPreference.putInt(MyFirebaseMessagingService.this, "typee", 0);
                    if (sharedPreference.getBoolean(MyFirebaseMessagingService.this, "notiS_onoff")) {
                        if (ntype.equals("bt")) {
                            notificationHelper.Notification_custom(id, title, message, nnurl, "bt", bm, ST_Activity.class);
                        } else if (ntype.equals("bi")) {
                            notificationHelper.Notification_custom(id, title, message, nnurl, "bi", bm, ST_Activity.class);
                        } else {
                            notificationHelper.Notification_bm(id, title, message, nnurl, "bt", bm, ST_Activity.class);
                        }
                    }
                } else if (type.equals("h")) {
                    this.message = message;
                    this.title = title;
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    this.bigMessage = bm;
                    if (ntype.equals("bt")) {
                        notificationHelper.Notification_custom(0, title, message, nnurl, "bt", bm, Main_Rental.class);
                    } else if (ntype.equals("bi")) {
                        notificationHelper.Notification_custom(0, title, message, nnurl, "bi", bm, Main_Rental.class);
                    }
                } else if (type.equals("st")) {
                    this.message = message;
                    this.title = title;
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    this.bigMessage = bm;
                    sharedPreference.putInt(MyFirebaseMessagingService.this, "typee", 0);

                    if (sharedPreference.getBoolean(MyFirebaseMessagingService.this, "notiS_onoff")) {
                        if (ntype.equals("bt")) {
                            notificationHelper.Notification_bm(id, title, message, nnurl, "bt", bm, ST_Activity.class);
                        } else if (ntype.equals("bi")) {
                            notificationHelper.Notification_bm(id, title, message, nnurl, "bi", bm, ST_Activity.class);
                        } else {
                            notificationHelper.Notification_bm(id, title, message, nnurl, "bt", bm, ST_Activity.class);
                        }
                    }
                } else if (type.equals("w")) {
                    this.message = message;
                    this.title = title;
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    this.bigMessage = bm;
                    sharedPreference.putInt(MyFirebaseMessagingService.this, "typee", 0);
                    if (sharedPreference.getBoolean(MyFirebaseMessagingService.this, "notiS_onoff")) {
                        if (ntype.equals("bt")) {
                            notificationHelper.Notification_custom(id, title, message, nnurl, "bt", bm, ST_Activity.class);
                        } else if (ntype.equals("bi")) {
                            notificationHelper.Notification_custom(id, title, message, nnurl, "bi", bm, ST_Activity.class);
                        } else {
                            notificationHelper.Notification_bm(id, title, message, nnurl, "bt", bm, ST_Activity.class);
                        }
                    }
                } else if (type.equals("ns")) {
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    this.bigMessage = bm;
                } else if (type.equals("ins")) {
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (sharedPreference.getBoolean(MyFirebaseMessagingService.this, "notiS_onoff")) {
                        notificationHelper.Notification1(rd, title, message, nnurl, "bi", bm, ST_Activity.class);
                    }
                } else if (type.equals("ap")) {

                    if (!appInstalledOrNot(packageName)) {
                        this.message = message;
                        this.title = title;
                        if (ntype.equals("n")) {
                            try {
                                bm = URLDecoder.decode(bm, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            notificationHelper.Notification1(rd, title, message, nnurl, "bt", bm, ST_Activity.class);
                        } else if (ntype.equals("bt")) {
                            try {
                                bm = URLDecoder.decode(bm, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            notificationHelper.Notification1(rd, title, message, nnurl, "bt", bm, ST_Activity.class);
                        } else if (ntype.equals("bi")) {
                            try {
                                bm = URLDecoder.decode(bm, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            notificationHelper.Notification1(rd, title, message, nnurl, "bi", bm, ST_Activity.class);
                        } else if (ntype.equals("w")) {
                            try {
                                bm = URLDecoder.decode(bm, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            notificationHelper.Notification1(rd, title, message, nnurl, "bi", bm, ST_Activity.class);
                        }
                    }
                } else if (type.equals("u")) {
                    // The message must be an integer string; "42" stores 42 under "gcmvcode" and
                    // sets "isvupdate" to 1. Non-numeric text throws NumberFormatException after
                    // old_msg has already been saved, so resending the same text is skipped as a
                    // repeat.
                    sharedPreference.putInt(MyFirebaseMessagingService.this, "gcmvcode", Integer.parseInt(message));
                    sharedPreference.putInt(MyFirebaseMessagingService.this, "isvupdate", 1);
                } else if (type.equals("rao")) {
                    try {
                        bm = URLDecoder.decode(bm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package cannot be found, which
            // leaves the result false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);
        // Every refreshed token is passed on, and the comparison against the stored token happens
        // in sendRegistrationToServer.
        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
        System.out.println("sendRegistrationToServer: " + token);
        SharedPreference preference = new SharedPreference();
        // The token is saved before the server call. If "abc" is already stored, a second "abc"
        // does nothing, while a new "xyz" is stored and then posted when "isvalid" is 0.
        if (!preference.getString(this, "token").equals(token)) {
            preference.putString(this, "token", token);
            if (preference.getInt(this, "isvalid") == 0) {
                // Sends the token with the device's Android id and the app's version name and
                // code.
                ServerUtilities.gcmpost(token, Utils.getAndroidId(this), Utils.versionname_get(this), Utils.versioncode_get(this), this);
            }
        }
    }

    public boolean check_fun(Context c, String topic) {
        // Splits the stored comma-separated list and needs an exact, case-sensitive match. With
        // "rent,sale" stored, "sale" returns true and "Sale" returns false. This method relies on
        // sharedPreference having been set by a handled message.
        String arrarylist_arr[] = sharedPreference.getString(c, "filters_action_topics").split("\\,");
        for (int i = 0; i < arrarylist_arr.length; i++) {
            Log.e("JSON_OBJECT", "" + topic + " : " + arrarylist_arr[i]);
            if (topic.equals("" + arrarylist_arr[i])) {
                return true;
            }
        }
        return false;

    }


}
