/*
 * Collects and confirms the PIN for an account being enrolled, then provisions the account and
 * stores it locally. initView reads the maximum PIN length, plus the validation method, length and
 * hint for the organization held by AddAccountHelper. Each change in either text field re-runs
 * checkFormFinish through updateButton to switch the Done button on or off. Tapping Done goes
 * through checkPin to actAddAccount, which sends AddAccountHelper's request values plus the PIN to
 * provisionRequest. checkSuccess handles the result on the UI thread: it saves the account with
 * the PIN encrypted and hex-encoded, moves to the main screen and, where fingerprints are
 * supported, on to fingerprint setup.
 */
package com.mellaren.otp.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.database.MaxPinLengthRepo;
import com.mellaren.otp.app.databinding.FragmentAddAccountPinBinding;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.dialog.BaseTimerDialog;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.jni.MELLARENMobileOTP;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.FingerprintHelper;
import com.mellaren.otp.app.lib.ImageHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.OrganizationListHelper;
import com.mellaren.otp.app.lib.base.Constants;
import com.mellaren.otp.app.lib.local.AccountListHelper;
import com.mellaren.otp.app.lib.local.AddAccountHelper;
import com.mellaren.otp.app.lib.otp.OtpLibHelper;
import com.mellaren.otp.app.model.db.AccountItem;

