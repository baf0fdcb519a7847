/*
 * Handles the broadcast from a login-request notification action and sends the user's answer to
 * the server. onReceive stores the notification id, the answer flag and the push data.
 * actAuthenticationRequest then shows a loading notice, refreshes the token and calls the accounts
 * API asynchronously. Every outcome is shown by popupMessage under the same notification id,
 * replacing the loading notice. It matches the approving receiver except for the answer default,
 * which here is rejection when the extra is missing.
 */
package com.mellaren.otp.app.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.model.api.PushMessageData;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.api.AccountsApi;
import io.swagger.client.model.AuthenticationTransactionResponse;

import java.util.List;
import java.util.Map;

/**
 * Push 절차 거부 처리 리시버
 *
 */
public class LoginRequestCancelReceiver extends BroadcastReceiver {
    public static final String TAG = "LoginRequestCancelReceiver";
    public static NotificationManager notificationManager;
    /**
     * The async callbacks read these fields later, so onReceive must assign them before the
     * request starts.
     */
    private Context context;
    private int notifyId;
    private boolean accept;
    private PushMessageData pushMessageData;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A missing k extra gives 0, so all such requests share one notification slot.
        this.notifyId = intent.getIntExtra("k", 0);
        // Defaults to false, so an intent without the i extra sends a rejection, though an
        // explicit true still approves.
        this.accept = intent.getBooleanExtra("i", false);
        // A missing pm leaves this null, and the requestId read then throws inside the try block,
        // which reports it as a notification.
        this.pushMessageData = (PushMessageData) intent.getSerializableExtra("pm");
        actAuthenticationRequest(accept);
        Log.e(TAG, "notifyId[" + notifyId + "]");
    }

    /**
     * 요청 처리 시작
     *
     * @param accept - 요청승인 여부 ( true = 승인, false = 거부 )
     */
    private void actAuthenticationRequest(boolean accept) {
        // Shown first without a tap action. Later results use the same notifyId and overwrite it.
        popupMessage(context.getString(R.string.txt_loading), false);
        // The API request is made only inside this Runnable, after the token refresh helper
        // invokes it.
        RefreshTokenHelper.refreshToken(context, new Runnable() {
            @Override
            public void run() {
                try {
                    // Falls back to an empty string when no token is stored, and sets that value
                    // as the client's access token.
                    String userToken = (String) DataManager.getDataByKey(context, "userToken", "");
                    //// 요청 처리 시작
                    AccountsApi apiInstance = new AccountsApi();
                    apiInstance.getApiClient().setAccessToken(userToken);
                    // guid is the push request id and accept is the answer being sent. The display
                    // language is passed separately.
                    apiInstance.accountsResponseAuthenticationRequestAsync(new AuthenticationTransactionResponse()
                                    .guid(pushMessageData.requestId)
                                    .accept(accept)
                            , Utils.getDisplayLanguage(context), new ApiCallback<Void>() {
                                @Override
                                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                                    // Logs the failure for error reporting and shows the error
                                    // text in place of the loading notice, with a tap action.
                                    ErrorReportHelper.addRecord("accountsResponseAuthenticationRequestAsync", e);
                                    popupMessage(Utils.getErrorMessage(context, e), true);
                                }

                                @Override
                                public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                                    if (accept) {
                                        popupMessage(context.getString(R.string.request_txt_approved), true);
                                    } else {
                                        popupMessage(context.getString(R.string.request_txt_denied), true);
                                    }
                                }

                                @Override
                                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
                                }

                                @Override
                                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
                                }
                            });
                } catch (Exception e) {
                    // Catches errors raised before or while sending, such as a null push payload,
                    // and shows the exception message.
                    ErrorReportHelper.addRecord("accountsResponseAuthenticationRequestAsync", e);
                    popupMessage(e.getMessage(), true);
                }
            }
        });
    }

    /**
     * 요청 처리 결과 PUSH 알림 표기
     *
     * @param msg               - 결과 메세지
     * @param showContentIntent - 액션 처리 유무
     */
    private void popupMessage(String msg, boolean showContentIntent) {
        Intent openIntent = new Intent(context, MainActivity.class);
        // Using notifyId as the request code with FLAG_UPDATE_CURRENT reuses and updates one
        // pending intent per notification.
        PendingIntent pendingOpenIntent = PendingIntent.getActivity(context, notifyId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Tapping dismisses the notice because of auto-cancel. Alert-once stops the result update
        // from sounding again while the loading notice is visible.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.notification_gtjas)
                .setContentTitle(context.getString(R.string.request_txt_login_title))
                .setContentText(msg)
                .setChannelId("All")
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setSound(soundUri)
                .setColor(ContextCompat.getColor(context, R.color.peacockBlue));
        if (showContentIntent) {
            builder.setContentIntent(pendingOpenIntent);
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, builder.build());
    }
}
