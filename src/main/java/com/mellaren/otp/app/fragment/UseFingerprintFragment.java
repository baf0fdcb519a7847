/*
 * Walks the user through binding a fingerprint to one account, which arrives as a serialized item
 * in the fragment arguments. A click on Use or on the terms link goes through the same chain: the
 * enrolment check, then a terms dialog (needs a network connection), then an optional PIN dialog,
 * then the biometric prompt. On a successful prompt whose crypto object checks out, the account is
 * flagged, saved, synced and the screen is popped. If the prompt cannot start, or the crypto
 * object fails the check, the key stored for the account is deleted and the user is told a new
 * biometric was detected.
 */
package com.mellaren.otp.app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.databinding.FragmentUseFingerprintBinding;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.dialog.FingerprintPinDialog;
import com.mellaren.otp.app.dialog.FingerprintTocDialog;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.CryptographyManager;
import com.mellaren.otp.app.lib.FingerprintHelper;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.base.Constants;
import com.mellaren.otp.app.lib.local.AccountListHelper;
import com.mellaren.otp.app.model.db.AccountItem;

/**
 * Relies on BaseFragment for click debouncing, status bar setup and message dialogs.
 */
public class UseFingerprintFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "UseFingerprintFragment";

    private FragmentUseFingerprintBinding binding;

    private AccountItem item;
    /**
     * True when the caller passes the keyword flag; together with a stored PIN it lets the flow
     * skip the PIN dialog.
     */
    private boolean isEnroll = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentUseFingerprintBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        // Uses the activity-level Args for the status bar state. The fully qualified names below
        // point to the fragment-level Args, which holds the bundle keys.
        initStatusBar(Args.StatusBarState.Light, ContextCompat.getColor(view.getContext(), R.color.peacockBlue));
        setMainView(view);
        Bundle data = getArguments();
        // Listeners are attached only when arguments exist, so without them none of the buttons
        // respond.
        if (null != data) {
            item = (AccountItem) data.getSerializable(com.mellaren.otp.app.fragment.base.Args.ARG_ITEM);
            isEnroll = data.getBoolean(com.mellaren.otp.app.fragment.base.Args.ARG_KEYWORD, false);
            initView();
        }

        return view;
    }

    private void initView() {
        binding.tvBtnLater.setOnClickListener(this);
        binding.tvBtnUse.setOnClickListener(this);
        binding.tvTouchToc.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Drops clicks that come within 200 ms of the last accepted one, and clicks made while the
        // fragment is not resumed.
        if (!isSingleClick()) return;

        if (view == binding.tvBtnLater) {
            MainActivity.getInstance().popBackStack();
        } else if (view == binding.tvBtnUse) {
            checkFingerprintEnrolled();
        } else if (view == binding.tvTouchToc) {
            checkFingerprintEnrolled();
        }
    }

    /**
     * Only the NOT_ENROLL status stops the flow, with an informational dialog. Every other status
     * goes on to the terms dialog.
     */
    private void checkFingerprintEnrolled() {
        if (FingerprintHelper.getInstance(getContext()).checkFingerprintStatus()
                == Constants.FingerprintStatus.NOT_ENROLL) {
            if (getContext() == null) return;
            new BaseTextDialog(getContext())
                    .setMessage(getContext().getString(R.string.fingerprint_dialog_fingerprint_not_enrolled))
                    .setRightBtn(getContext().getString(R.string.base_btn_ok))
                    .show();
            return;
        }
        propTocDialog();
    }

    private void propTocDialog() {
        if (getContext() == null) return;

        // Without a connection the user gets a network error message and the flow stops before any
        // terms are shown.
        if (Utils.isNetworkConnected(getContext())) {
            new FingerprintTocDialog(getContext())
                    .setMessage("So strongly and metaphysically did I conceive of my situation then, that while earnestly watching his motions, I seemed distinctly to perceive that my own individuality was now merged in a joint stock company of two; that my free will had received a mortal wound; and that another's mistake or misfortune might plunge innocent me into unmerited disaster and death. Therefore, I saw that here was a sort of interregnum in Providence; for its even-handed equity never could have so gross an injustice. And yet still further pondering\u2014while I jerked him now and then from between the whale and ship, which would threaten to jam him\u2014still further pondering, I say, I saw that this situation of mine was the precise situation of every mortal that breathes; only, in most cases, he, one way or other, has this Siamese connexion with a plurality of other mortals. If your banker breaks, you snap; if your apothecary by mistake sends you poison in your pills, you die. True, you may say that, by exceeding caution, you may possibly escape these and the multitudinous other evil chances of life. But handle Queequeg's monkey-rope heedfully as I would, sometimes he jerked it so, that I came very near sliding overboard. Nor could I possibly forget that, do what I would, I only had the management of one end of it.")
                    .setTitle(getString(R.string.fingerprint_toc_link))
                    .setRightBtn(getString(R.string.base_btn_agree))
                    .setLeftBtn(getString(R.string.base_btn_disagree))
                    .onRightClick(new Runnable() {
                        @Override
                        public void run() {
                            checkFingerprintPermission();
                        }
                    })
                    .show();
        } else {
            displayMessage(getContext().getString(R.string.network_error_no_connection));
        }
    }

    /**
     * Asks for the account PIN through FingerprintPinDialog, and only its success callback moves
     * on to the biometric prompt.
     */
    private void checkPinDialog() {
        if (getContext() == null) return;

        new FingerprintPinDialog(getContext(), item)
                .setSuccess(new Runnable() {
                    @Override
                    public void run() {
                        // 用指紋觸碰驗證
                        propFingerprintTouchDialog();
                    }
                })
                .show();
    }

    private void checkFingerprintPermission() {
        // The PIN step is skipped only when this is an enrol call and the item already has a
        // non-empty basePin. In every other case the PIN is confirmed first.
        if (isEnroll && !TextUtils.isEmpty(item.basePin)) {
            // 用指紋觸碰驗證
            propFingerprintTouchDialog();
        } else {
            // 確認密碼
            checkPinDialog();
        }
    }

    private void propFingerprintTouchDialog() {
        if (getContext() == null) return;

        // Anything thrown while building the crypto object or showing the prompt is treated the
        // same as a failed crypto check.
        try {
            FingerprintHelper.getInstance(requireContext())
                    .showBiometricPrompt(requireActivity(),
                            new FingerprintHelper.BiometricAuthListener() {
                                @Override
                                public void onBiometricAuthenticationSuccess(@NonNull BiometricPrompt.AuthenticationResult result) {
                                    // Authentication alone is not enough: the crypto object in the
                                    // result must also pass Utils.isCryptoObjectSuccess before the
                                    // account is bound.
                                    if (Utils.isCryptoObjectSuccess(result.getCryptoObject())) {
                                        item.bindFingerId = true;
                                        // The flag is saved locally first, and the server sync
                                        // runs after that, so it sends the updated item.
                                        AccountListHelper.getInstance(getContext()).updateAccount(item);
                                        AccountListHelper.getInstance(getContext()).actSyncToServer();
                                        MainActivity.getInstance().popBackStack();
                                    } else {
                                        popupDetectNewBiometricDialog();
                                    }
                                }

                                @Override
                                public void onBiometricAuthenticationError(int errorCode, String errString) {
                                    // Only the two lockout codes get feedback. A temporary lockout
                                    // shows a message, a permanent one shows a confirm dialog, and
                                    // other error codes are ignored.
                                    if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                                        displayMessage(getContext().getString(R.string.fingerprint_dialog_error_lockout));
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

    /**
     * Deletes the key named for this item, then tells the user that a new biometric was detected.
     */
    private void popupDetectNewBiometricDialog() {
        // Key deletion is guarded to API 23 (M) and above. On older devices only the dialog is
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            CryptographyManager.deleteSecretKey(Utils.getSecretKeyName(item));

        new BaseTextDialog(getContext())
                .setMessage(getContext().getString(R.string.fingerprint_dialog_new_biometric))
                .setLeftBtn(getContext().getString(R.string.base_btn_cancel))
                .setRightBtn(getContext().getString(R.string.base_btn_go))
                .onRightClick(new Runnable() {
                    @Override
                    public void run() {

                    }
                })
                .show();
    }
}
