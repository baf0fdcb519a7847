/*
 * Robolectric tests of MainActivity at launch: with no accounts the home pane shows the push
 * tutorial once and the stored maximum PIN length becomes 8; a higher build number in the test
 * server's version data brings up the upgrade dialog; and test-keys build tags bring up the root
 * warning.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.MaxPinLengthRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The launcher start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void startShowsHomeTutorialOnceAndStoresPinLength() {
        MainActivity activity = startApp();
        waitUntil(() -> find(activity, R.id.vNoAccountPane).getVisibility() == View.VISIBLE);
        assertTrue(dialogShows(activity.getString(R.string.push_teach_title)));
        waitUntil(() -> MaxPinLengthRepo.getINSTANCE().getMaxPinLength() == 8);
        // Dismissed before the relaunch, so only a tutorial dialog raised by the second start
        // could make the next check fail.
        latestDialog().dismiss();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(dialogShows(activity.getString(R.string.push_teach_title)));
    }

    @Test
    public void newerAndroidBuildShowsUpdateDialog() {
        JsonObject android = server.data().getAsJsonArray("versions").get(0).getAsJsonObject();
        android.addProperty("buildNumber", 33);
        try {
            MainActivity activity = startApp();
            waitUntil(() -> dialogShows(activity.getString(R.string.app_version_have_upgrade)));
        } finally {
            // Put back in finally so the raised build number does not outlive this test, even when
            // the wait fails.
            android.addProperty("buildNumber", 32);
        }
    }

    @Test
    public void rootedDeviceGetsWarning() {
        ShadowBuild.setTags("test-keys");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(dialogShows(activity.getString(R.string.root_warn_message)));
    }
}
