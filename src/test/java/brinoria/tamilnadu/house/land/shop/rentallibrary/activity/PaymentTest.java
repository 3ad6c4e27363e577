/*
 * Tests the rental payment web screen under Robolectric: plan pages come from StandInServer, and a
 * plan link the screen intercepts creates an order and shows a dialog for choosing how to pay.
 * PostingWebView is installed as the WebView shadow to record what the screen posts, so the
 * gateway result the screen forwards can be replayed against StandInServer's callback. Before each
 * test a registered user owns one unpaid rent post. Tests go from My posts' Pay Now through plan
 * choice, payment and callback to Close, which finishes the screen and makes My posts reload.
 * Others check which links are intercepted and which fields the callback receives.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calnero.paytm.nativesdk.PaytmSDK;
import net.calnero.paytm.nativesdk.transcation.model.TransactionInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import brinoria.tamilnadu.house.land.shop.rentallibrary.R;
import brinoria.tamilnadu.house.land.shop.rentallibrary.support.RentalServiceUtils;
import brinoria.tamilnadu.house.land.shop.support.StandInServer;
import brinoria.tamilnadu.house.land.shop.support.Until;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.PostingWebView.class)
public class PaymentTest {

    /** Keeps what WebView.postUrl sends, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both stay null until the screen posts, which is what payWith waits for and what the
         * failed-transaction check relies on.
         */
        String postedUrl, postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // The posted form body is decoded as UTF-8 so it can be sent on as the callback
            // request body.
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    String userId, postId;
    SharedPreferences prefs;

    /** A registered user with one rent post, new and so "notpaid". */
    @Before
    public void ownUnpaidPost() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("RENTALS_LIB", Context.MODE_PRIVATE);
        userId = StandInServer.addUser("9876543210", "குமார்", "kumar@example.com", "சென்னை");
        prefs.edit().putString("RENTAL_USER_ID", userId).putString("RENTAL_REGISTRATION", "SUCCESS").commit();
        postId = StandInServer.addPost("rent", userId, Map.of("property[type]", "1", "property[district]", "1",
                "property[taluk]", "101", "property[rent]", "8000", "property[bedroom]", "2"));
    }

    static WebView web(Payment_Webview_rental pay) {
        return pay.findViewById(R.id.loadwebview);
    }

    static PostingWebView shadow(Payment_Webview_rental pay) {
        return (PostingWebView) Shadow.extract(web(pay));
    }

    /** My posts (as the hub opens it) with its row loaded; the row's Pay Now opens the payment screen. */
    ActivityController<Payment_Webview_rental> payFromMyPosts(ActivityController<My_Post_List_Activity_Rental_Lib> myPosts)
            throws Exception {
        // The row only exists after the first list reply arrives, hence the wait for position 0.
        RecyclerView rows = myPosts.get().findViewById(R.id.my_rental_list);
        Until.done(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // A new post is unpaid, so its row offers Pay Now, and its renewal card starts the payment
        // screen.
        assertEquals("Pay Now", ((TextView) row.findViewById(R.id.pay_txt)).getText().toString());
        row.findViewById(R.id.renewal_crd).performClick();
        Intent intent = shadowOf(myPosts.get()).getNextStartedActivity();
        // Pausing My posts here lets a later resume() show whether closing the payment screen made
        // it reload.
        myPosts.pause();
        return Robolectric.buildActivity(Payment_Webview_rental.class, intent).setup();
    }

    /** The n-th plan link of the plans page. */
    static String planLink(String plans, int n) throws Exception {
        // Links are counted from 1: the loop calls find() n times and group(1) is the href of the
        // last match, with "&amp;" unescaped so query parameters split correctly. A page with
        // fewer than n links leaves no match, and group(1) throws.
        Matcher links = Pattern.compile("href=\"([^\"]*)\"").matcher(StandInServer.fetch(plans, null));
        for (int i = 0; i < n; i++) links.find();
        return links.group(1).replace("&amp;", "&");
    }

    /** The link followed as the page's tap would; the choose dialog that the order brings. */
    static Dialog follow(Payment_Webview_rental pay, String link) throws Exception {
        // Calling the WebView client directly stands for a tap; true means the screen kept the
        // link, as it does for plan links, and the order request then leads to the payment dialog.
        assertTrue(shadow(pay).getWebViewClient().shouldOverrideUrlLoading(web(pay), link));
        Until.done(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.payment_list) != null);
        return ShadowDialog.getLatestDialog();
    }

    static List<String> ways(Dialog choose) {
        ListView list = choose.findViewById(R.id.payment_list);
        // Robolectric's ListView lays out no rows until populateItems, so getChildAt would find
        // nothing before it.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
        }
        return names;
    }

    /** Picks a way to pay, PAY NOW; the stand-in SDK answers and the screen posts the result. */
    static void payWith(Payment_Webview_rental pay, Dialog choose, String way) throws Exception {
        ListView list = choose.findViewById(R.id.payment_list);
        // The way must be one of the listed names; its row's card is clicked, then PAY NOW, and
        // the screen posts once the payment SDK answers.
        list.getChildAt(ways(choose).indexOf(way)).findViewById(R.id.item_crd).performClick();
        choose.findViewById(R.id.pay_crd).performClick();
        Until.done(() -> shadow(pay).postedUrl != null);
    }

    /** The result page the posted callback gives; its Close calls the screen's JavaScript interface. */
    static String callback(Payment_Webview_rental pay) throws Exception {
        // Sends the recorded post to StandInServer as the screen's WebView would, giving the
        // result page and the callback request.
        return StandInServer.fetch(shadow(pay).postedUrl, shadow(pay).postedData);
    }

    static void close(Payment_Webview_rental pay) throws Exception {
        // The screen registers an object as "Android" for page JavaScript; its showToast is found
        // by reflection and called with "Close" as the result page's button would.
        Object android = shadow(pay).getJavascriptInterface("Android");
        java.lang.reflect.Method showToast = android.getClass().getMethod("showToast", String.class, String.class, String.class);
        showToast.setAccessible(true);
        showToast.invoke(android, "Close", "", "");
    }

    /** A UPI app on the device: an activity that opens upi:// links. */
    static void upiApp(String label) {
        ComponentName pay = new ComponentName("in.example.upi", "in.example.upi.Pay");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // An activity with this label that handles ACTION_VIEW for upi: links is what the screen
        // finds as an installed UPI app, listed first among the ways to pay.
        packages.addActivityIfNotPresent(pay).nonLocalizedLabel = label;
        IntentFilter upi = new IntentFilter(Intent.ACTION_VIEW);
        upi.addDataScheme("upi");
        packages.addIntentFilterForActivity(pay, upi);
    }

    @Test
    public void payingAPostByUpiPostsTheUnpaidResultAndCloseReloadsMyPosts() throws Exception {
        upiApp("BHIM");
        ActivityController<My_Post_List_Activity_Rental_Lib> myPosts = Robolectric.buildActivity(
                My_Post_List_Activity_Rental_Lib.class, new Intent().putExtra("TYPE", "rent")).setup();
        Payment_Webview_rental pay = payFromMyPosts(myPosts).get();
        Dialog choose = follow(pay, planLink(shadow(pay).getLastLoadedUrl(), 1));
        // With one UPI app installed the dialog lists it before the three card and bank ways, and
        // plan 1 totals ₹ 99.
        assertEquals(Arrays.asList("BHIM", "Debit Card", "Credit Card", "Net Banking"), ways(choose));
        assertEquals("₹ 99", ((TextView) choose.findViewById(R.id.text_plan_total_amount)).getText().toString());

        payWith(pay, choose, "BHIM");
        callback(pay);
        // Without PAID_FOR_TESTS the SDK's answer is a failure, so the callback leaves the post
        // notpaid.
        assertEquals("TXN_FAILURE", StandInServer.await("callback.php").get("STATUS"));
        assertEquals("notpaid", StandInServer.post(postId).get("paystatus"));

        close(pay);
        assertTrue(pay.isFinishing());
        // Close finishes the screen and sets both the LIST_REFRESH preference and the static
        // onRefresh flag of Common_View_Activity_Rentals_Lib to 1.
        assertTrue(prefs.getBoolean("LIST_REFRESH", false));
        java.lang.reflect.Field refresh = Common_View_Activity_Rentals_Lib.class.getDeclaredField("onRefresh");
        refresh.setAccessible(true);
        assertEquals(1, refresh.get(null));
        myPosts.resume();
        // Resuming My posts then sends a second list request.
        Until.done(() -> StandInServer.received("GetListView").size() == 2);
    }

    @Test
    public void aPaidCardPaymentMarksThePostPaidAndItsRowLosesPayNow() throws Exception {
        // A static flag that makes the SDK answer as paid; the finally block clears it so later
        // tests still see failed payments.
        PaytmSDK.PAID_FOR_TESTS = true;
        try {
            ActivityController<My_Post_List_Activity_Rental_Lib> myPosts = Robolectric.buildActivity(
                    My_Post_List_Activity_Rental_Lib.class, new Intent().putExtra("TYPE", "rent")).setup();
            Payment_Webview_rental pay = payFromMyPosts(myPosts).get();
            Dialog choose = follow(pay, planLink(shadow(pay).getLastLoadedUrl(), 2));
            // No UPI app was added, so only the three other ways are offered.
            assertEquals(Arrays.asList("Debit Card", "Credit Card", "Net Banking"), ways(choose));
            payWith(pay, choose, "Debit Card");
            callback(pay);
            assertEquals("Paid", StandInServer.post(postId).get("paystatus"));

            close(pay);
            myPosts.resume();
            RecyclerView rows = myPosts.get().findViewById(R.id.my_rental_list);
            Until.done(() -> StandInServer.received("GetListView").size() == 2 && rows.findViewHolderForAdapterPosition(0) != null
                    && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.renewal_crd).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share_crd).getVisibility());
        } finally {
            PaytmSDK.PAID_FOR_TESTS = false;
        }
    }

    /** What the screen takes from an intercepted link, and which links it leaves to the WebView. */
    @Test
    public void onlyPlanLinksAskForAnOrderWithTheirUserPlanAndPost() throws Exception {
        // Opened straight on a plans page, without My posts, to test link handling alone.
        String plans = StandInServer.url() + "/rental/rental_paytm/plans.php?userid=" + userId + "&postid=" + postId;
        Payment_Webview_rental pay = Robolectric.buildActivity(Payment_Webview_rental.class,
                new Intent().putExtra("url", plans)).setup().get();
        String plan = StandInServer.url() + "/rental/rental_paytm/pgRedirect.php?userid=" + userId + "&planid=2&postid="
                + postId + "&type=";
        // A pgRedirect link with another type, and a link to another page, are not kept: each
        // loads in the WebView as it is.
        for (String other : new String[]{plan + "old_mode", StandInServer.url() + "/rental/tc_home.php"}) {
            shadow(pay).getWebViewClient().shouldOverrideUrlLoading(web(pay), other);
            assertEquals(other, shadow(pay).getLastLoadedUrl());
        }
        follow(pay, plan + "new_payment_mode");
        Map<String, String> asked = StandInServer.await("pgRedirect.php");
        // Only the new_payment_mode link made an order, and its query fields reach StandInServer
        // together with from_app and payment_type.
        assertEquals(1, StandInServer.received("pgRedirect.php").size());
        assertEquals(userId, asked.get("userid"));
        assertEquals("2", asked.get("planid"));
        assertEquals(postId, asked.get("postid"));
        assertEquals("new_payment_mode", asked.get("type"));
        assertEquals("Brinoria_Rentals", asked.get("from_app"));
        assertEquals("upi_payment", asked.get("payment_type"));
    }

    /** The gateway's fields as the callback receives them; answers without them post nothing. */
    @Test
    public void theGatewayAnswerIsPostedToTheCallbackUrl() throws Exception {
        Payment_Webview_rental pay = Robolectric.buildActivity(Payment_Webview_rental.class,
                new Intent().putExtra("url", StandInServer.url() + "/rental/rental_paytm/plans.php")).setup().get();
        pay.setCALLBACK_URL(StandInServer.url() + "/rental/rental_paytm/callback.php");
        // The stored selection becomes the payment_mode field of the callback.
        prefs.edit().putString("upi_select_item", "net_banking").commit();

        Dialog progress = RentalServiceUtils.mProgress(pay, "ஏற்றுகிறது", false);
        progress.show();
        pay.onTransactionResponse(new TransactionInfo(null, null, null, null));
        // Advancing the main looper's clock 16 seconds runs delayed tasks. A response with no
        // fields then gives the failure toast, closes the progress dialog and posts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("Transaction failed", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertNull(shadow(pay).postedUrl);

        JSONObject answer = new JSONObject(PaytmSDK.result("M1", "ORD7", "99.00"));
        // The screen still posts when a field is missing, sending it as an empty value, as
        // BANKTXNID shows below.
        answer.remove("BANKTXNID"); // a failed payment's answer may lack fields
        pay.onTransactionResponse(new TransactionInfo(null, answer, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pay.getCALLBACK_URL(), shadow(pay).postedUrl);
        callback(pay);
        Map<String, String> got = StandInServer.await("callback.php");
        assertEquals("TXN_FAILURE", got.get("STATUS"));
        assertEquals("ORD7", got.get("ORDERID"));
        assertEquals("99.00", got.get("TXNAMOUNT"));
        assertEquals("M1", got.get("MID"));
        assertEquals("User has not completed transaction.", got.get("RESPMSG"));
        assertEquals("", got.get("BANKTXNID"));
        // In this path from_app goes out empty, while payment_type and payment_mode are filled
        // from the screen's own state.
        assertEquals("", got.get("from_app"));
        assertEquals("upi_payment", got.get("payment_type"));
        assertEquals("net_banking", got.get("payment_mode"));
    }
}
