/*
 * Runs the report-a-problem screen: the user picks an organization, then one of that
 * organization's local accounts, types a description, and can attach stored logs before sending an
 * error report to the server. Tapping the organizations pane first loads organization data, then
 * lists organization codes from local accounts; the account pane lists account IDs for the chosen
 * code. The `organization` field, the account label and the description text are shared by
 * `checkFormFinish`, `updateButton` and `actSendReport`. Sending checks the account locally,
 * refreshes the token on a new thread, builds the request and posts it asynchronously. Success
 * deletes attached logs and shows a dialog that leaves the screen.
 */
package com.mellaren.otp.app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.database.ReportLogRepo;
import com.mellaren.otp.app.databinding.FragmentReportProblemBinding;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.ImageHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.OrganizationListHelper;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.lib.local.AccountListHelper;
import com.mellaren.otp.app.model.db.AccountItem;
import com.mellaren.otp.app.model.db.OrgItem;
import com.mellaren.otp.app.model.db.ReportLogItem;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.JSON;
import io.swagger.client.api.ErrorReportsApi;
import io.swagger.client.model.CreateErrorReportRequest;
import io.swagger.client.model.ErrorReportLog;
import io.swagger.client.model.MobileDevice;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class ReportProblemFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ReportProblemFragment.class.getSimpleName();
    /**
     * Passed as the last argument of `getOrganizationData`; it starts true and is cleared after
     * the first successful organization load, so later taps pass false.
     */
    private boolean isNeedRefresh = true;
    private FragmentReportProblemBinding binding;
    /**
     * Holds the raw organization code picked in the organizations dialog, not its display name;
     * empty means nothing is chosen yet, and both `checkFormFinish` and `propAccountIdDialog` test
     * for that.
     */
    private String organization = "";

    private void updateUI() {

    }

    /**
     * Set from the `actGetOrganizations` callback with the loaded organization data.
     */
    private List<OrgItem> orgItems;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept in a field because click handlers and asynchronous callbacks read
        // its views long after creation.
        binding = FragmentReportProblemBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        initStatusBar(Args.StatusBarState.Light, ContextCompat.getColor(getContext(), R.color.peacockBlue));
        setMainView(root);
        initView();
        return root;
    }

    private void initView() {
        binding.llOrganizationsPane.setOnClickListener(this);
        binding.llReportAccountPane.setOnClickListener(this);
        binding.ivDone.setOnClickListener(this);
        // Each edit to the description re-runs `updateButton` so the done icon follows the form's
        // validity while typing.
        binding.etReportIssue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Edits here also re-run `updateButton`, which reads `tvReportAccount` and `etReportIssue`
        // through `checkFormFinish`.
        binding.etAccountId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Run once at setup; with `organization` still empty this always shows the off icon.
        updateButton();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that `isSingleClick` rejects are dropped before any dialog or request
        // starts.
        if (!isSingleClick()) return;
        if (v == binding.llOrganizationsPane) {
            actGetOrganizations();
        } else if (v == binding.llReportAccountPane) {
            propAccountIdDialog();
        } else if (v == binding.ivDone) {
            // The form is checked again here because `updateButton` only swaps the icon and click
            // effect and never removes this listener, so the done button can be tapped while
            // incomplete.
            if (checkFormFinish()) {
                actSendReport();
            }
        }
    }

    /**
     * Lists the account IDs stored under the chosen organization and writes the picked one into
     * `tvReportAccount`. Without an organization it shows a prompt to select one first and stops.
     */
    private void propAccountIdDialog() {
        if (TextUtils.isEmpty(organization)) {
            if (getContext() == null) return;
            new BaseTextDialog(getContext())
                    .setTitle(getString(R.string.add_account_dialog_select_organizations))
                    .setRightBtn(getString(R.string.base_btn_ok)).show();
            return;
        }
        runOnUiThread(() -> {
            // Filled in the same order as `items`, so the dialog row index `which` maps straight
            // back to `items.get(which)`.
            final List data = new LinkedList();
            AccountListHelper.getInstance(getContext()).
                    getAllAccount(organization, items -> {
                        if (items != null) {
                            for (AccountItem i : items) {
                                data.add(i.accountId);
                            }
                        }
                        // The dialog is built inside a second `runOnUiThread`, because it is
                        // created from the account-list callback.
                        ReportProblemFragment.this.runOnUiThread(() -> new MaterialDialog.Builder(getActivity())
                                .items(data)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        // The picked ID goes into the label that both
                                        // `checkFormFinish` and `actSendReport` read as the
                                        // account.
                                        binding.tvReportAccount.setText(items.get(which).accountId);
                                        updateButton();
                                    }
                                }).show());
                    });
        });
    }

    /**
     * Lists the organization codes found among local accounts, showing each by its display name,
     * and stores the picked code in `organization`. With zero codes it asks the user to register
     * an account first.
     */
    private void propOrganizationsDialog() {
        runOnUiThread(() -> {
            AccountListHelper.getInstance(getContext()).
                    getAllOrganizations(items -> {
                        ReportProblemFragment.this.runOnUiThread(() -> {
                            if (items.size() <= 0) {
                                if (getContext() == null) return;
                                new BaseTextDialog(getContext())
                                        .setTitle(getString(R.string.report_register_account_first))
                                        .setRightBtn(getString(R.string.base_btn_ok)).show();
                            } else {
                                // Display names are added in the same order as `items`. For
                                // example, with items ["A","B"], tapping the second row stores "B"
                                // in `organization` and shows its display name.
                                List<String> list = new LinkedList<>();
                                for (String item : items) {
                                    list.add(OrganizationListHelper.getInstance(getContext()).getDisplayName(item));
                                }
                                // The dialog takes `MainActivity.getInstance()` as its context.
                                new MaterialDialog.Builder(MainActivity.getInstance())
                                        .items(list)
                                        .itemsCallback(new MaterialDialog.ListCallback() {
                                            @Override
                                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                                organization = items.get(which);
                                                binding.tvOrganizations.setText(
                                                        OrganizationListHelper.getInstance(getContext()).getDisplayName(organization));
                                                updateButton();
                                            }
                                        }).show();
                            }
                        });
                    });
        });
    }

    /**
     * Only the icon and click effect change; the click listener stays attached either way, which
     * is why `onClick` re-checks the form.
     */
    private void updateButton() {
        if (checkFormFinish()) {
            binding.ivDone.setImageResource(R.drawable.fab_done_on);
            ImageHelper.addClickEffect(binding.ivDone);
        } else {
            binding.ivDone.setImageResource(R.drawable.fab_done_off);
            ImageHelper.removeClickEffect(binding.ivDone);
        }

    }

    /**
     * Returns true only when all three inputs are non-empty: the organization code, the account
     * label and the description. For example, with an organization and an account chosen but an
     * empty description, it returns false at the third check.
     */
    private boolean checkFormFinish() {
        if (TextUtils.isEmpty(organization)) return false;
        if (TextUtils.isEmpty(binding.tvReportAccount.getText().toString())) return false;
        if (TextUtils.isEmpty(binding.etReportIssue.getText().toString())) return false;
        return true;
    }

    /**
     * Shows the success dialog on the UI thread. Pressing OK calls `onBackPressed` on the main
     * activity to leave this screen; it does nothing if the fragment has lost its context.
     */
    private void propSuccessDialog() {
        runOnUiThread(() -> {
            if (getContext() == null) return;
            new BaseTextDialog(getContext())
                    .setTitle(getString(R.string.report_dialog_success_title))
                    .setMessage(getString(R.string.report_dialog_success_content))
                    .setRightBtn(getString(R.string.base_btn_ok)).
                    onRightClick(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.getInstance().onBackPressed();
                        }
                    }).show();
        });
    }

    /**
     * Shows progress, loads organization data, and only then opens the organization dialog. Both
     * the success and failure callbacks hide progress; failure shows a no-connection message
     * instead of the dialog.
     */
    private void actGetOrganizations() {
        MainActivity.getInstance().showProgress(true);
        OrganizationListHelper.getInstance(getContext()).getOrganizationData(
                new OrganizationListHelper.OrganizationListCallBack() {
                    @Override
                    public void callBack(List<OrgItem> items) {
                        isNeedRefresh = false;
                        MainActivity.getInstance().showProgress(false);
                        orgItems = items;
                        Log.e(TAG, "actGetOrganizations[" + orgItems.size() + "]");
                        propOrganizationsDialog();
                    }

                    @Override
                    public void onFail() {
                        MainActivity.getInstance().showProgress(false);
                        propUpMessage(getString(R.string.network_error_no_connection));
                    }
                }, true, isNeedRefresh);
    }

    /**
     * Sends the report only if the label's account exists in `AccountRepo` under the chosen
     * organization; otherwise it shows an invalid-account dialog. The network work starts on a new
     * thread, which calls `refreshToken` and builds and posts the request in its completion
     * runnable.
     */
    private void actSendReport() {
        String accountId = binding.tvReportAccount.getText().toString();

        if (AccountRepo.getINSTANCE().isAccountExist(organization, accountId)) {
            String guid = (String) DataManager.getDataByKey(getContext(), "userGuid", "");
            // Read on the calling thread; the request takes the token stored after the refresh.
            String token = (String) DataManager.getDataByKey(getContext(), "userToken", "");
            MainActivity.getInstance().showProgress(true);
            // Progress stays visible until one of the API callbacks or the catch block hides it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RefreshTokenHelper.refreshToken(getContext(), new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The token read before the thread started is passed as the
                                // default to `getDataByKey` below.
                                ErrorReportsApi apiInstance = new ErrorReportsApi();
                                // The refresh may have stored a new token.
                                apiInstance.getApiClient().setAccessToken((String) DataManager.getDataByKey(getContext(), "userToken", token));
                                List<ErrorReportLog> logs = new LinkedList<>();
                                // Logs are attached only while the checkbox is ticked; otherwise
                                // an empty list is sent.
                                if (binding.cbSubmitLog.isChecked()) {
                                    for (ReportLogItem i : ReportLogRepo.getINSTANCE().getData()) {
                                        // Device model and OS version come from the current device
                                        // rather than the stored record. The stored date must
                                        // match `yyyy-MM-dd'T'HH:mm:ssZ`, or parsing throws and
                                        // the catch below reports a generic error.
                                        logs.add(new ErrorReportLog()
                                                .applicationVersion(i.appVersion)
                                                .log(i.log)
                                                .ip(i.ip)
                                                .vendor(i.vendor)
                                                .platform(i.platform)
                                                .deviceModel(Utils.getDeviceName())
                                                .osVersion(Build.VERSION.RELEASE)
                                                .date(OffsetDateTime.parse(i.date, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")))
                                        );
                                    }
                                }
                                MobileDevice mobileDevice = Utils.getBaseMobileDevices(getContext());
                                Log.e(TAG, "MobileDevice[" + mobileDevice.getDeviceModel() + "][" + mobileDevice.getOsVersion() + "]");
                                CreateErrorReportRequest body = new CreateErrorReportRequest()
                                        .accountId(accountId)
                                        .organizationCode(organization)
                                        .description(binding.etReportIssue.getText().toString())
                                        .mobileDevice(mobileDevice)
                                        .logs(logs);
                                // The JSON is built only for the log line below; the API call
                                // serializes the body itself.
                                String json = new JSON().serialize(body);
                                Log.e(TAG, "CreateErrorReportRequest[" + json + "]");
                                apiInstance.errorReportsPostAsync(body, Utils.getDisplayLanguage(getActivity()),
                                        new ApiCallback<Void>() {
                                            @Override
                                            public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                                                // On failure the error is logged and recorded,
                                                // passed to `handleApiError`, progress is hidden,
                                                // and a readable message is shown.
                                                Log.e(TAG, "onFailure[" + e.getCode() + "][" + Utils.getErrorMessage(MainActivity.getInstance(), e) + "]");
                                                ErrorReportHelper.addRecord("errorReportsPostAsync", e);
                                                handleApiError(e);
                                                MainActivity.getInstance().showProgress(false);
                                                propUpMessage(Utils.getErrorMessage(MainActivity.getInstance(), e));
                                            }

                                            @Override
                                            public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                                                Log.e(TAG, "onSuccess");
                                                MainActivity.getInstance().showProgress(false);
                                                // The checkbox is read again when the response
                                                // arrives, so stored logs are deleted only if it is
                                                // still ticked then.
                                                if (binding.cbSubmitLog.isChecked())
                                                    ReportLogRepo.getINSTANCE().deleteAll();
                                                propSuccessDialog();
                                            }

                                            @Override
                                            public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

                                            }

                                            @Override
                                            public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

                                            }
                                        });

                            } catch (Exception e) {
                                // Any exception while building or starting the request lands here,
                                // for example a log date that does not parse. It is recorded,
                                // progress is hidden, and a generic error is shown.
                                e.printStackTrace();
                                ErrorReportHelper.addRecord("errorReportsPostAsync", e);
                                MainActivity.getInstance().showProgress(false);
                                propUpMessage(MainActivity.getInstance().getString(R.string.error_base));
                            }
                        }
                    });
                }
            }).start();
        } else {
            // Reached when the account is not found locally for this organization; no request is
            // made.
            if (getContext() == null) return;
            new BaseTextDialog(getContext())
                    .setTitle(getString(R.string.report_invalid_account_id))
                    .setRightBtn(getString(R.string.base_btn_ok)).show();
        }
    }

}
