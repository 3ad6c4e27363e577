/*
 * Robolectric tests for Main_Rental and the screens it opens: the version labels and the one-time
 * notice, the rent and sale hubs, the drawer cards, the privacy page, and the two-press back exit
 * with its rate prompt. They also cover the rate schedule in Utils.rate_check, the one-time token
 * and install-referrer reports to StandInServer, and the posting chooser that waits for
 * registration. Several tests launch Main_Rental twice in one test, so that state saved through
 * SharedPreference by the first launch can show that something happens only once.
 */
package brinoria.tamilnadu.house.land.shop.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import brinoria.tamilnadu.house.land.shop.support.StandInServer;

import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.Login_Activity_Rental_lib;
import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.My_Post_Activity_Rental_Lib;
import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.My_Post_List_Activity_Rental_Lib;
import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.Sub_Activity_Rental_Lib;
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib;

@RunWith(RobolectricTestRunner.class)
public class MainRentalTest {

    @Test
    public void startShowsVersionAndTheNoticeOnlyOnce() {
        Main_Rental activity = Robolectric.setupActivity(Main_Rental.class);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.v_name)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.v_code)).getText().toString());
        // The first launch shows a notice whose cancel card is hidden.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(((TextView) notice.findViewById(R.id.textt)).getText().toString().startsWith("அன்பான"));
        assertEquals(View.GONE, notice.findViewById(R.id.cancel_card).getVisibility());

        // reset clears the recorded dialogs, so a null below means the second launch, seeing the
        // saved state, opened no dialog.
        ShadowDialog.reset();
        Robolectric.setupActivity(Main_Rental.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rentAndSaleOpenTheHubWithTheirTitle() {
        Main_Rental activity = Robolectric.setupActivity(Main_Rental.class);
        // The rent card starts the hub with TYPE rent and TYPE_ID 1, and the sale card with sale
        // and 2. Each captured intent is then used to build the hub, which must take its title
        // from it.
        activity.findViewById(R.id.rent_home).performClick();
        Intent rent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Sub_Activity_Rental_Lib.class.getName(), rent.getComponent().getClassName());
        assertEquals("rent", rent.getStringExtra("TYPE"));
        assertEquals("1", rent.getStringExtra("TYPE_ID"));
        AppCompatActivity hub = Robolectric.buildActivity(Sub_Activity_Rental_Lib.class, rent).setup().get();
        assertEquals("வாடகை", hub.getSupportActionBar().getTitle());

        activity.findViewById(R.id.sale_home).performClick();
        Intent sale = shadowOf(activity).getNextStartedActivity();
        assertEquals("sale", sale.getStringExtra("TYPE"));
        assertEquals("2", sale.getStringExtra("TYPE_ID"));
        hub = Robolectric.buildActivity(Sub_Activity_Rental_Lib.class, sale).setup().get();
        assertEquals("விற்பனை", hub.getSupportActionBar().getTitle());
        // The id is fully qualified because the view comes from the library module's resources.
        assertEquals(View.GONE, hub.findViewById(
                brinoria.tamilnadu.house.land.shop.rentallibrary.R.id.rental_go_guest).getVisibility());
    }

    @Test
    public void drawerCardsCloseTheDrawerAndSendTheirIntents() {
        Main_Rental activity = Robolectric.setupActivity(Main_Rental.class);
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser intent does, so
        // the inner intent is the one checked.
        Intent send = card(activity, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Acme Homes", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://link.example/rentals"));
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                card(activity, R.id.rate).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Brinoria",
                card(activity, R.id.other_apps).getDataString());
    }

    /**
     * Opens the drawer without animation and taps a card. It then lets delayed work and the
     * closing slide finish, checks the drawer ended closed, and returns the intent the card
     * started.
     */
    private static Intent card(Main_Rental activity, int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        activity.findViewById(id).performClick();
        // Advances the main looper one second so that tasks posted with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll(); // what a drawn frame does: the slide settles
        // Runs whatever the settled slide posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void privacyFromTheDrawerAndTheFeedbackDialogShowsTheServersPage() {
        Main_Rental activity = Robolectric.setupActivity(Main_Rental.class);
        activity.findViewById(R.id.privacy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main_policy.class.getName(), policy.getComponent().getClassName());
        activity.findViewById(R.id.feedback).performClick();
        // The policy text in the feedback dialog must open the same policy activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.polcy_txt).performClick();
        assertEquals(Main_policy.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Main_policy page = Robolectric.buildActivity(Main_policy.class, policy).setup().get();
        // The shadow records the last URL the WebView loaded. It must be the privacy path under
        // StandInServer.url().
        String url = shadowOf((WebView) page.findViewById(R.id.activity_main_policy)).getLastLoadedUrl();
        assertEquals(StandInServer.url() + "/rental/api/privacy_policy.php", url);
    }

    @Test
    public void backTwiceAsksToRateThenOpensTheStoreOrFeedbackAndFinishesAsWritten() {
        Main_Rental activity = Robolectric.setupActivity(Main_Rental.class);
        // The first back press only shows a toast. The second one goes on to the rate prompt.
        back(activity);
        assertEquals("Press one more time to exit", ShadowToast.getTextOfLatestToast());
        back(activity);
        // The rate dialog's button2 replaces it with a second dialog. That dialog's button2 opens
        // the store through a market URI and closes without finishing the activity.
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.button2).performClick();
        Dialog rate1 = ShadowDialog.getLatestDialog();
        assertFalse(rate.isShowing());
        assertTrue(rate1.isShowing());
        rate1.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rate1.isShowing());
        assertFalse(activity.isFinishing());

        // Putting rate_show back to 0 makes the prompt due on a fresh launch. This time button1
        // leads to the feedback dialog, and dismissing it finishes the activity.
        new SharedPreference().putInt(activity, "rate_show", 0);
        Main_Rental again = Robolectric.setupActivity(Main_Rental.class);
        back(again);
        back(again);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertNotNull(feedback.findViewById(R.id.btnSend));
        feedback.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());

        // With the prompt no longer due, two back presses finish the activity directly.
        Main_Rental notDue = Robolectric.setupActivity(Main_Rental.class);
        back(notDue);
        back(notDue);
        assertTrue(notDue.isFinishing());
    }

    /**
     * Calls onKeyDown directly rather than dispatching a key event, so only the activity's own
     * back handling runs.
     */
    private static void back(Main_Rental activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void rateCheckShowsAtOnceThenAfter15DaysThen30ThenEvery60() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreference prefs = new SharedPreference();
        // Each round expects rate_check to return true once, count the showing in rate_show up to
        // 2 and store a due date gaps[i] days ahead. A second call straight after must be false.
        // Trace: round 0 stores today+15 with rate_show 1, round 1 stores today+30 with 2, and
        // rounds 2 and 3 store today+60 with rate_show staying 2.
        int[] gaps = {15, 30, 60, 60};
        for (int i = 0; i < gaps.length; i++) {
            assertTrue(Utils.rate_check(context));
            assertEquals(Math.min(i + 1, 2), prefs.getInt(context, "rate_show"));
            assertEquals(day(gaps[i]), prefs.getString(context, "rate_date"));
            assertFalse(Utils.rate_check(context));
            // Moving rate_date back to today minus i days makes the next round due. Round 0 sets
            // today itself, so a date equal to today counts as due.
            prefs.putString(context, "rate_date", day(-i));
        }
    }

    /** A date as Utils stores it: day/month-1/year. */
    private static String day(int fromToday) {
        // add rolls over month and year ends. For example, 20 days after the 25th of a 31-day
        // month is the 14th of the next month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.YEAR);
    }

    @Test
    public void storedTokenIsReportedOnceThenTheIsvalidFlagStopsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreference prefs = new SharedPreference();
        // The flag's key includes the version code, so the token is reported once per app version.
        String flag = "isvalid" + Utils.versioncode_get(context);
        prefs.putString(context, "token", "tok-1");
        Robolectric.setupActivity(Main_Rental.class);
        // The report finishes off the main thread, so the flag is polled up to 200 times at 50 ms,
        // about 10 seconds in all.
        for (int i = 0; i < 200 && prefs.getInt(context, flag) == 0; i++) Thread.sleep(50);
        assertEquals(1, prefs.getInt(context, flag));
        assertEquals("tok-1", StandInServer.tokens().get(0).get("token"));

        // With the flag already set, a second launch must not post again, so data.php still has
        // exactly one request.
        Robolectric.setupActivity(Main_Rental.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, StandInServer.received("/rental/api/data.php").size());
    }

    @Test
    public void theInstallReferrerFromPlayIsReportedOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the store's referrer service with its bind action, together with a package
        // version code, so the install-referrer client finds it and binds to it.
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        packages.getInternalMutablePackageInfo("com.android.vending").versionCode = 80837300;
        // ANDROID_ID is set so the report's email field can be checked against it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Bundle details = new Bundle();
        details.putString("install_referrer", "utm_source=news&utm_medium=banner&utm_campaign=diwali");
        shadowOf((Application) context).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
        // Binding with this intent hands back the stub. Its c method returns the referrer bundle
        // only when asked for this app's package, and null otherwise.
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service), service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        return request.getString("package_name").equals(context.getPackageName()) ? details : null;
                    }
                });

        Robolectric.setupActivity(Main_Rental.class);
        shadowOf(Looper.getMainLooper()).idle();
        // utm_source, utm_medium and utm_campaign must arrive as ref, mm and cn, and referrerCheck
        // must be stored as 1.
        Map<String, String> report = StandInServer.await("/apps/referrer.php");
        assertEquals("Brinoria_Rentals", report.get("app"));
        assertEquals("news", report.get("ref"));
        assertEquals("banner", report.get("mm"));
        assertEquals("diwali", report.get("cn"));
        assertEquals("a1b2c3d4", report.get("email"));
        assertEquals(1, new SharedPreference().getInt(context, "referrerCheck"));

        // A second launch must not report again. The sleep gives any background post time to
        // arrive before the count is taken.
        Robolectric.setupActivity(Main_Rental.class);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(1, StandInServer.received("/apps/referrer.php").size());
    }

    @Test
    public void postButtonsOpenTheChooserWhosePostingWaitsForRegistration() {
        Main_Rental activity = Robolectric.setupActivity(Main_Rental.class);
        // The post buttons are found by tag on the decor view. The sale button opens the chooser
        // with the sale title and type2_linear hidden.
        activity.getWindow().getDecorView().findViewWithTag("sale").performClick();
        MainActivity sale = Robolectric.buildActivity(MainActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("விற்பனை", sale.getSupportActionBar().getTitle());
        assertEquals(View.GONE, sale.findViewById(R.id.type2_linear).getVisibility());
        // user_post_cv opens the user's post list with TYPE sale.
        sale.findViewById(R.id.user_post_cv).performClick();
        Intent mine = shadowOf(sale).getNextStartedActivity();
        assertEquals(My_Post_List_Activity_Rental_Lib.class.getName(), mine.getComponent().getClassName());
        assertEquals("sale", mine.getStringExtra("TYPE"));

        activity.getWindow().getDecorView().findViewWithTag("rental").performClick();
        MainActivity rental = Robolectric.buildActivity(MainActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("வாடகை", rental.getSupportActionBar().getTitle());
        View choices = rental.findViewById(R.id.design2_card);
        // Tag 201 stores rentt_types as 1. Without registration it then sends the user to login
        // with TYPE rent.
        choices.findViewWithTag("201").performClick();
        assertEquals("1", new SharedPreference().getString(rental, "rentt_types"));
        Intent login = shadowOf(rental).getNextStartedActivity();
        assertEquals(Login_Activity_Rental_lib.class.getName(), login.getComponent().getClassName());
        assertEquals("rent", login.getStringExtra("TYPE"));

        // Once RENTAL_REGISTRATION is SUCCESS, tag 204 opens the posting screen directly with
        // TYPE_ID 4, its title, ID 0 and an empty POSTED_BY.
        new SharedPreference_Rental_Lib().putString(rental, "RENTAL_REGISTRATION", "SUCCESS");
        choices.findViewWithTag("204").performClick();
        Intent post = shadowOf(rental).getNextStartedActivity();
        assertEquals(My_Post_Activity_Rental_Lib.class.getName(), post.getComponent().getClassName());
        assertEquals("rent", post.getStringExtra("TYPE"));
        assertEquals("4", post.getStringExtra("TYPE_ID"));
        assertEquals("பேயிங் கெஸ்ட்", post.getStringExtra("TITLE"));
        assertEquals("0", post.getStringExtra("ID"));
        assertEquals("", post.getStringExtra("POSTED_BY"));
    }
}
