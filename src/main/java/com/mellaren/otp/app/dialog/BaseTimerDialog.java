/*
 * Shows a full-screen message dialog that the user cannot cancel and that closes after a fixed
 * delay. After that delay it runs the given action and then dismisses itself.
 */
package com.mellaren.otp.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.databinding.DialogBaseTimerBinding;
import com.mellaren.otp.app.lib.base.Constants;

import java.util.Objects;

public class BaseTimerDialog extends Dialog {

    private DialogBaseTimerBinding binding;
    private Runnable runnable;

    public BaseTimerDialog(Context context, Runnable runnable) {
        super(context, R.style.FullScreenDialog);
        binding = DialogBaseTimerBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        this.runnable = runnable;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen once it exists.
        Objects.requireNonNull(getWindow()).setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Both setters return this for chaining and make their view visible only when used.
     */
    public BaseTimerDialog setMessage(String msg) {
        binding.tvDialogContent.setText(msg);
        binding.tvDialogContent.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseTimerDialog setIcon(int resource) {
        binding.ivDialogIcon.setImageResource(resource);
        binding.ivDialogIcon.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The VAL_TIME_DIAPLAY_DIALOG delay starts when the dialog is constructed, not when it is
     * shown. A null runnable just closes the dialog.
     */
    private void init() {
        // Back presses and outside touches cannot close it, so it ends only through the timed
        // dismissal.
        setCancelable(false);
        binding.llDialogPane.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The action runs before dismiss().
                if (runnable!=null) runnable.run();
                dismiss();
            }
        }, Constants.VAL_TIME_DIAPLAY_DIALOG);

    }

}
