/*
 * Follows a rental row from the list to its details screen and checks what that screen loads and
 * does. Its WebView gets single_view_v2.php with the post's id, and tapping the image opens the
 * viewer with the upload's URL. Blocking the owner finishes the screen. Back on the list, a pause
 * and resume reloads it with the blocked owner's id sent as block_user, which leaves only the
 * other owner's post.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import brinoria.tamilnadu.house.land.shop.rentallibrary.R;
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib;
import brinoria.tamilnadu.house.land.shop.support.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommonViewTest {

    @Test
    public void aRowOpensItsDetailsAndBlockingTheOwnerHidesTheirPosts() throws InterruptedException {
        String kept = StandInServer.addUser("9876543210", "குமார்", "", "சென்னை");
        String blocked = StandInServer.addUser("9123456780", "ராஜா", "", "மதுரை");
        // Both posts share district and taluk; at 7000 the blocked owner's post lists above the
        // 5000 one, so row 0 is that post.
        ListingTest.publicPost(kept, "5000", "3", "301");
        String id = StandInServer.addPost("rent", blocked, Map.of("property[type]", "1", "property[district]", "3",
                "property[taluk]", "301", "property[rent]", "7000"), List.of(new byte[]{1, 2, 3}));
        StandInServer.pay(id);
        ActivityController<Common_List_Activity_Rental_Lib> screen = Robolectric.buildActivity(
                Common_List_Activity_Rental_Lib.class, new Intent().putExtra("TITLE", "வீடு")
                        .putExtra("TYPE", "rent").putExtra("TYPE_ID", "1")).setup();
        Common_List_Activity_Rental_Lib list = screen.get();
        // Waits for the first GetListView answer to be shown before rows are touched.
        ListingTest.loaded(list, 1);
        RecyclerView rows = list.findViewById(R.id.common_rental_list);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        Common_View_Activity_Rentals_Lib details = Robolectric.buildActivity(Common_View_Activity_Rentals_Lib.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(Helper_Rental_Lib.getSERVER() + "/rental/api/single_view_v2.php?id=" + id,
                shadowOf((WebView) details.findViewById(R.id.content_view)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, details.findViewById(R.id.share_fab).getVisibility());
        details.findViewById(R.id.rent_img).performClick();
        // The single upload is expected under the name photo1.jpg, so the viewer gets that URL.
        assertEquals(Helper_Rental_Lib.getSERVER() + "/rental/api/uploads/photo1.jpg",
                shadowOf(details).getNextStartedActivity().getStringExtra("IMAGE_URL"));

        details.findViewById(R.id.block_txt).performClick();
        assertTrue(details.isFinishing());
        // The pause and resume is what triggers the reload; loaded(list, 2) waits for that second
        // request.
        screen.pause().resume();
        assertEquals(blocked, ListingTest.loaded(list, 2).get("block_user"));
        assertEquals(1, rows.getAdapter().getItemCount());
        // The remaining row is the kept owner's post at 5000.
        assertEquals("₹5000/-", ListingTest.row(rows, 0));
    }
}
