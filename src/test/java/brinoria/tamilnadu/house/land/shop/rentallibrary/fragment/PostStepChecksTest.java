/*
 * Walks through each posting step's checks in order. Every refused() call taps the step's button
 * and expects one exact toast, then the test fills only the field it named, so the run of messages
 * fixes the order of the checks. The helpers come from PostingTest, and no @Before registers a
 * user here. Each method ends on a tap that passes, which either moves the pager on or, on the
 * last step, sends the post.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.fragment;

import static brinoria.tamilnadu.house.land.shop.rentallibrary.activity.PostingTest.location;
import static brinoria.tamilnadu.house.land.shop.rentallibrary.activity.PostingTest.open;
import static brinoria.tamilnadu.house.land.shop.rentallibrary.activity.PostingTest.pager;
import static brinoria.tamilnadu.house.land.shop.rentallibrary.activity.PostingTest.photo;
import static brinoria.tamilnadu.house.land.shop.rentallibrary.activity.PostingTest.pick;
import static brinoria.tamilnadu.house.land.shop.rentallibrary.activity.PostingTest.step;
import static brinoria.tamilnadu.house.land.shop.rentallibrary.activity.PostingTest.tick;
import static brinoria.tamilnadu.house.land.shop.rentallibrary.activity.PostingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import brinoria.tamilnadu.house.land.shop.rentallibrary.R;
import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.My_Post_Activity_Rental_Lib;
import brinoria.tamilnadu.house.land.shop.support.StandInServer;
import brinoria.tamilnadu.house.land.shop.support.Until;

/** Each step's checks: the first missing or wrong field is named in a toast and nothing moves on. */
@RunWith(RobolectricTestRunner.class)
public class PostStepChecksTest {

