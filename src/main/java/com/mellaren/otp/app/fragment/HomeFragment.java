/*
 * Runs the home screen, which shows either an empty pane or a tabbed pager of accounts grouped by
 * organization, and lets the user add accounts by camera scan, by a QR code found in a picked
 * photo, or through a deeplink held by MainActivity. Each refresh (start, pull-to-refresh, reload)
 * runs one chain of callbacks: remove bad local accounts, list local organizations, refresh the
 * token, sync to the server, fetch the device id, fetch account domains, mark local account
 * status, load the organization list, then build the pager. Several steps finish on other threads,
 * so every UI change is posted back to the main thread. The fields organizations and orgItems are
 * shared between that chain and the scan paths, and codes from photos are matched against orgItems
 * only after an organization-list request completes.
 */
package com.mellaren.otp.app.fragment;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.LoginRequestActivity;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.ScannerActivity;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.activity.callback.PickPhotoCallBack;
import com.mellaren.otp.app.adapter.viewpager.HomePagerAdapter;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.databinding.FragmentHomeBinding;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.ImageHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.AccountDomainListHelper;
import com.mellaren.otp.app.lib.api.OrganizationListHelper;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.lib.api.UserMobileDeviceHelper;
import com.mellaren.otp.app.lib.base.Constants;
import com.mellaren.otp.app.lib.local.AccountListHelper;
import com.mellaren.otp.app.lib.local.AddAccountHelper;
import com.mellaren.otp.app.model.ScanLocalItem;
import com.mellaren.otp.app.model.api.AccountDomainsData;
import com.mellaren.otp.app.model.api.AccountMembersData;
import com.mellaren.otp.app.model.api.NotificationBadgeData;
import com.mellaren.otp.app.model.db.OrgItem;
import com.mellaren.otp.app.receiver.LoginRequestApprovedReceiver;
import com.mellaren.otp.app.receiver.LoginRequestCancelReceiver;
import com.king.zxing.util.CodeUtils;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.api.MobileDevicesApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "HomeFragment";
    private HomePagerAdapter pagerAdapter;
    /**
     * Not read anywhere in the shown code.
     */
    private int messageCount = 0;
    private FragmentHomeBinding binding;
    /**
     * Starts true and is passed as the last argument of each organization-list request. It turns
     * false after the first successful load and goes back to true whenever initView runs again.
     */
    private boolean isInitOrganization = true;
    /// 選取圖片權限
    private int RC_CAMERA_AND_STORAGE = 1397;
    /**
     * The storage permissions checked before the photo picker opens.
     */
    private String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /// 所有機構名稱列表
    private List<String> organizations = new LinkedList<>();
    /// 機構資料
    private List<OrgItem> orgItems;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept in a field because callbacks from the network and from background
        // threads reach the views through it long after this method returns.
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        initStatusBar(Args.StatusBarState.Dark, ContextCompat.getColor(root.getContext(), R.color.white));
        setMainView(root);
        initView();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");

        // The push tutorial flag defaults to true, so the dialog shows on the first start. Saving
        // false right after showing it makes it appear only once.
        boolean keyTeachPush = (Boolean) DataManager.getDataByKey(getActivity(), "keyTeachPush", true);
        if (keyTeachPush) {
            new BaseTextDialog(getContext())
                    .setTitle(getContext().getString(R.string.push_teach_title))
                    .setHtmlMessage(getContext().getString(R.string.push_teach_content))
                    .setRightBtn(getContext().getString(R.string.base_btn_ok))
                    .show();
            DataManager.saveDataByKey(getActivity(), "keyTeachPush", false);
        }

        // Runs on every start, and so does the deeplink check below. Both can call
        // actUpdateOrganization, so two organization requests may run at the same time.
        updateAccountUI();
        // parse deeplink
        actParseDeeplink();
    }

    /**
     * init view
     */
    private void initView() {
        // Dropping the adapter and setting the init flag again means a recreated view starts as if
        // for the first time.
        pagerAdapter = null;
        isInitOrganization = true;

        ImageHelper.addClickEffect(binding.ivBottomAdd);
        ImageHelper.addClickEffect(binding.ivBottomLeft);
        ImageHelper.addClickEffect(binding.ivBottomRight);
        ImageHelper.addClickEffect(binding.ivActionInbox);
        ImageHelper.addClickEffect(binding.ivActionSettings);

        binding.ivBottomAdd.setOnClickListener(this);
        binding.ivBottomLeft.setOnClickListener(this);
        binding.ivBottomRight.setOnClickListener(this);
        binding.ivActionInbox.setOnClickListener(this);
        binding.ivActionSettings.setOnClickListener(this);

        binding.vHomeSwipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.peacockBlue));
        binding.vHomeSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once. The loading overlay that actCheckDomain
                // shows takes over while the refresh chain runs.
                binding.vHomeSwipeRefresh.setRefreshing(false);
                updateAccountUI();
            }
        });

    }

    /**
     * parse deeplink, once the organizations are loaded, as for a scanned code
     */
    private void actParseDeeplink() {
        // The organization list is loaded before the deeplink is handled. If that load fails,
        // actOpenDeeplink still runs, because actUpdateOrganization calls its Runnable in both
        // cases.
        if (!TextUtils.isEmpty(MainActivity.getInstance().getDeeplinkId())) {
            actUpdateOrganization(this::actOpenDeeplink);
        }
    }

    private void actOpenDeeplink() {
        if (!TextUtils.isEmpty(MainActivity.getInstance().getDeeplinkId())) {
            // The deeplink id is decoded and parsed as JSON into a ScanLocalItem. If parsing gives
            // null, nothing happens and the id is left as it is.
            String data = Utils.actDecode(MainActivity.getInstance().getDeeplinkId());
            ScanLocalItem scanItem = Utils.parseJsonData(data, ScanLocalItem.class);
            if (null != scanItem) {
                Log.e(TAG, "actParseData::data[" + data + "]");
                // The path prefix picks the profile type: "enroll" selects ENROLLMENT and "reset"
                // selects RESET_PIN. Any other prefix still navigates to the add-account page but
                // does not update the helper.
                if (MainActivity.getInstance().getPathPrefix().equals("enroll")) {
                    AddAccountHelper.getInstance(getContext()).updateAccount(scanItem, Constants.AccountProfileType.ENROLLMENT);
                } else if (MainActivity.getInstance().getPathPrefix().equals("reset")) {
                    AddAccountHelper.getInstance(getContext()).updateAccount(scanItem, Constants.AccountProfileType.RESET_PIN);
                }
                //goto addAccount page
                MainActivity activity = MainActivity.getInstance();
                // The id is reset before navigating. actParseDeeplink acts only while
                // getDeeplinkId is non-empty.
                activity.resetDeeplinkId();
                activity.displayView(activity.getNavigationMenuItem(R.id.nav_add_account));
            }
        }
    }

    private void copyFile() {
        try {
            // Copies a file from the app's database directory into an app-specific folder on
            // external storage.
            File file = getContext().getExternalFilesDir("MELLAREN");
            file.mkdirs();
            File outFile = new File(file, "bfftjkG77DNrbDE5");
            File inFile = getContext().getDatabasePath("bfftjkG77DNrbDE5");
            InputStream in = new FileInputStream(inFile);
            OutputStream out = new FileOutputStream(outFile);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream. Writing only len bytes keeps the last, partly
            // filled 1 KB buffer from adding stray bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    @Override
    public void reload() {
        super.reload();
        Log.e(TAG, "reload");
        // Any reload from the host runs the same full refresh chain as onStart and
        // pull-to-refresh.
        updateAccountUI();
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
    }


    @Override
    public void onClick(View v) {

        // When isSingleClick reports false, the tap is dropped, so rapid taps do not open two
        // pages or dialogs.
        if (!isSingleClick()) {
            return;
        }
        MainActivity activity = MainActivity.getInstance();

        if (v == binding.ivBottomAdd) {

            /* Add */
            AddAccountHelper.getInstance(getContext()).reset();
            Bundle bundle = new Bundle();
            activity.displayView(activity.getNavigationMenuItem(R.id.nav_add_account), bundle);

        } else if (v == binding.ivBottomLeft) {

            activity.displayView(activity.getNavigationMenuItem(R.id.nav_contact_us));

        } else if (v == binding.ivBottomRight) {

            MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.getInstance())
                    .items(R.array.scan_method)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Index 0 of the scan_method array starts the camera scanner. Index 1
                            // picks a photo, after a permission check.
                            if (which == 0) {
                                // Cleared before scanning so the scan result fills a fresh helper.
                                AddAccountHelper.getInstance(getContext()).reset();
                                Intent intent = new Intent(getActivity(), ScannerActivity.class);
                                // Started from the host activity, so the result with request code
                                // REQUEST_QR_CODE goes to the activity's onActivityResult, not this
                                // fragment's.
                                requireActivity().startActivityForResult(intent, Args.REQUEST_QR_CODE);
                            } else if (which == 1) {
                                actQrCodePhotoCheck();
                            }
                        }
                    })
                    .show();

        } else if (v == binding.ivActionInbox) {

            activity.displayView(activity.getNavigationMenuItem(R.id.nav_inbox));

        } else if (v == binding.ivActionSettings) {

            activity.displayView(activity.getNavigationMenuItem(R.id.nav_settings));
        }

    }

    /**
     * 顯示Loading畫面
     */
    private void showLoading(boolean isShow) {
        // Posting to the view lets network and background-thread callbacks call this. isAdded is
        // checked when the post runs, because the fragment may have been detached by then.
        binding.vBaseLoading.getRoot().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    binding.vBaseLoading.getRoot().setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * 取得Mobile device ID
     */
    private void actGetMobileDeviceId(Runnable deviceRunnable) {
        // The overlay is not hidden here. Only actUpdateOrganization, later in the chain, hides
        // it.
        showLoading(true);

        UserMobileDeviceHelper.getInstance(getContext()).getMobileDeviceId(this, new UserMobileDeviceHelper.UserMobileDeviceCallBack() {
            @Override
            public void callBack(int id) {
                // Success and failure both continue the chain, so domains are fetched even without
                // a device id. The id is not passed on: updateAccountStatus reads it again from
                // UserMobileDeviceHelper.
                binding.getRoot().post(deviceRunnable);
            }

            @Override
            public void onFail() {
                binding.getRoot().post(deviceRunnable);
            }
        }, true);
    }


    /**
     * 檢查Domain
     */
    private void actCheckDomain(Runnable components) {
        showLoading(true);
        // Every later request runs only after the token refresh callback fires.
        RefreshTokenHelper.refreshToken(getContext(), new Runnable() {
            @Override
            public void run() {

                // Sync data to server
                AccountListHelper.getInstance(getContext()).actSyncToServer();
                // 先取mobile device ID
                actGetMobileDeviceId(new Runnable() {
                    @Override
                    public void run() {

                        // 取得AccountDomains
                        AccountDomainListHelper.getInstance(getContext()).getDomainsData(HomeFragment.this, new AccountDomainListHelper.AccountDomainListCallBack() {
                            @Override
                            public void callBack(List<AccountDomainsData.AccountDomainItem> items) {

                                updateAccountStatus(items, new Runnable() {
                                    @Override
                                    public void run() {
                                        actUpdateOrganization(components);
                                    }
                                });

                            }

                            @Override
                            public void onFail(ApiException e) {
                                // A failed domain fetch skips the status update but still loads
                                // organizations and runs components. The pager is still built, and
                                // local account status is left unchanged.
                                actUpdateOrganization(components);
                            }
                        }, true);

                    }
                });

                //Notification badge
                actNotificationBadge();
            }
        }, true);
    }

    /**
     * 更新狀態
     */
    private void updateAccountStatus(List<AccountDomainsData.AccountDomainItem> items, Runnable callBack) {
        // Runs off the main thread, since it writes to the account repository for every matching
        // member.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Log.e(TAG, "actCheckDomain::Devices ID[" + UserMobileDeviceHelper.getInstance(getContext()).getId() + "]");
                // Every account is marked invalid first. Only accounts that match a server member
                // for this device are updated below. An account missing from the server response
                // therefore stays invalid.
                AccountRepo.getINSTANCE().setAllInvalid();
                // 更新狀態
                for (AccountDomainsData.AccountDomainItem domainItem : items) {
                    if (domainItem.accountMembers == null) {
                        continue;
                    }
                    for (AccountMembersData.AccountMemberItem memberItem : domainItem.accountMembers) {

                        Log.e(TAG, "UserMobileDeviceId[" + UserMobileDeviceHelper.getInstance(getContext()).getId() + "]");
                        Log.e(TAG, "Org[" + OrganizationListHelper.getInstance(getContext()).getOrgCode(domainItem.organizationId) + "]");
                        // Only the first member whose mobile device id equals this device's id
                        // counts. For example, if a domain has members on devices 7 and 12 and
                        // this device is 12, the second member updates the account under that
                        // organization's code and the inner loop stops.
                        if (memberItem.mobileDevice.id == UserMobileDeviceHelper.getInstance(getContext()).getId()) {
                            AccountRepo.getINSTANCE().updateStatus(OrganizationListHelper.getInstance(getContext()).getOrgCode(domainItem.organizationId),
                                    domainItem.accountId, memberItem);
                            Log.e(TAG, "memberItem[" + memberItem.toString() + "]");
                            break;
                        }
                    }
                }
                if (null != callBack) {
                    // The callback goes back to the main thread, because it leads to
                    // actUpdateOrganization and then to view changes.
                    runOnUiThread(callBack);
                }
            }
        }).start();
    }

    /**
     * 更新機構
     */
    private void actUpdateOrganization(Runnable components) {
        showLoading(true);
        OrganizationListHelper.getInstance(getActivity()).getOrganizationData(new OrganizationListHelper.OrganizationListCallBack() {
            @Override
            public void callBack(List<OrgItem> items) {

                // orgItems is replaced only on success. On failure it keeps any list from an
                // earlier load, or stays null if none ever loaded.
                isInitOrganization = false;
                orgItems = items;

                showLoading(false);
                if (null != components) {
                    runOnUiThread(components);
                }
            }

            @Override
            public void onFail() {
                // Failure still runs components, so every caller goes on with whatever orgItems
                // holds.
                showLoading(false);
                if (null != components) {
                    runOnUiThread(components);
                }
            }
        }, false, isInitOrganization);
    }


    /**
     * 更新帳號頁面
     */
    private void updateAccountUI() {

        // Bad accounts are deleted first, so the organization list read next does not include
        // them.
        AccountListHelper.getInstance(getContext()).deleteErrorAccounts(new AccountListHelper.NormalCallBack() {
            @Override
            public void callback() {

                AccountListHelper.getInstance(getContext()).getAllOrganizations(new AccountListHelper.OrganizationsCallBack() {
                    @Override
                    public void callback(List<String> items) {
                        organizations = items;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // With at least one organization, the pager is shown only after
                                // the full server chain ends. With none, the empty pane shows at
                                // once and no server calls are made.
                                if (organizations.size() > 0) {
                                    actCheckDomain(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posted on the account pane so the visibility changes
                                            // and the pager build run as a UI-thread step after
                                            // the chain.
                                            binding.vAccountPane.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    binding.vNoAccountPane.setVisibility(View.GONE);
                                                    binding.vAccountPane.setVisibility(View.VISIBLE);

                                                    //init viewpager
                                                    initViewPager();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    binding.vNoAccountPane.setVisibility(View.VISIBLE);
                                    binding.vAccountPane.setVisibility(View.GONE);
                                    // This branch never reaches actUpdateOrganization, so it hides
                                    // any overlay left visible by an earlier refresh.
                                    showLoading(false);
                                }
                            }
                        });
                    }
                });

            }
        });

    }


    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Skipped while the fragment is not visible. The next onStart or reload builds the pager
        // again.
        if (!isVisible()) {
            return;
        }
        // A new adapter is built every time from the current organizations list, so tabs follow
        // the latest names.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), getContext(), organizations);
        binding.viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page. The loop then swaps each tab's
        // default view for the adapter's custom view at the same index.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        for (int i = 0; i < binding.tabLayout.getTabCount(); i++) {
            binding.tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
        }
    }

    private void actNotification() {
        createNotificationChannel();
        // notifyId serves as the notification id, as the request code of all three PendingIntents,
        // and as the "k" extra. A receiver can therefore tell which notification to act on.
        int notifyId = Utils.createNotifyID();

        Intent cancelIntent = new Intent(getContext(), LoginRequestCancelReceiver.class);
        cancelIntent.putExtra("k", notifyId);

        // The cancel and approve broadcasts share a request code but point at different receiver
        // classes. Their Intents are not equal, so the system keeps them as separate
        // PendingIntents.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(getContext(), notifyId,
                cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent approvedIntent = new Intent(getContext(), LoginRequestApprovedReceiver.class);
        approvedIntent.putExtra("k", notifyId);

        PendingIntent approvedPendingIntent = PendingIntent.getBroadcast(getContext(), notifyId,
                approvedIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent goActIntent = new Intent(getActivity(), LoginRequestActivity.class);

        PendingIntent goActPendingIntent = PendingIntent.getActivity(getContext(), notifyId,
                goActIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 聲音
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext())
                .setSmallIcon(R.mipmap.icon_gtjas_2)
                .setContentTitle("Login Request")
                .setContentText("Testing" + notifyId)
                .setChannelId("All")
                .setAutoCancel(true) //点击即销毁
                .setOnlyAlertOnce(true) //仅标幕显示执行一次
                .setSound(soundUri)
                .setColor(ContextCompat.getColor(getContext(), R.color.peacockBlue))
                .addAction(0, getString(R.string.base_btn_approve), approvedPendingIntent)
                .addAction(0, getString(R.string.base_btn_cancel), cancelPendingIntent)
                .setContentIntent(goActPendingIntent)
                ;


        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notificationBuilder.build());
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O onward. On older versions no channel is created and
        // the builder's channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = "";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("All", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * 取得未讀訊息數量
     */
    private void actNotificationBadge() {
        Log.e(TAG, "actNotificationBadge");

        // The callback may fire after the fragment has detached. Without a context the token
        // lookup cannot run.
        if (getContext() == null) {
            return;
        }

        String token = (String) DataManager.getDataByKey(getContext(), "userToken", "");
        // Without a stored token the badge request is skipped and the inbox dot keeps its last
        // state.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        try {
            MobileDevicesApi apiInstance = new MobileDevicesApi();
            apiInstance.getApiClient().setAccessToken(token);
            String language = Utils.getDisplayLanguage(getActivity());
            apiInstance.mobileDevicesBadgeAsync(language, new ApiCallback<Object>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                    ErrorReportHelper.addRecord("mobileDevicesBadgeAsync", e);
                }

                @Override
                public void onSuccess(Object result, int statusCode, Map<String, List<String>> responseHeaders) {

                    // The generated client hands back an untyped Object. It is serialized to JSON
                    // again so it can be parsed into NotificationBadgeData.
                    String json = (new Gson()).toJson(result);
                    Log.e(TAG, "actNotificationBadge[" + json + "]");

                    NotificationBadgeData data = Utils.parseJsonData(json, NotificationBadgeData.class);
                    // A parse failure is recorded but not returned from, so the dot still updates
                    // below and ends up hidden because data is null.
                    if (data == null) {
                        ErrorReportHelper.addRecord("mobileDevicesBadgeAsync", new ApiException(getString(R.string.error_parse_data)));
                    }

                    // Visibility is checked here on the callback thread and again inside the
                    // posted Runnable, since the fragment may leave the screen between the two.
                    if (!isVisible() || getActivity() == null) {
                        return;
                    }

                    // set ui data
                    binding.ivActionInboxDot.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isVisible()) {
                                // A count of 3 shows the dot. A count of 0 or null data hides it,
                                // using INVISIBLE so the layout keeps its space.
                                binding.ivActionInboxDot.setVisibility((data != null && data.count > 0) ? View.VISIBLE : View.INVISIBLE);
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
        } catch (Exception e) {
            ErrorReportHelper.addRecord("mobileDevicesBadgeAsync", e);
        }

    }

    /**
     * 判斷存取權限後開啟圖片選擇器
     */
    private void actQrCodePhotoCheck() {
        if (EasyPermissions.hasPermissions(requireContext(), perms)) {
            propImageChooser();
        } else {
            // If permission is missing, EasyPermissions asks for it. The answer comes back through
            // onRequestPermissionsResult, which hands it to onPermissionsGranted or
            // onPermissionsDenied.
            EasyPermissions.requestPermissions(this, getString(R.string.txt_permission_require),
                    RC_CAMERA_AND_STORAGE, perms);
        }
    }

    /**
     * 開啟圖片選擇器
     */
    private void propImageChooser() {
        // The picker is owned by MainActivity, and the chosen image comes back through this
        // callback.
        MainActivity.getInstance().pickPhoto(new PickPhotoCallBack() {
            @Override
            public void callback(Image image) {
                String result = getPhotoQrCode(image);
                // A null or empty decode result, including one from a thrown exception in
                // getPhotoQrCode, leads to the invalid-code dialog.
                if (!TextUtils.isEmpty(result)) {
                    actGetQrCodeInfo(result);
                } else {
                    popupQrCodeFailDialog();
                }
            }
        }, false);
    }

    /**
     * 取得圖片中的QRCode
     */
    private String getPhotoQrCode(Image image) {
        String result = null;
        try {
            // Any exception from decoding the image is printed and the method returns null, so the
            // caller treats it as no code found.
            result = CodeUtils.parseQRCode(image.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 取得掃描結果
     */
    private void actGetQrCodeInfo(String res) {
        // 開啟Loading
        actUpdateOrganization(new Runnable() {
            @Override
            public void run() {
                // 處理資料
                if (actParseData(res)) {
                    MainActivity activity = MainActivity.getInstance();
                    activity.displayView(activity.getNavigationMenuItem(R.id.nav_add_account));
                } else if (null == orgItems) {
                    propUpMessage(getString(R.string.network_error_no_connection));
                    return;
                } else {
                    // 解析比對掃描資料
                    popupQrCodeFailDialog();
                }
            }
        });

    }

    /**
     * 解析QRCode資料
     */
    private boolean actParseData(String res) {
        boolean isParseOK = false;
        Uri url = Uri.parse(res);
        // Only the last two path segments matter. For segments "a", "enroll" and "P", the size is
        // 3, P is decoded as the payload, and "enroll" selects ENROLLMENT.
        List<String> paths = url.getPathSegments();
        for (String s : paths) {
            Log.e(TAG, "actParseData::paths[" + s.length() + "]");
        }
        // Paths with fewer than three segments, and payloads that do not parse, return false
        // without a look at organizations.
        if (paths.size() >= 3) {
            String data = Utils.actDecode(paths.get(paths.size() - 1));
            ScanLocalItem scanItem = Utils.parseJsonData(data, ScanLocalItem.class);
            if (null != scanItem) {
                boolean isOrgExist = false;
                if (orgItems != null) {
                    for (OrgItem org : orgItems) {
                        // The payload's org must equal the code of a loaded organization. With
                        // orgItems null, no match is possible and the method returns false.
                        if (org.code.equals(scanItem.org)) {
                            isOrgExist = true;
                            break;
                        }
                    }
                }
                if (isOrgExist) {
                    Log.e(TAG, "actParseData::data[" + data + "]");
                    // Any other second-to-last segment still returns true, but the add-account
                    // helper is left unchanged.
                    if (paths.get(paths.size() - 2).equals("enroll")) {
                        AddAccountHelper.getInstance(requireContext()).updateAccount(scanItem, Constants.AccountProfileType.ENROLLMENT);
                    } else if (paths.get(paths.size() - 2).equals("reset")) {
                        AddAccountHelper.getInstance(requireContext()).updateAccount(scanItem, Constants.AccountProfileType.RESET_PIN);
                    }
                    isParseOK = true;
                }
            }
        }
        return isParseOK;
    }


    /**
     * 顯示檢測錯誤視窗
     */
    private void popupQrCodeFailDialog() {
        // Runs on the UI thread because the dialog can be raised from the picker callback or from
        // an organization-list callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                (new BaseTextDialog(requireContext()))
                        .setTitle(getString(R.string.scan_invalid_title))
                        .setMessage(getString(R.string.scan_invalid_content))
                        .setLeftBtn(getString(R.string.scan_manually_btn))
                        .setRightBtn(getString(R.string.scan_retry_btn))
                        .onRightClick(new Runnable() {
                            @Override
                            public void run() {
                                // Retry opens the picker again directly. Permission was already
                                // granted on the way here.
                                propImageChooser();
                            }
                        })
                        .onLeftClick(new Runnable() {
                            @Override
                            public void run() {
                                // The manual path opens the add-account page with a cleared helper
                                // and an empty bundle, the same as the add button.
                                AddAccountHelper.getInstance(getContext()).reset();
                                Bundle bundle = new Bundle();
                                MainActivity activity = MainActivity.getInstance();
                                activity.displayView(activity.getNavigationMenuItem(R.id.nav_add_account), bundle);
                            }
                        })
                        .show();
            }
        });

    }


    /**
     * 下面是有關圖像處理權限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passing the result to EasyPermissions is what calls onPermissionsGranted and
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Read access is all the chooser needs; write access may be denied at once on newer
        // systems.
        if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) propImageChooser();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial that can still be asked again does nothing, and the user can tap scan again.
        // Only a permanent denial sends the user to the app settings screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


}