import io.swagger.client.ApiException;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class AddAccountPinFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = AddAccountPinFragment.class.getSimpleName();

    private FragmentAddAccountPinBinding binding;
    /**
     * Masking state of the PIN field; true means the characters are hidden.
     */
    private boolean isHiddenPass = true;
    /**
     * Masking state of the re-entered PIN field, toggled by ivPinClear.
     */
    private boolean isHiddenReEnterPass = true;

    /**
     * Rule name and length for the current organization. Both go to Utils.isValidPassword, and the
     * method also goes to the input type setup.
     */
    private String validationMethod;
    private int validationLength;
    /**
     * Character cap applied to both fields by updateEditTextInputType, so it must be read before
     * those calls.
     */
    private int maxLength;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentAddAccountPinBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        initStatusBar(Args.StatusBarState.Light,
                ContextCompat.getColor(view.getContext(), R.color.peacockBlue));
        setMainView(view);
        initView();
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Shows the exit confirmation instead of leaving directly, and returns true in every case.
        propExitDialog();
        return true;
    }

    private void initView() {
        ImageHelper.addClickEffect(binding.ivPinClear);
        ImageHelper.addClickEffect(binding.ivPinVisibility);
        binding.ivDone.setOnClickListener(this);
        binding.ivPinClear.setOnClickListener(this);
        binding.ivPinVisibility.setOnClickListener(this);
        isHiddenPass = true;
        // The action bar back arrow takes the same confirmation path as the back key.
        binding.vActionBar.setOnBackClick(new Runnable() {
            @Override
            public void run() {
                propExitDialog();
            }
        });
        binding.etPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke in either field re-evaluates the whole form for the Done button.
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.etReEnterPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Read first because updateEditTextInputType below builds its length filter from it.
        maxLength = MaxPinLengthRepo.getINSTANCE().getMaxPinLength();
        // All three pattern values come from the organization AddAccountHelper holds when the view
        // is built.
        validationMethod = OrganizationListHelper.getInstance(getContext())
                .getPatternMethod(AddAccountHelper.getInstance(getContext()).getOrganization());
        validationLength = OrganizationListHelper.getInstance(getContext())
                .getPatternLength(AddAccountHelper.getInstance(getContext()).getOrganization());
        binding.tvPinPatternHint.setText("* " + OrganizationListHelper.getInstance(getContext())
                .getPatternMessage(AddAccountHelper.getInstance(getContext()).getOrganization()));
        Log.e(TAG, "validationMethod[" + validationMethod + "][" + validationLength + "]");
        updateEditTextInputType(binding.etPin, validationMethod);
        updateEditTextInputType(binding.etReEnterPin, validationMethod);
        // Sets the Done button's initial state; with empty fields it starts off.
        updateButton();
    }

    @Override
    public void onClick(View v) {
        if (!isSingleClick()) {
            return;
        }
        if (v == binding.ivDone) {
            // Done only proceeds when the form is complete, so taps on the button in its off state
            // do nothing.
            if (checkFormFinish()) {
                checkPin();
            }
        } else if (v == binding.ivPinClear) {
            isHiddenReEnterPass = !isHiddenReEnterPass;
            if (isHiddenReEnterPass) {
                binding.etReEnterPin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                binding.ivPinClear.setImageResource(R.drawable.add_acc_visibility_on);
            } else {
                binding.etReEnterPin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                binding.ivPinClear.setImageResource(R.drawable.add_acc_visibility_off);
            }
        } else if (v == binding.ivPinVisibility) {
            isHiddenPass = !isHiddenPass;
            if (isHiddenPass) {
                binding.etPin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                binding.ivPinVisibility.setImageResource(R.drawable.add_acc_visibility_on);
            } else {
                binding.etPin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                binding.ivPinVisibility.setImageResource(R.drawable.add_acc_visibility_off);
            }
        }
    }

    private void propExitDialog() {
        new BaseTextDialog(getContext())
                .setTitle(getString(R.string.add_account_dialog_exit))
                .setLeftBtn(getString(R.string.base_btn_cancel))
                .setRightBtn(getString(R.string.base_btn_confirm))
                .onRightClick(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity instance = MainActivity.getInstance();
                        // Confirming the exit switches to the main navigation item; cancel only
                        // closes the dialog.
                        instance.displayView(instance.getNavigationMenuItem(R.id.nav_main));
                    }
                }).onLeftClick(new Runnable() {
            @Override
            public void run() {
            }
        }).show();
    }

    /**
     * True only when both fields are non-empty, identical and valid for the organization's rule.
     * For example, "1234" and "1243" fail the equality check before validation runs.
     */
    private boolean checkFormFinish() {
        if (TextUtils.isEmpty(binding.etPin.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(binding.etReEnterPin.getText().toString())) {
            return false;
        }
        if (!binding.etPin.getText().toString().equals(binding.etReEnterPin.getText().toString())) {
            return false;
        }
        if (!Utils.isValidPassword(binding.etPin.getText().toString(), validationMethod, validationLength)) {
            return false;
        }
        return true;
    }

    /**
     * Swaps both the icon and the click effect, so the button's look always follows
     * checkFormFinish.
     */
    private void updateButton() {
        if (checkFormFinish()) {
            binding.ivDone.setImageResource(R.drawable.fab_done_on);
            ImageHelper.addClickEffect(binding.ivDone);
        } else {
            binding.ivDone.setImageResource(R.drawable.fab_done_off);
            ImageHelper.removeClickEffect(binding.ivDone);
        }
    }

    private void checkPin() {
        // Hides the keyboard before any result dialog appears.
        closeKeyboard();
        // A mismatch or a rule failure shows a dialog and stops before any request is sent. The
        // rule failure uses the organization's pattern message as its title.
        if (!binding.etPin.getText().toString().equals(binding.etReEnterPin.getText().toString())) {
            new BaseTextDialog(getContext())
                    .setTitle(getString(R.string.add_account_pin_not_match))
                    .setRightBtn(getString(R.string.base_btn_ok)).show();
            return;
        }
        if (!Utils.isValidPassword(binding.etPin.getText().toString(), validationMethod, validationLength)) {
            new BaseTextDialog(getContext())
                    .setTitle(OrganizationListHelper.getInstance(getContext())
                            .getPatternMessage(AddAccountHelper.getInstance(getContext()).getOrganization()))
                    .setRightBtn(getString(R.string.base_btn_ok)).show();
            return;
        }
        actAddAccount(binding.etPin.getText().toString());
    }

    private void actAddAccount(final String pin) {
        // Progress stays on until one of the callbacks hides it on the UI thread.
        MainActivity.getInstance().showProgress(true);
        // Copies the helper's request table so that adding PIN_VALUE leaves the helper's own table
        // unchanged; the copy constructor copies the mappings, not the values.
        Hashtable hashtable = new Hashtable(AddAccountHelper.getInstance(getContext()).getHashtable());
        // The PIN is sent wrapped in a StringBuffer rather than as a String.
        hashtable.put("PIN_VALUE", new StringBuffer().append(pin));
        OtpLibHelper.getInstance(getContext()).provisionRequest(hashtable, new OtpLibHelper.ProvisionRequestCallBack() {
            @Override
            public void onSuccess(final Hashtable hashtable) {
                checkSuccess(hashtable);
            }

            @Override
            public void onFail(final String message) {
                // When the fragment is detached the failure is dropped. Otherwise it is recorded
                // on the UI thread, progress is hidden and the message is shown.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ErrorReportHelper.addRecord("provisionRequest", new ApiException(message));
                            MainActivity.getInstance().showProgress(false);
                            displayMessage(message);
                        }
                    });
                }
            }
        });
    }

    private void checkSuccess(final Hashtable hashtable) {
        // Nothing is saved if the fragment has been detached by the time provisioning returns.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().showProgress(false);
                Log.e(TAG, "hashtable[" + hashtable.toString() + "]");
                // CALLBACK_STATE decides the outcome. Only "CB_STATE_DONE" saves the account, any
                // other state just hides progress, and a missing state is recorded as a parse
                // error.
                String value = (String) hashtable.get("CALLBACK_STATE");
                if (value != null) {
                    switch (value) {
                        case "CB_STATE_DONE":
                            try {
                                AddAccountHelper addAccountHelper = AddAccountHelper.getInstance(getContext());
                                // Starts as the entered text and is replaced below by the hex form
                                // of the encrypted PIN.
                                String pin = binding.etPin.getText().toString();
                                try {
                                    // The PIN's UTF-8 bytes go to MELLARENMobileOTP.crypt along
                                    // with the current time in milliseconds and 0. The result is
                                    // stored as a hex string.
                                    pin = Utils.bytes2HexStr(MELLARENMobileOTP.crypt(binding.etPin.getText()
                                                    .toString().getBytes("UTF-8"), System.currentTimeMillis(),
                                            0));
                                } catch (UnsupportedEncodingException e) {
                                    ErrorReportHelper.addRecord("AddAccountPinFragment", e);
                                    e.printStackTrace();
                                }
                                // The new item carries the helper's organization and account id.
                                // isResetPin is copied from the helper before the item is saved.
                                final AccountItem item = new AccountItem(addAccountHelper.getOrganization(), addAccountHelper.getAccountId(), pin, true);
                                item.isResetPin = addAccountHelper.isResetPin();
                                // Saves locally before the success dialog; the server sync happens
                                // only in the dialog's callback.
                                AccountListHelper.getInstance(getContext()).updateAccount(item);
                                new BaseTimerDialog(getContext(), new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog's callback syncs the account list and shows
                                        // the main screen. Unless fingerprints are unsupported, it
                                        // then opens the fingerprint screen with the item under
                                        // "i" and true under "k".
                                        AccountListHelper.getInstance(getContext()).actSyncToServer();
                                        MainActivity main = MainActivity.getInstance();
                                        main.displayView(main.getNavigationMenuItem(R.id.nav_main));
                                        if (FingerprintHelper.getInstance(getContext()).getFingerprintStatus() != Constants.FingerprintStatus.NOT_SUPPORT) {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("i", item);
                                            bundle.putBoolean("k", true);
                                            main.displayView(main.getNavigationMenuItem(R.id.nav_use_fingerprint), bundle);
                                        }
                                    }
                                }).setIcon(R.drawable.add_acc_enroll_success)
                                        .setMessage(getString(R.string.add_account_enroll_success)).show();
                            } catch (Exception e) {
                                // Any exception while saving or showing the dialog is recorded,
                                // and the user sees no message.
                                ErrorReportHelper.addRecord("provisionRequest", e);
                                e.printStackTrace();
                            }
                            break;
                    }
                } else {
                    ErrorReportHelper.addRecord("provisionRequest", new ApiException(getString(R.string.error_parse_data)));
                }
            }
        });
    }

    private void updateEditTextInputType(EditText editText, String method) {
        // Utils sets the input type for the validation method. setFilters then replaces any
        // existing filters with a single length filter; for example, a maxLength of 8 stops input
        // at eight characters.
        Utils.updateEditTextInputType(editText, method);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filterArray);
    }

}
