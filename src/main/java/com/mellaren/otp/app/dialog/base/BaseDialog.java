/*
 * A Dialog base that keeps the Context it was built with so that showProgress can hide the soft
 * keyboard and show or dismiss a single non-cancelable MaterialDialog loading spinner.
 */
package com.mellaren.otp.app.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellaren.otp.app.R;

public class BaseDialog extends Dialog {

	private Context context;

	/**
	 * Non-null only between showProgress(true) and showProgress(false).
	 */
	private MaterialDialog progress;

	public BaseDialog(@NonNull Context context) {
		super(context);
		this.context = context;
	}

	public BaseDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public void showProgress(final boolean show) {
		if (show) {
			// Hides the keyboard from whichever view has focus, if any, so it does not sit over
			// the spinner.
			View view = getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			// The null check prevents stacking: repeated showProgress(true) calls keep one
			// spinner, and a single showProgress(false) dismisses it.
			if (progress == null)
				progress = new MaterialDialog.Builder(context)
					.content(R.string.txt_loading)
					.progress(true, 0)
					.cancelable(false)
					.show();
		} else {
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
		}
	}
}
