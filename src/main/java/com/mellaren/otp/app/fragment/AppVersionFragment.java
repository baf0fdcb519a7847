/*
 * Shows the installed app version and checks the server for a newer Android build on request. init
 * fills in the installed versionName, and the upgrade button starts actCheckVersion. That method
 * calls the versions service on a worker thread, parses the reply, and compares the first
 * Android/Google entry's build number with the installed versionCode. A newer entry with a
 * download link is passed to MainActivity's update dialog; otherwise showNoVersionUpdateDialog
 * reports that there is no upgrade.
 */
package com.mellaren.otp.app.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.databinding.FragmentAppVersionBinding;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.model.api.AppVersionData;

import io.swagger.client.ApiException;
import io.swagger.client.api.VersionsApi;

public class AppVersionFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = AppVersionFragment.class.getSimpleName();

    private FragmentAppVersionBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentAppVersionBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        initStatusBar(Args.StatusBarState.Light,
                ContextCompat.getColor(getContext(), R.color.peacockBlue));
        setMainView(view);
        init();
        return view;
    }

    private void init() {
        binding.btnUpgrade.setOnClickListener(this);
        try {
            PackageInfo packageInfo = getActivity()
                    .getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);
            // A missing package record is only recorded, leaving the version text unset.
            binding.tvAppVersion.setText(getString(R.string.app_version_version_number, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReportHelper.addRecord(e);
            e.printStackTrace();
        }
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void onClick(View v) {
        if (!isSingleClick()) {
            return;
        }
        if (v == binding.btnUpgrade) {
            actCheckVersion();
        }
    }

    private void actCheckVersion() {
        // Progress is hidden in the finally block, so every exit from the worker turns it off,
        // including early returns and exceptions.
        MainActivity.getInstance().showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VersionsApi apiInterFace = new VersionsApi();
                    // The request carries the device's display language.
                    Object obj = apiInterFace.versionsGet(Utils.getDisplayLanguage(getActivity()));
                    // The untyped reply is serialised back to JSON text so it can be parsed into
                    // AppVersionData.
                    String data = new Gson().toJson(obj);
                    Log.e(TAG, "versions[" + data + "]");
                    AppVersionData appVersionData = Utils.parseJsonData(data, AppVersionData.class);
                    // A reply that cannot be parsed is recorded and shown as a parse error.
                    if (appVersionData == null) {
                        ErrorReportHelper.addRecord("versionsGet", new ApiException(MainActivity.getInstance().getString(R.string.error_parse_data)));
                        propUpMessage(MainActivity.getInstance().getString(R.string.error_parse_data));
                        return;
                    }
                    // Stops if the fragment was detached during the request.
                    if (getActivity() == null) {
                        return;
                    }
                    PackageInfo packageInfo = getActivity()
                            .getPackageManager()
                            .getPackageInfo(getActivity().getPackageName(), 0);
                    int buildNumber = packageInfo.versionCode;
                    boolean isNewerVersion = false;
                    // Only the first Android/Google entry is considered
                    for (AppVersionData.VersionItem item : appVersionData.data) {
                        if (item.platform.equals("Android") && item.vendor.equals("Google")) {
                            // For example, an installed versionCode of 42 and an entry build of 45
                            // with a URL open the update dialog. A build of 42, a build of 45 with
                            // an empty URL, or a list with no Android/Google entry all lead to the
                            // no-upgrade dialog.
                            if (item.buildNumber > buildNumber && !TextUtils.isEmpty(item.url)) {
                                isNewerVersion = true;
                                MainActivity.getInstance().showVersionUpdateDialog(item);
                            }
                            break;
                        }
                    }
                    if (!isNewerVersion) {
                        showNoVersionUpdateDialog();
                    }
                } catch (final Exception e) {
                    ErrorReportHelper.addRecord("versionsGet", e);
                    propUpMessage(MainActivity.getInstance().getString(R.string.network_error_no_connection));
                } finally {
                    MainActivity.getInstance().showProgress(false);
                }
            }
        }).start();
    }

    public void showNoVersionUpdateDialog() {
        if (getActivity() == null) {
            return;
        }
        // Dialogs must be shown on the UI thread, while this method is called from the worker
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new BaseTextDialog(getActivity()).setMessage(getString(R.string.app_version_no_upgrade))
                        .setRightBtn(getString(R.string.base_btn_confirm)).show();
            }
        });
    }
}
