/*
 * Hosts the navigation drawer and a single fragment container, and acts as the app's main screen.
 * onCreate first handles a "pm" push-message extra: an authentication message opens
 * LoginRequestActivity and a notification message shows a dialog. It then shows the home fragment
 * and fetches mobile configs to store the maximum PIN length. On a rooted device it shows a
 * warning whose OK button closes the app; otherwise it records the last two path segments of a
 * launching URI. displayView maps drawer menu ids to fragments, and a back-stack listener reloads
 * the visible fragment after a pop. Each resume checks the server for a newer build on a
 * background thread and starts an account sync.
 */
package com.mellaren.otp.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.mellaren.otp.app.BuildConfig;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.activity.base.BaseActivity;
import com.mellaren.otp.app.database.DatabaseManager;
import com.mellaren.otp.app.database.MaxPinLengthRepo;
import com.mellaren.otp.app.databinding.ActivityMainBinding;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.fragment.AccountDetailFragment;
import com.mellaren.otp.app.fragment.AccountOtpFragment;
import com.mellaren.otp.app.fragment.AddAccountFragment;
import com.mellaren.otp.app.fragment.AddAccountPinFragment;
import com.mellaren.otp.app.fragment.AppVersionFragment;
import com.mellaren.otp.app.fragment.ChangeLanguageFragment;
import com.mellaren.otp.app.fragment.ContactUsFragment;
import com.mellaren.otp.app.fragment.HomeFragment;
import com.mellaren.otp.app.fragment.InboxFragment;
import com.mellaren.otp.app.fragment.ReportProblemFragment;
import com.mellaren.otp.app.fragment.SettingsFragment;
import com.mellaren.otp.app.fragment.UseFingerprintFragment;
import com.mellaren.otp.app.fragment.WebViewFragment;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.jni.MELLARENMobileOTP;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.RootUtil;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.UserMobileDeviceHelper;
import com.mellaren.otp.app.lib.local.AccountListHelper;
import com.mellaren.otp.app.model.api.AppVersionData;
import com.mellaren.otp.app.model.api.MobileConfigsData;
import com.mellaren.otp.app.model.api.PushMessageData;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.api.MobileConfigsApi;
import io.swagger.client.api.VersionsApi;

