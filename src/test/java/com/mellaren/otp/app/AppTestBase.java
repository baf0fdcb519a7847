package com.mellaren.otp.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import otpserver.StubServer;

/**
 * Starts the server stand-in once, before the first Application reads the server settings, and
 * waits for the app's background work.
 */
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = StubServer.start();
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Lets the app's clock run, for delayed work such as the timed dialogs. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    protected static boolean dialogShows(String text) {
        Dialog dialog = latestDialog();
        if (dialog == null || !dialog.isShowing()) return false;
        for (int id : new int[]{R.id.tvDialogTitle, R.id.tvDialogContent}) {
            View view = dialog.findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString()))
                return true;
        }
        return false;
    }
}