    /**
     * Taps the step's button and expects exactly this text as the latest toast.
     */
    private static void refused(View step, int button, String message) {
        step.findViewById(button).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stepOneNeedsSellerLocationAndASixDigitPincode() throws Exception {
        // A sale of TYPE_ID 1 checks first whether the poster is owner or dealer.
        ActivityController<My_Post_Activity_Rental_Lib> host = open("sale", "1", "0", "");
        View step1 = step(host, 0);
        refused(step1, R.id.enter_txt, "நீங்கள் யார் என்று தேர்வு செய்க");
        tick(step1, R.id.dealer);
        refused(step1, R.id.enter_txt, "மாவட்டத்தை தேர்வு செய்க");
        // Position 2, like any district other than position 0, passes the district check.
        pick(step1, R.id.district_spinner, 2);
        refused(step1, R.id.enter_txt, "நகரத்தை தேர்வு செய்க");
        pick(step1, R.id.taluk_spinner, 1);
        refused(step1, R.id.enter_txt, "இடத்தை உள்ளிடவும்");
        type(step1, R.id.place_spinner, "தாம்பரம்");
        refused(step1, R.id.enter_txt, "முகவரியை உள்ளிடவும்");
        // A single space is refused like an empty address.
        type(step1, R.id.address_edit, " ");
        refused(step1, R.id.enter_txt, "முகவரியை உள்ளிடவும்");
        type(step1, R.id.address_edit, "3, ஏரிக்கரை சாலை");
        refused(step1, R.id.enter_txt, "பின்கோடை உள்ளிடவும்");
        // Five digits are refused with the valid-pincode message, and six digits (600045) pass.
        type(step1, R.id.pincode_edit, "60004");
        refused(step1, R.id.enter_txt, "சரியான பின்கோடை உள்ளிடவும்");
        type(step1, R.id.pincode_edit, "600045");
        tick(step1, R.id.enter_txt);
        assertEquals(1, pager(host).getCurrentItem());
    }

    @Test
    public void plotFormNeedsAreaAmountsContactAndAPhoto() throws Exception {
        // A plot for rent (TYPE_ID 3) holds area, amounts, contact and photos all on step 1.
        ActivityController<My_Post_Activity_Rental_Lib> host = open("rent", "3", "0", "");
        View step1 = step(host, 0);
        location(step1);
        refused(step1, R.id.enter_txt, "பரப்பளவை உள்ளிடவும்");
        // Zero, a lone dot and 0.0 are all refused and 2.5 passes, so decimals are allowed but the
        // value must be above zero.
        for (String area : new String[]{"0", ".", "0.0"}) {
            type(step1, R.id.total_area_edit, area);
            refused(step1, R.id.enter_txt, "சரியான மொத்த பரப்பளவை உள்ளிடவும்");
        }
        type(step1, R.id.total_area_edit, "2.5");
        refused(step1, R.id.enter_txt, "வாடகையை உள்ளிடவும்");
        type(step1, R.id.rent_edit, "0");
        refused(step1, R.id.enter_txt, "சரியான வாடகை தொகையை உள்ளிடவும்");
        type(step1, R.id.rent_edit, "3000");
        refused(step1, R.id.enter_txt, "முன் பணத்தை உள்ளிடவும்");
        type(step1, R.id.deposit_edit, "0");
        refused(step1, R.id.enter_txt, "சரியான முன் பணத்தை உள்ளிடவும்");
        type(step1, R.id.deposit_edit, "10000");
        // maintanance1 asks for a fee, which must not be 0; maintanance2 then drops that need,
        // since the next check moves on with the fee still 0.
        tick(step1, R.id.maintanance1);
        refused(step1, R.id.enter_txt, "பராமரிப்பு தொகையை உள்ளிடவும்");
        type(step1, R.id.maintain_fee_edit, "0");
        refused(step1, R.id.enter_txt, "சரியான பராமரிப்பு தொகையை உள்ளிடவும்");
        tick(step1, R.id.maintanance2);
        // available_from2 needs a date, and available_from1 does not.
        tick(step1, R.id.available_from2);
        refused(step1, R.id.enter_txt, "வாடகைக்கு கிடைக்கும் தேதியை உள்ளிடவும்");
        tick(step1, R.id.available_from1);
        // Emptied explicitly so the check does not rest on the field's starting text.
        type(step1, R.id.contact_edit, "");
        refused(step1, R.id.enter_txt, "தொடர்பு கொள்ளும் நபரின் பெயரை உள்ளிடவும்");
        type(step1, R.id.contact_edit, "முருகன்");
        type(step1, R.id.contactphone_edit, "");
        refused(step1, R.id.enter_txt, "தொடர்பு கொள்ளும் நபரின் தொலைபேசி எண்ணை உள்ளிடவும்");
        type(step1, R.id.contactphone_edit, "9000012345");
        tick(step1, R.id.prefered_time_to_call2);
        refused(step1, R.id.enter_txt, "தொடர்பு கொள்ளும் நேரத்தை உள்ளிடவும்");
        tick(step1, R.id.prefered_time_to_call1);
        // Every field passes, and with no photo this message, leading space included, stops the
        // send.
        refused(step1, R.id.enter_txt, " குறைந்த பட்சம் ஒரு புகைப்படத்தை தேர்வு செய்யவும்");
        // No rent_post request arrived, so no refused tap reached the server.
        assertTrue(StandInServer.received("rent_post").isEmpty());
    }

    @Test
    public void stepTwoNeedsWhoRoomsDirectionTypeFloorAndAreas() throws Exception {
        ActivityController<My_Post_Activity_Rental_Lib> host = open("rent", "1", "0", "");
        // Page 2 is reached without running step 1's checks.
        pager(host).setCurrentItem(1);
        View step2 = step(host, 1);
        refused(step2, R.id.next_txt, "யாருக்கு தேர்வு செய்க");
        ViewGroup who = step2.findViewById(R.id.avail_check_lay);
        // Waits until there are at least two options, then ticks the second.
        Until.done(() -> who.getChildCount() > 1);
        who.getChildAt(1).findViewById(R.id.checkbox).performClick();
        refused(step2, R.id.next_txt, "உறுப்பினர்களின் எண்ணிக்கையை தேர்வு செய்யவும்");
        // Before a pick, each count spinner is refused as not chosen.
        pick(step2, R.id.person_count_spinner, 2);
        refused(step2, R.id.next_txt, "படுக்கை அறையின் எண்ணிக்கையை தேர்வு செய்யவும்");
        pick(step2, R.id.bedroom_spinner, 1);
        refused(step2, R.id.next_txt, "குளியல் அறையின் எண்ணிக்கையை தேர்வு செய்யவும்");
        pick(step2, R.id.bathroom_spinner, 1);
        refused(step2, R.id.next_txt, "திசையை தேர்வு செய்யவும்");
        tick(step2, R.id.chk_nw);
        refused(step2, R.id.next_txt, "வீட்டின் வகையை தேர்வு செய்யவும்");
        tick(step2, R.id.chk_apartment);
        // A build-up area of 1500 over a total of 1200 is refused; once the total is 1500 the
        // check passes, so equal areas are allowed.
        type(step2, R.id.build_up_area_edit, "1500");
        type(step2, R.id.total_area_edit, "1200");
        refused(step2, R.id.next_txt, "கட்டடப் பரப்பு(Sqft) மொத்த பரப்பளவு(Sqft)-யை  விட குறைவாக இருக்க வேண்டும்");
        type(step2, R.id.total_area_edit, "1500");
        refused(step2, R.id.next_txt, "மாடி எண் - ஐ உள்ளிடவும்");
        // Floor 0 is refused and 3 passes.
        type(step2, R.id.floor_edit, "0");
        refused(step2, R.id.next_txt, "சரியான மாடி எண் - ஐ உள்ளிடவும்");
        type(step2, R.id.floor_edit, "3");
        tick(step2, R.id.next_txt);
        assertEquals(2, pager(host).getCurrentItem());

        // A shop for sale (TYPE_ID 2) checks a shop type and both areas where a house checks
        // rooms.
        host = open("sale", "2", "0", "");
        pager(host).setCurrentItem(1);
        step2 = step(host, 1);
        tick(step2, R.id.chk_s);
        refused(step2, R.id.next_txt, "கடையின் வகையை தேர்வு செய்யவும்");
        tick(step2, R.id.chk_other);
        refused(step2, R.id.next_txt, "கட்டடப் பரப்பளவை உள்ளிடவும்");
        type(step2, R.id.build_up_area_edit, "0");
        refused(step2, R.id.next_txt, "சரியான கட்டடப் பரப்பளவை உள்ளிடவும்");
        // 450.5 passes, so decimals are accepted here.
        type(step2, R.id.build_up_area_edit, "450.5");
        refused(step2, R.id.next_txt, "மொத்த பரப்பளவை உள்ளிடவும்");
        type(step2, R.id.total_area_edit, "0");
        refused(step2, R.id.next_txt, "சரியான மொத்த பரப்பளவை உள்ளிடவும்");
        type(step2, R.id.total_area_edit, "600");
        tick(step2, R.id.next_txt);
        assertEquals(2, pager(host).getCurrentItem());
    }

    @Test
    public void stepThreeNeedsAmountsContactAndAPhoto() throws Exception {
        // A rent house, with page 3 opened directly.
        ActivityController<My_Post_Activity_Rental_Lib> host = open("rent", "1", "0", "");
        pager(host).setCurrentItem(2);
        View step3 = step(host, 2);
        refused(step3, R.id.next_txt, "வாடகையை உள்ளிடவும்");
        type(step3, R.id.rent_edit, "0");
        refused(step3, R.id.next_txt, "சரியான வாடகை தொகையை உள்ளிடவும்");
        type(step3, R.id.rent_edit, "7500");
        refused(step3, R.id.next_txt, "முன் பணத்தை உள்ளிடவும்");
        type(step3, R.id.deposit_edit, "0");
        refused(step3, R.id.next_txt, "சரியான முன் பணத்தை உள்ளிடவும்");
        type(step3, R.id.deposit_edit, "40000");
        tick(step3, R.id.maintanance1);
        refused(step3, R.id.next_txt, "பராமரிப்பு தொகையை உள்ளிடவும்");
        type(step3, R.id.maintain_fee_edit, "0");
        refused(step3, R.id.next_txt, "சரியான பராமரிப்பு தொகையை உள்ளிடவும்");
        type(step3, R.id.maintain_fee_edit, "500");
        tick(step3, R.id.available_from2);
        refused(step3, R.id.next_txt, "வாடகைக்கு கிடைக்கும் தேதியை உள்ளிடவும்");
        tick(step3, R.id.available_from1);
        type(step3, R.id.contact_edit, "");
        refused(step3, R.id.next_txt, "தொடர்பு கொள்ளும் நபரின் பெயரை உள்ளிடவும்");
        type(step3, R.id.contact_edit, "முருகன்");
        type(step3, R.id.contactphone_edit, "");
        refused(step3, R.id.next_txt, "தொடர்பு கொள்ளும் நபரின் தொலைபேசி எண்ணை உள்ளிடவும்");
        type(step3, R.id.contactphone_edit, "9000012345");
        tick(step3, R.id.prefered_time_to_call2);
        refused(step3, R.id.next_txt, "தொடர்பு கொள்ளும் நேரத்தை உள்ளிடவும்");
        tick(step3, R.id.prefered_time_to_call1);
        refused(step3, R.id.next_txt, " குறைந்த பட்சம் ஒரு புகைப்படத்தை தேர்வு செய்யவும்");
        // Slot 3 alone satisfies the photo check.
        photo(host, step3, 3);
        tick(step3, R.id.next_txt);
        // sent; no user is registered here, so the server refuses it: the screen says so and closes
        assertEquals("user_image_3.jpg", StandInServer.await("rent_post").get(":files"));
        // The close follows the server's response, so it is awaited rather than asserted at once.
        Until.done(() -> host.get().isFinishing());
        assertEquals("தவறு ஏற்பட்டுள்ளது மீண்டும் முயற்சிக்கவும்", ShadowToast.getTextOfLatestToast());
    }
}
