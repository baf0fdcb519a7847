/*
 * Enrols an account by hand from home add, sets a PIN, and checks the outcome in several places.
 * The stored basePin, run through the native crypt call, gives back the typed PIN. Once the
 * account syncs, the server lists one member, and home shows one tab titled with the
 * organization's name.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.fragment.AddAccountFragment;
import com.mellaren.otp.app.fragment.AddAccountPinFragment;
import com.mellaren.otp.app.fragment.HomeFragment;
import com.mellaren.otp.app.jni.MELLARENMobileOTP;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.model.db.AccountItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import otpserver.StubServer;

/** Enrolment by hand, from home "add". */
@RunWith(RobolectricTestRunner.class)
public class EnrolByHandTest extends AppTestBase {

    @Test
    public void enrolsWithPinAndListsAccountOnHome() {
        server.addEnrolment("MELLAREN", "hand01", "111111", true);
        MainActivity activity = startApp();
        enrol(activity, 0, "hand01", "111111");
        setPin(activity, "246810");
        // The account row may exist before the PIN is saved, so the wait needs a non-empty basePin
        // too.
        waitUntil(() -> AccountRepo.getINSTANCE().getAccount("MELLAREN", "hand01") != null
                && !AccountRepo.getINSTANCE().getAccount("MELLAREN", "hand01").basePin.isEmpty());
        AccountItem stored = AccountRepo.getINSTANCE().getAccount("MELLAREN", "hand01");
        // basePin is a hex string; its bytes go through crypt with the current time, and the bytes
        // returned must read as the typed PIN.
        byte[] pin = MELLARENMobileOTP.crypt(Utils.hexStr2Bytes(stored.basePin), System.currentTimeMillis(), 1);
        assertEquals("246810", new String(pin, StandardCharsets.UTF_8));
        // Moves the test clock on 2100 ms before the sync is awaited.
        advance(2100);
        StubServer.Account account = server.accounts.get("MELLAREN/hand01");
        waitUntil(() -> AccountRepo.getINSTANCE().getAccount("MELLAREN", "hand01").isSync);
        assertEquals(1, account.members.size());
        // home(activity) can be null while screens change, so it is checked before its tabs are
        // counted.
        waitUntil(() -> home(activity) != null && ((TabLayout) home(activity).getView().findViewById(R.id.tabLayout)).getTabCount() == 1);
        TabLayout tabs = home(activity).getView().findViewById(R.id.tabLayout);
        TextView tab = tabs.getTabAt(0).getCustomView().findViewById(R.id.tvTab);
        assertEquals("Mellaren Bank", tab.getText().toString());
    }
}
