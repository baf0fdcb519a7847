package com.mellaren.otp.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.fragment.AddAccountFragment;
import com.mellaren.otp.app.lib.local.AddAccountHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J5: enrolment and reset by link. */
@RunWith(RobolectricTestRunner.class)
public class EnrolByLinkTest extends AppTestBase {

    private static MainActivity follow(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitUntil(() -> screen(activity) instanceof AddAccountFragment);
        return activity;
    }

    @Test
    public void enrolAndResetLinksOpenAddAccountFilled() {
        MainActivity activity = follow(codeUrl("enroll", "MELLAREN", "link01", "123456"));
        waitUntil(() -> form(activity)[1].equals("link01"));
        assertArrayEquals(new String[]{"Mellaren Bank", "link01", "123456"}, form(activity));

        MainActivity reset = follow(codeUrl("reset", "DEMO", "link02", "654321"));
        waitUntil(() -> form(reset)[1].equals("link02"));
        assertTrue(AddAccountHelper.getInstance(reset).isResetPin());
    }
}
