/*
 * Scans one QR code with the camera, checks it against the organization list, and turns it into an
 * account update before returning to the caller. Camera permission is requested first, and each
 * scan result then goes through actGetOrganizations, which loads orgItems and only then runs
 * actParseData on the UI thread. A code that parses and matches an organization finishes the
 * activity. A code that does not parse or match brings up a dialog to retry or add manually. Every
 * exit goes through exitScan, which sets RESULT_OK with a boolean extra "k".
 */
package com.mellaren.otp.app.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.base.BaseActivity;
import com.mellaren.otp.app.databinding.ActivityScannerBinding;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.lib.ImageHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.OrganizationListHelper;
import com.mellaren.otp.app.lib.base.Constants;
import com.mellaren.otp.app.lib.local.AddAccountHelper;
import com.mellaren.otp.app.model.ScanLocalItem;
import com.mellaren.otp.app.model.db.OrgItem;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ScannerActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    private static final String TAG = "ScannerActivity";
    /**
     * Filled by the organization list callback and read by actParseData; stays null until the
     * first successful fetch, and while null no scan can match.
     */
    private List<OrgItem> orgItems;
    private static final int QrScanPermissionNeeded = 9197;
    /**
     * Starts true so the first fetch passes true as its refresh flag; after any successful fetch
     * later scans pass false.
     */
    private boolean isNeedRefresh = true;
    private ActivityScannerBinding binding;
    /**
     * Kept in a field so retry dialogs, onResume and the permission callback can re-arm the same
     * single-shot decode.
     */
    private BarcodeCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityScannerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Runs before decoding is armed; if the camera is already granted nothing is requested and
        // decodeSingle below starts at once.
        permissionInit();
        initView();

        binding.barcodeView.setStatusText("");
        binding.barcodeView.getViewFinder().setMaskColor(ContextCompat.getColor(this, R.color.white50));
        callback = new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                if (result.getText() != null) {
                    // Logs only the length of the scanned text.
                    Log.e(TAG, "[" + result.getText().length() + "]");
                    // The organization list must be loaded before parsing, because actParseData
                    // matches against orgItems.
                    actGetOrganizations(new Runnable() {
                        @Override
                        public void run() {
                            if (actParseData(result.getText())) {
                                exitScan(true);
                            } else {
                                // Parse or match failed: the right button re-arms scanning and the
                                // left one exits with "k" true, as Add manually does.
                                new BaseTextDialog(ScannerActivity.this)
                                        .setTitle(getString(R.string.scan_invalid_title))
                                        .setMessage(getString(R.string.scan_invalid_content))
                                        .setLeftBtn(getString(R.string.scan_manually_btn))
                                        .setRightBtn(getString(R.string.scan_retry_btn))
                                        .onRightClick(new Runnable() {
                                            @Override
                                            public void run() {
                                                // decodeSingle stops after one result, so a retry
                                                // has to arm it again.
                                                binding.barcodeView.decodeSingle(callback);
                                            }
                                        }).onLeftClick(new Runnable() {
                                            @Override
                                            public void run() {
                                                exitScan(true);
                                            }
                                        }).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> list) {
            }
        };
        binding.barcodeView.decodeSingle(callback);
    }

    private void initView() {
        ImageHelper.addClickEffect(binding.ivClose);
        binding.ivClose.setOnClickListener(this);
        binding.vAddManually.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Add manually exits with "k" true and the close icon with "k" false; both return
        // RESULT_OK.
        if (v == binding.vAddManually) {
            exitScan(true);
        } else if (v == binding.ivClose) {
            exitScan(false);
        }
    }

    @Override
    public void onPause() {
        // The camera preview is paused before the base class clears its resumed flag.
        binding.barcodeView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.barcodeView.resume();
        // Re-arms after resume, since a pending single decode does not outlive the pause.
        binding.barcodeView.decodeSingle(callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the annotated permissionInit.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * With this annotation EasyPermissions calls this method again once the request with this code
     * is granted; by then the permission is held, so it only returns.
     */
    @AfterPermissionGranted(QrScanPermissionNeeded)
    private void permissionInit() {
        String permission = Manifest.permission.CAMERA;
        if (!EasyPermissions.hasPermissions(this, permission)) {
            EasyPermissions.requestPermissions(this, getString(R.string.txt_permission_require), QrScanPermissionNeeded, permission);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Starts decoding now that the camera is granted.
        binding.barcodeView.decodeSingle(callback);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If the user chose not to be asked again, offers the app settings screen; the activity
        // exits in either case.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
        exitScan(false);
    }

    /**
     * Works only on the URI path: for a path /a/enroll/P there are three segments, P is decoded by
     * Utils.actDecode and read as JSON into a ScanLocalItem, and "enroll" picks the profile type.
     */
    private boolean actParseData(String data) {
        Uri uri = Uri.parse(data);
        List<String> paths = uri.getPathSegments();
        for (String v : paths) {
            Log.e(TAG, "actParseData::paths[" + v.length() + "]");
        }

        // Fewer than three path segments means the code is rejected outright.
        if (paths.size() >= 3) {
            String realData = Utils.actDecode(paths.get(paths.size() - 1));
            ScanLocalItem item = Utils.parseJsonData(realData, ScanLocalItem.class);
            if (item != null) {
                boolean isMatch = false;
                // Matches the scanned item's org against each organization code; a null list or no
                // match returns false with no update.
                if (orgItems != null) {
                    for (OrgItem v : orgItems) {
                        if (v.code.equals(item.org)) {
                            isMatch = true;
                            break;
                        }
                    }
                }

                if (isMatch) {
                    Log.e(TAG, "actParseData::data[" + item.org + "]");

                    // "enroll" saves as ENROLLMENT and "reset" as RESET_PIN.
                    if (paths.get(paths.size() - 2).equals("enroll")) {
                        AddAccountHelper.getInstance(getApplicationContext()).updateAccount(item, Constants.AccountProfileType.ENROLLMENT);
                        return true;
                    } else if (paths.get(paths.size() - 2).equals("reset")) {
                        AddAccountHelper.getInstance(getApplicationContext()).updateAccount(item, Constants.AccountProfileType.RESET_PIN);
                    }
                    // With a matching org but any other action segment, nothing is saved yet true
                    // is still returned.
                    return true;
                }
            }
        }
        return false;
    }

    private void exitScan(boolean isRestart) {
        // The boolean goes to the caller under key "k"; the result code is RESULT_OK on every
        // path, even cancel or denied permission.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("k", isRestart);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void actGetOrganizations(Runnable runnable) {
        showProgress(true);
        // Shows a blocking progress dialog and passes isNeedRefresh as the last argument, so only
        // fetches before the first success ask for a refresh.
        OrganizationListHelper.getInstance(this).getOrganizationData(new OrganizationListHelper.OrganizationListCallBack() {
            @Override
            public void callBack(List<OrgItem> orgItems) {
                isNeedRefresh = false;
                showProgress(false);
                // Saved before the runnable is posted, so actParseData sees this list.
                ScannerActivity.this.orgItems = orgItems;
                if (runnable != null) {
                    // Posted to the UI thread because the runnable may show a dialog.
                    runOnUiThread(runnable);
                }
            }

            @Override
            public void onFail() {
                // Hides the progress dialog, then shows a no-connection dialog whose OK re-arms
                // scanning without parsing the failed result.
                showProgress(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new BaseTextDialog(ScannerActivity.this)
                                .setTitle(getString(R.string.network_error_no_connection))
                                .setRightBtn(getString(R.string.base_btn_ok))
                                .onRightClick(new Runnable() {
                                    @Override
                                    public void run() {
                                        binding.barcodeView.decodeSingle(callback);
                                    }
                                })
                                .show();
                    }
                });
            }
        }, true, isNeedRefresh);
    }
}
