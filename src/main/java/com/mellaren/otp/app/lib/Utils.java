/*
 * Static helpers used across the app: stored language and locale, device identity and the
 * MobileDevice record sent to the server, API error text, JSON and hex conversion, PIN rules,
 * masking, and a biometric cipher check. Settings are read and written through DataManager.
 * getDeviceId creates and saves its id on the first call, so later calls and getBaseMobileDevices
 * report the same value. getCryptoObject and isCryptoObjectSuccess go on either side of a
 * biometric prompt: the first builds a CryptoObject for the account's key name, and the second
 * tries an encryption with the cipher that comes back.
 */
package com.mellaren.otp.app.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import androidx.biometric.BiometricPrompt;

import com.google.gson.Gson;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.jni.MELLARENMobileOTP;
import com.mellaren.otp.app.lib.base.Constants;
import com.mellaren.otp.app.model.api.base.BaseErrorItem;
import com.mellaren.otp.app.model.db.AccountItem;

import cn.jpush.android.api.JPushInterface;

import io.swagger.client.ApiException;
import io.swagger.client.model.MobileDevice;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
    @class
    @brief 공통 유틸리티
 */
public class Utils {
    /**
     * The counter is seeded from the current seconds modulo one million, and incrementAndGet keeps
     * ids distinct across threads. For example, at 1,700,000,123 seconds the seed is 123 and the
     * first id is 124.
     */
    private static final AtomicInteger notifyId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1000000));

    public static String getDisplayLanguage(Context context) {
        return (String) DataManager.getDataByKey(context, Constants.KEY_LANGUAGE_KEY, Constants.VAL_DEFAULT_LANGUAGE);
    }

    /**
     * Applies the stored language's locale (zh-HK, zh-CN or en-US) to the context's resources and
     * the application's.
     */
    public static void changeLanguage(Context context) {
        // "zh-HK" splits into language zh and country HK, while a value with no dash gives an
        // empty country.
        String[] parts = getDisplayLanguage(context).split("-");
        Locale locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        Locale.setDefault(locale);
        // Both contexts are updated because each has its own Resources, and strings may be read
        // through either of them.
        for (Context c : new Context[]{context, context.getApplicationContext()}) {
            Resources resources = c.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /** One id per install, kept under KEY_UUID. */
    public static String getDeviceId(Context context) {
        String id = (String) DataManager.getDataByKey(context, Constants.KEY_UUID, "");
        // An empty stored value, which is also the default, triggers a random UUID that is saved
        // at once, so the id changes only if the stored data is cleared.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            DataManager.saveDataByKey(context, Constants.KEY_UUID, id);
        }
        return id;
    }

    public static String getDeviceName() {
        // With manufacturer "Xy", model "Xy 10" is returned unchanged, and model "A5" becomes "Xy
        // A5".
        return Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Both biometric flags start out false here.
     */
    public static MobileDevice getBaseMobileDevices(Context context) {
        return new MobileDevice()
                .deviceId(getDeviceId(context))
                .deviceModel(getDeviceName())
                .osVersion(Build.VERSION.RELEASE)
                .platform(Constants.VAL_PLATFORM_ANDROID)
                .vendor(EnvironmentConfig.VENDOR)
                .jPushId(JPushInterface.getRegistrationID(context))
                .touchId(false)
                .faceId(false);
    }

    public static String getErrorMessage(ApiException e) {
        // Uses the app's global instance as the context for looking up strings.
        return getErrorMessage(MELLARENMobileOTP.getInstance(), e);
    }

    /**
     * The server's message from a BaseErrorItem body; without one, no connection when no response
     * came back, else the base error.
     */
    public static String getErrorMessage(Context context, ApiException e) {
        // A body that isn't JSON makes parseJsonData return null, and a JSON body with no message
        // falls through as well. Code 0 picks the no-connection text.
        BaseErrorItem item = parseJsonData(e.getResponseBody(), BaseErrorItem.class);
        if (item != null && !TextUtils.isEmpty(item.message)) return item.message;
        return context.getString(e.getCode() == 0 ? R.string.network_error_no_connection : R.string.error_base);
    }

    public static <T> T parseJsonData(String json, Class<T> type) {
        try {
            // Any parse failure, including JSON whose shape doesn't fit the type, gives null
            // instead of an exception, so callers must check for null.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** Doubles single quotes for SQL that places the value in a quoted literal. */
    public static String formatSQLString(String value) {
        // For example, o'neil becomes o''neil, and null becomes an empty string rather than null.
        return value == null ? "" : value.replace("'", "''");
    }

    public static String bytes2HexStr(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        // Each byte gives exactly two lowercase hex digits: -1 gives ff and 10 gives 0a.
        for (byte b : bytes) builder.append(String.format("%02x", b & 0xff));
        return builder.toString();
    }

    public static byte[] hexStr2Bytes(String hex) {
        // An odd-length string loses its last character, and a pair that isn't hex throws
        // NumberFormatException. For example, "0aff" gives {10, -1}, because the byte cast turns
        // 255 into -1.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static int getInt(String value) {
        try {
            // trim allows surrounding spaces. Null, empty, non-numeric or out-of-range text all
            // give 0, so a failure can't be told apart from a real zero.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int createNotifyID() {
        return notifyId.incrementAndGet();
    }

    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Loopback addresses and addresses of the other family are skipped. The first
                    // remaining address is returned, in the order the system lists interfaces.
                    if (address.isLoopbackAddress() || (address instanceof Inet4Address) != useIPv4) continue;
                    String text = address.getHostAddress();
                    // IPv6 text can carry a scope suffix after '%', and that suffix is cut off.
                    int zone = text.indexOf('%');
                    return zone < 0 ? text : text.substring(0, zone);
                }
            }
        } catch (Exception ignored) {
        }
        // No matching address, or any exception, gives an empty string.
        return "";
    }

    public static String getLinkTNC(Context context) {
        // The stored language value, such as en-US, becomes a folder in the path.
        return EnvironmentConfig.DOC_URL + "/docs/" + getDisplayLanguage(context) + "/terms.html";
    }

    public static String getLinkUserGuide(Context context) {
        return EnvironmentConfig.DOC_URL + "/docs/" + getDisplayLanguage(context) + "/guide.html";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Numbers: digits only; Characters: letters only; NumbersCharacters: letters and digits, with
     * at least one of each. The PIN must be at least length long.
     */
    public static boolean isValidPassword(String pin, String method, int length) {
        // A null or too-short PIN fails under every method. Any method that isn't Characters or
        // NumbersCharacters falls to the digits-only rule, so with length 6, "abc123" passes
        // NumbersCharacters but fails Numbers.
        if (pin == null || pin.length() < length) return false;
        if (Constants.VAL_VALIDATION_CHARACTERS.equals(method)) return pin.matches("[A-Za-z]+");
        if (Constants.VAL_VALIDATION_NUMBERSCHARACTERS.equals(method))
            return pin.matches("[A-Za-z0-9]+") && pin.matches(".*[0-9].*") && pin.matches(".*[A-Za-z].*");
        return pin.matches("[0-9]+");
    }

    public static void updateEditTextInputType(EditText editText, String method) {
        // Only Numbers gets a numeric password field; any other method, including null, gets a
        // text password field.
        editText.setInputType(Constants.VAL_VALIDATION_NUMBERS.equals(method)
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /** Masked, all but the first two and the last two characters are stars. */
    public static String maskedAccountId(String accountId, boolean mask) {
        if (!mask || accountId == null) return accountId;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < accountId.length(); i++) {
            // Ids of four characters or fewer are fully masked: "abcd" becomes "****", while
            // "abcdef" becomes "ab**ef".
            boolean shown = accountId.length() > 4 && (i < 2 || i >= accountId.length() - 2);
            builder.append(shown ? accountId.charAt(i) : '*');
        }
        return builder.toString();
    }

    public static String getUrlWithoutParameters(String url) {
        int end = url.length();
        // The cut is made at whichever of '?' or '#' comes first, so "a?b#c" and "a#b?c" both give
        // "a". A URL with neither is returned whole.
        for (char c : new char[]{'?', '#'}) {
            int index = url.indexOf(c);
            if (index >= 0 && index < end) end = index;
        }
        return url.substring(0, end);
    }

    /** The payload of an enrol or reset code: URL-safe Base64 of the JSON that ScanLocalItem reads. */
    public static String actDecode(String payload) {
        try {
            // Bad Base64 gives an empty string instead of an exception.
            return new String(Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSecretKeyName(AccountItem item) {
        // The name combines org and account id, so each account gets its own name: org "ORG" with
        // id "u1" gives "mellaren_ORG_u1".
        return "mellaren_" + item.org + "_" + item.accountId;
    }

    public static BiometricPrompt.CryptoObject getCryptoObject(AccountItem item) throws Exception {
        return new BiometricPrompt.CryptoObject(
                CryptographyManager.getInitializedCipherForEncryption(getSecretKeyName(item)));
    }

    /** Whether the cipher that the biometric prompt unlocked can encrypt. */
    public static boolean isCryptoObjectSuccess(BiometricPrompt.CryptoObject cryptoObject) {
        try {
            // Success is judged by a trial encryption of a fixed constant whose result is thrown
            // away; any exception gives false.
            CryptographyManager.encryptData(Constants.KEY_ENROLLED, cryptoObject.getCipher());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
