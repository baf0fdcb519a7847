/*
 * Application subclass that sets up process-wide services at startup and holds a few static hooks.
 * onCreate stores the instance, then initializes storage, the OTP helper and the database. Next it
 * configures the default Swagger client with a base path and a CA certificate from the assets, and
 * runs the native initialize, the crash handler and JPush. Last, it starts a background thread for
 * the fingerprint check and token refresh. A static flag set by activityResumed and activityPaused
 * tells JpushReceiver whether to show a push inside the app or as a notification.
 */
package com.mellaren.otp.app.jni;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.mellaren.otp.app.arca.MellarenCrashHandler;
import com.mellaren.otp.app.database.DatabaseManager;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.EnvironmentConfig;
import com.mellaren.otp.app.lib.FingerprintHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.lib.otp.OtpLibHelper;

import io.swagger.client.ApiClient;
import io.swagger.client.Configuration;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MELLARENMobileOTP extends Application {

    private final static String TAG = MELLARENMobileOTP.class.getSimpleName();
    private static MELLARENMobileOTP INSTANCE;

    public native String getEncryptKey();

    public static native byte[] crypt(byte[] bytes, long time, int mode);

    public static native String initialize();

    public static native boolean isPtrace();

    // JNI
    static {
        // Runs when the class is initialized, before onCreate, so all four native methods can be
        // called from startup on.
        System.loadLibrary("mellaren-jni");
    }

    /**
     * Starts false, so until an activity resumes, pushes become system notifications.
     */
    private static boolean activityVisible; // Variable that will check the current activity state

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that helpers initialized below can already obtain this object through
        // getInstance.
        INSTANCE = this;

        // [Core] init data manager
        DataManager.init(getContext());

        // [Core] init OTP library
        OtpLibHelper.getInstance(this);

        // [core] init database
        DatabaseManager.initializeInstance();


        //  [Core] swagger
        ApiClient apiClient = Configuration.getDefaultApiClient();
        apiClient.setBasePath(EnvironmentConfig.BASE_URL);
        try {
            InputStream in = new BufferedInputStream(getResources().getAssets().open("localhost.crt"));
            // If the asset cannot be opened, the stack trace is printed and startup continues
            // without this CA certificate on the client.
            apiClient.setSslCaCert(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // [JNI]
        initialize();

        // crash handle
        MellarenCrashHandler.instance().init(getApplicationContext());

        //  initial jpush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        Log.e(TAG, "JPush[" + JPushInterface.getRegistrationID(this) + "]");

        // Runs last, after the API client is configured, because its thread calls refreshToken.
        init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void init() {
        // The fingerprint check and token refresh run off the main thread, so startup does not
        // wait for them.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //  check fingerprint
                FingerprintHelper.getInstance(MELLARENMobileOTP.this.getContext()).checkFingerprintStatus();

                //  refresh token
                RefreshTokenHelper.refreshToken(getContext(), null);
            }
        });
        thread.start();
    }


    public static MELLARENMobileOTP getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MELLARENMobileOTP();
        }
        return INSTANCE;
    }

    public Context getContext() {
        return getApplicationContext();
    }


    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

}
