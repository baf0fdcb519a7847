/*
 * Covers enrolment through the camera scanner. The home add button opens ScannerActivity, and text
 * is fed straight into the scanner's decode callback by reflection. Unusable codes show an invalid
 * dialog and keep the scanner open; a valid one finishes it with RESULT_OK, and that result,
 * handed back to MainActivity, fills the add-account form. Closing the scanner with its own button
 * returns to home unchanged.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.ScannerActivity;
import com.mellaren.otp.app.fragment.AddAccountFragment;
import com.mellaren.otp.app.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Enrolment by a QR code from the camera. */
@RunWith(RobolectricTestRunner.class)
public class EnrolByCameraTest extends AppTestBase {

    /** The camera's part: a scan handed to the callback that decodeSingle received. */
    private static void scan(ScannerActivity scanner, String text) throws Exception {
        // The inner BarcodeView, not the decorated wrapper, holds the callback.
        BarcodeView view = ((DecoratedBarcodeView) scanner.findViewById(R.id.barcodeView)).getBarcodeView();
        // The callback sits in a private field, so reflection reads it and the result is passed in
        // without any camera frames.
        Field field = BarcodeView.class.getDeclaredField("callback");
        field.setAccessible(true);
        ((BarcodeCallback) field.get(view)).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    /**
     * Camera permission is granted first so the tap can go straight to the scanner; pick(0) takes
     * the first option offered after the tap.
     */
    private static ScannerActivity openScanner(MainActivity activity) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(home(activity).getView().findViewById(R.id.ivBottomRight));
        pick(0);
        // Robolectric records startActivityForResult but launches nothing, so the recorded Intent
        // is checked to target ScannerActivity and a real one is built from it.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
    }

    /**
     * Nothing carries a finished activity's result back here, so the scanner's result code and
     * Intent are delivered to MainActivity by hand, under a request Intent naming ScannerActivity.
     */
    private static void returnResult(MainActivity activity, ScannerActivity scanner) {
        Intent started = new Intent(activity, ScannerActivity.class);
        shadowOf(activity).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void validCodeFillsFormInvalidShowsDialogCloseReturns() throws Exception {
        MainActivity activity = startApp();
        ScannerActivity scanner = openScanner(activity);
        // A well-formed link for an organization the app does not know, and then plain text, must
        // both give the invalid dialog without finishing the scanner.
        scan(scanner, codeUrl("enroll", "NOPE", "cam01", "123456"));
        waitUntil(() -> dialogShows(scanner.getString(R.string.scan_invalid_title)));
        assertFalse(scanner.isFinishing());
        tap(latestDialog().findViewById(R.id.tvBtn1));

        scan(scanner, "not a code");
        waitUntil(() -> dialogShows(scanner.getString(R.string.scan_invalid_title)));
        tap(latestDialog().findViewById(R.id.tvBtn1));
        scan(scanner, codeUrl("enroll", "MELLAREN", "cam01", "123456"));
        waitUntil(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        returnResult(activity, scanner);
        // The fragment can show before its fields are filled, so the wait also requires the
        // scanned account in the second field.
        waitUntil(() -> screen(activity) instanceof AddAccountFragment && form(activity)[1].equals("cam01"));
        assertArrayEquals(new String[]{"Mellaren Bank", "cam01", "123456"}, form(activity));

        // Back on home, a second scanner is closed with ivClose; it finishes at once, and
        // delivering its result leaves home on screen.
        activity.onBackPressed();
        waitUntil(() -> screen(activity) instanceof HomeFragment);
        ScannerActivity closed = openScanner(activity);
        tap(closed.findViewById(R.id.ivClose));
        assertTrue(closed.isFinishing());
        returnResult(activity, closed);
        assertTrue(screen(activity) instanceof HomeFragment);
    }
}
