package brinoria.tamilnadu.house.land.shop.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.Sub_Activity_Rental_Lib;

@RunWith(RobolectricTestRunner.class)
public class MainRentalTest {

    @Test
    public void startShowsVersionAndTheNoticeOnlyOnce() {
        Main_Rental activity = Robolectric.setupActivity(Main_Rental.class);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.v_name)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.v_code)).getText().toString());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(((TextView) notice.findViewById(R.id.textt)).getText().toString().startsWith("அன்பான"));
        assertEquals(View.GONE, notice.findViewById(R.id.cancel_card).getVisibility());

        ShadowDialog.reset();
        Robolectric.setupActivity(Main_Rental.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rentAndSaleOpenTheHubWithTheirTitle() {
        Main_Rental activity = Robolectric.setupActivity(Main_Rental.class);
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
        assertEquals(View.GONE, hub.findViewById(
                brinoria.tamilnadu.house.land.shop.rentallibrary.R.id.rental_go_guest).getVisibility());
    }
}
