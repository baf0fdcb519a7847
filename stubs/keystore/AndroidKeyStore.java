// Stand-in for the device's Android keystore, which Robolectric (the host) lacks: the JCA provider
// "AndroidKeyStore" with its KeyStore and an AES KeyGenerator. Keys live in memory under their
// alias; enrolling a new biometric makes the keys that need the user's authentication unusable, as
// the device does. The host installs it before the Application starts.
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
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

public final class AndroidKeyStore extends Provider {
    public static final String NAME = "AndroidKeyStore";
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();
    private static final Set<String> USER_BOUND = ConcurrentHashMap.newKeySet();
    private static final Set<String> INVALIDATED = ConcurrentHashMap.newKeySet();

    private AndroidKeyStore() {
        super(NAME, "1.0", "Android keystore stand-in");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Installs the keystore, in place of one that another class loader installed. */
    public static void install() {
        if (Security.getProvider(NAME) instanceof AndroidKeyStore) return;
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStore());
    }

    /** A new finger is enrolled: the keys bound to the user's authentication are invalidated. */
    public static void enrolNewBiometric() {
        INVALIDATED.addAll(USER_BOUND);
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) throws UnrecoverableKeyException {
            if (INVALIDATED.contains(alias)) throw new UnrecoverableKeyException("Key permanently invalidated: " + alias);
            return KEYS.get(alias);
        }
        @Override public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
            USER_BOUND.remove(alias);
            INVALIDATED.remove(alias);
        }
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

    /** Generates an AES key of the spec's size and keeps it under the spec's alias. */
    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int keySize, SecureRandom random) { }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            spec = (KeyGenParameterSpec) params;
        }

        @Override protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[spec.getKeySize() > 0 ? spec.getKeySize() / 8 : 32];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            String alias = spec.getKeystoreAlias();
            KEYS.put(alias, key);
            INVALIDATED.remove(alias);
            if (spec.isUserAuthenticationRequired() && spec.isInvalidatedByBiometricEnrollment()) USER_BOUND.add(alias);
            else USER_BOUND.remove(alias);
            return key;
        }
    }
}
