package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.mellaren.otp.app.activity.LoginRequestActivity;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.model.api.PushMessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.service.JPushMessageReceiver;

/** J17: push messages arrive as the JPush broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    static void push(Context context, String title, String message, String extra) {
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_TITLE, title)
                .putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message)
                .putExtra(JPushMessageReceiver.EXTRA_EXTRA, extra));
        advance(10);
    }

    @Test
    public void authenticationOpensRequestInFrontAndNotifiesBehind() throws Exception {
        MainActivity activity = startEnrolled("push01", "135790");
        JsonObject payload = server.raiseLoginRequest("MELLAREN", "push01", "203.0.113.7");
        push(activity, "Login", "Login request", payload.toString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && !LoginRequestActivity.class.getName().equals(started.getComponent().getClassName()))
            started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(payload.get("requestId").getAsString(), ((PushMessageData) started.getSerializableExtra("pm")).requestId);

        controller.pause();
        push(activity, "Login", "Login request", server.raiseLoginRequest("MELLAREN", "push01", "203.0.113.8").toString());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(2, notification.actions.length);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("203.0.113.8"));
    }

    @Test
    public void notificationShowsItsTitleAndMessage() {
        MainActivity activity = startApp();
        push(activity, "Maintenance", "Back at noon", "{\"type\":\"notification\"}");
        waitUntil(() -> dialogShows("Maintenance") && dialogShows("Back at noon"));
    }
}
