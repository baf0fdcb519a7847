/*
 * Shows one web page inside the app, taking the page title and URL from the fragment arguments.
 * JavaScript and DOM storage are enabled, and a loading overlay is shown while each page loads.
 * The URL is loaded once, on the first layout pass after the view is created.
 */
package com.mellaren.otp.app.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.mellaren.otp.app.databinding.FragmentWebViewBinding;
import com.mellaren.otp.app.fragment.base.Args;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.Log;

public class WebViewFragment extends BaseFragment {
    private static final String TAG = "WebViewFragment";

    private FragmentWebViewBinding binding;

    /**
     * Read from ARG_ITEM, while the title is read from ARG_KEYWORD, so callers must put the URL
     * and the title under those two keys.
     */
    private String link;
    private String title;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWebViewBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        Bundle data = getArguments();
        if (null != data) {
            title = data.getString(Args.ARG_KEYWORD);
            link = data.getString(Args.ARG_ITEM);
            binding.vActionBar.setTitle(title);
        }
        // Runs even without arguments; in that case link stays null when the deferred load fires.
        initWebview();
        return view;
    }

    private void initWebview() {
        WebSettings webSettings = binding.wvMain.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        binding.wvMain.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The overlay is touched only while the fragment is visible, so callbacks that
                // arrive after the fragment is hidden leave the views alone.
                if (isVisible()) binding.vBaseLoading.getRoot().setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (isVisible()) binding.vBaseLoading.getRoot().setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Defers to the default WebViewClient behaviour, so links keep loading inside this
                // WebView instead of being handed to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }

        });
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.e(TAG, "link[" + link + "]");

        // The load waits for the first global layout, so the WebView has its size before the page
        // starts.
        binding.wvMain.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so later layout passes do not reload
                        // the page.
                        binding.wvMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        binding.wvMain.loadUrl(link);
                    }
                });
    }
}
