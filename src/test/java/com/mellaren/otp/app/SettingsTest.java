/*
 * Checks the settings screen. The guide and terms rows open a web view, and the URL it loaded is
 * fetched so the page text can be checked. The push tutorial row shows a dialog, and tapping the
 * push id copies the JPush registration id. Each of five rows opens its own screen and returns
 * with back. Without an active network, a page row shows the no-connection message and the app
 * stays on settings. After each step the test returns to settings, so every tap starts from the
 * same screen.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.fragment.AddAccountFragment;
import com.mellaren.otp.app.fragment.AppVersionFragment;
import com.mellaren.otp.app.fragment.ChangeLanguageFragment;
import com.mellaren.otp.app.fragment.ContactUsFragment;
import com.mellaren.otp.app.fragment.ReportProblemFragment;
import com.mellaren.otp.app.fragment.SettingsFragment;
import com.mellaren.otp.app.fragment.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;

/** Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    static MainActivity openSettings() {
        MainActivity activity = startApp();
        tap(home(activity).getView().findViewById(R.id.ivActionSettings));
        waitUntil(() -> screen(activity) instanceof SettingsFragment);
        return activity;
    }

    private static String openPage(MainActivity activity, int row) throws Exception {
        tap(find(activity, row));
        waitUntil(() -> screen(activity) instanceof WebViewFragment
                && shadowOf((WebView) find(activity, R.id.wvMain)).getLastLoadedUrl() != null);
        String url = shadowOf((WebView) find(activity, R.id.wvMain)).getLastLoadedUrl();
        // The URL is fetched with plain Java I/O outside the web view, so the test gets the page
        // text. Try-with-resources closes the stream even if reading fails.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Back returns to settings before the page text is returned, so the next call starts
            // from the settings screen.
            activity.onBackPressed();
            waitUntil(() -> screen(activity) instanceof SettingsFragment);
            return page;
        }
    }

    @Test
    public void pagesTutorialPushIdAndRows() throws Exception {
        MainActivity activity = openSettings();
        assertTrue(openPage(activity, R.id.llGuidelinePane).contains("User guide"));
        assertTrue(openPage(activity, R.id.llTocPane).contains("Terms and conditions"));

        tap(find(activity, R.id.llPushTeachPane));
        assertTrue(dialogShows(activity.getString(R.string.push_teach_title)));
        latestDialog().dismiss();

        tap(find(activity, R.id.tvJPushId));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(JPushInterface.getRegistrationID(activity), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // rows and screens are paired by index: manual reset leads to the add account screen, and
        // forget PIN to the contact screen.
        int[] rows = {R.id.llChangeLanguagePane, R.id.llAppVersionPane, R.id.llReportProblemsPane, R.id.llManualResetPinPane, R.id.llForgetPinPane};
        Class<?>[] screens = {ChangeLanguageFragment.class, AppVersionFragment.class, ReportProblemFragment.class, AddAccountFragment.class, ContactUsFragment.class};
        for (int i = 0; i < rows.length; i++) {
            tap(find(activity, rows[i]));
            Class<?> expected = screens[i];
            // The expected class is copied into a local because the lambda can only capture
            // effectively final values.
            waitUntil(() -> expected.isInstance(screen(activity)));
            activity.onBackPressed();
            waitUntil(() -> screen(activity) instanceof SettingsFragment);
        }
    }

    @Test
    public void withoutNetworkPagesShowNoConnection() {
        MainActivity activity = openSettings();
        // Setting the active network to null makes the connectivity check find no connection
        // before the row is tapped.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(find(activity, R.id.llGuidelinePane));
        waitUntil(() -> dialogShows(activity.getString(R.string.network_error_no_connection)));
        // With no connection the web view is never opened, so the app remains on settings.
        assertTrue(screen(activity) instanceof SettingsFragment);
    }
}
