/*
 * Shows one pending sign-in request, passed in as the "pm" PushMessageData extra, and lets the
 * user approve or decline it. The account id, IP and creation time are shown on screen. Either
 * button refreshes the token first and then sends an AuthenticationTransactionResponse that
 * carries the request id and the user's choice. On success, an approval shows a dialog whose
 * callback finishes the screen, and a decline finishes it at once. On failure the progress
 * indicator is hidden and the error text is shown in a dialog.
 */
package com.mellaren.otp.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.activity.base.BaseActivity;
import com.mellaren.otp.app.databinding.ActivityLoginRequestBinding;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.dialog.BaseTimerDialog;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.model.api.PushMessageData;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.api.AccountsApi;
import io.swagger.client.model.AuthenticationTransactionResponse;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

public class LoginRequestActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginRequestActivity.class.getSimpleName();
    private ActivityLoginRequestBinding binding;
    /**
     * Read from the "pm" extra in onCreate; initView and the response body both dereference it, so
     * the activity expects that extra to be present.
     */
    private PushMessageData pushMessageData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginRequestBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        updateStatusBar(Args.StatusBarState.Light, ContextCompat.getColor(this, R.color.peacockBlue));
        // The extra must be read before initView runs, because initView reads the account, IP and
        // time from pushMessageData.
        Intent intent = getIntent();
        if (intent != null)
            pushMessageData = (PushMessageData) intent.getSerializableExtra("pm");
        initView();
    }

    @Override
    public void onClick(View v) {
        // Taps that isSingleClick rejects are dropped, so no request is started for them.
        if (!isSingleClick())
            return;
        if (v == binding.tvBtnApprove) {
            actAuthenticationRequest(true);
        } else if (v == binding.tvBtnCancel) {
            actAuthenticationRequest(false);
        }
    }

    private void initView() {
        binding.tvBtnApprove.setOnClickListener(this);
        binding.tvBtnCancel.setOnClickListener(this);
        binding.tvRequestAccount.setText(pushMessageData.accountId);
        binding.tvRequestLocation.setText(pushMessageData.ip);

        // createdAt is parsed as an ISO offset date-time and then moved to the device's offset,
        // keeping the same instant. For example, 10:00 at +00:00 is shown as 17:00 on a device at
        // +07:00.
        OffsetDateTime date = OffsetDateTime.parse(pushMessageData.createdAt);
        final ZoneId deviceZoneId = ZoneId.systemDefault();
        // The offset is the one in effect now, not the one that was in effect at createdAt.
        final OffsetDateTime deviceOffsetDateTime = OffsetDateTime.now(deviceZoneId);
        date = date.withOffsetSameInstant(deviceOffsetDateTime.getOffset());
        // The pattern comes from a string resource, so each translation can choose its own layout
        // for the time.
        String loginTime = date.format(DateTimeFormatter.ofPattern(getString(R.string.request_pattern_login_time_format), Locale.getDefault()));
        binding.tvRequestTime.setText(loginTime);
    }

    private void actAuthenticationRequest(final boolean accept) {
        // Every path below hides this indicator again: the API failure, the synchronous
        // ApiException and the success callback.
        showProgress(true);
        // The request is built inside this Runnable, so the "userToken" value is read only when
        // RefreshTokenHelper runs it. An empty string is used when no token is stored.
        RefreshTokenHelper.refreshToken(LoginRequestActivity.this, new Runnable() {
            @Override
            public void run() {
                try {
                    final String token = (String) DataManager.getDataByKey(LoginRequestActivity.this, "userToken", "");
                    AccountsApi apiInstance = new AccountsApi();
                    apiInstance.getApiClient().setAccessToken(token);
                    // guid carries the push message's requestId, and accept carries which button
                    // was tapped.
                    AuthenticationTransactionResponse response = new AuthenticationTransactionResponse()
                            .guid(pushMessageData.requestId)
                            .accept(accept);
                    apiInstance.accountsResponseAuthenticationRequestAsync(response, Utils.getDisplayLanguage(LoginRequestActivity.this), new ApiCallback<Void>() {
                        @Override
                        public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                            showProgress(false);
                            // The record is tagged with the API method name so it can be told
                            // apart from the synchronous failure below.
                            ErrorReportHelper.addRecord("accountsResponseAuthenticationRequestAsync", e);
                            popupMessage(Utils.getErrorMessage(LoginRequestActivity.this, e));
                        }

                        @Override
                        public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                            // The callback may arrive off the main thread, so the dialog and
                            // finish() are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress(false);
                                    if (accept) {
                                        new BaseTimerDialog(LoginRequestActivity.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }).setIcon(R.drawable.add_acc_enroll_success)
                                                .setMessage(getString(R.string.request_txt_approved))
                                                .show();
                                    } else {
                                        finish();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
                        }

                        @Override
                        public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
                        }
                    });
                } catch (ApiException e) {
                    // Covers an ApiException thrown while the call is being set up, before any
                    // callback can run.
                    showProgress(false);
                    ErrorReportHelper.addRecord(e);
                    popupMessage(Utils.getErrorMessage(LoginRequestActivity.this, e));
                }
            }
        });
    }

    /**
     * Posts to the UI thread, so the network callbacks can call it from any thread.
     */
    private void popupMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new BaseTextDialog(LoginRequestActivity.this)
                        .setMessage(message)
                        .setRightBtn(getString(R.string.base_btn_ok))
                        .show();
            }
        });
    }
}
