/*
 * Resets the PIN of an enrolled account by two routes: the settings row and the reset switch on
 * the add account form. Both routes end in confirmAndSetPin, which accepts the replace-existing
 * dialog and sets a new PIN. It then waits until the stored PIN decrypts to the new one, the
 * account is marked synced, and the stub holds one member. Finally it checks that the member's key
 * differs from the key read before the reset. storedPin reads the local account and decrypts its
 * hex basePin with the native crypt call.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.fragment.AddAccountFragment;
import com.mellaren.otp.app.jni.MELLARENMobileOTP;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.model.db.AccountItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import otpserver.StubServer;

/** Resetting the PIN of an enrolled account. */
@RunWith(RobolectricTestRunner.class)
public class ResetPinTest extends AppTestBase {

    private static String storedPin(String accountId) {
        AccountItem item = AccountRepo.getINSTANCE().getAccount("MELLAREN", accountId);
        // Returns null when the account is gone or has no PIN yet, so the wait in confirmAndSetPin
        // keeps polling instead of failing.
        if (item == null || item.basePin.isEmpty()) return null;
        // The decrypted bytes are read as UTF-8, so a matching PIN comes back as its plain digits.
        return new String(MELLARENMobileOTP.crypt(Utils.hexStr2Bytes(item.basePin), System.currentTimeMillis(), 1), StandardCharsets.UTF_8);
    }

    /** Confirms the replacement, then sets the new PIN and waits for it to be registered. */
    private static void confirmAndSetPin(MainActivity activity, String accountId, StubServer.Account account, byte[] oldKey) {
        waitUntil(() -> dialogShows(activity.getString(R.string.add_account_dialog_delete_exist)));
        tap(latestDialog().findViewById(R.id.tvBtn1));
        setPin(activity, "864200");
        waitUntil(() -> {
            // Each poll first advances 500 ms, so background registration can progress between
            // checks.
            advance(500);
            AccountItem item = AccountRepo.getINSTANCE().getAccount("MELLAREN", accountId);
            // Exactly one member on the stub means the reset replaced the old membership rather
            // than adding a second one.
            return "864200".equals(storedPin(accountId)) && item.isSync && account.members.size() == 1;
        });
        // The stub must have issued a new key for the account, not just stored a new PIN on the
        // old key.
        assertFalse(java.util.Arrays.equals(oldKey, account.key));
    }

    @Test
    public void manualResetFromSettingsReplacesMembershipAndPin() {
        MainActivity activity = startEnrolledAtHome("reset01");
        StubServer.Account account = server.accounts.get("MELLAREN/reset01");
        // The key array is read before the reset so it can be compared with the account's key
        // afterwards.
        byte[] oldKey = account.key;
        tap(home(activity).getView().findViewById(R.id.ivActionSettings));
        tap(find(activity, R.id.llManualResetPinPane));
        waitUntil(() -> screen(activity) instanceof AddAccountFragment);
        tap(find(activity, R.id.llOrganizationsPane));
        pick(0);
        tap(find(activity, R.id.llResetAccountPane));
        pick(0);
        ((EditText) find(activity, R.id.etActivateCode)).setText("900000");
        // The form must show the picked organization, the picked account and the typed code, in
        // that order.
        assertArrayEquals(new String[]{"Mellaren Bank", "reset01", "900000"}, form(activity));
        tap(find(activity, R.id.ivDone));
        confirmAndSetPin(activity, "reset01", account, oldKey);
    }

    @Test
    public void resetSwitchReplacesPin() {
        MainActivity activity = startEnrolledAtHome("reset02");
        StubServer.Account account = server.accounts.get("MELLAREN/reset02");
        byte[] oldKey = account.key;
        tap(find(activity, R.id.ivBottomAdd));
        waitUntil(() -> screen(activity) instanceof AddAccountFragment);
        tap(find(activity, R.id.llOrganizationsPane));
        pick(0);
        ((EditText) find(activity, R.id.etAccountId)).setText("reset02");
        ((EditText) find(activity, R.id.etActivateCode)).setText("900000");
        // Turning the switch on changes the action bar title to the reset-PIN text, which shows
        // the form is now in reset mode.
        tap(find(activity, R.id.llAccountResetPinPane));
        assertEquals(activity.getString(R.string.drawer_reset_pin), ((android.widget.TextView) find(activity, R.id.tvActionbarTitle)).getText().toString());
        tap(find(activity, R.id.ivDone));
        confirmAndSetPin(activity, "reset02", account, oldKey);
    }
}
