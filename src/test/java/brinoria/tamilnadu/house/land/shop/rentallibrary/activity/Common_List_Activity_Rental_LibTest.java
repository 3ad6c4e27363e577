package brinoria.tamilnadu.house.land.shop.rentallibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import brinoria.tamilnadu.house.land.shop.rentallibrary.R;
import brinoria.tamilnadu.house.land.shop.support.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Common_List_Activity_Rental_LibTest {

    private static String publicPost(String user, String rent, String bedroom, String facing) {
        String id = StandInServer.addPost("rent", user, Map.of("property[type]", "1", "property[district]", "3",
                "property[taluk]", "301", "property[rent]", rent, "property[bedroom]", bedroom, "property[facing]", facing));
        StandInServer.markPaid(id);
        return id;
    }

    /** Waits for the n-th GetListView and lets its reply reach the screen. */
    private static Map<String, String> listed(int n) throws InterruptedException {
        for (int i = 0; i < 200 && StandInServer.received("GetListView").size() < n; i++) Thread.sleep(50);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return StandInServer.await("GetListView");
    }

    @Test
    public void hubCategoryListsPublicPostsAndTheFilterNarrowsThem() throws InterruptedException {
        String user = StandInServer.addUser("9876543210", "முருகன்", "m@example.com", "சென்னை");
        publicPost(user, "5000", "2", "2");
        publicPost(user, "7000", "3", "1");

        Intent hubIntent = new Intent().putExtra("TITLE", "வாடகை").putExtra("TYPE", "rent").putExtra("TYPE_ID", "1");
        Sub_Activity_Rental_Lib hub = Robolectric.buildActivity(Sub_Activity_Rental_Lib.class, hubIntent).setup().get();
        hub.findViewById(R.id.rental_go_home).performClick();
        Common_List_Activity_Rental_Lib list = Robolectric.buildActivity(Common_List_Activity_Rental_Lib.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        Map<String, String> asked = listed(1);
        assertEquals("1", asked.get("type"));
        assertEquals("0", asked.get("last_id"));
        RecyclerView rows = list.findViewById(R.id.common_rental_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("வீடு / அடுக்குமாடி குடியிருப்பு",
                ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());

        list.findViewById(R.id.filter_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((CheckBox) filter.findViewById(R.id.east_checkbox)).setChecked(true);
        filter.findViewById(R.id.room_two_crd).performClick();
        filter.findViewById(R.id.apply_crd).performClick();
        asked = listed(2);
        assertEquals("2", asked.get("facing"));
        assertEquals("2", asked.get("bedroom"));
        assertEquals("2", ((TextView) list.findViewById(R.id.filter_count)).getText().toString());
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
