/*
 * Exercises the one-time password shown after the account PIN is entered. The digits on screen
 * must be accepted by the stub server, and still be accepted after the countdown rolls into the
 * next period. The password must copy to the clipboard, and the screen returns home when left
 * idle. A second test checks that an empty PIN is refused in the dialog, and that a password
 * generated with a wrong PIN is rejected by the server.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.fragment.AccountOtpFragment;
import com.mellaren.otp.app.fragment.HomeFragment;
import com.mellaren.otp.app.lib.otp.OtpLibHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

import otpserver.StubServer;

/** The one-time password behind the PIN. */
@RunWith(RobolectricTestRunner.class)
public class OtpTest extends AppTestBase {

    /**
     * Joins each child's tvOtpNum text in child order, so the result has as many characters as
     * there are digit rows.
     */
    static String shownOtp(MainActivity activity) {
        LinearLayout digits = find(activity, R.id.llOtpNumPane);
        StringBuilder otp = new StringBuilder();
        for (int i = 0; i < digits.getChildCount(); i++) {
            otp.append(((TextView) digits.getChildAt(i).findViewById(R.id.tvOtpNum)).getText());
        }
        return otp.toString();
    }

    private static void openOtpDialog(MainActivity activity) {
        tap(find(activity, R.id.llGenerateOtp));
        // The dialog counts as open once its fingerprint pane can be found.
        waitUntil(() -> latestDialog().findViewById(R.id.llUseFingerprintPane) != null);
    }

    @Test
    public void pinGivesOtpTheServerAcceptsWithCountdownCopyAndIdleReturn() throws Exception {
        MainActivity activity = startEnrolledAtHome("otp0901");
        AccountDetailTest.openDetail(activity);
        openOtpDialog(activity);
        ((EditText) latestDialog().findViewById(R.id.etPin)).setText("135790");
        tap(latestDialog().findViewById(R.id.ivNext));
        waitUntil(() -> screen(activity) instanceof AccountOtpFragment);
        StubServer.Account account = server.accounts.get("MELLAREN/otp0901");
        assertTrue(server.acceptsOtp(account, shownOtp(activity)));
        int left = Integer.parseInt(((TextView) find(activity, R.id.tvTimeCount)).getText().toString());
        // The countdown shows the whole seconds left in the current period, so it must lie between
        // 0 and 30.
        assertTrue(left >= 0 && left <= 30);

        // Waiting one second past the time left lands in the next period. With 12 seconds left,
        // 13000 ms pass, and the newly shown password must also be accepted.
        advance((left + 1) * 1000L);
        assertTrue(server.acceptsOtp(account, shownOtp(activity)));

        tap(find(activity, R.id.llOtpCopyPane));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shownOtp(activity), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, find(activity, R.id.vCopiedPane).getVisibility());

        // After 121 seconds without interaction the screen must have gone back to home.
        advance(121000);
        waitUntil(() -> screen(activity) instanceof HomeFragment);
    }

    @Test
    public void emptyPinShowsMessageAndWrongPinGivesRefusedOtp() throws Exception {
        MainActivity activity = startEnrolledAtHome("otp0902");
        AccountDetailTest.openDetail(activity);
        openOtpDialog(activity);
        tap(latestDialog().findViewById(R.id.ivNext));
        assertTrue(dialogShows(activity.getString(R.string.account_detail_dialog_otp_pin_invalid)));

        // 000000 differs from the 135790 used to reach the accepted password, so this password
        // comes from the wrong PIN and the server must refuse it.
        String wrong = OtpLibHelper.getInstance(activity).generateOTP("otp0902", "MELLAREN", "000000", new Hashtable());
        assertFalse(server.acceptsOtp(server.accounts.get("MELLAREN/otp0902"), wrong));
    }
}
