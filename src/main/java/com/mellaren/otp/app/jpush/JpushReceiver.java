/*
 * Receives JPush custom messages and turns each one into either an in-app prompt or a system
 * notification. onMessage parses the message's extra JSON into PushMessageData and copies the
 * title, message and id onto it. If an activity is visible, it hands the data to MainActivity;
 * otherwise it passes it to actNotification. actNotification makes sure the "All" channel exists,
 * picks a fresh notification id, and builds a notification whose tap opens MainActivity with the
 * data under "pm". For type "authentication", the text becomes a login request, with approve and
 * deny actions broadcast to the two login-request receivers.
 */
package com.mellaren.otp.app.jpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.jni.MELLARENMobileOTP;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.model.api.PushMessageData;
import com.mellaren.otp.app.receiver.LoginRequestApprovedReceiver;
import com.mellaren.otp.app.receiver.LoginRequestCancelReceiver;

import java.util.Locale;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

public class JpushReceiver extends JPushMessageReceiver {

    private static final String TAG = JpushReceiver.class.getSimpleName();

    private NotificationManager nm;

    // * custom message
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Runs before any string resource is read for the notification.
        Utils.changeLanguage(context);
        Log.d(TAG, "customMessage : " + customMessage.toString());
        PushMessageData data = Utils.parseJsonData(customMessage.extra, PushMessageData.class);
        // When the extra JSON does not parse, the message is dropped without any prompt or
        // notification.
        if (data != null) {
            data.message = customMessage.message;
            data.title = customMessage.title;
            data.messageId = customMessage.messageId;
            if (MELLARENMobileOTP.isActivityVisible()) {
                MainActivity.getInstance().showPushMessage(data);
            } else {
                // create notification
                actNotification(context, data);
            }
        }
    }

    // * custom receive notification
    private void receivingNotification(Context context, Bundle bundle) {
        // Reads the standard JPush bundle keys for title, alert and extras, and only logs them.
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Log.d(TAG, " title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        Log.d(TAG, "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.d(TAG, "extras : " + extras);
    }

    // * custom notification open
    private void clickNotification(Context context, Bundle bundle) {
    }

    /**
     * Uses the fixed request code 0 and notification id 0, so each call replaces the previous
     * notification and its pending intent.
     */
    private void sendNotification(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0  /* Request code */,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.icon_gtjas_2)
                        .setContentTitle(bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"))
                        .setContentText(bundle.getString("cn.jpush.android.ALERT"))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0  /* ID of notification */, notificationBuilder.build());
    }


    private void actNotification(final Context context, final PushMessageData data) {
        createNotificationChannel(context);
        // notifyId serves as both the notification id and the request code of all three pending
        // intents. Each notification therefore keeps its own extras under FLAG_UPDATE_CURRENT
        // instead of overwriting another notification's. Approve and deny share the code but
        // target different receiver classes, so they stay separate.
        final int notifyId = Utils.createNotifyID();

        Intent declineBroadcastIntent = new Intent(context, LoginRequestCancelReceiver.class);
        // "k" carries the notification id, "i" carries the choice (false here, true for approve),
        // and "pm" carries the message data.
        declineBroadcastIntent.putExtra("k", notifyId);
        declineBroadcastIntent.putExtra("i", false);
        declineBroadcastIntent.putExtra("pm", data);
        PendingIntent declineBroadcastPendingIntent = PendingIntent.getBroadcast(context, notifyId,
                declineBroadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent approveBroadcastIntent = new Intent(context, LoginRequestApprovedReceiver.class);
        approveBroadcastIntent.putExtra("k", notifyId);
        approveBroadcastIntent.putExtra("i", true);
        approveBroadcastIntent.putExtra("pm", data);
        PendingIntent approveBroadcastPendingIntent = PendingIntent.getBroadcast(context, notifyId,
                approveBroadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("pm", data);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notifyId  /* Request code */,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        // The channel id must equal the one registered in createNotificationChannel.
        notificationBuilder.setSmallIcon(R.mipmap.notification_gtjas)
                .setContentTitle(data.title)
                .setContentText(data.message)
                .setChannelId("All")
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setSound(defaultSoundUri)
                .setColor(ContextCompat.getColor(context, R.color.peacockBlue))
                .setContentIntent(pendingIntent);

        // Only authentication pushes get the login wording and action buttons; every other type
        // keeps the pushed title and text.
        if (data.type.equals("authentication")) {
            // Converts createdAt to the device's current offset before formatting. For example,
            // 12:00 at +00:00 is shown as 20:00 on a device at +08:00.
            String dateTime = OffsetDateTime.parse(data.createdAt)
                    .withOffsetSameInstant(OffsetDateTime.now(ZoneId.systemDefault()).getOffset())
                    .format(DateTimeFormatter.ofPattern(context.getString(R.string.request_pattern_login_time_format), Locale.getDefault()));
            // The login message is filled in with the account id, the IP and the converted time,
            // in that order.
            notificationBuilder.setContentTitle(context.getString(R.string.request_txt_login_title))
                    .setContentText(context.getString(R.string.request_txt_login_message, data.accountId, data.ip, dateTime))
                    .addAction(0, context.getString(R.string.base_btn_approve), approveBroadcastPendingIntent)
                    .addAction(0, context.getString(R.string.base_btn_deny), declineBroadcastPendingIntent);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notificationBuilder.build());
    }

    private void createNotificationChannel(Context context) {
        // Notification channels exist only from API 26. Creating a channel with an existing id
        // again does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.app_name);
            String description = "";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("All", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) notificationManager.createNotificationChannel(channel);
        }
    }
}
