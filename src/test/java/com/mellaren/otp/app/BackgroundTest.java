/*
 * Checks two pieces of background work. A second MainActivity start resends the device profile,
 * and a forced token refresh replaces the stored userToken with one the server maps to the same
 * user. An exception thrown on a plain thread ends up as a ReportLogRepo entry whose log starts
 * with its message.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.ReportLogRepo;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.model.db.ReportLogItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import otpserver.StubServer;

/** The device profile, the token refresh and the crash record. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppTestBase {

    @Test
    public void startSendsProfileAndRefreshesTokenWithStoredGuid() {
        MainActivity first = startEnrolled("bg01", "135790");
        StubServer.Device device = server.devices.get(Utils.getDeviceId(first));
        // Clearing the profile lets the wait below tell a fresh upload apart from the one sent by
        // the first start.
        device.profile = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> device.profile != null);
        assertFalse(device.profile.get("jPushId").getAsString().isEmpty());
        assertEquals("en-US", device.profile.get("language").getAsString());

        // The token before the refresh is kept so the refreshed one can be compared with it.
        String token = (String) DataManager.getDataByKey(first, "userToken", "");
        AtomicBoolean done = new AtomicBoolean();
        RefreshTokenHelper.refreshToken(first, () -> done.set(true), true);
        waitUntil(done::get);
        String refreshed = (String) DataManager.getDataByKey(first, "userToken", "");
        // The new token must differ from the old one and still resolve, on the server, to this
        // device's user.
        assertNotEquals(token, refreshed);
        assertEquals(device.user, server.usersByToken.get(refreshed));
    }

    @Test
    public void uncaughtExceptionLandsInErrorLog() throws Exception {
        startApp();
        // Thrown on its own thread so the test thread keeps running; join makes sure the throw has
        // happened before the log is polled.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash-record");
        });
        thread.start();
        thread.join();
        // The log entry may be written after the thread ends, so the repo is polled rather than
        // read once.
        waitUntil(() -> {
            for (ReportLogItem item : ReportLogRepo.getINSTANCE().getData()) {
                if (item.log.startsWith("crash-record")) return true;
            }
            return false;
        });
    }
}
