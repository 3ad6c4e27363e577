/*
 * Checks that Image_View_Activity_Rental_Lib splits its IMAGE_URL extra at commas into one
 * ViewPager page per photo, and still does after the activity is recreated. It also checks that a
 * photo page's TouchImageView_rent zooms in on a pinch. scale reads the view's horizontal scale
 * from its image matrix. pinch builds a two-finger spread out of MotionEvents made by event.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brinoria.tamilnadu.house.land.shop.rentallibrary.R;
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib;
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.TouchImageView_rent;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTest {

    @Test
    public void eachPhotoIsAPageThatZooms() {
        // Two URLs joined by a comma, so the pager should hold two pages.
        String photos = Helper_Rental_Lib.getSERVER() + "/rental/api/uploads/a.jpg,"
                + Helper_Rental_Lib.getSERVER() + "/rental/api/uploads/b.jpg";
        // the system re-creates the screen and its pages, e.g. on rotation
        Image_View_Activity_Rental_Lib viewer = Robolectric.buildActivity(Image_View_Activity_Rental_Lib.class,
                new Intent().putExtra("IMAGE_URL", photos)).setup().recreate().get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());

        TouchImageView_rent photo = pager.getChildAt(0).findViewById(R.id.image_web);
        // The fitted scale is the baseline; a pinch from 180 to 300 pixels apart must raise it by
        // more than a fifth.
        float fitted = scale(photo);
        pinch(photo, 180, 300);
        assertTrue(scale(photo) > fitted * 1.2f);
    }

    private static float scale(TouchImageView_rent view) {
        // Index MSCALE_X of the 3x3 matrix values is the horizontal scale factor; only that axis
        // is compared.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers around the view's centre, from gap apart to spread apart. */
    private static void pinch(TouchImageView_rent view, float gap, float spread) {
        // Centre of the view; both fingers sit on this line, spaced evenly to either side.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, x, y, 0));
        // The second finger goes down as pointer index 1, which is shifted into the action by
        // ACTION_POINTER_INDEX_SHIFT.
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, x, y, gap));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, widen the gap linearly: with gap 180 and spread 300, at i =
            // 5 the fingers are 240 pixels apart.
            view.dispatchTouchEvent(event(t + 10 * i, MotionEvent.ACTION_MOVE, 2, x, y, gap + (spread - gap) * i / 10));
        }
        // Index 1 lifts at full spread and then the last finger does, so the gesture is a complete
        // down-to-up sequence.
        view.dispatchTouchEvent(event(t + 120, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, x, y, spread));
        view.dispatchTouchEvent(event(t + 130, MotionEvent.ACTION_UP, 1, x, y, 0));
    }

    /**
     * Builds one event with the given number of pointers: finger 0 sits gap/2 left of x and finger
     * 1 gap/2 right, so x = 200 and gap 180 give 110 and 290, and a single finger with gap 0 sits
     * on x.
     */
    private static MotionEvent event(long time, int action, int fingers, float x, float y, float gap) {
        PointerProperties[] props = new PointerProperties[fingers];
        PointerCoords[] coords = new PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            coords[i].x = x + (i == 0 ? -gap : gap) / 2;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time equals event time; precision 1 on both axes, and meta state, buttons, device,
        // edge flags, source and flags are all 0.
        return MotionEvent.obtain(time, time, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
