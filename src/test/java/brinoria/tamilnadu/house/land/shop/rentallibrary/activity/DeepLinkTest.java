/*
 * Checks Deep_Link_Activity_Rental_Lib, the screen a shared post link opens. The first test shares
 * a post from the list to one registered text app and takes the deeplinking URL from the sent
 * text. It then opens that link and checks that the details page, the EditSingleRentView request
 * and the image viewer all use the post's id. The second test shows that deeplinking.php and
 * deeplinking_sale.php links both load single_view_v2.php with the id from the query. Any other
 * server link restarts Main_Rental in a cleared task and finishes.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brinoria.tamilnadu.house.land.shop.rent.Main_Rental;
import brinoria.tamilnadu.house.land.shop.rentallibrary.R;
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib;
import brinoria.tamilnadu.house.land.shop.support.StandInServer;
import brinoria.tamilnadu.house.land.shop.support.Until;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Prefix shared by the link pages, the single view page and uploads.
     */
    private static final String LINKS = Helper_Rental_Lib.getSERVER() + "/rental/api/";

    /**
     * An ACTION_VIEW intent with the link as data, the way a tap on the link in another app
     * delivers it.
     */
    private static Deep_Link_Activity_Rental_Lib open(String link) {
        return Robolectric.buildActivity(Deep_Link_Activity_Rental_Lib.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    private static String page(Deep_Link_Activity_Rental_Lib screen) {
        return shadowOf((WebView) screen.findViewById(R.id.content_view)).getLastLoadedUrl();
    }

    @Test
    public void aPostSharedFromTheListGoesToThePickedAppAndItsLinkOpensThePost() throws Exception {
        // Exactly one activity takes ACTION_SEND of text/plain, so the share sheet should list
        // just it.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Send");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(chat);
        IntentFilter text = new IntentFilter(Intent.ACTION_SEND);
        text.addDataType("text/plain");
        apps.addIntentFilterForActivity(chat, text);
        String owner = StandInServer.addUser("9876543210", "குமார்", "", "சென்னை");
        String id = StandInServer.addPost("rent", owner, Map.of("property[type]", "1", "property[district]", "3",
                "property[taluk]", "301", "property[rent]", "9000"), List.of(new byte[]{1, 2, 3}));
        StandInServer.pay(id);
        Common_List_Activity_Rental_Lib list = ListingTest.open();
        ListingTest.loaded(list, 1);

        RecyclerView rows = list.findViewById(R.id.common_rental_list);
        // share_crd is the share button inside the row itself, not the row's click.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share_crd).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        RecyclerView targets = share.findViewById(R.id.share_recycler);
        // Idling runs pending main-thread work before the targets are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, targets.getAdapter().getItemCount());
        targets.getChildAt(0).performClick();
        // Choosing the target and then pressing send starts an intent aimed at that component.
        share.findViewById(R.id.share_send).performClick();
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(chat, sent.getComponent());
        // The link is found by pattern: an http URL containing deeplinking, up to the next
        // whitespace.
        Matcher link = Pattern.compile("http\\S+deeplinking\\S+").matcher(sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(link.find());

        Deep_Link_Activity_Rental_Lib screen = open(link.group());
        assertEquals(LINKS + "single_view_v2.php?id=" + id, page(screen));
        // await gives the form of the EditSingleRentView request once it arrives; its id must be
        // the shared post's.
        assertEquals(id, StandInServer.await("EditSingleRentView").get("id"));
        // Polls until the loading dialog closes, then taps the image.
        Until.done(() -> !screen.dialog.isShowing());
        screen.findViewById(R.id.rent_img).performClick();
        assertEquals(LINKS + "uploads/photo1.jpg", shadowOf(screen).getNextStartedActivity().getStringExtra("IMAGE_URL"));
    }

    @Test
    public void linksParseTheirIdAndOthersOpenTheLauncher() {
        // No post has id 7: the page still loads, but share opens no dialog, so the latest dialog
        // stays the loading one.
        Deep_Link_Activity_Rental_Lib gone = open(LINKS + "deeplinking.php?id=7");
        assertEquals(LINKS + "single_view_v2.php?id=7", page(gone));
        Dialog loading = ShadowDialog.getLatestDialog();
        gone.findViewById(R.id.share_fab).performClick(); // no such post: there is nothing to share
        assertEquals(loading, ShadowDialog.getLatestDialog());
        // The sale form of the link maps to the same single view page.
        assertEquals(LINKS + "single_view_v2.php?id=25", page(open(LINKS + "deeplinking_sale.php?id=25")));

        // A server link that is not a deeplinking page falls back to the launcher with
        // FLAG_ACTIVITY_CLEAR_TASK and finishes.
        Deep_Link_Activity_Rental_Lib other = open(Helper_Rental_Lib.getSERVER() + "/apps/");
        Intent launcher = shadowOf(other).getNextStartedActivity();
        assertEquals(Main_Rental.class.getName(), launcher.getComponent().getClassName());
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(other.isFinishing());
    }
}
