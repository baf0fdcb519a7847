/*
 * Base for the app's fragments. It tracks whether the fragment is resumed, uses that to debounce
 * clicks, and stores the status bar settings so reload() can apply them again. It shows feedback
 * as a Snackbar or a text dialog on the UI thread, opens http/https links in an external app, and
 * renews the stored user token through the accounts API. Helpers that need the activity or context
 * return quietly when the fragment is detached.
 */
package com.mellaren.otp.app.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.lib.base.Constants;
import com.mellaren.otp.app.model.api.AccountTokenData;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.api.AccountsApi;
import io.swagger.client.model.LoginRequest;

import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    /**
     * Anchor view for Snackbars; when it is null, propUpMessage falls back to the focused view.
     */
    private View mainView;

    private com.mellaren.otp.app.activity.base.Args.StatusBarState statusBarState;
    private int statusBarColor;

    /**
     * True only between onResume and onPause, and isSingleClick returns it.
     */
    private boolean isDisplay;
    private long mLastClickTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        isDisplay = true;
    }

    @Override
    public void onPause() {
        isDisplay = false;
        super.onPause();
    }

    public boolean isSingleClick() {
        // Example: a click at 1000 ms is accepted, one at 1150 ms is rejected (150 < 200), and one
        // at 1250 ms is accepted. Rejected clicks do not move mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 200) {
            return false;
        }
        // The timestamp is updated even while the fragment is paused, so a click then also starts
        // a new 200 ms window.
        mLastClickTime = SystemClock.elapsedRealtime();
        return isDisplay;
    }

    public void propUpMessage(final String msg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeKeyboard();
                    // If there is neither a main view nor a focused view, no Snackbar is shown and
                    // the message is dropped.
                    if (mainView != null || (getActivity() != null && getActivity().getCurrentFocus() != null)) {
                        Snackbar.make((mainView != null ? mainView : getActivity().getCurrentFocus()), msg, Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void closeKeyboard() {
        if (getActivity() == null || getActivity().getCurrentFocus() == null) return;
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            try {
                // Any failure while hiding the keyboard is ignored, so closeKeyboard never throws.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception ignored) {
            }
        }
    }

    protected void displayMessage(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        // The message is set as the dialog title, not its body. The activity is
                        // checked again because the fragment may have detached before the runnable
                        // runs.
                        new BaseTextDialog(getActivity())
                                .setTitle(message)
                                .setRightBtn(getString(R.string.base_btn_ok))
                                .show();
                    }
                }
            });
        }
    }

    protected void initActionBar(View view) {

    }

    public void setMainView(View view) {
        this.mainView = view;
    }

    /**
     * Stores the state and colour before applying them, so reload() can restore the same status
     * bar when the fragment comes back.
     */
    public void initStatusBar(com.mellaren.otp.app.activity.base.Args.StatusBarState statusBarState, int statusBarColor) {
        this.statusBarColor = statusBarColor;
        this.statusBarState = statusBarState;
        MainActivity.getInstance().updateStatusBar(statusBarState, statusBarColor);
    }

    public void logout() {

    }

    public void openWebIntent(String url) {
        // Any other scheme is ignored. If no app can handle the intent, the exception is
        // swallowed.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public void reload() {
        MainActivity.getInstance().updateStatusBar(statusBarState, statusBarColor);
    }

    public boolean onBackPressed() {
        return false;
    }

    public void handleApiError(ApiException e) {
        // Only 401 (Unauthorized) triggers a token refresh. Other codes are ignored here.
        if (e.getCode() == Constants.ERROR_CODE_UNATHORIZED) {
            // refresh token
            RefreshTokenHelper.refreshToken(getContext(), null);
        }
    }

    /**
     * Renews the token by sending a login request with the stored userGuid and token, plus this
     * device's id and display language. If either stored value is empty, nothing is sent.
     */
    protected void refreshToken() {
        if (getContext() == null) return;
        String header = (String) DataManager.getDataByKey(getContext(), "userGuid", "");
        String token = (String) DataManager.getDataByKey(getContext(), "userToken", "");
        if (TextUtils.isEmpty(header) || TextUtils.isEmpty(token)) return;
        AccountsApi api = new AccountsApi();
        api.getApiClient().setAccessToken(token);
        LoginRequest data = new LoginRequest()
                .userGuid(header)
                .deviceId(Utils.getDeviceId(getContext()));
        try {
            api.accountsLoginAsync(data, Utils.getDisplayLanguage(getActivity()), new ApiCallback<Object>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                }

                @Override
                public void onSuccess(Object result, int statusCode, Map<String, List<String>> responseHeaders) {
                    // The untyped result is turned back into JSON with Gson and parsed into
                    // AccountTokenData. The context is checked because the fragment may have
                    // detached before the response arrived.
                    String jsonString = new Gson().toJson(result);
                    Log.e(TAG, "AccountTokenData received");
                    AccountTokenData tokenData = Utils.parseJsonData(jsonString, AccountTokenData.class);
                    if (tokenData != null && getContext() != null) {
                        DataManager.saveDataByKey(getContext(), "userGuid", tokenData.userGuid);
                        DataManager.saveDataByKey(getContext(), "userToken", tokenData.token);
                    }
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                }
            });
        } catch (ApiException e) {
            // Only errors thrown while sending the request land here. Errors in the response go to
            // onFailure.
            ErrorReportHelper.addRecord(e);
        }
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    protected void runOnUiThread(Runnable runnable) {
        if(getActivity() == null) return;
        getActivity().runOnUiThread(runnable);
    }
}
