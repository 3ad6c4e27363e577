package brinoria.tamilnadu.house.land.shop.rentallibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import brinoria.tamilnadu.house.land.shop.rentallibrary.R;
import brinoria.tamilnadu.house.land.shop.rentallibrary.activity.My_Post_Activity_Rental_Lib;
import brinoria.tamilnadu.house.land.shop.rentallibrary.crop_image.CropImageActivity;
import brinoria.tamilnadu.house.land.shop.support.Until;

@RunWith(RobolectricTestRunner.class)
public class PostPhotoTest {

    /** A step-3 slot opens the cropper; the cropped JPEG lands where the steps and the upload read it. */
    @Test
    public void pickedAndCroppedPhotoFillsTheSlot() throws Exception {
        // The intent has no component; Robolectric's buildActivity adds it.
        Intent post = new Intent().putExtra("TYPE", "rent").putExtra("TYPE_ID", "1").putExtra("TITLE", "வீடு")
                .putExtra("ID", "0").putExtra("POSTED_BY", "");
        ActivityController<My_Post_Activity_Rental_Lib> host =
                Robolectric.buildActivity(My_Post_Activity_Rental_Lib.class, post).setup();
        ((ViewPager) host.get().findViewById(R.id.view_pager)).setCurrentItem(2);
        View step3 = host.get().getSupportFragmentManager().getFragments().get(2).getView();
        step3.findViewById(R.id.img2).performClick();

        // Tapping slot 2 starts the cropper, and this intent is used to build it.
        Intent crop = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // As soon as it is set up, the cropper opens a content picker for images.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // An 800x600 JPEG in the cache directory serves as the picked file, and its file Uri comes
        // back as the picker's result.
        File photo = new File(cropper.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Crop writes user_image_2.jpg, for the slot that was tapped, and then finishes.
        cropper.findViewById(R.id.crop_image_menu_crop).performClick();
        assertTrue(cropper.isFinishing());
        assertTrue(new File(cropper.getFilesDir(), "Brinoria/Rental Library/user_image_2.jpg").exists());

        // Resuming the post screen makes step 3 load the new file, which img2_r turning visible
        // confirms.
        host.pause().resume();
        Until.done(() -> step3.findViewById(R.id.img2_r).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, step3.findViewById(R.id.img2_r).getVisibility());
    }
}
