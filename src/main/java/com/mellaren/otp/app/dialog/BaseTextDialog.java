/*
 * Shows a full-screen text dialog that is set up through chained setters for the title, plain or
 * HTML message, icon and up to two buttons. Each setter fills its view and makes it visible, so
 * only the parts that were set appear. By default both buttons just close the dialog; onLeftClick
 * and onRightClick replace that with an action followed by dismissal.
 */
package com.mellaren.otp.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.databinding.DialogBaseTextBinding;

import java.util.Objects;

public class BaseTextDialog extends Dialog {

    private DialogBaseTextBinding binding;
    private boolean cancelable = false;

    public BaseTextDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        binding = DialogBaseTextBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the screen in both directions once the window exists.
        Objects.requireNonNull(getWindow()).setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void init() {
        // tvBtn1 is the right button and tvBtn2 the left one. These default listeners stay in
        // place until onRightClick or onLeftClick replaces them.
        binding.tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        binding.tvBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public BaseTextDialog setTitle(String title) {
        binding.tvDialogTitle.setText(title);
        binding.tvDialogTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseTextDialog setMessage(String msg) {
        binding.tvDialogContent.setText(msg);
        binding.tvDialogContent.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseTextDialog setHtmlMessage(String msg) {
        // Uses a separate view from setMessage, so both messages can be shown at once. The string
        // is read as HTML markup.
        binding.tvDialogHtmlContent.setText(Html.fromHtml(msg));
        binding.tvDialogHtmlContent.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseTextDialog setIcon(int resource) {
        binding.ivDialogIcon.setImageResource(resource);
        binding.ivDialogIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseTextDialog cancelable(boolean cancelable) {
        // Passes the value to Dialog.setCancelable, which decides whether back and outside touches
        // close the dialog.
        setCancelable(cancelable);
        return this;
    }

    public BaseTextDialog setLeftBtn(String msg) {
        binding.tvBtn2.setText(msg);
        binding.tvBtn2.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseTextDialog setRightBtn(String msg) {
        binding.tvBtn1.setText(msg);
        binding.tvBtn1.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseTextDialog onLeftClick(Runnable runnable) {
        binding.tvBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action runs before dismiss(), so it can still read the dialog's state.
                runnable.run();
                dismiss();
            }
        });
        return this;
    }

    public BaseTextDialog onRightClick(Runnable runnable) {
        binding.tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runnable.run();
                dismiss();
            }
        });
        return this;
    }

    public BaseTextDialog onDismiss(Runnable runnable) {
        // Runs on every dismissal, including those caused by either button, and replaces any
        // earlier dismiss listener.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                runnable.run();
            }
        });
        return this;
    }

}
