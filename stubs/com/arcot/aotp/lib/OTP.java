// Stand-in for the OTP library (not served): provisions accounts against an organization's
// provisioning server over HTTP and computes time-based OTPs (RFC 6238) with their keys.
package com.arcot.aotp.lib;

import android.content.Context;

import com.arcot.aotp.lib.network.ArcotOTPCommException;
import com.arcot.aotp.lib.network.IArcotAppCallback;
import com.arcot.aotp.lib.store.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OTP {
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private Store store;
    private IArcotAppCallback callback;

    public OTP(Context context) {
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void setCallback(IArcotAppCallback callback) throws ArcotOTPCommException {
        if (callback == null) throw new ArcotOTPCommException("no callback");
        this.callback = callback;
    }

    public Account[] getAllAccounts() throws OTPException {
        try {
            return store.loadAll();
        } catch (Exception e) {
            throw new OTPException(e.getMessage());
        }
    }

    /**
     * Asks the provisioning server at URL off the calling thread, then answers through the
     * callback exactly once.
     */
    public void provisionRequest(final Hashtable params) throws ArcotOTPCommException {
        if (callback == null || store == null) throw new ArcotOTPCommException("library not set up");
        if (params.get("URL") == null) throw new ArcotOTPCommException("no URL");
        new Thread(() -> provision(params)).start();
    }

    /** Answers in the caller's table, so a later round can send it again with PIN_VALUE added. */
    private void provision(Hashtable<String, Object> params) {
        Hashtable<String, Object> result = params;
        result.put("REQUESTTYPE", "REQTYPE_PROVISION");
        Object pinValue = params.get("PIN_VALUE");
        String pin = pinValue == null ? null : pinValue.toString();
        JsonObject body = new JsonObject();
        body.addProperty("userId", String.valueOf(params.get("USER_ID")));
        body.addProperty("activationCode", String.valueOf(params.get("ACTIVATION_CODE")));
        body.addProperty("pinGiven", pin != null);
        String url = params.get("URL").toString();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        JsonObject answer;
        try (Response response = HTTP.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            answer = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            if (!response.isSuccessful()) {
                fail(result, answer.has("error") ? answer.get("error").getAsString() : "1",
                        answer.has("message") ? answer.get("message").getAsString() : "HTTP " + response.code());
                return;
            }
        } catch (SocketTimeoutException e) {
            fail(result, "21", "time-out");
            return;
        } catch (ConnectException | UnknownHostException e) {
            fail(result, "20", "no connection");
            return;
        } catch (Exception e) {
            fail(result, "1", String.valueOf(e.getMessage()));
            return;
        }
        if (answer.has("pinRequired") && answer.get("pinRequired").getAsBoolean() && pin == null) {
            result.put("CALLBACK_STATE", "CB_STATE_PINREQUIRED");
            callback.callback("success", result);
            return;
        }
        try {
            Account account = new Account();
            account.org = answer.get("org").getAsString();
            account.accountId = answer.get("accountId").getAsString();
            account.provisioningHost = URI.create(url).getAuthority();
            account.digits = answer.get("digits").getAsInt();
            account.period = answer.get("period").getAsInt();
            if (pin != null) {
                byte[] salt = new byte[16];
                new SecureRandom().nextBytes(salt);
                account.salt = Base64.getEncoder().encodeToString(salt);
            }
            byte[] key = Base64.getDecoder().decode(answer.get("key").getAsString());
            account.maskedKey = Base64.getEncoder().encodeToString(mask(key, account.salt, pin));
            store.save(account);
            result.put("CALLBACK_STATE", "CB_STATE_DONE");
            callback.callback("success", result);
        } catch (Exception e) {
            fail(result, "1", String.valueOf(e.getMessage()));
        }
    }

    private void fail(Hashtable<String, Object> result, String code, String message) {
        result.put("ERR_CODE", code);
        result.put("ERR_MSG", message);
        callback.callback("fail", result);
    }

    /** XOR with SHA-256 of salt and PIN; applying it twice with the same PIN gives the key back. */
    private static byte[] mask(byte[] key, String salt, String pin) throws Exception {
        if (salt == null) return key;
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(Base64.getDecoder().decode(salt));
        byte[] pad = digest.digest(pin.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[key.length];
        for (int i = 0; i < key.length; i++) out[i] = (byte) (key[i] ^ pad[i % pad.length]);
        return out;
    }

    /** The current TOTP of the account; TIMELEFT gets the seconds left in this time step. */
    public String generateOTP(String id, String pin, Hashtable table) throws OTPException {
        Account account;
        try {
            account = store.load(id);
        } catch (Exception e) {
            throw new OTPException(e.getMessage());
        }
        if (account == null) throw new OTPException("unknown account: " + id);
        try {
            byte[] key = Base64.getDecoder().decode(account.maskedKey);
            key = mask(key, account.salt, pin == null ? "" : pin);
            long seconds = System.currentTimeMillis() / 1000;
            table.put("TIMELEFT", String.valueOf(account.period - seconds % account.period));
            return totp(key, seconds / account.period, account.digits);
        } catch (Exception e) {
            throw new OTPException(e.getMessage());
        }
    }

    static String totp(byte[] key, long step, int digits) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        byte[] hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array());
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return String.format("%0" + digits + "d", binary % (int) Math.pow(10, digits));
    }
}