import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private ActivityMainBinding binding;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Back-stack size seen at the previous change. The listener compares it with the current size
     * to tell a pop from a push.
     */
    private int currentBackStackEntryCount = 0;
    private PushMessageData pushMessageData = null;
    /**
     * Set to the running activity in onCreate and returned by getInstance.
     */
    private static MainActivity mainActivity;

    public static MainActivity getInstance() {
        if (mainActivity == null) {
            mainActivity = new MainActivity();
        }
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Stored before the push, fragment and network steps below run, so getInstance returns
        // this activity from then on.
        mainActivity = this;
        Intent intent = getIntent();
        if (intent != null) {
            pushMessageData = (PushMessageData) intent.getSerializableExtra("pm");
            // The push message is handled before the home fragment is shown, so the launched
            // activity or dialog appears on top of it.
            if (pushMessageData != null)
                showPushMessage(pushMessageData);
        }
        initView();

        initMain();

        // The config call is asynchronous; the root check below does not wait for it.
        actMobileConfig();

        // Check if the device is rooted
        if (RootUtil.isDeviceRooted()) {
            // On a rooted device the deep link is never read, and confirming the dialog calls
            // finishAffinity.
            new BaseTextDialog(this).setMessage(getString(R.string.root_warn_message))
                    .setRightBtn(getString(R.string.base_btn_ok))
                    .onRightClick(this::finishAffinity).show();
        } else {
            getDataFromBrowser();
            Log.e(TAG, "getCacheDir[" + getCacheDir().getAbsolutePath() + "]");
            Log.e(TAG, "getExternalCacheDir[" + getExternalCacheDir() + "]");
        }
    }

    /**
     * Set by getDataFromBrowser and read through the getters below. resetDeeplinkId clears only
     * the id, so pathPrefix keeps its last value.
     */
    private String deeplinkId;
    private String pathPrefix;

    /**
     * Takes the last two path segments of the launch URI. For example, the path /x/open/42 gives
     * pathPrefix "open" and deeplinkId "42". With fewer than two segments, or an empty last
     * segment, both fields keep their previous values. Any exception is printed and ignored.
     */
    private void getDataFromBrowser() {
        final Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            try {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                List<String> params = uri.getPathSegments();
                int size = params.size();
                if (size >= 2) {
                    // These locals shadow the fields, which are assigned only after the id passes
                    // the emptiness check.
                    String pathPrefix = params.get(size - 2);
                    String deeplinkId = params.get(size - 1);
                    Log.e(TAG, "getDataFromBrowser::Scheme: " + scheme + " host: " + host + " pathPrefix: " + pathPrefix
                            + " params: " + deeplinkId);
                    if (!TextUtils.isEmpty(deeplinkId)) {
                        this.pathPrefix = pathPrefix;
                        this.deeplinkId = deeplinkId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getDeeplinkId() {
        return deeplinkId;
    }
    public void resetDeeplinkId() {
        deeplinkId = null;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.frame_container);
        // The visible fragment gets the first chance to handle Back; a true return consumes the
        // event.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed())
            return;
        // Pops one back-stack entry with the keyboard closed. When the stack is empty, the default
        // behaviour runs instead.
        if (fm.getBackStackEntryCount() > 0) {
            closeKeyboard();
            fm.popBackStack();
        } else
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // drawerToggle is set in initView during onCreate, so this relies on onCreate having run.
        switchLanguage();
        drawerToggle.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are reported to MELLARENMobileOTP in matching pairs around each
        // foreground period.
        MELLARENMobileOTP.activityResumed();
        // The version check runs on every resume, so the update dialog can appear again each time
        // the app returns to the foreground.
        actCheckVersion();

        // sync data if need
        AccountListHelper.getInstance(this).actSyncToServer();
    }

    @Override
    public void onPause() {
        MELLARENMobileOTP.activityPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the database held by DatabaseManager when this activity is destroyed.
        DatabaseManager.getInstance().closeDatabase();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult[" + requestCode + "]");
        // REQUEST_QR_CODE acts only when the boolean extra "k" is true. The add-account screen
        // is reloaded if it is showing, and opened otherwise.
        if (requestCode == Args.REQUEST_QR_CODE && data != null) {
            Bundle extras = data.getExtras();
            if (extras.getBoolean("k")) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (fragment instanceof AddAccountFragment) { // reload fragment to show result
                    Log.e(TAG, "BaseFragment[" + fragment.getClass().getSimpleName() + "]");
                    ((BaseFragment) fragment).reload();
                } else {
                    // Opens the add-account screen through the same path as a drawer tap, so it is
                    // pushed onto the back stack.
                    displayView(getNavigationMenuItem(R.id.nav_add_account));
                }
            }
        }
    }

    public void openDrawer() {
        binding.drawerLayout.openDrawer(binding.mLeftDrawer);
    }

    public void lockDrawer(boolean isLock) {
        // LOCK_MODE_LOCKED_CLOSED closes the drawer and stops the user from opening it by swiping.
        if (isLock)
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        else
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Posts to the UI thread, so background callbacks can call it. It does nothing when the
     * container holds something other than a BaseFragment.
     */
    public void reloadCurrentFragment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (fragment instanceof BaseFragment) {
                    Log.e(TAG, "BaseFragment[" + fragment.getClass().getSimpleName() + "]");
                    ((BaseFragment) fragment).reload();
                }
            }
        });
    }

    private void initView() {
        binding.mNavigationView.setItemIconTintList(null);
        final FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Log.e(TAG, "getBackStackEntryCount[" + fm.getBackStackEntryCount() + "]");
                // Only a shrink counts. For example, going from 3 entries to 2 reloads the
                // fragment that is visible again, while going from 2 to 3 does not.
                if (currentBackStackEntryCount > fm.getBackStackEntryCount()) { // reload fragment
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                    if (fragment instanceof BaseFragment) {
                        Log.e(TAG, "BaseFragment::" + fragment.getClass().getSimpleName());
                        ((BaseFragment) fragment).reload();
                    }
                }
                // Updated after every change, including pushes, so the next comparison uses the
                // latest size.
                currentBackStackEntryCount = fm.getBackStackEntryCount();
            }
        });
        binding.mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                displayView(menuItem);
                return true;
            }
        });

        // Besides logging, the toggle hides the soft keyboard when the drawer opens and keeps the
        // drawer drawn on top while it slides.
        drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                Log.e(TAG, "initDrawer::onDrawerClosed");
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.e(TAG, "initDrawer::onDrawerOpened");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Raises the drawer above the other children and relays out during each slide
                // step, so the content does not cover the drawer.
                binding.drawerLayout.bringChildToFront(drawerView);
                binding.drawerLayout.requestLayout();
            }
        };
        binding.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first one.
        UserMobileDeviceHelper.getInstance(this).updateProfile();
    }

    public void initMain() {
        displayView(getNavigationMenuItem(R.id.nav_main));
    }

    /**
     * Returns null when there is no navigation view or the id is not in its menu; displayView
     * ignores a null item.
     */
    public MenuItem getNavigationMenuItem(int resItemId) {
        if (binding.mNavigationView != null)
            return binding.mNavigationView.getMenu().findItem(resItemId);
        else
            return null;
    }

    public void displayView(MenuItem menuItem) {
        displayView(menuItem, null);
    }

    /**
     * Only nav_main replaces the container's contents. Every other id adds its fragment on top and
     * pushes a back-stack entry. nav_account_detail's entry is named "bsh", so popBackStack("bsh")
     * removes it together with everything above it.
     */
    public void displayView(MenuItem menuItem, Bundle args) {
        if (menuItem == null)
            return;
        closeKeyboard();
        Fragment fragment = null;
        boolean addToBackStack = false;
        String backStackName = null;
        switch (menuItem.getItemId()) {
            case R.id.nav_main:
                fragment = new HomeFragment();
                break;
            case R.id.nav_add_account:
                fragment = new AddAccountFragment();
                addToBackStack = true;
                break;
            case R.id.nav_report_problem:
                fragment = new ReportProblemFragment();
                addToBackStack = true;
                break;
            case R.id.nav_contact_us:
                fragment = new ContactUsFragment();
                addToBackStack = true;
                break;
            case R.id.nav_settings:
                fragment = new SettingsFragment();
                addToBackStack = true;
                break;
            case R.id.nav_change_language:
                fragment = new ChangeLanguageFragment();
                addToBackStack = true;
                break;
            case R.id.nav_use_fingerprint:
                fragment = new UseFingerprintFragment();
                addToBackStack = true;
                break;
            case R.id.nav_inbox:
                fragment = new InboxFragment();
                addToBackStack = true;
                break;
            case R.id.nav_app_version:
                fragment = new AppVersionFragment();
                addToBackStack = true;
                break;
            case R.id.nav_add_account_pin:
                fragment = new AddAccountPinFragment();
                addToBackStack = true;
                break;
            case R.id.nav_account_otp:
                fragment = new AccountOtpFragment();
                addToBackStack = true;
                break;
            case R.id.nav_webview:
                fragment = new WebViewFragment();
                addToBackStack = true;
                break;
            case R.id.nav_account_detail:
                fragment = new AccountDetailFragment();
                addToBackStack = true;
                backStackName = "bsh";
                break;
        }
        // An id that matches no case leaves fragment null, and nothing changes, not even the
        // drawer state.
        if (fragment == null)
            return;
        binding.drawerLayout.closeDrawer(binding.mLeftDrawer);
        // The drawer is locked closed after every navigation and is only unlocked again through
        // lockDrawer(false).
        lockDrawer(true);
        if (args != null)
            fragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commitAllowingStateLoss lets the transaction commit even after the state has been saved;
        // in that case the change may not survive a restore.
        if (addToBackStack)
            fragmentTransaction.add(R.id.frame_container, fragment).addToBackStack(backStackName).commitAllowingStateLoss();
        else
            fragmentTransaction.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
    }

    public void popBackStack(String name) {
        closeKeyboard();
        // POP_BACK_STACK_INCLUSIVE also removes the named entry itself, not only the entries above
        // it.
        getSupportFragmentManager().popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void popBackStack() {
        closeKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        // The count check avoids popping an empty stack.
        if (fm.getBackStackEntryCount() > 0)
            fm.popBackStack();
    }

    /**
     * Runs the blocking versionsGet on a new thread. The untyped result is round-tripped through
     * Gson into AppVersionData. Only the first entry with platform "Android" and vendor
     * BuildConfig.VENDOR is compared with the installed versionCode. For example, with 32
     * installed, buildNumber 33 and a non-empty url shows the dialog, while 32 shows nothing. Any
     * exception is printed and dropped.
     */
    private void actCheckVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VersionsApi apiInstance = new VersionsApi();
                    Object resultData = apiInstance.versionsGet(Utils.getDisplayLanguage(MainActivity.this));
                    Gson gson = new Gson();
                    AppVersionData myResData = Utils.parseJsonData(gson.toJson(resultData), AppVersionData.class);
                    if (myResData != null) {
                        PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                        int installedBuildNumber = pi.versionCode;
                        // only the first entry for this platform and vendor is considered
                        for (AppVersionData.VersionItem item : myResData.data) {
                            if (item.platform.equals("Android")
                                    && item.vendor.equals(BuildConfig.VENDOR)) {
                                if (item.buildNumber > installedBuildNumber && !TextUtils.isEmpty(item.url)) {
                                    showVersionUpdateDialog(item);
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posted to the UI thread because it is called from the version-check thread. Only the confirm
     * button has an action: it opens item.url with ACTION_VIEW.
     */
    public void showVersionUpdateDialog(final AppVersionData.VersionItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new BaseTextDialog(MainActivity.this)
                        .setMessage(getString(R.string.app_version_have_upgrade))
                        .setRightBtn(getString(R.string.base_btn_confirm))
                        .setLeftBtn(getString(R.string.base_btn_skip))
                        .cancelable(true)
                        .onRightClick(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        });
    }

    public void showPushMessage(final PushMessageData data) {
        Log.e(TAG, "showPushMessage[" + data.type + "]");
        if (data != null) {
            // Only the "authentication" and "notification" types are handled; any other type is
            // ignored.
            switch (data.type) {
                case "authentication":
                    Intent intent = new Intent(MainActivity.this, LoginRequestActivity.class);
                    // LoginRequestActivity reads the message back under the same "pm" key.
                    intent.putExtra("pm", data);
                    startActivity(intent);
                    break;
                case "notification":
                    new BaseTextDialog(this).setMessage(data.message).setTitle(data.title)
                            .setRightBtn(getString(R.string.base_btn_ok)).show();
                    break;
            }
        }
    }

    public void showLoginDialog() {
    }

    private void actMobileConfig() {
        MobileConfigsApi apiInstance = new MobileConfigsApi();
        try {
            // A failure callback is ignored, so the previously stored PIN length stays in place.
            apiInstance.mobileConfigsGetAsync(Utils.getDisplayLanguage(this), new ApiCallback<Object>() {
                @Override
                public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {

                }

                @Override
                public void onSuccess(Object result, int statusCode, Map<String, List<String>> responseHeaders) {
                    Gson gson = new Gson();
                    MobileConfigsData myResData = Utils.parseJsonData(gson.toJson(result), MobileConfigsData.class);
                    if (myResData != null) {
                        for (MobileConfigsData.MobileConfigItem item : myResData.data) {
                            // Every "pin.length" item is processed, so if there are several, the
                            // last positive one is what remains stored.
                            if (item.key.equals("pin.length")) {
                                int maxPinLength = Utils.getInt(item.value);
                                // A positive value replaces the stored data: deleteAll and then
                                // addData. For example, "6" leaves a single 6, while a result of 0
                                // or less leaves the old value.
                                if (maxPinLength > 0) {
                                    MaxPinLengthRepo.getINSTANCE().deleteAll();
                                    MaxPinLengthRepo.getINSTANCE().addData(maxPinLength);
                                }
                            }
                        }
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
            // Reached only when the call cannot be started; failures during the request arrive in
            // onFailure instead.
            ErrorReportHelper.addRecord("mobileConfigsGetAsync", e);
            e.printStackTrace();
        }
    }
}
