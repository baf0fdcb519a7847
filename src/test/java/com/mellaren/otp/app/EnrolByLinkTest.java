/*
 * Follows enroll and reset links as the system would, by resolving a browsable VIEW Intent through
 * the package manager. Each link must open add-account filled with organization, account and code.
 * The enroll path continues to DEMO's PIN rule and waits for a synced account. The reset link, in
 * a new activity started over the first, flags a PIN reset, asks to delete the existing account
 * and then shows the same PIN rule.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.fragment.AddAccountFragment;
import com.mellaren.otp.app.fragment.AddAccountPinFragment;
import com.mellaren.otp.app.lib.local.AddAccountHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Enrolment and reset by link. */
@RunWith(RobolectricTestRunner.class)
public class EnrolByLinkTest extends AppTestBase {

    /**
     * The system's part: the package manager finds the link's activity through the manifest and,
     * as its launch mode says, starts a new one on top of the app that runs.
     */
    private static MainActivity follow(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        // LAUNCH_MULTIPLE is what allows building a fresh MainActivity below, rather than handing
        // the Intent to the running one.
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE, info.launchMode);
        // The running activity is paused and stopped, as when another covers it; the shared
        // controller then points at the new one.
        if (controller != null) controller.pause().stop();
        controller = Robolectric.buildActivity(MainActivity.class, intent.setClassName(info.packageName, info.name)).setup();
        MainActivity activity = controller.get();
        // The form can show empty at first, so the wait lasts until the account field is filled.
        waitUntil(() -> screen(activity) instanceof AddAccountFragment && !form(activity)[1].isEmpty());
        return activity;
    }

    /** The PIN screen follows DEMO's rule: at least 8 letters and digits. */
    private static void demoPinRule(MainActivity activity) {
        waitUntil(() -> screen(activity) instanceof AddAccountPinFragment);
        // The done button's drawable is what tells an accepted PIN from a refused one.
        PinRuleTest.type(activity, "482913", "482913");
        assertEquals(R.drawable.fab_done_off, PinRuleTest.doneArt(activity));
        PinRuleTest.type(activity, "t4v8n2c6", "t4v8n2c6");
        assertEquals(R.drawable.fab_done_on, PinRuleTest.doneArt(activity));
    }

    @Test
    public void enrolLinkAtStartAndResetLinkWhileRunningOpenAddAccountFilled() {
        server.addEnrolment("DEMO", "link01", "565656", true);
        MainActivity activity = follow(codeUrl("enroll", "DEMO", "link01", "565656"));
        assertArrayEquals(new String[]{"Demo Securities", "link01", "565656"}, form(activity));
        tap(find(activity, R.id.ivDone));
        demoPinRule(activity);
        setPin(activity, "t4v8n2c6");
        // advance(500) runs on every poll, so timed work keeps moving until the account exists and
        // is synced.
        waitUntil(() -> {
            advance(500);
            return AccountRepo.getINSTANCE().isAccountExist("DEMO", "link01") && AccountRepo.getINSTANCE().getAccount("DEMO", "link01").isSync;
        });

        MainActivity reset = follow(codeUrl("reset", "DEMO", "link01", "565656"));
        assertArrayEquals(new String[]{"Demo Securities", "link01", "565656"}, form(reset));
        // The helper, fetched for the reset activity, must be in reset-PIN mode.
        assertTrue(AddAccountHelper.getInstance(reset).isResetPin());
        tap(find(reset, R.id.ivDone));
        // link01 is already stored, so done first asks to delete it; tvBtn1 confirms, and the PIN
        // screen follows.
        waitUntil(() -> dialogShows(reset.getString(R.string.add_account_dialog_delete_exist)));
        tap(latestDialog().findViewById(R.id.tvBtn1));
        demoPinRule(reset);
    }
}
