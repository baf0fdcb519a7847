/*
 * Covers enrolment from a picked photo. The home add menu's second choice asks for storage access
 * and then opens a content picker, whose result is faked with a PNG written here. A blank picture
 * gives the invalid dialog, and a picture holding an enroll link fills add-account. The scan
 * action on add-account then refills the form from another photo.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.fragment.AddAccountFragment;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Enrolment by a photo of a QR code, from home and from add-account. */
@RunWith(RobolectricTestRunner.class)
public class EnrolByPhotoTest extends AppTestBase {

    /**
     * Draws a 300 by 300 RGB image, black where the QR matrix bit is set and white elsewhere, or
     * all white when text is null so no code can be found, and writes it as a temporary PNG.
     */
    private static File png(String text) throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++)
                for (int y = 0; y < 300; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
        } else {
            for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) image.setRGB(x, y, 0xffffff);
        }
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The picker's part: the photo the user picks comes back as the result Intent. */
    private static void pickPhoto(MainActivity activity, File photo) {
        // The next recorded request must be a GET_CONTENT pick; it is answered with RESULT_OK and
        // the file's URI as data.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void photoWithCodeFillsFormAndPhotoWithoutShowsDialog() throws Exception {
        MainActivity activity = startApp();
        tap(home(activity).getView().findViewById(R.id.ivBottomRight));
        pick(1);
        // The system grants read access and denies write access at once: the chooser opens.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The grant on the shadow application makes later permission checks pass; the result codes
        // pair with request.requestedPermissions in order.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // Idling the main looper runs work posted by the permission callback before the started
        // activities are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // The denial also offers the app's settings page; the user goes back from it.
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The blank image contains no code.
        pickPhoto(activity, png(null));
        waitUntil(() -> dialogShows(activity.getString(R.string.scan_invalid_title)));
        latestDialog().dismiss();

        // With write access granted too, the second tap reaches the picker without a permission
        // round.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(home(activity).getView().findViewById(R.id.ivBottomRight));
        pick(1);
        pickPhoto(activity, png(codeUrl("enroll", "MELLAREN", "photo01", "777777")));
        waitUntil(() -> screen(activity) instanceof AddAccountFragment
                && Arrays.equals(new String[]{"Mellaren Bank", "photo01", "777777"}, form(activity)));

        // From add-account, the scan action offers the same choice, and the new photo replaces all
        // three fields with DEMO's.
        tap(find(activity, R.id.ivActionScan));
        pick(1);
        pickPhoto(activity, png(codeUrl("enroll", "DEMO", "photo02", "888888")));
        waitUntil(() -> Arrays.equals(new String[]{"Demo Securities", "photo02", "888888"}, form(activity)));
    }
}
