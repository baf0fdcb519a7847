/*
 * Full-screen dialog that asks for an account's PIN, or a fingerprint, before opening that
 * account's OTP screen. Typing a PIN and pressing next leads to actAccountOtp with the typed text.
 * The fingerprint pane runs a biometric prompt with the account's crypto object, and on success
 * the stored PIN is decoded natively. Both routes end in MainActivity.displayView with the account
 * and PIN in a Bundle. The dialog dismisses itself before each route continues. A failed crypto
 * check, or any exception raised while setting up the prompt, clears the account's fingerprint
 * binding, saves it and syncs it.
 */
package com.mellaren.otp.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.databinding.DialogAccountDetailOtpBinding;
import com.mellaren.otp.app.jni.MELLARENMobileOTP;
import com.mellaren.otp.app.lib.CryptographyManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.FingerprintHelper;
import com.mellaren.otp.app.lib.ImageHelper;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.base.Constants;
import com.mellaren.otp.app.lib.local.AccountListHelper;
import com.mellaren.otp.app.model.db.AccountItem;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class AccountDetailOtpDialog extends Dialog implements View.OnClickListener{

    /**
     * Used as the tag when decoding errors are recorded.
     */
    private static final String TAG = "AccountDetailOtpDialog";
    private DialogAccountDetailOtpBinding binding;
    private AccountItem item;
    private FragmentActivity act;


    /**
     * The view is inflated and set, and listeners attached, during construction, so everything is
     * ready before show. item must be non-null because init reads bindFingerId.
     */
    public AccountDetailOtpDialog(Context context, FragmentActivity act, AccountItem item) {
        super(context, R.style.FullScreenDialog);
        binding = DialogAccountDetailOtpBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        this.act = act;
        this.item = item;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions.
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void init() {
        ImageHelper.addClickEffect(binding.ivClose);
        ImageHelper.addClickEffect(binding.ivNext);
        binding.ivClose.setOnClickListener(this);
        binding.ivNext.setOnClickListener(this);
        binding.llUseFingerprintPane.setOnClickListener(this);

        // The fingerprint pane shows only when the device status is not NOT_SUPPORT and the
        // account has bindFingerId set. For example, a supported device with bindFingerId false
        // hides it.
        binding.llFingerprintMainPane.setVisibility(FingerprintHelper.getInstance(getContext()).getFingerprintStatus()
                != Constants.FingerprintStatus.NOT_SUPPORT && item.bindFingerId? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == binding.ivClose) dismiss();
        else if (view == binding.ivNext) {
            actPinCheck();
        } else if (view == binding.llUseFingerprintPane) {
            checkFingerprintEnrolled();
        }
    }

    private void actPinCheck() {
        // Only emptiness is checked here, and the typed text is passed on unchanged.
        if (!TextUtils.isEmpty(binding.etPin.getText().toString())) {
            dismiss();
            actAccountOtp();
        } else {
            // The dialog closes in this branch too, so after the error message the user must
            // reopen it to try again.
            dismiss();
            new BaseTextDialog(getContext())
                    .setMessage(getContext().getString(R.string.account_detail_dialog_otp_pin_invalid))
                    .setRightBtn(getContext().getString(R.string.base_btn_ok))
                    .show();
        }
    }

    private void checkFingerprintEnrolled() {
        if (FingerprintHelper.getInstance(getContext()).checkFingerprintStatus() == Constants.FingerprintStatus.NOT_ENROLL) {
            new BaseTextDialog(getContext())
                    .setMessage(getContext().getString(R.string.fingerprint_dialog_fingerprint_not_enrolled))
                    .setRightBtn(getContext().getString(R.string.base_btn_ok))
                    .show();
        } else {
            // Dismissed before the prompt is shown. The callbacks below still use this dialog's
            // context and item after it closes.
            dismiss();
            try {
                FingerprintHelper.getInstance(getContext()).showBiometricPrompt(act,
                        new FingerprintHelper.BiometricAuthListener() {
                            @Override
                            public void onBiometricAuthenticationSuccess(final BiometricPrompt.AuthenticationResult result) {
                                // Success alone is not enough. If the returned crypto object does
                                // not pass Utils.isCryptoObjectSuccess, the stored binding is
                                // cleared instead of opening the OTP screen.
                                if (Utils.isCryptoObjectSuccess(result.getCryptoObject())) {
                                    actAccountOtp(true);
                                } else {
                                    popupDetectNewBiometricDialog();
                                }
                            }

                            @Override
                            public void onBiometricAuthenticationError(int errorCode, final String error) {
                                // Only the two lockout codes produce a message. Any other error
                                // code is ignored here.
                                if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                                    showBaseTextDialog(getContext().getString(R.string.fingerprint_dialog_error_lockout));
                                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                                    new BaseTextDialog(getContext())
                                            .setMessage(getContext().getString(R.string.fingerprint_dialog_error_lockout_permanent))
                                            .setRightBtn(getContext().getString(R.string.base_btn_confirm))
                                            .show();
                                }
                            }

                            @Override
                            public void onBiometricAuthenticationFail() {

                            }
                        }, Utils.getCryptoObject(item), false);
            } catch (Exception e) {
                e.printStackTrace();
                popupDetectNewBiometricDialog();
            }
        }
    }

    private void popupDetectNewBiometricDialog() {
        // The key is deleted only on API 23 and up. The flag is cleared and saved locally before
        // the sync, and the current fragment is reloaded so the list reflects the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) CryptographyManager.deleteSecretKey(Utils.getSecretKeyName(item));
        item.bindFingerId = false;
        AccountListHelper.getInstance(getContext()).updateAccount(item);
        AccountListHelper.getInstance(getContext()).actSyncToServer();
        MainActivity.getInstance().reloadCurrentFragment();
        new BaseTextDialog(getContext())
                .setMessage(getContext().getString(R.string.fingerprint_dialog_new_biometric))
                .setRightBtn(getContext().getString(R.string.base_btn_ok))
                .onRightClick(new Runnable() {
                    @Override
                    public void run() {

                    }
                })
                .show();
    }

    private void actAccountOtp() {
        actAccountOtp(false);
    }

    private void actAccountOtp(boolean isFingerprint) {
        // Starts as the typed text, which may be empty on the fingerprint route. It is replaced by
        // the decoded PIN when isFingerprint is true.
        String pinStr = binding.etPin.getText().toString();
        // If decoding throws, the error is recorded and shown, and no OTP screen opens.
        if (isFingerprint) {
            try {
                long currTime = System.currentTimeMillis();
                // Decode the stored PIN
                byte[] buffer = MELLARENMobileOTP.crypt(Utils.hexStr2Bytes(item.basePin.trim()), currTime, 1);
                pinStr = new String(buffer, StandardCharsets.UTF_8);
            } catch (Exception e) {
                ErrorReportHelper.addRecord(TAG, e);
                showBaseTextDialog(getContext().getString(R.string.account_detail_dialog_otp_pin_invalid));
                return;
            }
        }
        MainActivity act = MainActivity.getInstance();
        Bundle bundle = new Bundle();
        // The keys "i" and "k" must match those read by the screen behind nav_account_otp.
        bundle.putSerializable("i", item);
        bundle.putString("k", pinStr);
        act.displayView(act.getNavigationMenuItem(R.id.nav_account_otp), bundle);
    }

    private void showBaseTextDialog(final String message) {
        // Posts the dialog's creation to MainActivity's UI thread, so callers not on that thread
        // can use this method.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                new BaseTextDialog(getContext())
                        .setMessage(message)
                        .setRightBtn(getContext().getString(R.string.base_btn_ok))
                        .show();
            }
        });
    }
}
