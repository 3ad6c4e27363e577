/*
 * Drives the property-posting screen end to end under Robolectric. Each test registers a user in
 * StandInServer and in the login preferences, then opens My_Post_Activity_Rental_Lib with the same
 * extras My_Post_List sends. It fills the pager's steps through the public static helpers and
 * checks what StandInServer received and stored. The fragment tests import these helpers
 * statically, so their waits, the cropper's file written by hand and the notice reading apply
 * there too. Steps are read as fragments by index, and a photo is supplied by writing its slot
 * file and cycling the activity through pause and resume.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brinoria.tamilnadu.house.land.shop.rentallibrary.R;
import brinoria.tamilnadu.house.land.shop.support.StandInServer;
import brinoria.tamilnadu.house.land.shop.support.Until;

@RunWith(RobolectricTestRunner.class)
public class PostingTest {

    /**
     * Set anew by registeredUser before every test; assertions compare a stored post's user_id
     * with it.
     */
    static String userId;

    /** A registered user, with the prefs Login stores. */
    @Before
    public void registeredUser() {
        // The same mobile number goes into the prefs below; the plot test expects it back as
        // contact_number without typing one.
        userId = StandInServer.addUser("9876543210", "குமார்", "kumar@example.com", "12, பெரிய தெரு");
        // commit() writes synchronously, so the screen built later in the test can already read
        // these keys; both status keys hold SUCCESS, as after a finished login.
        RuntimeEnvironment.getApplication().getSharedPreferences("RENTALS_LIB", Context.MODE_PRIVATE).edit()
                .putString("RENTAL_USER_ID", userId).putString("RENTAL_NAME", "குமார்")
                .putString("RENTAL_MOBILE", "9876543210").putString("RENTAL_ADDRESS", "12, பெரிய தெரு")
                .putString("RENTAL_OTP_STATUS", "SUCCESS").putString("RENTAL_REGISTRATION", "SUCCESS").commit();
    }

    /** My_Post_Activity as My_Post_List starts it: ID "0" for a new post, else the post's id. */
    public static ActivityController<My_Post_Activity_Rental_Lib> open(String type, String typeId, String id, String postedBy) {
        // TYPE is rent or sale, and TYPE_ID picks the property kind (1 gives three steps, 3 a
        // single step in these tests); ID "0" means a new post.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), My_Post_Activity_Rental_Lib.class)
                .putExtra("TYPE", type).putExtra("TYPE_ID", typeId).putExtra("TITLE", "வீடு / அடுக்குமாடி")
                .putExtra("ID", id).putExtra("POSTED_BY", postedBy);
        // setup() runs create, start and resume and makes the activity visible, so the pager's
        // fragments have views before step() reads them.
        return Robolectric.buildActivity(My_Post_Activity_Rental_Lib.class, intent).setup();
    }

    public static View step(ActivityController<My_Post_Activity_Rental_Lib> host, int page) {
        // The index in the fragment manager's list is used as the page number: 0 is step 1, 1 is
        // step 2 and 2 is step 3 in every test here.
        return host.get().getSupportFragmentManager().getFragments().get(page).getView();
    }

    public static ViewPager pager(ActivityController<My_Post_Activity_Rental_Lib> host) {
        return host.get().findViewById(R.id.view_pager);
    }

    public static void type(View step, int id, String text) {
        ((EditText) step.findViewById(id)).setText(text);
    }

    public static void pick(View step, int id, int position) throws InterruptedException {
        Spinner spinner = step.findViewById(id);
        // Spinner data arrives later, so this waits until the adapter holds at least position + 1
        // entries before selecting; for position 4 that is five entries.
        Until.done(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        // The selection listener is posted to the main looper, and idling runs it before the
        // caller continues; location() relies on this when it picks the city right after the
        // district.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Step 1's location: the first district and its first city. */
    public static void location(View step1) throws InterruptedException {
        // Position 0 counts as nothing chosen, and step one refuses it with the district message;
        // position 1 of the first district's cities reaches the server as taluk "101".
        pick(step1, R.id.district_spinner, 1);
        pick(step1, R.id.taluk_spinner, 1);
        // place_spinner is filled as an EditText, since type() casts it to one.
        type(step1, R.id.place_spinner, "அண்ணா நகர்");
        type(step1, R.id.address_edit, "5, கோவில் தெரு");
        type(step1, R.id.pincode_edit, "600040");
    }

    public static byte[] jpeg(int color) {
        // The size is fixed at 400x300 and only the ARGB colour varies, so the edit test can tell
        // its red and blue photos apart by their bytes.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static File slot(int n) {
        // The file the screen reads a slot's photo from; slot(2) is files/Brinoria/Rental
        // Library/user_image_2.jpg, and that file name is what the upload lists in :files.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "Brinoria/Rental Library/user_image_" + n + ".jpg");
    }

    /** Taps slot n; the cropper's file lands as CropImageActivity writes it; back on the screen it shows. */
    public static void photo(ActivityController<My_Post_Activity_Rental_Lib> host, View step, int n) throws Exception {
        // Both arrays are indexed with n - 1, so n runs from 1 to 3; any other n throws
        // ArrayIndexOutOfBoundsException.
        int[] slots = {R.id.img1, R.id.img2, R.id.img3};
        int[] removes = {R.id.img1_r, R.id.img2_r, R.id.img3_r};
        step.findViewById(slots[n - 1]).performClick();
        // Tapping a slot must start another activity, the cropper as PostPhotoTest shows; here
        // only its start is checked and it is never run.
        assertNotNull(shadowOf(host.get()).getNextStartedActivity());
        // mkdirs creates the folder for the first photo of a test; without it the FileOutputStream
        // below fails.
        slot(n).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(slot(n))) {
            out.write(jpeg(0xFF3366CC));
        }
        // Pausing and resuming brings the screen back as it returns from the cropper, and that is
        // when the slot picks up its file.
        host.pause().resume();
        // The slot's remove button turning visible shows that the photo was loaded.
        Until.done(() -> step.findViewById(removes[n - 1]).getVisibility() == View.VISIBLE);
    }

    public static void tick(View step, int id) {
        step.findViewById(id).performClick();
    }

    /** The first option checkbox the server's get_property put into a flex layout. */
    public static void firstOption(View step, int layout) throws InterruptedException {
        ViewGroup flex = step.findViewById(layout);
        // The server's options fill the layout later, so the first child is awaited before its
        // checkbox is clicked.
        Until.done(() -> flex.getChildCount() > 0);
        flex.getChildAt(0).findViewById(R.id.checkbox).performClick();
    }

    /** The text of the notice after a post is sent (Exit_Dialog(2): only an OK "சரி"). */
    static String notice() throws InterruptedException {
        // Requires content_view in the dialog, so an earlier dialog without that view is not taken
        // for the notice.
        Until.done(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_view) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("சரி", ((TextView) dialog.findViewById(R.id.btnSet)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_crd).getVisibility());
        WebView content = dialog.findViewById(R.id.content_view);
        // The message is HTML passed to loadDataWithBaseURL, so the raw data string is returned
        // and callers test it with contains().
        return shadowOf(content).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void houseThroughThreeStepsWithTwoPhotosIsPosted() throws Exception {
        ActivityController<My_Post_Activity_Rental_Lib> host = open("rent", "1", "0", "");
        View step1 = step(host, 0);
        location(step1);
        // On step 1, enter_txt runs the checks and, when they pass, moves the pager to page 1.
        tick(step1, R.id.enter_txt);
        assertEquals(1, pager(host).getCurrentItem());

        View step2 = step(host, 1);
        firstOption(step2, R.id.avail_check_lay);
        // Spinner positions map to the values sent: position 4 gives maximum_members "4" and
        // position 2 gives bedroom "2".
        pick(step2, R.id.person_count_spinner, 4);
        pick(step2, R.id.bedroom_spinner, 2);
        pick(step2, R.id.bathroom_spinner, 1);
        // chk_e and chk_kankirit are expected on the server as facing "2" and roof_type "3".
        tick(step2, R.id.chk_e);
        tick(step2, R.id.chk_kankirit);
        tick(step2, R.id.next_txt);
        assertEquals(2, pager(host).getCurrentItem());

        View step3 = step(host, 2);
        type(step3, R.id.rent_edit, "8000");
        type(step3, R.id.deposit_edit, "50000");
        photo(host, step3, 1);
        photo(host, step3, 2);
        // On the last step next_txt sends the post instead of paging.
        tick(step3, R.id.next_txt);

        // await returns the rent_post request, in which :files lists the uploaded names in slot
        // order.
        Map<String, String> sent = StandInServer.await("rent_post");
        assertEquals("user_image_1.jpg,user_image_2.jpg", sent.get(":files"));
        assertTrue(notice().contains("தங்கள் பதிவுக்கு நன்றி"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_crd).performClick();
        assertTrue(host.get().isFinishing());

        // Exactly one stored post, so one submit is stored once.
        List<Map<String, String>> posts = StandInServer.posts();
        assertEquals(1, posts.size());
        Map<String, String> post = posts.get(0);
        assertEquals(userId, post.get("user_id"));
        assertEquals("rent", post.get("rent_sale"));
        assertEquals("1", post.get("type_id"));
        assertEquals("8000", post.get("rent"));
        assertEquals("50000", post.get("deposit"));
        assertEquals("600040", post.get("pincode"));
        assertEquals("101", post.get("taluk"));
        assertEquals("4", post.get("maximum_members"));
        assertEquals("2", post.get("bedroom"));
        assertEquals("2", post.get("facing"));
        assertEquals("3", post.get("roof_type"));
        assertEquals("1", post.get("available_for"));
        String[] photos = post.get("photos").split(",");
        assertEquals(2, photos.length);
        assertNotNull(StandInServer.photo(photos[1]));
        // The screen must leave LIST_REFRESH true in the same prefs; with the false default, a key
        // that was never written fails the test.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("RENTALS_LIB", Context.MODE_PRIVATE)
                .getBoolean("LIST_REFRESH", false));
    }

    @Test
    public void plotIsPostedFromStepOneAlone() throws Exception {
        ActivityController<My_Post_Activity_Rental_Lib> host = open("sale", "3", "0", "");
        // A plot (TYPE_ID 3) has one page and hides one_crd, and its step 1 button submits the
        // post directly.
        assertEquals(1, pager(host).getAdapter().getCount());
        assertEquals(View.GONE, host.get().findViewById(R.id.one_crd).getVisibility());
        View step1 = step(host, 0);
        assertEquals("சமர்ப்பிக்க", ((TextView) step1.findViewById(R.id.enter_txt)).getText().toString());
        tick(step1, R.id.owner);
        location(step1);
        type(step1, R.id.total_area_edit, "2400");
        type(step1, R.id.rent_edit, "1500000");
        type(step1, R.id.deposit_edit, "100000");
        // The only photo is taken on step 1, as there is no step 3.
        photo(host, step1, 1);
        tick(step1, R.id.enter_txt);

        assertEquals("user_image_1.jpg", StandInServer.await("rent_post").get(":files"));
        assertTrue(notice().contains("விற்பனை"));
        Map<String, String> post = StandInServer.posts().get(0);
        assertEquals("sale", post.get("rent_sale"));
        assertEquals("3", post.get("type_id"));
        assertEquals("Owner", post.get("posted_by"));
        assertEquals("2400", post.get("tarea"));
        assertEquals("1500000", post.get("rent"));
        // contact_number was never typed, yet it equals the mobile that registeredUser stored.
        assertEquals("9876543210", post.get("contact_number"));
        assertEquals(1, post.get("photos").split(",").length);
    }

    @Test
    public void removingAPhotoAsksFirstAndDeletesItsFile() throws Exception {
        ActivityController<My_Post_Activity_Rental_Lib> host = open("rent", "1", "0", "");
        // setCurrentItem jumps straight to page 3 without running the step checks.
        pager(host).setCurrentItem(2);
        View step3 = step(host, 2);
        photo(host, step3, 1);

        // On the first tap, btnok leaves the file in place and the remove button visible.
        tick(step3, R.id.img1_r);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("இந்த புகைப்படத்தை நீக்க வேண்டுமா?", ((TextView) ask.findViewById(R.id.editText1)).getText().toString());
        ask.findViewById(R.id.btnok).performClick();
        assertTrue(slot(1).exists());
        assertEquals(View.VISIBLE, step3.findViewById(R.id.img1_r).getVisibility());

        // On the second tap, btnSet deletes the slot file, hides the remove button and closes the
        // dialog.
        tick(step3, R.id.img1_r);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        assertFalse(slot(1).exists());
        assertEquals(View.GONE, step3.findViewById(R.id.img1_r).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editOfAPostThatIsGoneEndsItsWait() throws Exception {
        // Editing id "999", which StandInServer never created: the wait dialog must close and a
        // retry toast must appear.
        ActivityController<My_Post_Activity_Rental_Lib> gone = open("rent", "1", "999", "Owner");
        Until.done(() -> !gone.get().dialog.isShowing());
        assertEquals("மீண்டும் முயற்ச்சிக்கவும்!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editFillsEveryStepWithItsPhotosAndUpdatesThePost() throws Exception {
        Map<String, String> fields = new HashMap<>();
        String[][] values = {{"property[type]", "1"}, {"property[district]", "1"}, {"property[taluk]", "101"},
                {"property[place]", "அண்ணா நகர்"}, {"property[address1]", "5, கோவில் தெரு"}, {"property[pincode]", "600040"},
                {"property[available_for]", "1"}, {"property[maximum_members]", "3"}, {"property[bedroom]", "2"},
                {"property[bathroom]", "1"}, {"property[facing]", "2"}, {"property[roof_type]", "3"},
                {"property[rent]", "8000"}, {"property[deposit]", "50000.50"}, {"property[contact]", "குமார்"},
                {"property[contact_number]", "9876543210"}, {"property[available_from]", "12/08/2031"},
                {"property[prefered_time_to_call]", "எப்போது வேண்டுமானாலும்"}, {"amenities", "2"}, {"posted_by", "Owner"},
                {"property[barea]", "1200"}, {"property[tarea]", "2400"}, {"property[property_type]", "1"}, {"property[property_age]", "கட்டி முடிக்கப்பட்டது"}};
        for (String[] v : values) fields.put(v[0], v[1]);
        byte[] red = jpeg(0xFFCC0000), blue = jpeg(0xFF0000CC);
        // Stored with red first and blue second, so opening the post must download them to slots 1
        // and 2 in that order.
        String id = StandInServer.addPost("sale", userId, fields, Arrays.asList(red, blue));

        ActivityController<My_Post_Activity_Rental_Lib> host = open("sale", "1", id, "Owner");
        // The pager's adapter appears only once the post has loaded.
        Until.done(() -> pager(host).getAdapter() != null);
        assertArrayEquals(red, Files.readAllBytes(slot(1).toPath()));
        assertArrayEquals(blue, Files.readAllBytes(slot(2).toPath()));
        View step1 = step(host, 0), step2 = step(host, 1), step3 = step(host, 2);
        Spinner taluk = step1.findViewById(R.id.taluk_spinner);
        // Cities load after the district is set, so the taluk spinner is awaited at position 1,
        // the position for "101".
        Until.done(() -> taluk.getSelectedItemPosition() == 1);
        assertEquals("அரியலூர்", ((Spinner) step1.findViewById(R.id.district_spinner)).getSelectedItem());
        assertEquals("அண்ணா நகர்", ((EditText) step1.findViewById(R.id.place_spinner)).getText().toString());
        assertEquals("600040", ((EditText) step1.findViewById(R.id.pincode_edit)).getText().toString());
        assertEquals("2", ((Spinner) step2.findViewById(R.id.bedroom_spinner)).getSelectedItem());
        assertTrue(((CheckBox) step2.findViewById(R.id.chk_e)).isChecked());
        assertEquals("8000", ((EditText) step3.findViewById(R.id.rent_edit)).getText().toString());
        assertEquals("12/08/2031", ((TextView) step3.findViewById(R.id.from_day)).getText().toString());
        assertEquals(View.VISIBLE, step3.findViewById(R.id.img2_r).getVisibility());
        Spinner stage = step3.findViewById(R.id.bulid_age_spinner);
        // Idling lets the building-stage spinner apply property_age before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("கட்டி முடிக்கப்பட்டது", stage.getSelectedItem());

        // Each step is walked through again so that its checks pass before sending; step 2 first
        // waits for its option list.
        tick(step1, R.id.enter_txt);
        Until.done(() -> ((ViewGroup) step2.findViewById(R.id.avail_check_lay)).getChildCount() > 0);
        tick(step2, R.id.next_txt);
        assertEquals(2, pager(host).getCurrentItem());
        type(step3, R.id.rent_edit, "9000");
        tick(step3, R.id.next_txt);

        // edit_id carries the post's id, and the server updates that post.
        assertEquals(id, StandInServer.await("rent_post").get("edit_id"));
        notice();
        Map<String, String> post = StandInServer.post(id);
        // Still one post, so the edit replaced it rather than adding another.
        assertEquals(1, StandInServer.posts().size());
        assertEquals("9000", post.get("rent"));
        // Untouched fields go back unchanged, the decimal deposit included, while the date goes
        // out as year-month-day: 12/08/2031 becomes 2031-08-12.
        assertEquals("50000.50", post.get("deposit"));
        assertEquals("2031-08-12", post.get("available_from"));
        assertEquals("1", post.get("available_for"));
        assertEquals("2", post.get("amenities"));
        assertEquals("1", post.get("property_type"));
        assertEquals("கட்டி முடிக்கப்பட்டது", post.get("property_age"));
        String[] photos = post.get("photos").split(",");
        assertEquals(2, photos.length);
        // Photo order is kept: the first stored photo is still the red one.
        assertArrayEquals(red, StandInServer.photo(photos[0]));
    }
}
