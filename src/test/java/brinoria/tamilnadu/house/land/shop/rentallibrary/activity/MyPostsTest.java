/*
 * Tests the rental "My posts" list screen under Robolectric against StandInServer, opening it the
 * way the rent hub does. Before each test a user is registered with StandInServer and marked as
 * registered in the RENTALS_LIB preferences; each test adds that user's posts, then opens the
 * list. settle waits for a given number of requests of one kind to reach StandInServer and then
 * drains the main looper so the replies reach the views. Tests cover paging and pull to refresh,
 * the add, profile and payments cards, and the confirm dialogs that deactivate, activate or delete
 * a post.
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
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinoria.tamilnadu.house.land.shop.rentallibrary.R;
import brinoria.tamilnadu.house.land.shop.rentallibrary.api.RetrofitAPI_Rental_Lib;
import brinoria.tamilnadu.house.land.shop.rentallibrary.labeledswitch.LabeledSwitch;
import brinoria.tamilnadu.house.land.shop.support.StandInServer;

/**
 * A 1200dp tall screen lets every row of a short list be laid out, so each position has a view
 * holder that row() can read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for every row
public class MyPostsTest {

    String user;
    My_Post_List_Activity_Rental_Lib myPosts;
    RecyclerView rows;

    @Before
    public void registeredUser() {
        // The returned id is the one posts are stored under and that My posts sends as user_id.
        user = StandInServer.addUser("9876543210", "முருகன்", "m@mail.in", "மதுரை");
        prefs().putString("RENTAL_USER_ID", user).putString("RENTAL_REGISTRATION", "SUCCESS").commit();
    }

    static android.content.SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("RENTALS_LIB", Context.MODE_PRIVATE).edit();
    }

    String post(String rentSale, String rent) {
        // Every post this helper makes belongs to the test's user, so only these count toward the
        // list.
        return StandInServer.addPost(rentSale, user, Map.of("property[type]", "1", "property[district]", "3",
                "property[taluk]", "301", "property[rent]", rent, "property[bedroom]", "2"));
    }

    /** My posts as the rent hub opens it. */
    void open() throws InterruptedException {
        // Built as the rent hub with TITLE, TYPE and TYPE_ID; its my_post_go click starts My
        // posts, whose intent is captured and used to build the list activity, so the list gets
        // exactly the extras the hub passes.
        Sub_Activity_Rental_Lib hub = Robolectric.buildActivity(Sub_Activity_Rental_Lib.class,
                new Intent().putExtra("TITLE", "வாடகை").putExtra("TYPE", "rent").putExtra("TYPE_ID", "1")).setup().get();
        hub.findViewById(R.id.my_post_go).performClick();
        myPosts = Robolectric.buildActivity(My_Post_List_Activity_Rental_Lib.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        rows = myPosts.findViewById(R.id.my_rental_list);
        // Opening sends the first page request, so the list is only read after that request and
        // its reply.
        settle("GetListView", 1);
    }

    /** Waits until n requests matching what reached the stand-in, then lets the replies reach the screen. */
    static void settle(String what, int n) throws InterruptedException {
        // Polls at most 200 times every 50 ms, about ten seconds, until n matching requests are
        // seen; the 300 ms afterwards lets the reply to the last one finish before the looper is
        // idled.
        for (int i = 0; i < 200 && StandInServer.received(what).size() < n; i++) Thread.sleep(50);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    View row(int position) {
        // Only valid for a position that is laid out; it throws for one with no view holder.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a row's control, then "ஆம்" in the confirm dialog. */
    void confirm(int position, int control, String action) throws InterruptedException {
        row(position).findViewById(control).performClick();
        // Only btnSet, the confirm button, makes the action request; settle then waits for that
        // one request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        settle(action, 1);
    }

    @Test
    public void listsTheUsersPostsAndRefreshes() throws Exception {
        post("rent", "5000");
        post("sale", "900000");
        // A rent post of another user and a sale post of this user must not show, leaving two
        // rows.
        StandInServer.addPost("rent", StandInServer.addUser("9000000001", "பிறர்", "", "சென்னை"), Map.of("property[type]", "2"));
        String second = post("rent", "7000");
        open();
        // Scrolling past the last row makes the list ask for its next page, the second GetListView
        // request.
        rows.scrollBy(0, 1000); // to the last row: the next page is asked for
        settle("GetListView", 2);
        List<Map<String, String>> asked = StandInServer.received("GetListView");
        assertEquals(user, asked.get(0).get("user_id"));
        assertEquals("rent", asked.get(0).get("get_rent_sale"));
        assertEquals("0", asked.get(0).get("last_id"));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("₹7000/-", ((TextView) row(1).findViewById(R.id.rent_txt)).getText().toString());
        // Paging passes the id of the last post shown as last_id; the first page starts from "0".
        assertEquals(second, asked.get(1).get("last_id")); // the next page starts after the last post

        post("rent", "8000");
        SwipeRefreshLayout swipe = myPosts.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its listener in the private field mListener, read by reflection
        // so the refresh can be fired without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        myPosts.Load_More(); // a next page is on its way when the list is pulled to refresh
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Four requests in all: two from opening and scrolling, one from Load_More and one from
        // the refresh. Three rows show that the pending next page did not add rows twice, and the
        // refresh restarts from last_id "0".
        settle("GetListView", 4);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("0", StandInServer.received("GetListView").get(3).get("last_id"));

        // A failure reply for a later page must leave a list that already has rows visible and
        // keep the no-data layout hidden.
        new GetListCallback(new HashMap<>(), myPosts).onFailure(RetrofitAPI_Rental_Lib.Companion.getInstance().getApiService()
                .Get_List(new HashMap<>()), new IOException("a later page failed"));
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, myPosts.findViewById(R.id.no_data_lay).getVisibility());
    }

    @Test
    public void addProfileAndPaymentsCardsOpenTheirScreens() throws Exception {
        open();
        // With no posts the first page is empty, so the no-data layout shows.
        assertEquals(View.VISIBLE, myPosts.findViewById(R.id.no_data_lay).getVisibility());
        myPosts.findViewById(R.id.add_crd).performClick();
        Dialog categories = ShadowDialog.getLatestDialog();
        // The add card opens a category dialog; this choice starts the posting screen with TYPE_ID
        // "2" and ID "0".
        categories.findViewById(R.id.rental_go_shop).performClick();
        Intent posting = shadowOf(myPosts).getNextStartedActivity();
        assertEquals(My_Post_Activity_Rental_Lib.class.getName(), posting.getComponent().getClassName());
        assertEquals("rent", posting.getStringExtra("TYPE"));
        assertEquals("2", posting.getStringExtra("TYPE_ID"));
        assertEquals("0", posting.getStringExtra("ID"));

        // Without the registration flag both the add and profile cards lead to the login screen
        // instead, with TYPE passed on.
        prefs().remove("RENTAL_REGISTRATION").commit();
        myPosts.findViewById(R.id.add_crd).performClick();
        Intent login = shadowOf(myPosts).getNextStartedActivity();
        assertEquals(Login_Activity_Rental_lib.class.getName(), login.getComponent().getClassName());
        assertEquals("rent", login.getStringExtra("TYPE"));
        myPosts.findViewById(R.id.profile_crd).performClick();
        assertEquals(Login_Activity_Rental_lib.class.getName(), shadowOf(myPosts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentsCardShowsTheUsersPaymentHistory() throws Exception {
        open();
        myPosts.findViewById(R.id.trans_crd).performClick();
        Trans_Webview_rental history = Robolectric.buildActivity(Trans_Webview_rental.class,
                shadowOf(myPosts).getNextStartedActivity()).setup().get();
        WebView page = history.findViewById(R.id.loadwebview);
        // The payments card opens the history page for the stored user id under StandInServer's
        // base URL.
        assertEquals(StandInServer.url() + "/rental/rental_paytm/payment_history.php?userid=" + user,
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void deactivateAndDeleteChangeTheRowAndTheStandIn() throws Exception {
        String active = post("rent", "5000");
        // Only paid posts show the status switch, so both posts are paid first and start active.
        StandInServer.pay(active);
        String other = post("rent", "6000");
        StandInServer.pay(other);
        open();
        LabeledSwitch toggle = row(0).findViewById(R.id.status_switch);
        assertTrue(toggle.isOn());

        confirm(0, R.id.status_switch, "InActivePost");
        // After confirming, StandInServer's post is inactive and the same row shows the switch off
        // and the INACTIVE status text.
        assertEquals("inactive", StandInServer.post(active).get("post_status"));
        assertFalse(((LabeledSwitch) row(0).findViewById(R.id.status_switch)).isOn());
        assertEquals("நிலை : INACTIVE", ((TextView) row(0).findViewById(R.id.post_status_txt)).getText().toString());

        // Deleting the second row removes the post from StandInServer and the row from the list.
        confirm(1, R.id.delete_crd, "DeletePost");
        assertNull(StandInServer.post(other));
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void activateNeedsPaymentAndNoChangesNothing() throws Exception {
        String paid = post("rent", "5000");
        StandInServer.pay(paid);
        String unpaid = post("rent", "6000");
        open();
        // An unpaid post is pending and shows no switch, so it cannot be activated here.
        assertEquals(View.GONE, row(1).findViewById(R.id.status_switch).getVisibility()); // pending, not paid

        row(0).findViewById(R.id.delete_crd).performClick();
        // Answering the delete dialog with btnok rather than btnSet must send no DeletePost
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        Thread.sleep(300);
        assertTrue(StandInServer.received("DeletePost").isEmpty());

        confirm(0, R.id.status_switch, "InActivePost");
        // Deactivating and then activating turns the paid post back to active, while the unpaid
        // post stays pending throughout.
        confirm(0, R.id.status_switch, "ActivePost");
        assertEquals("active", StandInServer.post(paid).get("post_status"));
        assertTrue(((LabeledSwitch) row(0).findViewById(R.id.status_switch)).isOn());
        assertEquals("pending", StandInServer.post(unpaid).get("post_status"));
    }
}
