/*
 * Checks Common_List_Activity_Rental_Lib, the list of rental posts, against the GetListView
 * requests StandInServer records. It covers the empty state and retry, ten-row paging by last_id,
 * sort order, the filter's checks and the parameters it sends, and reuse of a row holder.
 * publicPost, open, loaded and row are also used by CommonViewTest and DeepLinkTest. loaded is the
 * sync point: a user action may start requests in the background, so the list is read only once
 * loaded has seen the expected number of requests and no more arrive.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinoria.tamilnadu.house.land.shop.rentallibrary.R;
import brinoria.tamilnadu.house.land.shop.rentallibrary.adapter.CommonListAdapterRentalLib;
import brinoria.tamilnadu.house.land.shop.support.StandInServer;
import brinoria.tamilnadu.house.land.shop.support.Until;

@RunWith(RobolectricTestRunner.class)
public class ListingTest {

    /**
     * Adds a rent post of property type 1 with the given rent, district and taluk codes, deposit
     * 1000 and availability 1, marks it paid, and returns its id.
     */
    static String publicPost(String owner, String rent, String district, String taluk) {
        String id = StandInServer.addPost("rent", owner, Map.of("property[type]", "1", "property[district]", district,
                "property[taluk]", taluk, "property[rent]", rent, "property[deposit]", "1000",
                "property[available_for]", "1", "property[place]", "எழும்பூர்"));
        StandInServer.pay(id);
        return id;
    }

    /**
     * Opens the rent list for type id 1, with the same extras CommonViewTest passes.
     */
    static Common_List_Activity_Rental_Lib open() {
        return Robolectric.buildActivity(Common_List_Activity_Rental_Lib.class, new Intent().putExtra("TITLE", "வீடு")
                .putExtra("TYPE", "rent").putExtra("TYPE_ID", "1")).setup().get();
    }

    /**
     * Waits until the list has asked n times and the answers have been shown. One choice may start
     * more than one load (a spinner's listener fires again when the other spinner follows it), so
     * it also waits until no more are asked.
     */
    static Map<String, String> loaded(Common_List_Activity_Rental_Lib list, int n) throws InterruptedException {
        // First waits until at least n requests were recorded and the loading dialog is gone.
        Until.done(() -> StandInServer.received("GetListView").size() >= n && !list.dialog.isShowing());
        int asked;
        // Then polls every 300 ms, running main-thread work each round, until a round adds no
        // request, so a late extra load cannot change the list after the caller checks it.
        do {
            asked = StandInServer.received("GetListView").size();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } while (StandInServer.received("GetListView").size() != asked);
        // The tests read this as the form of the latest GetListView request.
        return StandInServer.await("GetListView");
    }

    static String row(RecyclerView rows, int position) {
        // The holder must be laid out, so position has to be on screen.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rent_txt)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's height: the list's end fits on the screen
    public void emptyListRetriesThenPagesOnScrollingToTheEnd() throws InterruptedException {
        Common_List_Activity_Rental_Lib list = open();
        loaded(list, 1);
        // With no posts the list shows no_data_lay with its message.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_lay).getVisibility());
        assertEquals("வாடகை விவரங்கள் ஏதும் இல்லை", text(list.getWindow().getDecorView(), R.id.msg_txt));

        String owner = StandInServer.addUser("9876543210", "குமார்", "", "சென்னை");
        // Twelve posts with rents 1000 to 12000; retry loads the first page, last_id 0, of which
        // ten rows show.
        for (int i = 1; i <= 12; i++) publicPost(owner, String.valueOf(1000 * i), "3", "301");
        list.findViewById(R.id.retry).performClick();
        assertEquals("0", loaded(list, 2).get("last_id"));
        RecyclerView rows = list.findViewById(R.id.common_rental_list);
        assertEquals(10, rows.getAdapter().getItemCount());

        list.findViewById(R.id.sort_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.LoadMore(); // the next page is asked for, and the order changes before it arrives
        ShadowDialog.getLatestDialog().findViewById(R.id.rent_asc).performClick();
        // Requests so far: open, retry, LoadMore and the sort; the list still holds ten rows
        // starting at 1000, so the reply to the older page was not appended to the new order.
        assertEquals("rent_asc", loaded(list, 4).get("asc"));
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("₹1000/-", row(rows, 0));

        // Scrolling to the tenth row reaches the end and asks for the next page with last_id 1,
        // which adds the last two posts.
        rows.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        Until.done(() -> rows.getAdapter().getItemCount() == 12);
        assertEquals("1", StandInServer.await("GetListView").get("last_id"));
    }

    @Test
    public void sortAsksTheOrderAndShowsIt() throws InterruptedException {
        String owner = StandInServer.addUser("9876543210", "குமார்", "", "சென்னை");
        publicPost(owner, "5000", "3", "301");
        publicPost(owner, "7000", "3", "301");
        Common_List_Activity_Rental_Lib list = open();
        loaded(list, 1);
        RecyclerView rows = list.findViewById(R.id.common_rental_list);
        // The default order puts the higher rent first.
        assertEquals("₹7000/-", row(rows, 0));

        list.findViewById(R.id.sort_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rent_asc).performClick();
        assertEquals("rent_asc", loaded(list, 2).get("asc"));
        assertEquals("₹5000/-", row(rows, 0));
        // sort_count shows 1 once a sort is chosen.
        assertEquals("1", text(list.getWindow().getDecorView(), R.id.sort_count));
    }

    /** A row's holder bound again for another row, as scrolling does, in each of the four row styles. */
    @Test
    public void aReusedRowShowsTheBedroomAndKitchenTheRowBeforeHid() throws InterruptedException {
        Common_List_Activity_Rental_Lib list = open();
        loaded(list, 1);
        List<HashMap<String, String>> posts = new ArrayList<>();
        // Row 0 has no bedroom or kitchen, row 1 has two bedrooms and one kitchen.
        for (String rooms : new String[]{"0", "2"}) {
            posts.add(new HashMap<>(Map.of("id", "1", "type", "வீடு", "images", "", "rent", "5000",
                    "bedroom", rooms, "kitchen", rooms.equals("0") ? "0" : "1", "type_id", "1")));
        }
        for (String style : new String[]{"RENT", "SALE", "RENT_OWN", "SALE_OWN"}) {
            CommonListAdapterRentalLib adapter = new CommonListAdapterRentalLib(list, new ArrayList<>(posts), style, list);
            // getItemViewType(0) picks the holder kind for the style, as the RecyclerView would.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list.findViewById(R.id.common_rental_list), adapter.getItemViewType(0));
            // Binding row 0 hides the kitchen text; rebinding row 1 on the same holder must show
            // bedroom and kitchen again.
            adapter.onBindViewHolder(holder, 0);
            assertEquals(style, View.GONE, holder.itemView.findViewById(R.id.kitchen_txt).getVisibility());
            adapter.onBindViewHolder(holder, 1);
            assertEquals(style, View.VISIBLE, holder.itemView.findViewById(R.id.bed_txt).getVisibility());
            assertEquals(style, View.VISIBLE, holder.itemView.findViewById(R.id.kitchen_txt).getVisibility());
        }
    }

    @Test
    public void filterRefusesAZeroOrAnUpsideDownPrice() throws InterruptedException {
        Common_List_Activity_Rental_Lib list = open();
        loaded(list, 1);
        list.findViewById(R.id.filter_img).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        EditText from = filter.findViewById(R.id.from_edt_txt), to = filter.findViewById(R.id.to_edt_txt);
        // A from of 0, a to of 0, and a from above to each get their own toast.
        String[][] cases = {{"0", "", "சரியான குறைந்தபட்ச வாடகையை உள்ளீடு செய்யவும்"},
                {"", "0", "சரியான அதிகபட்ச வாடகையை உள்ளீடு செய்யவும்"}, {"5000", "3000", "சரியான வாடகை தொகையை உள்ளிடவும்"}};
        for (String[] c : cases) {
            from.setText(c[0]);
            to.setText(c[1]);
            filter.findViewById(R.id.apply_crd).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the three cases started a request beyond the first load, and the filter stays
        // open.
        assertEquals(1, StandInServer.received("GetListView").size());
        assertTrue(filter.isShowing());
    }

    @Test
    public void aHubCategoryListsItsPostsAndTheFilterSendsAndCountsPlaceAvailabilityAndPrice() throws InterruptedException {
        String owner = StandInServer.addUser("9876543210", "குமார்", "", "சென்னை");
        // Two posts sit in taluk 301 at 5000 and 9000, one in 302; only the 5000 post in 301 fits
        // the filter applied below.
        publicPost(owner, "5000", "3", "301");
        publicPost(owner, "5000", "3", "302");
        publicPost(owner, "9000", "3", "301");
        Sub_Activity_Rental_Lib hub = Robolectric.buildActivity(Sub_Activity_Rental_Lib.class, new Intent()
                .putExtra("TITLE", "வாடகை").putExtra("TYPE", "rent").putExtra("TYPE_ID", "1")).setup().get();
        // The hub's button starts the list, and that intent is used to build the list screen.
        hub.findViewById(R.id.rental_go_home).performClick();
        Common_List_Activity_Rental_Lib list = Robolectric.buildActivity(Common_List_Activity_Rental_Lib.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        // The hub's type id reaches the request as type.
        assertEquals("1", loaded(list, 1).get("type"));
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.common_rental_list)).getAdapter().getItemCount());
        // The filter's districts come from a get_property request; wait until it was made and the
        // spinner holds more than its first item.
        Until.done(() -> StandInServer.received("get_property").size() == 1
                && ((Spinner) list.findViewById(R.id.district_spinner)).getCount() > 1);

        list.findViewById(R.id.filter_img).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        Spinner district = filter.findViewById(R.id.district_spinner);
        // Picks the district by its Tamil name; choosing it sends a request at once, and so does
        // the city choice after it.
        for (int i = 1; i < district.getCount(); i++) if (district.getItemAtPosition(i).equals("சென்னை")) district.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        loaded(list, 2);
        ((Spinner) filter.findViewById(R.id.city_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        loaded(list, 3);
        ((CheckBox) ((android.view.ViewGroup) filter.findViewById(R.id.whos_parent)).getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) filter.findViewById(R.id.from_edt_txt)).setText("1000");
        ((EditText) filter.findViewById(R.id.to_edt_txt)).setText("6000");
        filter.findViewById(R.id.apply_crd).performClick();

        Map<String, String> asked = loaded(list, 4);
        assertEquals("3", asked.get("district"));
        assertEquals("301", asked.get("taluk"));
        assertEquals("1", asked.get("available_for"));
        assertEquals("1000", asked.get("rentFrom"));
        assertEquals("6000", asked.get("rentTo"));
        // filter_count 4 counts the district, taluk, availability and price choices.
        assertEquals("4", text(list.getWindow().getDecorView(), R.id.filter_count));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.common_rental_list)).getAdapter().getItemCount());
    }
}
