/*
 * Shows a live one-time password for one account and regenerates it whenever its validity window
 * runs out. onCreateView takes the account and optional PIN from the arguments, and initView
 * generates the first code. getNewOtp reads the remaining seconds reported with the code and
 * starts a countdown whose onFinish calls getNewOtp again, so the cycle repeats until the timer is
 * cancelled. mLastClickTime is shared idle state: clicks and initView reset it, while onResume and
 * every countdown tick compare against it. After more than two minutes without a click, and while
 * the activity is visible, the screen pops back. Tapping the code copies it to the clipboard.
 */
package com.mellaren.otp.app.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.databinding.FragmentAccountOtpBinding;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.jni.MELLARENMobileOTP;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.local.AccountListHelper;
import com.mellaren.otp.app.lib.otp.OtpLibHelper;
import com.mellaren.otp.app.model.db.AccountItem;

import java.util.Hashtable;

public class AccountOtpFragment extends BaseFragment implements
        View.OnClickListener {

    private static final String TAG = AccountOtpFragment.class
            .getSimpleName();

    private FragmentAccountOtpBinding binding;
    private AccountItem item;
    private String pin;
    /**
     * Only one timer runs at a time. startOTPTimer cancels the old one, and actGoHome and
     * onDestroy cancel it so onFinish cannot generate a new code after leaving.
     */
    private CountDownTimer countDownTimer;
    /**
     * Elapsed-realtime millisecond stamp of the last click or of initView; it starts at 0.
     */
    private long mLastClickTime = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAccountOtpBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        initStatusBar(Args.StatusBarState.Light,
                ContextCompat.getColor(view.getContext(), R.color.peacockBlue));
        setMainView(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments use key "i" for the AccountItem and "k" for the PIN; without
            // arguments, no view setup or code generation happens.
            item = (AccountItem) bundle.getSerializable("i");
            pin = bundle.getString("k");
            initView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning after more than two minutes idle sends the user home at once, rather than
        // waiting for the next tick.
        checkGoHome();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Resets the idle stamp before the double-click filter, so even ignored taps count as
        // activity.
        initGoHome();
        if (!isSingleClick()) {
            return;
        }
        if (v == binding.llOtpCopyPane) {
            actCopyOtp();
        }
    }

    private void initView() {
        binding.llOtpCopyPane.setOnClickListener(this);
        if (item != null) {
            // The title shows the account id masked unless the account list helper says this
            // account's id may be shown.
            binding.vActionBar.setTitle(Utils.maskedAccountId(item.accountId,
                    !AccountListHelper.getInstance(requireContext()).isShowAccountId(item)));
            initGoHome();
            getNewOtp();
        }
    }

    @Override
    public void reload() {
        super.reload();
    }

    /**
     * Last generated code. It is empty until getNewOtp runs, and actCopyOtp does nothing while it
     * is empty.
     */
    private String currentOtp = "";

    private void actCopyOtp() {
        if (TextUtils.isEmpty(currentOtp))
            return;
        //设置剪贴板内容
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("label", currentOtp);
        // 将ClipData内容放到系统剪贴板里。
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
            popCopiedAnim();
        }
    }

    private void popCopiedAnim() {
        // The copied notice stays visible for 2000 ms, then the posted runnable hides it.
        binding.vCopiedPane.setVisibility(View.VISIBLE);
        binding.vCopiedPane.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.vCopiedPane.setVisibility(View.GONE);
            }
        }, 2000);
    }

    private void initGoHome() {
        mLastClickTime = SystemClock.elapsedRealtime();
    }

    private void checkGoHome() {
        long timeLeave = SystemClock.elapsedRealtime() - mLastClickTime;
        Log.e(TAG, "Time leave[" + timeLeave / 1000 + "]");
        // 1000 * 60 * 2 is 120,000 ms. For example, a last click at 10,000 ms and a current time
        // of 135,000 ms give 125,000 > 120,000, so the screen returns home if the activity is
        // visible.
        if ((timeLeave > (1000 * 60 * 2)) && MELLARENMobileOTP.isActivityVisible()) {
            actGoHome();
        }
    }

    /**
     * Pops back to the home screen and stops the OTP timer.
     */
    public void actGoHome() {
        // Pops the back stack to the entry tagged "bsh", then stops the timer so no further codes
        // are generated.
        MainActivity.getInstance().popBackStack("bsh");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startOTPTimer(int timeLeft) {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Resets the progress ring to 60 before counting; each tick then sets it to the whole
            // seconds left.
            binding.cpbTimeCount.setProgress(60);
            // timeLeft is in seconds. For example, 30 gives a 30,000 ms countdown ticking every
            // 990 ms, and a tick at 29,500 ms left shows 29.
            countDownTimer = new CountDownTimer(timeLeft * 1000, 990) {
                public void onTick(long millisUntilFinished) {
                    long time = millisUntilFinished / 1000;
                    binding.tvTimeCount.setText(Long.toString(time));
                    binding.cpbTimeCount.setProgressWithAnimation(time);
                    checkGoHome();
                }

                public void onFinish() {
                    getNewOtp();
                }
            };
            countDownTimer.start();
        } catch (Exception e) {
            // Any failure building or starting the timer is recorded, and the code stays on screen
            // without a countdown.
            ErrorReportHelper.addRecord(e);
        }
    }

    private void getNewOtp() {
        Hashtable hashtable = new Hashtable();
        String tmpPin;
        // A missing or empty PIN is passed as an empty string.
        tmpPin = (TextUtils.isEmpty(pin)) ? "" : pin;
        // generateOTP fills the hashtable with extra values, and "TIMELEFT" is read from it below
        // as a string of seconds.
        currentOtp = OtpLibHelper.getInstance(getContext())
                .generateOTP(item.accountId, item.org, tmpPin, hashtable);
        Log.e(TAG, "hashtable[" + hashtable.toString() + "]");
        // Old digit views are removed first, so a regenerated code replaces the old one rather
        // than being appended.
        binding.llOtpNumPane.removeAllViews();
        String timeLeft = (String) hashtable.get("TIMELEFT");
        for (int i = 0; i < currentOtp.length(); i++) {
            addBaseNumberItem(binding.llOtpNumPane, String.valueOf(currentOtp.charAt(i)));
        }
        // Only a positive value from Utils.getInt starts the countdown; otherwise the code stays
        // on screen with no automatic refresh.
        if (Utils.getInt(timeLeft) > 0) {
            startOTPTimer(Utils.getInt(timeLeft));
        }
    }

    private void addBaseNumberItem(LinearLayout llNumPane, String num) {
        // Skipped when detached, since the inflater comes from the activity.
        if (getActivity() == null) return;
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_otp_number, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; weight 1.0 gives every digit view the same
        // share of the pane.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0f));
        ((TextView) view.findViewById(R.id.tvOtpNum)).setText(num);
        llNumPane.addView(view);
    }
}
