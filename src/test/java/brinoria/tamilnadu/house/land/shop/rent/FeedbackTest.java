/*
 * Drives the feedback dialog opened from Main_Rental's feedback button. An empty message is
 * refused with a toast and the dialog stays open. A message with an email is then posted to
 * StandInServer, and the test reads back the posted fields.
 */
package brinoria.tamilnadu.house.land.shop.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Map;

import brinoria.tamilnadu.house.land.shop.support.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void emptyFeedbackIsRefusedOtherwiseItReachesTheServer() throws Exception {
        Main_Rental activity = Robolectric.setupActivity(Main_Rental.class);
        activity.findViewById(R.id.feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSend).performClick();
        // The refusal happens before anything is sent, so the same dialog must still be showing.
        assertEquals("கருத்துகளை பதிவிடவும்", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.editText1)).setText("நல்ல செயலி");
        ((EditText) dialog.findViewById(R.id.mail_txt)).setText("user@mail.in");
        dialog.findViewById(R.id.btnSend).performClick();

        // The posted fields are compared. The feedback text is expected URL-encoded in UTF-8,
        // while the email is expected exactly as typed.
        Map<String, String> got = StandInServer.await("/apps/appfeedback.php");
        assertEquals("Brinoria_Rentals", got.get("type"));
        assertEquals(URLEncoder.encode("நல்ல செயலி", "UTF-8"), got.get("feedback"));
        assertEquals("user@mail.in", got.get("email"));
    }
}
