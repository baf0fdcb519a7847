/*
 * Runs the add-account screen, where the user sets an organization, an account ID and an
 * activation code, typed or read from a QR code in a picked photo, and then provisions an OTP
 * account. Form values live in the AddAccountHelper singleton: the text watchers write each edit
 * into it, and updateUI reads it back into the views. Submitting runs a fixed chain. actAddAccount
 * clears error accounts, checks whether the account already exists locally and sends a
 * provisioning request. actRegisterAllow then asks the server to allow the registration, and
 * checkSuccess finishes or moves on to the PIN screen. In reset-PIN mode an existing account is
 * deleted first, on the server as well when it has a base PIN, and each deletion path calls
 * actAddAccount again.
 */
package com.mellaren.otp.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.ScannerActivity;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.activity.callback.PickPhotoCallBack;
import com.mellaren.otp.app.databinding.FragmentAddAccountBinding;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.dialog.BaseTimerDialog;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.FingerprintHelper;
import com.mellaren.otp.app.lib.ImageHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.AccountDomainListHelper;
import com.mellaren.otp.app.lib.api.OrganizationListHelper;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.lib.base.Constants;
import com.mellaren.otp.app.lib.local.AccountListHelper;
import com.mellaren.otp.app.lib.local.AddAccountHelper;
import com.mellaren.otp.app.lib.otp.OtpLibHelper;
import com.mellaren.otp.app.model.ScanLocalItem;
import com.mellaren.otp.app.model.api.AccountDomainsData;
import com.mellaren.otp.app.model.db.AccountItem;
import com.mellaren.otp.app.model.db.OrgItem;
import com.king.zxing.util.CodeUtils;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.api.AccountsApi;
import io.swagger.client.model.CheckRegistrationRequest;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment is its own click listener and its own EasyPermissions callback target. Most screen
 * state sits in AddAccountHelper, so it outlives a reload. The fragment's own fields hold only the
 * cached organization list, the master toggle and the first-load refresh flag.
 */
