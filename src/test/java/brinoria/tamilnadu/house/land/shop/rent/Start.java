/*
 * main starts StandInServer and runs this class through JUnitCore so that RobolectricTestRunner
 * hosts the Android classes. It prints each failure's stack trace and exits with 0 only on
 * success. The single test runs at a fixed 411 by 731 dp screen in native graphics mode, so draw
 * renders real pixels. It prints visible texts depth-first and writes two PNGs, one before and one
 * after the drawer is opened without animation.
 */
package brinoria.tamilnadu.house.land.shop.rent;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import brinoria.tamilnadu.house.land.shop.support.StandInServer;

import java.io.FileOutputStream;

/**
 * The start command: starts the stand-in app server and points the setting rental.server at it,
 * launches Main_Rental under Robolectric (the app's host here), prints the texts on its screen and
 * saves target/Main_Rental.png, then the same with the drawer open. A launcher, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Start {

    public static void main(String[] args) {
        System.out.println("stand-in app server: " + StandInServer.start());
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        // Exit status 1 on any failure lets a calling script detect it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Main_Rental activity = Robolectric.setupActivity(Main_Rental.class);
        // Idling the main looper runs posted work, such as layout and dialogs, before anything is
        // printed.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        print(root);
        Dialog notice = ShadowDialog.getLatestDialog();
        // A notice is printed only while it is still showing, after the screen's own texts.
        if (notice != null && notice.isShowing()) {
            System.out.println("-- dialog --");
            print(notice.getWindow().getDecorView());
        }
        save(root, "target/Main_Rental.png");
        System.out.println("-- drawer --");
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper();
        print(root);
        save(root, "target/Main_Rental_drawer.png");
    }

    private static void save(View root, String file) throws Exception {
        // The bitmap takes the decor view's laid-out size, so the view must already have been laid
        // out.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file);
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped. Buttons print as well, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, each subtree in full before the next child.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
