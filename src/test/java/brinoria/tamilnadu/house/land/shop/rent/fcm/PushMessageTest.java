/*
 * Drives MyFirebaseMessagingService with data messages and token intents under Robolectric. It
 * checks the notification the service posts, what a tap on it opens, the ST_Activity screen that
 * shows the message, and the preferences the service writes. deliver builds a RemoteMessage and
 * hands it to handleIntent, and push fills in every field the service reads. only, tap and shown
 * read back what the NotificationManager shadow holds. The fields bm and url are per-test state
 * that push sends, so a test sets them before pushing. In firstStart, Main_Rental is opened before
 * the service is set up.
 */
package brinoria.tamilnadu.house.land.shop.rent.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import brinoria.tamilnadu.house.land.shop.rent.Main_Rental;
import brinoria.tamilnadu.house.land.shop.rent.R;
import brinoria.tamilnadu.house.land.shop.rent.SharedPreference;
import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.PostingTest;
import brinoria.tamilnadu.house.land.shop.support.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics for the FAB label bitmap
public class PushMessageTest {

    /**
     * The message as it arrives, Bamini text inside a font tag; TAMIL is the Unicode form that
     * copy and share must produce from it.
     */
    static final String BAMINI = "<font face=bamini>,e;j ehs; ,dpa ehs;</font>";
    static final String TAMIL = "இந்த நாள் இனிய நாள்";

    /**
     * Set afresh in firstStart for each test; manager's shadow is where posted notifications are
     * read back.
     */
    Application app;
    NotificationManager manager;
    MyFirebaseMessagingService service;

    @Before
    public void firstStart() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.setupActivity(Main_Rental.class); // the app's first start turns the push switch on
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** Delivers a data message to the service the way Firebase hands it over. */
    void deliver(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("000000000000@fcm.googleapis.com");
        // keysAndValues is read in pairs, key at an even index and its value right after; an odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The action is what handleIntent dispatches on; the token test reaches the other path
        // with the NEW_TOKEN action instead.
        service.handleIntent(builder.build().toIntent().setAction("com.google.android.c2dm.intent.RECEIVE"));
    }

    /**
     * Sent URL-encoded; the first test shows the tap intent carrying it decoded as the title, and
     * eachTypeTakesItsBranch swaps in an encoded link.
     */
    String bm = "Today%27s+news";
    /**
     * Empty unless a test points it at an uploaded photo, which the service then loads into the
     * expanded notification.
     */
    String url = "";

    /**
     * Title, date and time are fixed; type, ntype, message and pac are what pick the service's
     * branch, so each call sets all four.
     */
    void push(String type, String ntype, String message, String pac) {
        deliver("message", message, "title", "%E0%AE%9A%E0%AF%86%E0%AE%AF%E0%AF%8D%E0%AE%A4%E0%AE%BF", // "செய்தி"
                "date", "1/1/2026", "time", "10:00", "type", type, "bm", bm,
                "ntype", ntype, "url", url, "pac", pac);
    }

    /**
     * Fails the calling test unless exactly one notification is posted, catching both a missing
     * and a stray one.
     */
    Notification only() {
        Notification[] shown = shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
        assertEquals(1, shown.length);
        return shown[0];
    }

    Intent tap(Notification n) {
        // The intent saved in the notification's PendingIntent is what a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * Takes the real path: a type s, big-image message is pushed, its PendingIntent fired, and
     * ST_Activity built from the started intent, so the screen gets exactly the extras the
     * notification carried.
     */
    ST_Activity openFromNotification(String message) throws Exception {
        push("s", "bi", message, "no");
        only().contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ST_Activity.class, opened).setup().get();
    }

