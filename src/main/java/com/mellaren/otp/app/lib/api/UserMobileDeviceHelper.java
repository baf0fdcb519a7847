/*
 * Keeps this user's mobile-device record id, persisted under "userDeviceId" through DataManager,
 * and reports the device's profile to the mobile-devices API. A single lazily created instance
 * loads the id at construction. getMobileDeviceId returns that id when it is positive; otherwise
 * it refreshes the token through RefreshTokenHelper, asks the server, and saves the id it gets
 * back. updateProfile sends model, language, platform, push registration id, UTC offset and OS
 * version after the same token refresh. Both network paths read the token from DataManager only
 * once the refresh has run.
 */
package com.mellaren.otp.app.lib.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.model.api.UserMobileDeviceData;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.api.MobileDevicesApi;
import io.swagger.client.model.MobileDeviceProfile;

import java.util.List;
import java.util.Map;

import org.threeten.bp.OffsetDateTime;

public class UserMobileDeviceHelper {

    private static final String TAG = "UserMobileDeviceHelper";

    private static UserMobileDeviceHelper INSTANCE;

    private Context context;
    /**
     * 0 means not known yet; any positive value counts as cached and is served without a network
     * call.
     */
    private int id;

    private UserMobileDeviceHelper(Context context) {
        this.context = context;
        readData();
    }

    /**
     * Only the context from the first call is kept.
     */
    public static UserMobileDeviceHelper getInstance(Context context) {
        if(INSTANCE == null) {
            INSTANCE = new UserMobileDeviceHelper(context);
        }
        return INSTANCE;
    }

    private synchronized void saveData() {
        DataManager.saveDataByKey(context, "userDeviceId", id);
    }

    private synchronized void readData() {
        // Defaults to 0 when nothing is stored, which getMobileDeviceId treats as unknown.
        id = (int) DataManager.getDataByKey(context, "userDeviceId", 0);
    }

    /**
     * Storing 0 keeps the cleared state across restarts and sends the next getMobileDeviceId call
     * to the server.
     */
    public void reset() {
        id = 0;
        saveData();
    }

    public int getId() {
        return id;
    }

    /**
     * A cached id is delivered at once on the caller's thread. Otherwise the result arrives later
     * on another thread, after the token refresh and the async request.
     */
    public void getMobileDeviceId(final BaseFragment fragment, final UserMobileDeviceCallBack runnable, boolean refresh) {
        // refresh true forces a server call even when a positive id is stored.
        if(!refresh && id > 0) {
            if(runnable != null) {
                runnable.callBack(id);
            }
            return;
        }
        RefreshTokenHelper.refreshToken(context, new Runnable() {
            @Override
            public void run() {
                try {
                    // Read after the refresh, so a token it just stored is the one used.
                    String token = (String) DataManager.getDataByKey(context, "userToken", "");

                    MobileDevicesApi api = new MobileDevicesApi();
                    api.getApiClient().setAccessToken(token);

                    api.mobileDevicesGetAsync(Utils.getDisplayLanguage(context), new ApiCallback<Object>() {
                        @Override
                        public void onFailure(ApiException exception, int statusCode, Map<String, List<String>> responseHeaders) {
                            fragment.handleApiError(exception);
                            ErrorReportHelper.addRecord("mobileDevicesGetAsync", exception);
                            if(runnable != null) {
                                // On a failed response a stored positive id is returned instead of
                                // an error.
                                if(id > 0) {
                                    runnable.callBack(id);
                                } else {
                                    runnable.onFail();
                                }
                            }
                        }

                        @Override
                        public void onSuccess(Object result, int statusCode, Map<String, List<String>> responseHeaders) {
                            String str = new Gson().toJson(result);
                            Log.e(TAG, "accountsDomains[" + str + "]");

                            UserMobileDeviceData data = Utils.parseJsonData(str, UserMobileDeviceData.class);
                            if(data != null) {
                                id = data.id;
                                // Persisted at once so later launches can skip the fetch.
                                saveData();
                                if(runnable != null) {
                                    runnable.callBack(id);
                                }
                            } else {
                                // A parse failure keeps the old id but reports onFail, even when a
                                // positive id is stored.
                                ApiException exception = new ApiException(context.getString(R.string.error_parse_data));
                                ErrorReportHelper.addRecord("mobileDevicesGetAsync", exception);
                                if(runnable != null) {
                                    runnable.onFail();
                                }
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
                    // An exception while issuing the request falls back the same way a failed
                    // response does.
                    ErrorReportHelper.addRecord("mobileDevicesGetAsync", e);
                    if(runnable != null) {
                        if(id > 0) {
                            runnable.callBack(id);
                        } else {
                            runnable.onFail();
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing while no token is stored. The request carries the token stored after the
     * refresh, which may have replaced the one read here.
     */
    public void updateProfile() {
        final String token = (String) DataManager.getDataByKey(context, "userToken", "");
        if(TextUtils.isEmpty(token)) return;
        RefreshTokenHelper.refreshToken(context, new Runnable() {
            @Override
            public void run() {
                MobileDevicesApi api = new MobileDevicesApi();
                // The token read before the refresh is only the default; if the refresh stored a
                // new one, that one is sent.
                api.getApiClient().setAccessToken((String) DataManager.getDataByKey(context, "userToken", token));

                try {
                    // The utcOffset is ZoneOffset text, such as "+08:00", or "Z" at UTC. The
                    // display language goes both into the profile and into the request itself.
                    api.mobileDevicesProfileAsync(new MobileDeviceProfile()
                            .deviceModel(Utils.getDeviceName())
                            .language(Utils.getDisplayLanguage(context))
                            .deviceModel(Utils.getDeviceName())
                            .platform("Android")
                            .vendor("Google")
                            .jPushId(JPushInterface.getRegistrationID(context))
                            .utcOffset(OffsetDateTime.now().getOffset().toString())
                            .osVersion(Build.VERSION.RELEASE), Utils.getDisplayLanguage(context), new ApiCallback<Void>() {
                        @Override
                        public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                            // Failures are only recorded and logged; no caller is told the outcome
                            // either way.
                            ErrorReportHelper.addRecord("mobileDevicesProfileAsync", e);
                            Log.e(TAG, "updateProfile::onFailure");
                        }

                        @Override
                        public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                            Log.e(TAG, "updateProfile::onSuccess");
                        }

                        @Override
                        public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                        }

                        @Override
                        public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                        }
                    });
                } catch (Exception e) {
                    ErrorReportHelper.addRecord("mobileDevicesProfileAsync", e);
                }
            }
        });
    }

    /**
     * onFail carries no reason; the cause is only recorded through ErrorReportHelper.
     */
    public interface UserMobileDeviceCallBack {
        void callBack(int id);
        void onFail();
    }

}
