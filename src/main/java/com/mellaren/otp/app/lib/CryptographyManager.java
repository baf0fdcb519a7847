/*
 * Creates, reuses and deletes AES-256 keys in the Android Keystore under a caller-chosen alias,
 * and hands out AES/GCM/NoPadding ciphers bound to them. Callers first get an initialized cipher
 * for encryption or decryption, then pass it to encryptData or decryptData. Encryption returns the
 * ciphertext together with the IV the cipher chose. That IV must be stored and given back to
 * getInitializedCipherForDecryption, or decryption fails. Keys require user authentication, so the
 * cipher is only usable after the user has authenticated.
 */
package com.mellaren.otp.app.lib;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.charset.Charset;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class CryptographyManager {
    private static final String TAG = CryptographyManager.class.getSimpleName();
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";

    private static final int KEY_SIZE = 256;
    private static final String ENCRYPTION_ALGORITHM = "AES";
    private static final String ENCRYPTION_BLOCK_MODE = "GCM";
    private static final String ENCRYPTION_PADDING = "NoPadding";
    private static final String ENCRYPTION_TRANSFORMATION = ENCRYPTION_ALGORITHM + "/" +
            ENCRYPTION_BLOCK_MODE + "/" + ENCRYPTION_PADDING;

    /**
     * Throws on any failure. Initializing without a parameter spec lets the cipher pick a fresh
     * random IV, which encryptData reads back with getIV; if the key lookup returned null, init
     * throws here.
     */
    public static Cipher getInitializedCipherForEncryption(String keyName) throws Exception {
        Cipher cipher = getCipher();
        SecretKey secretKey = getOrCreateSecretKey(keyName);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher;
    }

    /**
     * Failures are printed rather than thrown: the result is null if getCipher failed, and
     * otherwise a cipher that may not have been initialized.
     */
    public static Cipher getInitializedCipherForDecryption(String keyName,
                                                           byte[] initializationVector) {
        Cipher cipher = null;
        try {
            cipher = getCipher();
            SecretKey secretKey = getOrCreateSecretKey(keyName);
            // 128 is the GCM tag length in bits, and the IV must be the one stored from
            // EncryptedData for the same key.
            GCMParameterSpec spec = new GCMParameterSpec(128, initializationVector);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * Encrypts the UTF-8 bytes of the text; with GCM, the ciphertext returned by doFinal ends with
     * the authentication tag.
     */
    public static EncryptedData encryptData(String plaintext, Cipher cipher) throws Exception {
        byte[] ciphertext = cipher.doFinal(plaintext.getBytes(Charset.forName("UTF-8")));
        return new EncryptedData(ciphertext, cipher.getIV());
    }

    /**
     * doFinal checks the GCM tag, so a wrong key, a wrong IV or altered ciphertext makes it throw
     * instead of returning garbage.
     */
    public static String decryptData(byte[] ciphertext, Cipher cipher) throws Exception {
        byte[] plaintext = cipher.doFinal(ciphertext);
        return new String(plaintext, Charset.forName("UTF-8"));
    }

    private static Cipher getCipher() throws Exception {
        String transformation = ENCRYPTION_TRANSFORMATION;
        return Cipher.getInstance(transformation);
    }

    public static void deleteSecretKey(String keyName) {
        try {
            KeyStore keystore = KeyStore.getInstance(ANDROID_KEYSTORE);
            // The Android Keystore must be loaded, with no password, before entries can be read or
            // deleted.
            keystore.load(null /* Keystore password */);
            keystore.deleteEntry(keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing key is returned unchanged, so the builder settings below apply only when the
     * alias is first created; any failure is printed and yields null.
     */
    private static SecretKey getOrCreateSecretKey(String keyName) {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            keyStore.load(null);
            SecretKey secretKey = (SecretKey) keyStore.getKey(keyName, null);

            if (secretKey != null)
                return secretKey;

            // The key's allowed block mode and padding must match ENCRYPTION_TRANSFORMATION, or
            // cipher.init rejects the key.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            builder.setBlockModes(CryptographyManager.ENCRYPTION_BLOCK_MODE);
            builder.setEncryptionPaddings(CryptographyManager.ENCRYPTION_PADDING);
            builder.setKeySize(KEY_SIZE);
            builder.setUserAuthenticationRequired(true);

            KeyGenerator keyGenerator = KeyGenerator.getInstance(CryptographyManager.ENCRYPTION_ALGORITHM, ANDROID_KEYSTORE);
            keyGenerator.init(builder.build());
            return keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Pairs the ciphertext with the IV it was made with, since both are needed to decrypt; the
     * fields are package-private.
     */
    public static class EncryptedData {
        byte[] ciphertext;
        byte[] initializationVector;

        public EncryptedData(byte[] ciphertext, byte[] initializationVector) {
            this.ciphertext = ciphertext;
            this.initializationVector = initializationVector;
        }
    }
}
