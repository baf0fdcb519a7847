/*
 * Collects a PIN for an account that has no stored base PIN yet and registers that account with
 * the server. A click on the next button checks the PIN, refreshes the token, generates a one-time
 * password with that PIN and sends an AccountRegistrationRequest. On success the new user GUID and
 * token are saved, the PIN is encrypted into item.basePin and the account is stored as synced. The
 * outcome reaches the caller only through the optional AccountPinCallback, and the dialog closes
 * on every response.
 */
package com.mellaren.otp.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcot.aotp.lib.Account;
import com.arcot.aotp.lib.OTP_ghjkil;
import com.google.gson.Gson;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.databinding.DialogFingerprintPinBinding;
import com.mellaren.otp.app.dialog.base.BaseDialog;
import com.mellaren.otp.app.jni.MELLARENMobileOTP;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.ImageHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.OrganizationListHelper;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.lib.local.AccountListHelper;
import com.mellaren.otp.app.lib.otp.OtpLibHelper;
import com.mellaren.otp.app.model.api.AccountTokenData;
import com.mellaren.otp.app.model.db.AccountItem;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.api.AccountsApi;
import io.swagger.client.model.AccountRegistrationRequest;
import io.swagger.client.model.MobileDevice;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AccountPinDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = AccountPinDialog.class.getSimpleName();

    private DialogFingerprintPinBinding binding;
    /**
     * Kept as well as getContext() because the registration call takes its display language from
     * this context.
     */
    private Context context;
    /**
     * Shared with the caller and changed in place: basePin is filled in after a successful
     * registration.
     */
    private AccountItem item;
    /**
     * May stay null; every call site checks it, so registration still runs without a callback.
     */
    private AccountPinCallback callback;

    public AccountPinDialog(Context context, AccountItem item) {
        super(context, R.style.FullScreenDialog);
        // The binding is inflated before setContentView and init() so the views exist when
        // listeners and the input type are set.
        binding = DialogFingerprintPinBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        this.context = context;
        this.item = item;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions; this needs a window, which
        // requireNonNull enforces.
        Objects.requireNonNull(getWindow()).setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void init() {
        ImageHelper.addClickEffect(binding.ivClose);
        ImageHelper.addClickEffect(binding.ivNext);
        binding.ivClose.setOnClickListener(this);
        binding.ivNext.setOnClickListener(this);

        // The PIN field's input type follows the pattern method configured for the account's
        // organization.
        String pinPatternMethod = OrganizationListHelper.getInstance(getContext()).getPatternMethod(item.org);
        Utils.updateEditTextInputType(binding.etPin, pinPatternMethod);
    }

    /**
     * Returns this so it can be chained after the constructor. The field is read when the response
     * arrives, so a callback set after show() is still used.
     */
    public AccountPinDialog setCallBack(AccountPinCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivClose) {
            dismiss();

        } else if (v == binding.ivNext) {
            actPinCheck();
        }
    }

    private void actPinCheck() {
        final String pin = binding.etPin.getText().toString();
        // An empty PIN only shows a hint dialog; no token refresh or request is started.
        if (TextUtils.isEmpty(pin)) {
            String msg = getContext().getString(R.string.otp_dialog_pin_hint);
            showBaseTextDialog(msg);
            return;
        }

        // Registration runs only while the account has no base PIN. With a stored base PIN, the
        // click does nothing here.
        if (TextUtils.isEmpty(item.basePin)) {
            showProgress(true);
            // All the registration work is inside the runnable passed to refreshToken, so it uses
            // the token that the refresh leaves in storage.
            RefreshTokenHelper.refreshToken(getContext(), new Runnable() {
                @Override
                public void run() {
                    try {
                        // registration
                        Hashtable<String, String> table = new Hashtable<>();
                        // The typed PIN goes straight into OTP generation. The table is an
                        // out-parameter that generateOTP fills, including a "TIMELEFT" entry.
                        String currentOtp = OtpLibHelper.getInstance(getContext()).generateOTP(item.accountId, item.org, pin, table);
                        // The time left is only logged. It does not affect the request.
                        String timerRemaining = table.get("TIMELEFT");
                        Log.e(TAG, "timeLeft[" + timerRemaining + "]");

                        // Read after the refresh, falling back to an empty string. An empty token
                        // leaves the API client without an access token.
                        String token = (String) DataManager.getDataByKey(getContext(), "userToken", "");
                        AccountsApi apiInstance = new AccountsApi();
                        if (!TextUtils.isEmpty(token)) {
                            apiInstance.getApiClient().setAccessToken(token);
                        }
                        // The account's caData is turned into an Account object and then sent as
                        // its Gson JSON form in the caData field.
                        Account account = OTP_ghjkil.b(item.caData);
                        Gson gson = new Gson();
                        String caData_string = gson.toJson(account);

                        // The device description carries the account's bound fingerprint and face
                        // identifiers, so the server learns which biometrics are linked.
                        MobileDevice mobileDevices = Utils.getBaseMobileDevices(getContext())
                                .touchId(item.bindFingerId)
                                .faceId(item.bindFaceId);
                        Log.e(TAG, "currentOtp[" + mobileDevices.toString() + "]");

                        // The request is asynchronous; its callbacks hide the progress when a
                        // response arrives.
                        apiInstance.accountsRegistrationAsync(
                                new AccountRegistrationRequest()
                                        .accountId(item.accountId)
                                        .organizationCode(item.org)
                                        .caData(caData_string)
                                        .oneTimePassword(currentOtp)
                                        .mobileDevice(mobileDevices),
                                Utils.getDisplayLanguage(context),
                                new ApiCallback<Object>() {
                                    @Override
                                    public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                                        // Records the failure, hides the progress and hands the
                                        // same ApiException to the callback before closing.
                                        ErrorReportHelper.addRecord("accountsRegistrationAsync", e);
                                        showProgress(false);
                                        Log.e(TAG, "accountsRegistrationAsync::onFailure[" + e.getResponseBody() + "]");

                                        if (callback != null) {
                                            // Posting through the dialog pane runs the callback on
                                            // the view's UI thread rather than on the thread that
                                            // delivered the response.
                                            binding.llDialogPane.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onFail(e);
                                                }
                                            });
                                        }
                                        dismiss();
                                    }

                                    @Override
                                    public void onSuccess(Object result, int statusCode, Map<String, List<String>> responseHeaders) {
                                        // The untyped result is turned back into JSON and parsed
                                        // as AccountTokenData. A null from the parser takes the
                                        // error branch below.
                                        String resultJson = new Gson().toJson(result);
                                        Log.e(TAG, "AccountTokenData received");
                                        AccountTokenData data = Utils.parseJsonData(resultJson, AccountTokenData.class);
                                        if (data != null) {
                                            try {
                                                // Both values overwrite the stored GUID and token,
                                                // so later requests use the ones from this
                                                // registration.
                                                DataManager.saveDataByKey(getContext(), "userGuid", data.userGuid);
                                                DataManager.saveDataByKey(getContext(), "userToken", data.token);

                                                // The PIN is encoded as UTF-8 (for example "1234"
                                                // becomes the bytes 31 32 33 34), encrypted with the
                                                // current time and stored as a hex string.
                                                byte[] basePinByte = pin.getBytes("UTF-8");
                                                byte[] encryptByte = MELLARENMobileOTP.crypt(basePinByte, System.currentTimeMillis(), 0);
                                                item.basePin = Utils.bytes2HexStr(encryptByte);
                                                // The account is saved only after basePin is set, so
                                                // the stored copy and the repository both see the
                                                // new PIN.
                                                AccountListHelper.getInstance(getContext()).updateAccount(item, false);
                                                AccountRepo.getINSTANCE().setAccountSynced(item);

                                                if (callback != null) {
                                                    binding.llDialogPane.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            callback.onSuccess();
                                                        }
                                                    });
                                                }

                                            } catch (UnsupportedEncodingException e) {
                                                // Only recorded; the code then falls through to hide
                                                // the progress and dismiss, without calling either
                                                // callback method.
                                                ErrorReportHelper.addRecord(AccountPinDialog.class.getSimpleName(), e);
                                                e.printStackTrace();
                                            }

                                        } else {
                                            // An unparseable response is recorded and reported
                                            // through onFail, and the dialog closes below.
                                            ApiException e =
                                                    new ApiException(getContext().getString(R.string.error_parse_data));
                                            // A reply that cannot be parsed is wrapped in a new
                                            // ApiException so onFail receives the same type as for
                                            // a network failure.
                                            ErrorReportHelper.addRecord("accountsRegistrationAsync", e);
                                            if (callback != null) {
                                                binding.llDialogPane.post(() -> callback.onFail(e));
                                            }
                                        }
                                        // Both the success and the parse-failure paths end here,
                                        // so the progress is hidden and the dialog closed whatever
                                        // the result.
                                        showProgress(false);
                                        dismiss();
                                    }

                                    // The upload and download progress events are ignored.
                                    @Override
                                    public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {}

                                    @Override
                                    public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {}
                                });

                    } catch (ApiException e) {
                        // Handles an ApiException thrown while the request is being set up, before
                        // any response callback runs, with the same record, hide, notify and
                        // dismiss steps as onFailure.
                        ErrorReportHelper.addRecord("accountsRegistrationAsync", e);
                        showProgress(false);
                        if (callback != null) {
                            binding.llDialogPane.post(() -> callback.onFail(e));
                        }
                        dismiss();
                    }

                }
            });
        }
    }

    /**
     * Implemented by callers of AccountPinDialog. onSuccess follows the saved base PIN; onFail
     * receives the server's exception or a parse-error one.
     */
    public interface AccountPinCallback {
        void onSuccess();
        void onFail(ApiException e);
    }

    private void showBaseTextDialog(String msg) {
        // Goes through MainActivity's UI thread so it can be called from any thread; this needs a
        // live MainActivity instance.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new BaseTextDialog(getContext())
                        .setMessage(msg)
                        .setRightBtn(getContext().getString(R.string.base_btn_ok))
                        .show();
            }
        });
    }

}
