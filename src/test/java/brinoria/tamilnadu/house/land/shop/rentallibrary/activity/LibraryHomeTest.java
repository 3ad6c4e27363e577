/*
 * Checks MainActivity_Rental_Lib, the library's home screen. Started with RENTAL_* extras, it
 * copies the host app's user into the RENTALS_LIB preferences and marks OTP and registration as
 * SUCCESS; without them it stores no user. A notice dialog shows until its OK button sets
 * RENTALS_LIB_FIRST_SHOW. The category buttons open Sub_Activity_Rental_Lib with a title, type and
 * type id.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import brinoria.tamilnadu.house.land.shop.rentallibrary.R;

@RunWith(RobolectricTestRunner.class)
public class LibraryHomeTest {

    /**
     * The library's own preference file, read directly so the test sees exactly what the activity
     * wrote.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("RENTALS_LIB", Context.MODE_PRIVATE);

    MainActivity_Rental_Lib home(Intent intent) {
        return Robolectric.buildActivity(MainActivity_Rental_Lib.class, intent).setup().get();
    }

    @Test
    public void hostUserIsTakenOverAndTheHubOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity_Rental_Lib.class)
                .putExtra("RENTAL_USER_ID", "7").putExtra("RENTAL_NAME", "முருகன்").putExtra("RENTAL_MOBILE", "9876543210")
                .putExtra("RENTAL_EMAIL", "m@mail.in").putExtra("RENTAL_ADDRESS", "மதுரை");
        MainActivity_Rental_Lib activity = home(intent);
        assertEquals("7", prefs.getString("RENTAL_USER_ID", null));
        assertEquals("SUCCESS", prefs.getString("RENTAL_OTP_STATUS", null));
        assertEquals("SUCCESS", prefs.getString("RENTAL_REGISTRATION", null));
        assertEquals("முருகன்", prefs.getString("RENTAL_NAME", null));
        assertEquals("9876543210", prefs.getString("RENTAL_MOBILE", null));
        assertEquals("m@mail.in", prefs.getString("RENTAL_EMAIL", null));
        assertEquals("மதுரை", prefs.getString("RENTAL_ADDRESS", null));

        // The notice is the latest dialog; OK closes it and records that it has been shown.
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.ok_crd).performClick();
        assertFalse(notice.isShowing());
        assertTrue(prefs.getBoolean("RENTALS_LIB_FIRST_SHOW", false));

        // The sale button opens the hub with TYPE sale and TYPE_ID 2.
        activity.findViewById(R.id.sale_home).performClick();
        Intent hub = shadowOf(activity).getNextStartedActivity();
        assertEquals(Sub_Activity_Rental_Lib.class.getName(), hub.getComponent().getClassName());
        assertEquals("விற்பனை", hub.getStringExtra("TITLE"));
        assertEquals("sale", hub.getStringExtra("TYPE"));
        assertEquals("2", hub.getStringExtra("TYPE_ID"));
    }

    @Test
    public void withoutExtrasNoUserIsStoredAndTheNoticeShowsOnce() {
        MainActivity_Rental_Lib activity = home(new Intent(RuntimeEnvironment.getApplication(), MainActivity_Rental_Lib.class));
        assertNull(prefs.getString("RENTAL_USER_ID", null));
        assertNull(prefs.getString("RENTAL_OTP_STATUS", null));
        assertNull(prefs.getString("RENTAL_REGISTRATION", null));
        // The rent button works without a stored user and sends TYPE rent.
        activity.findViewById(R.id.rent_home).performClick();
        assertEquals("rent", shadowOf(activity).getNextStartedActivity().getStringExtra("TYPE"));

        ShadowDialog.getLatestDialog().findViewById(R.id.ok_crd).performClick();
        // reset clears the earlier dialog, so null from getLatestDialog means the second start
        // showed none.
        ShadowDialog.reset();
        home(new Intent(RuntimeEnvironment.getApplication(), MainActivity_Rental_Lib.class));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
