package com.mellaren.otp.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.security.keystore.KeyGenParameterSpec;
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
import com.mellaren.otp.app.lib.Utils;

import org.junit.After;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import otpserver.StubServer;

/** J10: fingerprint, with the device's biometric sensor and Android keystore supplied here. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class FingerprintTest extends AppTestBase {
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();
    static final Set<String> INVALIDATED = ConcurrentHashMap.newKeySet();

    /** The Android keystore's part: AES keys kept under their alias; a new biometric invalidates them. */
    public static class KeyStore extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) throws UnrecoverableKeyException {
            if (INVALIDATED.contains(alias)) throw new UnrecoverableKeyException("key permanently invalidated");
            return KEYS.get(alias);
        }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); INVALIDATED.remove(alias); }
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
    }

    public static class KeyGenerator extends KeyGeneratorSpi {
        private String alias;
        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }
        @Override protected void engineInit(int keySize, SecureRandom random) { }
        @Override protected SecretKey engineGenerateKey() {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            KEYS.put(alias, secretKey);
            return secretKey;
        }
    }

    @Before
    public void deviceWithBiometric() {
        Provider provider = new Provider("AndroidKeyStore", "1.0", "test keystore") { };
        provider.put("KeyStore.AndroidKeyStore", KeyStore.class.getName());
        provider.put("KeyGenerator.AES", KeyGenerator.class.getName());
        Security.addProvider(provider);
        ShadowBiometricManager manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        manager.setCanAuthenticate(true);
        manager.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }

    @After
    public void removeKeystore() {
        Security.removeProvider("AndroidKeyStore");
    }

    private static void agreeToTerms() {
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
        Class<ViewModel> type = (Class<ViewModel>) Class.forName("androidx.biometric.BiometricViewModel");
        ViewModel model = new ViewModelProvider(activity).get(type);
        Method crypto = type.getDeclaredMethod("getCryptoObject");
        Method callback = type.getDeclaredMethod("getClientCallback");
        crypto.setAccessible(true);
        callback.setAccessible(true);
        Constructor<BiometricPrompt.AuthenticationResult> result = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        result.setAccessible(true);
        ((BiometricPrompt.AuthenticationCallback) callback.invoke(model)).onAuthenticationSucceeded(
                result.newInstance(crypto.invoke(model), BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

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
        waitUntil(() -> latestDialog().findViewById(R.id.etPin) != null && latestDialog().isShowing());
        ((EditText) latestDialog().findViewById(R.id.etPin)).setText("135790");
        tap(latestDialog().findViewById(R.id.ivNext));
        touch(activity);
        waitUntil(() -> bound("finger01") && screen(activity) instanceof AccountDetailFragment);

        tap(find(activity, R.id.llGenerateOtp));
        tap(latestDialog().findViewById(R.id.llUseFingerprintPane));
        touch(activity);
        waitUntil(() -> screen(activity) instanceof AccountOtpFragment);
        StubServer.Account account = server.accounts.get("MELLAREN/finger01");
        assertTrue(server.acceptsOtp(account, OtpTest.shownOtp(activity)));
        activity.onBackPressed();
        waitUntil(() -> screen(activity) instanceof AccountDetailFragment);

        tap(find(activity, R.id.llAccountFingerprintPane));
        tap(latestDialog().findViewById(R.id.tvBtn1));
        touch(activity);
        waitUntil(() -> !bound("finger01"));
    }

    @Test
    public void lockoutAndChangedBiometricMessages() {
        MainActivity activity = startEnrolled("finger02", "135790");
        tap(find(activity, R.id.tvBtnUse));
        agreeToTerms();
        waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_LOCKOUT, "locked");
        waitUntil(() -> dialogShows(activity.getString(R.string.fingerprint_dialog_error_lockout)));
        assertFalse(bound("finger02"));

        INVALIDATED.add(Utils.getSecretKeyName(AccountRepo.getINSTANCE().getAccount("MELLAREN", "finger02")));
        latestDialog().dismiss();
        tap(find(activity, R.id.tvBtnUse));
        agreeToTerms();
        waitUntil(() -> dialogShows(activity.getString(R.string.fingerprint_dialog_new_biometric)));
    }

    /** A device with a sensor but no finger enrolled. */
    @Implements(className = "android.hardware.biometrics.BiometricManager", minSdk = 29, isInAndroidSdk = false)
    public static class NoneEnrolled extends ShadowBiometricManager {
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
        assertTrue(dialogShows(activity.getString(R.string.fingerprint_dialog_fingerprint_not_enrolled)));
    }
}
