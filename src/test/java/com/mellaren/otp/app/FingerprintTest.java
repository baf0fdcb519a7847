/*
 * Exercises fingerprint use with the biometric sensor faked through Robolectric shadows. Before
 * each test the biometric manager reports a strong sensor that can authenticate. touch completes a
 * prompt by reaching the androidx BiometricViewModel by reflection and handing its own crypto
 * object back to the app's callback. The tests bind a fingerprint from account detail, use it to
 * get an OTP the server accepts and unbind it; they also check the lockout, changed-biometric and,
 * under the NoneEnrolled shadow, not-enrolled messages.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.biometric.BiometricPrompt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.dialog.FingerprintTocDialog;
import com.mellaren.otp.app.fragment.AccountDetailFragment;
import com.mellaren.otp.app.fragment.AccountOtpFragment;
import com.mellaren.otp.app.fragment.UseFingerprintFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import keystore.AndroidKeyStore;
import otpserver.StubServer;

/** Fingerprint, with the device's biometric sensor supplied here (the keystore: AppTestBase). */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class FingerprintTest extends AppTestBase {
    @Before
    public void deviceWithBiometric() {
        // The shadow sits over the app's real system service, so these settings are what the app
        // reads when it checks the sensor.
        ShadowBiometricManager manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        manager.setCanAuthenticate(true);
        manager.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }

    private static void agreeToTerms() {
        // The terms dialog holds a WebView that Robolectric never finishes loading, so
        // onPageFinished is called by hand for the URL it was given before agree is tapped.
        waitUntil(() -> latestDialog() instanceof FingerprintTocDialog);
        FingerprintTocDialog toc = (FingerprintTocDialog) latestDialog();
        WebView page = toc.findViewById(R.id.wvMain);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        tap(toc.findViewById(R.id.tvBtn1));
    }

    /**
     * The sensor's part: a recognised finger unlocks the crypto object the app handed to the
     * prompt, and the app's callback receives it.
     */
    private static void touch(MainActivity activity) throws Exception {
        waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // The view model class is looked up by name, and its getters are made accessible; the
        // provider returns the instance the prompt already uses for this activity.
        Class<ViewModel> type = (Class<ViewModel>) Class.forName("androidx.biometric.BiometricViewModel");
        ViewModel model = new ViewModelProvider(activity).get(type);
        Method crypto = type.getDeclaredMethod("getCryptoObject");
        Method callback = type.getDeclaredMethod("getClientCallback");
        crypto.setAccessible(true);
        callback.setAccessible(true);
        // AuthenticationResult is built through its declared constructor, carrying the app's own
        // crypto object and the biometric result type.
        Constructor<BiometricPrompt.AuthenticationResult> result = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        result.setAccessible(true);
        ((BiometricPrompt.AuthenticationCallback) callback.invoke(model)).onAuthenticationSucceeded(
                result.newInstance(crypto.invoke(model), BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        // Runs the work the success callback posted to the main thread before the test checks its
        // effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Reads the stored bindFingerId flag of the MELLAREN account with this id.
     */
    private static boolean bound(String accountId) {
        return AccountRepo.getINSTANCE().getAccount("MELLAREN", accountId).bindFingerId;
    }

    @Test
    public void bindThenOtpByFingerprintThenSwitchOff() throws Exception {
        MainActivity activity = startEnrolledAtHome("finger01");
        AccountDetailTest.openDetail(activity);
        tap(find(activity, R.id.llAccountFingerprintPane));
        waitUntil(() -> screen(activity) instanceof UseFingerprintFragment);
        tap(find(activity, R.id.tvBtnUse));
        agreeToTerms();
        // The PIN dialog after the terms must be filled and confirmed before the prompt appears.
        waitUntil(() -> latestDialog().findViewById(R.id.etPin) != null && latestDialog().isShowing());
        ((EditText) latestDialog().findViewById(R.id.etPin)).setText("135790");
        tap(latestDialog().findViewById(R.id.ivNext));
        touch(activity);
        waitUntil(() -> bound("finger01") && screen(activity) instanceof AccountDetailFragment);

        // Generate OTP offers fingerprint as a way in; the OTP then shown is checked with the
        // server's own acceptsOtp for this account.
        tap(find(activity, R.id.llGenerateOtp));
        tap(latestDialog().findViewById(R.id.llUseFingerprintPane));
        touch(activity);
        waitUntil(() -> screen(activity) instanceof AccountOtpFragment);
        StubServer.Account account = server.accounts.get("MELLAREN/finger01");
        assertTrue(server.acceptsOtp(account, OtpTest.shownOtp(activity)));
        activity.onBackPressed();
        waitUntil(() -> screen(activity) instanceof AccountDetailFragment);

        // On a bound account the pane asks to switch fingerprint off; confirming and touching
        // again must clear bindFingerId.
        tap(find(activity, R.id.llAccountFingerprintPane));
        tap(latestDialog().findViewById(R.id.tvBtn1));
        touch(activity);
        waitUntil(() -> !bound("finger01"));
    }

    @Test
    public void lockoutAndChangedBiometricMessages() {
        // Right after enrolment the use-fingerprint button is already on screen, so no detail
        // navigation is needed.
        MainActivity activity = startEnrolled("finger02", "135790");
        tap(find(activity, R.id.tvBtnUse));
        agreeToTerms();
        waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // Ending the session with ERROR_LOCKOUT must show the lockout message and bind nothing.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_LOCKOUT, "locked");
        waitUntil(() -> dialogShows(activity.getString(R.string.fingerprint_dialog_error_lockout)));
        assertFalse(bound("finger02"));

        // After enrolNewBiometric on the test keystore, the next attempt must end in the
        // new-biometric dialog, with no touch given.
        AndroidKeyStore.enrolNewBiometric();
        latestDialog().dismiss();
        tap(find(activity, R.id.tvBtnUse));
        agreeToTerms();
        waitUntil(() -> dialogShows(activity.getString(R.string.fingerprint_dialog_new_biometric)));
    }

    /** A device with a sensor but no finger enrolled. */
    @Implements(className = "android.hardware.biometrics.BiometricManager", minSdk = 29, isInAndroidSdk = false)
    public static class NoneEnrolled extends ShadowBiometricManager {
        /**
         * Both canAuthenticate overloads return NONE_ENROLLED, so whichever one the app calls, the
         * sensor reports no finger.
         */
        @Implementation
        @Override
        protected int canAuthenticate(int authenticators) {
            return BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
        }

        @Implementation
        @Override
        protected int canAuthenticate(int userId, int authenticators) {
            return BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
        }
    }

    @Test
    @Config(shadows = NoneEnrolled.class)
    public void notEnrolledMessage() {
        MainActivity activity = startEnrolled("finger03", "135790");
        tap(find(activity, R.id.tvBtnUse));
        // Checked with no wait: the dialog must already show when the tap returns.
        assertTrue(dialogShows(activity.getString(R.string.fingerprint_dialog_fingerprint_not_enrolled)));
    }
}
