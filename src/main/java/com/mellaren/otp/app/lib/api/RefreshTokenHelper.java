/*
 * Renews the stored user token by logging in again with the saved user GUID and this device's id,
 * then runs a callback once the attempt ends. Each call works on a new thread. The login is
 * skipped when the last login response arrived under 30 seconds ago (unless forced) or when no
 * GUID or token is stored. The callback runs on each outcome handled here, so callers chain their
 * API request after it and read the token from DataManager inside. On a parsed response, the new
 * GUID and token replace the stored ones.
 */
package com.mellaren.otp.app.lib.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.model.api.AccountTokenData;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.api.AccountsApi;
import io.swagger.client.model.LoginRequest;

import java.util.List;
import java.util.Map;

public class RefreshTokenHelper {

    private static final String TAG = "RefreshTokenHelper";
    /**
     * Elapsed-realtime mark of the last login response that reached onSuccess. It starts at 0, so
     * the first check measures time since boot.
     */
    private static long mLastClickTime;

    /**
     * Same as the three-argument form with isRefresh false, so the 30-second throttle applies.
     */
    public static void refreshToken(Context context, Runnable runnable) {
        refreshToken(context, runnable, false);
    }

    public static void refreshToken(final Context context, final Runnable callback, final boolean isRefresh) {
        // A null context returns without running the callback, so anything chained after it never
        // runs.
        if(context == null) return;

        // The callback runs either on this new thread or on the HTTP client's callback thread,
        // never on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "refreshToken::mLastClickTime[" + (SystemClock.elapsedRealtime() - mLastClickTime) + "]");
                // Skip the login call if the token was refreshed within the last 30 seconds
                if(isRefresh || SystemClock.elapsedRealtime() - mLastClickTime >= 30 * 1000L) {
                    String userGuid = (String) DataManager.getDataByKey(context, "userGuid", "");
                    String userToken = (String) DataManager.getDataByKey(context, "userToken", "");
                    Log.e(TAG, "---------------------------------------------------------------");
                    // Only whether a token exists is logged, never its value.
                    Log.e(TAG, "refreshToken::old[" + (TextUtils.isEmpty(userToken) ? "" : "***") + "]");
                    Log.e(TAG, "refreshToken::guid[" + userGuid + "]");
                    Log.e(TAG, "refreshToken::deviceID[" + Utils.getDeviceId(context) + "]");
                    // Without both values there is nothing to log in with, so the callback runs at
                    // once and the chained request goes on with whatever token is stored.
                    if(TextUtils.isEmpty(userGuid) || TextUtils.isEmpty(userToken)) {
                        if(callback != null) {
                            callback.run();
                        }
                    } else {
                        AccountsApi api = new AccountsApi();
                        api.getApiClient().setAccessToken(userToken);
                        // The login is authorized by the current token and names the user by
                        // stored GUID plus this device's id.
                        LoginRequest loginRequest = new LoginRequest().userGuid(userGuid).deviceId(Utils.getDeviceId(context));
                        try {
                            api.accountsLoginAsync(loginRequest, Utils.getDisplayLanguage(context), new ApiCallback<Object>() {
                                @Override
                                public void onFailure(ApiException exception, int statusCode, Map<String, List<String>> responseHeaders) {
                                    Log.e(TAG, "refreshToken::onFailure[" + exception.getResponseBody() + "]");
                                    Log.e(TAG, "---------------------------------------------------------------");
                                    // A failed login leaves the stored token and the throttle mark
                                    // unchanged, so the next call tries again.
                                    ErrorReportHelper.addRecord("accountsLoginAsync", exception);

                                    if(callback != null) {
                                        callback.run();
                                    }
                                }

                                @Override
                                public void onSuccess(Object result, int statusCode, Map<String, List<String>> responseHeaders) {
                                    String str = new Gson().toJson(result);
                                    Log.e(TAG, "AccountTokenData");
                                    AccountTokenData accountTokenData = Utils.parseJsonData(str, AccountTokenData.class);

                                    if(accountTokenData != null) {
                                        //保存用户账号信息
                                        DataManager.saveDataByKey(context, "userGuid", accountTokenData.userGuid);
                                        // Both values are saved before the callback runs, so the
                                        // chained request reads the new token.
                                        DataManager.saveDataByKey(context, "userToken", accountTokenData.token);
                                        Log.e(TAG, "refreshToken::onSuccess");
                                    } else {
                                        ApiException exception = new ApiException(context.getString(R.string.error_parse_data));
                                        ErrorReportHelper.addRecord("accountsLoginAsync", exception);
                                    }

                                    Log.e(TAG, "---------------------------------------------------------------");
                                    // Set even when parsing failed, so an unreadable response
                                    // still suppresses logins for the next 30 seconds.
                                    mLastClickTime = SystemClock.elapsedRealtime();
                                    if(callback != null) {
                                        callback.run();
                                    }
                                }

                                @Override
                                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                                }

                                @Override
                                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                                }
                            });
                        } catch (ApiException e1) {
                            // Raised when the request cannot be built or queued; handled like a
                            // failed response, with the callback still run.
                            Log.e(TAG, "refreshToken::ApiException[" + e1.getResponseBody() + "]");
                            Log.e(TAG, "---------------------------------------------------------------");
                            ErrorReportHelper.addRecord("accountsLoginAsync", e1);
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    }
                } else {
                    // Throttled path: no network call is made and the stored token is used as it
                    // is.
                    Log.e(TAG, "refreshToken::mLastClickTime < 30000");
                    if(callback != null) {
                        callback.run();
                    }
                }
            }
        }).start();
    }

}
