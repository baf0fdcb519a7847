/*
 * Wraps androidx.biometric for the app: it checks whether strong biometrics can be used and shows
 * a BiometricPrompt whose outcomes go to a BiometricAuthListener. A single shared instance keeps
 * the context from the latest getInstance call and uses it for the capability check and prompt
 * strings. checkFingerprintStatus queries the device and caches the result, which
 * getFingerprintStatus returns without querying again. showBiometricPrompt builds the prompt text,
 * creates a new prompt bound to the activity, and authenticates with or without a CryptoObject.
 */
package com.mellaren.otp.app.lib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.lib.base.Constants;

import java.util.concurrent.Executor;

public class FingerprintHelper {
    /**
     * Created lazily by getInstance and then shared by all callers.
     */
    private static FingerprintHelper INSTANCE;
    /**
     * The context from the most recent getInstance call.
     */
    private Context context;

    /**
     * Stays NOT_SUPPORT until checkFingerprintStatus has run at least once.
     */
    private Constants.FingerprintStatus fingerprintStatus = Constants.FingerprintStatus.NOT_SUPPORT;

    public static FingerprintHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FingerprintHelper(context);
        }

        // Overwritten on every call, so later methods use the latest caller's context.
        INSTANCE.context = context;
        return INSTANCE;
    }

    /**
     * The argument is ignored; getInstance sets the context right after construction.
     */
    private FingerprintHelper(Context context) {

    }

    /**
     * Returns a BiometricManager status code, counting only strong (class 3) biometrics such as a
     * qualifying fingerprint sensor.
     */
    public int hasBiometricCapability(Context context) {
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }

    public Constants.FingerprintStatus checkFingerprintStatus() {
        // 지원되는 지문인식 단말 확인
        int hasBiometric = hasBiometricCapability(context);
        // Status codes not listed, and future ones, leave the previous cached status in place. For
        // example, BIOMETRIC_ERROR_NONE_ENROLLED becomes NOT_ENROLL, while temporarily unavailable
        // hardware becomes NOT_SUPPORT.
        switch (hasBiometric) {
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                fingerprintStatus = Constants.FingerprintStatus.NOT_SUPPORT;
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                fingerprintStatus = Constants.FingerprintStatus.NOT_SUPPORT;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:    // 지문인식 등록 필요
                fingerprintStatus = Constants.FingerprintStatus.NOT_ENROLL;
                break;
            case BiometricManager.BIOMETRIC_SUCCESS:
                fingerprintStatus = Constants.FingerprintStatus.READY;
                break;
        }

        return fingerprintStatus;
    }

    public Constants.FingerprintStatus getFingerprintStatus() {
        return fingerprintStatus;
    }

    /**
     * The cancel text is read from the current context, so getInstance must have set a live
     * context first.
     */
    public BiometricPrompt.PromptInfo setBiometricPromptInfo(String title, String subTitle, String description, boolean allowDeviceCredential) {
        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subTitle)
                .setDescription(description);

        // Device credential replaces the negative button; without it, build() throws unless a
        // negative button text is set.
        if (allowDeviceCredential)
            builder.setDeviceCredentialAllowed(true);
        else
            builder.setNegativeButtonText(context.getText(R.string.base_btn_cancel));

        return builder.build();
    }

    /**
     * Error means the prompt ended, for example on cancel or lockout, and carries the prompt's
     * code and text. Fail means a biometric was read but not recognized, and the prompt stays
     * open.
     */
    public interface BiometricAuthListener {
        public void onBiometricAuthenticationSuccess(BiometricPrompt.AuthenticationResult result);
        public void onBiometricAuthenticationError(int reqCode, String errMsg);
        public void onBiometricAuthenticationFail();
    }

    private BiometricPrompt initBiometricPrompt(FragmentActivity activity,
                                                final BiometricAuthListener listener) {
        // Using the main executor makes every listener callback run on the UI thread.
        Executor executor = ContextCompat.getMainExecutor(activity);

        BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errorMessage) {
                super.onAuthenticationError(errorCode, errorMessage);
                listener.onBiometricAuthenticationError(errorCode, errorMessage.toString());
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                listener.onBiometricAuthenticationSuccess(result);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                listener.onBiometricAuthenticationFail();
            }
        };

        // A new prompt is built for each show, tied to this activity's lifecycle.
        BiometricPrompt biometricPrompt = new BiometricPrompt(activity, executor, authenticationCallback);

        return biometricPrompt;
    }

    public void showBiometricPrompt(FragmentActivity activity,
                                    BiometricAuthListener listener,
                                    BiometricPrompt.CryptoObject cryptoObject,
                                    boolean allowDeviceCredential) {
        // Title and description come from string resources, and the subtitle is left empty.
        BiometricPrompt.PromptInfo promptInfo = setBiometricPromptInfo(context.getString(R.string.fingerprint_btn_use_now), "", context.getString(R.string.fingerprint_dialog_touch_hint), allowDeviceCredential);
        BiometricPrompt biometricPrompt = initBiometricPrompt(activity, listener);
        // Without a CryptoObject, success only proves the user; with one, the result carries the
        // unlocked object, such as a cipher whose key needs authentication.
        if (cryptoObject == null)
            biometricPrompt.authenticate(promptInfo);
        else
            biometricPrompt.authenticate(promptInfo, cryptoObject);
    }
}
