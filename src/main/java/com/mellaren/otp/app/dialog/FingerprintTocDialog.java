/*
 * Shows a full-screen dialog that loads a terms page into a WebView, with two buttons below it.
 * The constructor inflates the binding, sets it as content and calls init. init sets default
 * dismiss handlers, adds a WebViewClient that shows and hides a loading overlay, and adds a
 * one-shot layout listener that loads the URL from Utils.getLinkTNC once the WebView has been laid
 * out. The chainable setters return this. onRightClick installs a handler that does nothing until
 * the page has finished loading while the dialog was showing.
 */
package com.mellaren.otp.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.databinding.DialogFingerprintTocBinding;
import com.mellaren.otp.app.lib.Utils;

import java.util.Objects;

public class FingerprintTocDialog extends Dialog {

	private DialogFingerprintTocBinding binding;
	/**
	 * Set true only in onPageFinished while the dialog is showing; the handler installed by
	 * onRightClick reads it to decide whether a tap does anything.
	 */
	private boolean isFinishedLoading = false;

	public FingerprintTocDialog(Context context) {
		super(context, R.style.FullScreenDialog);
		binding = DialogFingerprintTocBinding.inflate(LayoutInflater.from(context));
		setContentView(binding.getRoot());
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Forces the window to MATCH_PARENT in both directions so the dialog fills the screen;
		// requireNonNull throws if the dialog has no window.
		Objects.requireNonNull(getWindow()).setLayout(
			WindowManager.LayoutParams.MATCH_PARENT,
			WindowManager.LayoutParams.MATCH_PARENT
		);
	}

	private void init() {
		isFinishedLoading = false;

		// These default handlers only dismiss; onLeftClick and onRightClick replace them, so those
		// calls must come after construction to take effect.
		binding.tvBtn1.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				dismiss();
			}
		});
		binding.tvBtn2.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				dismiss();
			}
		});

		WebSettings webSettings = binding.wvMain.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		binding.wvMain.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// UI changes are skipped when the dialog is not showing, so a page that finishes
				// after dismissal leaves isFinishedLoading false.
				if (isShowing()) {
					binding.vBaseLoading.getRoot().setVisibility(View.VISIBLE);
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (isShowing()) {
					isFinishedLoading = true;
					binding.vBaseLoading.getRoot().setVisibility(View.GONE);
					// The right button pane gets its new background at the same moment the flag
					// enabling the right button's action is set.
					binding.vBtn1Pane.setBackgroundResource(R.drawable.bg_peacockblue_round_br);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// The default result keeps link navigation inside this WebView instead of handing
				// the URL to another app.
				return super.shouldOverrideUrlLoading(view, request); // false
			}
		});
		binding.wvMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes the load happen once; without it every later
				// layout pass would reload the page.
				binding.wvMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				String url = Utils.getLinkTNC(binding.wvMain.getContext());
				binding.wvMain.loadUrl(url);
			}
		});
	}

	public FingerprintTocDialog cancelable(boolean isCancelable) {
		setCancelable(isCancelable);
		return this;
	}

	public FingerprintTocDialog setIcon(int icon) {
		return this;
	}

	public FingerprintTocDialog setTitle(String title) {
		return this;
	}

	public FingerprintTocDialog setMessage(String message) {
		return this;
	}

	/**
	 * The left button is tvBtn2 and the right button is tvBtn1; setting a label also makes that
	 * button visible.
	 */
	public FingerprintTocDialog setLeftBtn(String title) {
		binding.tvBtn2.setText(title);
		binding.tvBtn2.setVisibility(View.VISIBLE);
		return this;
	}

	public FingerprintTocDialog setRightBtn(String title) {
		binding.tvBtn1.setText(title);
		binding.tvBtn1.setVisibility(View.VISIBLE);
		return this;
	}

	public FingerprintTocDialog onLeftClick(final Runnable code) {
		binding.tvBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				code.run();
				dismiss();
			}
		});
		return this;
	}

	public FingerprintTocDialog onRightClick(final Runnable code) {
		binding.tvBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before loading completes are ignored: the code does not run and the dialog
				// stays open.
				if (isFinishedLoading) {
					code.run();
					dismiss();
				}
			}
		});
		return this;
	}
}
