/*
 * Checks the app version screen opened from settings: the version text, then the upgrade button
 * against the stub server. It is tapped twice, first expecting the no-upgrade dialog and then,
 * after the server's first version entry gets buildNumber 40, the have-upgrade dialog.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.fragment.AppVersionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app version screen. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionTest extends AppTestBase {

    @Test
    public void showsVersionAndAsksServerForUpgrade() {
        MainActivity activity = SettingsTest.openSettings();
        tap(find(activity, R.id.llAppVersionPane));
        waitUntil(() -> screen(activity) instanceof AppVersionFragment);
        assertEquals("Version 1.1.1", ((TextView) find(activity, R.id.tvAppVersion)).getText().toString());
        tap(find(activity, R.id.btnUpgrade));
        waitUntil(() -> dialogShows(activity.getString(R.string.app_version_no_upgrade)));
        latestDialog().dismiss();

        // The first element of the server's "versions" array is edited in place, so the next
        // upgrade check reads the new buildNumber.
        JsonObject android = server.data().getAsJsonArray("versions").get(0).getAsJsonObject();
        android.addProperty("buildNumber", 40);
        try {
            tap(find(activity, R.id.btnUpgrade));
            waitUntil(() -> dialogShows(activity.getString(R.string.app_version_have_upgrade)));
        } finally {
            // Restored in finally, so the server data is put back even when the wait fails.
            android.addProperty("buildNumber", 32);
        }
    }
}
