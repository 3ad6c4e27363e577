/*
 * Drives the rental login screen under Robolectric through its three ViewPager pages: mobile
 * number (0), OTP (1) and profile (2). Each test starts the activity with TYPE "rent" and reaches
 * each page's views through the fragment tag the pager adapter gives that page. It then types into
 * fields and clicks controls; requests go to StandInServer, which also holds the OTP it generates.
 * Results are checked on the pager's current item, field errors, toasts, the user StandInServer
 * stored and the RENTALS_LIB shared preferences. Fixed sleeps come before each check that a
 * request was never sent, so a request sent late on a background thread would still show up.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import brinoria.tamilnadu.house.land.shop.rentallibrary.R;
import brinoria.tamilnadu.house.land.shop.support.StandInServer;
import brinoria.tamilnadu.house.land.shop.support.Until;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Reassigned after a recreate, because the controller then holds a new activity instance and
     * the old one is destroyed.
     */
    Login_Activity_Rental_lib login;
    ActivityController<Login_Activity_Rental_lib> controller;

    /** Login as My posts starts it (extra TYPE). */
    void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login_Activity_Rental_lib.class).putExtra("TYPE", "rent");
        controller = Robolectric.buildActivity(Login_Activity_Rental_lib.class, intent).setup();
        login = controller.get();
    }

    View page(int index) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>", so index 0 to
        // 2 finds the number, OTP and profile page; a page not yet created gives a null fragment
        // here.
        Fragment fragment = login.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
        return fragment.getView();
    }

    void type(int page, int id, String text) {
        ((EditText) page(page).findViewById(id)).setText(text);
    }

    void click(int page, int id) {
        page(page).findViewById(id).performClick();
    }

    /** Ticks the terms inside the dialog that the page's checkbox opens. */
    void acceptTerms() {
        // The page's checkbox alone does not accept the terms; it opens a dialog whose own
        // checkbox and OK card do. Idling the main looper runs whatever those clicks posted before
        // the next step.
        click(0, R.id.privacy_checkbox);
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.privacy_checkbox_2).performClick();
        terms.findViewById(R.id.ok_crd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void typeOtp(String otp) {
        int[] boxes = {R.id.otp_one, R.id.otp_two, R.id.otp_three, R.id.otp_four, R.id.otp_five, R.id.otp_six};
        // One character per box; a shorter OTP leaves the trailing boxes empty, e.g. "12345" fills
        // five boxes and sets the sixth to "", and characters past the sixth are ignored.
        for (int i = 0; i < boxes.length; i++) type(1, boxes[i], i < otp.length() ? otp.substring(i, i + 1) : "");
    }

    static String pref(String key) {
        // Returns null for a key that was never written, which lets tests assert that a step did
        // not mark the OTP as verified.
        return RuntimeEnvironment.getApplication().getSharedPreferences("RENTALS_LIB", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void newNumberGetsOtpThenRegisters() throws Exception {
        start();
        type(0, R.id.mobile_edt_txt, "9876543210");
        acceptTerms();
        click(0, R.id.enter_crd);
        // The switch to page 1 only happens once the login reply arrives, so it is waited for
        // rather than asserted at once.
        Until.done(() -> login.view_pager.getCurrentItem() == 1);
        // Only one number is used in this test, so the first stored user holds the OTP
        // StandInServer generated for it.
        String otp = StandInServer.users().get(0).get("otp");
        assertEquals("9876543210", ((TextView) page(1).findViewById(R.id.mobile_txt)).getText().toString());

        typeOtp(otp);
        click(1, R.id.submit_crd);
        // Checked without waiting: a correct OTP moves to the profile page straight away, carrying
        // the number into its field and storing the verified status.
        assertEquals(2, login.view_pager.getCurrentItem());
        assertEquals("9876543210", ((TextView) page(2).findViewById(R.id.number_edt_txt)).getText().toString());
        assertEquals("SUCCESS", pref("RENTAL_OTP_STATUS"));

        type(2, R.id.name_edt_txt, "முருகன்");
        type(2, R.id.address_edt_txt, "12, கோவில் தெரு, மதுரை");
        click(2, R.id.enter_crd);
        // The activity finishes only after the registration reply, so the stored user and
        // preferences are read after that.
        Until.done(login::isFinishing);
        Map<String, String> user = StandInServer.users().get(0);
        assertEquals("முருகன்", user.get("name"));
        assertEquals("12, கோவில் தெரு, மதுரை", user.get("address"));
        assertEquals("Brinoria_Rentals", user.get("from_app"));
        assertEquals(user.get("id"), pref("RENTAL_USER_ID"));
        assertEquals("SUCCESS", pref("RENTAL_REGISTRATION"));
        assertEquals("SUCCESS", pref("RENTAL_OTP_STATUS"));
        assertEquals("முருகன்", pref("RENTAL_NAME"));
    }

    /** The system re-creates the screen and its pages, e.g. on rotation; the pages still reach it. */
    @Test
    public void aRecreatedLoginStillSendsTheNumber() throws Exception {
        start();
        // Recreating before any input checks that the recreated pages still send the number and
        // switch pages through the new activity.
        login = controller.recreate().get();
        type(0, R.id.mobile_edt_txt, "9876543210");
        acceptTerms();
        click(0, R.id.enter_crd);
        Until.done(() -> login.view_pager.getCurrentItem() == 1);
        assertEquals("9876543210", ((TextView) page(1).findViewById(R.id.mobile_txt)).getText().toString());
    }

    @Test
    public void numberNeedsTenDigitsAndTheTerms() throws Exception {
        start();
        EditText mobile = page(0).findViewById(R.id.mobile_edt_txt);
        click(0, R.id.enter_crd);
        // An empty field and a 9-digit number give different errors; only exactly ten digits pass
        // this check.
        assertEquals("Enter your mobile number.", mobile.getError().toString());
        type(0, R.id.mobile_edt_txt, "987654321");
        click(0, R.id.enter_crd);
        assertEquals("Enter valid mobile number.", mobile.getError().toString());

        type(0, R.id.mobile_edt_txt, "9876543210");
        click(0, R.id.enter_crd);
        assertEquals("Accept  Our Terms & Conditions", ShadowToast.getTextOfLatestToast());
        // Ticking the page's box and closing with OK, without the dialog's own box, leaves the
        // terms unaccepted.
        click(0, R.id.privacy_checkbox); // ticking the page's box alone, then closing the terms
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_crd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(0, R.id.enter_crd);
        // A login request would be sent on a background thread, so the pause lets it arrive before
        // asserting that none did and that the pager stayed on page 0.
        Thread.sleep(300);
        assertTrue(StandInServer.received("login").isEmpty());
        assertEquals(0, login.view_pager.getCurrentItem());
    }

    @Test
    public void otpMustBeCompleteAndRight() throws Exception {
        start();
        type(0, R.id.mobile_edt_txt, "9876543210");
        acceptTerms();
        click(0, R.id.enter_crd);
        Until.done(() -> login.view_pager.getCurrentItem() == 1);
        String otp = StandInServer.users().get(0).get("otp");

        // Five of the six digits leave one box empty, which gives the incomplete-OTP toast.
        typeOtp(otp.substring(0, 5));
        click(1, R.id.submit_crd);
        assertEquals("Enter the OTP", ShadowToast.getTextOfLatestToast());
        // Changes only the last digit to a value sure to differ: "123459" becomes "123450" and
        // "123454" becomes "123459".
        typeOtp(otp.substring(0, 5) + (otp.charAt(5) == '9' ? '0' : '9'));
        click(1, R.id.submit_crd);
        assertEquals("Enter the correct OTP", ShadowToast.getTextOfLatestToast());
        assertEquals(1, login.view_pager.getCurrentItem());
        // A wrong OTP must neither advance the pager nor store a verified status.
        assertNull(pref("RENTAL_OTP_STATUS"));

        // The number edit layout on the OTP page returns to page 0 to change the number.
        click(1, R.id.num_edit_lay);
        assertEquals(0, login.view_pager.getCurrentItem());
    }

    @Test
    public void profileNeedsNameAndAddress() throws Exception {
        // With a verified status and mobile already stored, start() opens directly on the profile
        // page.
        RuntimeEnvironment.getApplication().getSharedPreferences("RENTALS_LIB", Context.MODE_PRIVATE).edit()
                .putString("RENTAL_OTP_STATUS", "SUCCESS").putString("RENTAL_MOBILE", "9876543210").commit();
        start(); // a verified number opens on the profile page
        assertEquals(2, login.view_pager.getCurrentItem());
        EditText name = page(2).findViewById(R.id.name_edt_txt);
        EditText address = page(2).findViewById(R.id.address_edt_txt);
        click(2, R.id.enter_crd);
        assertEquals("பெயரை உள்ளீடு செய்யவும்.", name.getError().toString());
        type(2, R.id.name_edt_txt, "முருகன்");
        // An address of spaces only is treated as empty, so it gets the address error even though
        // the name is now set.
        type(2, R.id.address_edt_txt, "  ");
        click(2, R.id.enter_crd);
        assertEquals("முகவரியை உள்ளீடு செய்யவும்.", address.getError().toString());
        Thread.sleep(300);
        // No register request may go out while a field is invalid.
        assertTrue(StandInServer.received("register").isEmpty());
    }
}
