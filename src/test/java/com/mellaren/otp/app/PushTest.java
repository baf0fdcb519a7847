/*
 * Delivers push messages as the JPush custom-message broadcast and checks how the app handles
 * them. With the app in front, a login request starts the request screen. Once the activity is
 * paused and stopped, the same message posts a notification instead. Its body opens the main
 * activity, which forwards to the request screen, and its two actions approve or deny. A plain
 * notification payload shows its title and message in a dialog. Each request uses a distinct
 * address so the lookup helper can tell the notifications apart by text.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.service.JPushMessageReceiver;

/** Push messages arrive as the JPush broadcast; the notification's own intents open or decide the request. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    static void push(Context context, String title, String message, String extra) {
        // setPackage limits the broadcast to this app's own receiver; the extra string carries the
        // JSON payload.
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_TITLE, title)
                .putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message)
                .putExtra(JPushMessageReceiver.EXTRA_EXTRA, extra));
        // A 10 ms advance after sending lets the broadcast be handled before the caller inspects
        // its effects.
        advance(10);
    }

    @Test
    public void authenticationOpensRequestInFrontAndNotifiesBehindWithApproveAndDeny() throws Exception {
        MainActivity activity = startEnrolled("push01", "135790");
        JsonObject payload = server.raiseLoginRequest("MELLAREN", "push01", "203.0.113.7");
        push(activity, "Login", "Login request", payload.toString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Other activities may have been started earlier, so started intents are skipped until the
        // request screen's class name appears.
        while (started != null && !LoginRequestActivity.class.getName().equals(started.getComponent().getClassName()))
            started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(payload.get("requestId").getAsString(), ((PushMessageData) started.getSerializableExtra("pm")).requestId);

        // Pausing and stopping the main activity puts the app behind, which makes the next push
        // post a notification rather than open the screen.
        controller.pause().stop();
        JsonObject behind = server.raiseLoginRequest("MELLAREN", "push01", "203.0.113.8");
        push(activity, "Login", "Login request", behind.toString());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = notification(manager, "203.0.113.8");
        // Index 0 is used as approve and index 1 as deny below.
        assertEquals(2, notification.actions.length);

        notification.contentIntent.send();
        // The content intent opens MainActivity rather than the request screen. Building that
        // activity from the intent must then start LoginRequestActivity with this request's
        // payload.
        Intent body = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), body.getComponent().getClassName());
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class, body).setup();
        Intent request = shadowOf(opened.get()).getNextStartedActivity();
        assertEquals(LoginRequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(behind.get("requestId").getAsString(), ((PushMessageData) request.getSerializableExtra("pm")).requestId);

        notification.actions[0].actionIntent.send();
        // Action 0 decides without opening a screen. Success shows up as accept recorded on the
        // stub plus a notification with the approved text.
        waitUntil(() -> behind.has("accept") && notification(manager, activity.getString(R.string.request_txt_approved)) != null);
        assertTrue(behind.get("accept").getAsBoolean());

        // The newly opened main activity is also sent behind, so the third push posts a
        // notification as well.
        opened.pause().stop();
        JsonObject deny = server.raiseLoginRequest("MELLAREN", "push01", "203.0.113.9");
        push(activity, "Login", "Login request", deny.toString());
        notification(manager, "203.0.113.9").actions[1].actionIntent.send();
        waitUntil(() -> deny.has("accept") && notification(manager, activity.getString(R.string.request_txt_denied)) != null);
        assertFalse(deny.get("accept").getAsBoolean());
    }

    /** The notification posted with this text in it. */
    private static Notification notification(NotificationManager manager, String text) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing text into "null" instead of throwing, so such
            // notifications are skipped. The first match is returned, and null means none was
            // found.
            if (String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) return notification;
        }
        return null;
    }

    @Test
    public void notificationShowsItsTitleAndMessage() {
        MainActivity activity = startApp();
        // An extra whose type is notification makes this an ordinary message, not a login request.
        push(activity, "Maintenance", "Back at noon", "{\"type\":\"notification\"}");
        waitUntil(() -> dialogShows("Maintenance") && dialogShows("Back at noon"));
    }
}
