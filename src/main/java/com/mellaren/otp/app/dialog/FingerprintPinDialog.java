/*
 * Asks for the account's PIN and uses it to register the account with the server. This runs even
 * when a base PIN is already stored. After a token refresh, an OTP made from the typed PIN is sent
 * with the account's caData and bound biometric identifiers. On success the returned GUID and
 * token are saved, a first-time base PIN is encrypted and stored, and the runnable from setSuccess
 * is posted. Every failure closes this dialog and shows a separate text dialog with a message.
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

public class FingerprintPinDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = FingerprintPinDialog.class.getSimpleName();

    private DialogFingerprintPinBinding binding;
    private Context context;
    private AccountItem item;
    /**
     * Success action, run only after a parsed registration response. May be null.
     */
    private Runnable runnable;

    public FingerprintPinDialog(Context context, AccountItem item) {
        super(context, R.style.FullScreenDialog);
        binding = DialogFingerprintPinBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        this.context = context;
        this.item = item;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void init() {
        ImageHelper.addClickEffect(binding.ivClose);
        ImageHelper.addClickEffect(binding.ivNext);
        binding.ivClose.setOnClickListener(this);
        binding.ivNext.setOnClickListener(this);

        // The PIN field's input type follows the organization's configured pattern method.
        String pinPatternMethod = OrganizationListHelper.getInstance(getContext()).getPatternMethod(item.org);
        Utils.updateEditTextInputType(binding.etPin, pinPatternMethod);
    }

    /**
     * Returns this for chaining. The runnable is read when the response arrives.
     */
    public FingerprintPinDialog setSuccess(Runnable runnable) {
        this.runnable = runnable;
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
        // An empty PIN shows a hint and starts no network work.
        if (TextUtils.isEmpty(pin)) {
            String msg = getContext().getString(R.string.otp_dialog_pin_hint);
            showBaseTextDialog(msg);
            return;
        }

        showProgress(true);
        // Unlike AccountPinDialog, this step does not check basePin, so every confirmed PIN goes
        // through registration.
        RefreshTokenHelper.refreshToken(getContext(), new Runnable() {
            @Override
            public void run() {
                try {
                    // registration
                    Hashtable<String, String> table = new Hashtable<>();
                    // The table is filled by generateOTP; only its "TIMELEFT" entry is read, and
                    // only for logging.
                    String currentOtp = OtpLibHelper.getInstance(getContext()).generateOTP(item.accountId, item.org, pin, table);
                    String timerRemaining = table.get("TIMELEFT");
                    Log.e(TAG, "timeLeft[" + timerRemaining + "]");

                    // The token stored after the refresh; an empty value leaves the client without
                    // an access token.
                    String token = (String) DataManager.getDataByKey(getContext(), "userToken", "");
                    AccountsApi apiInstance = new AccountsApi();
                    if (!TextUtils.isEmpty(token)) {
                        apiInstance.getApiClient().setAccessToken(token);
                    }
                    // The caData is turned into an Account object and sent as Gson JSON.
                    Account account = OTP_ghjkil.b(item.caData);
                    Gson gson = new Gson();
                    String caData_string = gson.toJson(account);

                    // Reports the fingerprint and face identifiers bound to this account.
                    MobileDevice mobileDevices = Utils.getBaseMobileDevices(getContext())
                            .touchId(item.bindFingerId)
                            .faceId(item.bindFaceId);

                    // The request is asynchronous; its callbacks hide the progress when a response
                    // arrives.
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
                                    ErrorReportHelper.addRecord("accountsRegistrationAsync", e);
                                    showProgress(false);
                                    // The error dialog is created separately through MainActivity,
                                    // so it still appears after this dialog is dismissed.
                                    dismiss();
                                    showBaseTextDialog(Utils.getErrorMessage(context, e));
                                }

                                @Override
                                public void onSuccess(Object result, int statusCode, Map<String, List<String>> responseHeaders) {
                                    // The untyped result is converted to JSON and parsed as
                                    // AccountTokenData. A null result takes the error branch.
                                    String resultJson = new Gson().toJson(result);
                                    Log.e(TAG, "AccountTokenData received");
                                    AccountTokenData data = Utils.parseJsonData(resultJson, AccountTokenData.class);
                                    if (data != null) {
                                        try {
                                            // The response's GUID and token replace the stored
                                            // ones.
                                            DataManager.saveDataByKey(getContext(), "userGuid", data.userGuid);
                                            DataManager.saveDataByKey(getContext(), "userToken", data.token);

                                            // The base PIN is written only the first time. A later
                                            // registration keeps the stored encrypted value even
                                            // if a different PIN was typed.
                                            if (TextUtils.isEmpty(item.basePin)) {
                                                // The PIN's UTF-8 bytes are encrypted with the
                                                // current time and stored as hex, then the account
                                                // is saved and marked synced.
                                                byte[] basePinByte = pin.getBytes("UTF-8");
                                                byte[] encryptByte = MELLARENMobileOTP.crypt(basePinByte, System.currentTimeMillis(), 0);
                                                item.basePin = Utils.bytes2HexStr(encryptByte);
                                                AccountListHelper.getInstance(getContext()).updateAccount(item, false);
                                                AccountRepo.getINSTANCE().setAccountSynced(item);
                                            }

                                            if (runnable != null) {
                                                // Posted to the dialog pane so the action runs on
                                                // the UI thread, after the saves above.
                                                binding.llDialogPane.post(runnable);
                                            }

                                        } catch (UnsupportedEncodingException e) {
                                            ErrorReportHelper.addRecord(FingerprintPinDialog.class.getSimpleName(), e);
                                            e.printStackTrace();
                                            // An encoding failure is shown as an invalid-PIN
                                            // message, and the success runnable is skipped.
                                            showBaseTextDialog(getContext().getString(R.string.account_detail_dialog_otp_pin_invalid));
                                        }

                                    } else {
                                        ApiException e =
                                                new ApiException(getContext().getString(R.string.error_parse_data));
                                        // Recorded as an ApiException for the error report; only
                                        // its message is shown to the user.
                                        ErrorReportHelper.addRecord("accountsRegistrationAsync", e);
                                        showBaseTextDialog(e.getMessage());
                                    }
                                    // Reached on both branches, so the progress is always hidden
                                    // and the dialog closed after a response.
                                    showProgress(false);
                                    dismiss();
                                }

                                @Override
                                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {}

                                @Override
                                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {}
                            });

                } catch (Exception e) {
                    ErrorReportHelper.addRecord("accountsRegistrationAsync", e);
                    showProgress(false);
                    dismiss();
                    showBaseTextDialog(getContext().getString(R.string.account_detail_dialog_otp_pin_invalid));
                }
            }
        });
    }

    private void showBaseTextDialog(String msg) {
        // runOnUiThread lets the failure paths call this from the network thread; it needs a live
        // MainActivity instance.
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