public class AddAccountFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "AddAccountFragment";

    /**
     * Set in onCreateView before initView runs; every view access in this class goes through it,
     * so no handler may run before inflation.
     */
    private FragmentAddAccountBinding binding;

    /**
     * Passed as the last argument of getOrganizationData; it is true until the first successful
     * organization fetch and false for every fetch after that.
     */
    private boolean isNeedRefresh = true;
    /**
     * Request code given to EasyPermissions.requestPermissions; the granted and denied callbacks
     * here do not compare requestCode, so any code reaching them is handled alike.
     */
    private int RC_CAMERA_AND_STORAGE = 1397;
    /**
     * Both storage permissions are requested together, but onPermissionsGranted opens the chooser
     * as soon as read access is in the granted list.
     */
    private String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Flipped by the master pane; the switch icon mirrors it, and unlike the reset-PIN flag it is
     * not kept in AddAccountHelper.
     */
    private boolean isMaster = false;
    
    /**
     * Server organization list; null until actGetOrganizations succeeds, and the dialog, the photo
     * chooser and the QR parser each handle that null case.
     */
    private List<OrgItem> orgItems;

    public AddAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentAddAccountBinding.inflate(inflater, container, false);

        View view = binding.getRoot();
        initStatusBar(Args.StatusBarState.Light, ContextCompat.getColor(view.getContext(), R.color.peacockBlue));
        setMainView(view);

        // initView reads the binding, so it must run after the inflate above.
        initView();

        return view;
    }

    /**
     * Wires the click and text listeners, then fills the views from AddAccountHelper through
     * updateUI.
     */
    private void initView() {
        ImageHelper.addClickEffect(binding.ivActionScan);
        binding.ivDone.setOnClickListener(this);
        binding.ivActionScan.setOnClickListener(this);
        binding.llOrganizationsPane.setOnClickListener(this);
        binding.llResetAccountPane.setOnClickListener(this);
        binding.llAccountResetPinPane.setOnClickListener(this);
        binding.llAccountIsMasterPane.setOnClickListener(this);

        // The watchers copy each change into the helper. updateUI later calls setText on these
        // same fields, which fires onTextChanged again and writes the same value back, so the
        // helper and the fields stay equal.
        binding.etActivateCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The helper, not the EditText, is what actAddAccount reads, so a typed code
                // reaches provisioning only through this line.
                AddAccountHelper.getInstance(getContext()).setActivationCode(s.toString());

                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.etAccountId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writing the helper here keeps the typed ID once updateUI refills the field from
                // the helper on reload.
                AddAccountHelper.getInstance(getContext()).setAccountId(s.toString());

                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Called after both watchers are attached, so its setText calls also refresh the helper
        // and the Done button state.
        updateUI();
    }

    /**
     * Reloading redraws the form from AddAccountHelper; actGetQrCodeInfo calls this after a parsed
     * QR code has filled the helper.
     */
    @Override
    public void reload() {
        super.reload();

        updateUI();
    }

    @Override
    public void onClick(View view) {
        // Drops repeated taps that arrive too quickly, so a double tap cannot start two dialogs or
        // two submissions.
        if (!isSingleClick()) return;

        if (view == binding.ivActionScan) {
            if (getActivity() != null) {
                // The items come from the scan_method array resource: position 0 opens the camera
                // scanner activity and position 1 picks a photo after a permission check.
                new MaterialDialog.Builder(MainActivity.getInstance())
                        .items(R.array.scan_method)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                switch (position) {
                                    case 0:
                                        Intent intent = new Intent(getActivity(), ScannerActivity.class);
                                        // Started from the activity, so the result for REQUEST_QR_CODE
                                        // goes to the activity's onActivityResult, not this
                                        // fragment's.
                                        getActivity().startActivityForResult(intent, Args.REQUEST_QR_CODE);
                                        break;
                                    case 1:
                                        // The photo route needs storage permission first;
                                        // actQrCodePhotoCheck either opens the chooser at once or
                                        // asks for permission and leaves the rest to
                                        // onPermissionsGranted.
                                        actQrCodePhotoCheck();
                                        break;
                                }
                            }
                        })
                        .show();
            }
        } else if (view == binding.llOrganizationsPane) {
            // The organization list is fetched before the dialog opens, and the dialog is shown
            // only from the success callback, so a failed fetch shows a network message instead.
            actGetOrganizations(new Runnable() {
                @Override
                public void run() {
                    propOrganizationsDialog();
                }
            });
        } else if (view == binding.llResetAccountPane) {
            propAccountIdDialog();
        } else if (view == binding.ivDone) {
            // The Done icon stays clickable even when it shows the off image, so the form is
            // checked again here before submitting.
            if (checkFormFinish()) {
                actAddAccount();
            }
        } else if (view == binding.llAccountResetPinPane) {
            // The reset-PIN flag lives in the helper, and updateUI then switches both the title
            // and the switch icon from it.
            boolean isReset = !AddAccountHelper.getInstance(getContext()).isResetPin();
            AddAccountHelper.getInstance(getContext()).setResetPin(isReset);
            updateUI();
        } else if (view == binding.llAccountIsMasterPane) {
            isMaster = !isMaster;
            binding.ivIsMasterSwitch.setImageResource(isMaster ? R.drawable.btn_switch_on : R.drawable.btn_switch_off);
        }
    }

    /**
     * Redraws every form view from AddAccountHelper. In manual reset-PIN mode the free-text
     * account field is hidden and the pane that lists stored accounts is shown instead; otherwise
     * it is the other way round.
     */
    private void updateUI() {
        AddAccountHelper aah = AddAccountHelper.getInstance(getContext());

        binding.vActionBar.setTitle(getString(aah.isResetPin() ? R.string.drawer_reset_pin : R.string.drawer_add_account));
        // With no organization chosen the hint text shows; otherwise the stored code is shown
        // through its display name from OrganizationListHelper.
        if (TextUtils.isEmpty(aah.getOrganization())) {
            binding.tvOrganizations.setText(getString(R.string.add_account_organizations_hint));
        } else {
            binding.tvOrganizations.setText(OrganizationListHelper.getInstance(getContext()).getDisplayName(aah.getOrganization()));
        }

        String accountId = aah.getAccountId();
        // This setText fires the account watcher, which writes the same value back into the
        // helper.
        binding.etAccountId.setText(accountId);
        if (TextUtils.isEmpty(accountId)) {
            binding.tvResetAccount.setText(getString(R.string.add_account_select_account_hint));
        } else {
            binding.tvResetAccount.setText(accountId);
        }
        binding.etAccountId.setVisibility(aah.isManualResetPin() ? View.GONE : View.VISIBLE);
        binding.llResetAccountPane.setVisibility(aah.isManualResetPin() ? View.VISIBLE : View.GONE);

        binding.etActivateCode.setText(aah.getActivationCode());
        binding.ivResetPinSwitch.setImageResource(aah.isResetPin() ? R.drawable.btn_switch_on : R.drawable.btn_switch_off);

        // Called last so the Done icon matches the values just written into the fields.
        updateButton();
    }

    /**
     * Switches the Done icon between its on and off images and adds the click effect only when the
     * form is complete.
     */
    private void updateButton() {
        if (checkFormFinish()) {
            binding.ivDone.setImageResource(R.drawable.fab_next_on);

            ImageHelper.addClickEffect(binding.ivDone);
        } else {
            binding.ivDone.setImageResource(R.drawable.fab_next_off);

            ImageHelper.removeClickEffect(binding.ivDone);
        }
    }

    /**
     * The organization comes from the helper, while the account ID and code are read from the
     * fields. For example, organization set, ID "abc" and code "" gives false; all three non-empty
     * gives true.
     */
    private boolean checkFormFinish() {
        if (TextUtils.isEmpty(AddAccountHelper.getInstance(getContext()).getOrganization())) return false;

        String accountId = binding.etAccountId.getText().toString();
        if (TextUtils.isEmpty(accountId)) return false;

        if (TextUtils.isEmpty(binding.etActivateCode.getText().toString())) return false;

        return true;
    }

    /**
     * Builds the organization choice list from one of two sources. Manual reset-PIN mode lists the
     * organizations of locally stored accounts, and the other mode lists the cached server
     * organizations. Display names are shown, and the chosen position is mapped back to a code
     * stored through updateProfile.
     */
    private void propOrganizationsDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable can run after the fragment has been detached, when getContext is
                // null and getDisplayName or the dialog would have no context.
                if (getContext() == null) return;

                List<String> data = new LinkedList<>();
                if (AddAccountHelper.getInstance(getContext()).isManualResetPin()) {
                    AccountListHelper.getInstance(getContext()).getAllOrganizations(new AccountListHelper.OrganizationsCallBack() {
                        @Override
                        public void callback(List<String> items) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With no stored accounts there is nothing to reset, so the
                                    // user is told to register an account first.
                                    if (items.size() > 0) {
                                        for (String orgDisplayName : items) {
                                            data.add(OrganizationListHelper.getInstance(getContext()).getDisplayName(orgDisplayName));
                                        }
                                        new MaterialDialog.Builder(MainActivity.getInstance())
                                                .items(data)
                                                .itemsCallback(new MaterialDialog.ListCallback() {
                                                    @Override
                                                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                                        // items and data share the same order, so the list
                                                        // position picks the matching organization code from
                                                        // items.
                                                        String organization = items.get(position);
                                                        AddAccountHelper.getInstance(getContext()).updateProfile(organization);
                                                        updateUI();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        new BaseTextDialog(getContext())
                                                .setTitle(getString(R.string.report_register_account_first))
                                                .setRightBtn(getString(R.string.base_btn_ok))
                                                .show();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // If the organizations were never loaded, orgItems is null and the dialog
                    // opens with an empty list.
                    if (orgItems != null) {
                        for (OrgItem item : orgItems) {
                            data.add(item.name.getText(getContext()));
                            Log.e(TAG, "propOrganizationsDialog::OrgItem[" + item.code + "]");
                        }
                    }
                    new MaterialDialog.Builder(getContext())
                            .items(data)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                    // data was filled from orgItems in the same order, so position
                                    // indexes the matching item; the code, not the display name,
                                    // is stored.
                                    String organization = orgItems.get(position).code;
                                    Log.e(TAG, "propOrganizationsDialog::onSelection[" + orgItems.get(position).code + "]");
                                    AddAccountHelper.getInstance(getContext()).updateProfile(organization);
                                    updateUI();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Without an organization a prompt to pick one appears; with one, the stored accounts of that
     * organization are listed and the chosen ID goes into the helper.
     */
    private void propAccountIdDialog() {
        if (TextUtils.isEmpty(AddAccountHelper.getInstance(getContext()).getOrganization())) {
            if (getContext() == null) return;

            new BaseTextDialog(getContext())
                    .setTitle(getString(R.string.add_account_dialog_select_organizations))
                    .setRightBtn(getString(R.string.base_btn_ok))
                    .show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final List<String> data = new LinkedList<>();

                    AccountListHelper.getInstance(getContext()).getAllAccount(AddAccountHelper.getInstance(getContext()).getOrganization(), new AccountListHelper.AccountsCallBack() {
                        @Override
                        public void callback(List<AccountItem> items) {
                            // A null account list still opens the dialog, with no entries.
                            if (items != null) {
                                for (AccountItem item : items) {
                                    data.add(item.accountId);
                                }
                            }

                            runOnUiThread(() -> new MaterialDialog.Builder(AddAccountFragment.this.getActivity())
                                    .items(data)
                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                            // The ID is taken from items by position, which
                                            // matches data because data was filled from items in
                                            // order.
                                            AddAccountHelper.getInstance(getContext()).setAccountId(items.get(position).accountId);
                                            updateUI();
                                        }
                                    })
                                    .show());
                        }
                    });
                }
            });
        }
    }

    /**
     * Starts submission. Error accounts are deleted first, and the existence check runs only
     * inside that callback. An existing account gives an error when enrolling and a delete prompt
     * when resetting the PIN. A new account goes to the OTP library for provisioning.
     */
    private void actAddAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AddAccountHelper aah = AddAccountHelper.getInstance(getContext());
                AccountListHelper.getInstance(getContext()).deleteErrorAccounts(new AccountListHelper.NormalCallBack() {
                    @Override
                    public void callback() {
                        // When enrolling, a duplicate account is refused outright; only reset-PIN
                        // mode may replace the existing entry.
                        if (AccountListHelper.getInstance(getContext()).isAccountExist(aah.getOrganization(), aah.getAccountId())) {
                            if (!aah.isResetPin()) {
                                displayMessage(getString(R.string.error_account_exist));
                            } else {
                                runOnUiThread(() -> new BaseTextDialog(getContext())
                                        .setTitle(getString(R.string.add_account_dialog_delete_exist))
                                        .setRightBtn(getString(R.string.base_btn_ok))
                                        .setLeftBtn(getString(R.string.base_btn_cancel))
                                        .onRightClick(new Runnable() {
                                            @Override
                                            public void run() {
                                                AccountItem item = AccountListHelper.getInstance(getContext()).getAccount(aah.getOrganization(), aah.getAccountId());
                                                // An account with no base PIN is deleted locally
                                                // only. Otherwise its server domain membership is
                                                // found and removed first. Both paths end in
                                                // actAddAccount, which then finds no existing
                                                // account and provisions.
                                                if (TextUtils.isEmpty(item.basePin)) {
                                                    AccountListHelper.getInstance(getContext()).deleteAccount(item, new AccountListHelper.NormalCallBack() {
                                                        @Override
                                                        public void callback() {
                                                            actAddAccount();
                                                        }
                                                    });
                                                } else {
                                                    actCheckDomain(item, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            actDeleteAccount(item);
                                                        }
                                                    }, true);
                                                }
                                            }
                                        })
                                        .show());
                            }
                        } else {
                            // The progress indicator stays on through provisioning and the server
                            // check; each failure path, and checkSuccess, turns it off.
                            MainActivity.getInstance().showProgress(true);

                            // The OTP library reads these three keys. java.util.Hashtable rejects
                            // null values, so the profile URL, account ID and activation code must
                            // all be non-null when copied below.
                            Map<String, String> kvData = new HashMap<String, String>();
                            kvData.put("URL", aah.getProfileUrl());
                            kvData.put("USER_ID", aah.getAccountId());
                            kvData.put("ACTIVATION_CODE", aah.getActivationCode());
                            final Hashtable hashtable = new Hashtable<String, String>(kvData);

                            OtpLibHelper.getInstance(getContext()).provisionRequest(hashtable, new OtpLibHelper.ProvisionRequestCallBack() {
                                @Override
                                public void onSuccess(Hashtable hashtable) {
                                    // The library's result table is passed on unchanged so that
                                    // checkSuccess can read its CALLBACK_STATE after the server
                                    // allows the registration.
                                    actRegisterAllow(hashtable);
                                }

                                @Override
                                public void onFail(final String message) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.getInstance().showProgress(false);

                                            // The current account is looked up again from the
                                            // helper and handed to addErrorAccounts before the
                                            // library's message is shown.
                                            AddAccountHelper ada = AddAccountHelper.getInstance(getContext());
                                            AccountItem item = AccountListHelper.getInstance(getContext()).getAccount(ada.getOrganization(), ada.getAccountId());
                                            AccountListHelper.getInstance(getContext()).addErrorAccounts(item);

                                            displayMessage(message);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server whether this device may register the account, with the action "ResetPin" or
     * "Enroll" taken from the helper flag. On success the provisioning table goes to checkSuccess;
     * on failure the progress indicator is hidden and an error message is shown.
     */
    private void actRegisterAllow(final Hashtable hashtable) {
        MainActivity.getInstance().showProgress(true);

        AddAccountHelper aah = AddAccountHelper.getInstance(getContext());

        AccountsApi apiInstance = new AccountsApi();

        try {
            CheckRegistrationRequest request = new CheckRegistrationRequest();
            request.setAccountId(aah.getAccountId());
            request.setDeviceId(Utils.getDeviceId(getContext()));
            request.setOrganizationCode(aah.getOrganization());
            request.setRegistrationAction(aah.isResetPin() ? "ResetPin" : "Enroll");

            String displayLanguage = Utils.getDisplayLanguage(getActivity());
            apiInstance.accountsCheckRegistrationAsync(request, displayLanguage, new ApiCallback<Object>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    MainActivity.getInstance().showProgress(false);

                    Log.e(TAG, "accountsCheckRegistrationAsync::onFailure[" + e.getCode() + "]");
                    // On a 400 response the local record for this organization and account is
                    // deleted, with no callback, before the general error handling runs.
                    if (e.getCode() == 400) {
                        AddAccountHelper aah = AddAccountHelper.getInstance(getContext());
                        AccountItem item = AccountListHelper.getInstance(getContext()).getAccount(aah.getOrganization(), aah.getAccountId());
                        AccountListHelper.getInstance(getContext()).deleteAccount(item, null);
                    }

                    handleApiError(e);

                    ErrorReportHelper.addRecord("accountsCheckRegistrationAsync", e);

                    propUpMessage(Utils.getErrorMessage(MainActivity.getInstance(), e));
                }

                @Override
                public void onSuccess(Object result, int statusCode, Map<String, List<String>> responseHeaders) {

                    // The result is serialized only to be logged; the flow goes on with the
                    // provisioning table, not with this result.
                    String json = new Gson().toJson(result);
                    Log.e(TAG, "accountsCheckRegistrationAsync[" + json + "]");

                    // Registration only completes here, after both the library provisioning and
                    // this server check have succeeded.
                    checkSuccess(hashtable);
                }

                @Override
                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
                }

                @Override
                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
                }
            });
        } catch (ApiException e) {
            // Errors raised while building or sending the call are recorded and printed; no
            // callback runs in this case.
            ErrorReportHelper.addRecord("accountsCheckRegistrationAsync", e);

            e.printStackTrace();
        }
    }

    /**
     * Acts on the CALLBACK_STATE that the provisioning step returned. CB_STATE_DONE saves the
     * account and shows a timed success dialog, then opens the main screen and, when fingerprints
     * are supported, the fingerprint screen. CB_STATE_PINREQUIRED stores the table and opens the
     * PIN screen. Any other state does nothing, and a missing state is recorded as a parse error.
     */
    private void checkSuccess(final Hashtable hashtable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "hashtable[" + hashtable.toString() + "]");
                MainActivity.getInstance().showProgress(false);
                String callbackState = (String) hashtable.get("CALLBACK_STATE");
                if (callbackState != null) {
                    switch (callbackState) {
                        case "CB_STATE_DONE":
                            AddAccountHelper aah = AddAccountHelper.getInstance(getContext());
                            AccountItem newItem = new AccountItem(aah.getOrganization(), aah.getAccountId(), "", false);
                            // The account is saved before the dialog appears, so the main screen
                            // shown after the timer already lists it.
                            AccountListHelper.getInstance(getContext()).updateAccount(newItem);

                            new BaseTimerDialog(getContext(), new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity mm = MainActivity.getInstance();
                                            // The main screen is shown first, and the fingerprint
                                            // screen is then opened over it with the new item and
                                            // a true flag in its Bundle.
                                            mm.displayView(mm.getNavigationMenuItem(R.id.nav_main));

                                            // Devices whose fingerprint status is NOT_SUPPORT stop
                                            // at the main screen.
                                            if (FingerprintHelper.getInstance(getContext()).getFingerprintStatus() != Constants.FingerprintStatus.NOT_SUPPORT) {
                                                Bundle data = new Bundle();
                                                data.putSerializable("i", newItem);
                                                data.putBoolean("k", true);
                                                mm.displayView(mm.getNavigationMenuItem(R.id.nav_use_fingerprint), data);
                                            }
                                        }
                                    });
                                }
                            })
                                    .setIcon(R.drawable.add_acc_enroll_success)
                                    .setMessage(getString(R.string.add_account_enroll_success))
                                    .show();
                            break;
                        case "CB_STATE_PINREQUIRED":
                            // The PIN screen is opened without a Bundle, so the provisioning table
                            // is handed over through AddAccountHelper instead.
                            AddAccountHelper.getInstance(getContext()).setHashtable(hashtable);

                            MainActivity m = MainActivity.getInstance();
                            m.displayView(m.getNavigationMenuItem(R.id.nav_add_account_pin));
                            break;
                    }
                } else {
                    ErrorReportHelper.addRecord("provisionRequest", new ApiException(getString(R.string.error_parse_data)));
                }
            }
        });
    }

    /**
     * Shows progress and fetches the organization list. On success it caches the list in orgItems,
     * clears isNeedRefresh and posts the callback to the UI thread. On failure it shows a
     * no-connection message and never runs the callback.
     */
    private void actGetOrganizations(final Runnable callBack) {
        MainActivity.getInstance().showProgress(true);

        OrganizationListHelper.getInstance(getContext()).getOrganizationData(new OrganizationListHelper.OrganizationListCallBack() {
            @Override
            public void callBack(List<OrgItem> list) {
                // Cleared only on success, so after a failed first load the next fetch still
                // passes true.
                isNeedRefresh = false;
                MainActivity.getInstance().showProgress(false);

                orgItems = list;
                Log.e(TAG, "actGetOrganizations[" + orgItems.size() + "]");

                // A null callback just loads the cache; actGetQrCodeInfo and the organization pane
                // both pass one.
                if (callBack != null) runOnUiThread(callBack);
            }

            @Override
            public void onFail() {
                MainActivity.getInstance().showProgress(false);

                propUpMessage(getString(R.string.network_error_no_connection));
            }
        }, true, isNeedRefresh);
    }

    /**
     * Makes sure item.domainId is known before callBack runs. A positive ID runs the callback at
     * once. Otherwise the domain list is fetched and searched. A match is saved and the callback
     * runs; no match deletes the account locally and restarts actAddAccount. isPopup controls the
     * progress indicator and the error message.
     */
    private void actCheckDomain(final AccountItem item, final Runnable callBack, final boolean isPopup) {
        if (item.domainId > 0) {
            runOnUiThread(callBack);
        } else {
            Log.e(TAG, "actCheckDomain::API");
            if (isPopup) {
                MainActivity.getInstance().showProgress(true);
            }
            AccountDomainListHelper.getInstance(getContext()).getDomainsData(this, new AccountDomainListHelper.AccountDomainListCallBack() {
                @Override
                public void callBack(List<AccountDomainsData.AccountDomainItem> list) {
                    // A domain matches when both its organization ID and its account ID agree. For
                    // example, org ID 5 and account "alice" matches a domain with organizationId 5
                    // and accountId "alice"; the loop stops at the first match.
                    int orgId = OrganizationListHelper.getInstance(getContext()).getOrgId(item.org);
                    for (AccountDomainsData.AccountDomainItem domain : list) {
                        if (domain.organizationId == orgId && domain.accountId.equals(item.accountId)) {
                            item.domainId = domain.id;
                            break;
                        }
                    }

                    Log.e(TAG, "actCheckDomain::domainId[" + item.domainId + "]");
                    if (item.domainId > 0) {
                        // The found domain ID is saved locally, so a later check for this item
                        // skips the network call.
                        AccountListHelper.getInstance(getContext()).updateAccount(item, false);
                        runOnUiThread(callBack);
                    } else {
                        // No server domain exists for this account, so only the local copy is
                        // removed before submission starts again.
                        AccountListHelper.getInstance(getContext()).deleteAccount(item, new AccountListHelper.NormalCallBack() {
                            @Override
                            public void callback() {
                                actAddAccount();
                            }
                        });
                    }
                }

                @Override
                public void onFail(ApiException e) {
                    if (isPopup) {
                        propUpMessage(Utils.getErrorMessage(MainActivity.getInstance(), e));
                    }

                    MainActivity.getInstance().showProgress(false);
                }
            }, true);
        }
    }

    /**
     * Refreshes the access token, then removes the account's domain membership on the server using
     * the stored userToken. Success or a 404 deletes the local copy and restarts actAddAccount;
     * 404 means the membership is already gone. Other errors are handled, recorded and shown, and
     * the local copy is kept.
     */
    private void actDeleteAccount(final AccountItem item) {
        Log.e(TAG, "actDeleteAccount::domainId[" + item.domainId + "]");

        RefreshTokenHelper.refreshToken(getContext(), new Runnable() {
            @Override
            public void run() {
                try {
                    // Read inside the refresh callback so that the token refreshed just before is
                    // the one used; an empty string is the default when none is stored.
                    String token = (String) DataManager.getDataByKey(getContext(), "userToken", "");

                    AccountsApi api = new AccountsApi();
                    api.getApiClient().setAccessToken(token);

                    api.accountsDeleteDomainsMembersAsync(item.domainId, Utils.getDisplayLanguage(getActivity()), new ApiCallback<Void>() {
                                @Override
                                public void onFailure(ApiException error, int statusCode, Map<String, List<String>> responseHeaders) {
                                    Log.e(TAG, "actDeleteAccount::onFailure[" + error.getCode() + "][" + Utils.getErrorMessage(MainActivity.getInstance(), error) + "]");
                                    MainActivity.getInstance().showProgress(false);

                                    // A 404 is treated like success: there is nothing left to
                                    // remove on the server, so only local cleanup and a retry
                                    // follow.
                                    if (error.getCode() == 404) {
                                        AccountListHelper.getInstance(getContext()).deleteAccount(item, new AccountListHelper.NormalCallBack() {
                                            @Override
                                            public void callback() {
                                                actAddAccount();
                                            }
                                        });
                                    } else {
                                        handleApiError(error);

                                        ErrorReportHelper.addRecord("accountsDeleteDomainsMembersAsync", error);

                                        propUpMessage(Utils.getErrorMessage(MainActivity.getInstance(), error));
                                    }
                                }

                                @Override
                                public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                                    MainActivity.getInstance().showProgress(false);

                                    AccountListHelper.getInstance(getContext()).deleteAccount(item, new AccountListHelper.NormalCallBack() {
                                        @Override
                                        public void callback() {
                                            actAddAccount();
                                        }
                                    });
                                }

                                @Override
                                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
                                }

                                @Override
                                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
                                }
                            }
                    );
                } catch (ApiException e) {
                    MainActivity.getInstance().showProgress(false);

                    propUpMessage(Utils.getErrorMessage(MainActivity.getInstance(), e));

                    ErrorReportHelper.addRecord("accountsDeleteDomainsMembersAsync", e);
                }
            }
        });
    }

    /**
     * With both storage permissions already granted the chooser opens at once; otherwise the
     * request result arrives through onRequestPermissionsResult and the EasyPermissions callbacks.
     */
    private void actQrCodePhotoCheck() {
        if (EasyPermissions.hasPermissions(requireContext(), perms)) {
            propImageChooser();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.txt_permission_require), RC_CAMERA_AND_STORAGE, perms);
        }
    }

    /**
     * Decodes a QR code from the picked photo. Readable data goes to actGetQrCodeInfo. No data
     * with orgItems still null shows the network message, since organizations were never loaded,
     * and no data otherwise shows the retry dialog.
     */
    private void propImageChooser() {
        MainActivity.getInstance().pickPhoto(new PickPhotoCallBack() {
            @Override
            public void callback(Image photo) {
                String qrCodeData = getPhotoQrCode(photo);

                if (!TextUtils.isEmpty(qrCodeData)) {
                    actGetQrCodeInfo(qrCodeData);
                } else if (orgItems == null) {
                    propUpMessage(getString(R.string.network_error_no_connection));
                } else {
                    popupQrCodeFailDialog();
                }
            }
        }, false);
    }

    /**
     * Any decode exception is caught and null is returned; callers treat null and an empty string
     * alike through TextUtils.isEmpty.
     */
    private String getPhotoQrCode(Image image) {
        String decodeResult = null;
        try {
            decodeResult = CodeUtils.parseQRCode(image.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeResult;
    }

    /**
     * Organizations are fetched before parsing because actParseData accepts a code only if its
     * organization is in orgItems; a parse failure shows the retry dialog.
     */
    private void actGetQrCodeInfo(final String qrCodeData) {
        actGetOrganizations(new Runnable() {
            @Override
            public void run() {
                if (actParseData(qrCodeData)) {
                    AddAccountFragment.this.reload();
                } else {
                    popupQrCodeFailDialog();
                }
            }
        });
    }

    /**
     * Needs at least three URI path segments. The last is decoded by Utils.actDecode and parsed as
     * a ScanLocalItem, and the one before it picks the profile type. For example,
     * /a/enroll/<payload> gives the segments [a, enroll, <payload>] and the ENROLLMENT type. The
     * item's org must match a code in orgItems.
     */
    private boolean actParseData(String qrCodeData) {
        Uri uri = Uri.parse(qrCodeData);

        List<String> paths = uri.getPathSegments();

        for (String p : paths) {
            // Only the segment lengths are logged, not their content.
            Log.e(TAG, "actParseData::paths[" + p.length() + "]");
        }

        if (paths.size() >= 3) {
            boolean isValidOrg = false;
            String jsonData = Utils.actDecode(paths.get(paths.size() - 1));

            ScanLocalItem item = Utils.parseJsonData(jsonData, ScanLocalItem.class);

            if (item != null) {
                if (orgItems != null) {
                    for (OrgItem orgItem : orgItems) {
                        if (orgItem.code.equals(item.org)) {
                            isValidOrg = true;
                            break;
                        }
                    }
                }

                if (isValidOrg) {
                    Log.e(TAG, "actParseData::data[" + item.org + "]");

                    // Only "enroll" and "reset" update the helper; any other segment still returns
                    // true but leaves the helper unchanged.
                    if (paths.get(paths.size() - 2).equals("enroll")) {
                        AddAccountHelper.getInstance(requireContext()).updateAccount(item, Constants.AccountProfileType.ENROLLMENT);
                    } else if (paths.get(paths.size() - 2).equals("reset")) {
                        AddAccountHelper.getInstance(requireContext()).updateAccount(item, Constants.AccountProfileType.RESET_PIN);
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The right button reopens the photo chooser for another try; the left button, for manual
     * entry, only closes the dialog and leaves the form as it is.
     */
    private void popupQrCodeFailDialog() {
        new BaseTextDialog(requireContext())
                .setTitle(getString(R.string.scan_invalid_title))
                .setMessage(getString(R.string.scan_invalid_content))
                .setLeftBtn(getString(R.string.scan_manually_btn))
                .setRightBtn(getString(R.string.scan_retry_btn))
                .onRightClick(new Runnable() {
                    @Override
                    public void run() {
                        propImageChooser();
                    }
                })
                .onLeftClick(new Runnable() {
                    @Override
                    public void run() {

                    }
                })
                .show();
    }

    /**
     * Passing the result to EasyPermissions is what makes it call onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Read access is all the chooser needs; write access may be denied at once on newer
        // systems.
        if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) propImageChooser();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
