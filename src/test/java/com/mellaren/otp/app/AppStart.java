/*
 * A manual entry point rather than an assertion test. It launches MainActivity under Robolectric
 * with native graphics and waits for the empty home screen. It then prints every visible text on
 * the screen and on any dialog showing, and saves a rendering as a PNG. AppTestBase's setup runs
 * first, so the server is running and the app state is cleared.
 */
package com.mellaren.otp.app;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the server stand-in on loopback, then the app under Robolectric,
 * its host, from the launcher activity. Prints the first screen's visible texts and writes
 * target/start-screen.png. Left out of the test run; started with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in at " + server.url());
        // The activity is built directly rather than through startApp, so controller stays null
        // and letBackgroundWorkEnd doesn't destroy it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The no-account pane is visible because clearAppState removed every account.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment
                && activity.findViewById(R.id.vNoAccountPane).getVisibility() == View.VISIBLE);
        View root = activity.getWindow().getDecorView();
        System.out.println("== First screen ==");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap is transparent, so it is filled white first.
        canvas.drawColor(Color.WHITE);
        layout(root, canvas);
        // The dialog is drawn after the screen onto the same canvas, so it appears on top.
        Dialog dialog = latestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog on it ==");
            printTexts(dialog.getWindow().getDecorView());
            layout(dialog.getWindow().getDecorView(), canvas);
        }
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is missing.
        File file = new File(System.getProperty("user.dir"), "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static void layout(View view, Canvas canvas) {
        // The view is measured and laid out at exactly the canvas size, so the image is 1080x1920
        // whatever the display configuration.
        view.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        view.draw(canvas);
    }

    private static void printTexts(View view) {
        // Views that aren't visible are skipped along with all their children, and text views with
        // empty text print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
