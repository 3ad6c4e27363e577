/*
 * Static helpers for progress and share dialogs, a rating prompt schedule kept in
 * SharedPreference, network and keyboard checks, time formatting, app version lookup and link
 * opening. rate_check and date_put write and read the same day-string format, so one stores the
 * due date the other compares against. shareDialog fills the static listApp, which both MyAdapter
 * and the item click read, so the list is loaded before the adapter is set. The mProgress and
 * shareDialog fields hold the last dialog each factory built.
 */
package brinoria.tamilnadu.house.land.shop.rent;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.pm.PackageInfoCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class Utils {
    /**
     * Builds a new dialog on each call and also keeps it in the static mProgress, replacing any
     * earlier one. status sets whether the user can cancel it, and a null status fails on
     * unboxing.
     */
    public static ProgressDialog mProgress(Context ctx, String msg, Boolean status) {

        mProgress = new ProgressDialog(ctx);
        mProgress.setMessage(msg);
        mProgress.setCancelable(status);
        return mProgress;
    }


    public static ProgressDialog mProgress;

    /**
     * Decides whether to show a rating prompt and moves the next due date forward. The level in
     * rate_show goes from 0 to 1 to 2. The first call ever returns true and sets the due date 15
     * days out. At level 1, the first call on or after that date returns true, moves to level 2
     * and sets the date 30 days out. At level 2, each due call returns true, sets 60 days and
     * stays at 2. Calls before the due date return false and change nothing.
     */
    public static boolean rate_check(Context context) {
        SharedPreference sharedPreference = new SharedPreference();

        long currentTime = Calendar.getInstance().getTimeInMillis();
        SimpleDateFormat df = new SimpleDateFormat("dd/M/yyyy");
        String currentdddttee = df.format(new Date(currentTime));
        StringTokenizer stk = new StringTokenizer(currentdddttee, "/");
        // Rebuilds the date as day, month number minus one and year joined by "/". date_put writes
        // its strings by the same steps, so both sides of the comparison are built alike.
        String today = "" + (Integer.parseInt(stk.nextToken())) + "/" + (Integer.parseInt(stk.nextToken()) - 1) + "/" + Integer.parseInt(stk.nextToken());

        Date curDate = null;
        Date rate_date = null;

        try {
            curDate = df.parse(today);

            // An empty stored date is parsed as today, which makes the prompt due at once at level
            // 1 or 2.
            if (!sharedPreference.getString(context, "rate_date").equals("")) {
                rate_date = df.parse(sharedPreference.getString(context, "rate_date"));
            } else {
                rate_date = df.parse(today);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        boolean status = false;
        if (sharedPreference.getInt(context, "rate_show") == 0) {
            sharedPreference.putInt(context, "rate_show", 1);
            status = true;
            date_put(context, "rate_date", 15);

        } else if (sharedPreference.getInt(context, "rate_show") == 1) {
            if (curDate.compareTo(rate_date) >= 0) {
                sharedPreference.putInt(context, "rate_show", 2);
                status = true;
                date_put(context, "rate_date", 30);

            }
        } else if (sharedPreference.getInt(context, "rate_show") == 2) {
            if (curDate.compareTo(rate_date) >= 0) {
                sharedPreference.putInt(context, "rate_show", 2);
                status = true;
                date_put(context, "rate_date", 60);
            }
        }

        return status;
    }

    public static void date_put(Context context, String key, int days) {
        // Adds days as whole 24-hour spans of milliseconds. The long literal keeps 60 days, which
        // is 5,184,000,000 ms, from overflowing int.
        long currentTime = Calendar.getInstance().getTimeInMillis() + ((60 * 60 * 24 * 1000L) * days);
        SimpleDateFormat df = new SimpleDateFormat("dd/M/yyyy");
        String currentdddttee = df.format(new Date(currentTime));
        StringTokenizer stk = new StringTokenizer(currentdddttee, "/");
        // Stored under key in the same day/month-minus-one/year form that rate_check parses.
        String today = "" + (Integer.parseInt(stk.nextToken())) + "/" + (Integer.parseInt(stk.nextToken()) - 1) + "/" + Integer.parseInt(stk.nextToken());

        SharedPreference sharedPreference = new SharedPreference();
        sharedPreference.putString(context, key, today);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String product = Build.PRODUCT;
        // Joins the manufacturer, model, brand and product fields of Build, in that order, with
        // "-".
        return manufacturer + "-" + model + "-" + brand + "-" + product;
    }

    public static int versioncode_get(Context context) {
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The long version code is narrowed to int.
        return (int) PackageInfoCompat.getLongVersionCode(pinfo);

    }

    public static String versionname_get(Context context) {
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo.versionName;
    }

    public static void toast_center(Context context, String s) {
        // Prefixing "" turns a null message into the text "null".
        Toast toast = Toast.makeText(context, "" + s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static int get_color(Context context) {
        // Returns one fixed colour, the same one custom_tabs gives its toolbar.
        return Color.parseColor("#" + "1BCC9C");
    }

    public static boolean isNetworkAvailable(@Nullable Context context) {
        boolean isConnected = false;
        // A null context reports no connection instead of throwing.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Counts as connected only when an active network exists and reports isConnected.
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }

        return isConnected;
    }
    public static void hideKeyboardFrom(@NonNull Context context, @Nullable View view) {
        // With no view there is no window token, so the call is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String pad(String n) {
        // Zero-pads only strings of one character: "7" becomes "07", while "12" or "" stay as they
        // are.
        return n.length() == 1 ? "0" + n : n;
    }

    /**
     * Formats a 24-hour h and a minute m as 12-hour text. For example, h 0 with m 5 gives "12 : 05
     * AM", h 13 with m 7 gives "01 : 07 PM", and h 12 gives 12 PM.
     */
    public static String am_pm(int h, int m) {
        String am_pm;
        int hour;
        if (h >= 12) {
            am_pm = "PM";
            hour = h - 12;
        } else {
            am_pm = "AM";
            hour = h;
        }
        hour = hour == 0 ? 12 : hour;
        return pad("" + hour) + " : " + pad("" + m) + " " + am_pm;
    }

    public static void share_fun(Context context, String share_text) {
        Intent wpIntent = new Intent();
        wpIntent.setAction(Intent.ACTION_VIEW);
        wpIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Only percent signs are escaped, so a % in the text is not read as the start of an escape
        // in the URI.
        wpIntent.setData(Uri.parse("calendar://calendar/share:" +
                share_text.replaceAll("%", "%25")));

        // There is no handler check here, so when no activity matches, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(wpIntent);
    }

    public static void custom_tabs(Context context, String url) {
        // Tries a Custom Tab first. If that fails with no activity or a null pointer, it tries a
        // plain browsable VIEW intent for the same url, and if that also finds no activity, the
        // failure is only logged.
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setExitAnimations(context, android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            builder.setToolbarColor(Color.parseColor("#1BCC9C"));

            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException | NullPointerException e) {
            e.printStackTrace();
            try {
                Intent wpIntent = new Intent();
                wpIntent.setAction(Intent.ACTION_VIEW);
                wpIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                wpIntent.setData(Uri.parse(url));
                context.startActivity(wpIntent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    public static Dialog shareDialog;

    /**
     * Lists each activity that accepts a plain-text ACTION_SEND and returns the dialog unshown for
     * the caller to show. The results are kept in the static listApp and shareDialog, which the
     * click listener reads, so a newer call replaces what an older dialog's clicks use.
     */
    public static Dialog shareDialog(Context context, String result) {
        shareDialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        shareDialog.setContentView(R.layout.share_dialog);
        ListView list = shareDialog.findViewById(R.id.share_list);
        listApp = showAllShareApp(context);
        if (listApp != null) {
            list.setAdapter(new MyAdapter(context));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes listApp directly, in the same order MyAdapter shows.
                    share(listApp.get(i), result,context);
                    shareDialog.dismiss();
                }
            });

        }
        return shareDialog;
    }

    /**
     * One package, matched by name, gets the text inside a custom-scheme VIEW URI limited to that
     * package. Any other target gets an explicit ACTION_SEND to the chosen activity, with the text
     * as EXTRA_TEXT.
     */
    private static void share(ResolveInfo info, String result,Context context) {

        if (info.activityInfo.packageName.equals("com.whatsapp")) {

            String url = result;
            // Percent is escaped first so the % signs added by the later steps stay single: "50% &
            // more" becomes "50%25 %26 more".
            url = url.replaceAll("%", "%25");
            url = url.replaceAll("&", "%26");
            url = url.replaceAll("\\+", "%2B");
            url = url.replaceAll("#", "%23");
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Brinoria Rental & Sales");
            Uri uri = Uri.parse("whatsapp://send?text=" + url);
            // This replaces the action set above, so the intent goes out as ACTION_VIEW with the
            // URI as its data.
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setData(uri);
            sendIntent.setPackage("com.whatsapp");
            context.startActivity(sendIntent);


        } else {
            Intent sendingIntent = new Intent();
            sendingIntent.setAction(Intent.ACTION_SEND);
            sendingIntent.putExtra(Intent.EXTRA_SUBJECT, "Brinoria Rental & Sales");
            // Appending "" sends the text "null" when result is null.
            sendingIntent.putExtra(Intent.EXTRA_TEXT, result+"");
            sendingIntent.setComponent(
                    new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            sendingIntent.setType("text/*");
            context.startActivity(sendingIntent);
        }

    }

    private static List<ResolveInfo> showAllShareApp(Context context) {
        List<ResolveInfo> listApp = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        intent.setType("text/plain");
        // Matches activities that accept a text/plain ACTION_SEND; the extra text has no effect on
        // which activities match.
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * Shared by shareDialog, its click listener and MyAdapter, and null until shareDialog first
     * runs.
     */
    public static List<ResolveInfo> listApp;

    /**
     * Adapter over the static listApp, so listApp must be set before getCount runs. Each row shows
     * an activity's icon, label and package name.
     */
    static class MyAdapter extends BaseAdapter {

        Context context;
        PackageManager pm;

        public MyAdapter(Context context) {
            this.context = context;
            pm = context.getPackageManager();
        }

        @Override
        public int getCount() {
            return listApp.size();
        }

        @Override
        public Object getItem(int i) {
            return listApp.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewholder;
            // Rows are inflated once and then reused. The holder kept as the view's tag saves
            // repeating the findViewById lookups.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_share_app, viewGroup, false);
                viewholder.ivLogo = convertView.findViewById(R.id.iv_logo);
                viewholder.tvAppName = convertView.findViewById(R.id.tv_app_name);
                viewholder.tvPackageName = convertView.findViewById(R.id.tv_app_package_name);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            ResolveInfo info = listApp.get(i);
            viewholder.ivLogo.setImageDrawable(info.loadIcon(pm));
            viewholder.tvAppName.setText(info.loadLabel(pm));
            viewholder.tvPackageName.setText(info.activityInfo.packageName);
            return convertView;
        }
    }

    /**
     * Holds one row's views between getView calls.
     */
    static class ViewHolder {
        ImageView ivLogo;
        TextView tvAppName;
        TextView tvPackageName;
    }

    public static String getAndroidId(Context context) {
        // Reads the device's ANDROID_ID string from secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


}
