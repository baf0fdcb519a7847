/*
 * Reaches each provisioning error dialog through links: a wrong activation code, an unknown
 * account, a port nothing listens on and a server that accepts but never answers. Afterwards the
 * account must still be absent. A second test enrols with the organization that asks for no PIN
 * and checks that basePin stays empty and that a repeat enrolment is refused. Account detail then
 * asks for a PIN, which syncs the account.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.fragment.AddAccountFragment;
import com.mellaren.otp.app.fragment.UseFingerprintFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;

/** The enrolment's error paths and the organization that wants no PIN. */
@RunWith(RobolectricTestRunner.class)
public class EnrolErrorsTest extends AppTestBase {

    /** Opens add-account filled from a link and sends it for provisioning. */
    private static MainActivity submit(String url) {
        // Each call builds its own MainActivity straight from a VIEW Intent; waiting for the third
        // form field makes sure the code is in place before done is tapped.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        waitUntil(() -> screen(activity) instanceof AddAccountFragment && !form(activity)[2].isEmpty());
        tap(find(activity, R.id.ivDone));
        return activity;
    }

    @Test
    public void provisioningErrorsShowTheirMessages() throws Exception {
        server.addEnrolment("MELLAREN", "err01", "121212", true);
        MainActivity wrongCode = submit(codeUrl("enroll", "MELLAREN", "err01", "000000"));
        waitUntil(() -> dialogShows(wrongCode.getString(R.string.error_activate_code)));
        MainActivity wrongAccount = submit(codeUrl("enroll", "MELLAREN", "nobody", "121212"));
        waitUntil(() -> dialogShows(wrongAccount.getString(R.string.network_error_account_wrong_info)));
        // Port 0 gets a free port from the system; closing the socket at once leaves that port
        // with nobody listening, so connecting to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The fifth codeUrl argument puts that address into the link, so the expected dialog is
        // the no-connection one.
        MainActivity offline = submit(codeUrl("enroll", "MELLAREN", "err01", "121212", "http://127.0.0.1:" + closedPort + "/p"));
        waitUntil(() -> dialogShows(offline.getString(R.string.network_error_no_connection)));
        // This socket accepts one connection on a background thread and holds it 15 seconds
        // without replying, so the app waits until its own timeout; the try block closes the
        // socket once the dialog shows.
        try (ServerSocket silent = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket ignored = silent.accept()) {
                    Thread.sleep(15000);
                } catch (Exception ignored) {
                }
            }).start();
            MainActivity slow = submit(codeUrl("enroll", "MELLAREN", "err01", "121212", "http://127.0.0.1:" + silent.getLocalPort() + "/p"));
            waitUntil(() -> dialogShows(slow.getString(R.string.network_error_connection_timeout)));
        }
        // None of the four failures may leave err01 stored.
        assertFalse(AccountRepo.getINSTANCE().isAccountExist("MELLAREN", "err01"));
    }

    @Test
    public void organizationWithoutPinStoresAccountThenDetailAsksForPin() {
        server.addEnrolment("DEMO", "nopin01", "343434", false);
        MainActivity activity = startApp();
        enrol(activity, 1, "nopin01", "343434");
        waitUntil(() -> dialogShows(activity.getString(R.string.add_account_enroll_success)));
        // An empty basePin is how the stored account shows that no PIN was set.
        assertEquals("", AccountRepo.getINSTANCE().getAccount("DEMO", "nopin01").basePin);
        // Moves the clock on 2100 ms, after which the fingerprint offer appears and is put off
        // with tvBtnLater.
        advance(2100);
        waitUntil(() -> screen(activity) instanceof UseFingerprintFragment);
        tap(find(activity, R.id.tvBtnLater));

        // Enrolling the same account again must be refused as existing rather than overwrite it.
        enrol(activity, 1, "nopin01", "343434");
        waitUntil(() -> dialogShows(activity.getString(R.string.error_account_exist)));
        latestDialog().dismiss();
        activity.onBackPressed();

        // With no PIN stored, opening the account's detail brings up a PIN dialog; the PIN entered
        // there is saved, synced and registers one member on the server.
        AccountDetailTest.openDetail(activity);
        waitUntil(() -> latestDialog().findViewById(R.id.etPin) != null && latestDialog().isShowing());
        ((EditText) latestDialog().findViewById(R.id.etPin)).setText("5678");
        tap(latestDialog().findViewById(R.id.ivNext));
        waitUntil(() -> AccountRepo.getINSTANCE().getAccount("DEMO", "nopin01").isSync);
        assertFalse(AccountRepo.getINSTANCE().getAccount("DEMO", "nopin01").basePin.isEmpty());
        assertEquals(1, server.accounts.get("DEMO/nopin01").members.size());
    }
}
