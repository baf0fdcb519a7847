/*
 * Opens contact us from the home screen's bottom-left icon and checks that each row starts the
 * expected outside Intent. These are a dial with a tel URI, a chooser wrapping a mail Intent and a
 * geo map link; the report-problem pane moves to its own screen instead.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.fragment.ContactUsFragment;
import com.mellaren.otp.app.fragment.ReportProblemFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contact us. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest extends AppTestBase {

    /**
     * Each pane holds its row as first child; tapping that row's llPane starts an Intent, which
     * the shadow records and this returns, or null when nothing was started.
     */
    private static Intent tapRow(MainActivity activity, int pane) {
        tap(((ViewGroup) find(activity, pane)).getChildAt(0).findViewById(R.id.llPane));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenDialerMailAndMapAndReportLink() {
        MainActivity activity = startApp();
        tap(home(activity).getView().findViewById(R.id.ivBottomLeft));
        waitUntil(() -> screen(activity) instanceof ContactUsFragment);
        // Drops Intents recorded before this screen, so each tapRow gets the one its own tap
        // started.
        shadowOf(activity).clearNextStartedActivities();
        Intent dial = tapRow(activity, R.id.llHotlineItemPane);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(852) 0000 0001", dial.getData().toString());
        Intent chooser = tapRow(activity, R.id.llEmailItemPane);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail Intent travels inside the chooser as EXTRA_INTENT; the scheme-specific part of
        // its data is the address alone.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@helpdesk.example", mail.getData().getSchemeSpecificPart());
        Intent map = tapRow(activity, R.id.llAddressItemPane);
        assertEquals("geo", map.getData().getScheme());
        tap(find(activity, R.id.llReportProblemPane));
        waitUntil(() -> screen(activity) instanceof ReportProblemFragment);
    }
}
