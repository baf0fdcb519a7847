/*
 * Base activity that blocks screenshots, applies the app language on creation and tracks whether
 * the activity is resumed for click debouncing. It also offers helpers for a single non-cancelable
 * progress dialog, status bar styling, hiding the keyboard, and picking one photo. The photo
 * result arrives through onActivityResult and goes to the callback stored by pickPhoto.
 */
package com.mellaren.otp.app.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.callback.PickPhotoCallBack;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.UserMobileDeviceHelper;

import java.io.File;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    // Prevent rapid click
    private long mLastClickTime = 0;
    // Whether the activity is currently resumed
    private boolean isDisplay;
    // progress
    private MaterialDialog progress;

    /**
     * A click within 200 ms of the last accepted one returns false and does not move the
     * timestamp. With an accepted click at 1000 ms, one at 1150 is rejected and one at 1250 is
     * accepted. An accepted click while paused still records its time but returns false.
     */
    public boolean isSingleClick() {
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 200)
            return false;

        mLastClickTime = SystemClock.elapsedRealtime();
        return isDisplay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps window content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Create and immediately destroy a throwaway WebView
        WebView webView = new WebView(this);
        webView.destroy();
        // Runs inside super.onCreate, so the language is applied before a subclass that calls
        // super first, as ScannerActivity does, inflates its layout.
        switchLanguage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the resumed state lets isSingleClick return true.
        isDisplay = true;
    }

    @Override
    public void onPause() {
        isDisplay = false;
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // propUpToast
    public void propUpToast(final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        }
    }

    // show progress
    public void showProgress(boolean isShow) {
        // Posted to the UI thread so worker-thread callbacks can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                        if (manager != null) {
                            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    // At most one dialog exists: a second show is ignored and a single hide
                    // dismisses it. It cannot be cancelled, so the caller must hide it on every
                    // path.
                    if (progress == null)
                        progress = new MaterialDialog.Builder(BaseActivity.this).content(R.string.txt_loading).progress(true, 0).cancelable(false).show();
                } else {
                    if (progress != null) {
                        progress.dismiss();
                        // Cleared so the next show builds a new dialog.
                        progress = null;
                    }
                }
            }
        });
    }

    public void updateStatusBar(Args.StatusBarState statusBarState, int colorId) {
        // A null state, or a device below API 23, leaves the status bar unchanged.
        if (statusBarState != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int flags = getWindow().getDecorView().getSystemUiVisibility();

                if (statusBarState == Args.StatusBarState.Light) {
                    // Light clears the light-status-bar flag and Dark sets it.
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                getWindow().getDecorView().setSystemUiVisibility(flags);
                // setStatusBarColor takes a color value, so colorId must already be a resolved
                // color, not a resource id.
                getWindow().setStatusBarColor(colorId);
            }
        }
    }

    // close keyboard
    public void closeKeyboard() {
        if (getCurrentFocus() != null) {
            View view = getCurrentFocus();
            if (view != null) {
                try {
                    // Any exception while hiding the keyboard is ignored.
                    InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    // switch language
    public void switchLanguage() {
        Utils.changeLanguage(this);
        UserMobileDeviceHelper.getInstance(this).updateProfile();
    }


    // Pick photo callback
    private PickPhotoCallBack pickPhotoCallback = null;

    //pickPhoto
    public void pickPhoto(PickPhotoCallBack callback, Boolean showCamera) {
        // Only one callback is held; a later call replaces it, and it is not cleared after use.
        pickPhotoCallback = callback;
        ImagePicker.create(this)
                .single()
                .showCamera(showCamera)
                .theme(R.style.ImagePickerTheme)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that the image picker recognises as its own are handled here.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get a list of picked images
            List<Image> images = ImagePicker.getImages(data);
            if (images != null && images.size() > 0) {
                File file = new File(images.get(0).getPath());
                // Only the first image is used, and the callback runs only if its file exists and
                // reports a nonzero total space.
                if (file.exists() && file.getTotalSpace() > 0) {
                    if (pickPhotoCallback != null)
                        pickPhotoCallback.callback(images.get(0));
                }
            }
        }
    }

}
