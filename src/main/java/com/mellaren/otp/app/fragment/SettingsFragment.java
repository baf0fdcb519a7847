/*
 * Runs the settings menu screen; each tappable pane leads somewhere through
 * `MainActivity.displayView` and a navigation item. The guideline and terms panes open a web view
 * only when the network is connected, passing a title under "k" and a link under "i". Manual PIN
 * reset prepares the shared `AddAccountHelper` before opening the add-account screen. The push
 * registration ID from `JPushInterface` is shown at view creation and can be copied by tapping it.
 */
package com.mellaren.otp.app.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.databinding.FragmentSettingsBinding;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.local.AddAccountHelper;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    private FragmentSettingsBinding binding;

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        initStatusBar(Args.StatusBarState.Light, ContextCompat.getColor(root.getContext(), R.color.peacockBlue));
        setMainView(root);
        initView();
        return root;
    }

    private void initView() {
        binding.llManualResetPinPane.setOnClickListener(this);
        binding.llForgetPinPane.setOnClickListener(this);
        binding.llChangeLanguagePane.setOnClickListener(this);
        binding.llGuidelinePane.setOnClickListener(this);
        binding.llReportProblemsPane.setOnClickListener(this);
        binding.llTocPane.setOnClickListener(this);
        binding.llAppVersionPane.setOnClickListener(this);
        binding.llPushTeachPane.setOnClickListener(this);
        // Filled once when the view is built; `actCopyJPushId` checks for empty text before
        // copying.
        binding.tvJPushId.setText(JPushInterface.getRegistrationID(requireContext()));
        binding.tvJPushId.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!isSingleClick()) return;
        // Fetched once; every navigation branch below goes through this activity.
        MainActivity activity = MainActivity.getInstance();
        if (v == binding.llAppVersionPane) {
            activity.displayView(activity.getNavigationMenuItem(R.id.nav_app_version));
        } else if (v == binding.llReportProblemsPane) {
            activity.displayView(activity.getNavigationMenuItem(R.id.nav_report_problem));
        } else if (v == binding.llGuidelinePane) {
            if (getContext() == null) return;
            if (Utils.isNetworkConnected(getContext())) {
                // The title goes under "k" and the link under "i". Without a connection no bundle
                // is built and a message is shown instead.
                Bundle bundle = new Bundle();
                bundle.putString("k", getString(R.string.drawer_guideline));
                bundle.putString("i", Utils.getLinkUserGuide(getActivity()));
                activity.displayView(activity.getNavigationMenuItem(R.id.nav_webview), bundle);
            } else {
                displayMessage(getContext().getString(R.string.network_error_no_connection));
            }
        } else if (v == binding.llTocPane) {
            if (getContext() == null) return;
            if (Utils.isNetworkConnected(getContext())) {
                Bundle bundle = new Bundle();
                bundle.putString("k", getString(R.string.settings_item_toc));
                bundle.putString("i", Utils.getLinkTNC(getActivity()));
                activity.displayView(activity.getNavigationMenuItem(R.id.nav_webview), bundle);
            } else {
                displayMessage(getContext().getString(R.string.network_error_no_connection));
            }
        } else if (v == binding.llChangeLanguagePane) {
            activity.displayView(activity.getNavigationMenuItem(R.id.nav_change_language));
        } else if (v == binding.llManualResetPinPane) {
            // `reset` runs before `setManualResetPin(true)` so the flag is set on the freshly
            // reset helper, then add-account opens with an empty bundle.
            AddAccountHelper.getInstance(getContext()).reset();
            AddAccountHelper.getInstance(getContext()).setManualResetPin(true);
            Bundle bundle = new Bundle();
            activity.displayView(activity.getNavigationMenuItem(R.id.nav_add_account), bundle);
        } else if (v == binding.llForgetPinPane) {
            activity.displayView(activity.getNavigationMenuItem(R.id.nav_contact_us));
        } else if (v == binding.llPushTeachPane) {
            if (getContext() == null) return;
            // The push guide content is loaded as HTML through `setHtmlMessage`.
            new BaseTextDialog(getContext())
                    .setTitle(getContext().getString(R.string.push_teach_title))
                    .setHtmlMessage(getContext().getString(R.string.push_teach_content))
                    .setRightBtn(getContext().getString(R.string.base_btn_ok)).show();
        } else if (v == binding.tvJPushId) {
            actCopyJPushId();
        }
    }

    /**
     * Copies the shown registration ID to the clipboard as plain text; it does nothing when the
     * text is empty or no clipboard service is returned.
     */
    private void actCopyJPushId() {
        if (!TextUtils.isEmpty(binding.tvJPushId.getText())) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().
                    getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", binding.tvJPushId.getText());
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(clipData);
                // "Copied" appears only after the clip is actually set.
                propUpMessage("Copied");
            }
        }
    }

}