    @Test
    public void dataMessagePostsTheNotificationWithItsPicture() {
        String owner = StandInServer.addUser("9876543210", "குமார்", "", "சென்னை");
        String id = StandInServer.addPost("rent", owner, Map.of("property[type]", "1"), List.of(PostingTest.jpeg(0xFF3366CC)));
        // The photo uploaded with the post is served by StandInServer, so the service fetches a
        // real image from url for the big view.
        url = StandInServer.url() + "/rental/api/uploads/" + StandInServer.post(id).get("photos");
        push("s", "bi", BAMINI, "no");
        Notification n = only();
        // bigContentView is a RemoteViews; applying it inflates the layout so the bitmap set on
        // imgg can be read.
        Bitmap picture = ((BitmapDrawable) ((ImageView) n.bigContentView.apply(app, null).findViewById(R.id.imgg)).getDrawable()).getBitmap();
        assertEquals(400, picture.getWidth());
        assertEquals(300, picture.getHeight());
        assertEquals("default", n.getChannelId());
        assertEquals(R.drawable.ic_stat_name, n.getSmallIcon().getResId());
        assertEquals(R.layout.notification_shown_st, n.contentView.getLayoutId());
        assertEquals(R.layout.notification_shown_bi, n.bigContentView.getLayoutId());
        // The tap's PendingIntent is expected to be immutable.
        assertTrue(n.contentIntent.isImmutable());
        Intent tap = tap(n);
        assertEquals(ST_Activity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Today's news", tap.getStringExtra("title"));
        // The message reaches ST_Activity still in Bamini; the copy and share tests check the
        // conversion to Unicode.
        assertEquals(BAMINI, tap.getStringExtra("message"));
        // Noti_add 1 marks the screen as opened from a notification, which changes what its close
        // button does.
        assertEquals(1, tap.getIntExtra("Noti_add", 0));
    }

    @Test
    public void aNewTokenIsStoredAndReportedToTheServer() {
        // The token arrives as an extra on a NEW_TOKEN intent, the way the service receives a
        // refreshed token.
        Intent newToken = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-1");
        service.handleIntent(newToken);
        // StandInServer records the posted form, which carries the token with the app's version
        // name and code.
        Map<String, String> got = StandInServer.tokens().get(0);
        assertEquals("tok-1", got.get("token"));
        assertEquals("1.0", got.get("vname"));
        assertEquals("1", got.get("vcode"));
        assertEquals("tok-1", new SharedPreference().getString(app, "token"));
        assertEquals(1, new SharedPreference().getInt(app, "isvalid1"));

        service.handleIntent(newToken); // the same token again is not posted
        // Counting all requests to data.php, not just recorded tokens, shows that no second POST
        // went out.
        assertEquals(1, StandInServer.received("/rental/api/data.php").size());
    }

    @Test
    public void tappingTheNotificationShowsTheMessage() throws Exception {
        ST_Activity screen = openFromNotification(BAMINI);
        // The sticky header shows the decoded title.
        assertEquals("Today's news", ((TextView) screen.findViewById(R.id.sticky)).getText().toString());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((android.webkit.WebView) screen.findViewById(R.id.web))
                .getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains(BAMINI));
        // The page loads the bamini font from assets by a file URL; reading a byte confirms that
        // asset is packaged.
        assertTrue(page.data.contains("url('file:///android_asset/baamini.ttf')"));
        assertTrue(app.getAssets().open("baamini.ttf").read() >= 0);

        // Opened with Noti_add 1, close finishes the screen, starts Main_Rental and resets the
        // Noti_add preference to 0.
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Main_Rental.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new SharedPreference().getInt(app, "Noti_add"));
    }

    @Test
    public void copyPutsTheMessageInUnicodeTamil() throws Exception {
        ST_Activity screen = openFromNotification(BAMINI);
        // Copy converts the message to Unicode Tamil under the title; no Bamini sequence such as
        // ehs; may be left in the clip, which is wrapped in the app's name and download link.
        screen.findViewById(R.id.fab_copy).performClick();
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.contains("Today's news\n" + TAMIL));
        assertFalse(copied.contains("ehs;"));
        assertTrue(copied.startsWith("Example Housing App ") && copied.endsWith("https://app.example/download"));
    }

    @Test
    public void shareListsTextAppsAndSendsToThePickedOne() throws Exception {
        // Registers one activity that accepts ACTION_SEND of text/plain in the default category,
        // so the share list should hold exactly one row.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        packages.addIntentFilterForActivity(mail, filter);

        ST_Activity screen = openFromNotification(BAMINI);
        screen.findViewById(R.id.fab_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.share_list);
        assertEquals(1, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_app_package_name);
        assertEquals("com.example.mail", row.getText().toString());

        // Picking the row sends the converted text straight to that component and dismisses the
        // dialog.
        list.performItemClick(null, 0, 0);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(mail, sent.getComponent());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Today's news\n" + TAMIL));
        assertFalse(dialog.isShowing());
    }

    /** What a push of this type posts: its view kind and where a tap leads, or "none". */
    String shown(String type, String ntype, String pac) {
        // Clears earlier pushes so only sees this one.
        manager.cancelAll();
        push(type, ntype, type + ntype + pac, pac); // a new message each time, so none is a repeat
        if (shadowOf(manager).getAllNotifications().isEmpty()) {
            return "none";
        }
        Notification n = only();
        Intent tap = tap(n);
        // custom means a contentView RemoteViews was set, standard means the builder's own layout;
        // a tap to a class gives its simple name (the regex drops everything up to the last dot),
        // otherwise action and data, for example ACTION_VIEW with the bm link.
        return (n.contentView != null ? "custom " : "standard ") + (tap.getComponent() != null
                ? tap.getComponent().getClassName().replaceAll(".*\\.", "") : tap.getAction() + " " + tap.getData());
    }

    @Test
    public void eachTypeTakesItsBranch() {
        // bm becomes an encoded link because the ins type and ap with ntype w open it in a view
        // intent rather than a screen.
        bm = "https%3A%2F%2Fexample.com%2Foffer";
        assertEquals("custom ST_Activity", shown("s", "bt", "no"));
        assertEquals("standard ST_Activity", shown("s", "n", "no"));
        assertEquals("custom Main_Rental", shown("h", "bi", "no"));
        assertEquals("none", shown("h", "n", "no"));
        assertEquals("standard ST_Activity", shown("st", "bi", "no"));
        assertEquals("custom ST_Activity", shown("w", "bt", "no"));
        assertEquals("standard " + Intent.ACTION_VIEW + " https://example.com/offer", shown("ins", "bi", "no"));
        // With pac naming a package that is not installed, ap posts; with this app's own package,
        // it posts nothing.
        assertEquals("standard ST_Activity", shown("ap", "n", "com.example.absent"));
        assertEquals("standard " + Intent.ACTION_VIEW + " https://example.com/offer", shown("ap", "w", "com.example.absent"));
        assertEquals("none", shown("ap", "n", app.getPackageName()));
        assertEquals("none", shown("ns", "bi", "no"));
        assertEquals("none", shown("rao", "bi", "no"));
        // Type u posts nothing; its message, 42 here, is stored as the gcmvcode preference.
        push("u", "n", "42", "no");
        assertEquals(42, new SharedPreference().getInt(app, "gcmvcode"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // With the push switch off, s and ins are silenced, but h still posts its custom
        // Main_Rental notification.
        new SharedPreference().putBoolean(app, "notiS_onoff", false);
        assertEquals("none", shown("s", "bt", "no"));
        assertEquals("none", shown("ins", "bi", "no"));
        assertEquals("custom Main_Rental", shown("h", "bt", "no"));
    }

    @Test
    public void repeatedAndIncompleteMessagesAreDropped() {
        push("s", "bi", BAMINI, "no");
        manager.cancelAll();
        // The same message again is dropped as a repeat, since old_msg still holds it.
        push("s", "bi", BAMINI, "no");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // Empty date and time make this message incomplete: nothing is posted, and old_msg keeps
        // the earlier message rather than this one.
        deliver("message", "new", "title", "new", "date", "", "time", "", "type", "s", "bm", "b", "ntype", "bi", "url", "");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(BAMINI, new SharedPreference().getString(app, "old_msg"));
    }

    @Test
    public void aLinkIsLoadedAndCloseOutsideANotificationOnlyFinishes() {
        // Without Noti_add, a message that is a link is loaded as a URL, and close only finishes,
        // starting nothing.
        Intent intent = new Intent(app, ST_Activity.class).putExtra("title", "t").putExtra("message", "https://example.com/page");
        ST_Activity screen = Robolectric.buildActivity(ST_Activity.class, intent).setup().get();
        assertEquals("https://example.com/page", shadowOf((android.webkit.WebView) screen.findViewById(R.id.web)).getLastLoadedUrl());
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
