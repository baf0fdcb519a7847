/*
 * Wraps one shared OTP library instance for the app. It builds the library with a MyDbStore, so
 * account reads and writes go through AccountRepo, and it registers itself as the library's result
 * callback. Provisioning is asynchronous: provisionRequest stores the parameters and the caller's
 * callback, and the library later calls callback, which turns the outcome into onSuccess or
 * onFail. For error code 1, callback resends the stored parameters while retry stays above zero.
 * The stored parameters, callback and counter are shared fields, so a new provisionRequest
 * replaces the callback of any request still waiting for a result.
 */
package com.mellaren.otp.app.lib.otp;

import android.content.Context;
import android.text.TextUtils;

import com.arcot.aotp.lib.Account;
import com.arcot.aotp.lib.OTP;
import com.arcot.aotp.lib.OTPException;
import com.arcot.aotp.lib.network.ArcotOTPCommException;
import com.arcot.aotp.lib.network.IArcotAppCallback;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;

import io.swagger.client.ApiException;

import java.util.Hashtable;

public class OtpLibHelper implements IArcotAppCallback {

    private static final String TAG = "OtpLibHelper";
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static OtpLibHelper INSTANCE;
    private OTP OTPLib;
    private Context context;
    /**
     * Parameters of the last provisionRequest, kept so the no-argument overload can resend them;
     * null until the first request.
     */
    private Hashtable sendData;
    private ProvisionRequestCallBack callBack;
    /**
     * Resends left: set to 2 per new request and lowered before each resend, so code 1 failures
     * send a request at most three times in total.
     */
    private int retry = 0;

    private OtpLibHelper(Context context) {
        this.context = context;
        init();
    }

    public static OtpLibHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new OtpLibHelper(context);
        }
        // Each call replaces the stored context, so messages in later callbacks come from the
        // latest caller's context, while the library keeps the one it was built with in init.
        INSTANCE.context = context;
        return INSTANCE;
    }

    private void init() {
        OTPLib = new OTP(context);
        // The store is set before the callback; a failure to register the callback is only
        // recorded and printed, and construction still finishes.
        OTPLib.setStore(new MyDbStore());
        try {
            OTPLib.setCallback(this);
        } catch (ArcotOTPCommException e) {
            ErrorReportHelper.addRecord(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the library id of the first stored account whose accountId and org both match. It
     * returns "" when either input is empty, nothing matches or the library throws.
     */
    public String getAccountId(String accountId, String organization) {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(organization))
            return "";

        try {
            Account[] accounts = OTPLib.getAllAccounts();
            Log.e(TAG, "getAllAccount[" + accounts.length + "]");
            for (Account item : accounts) {
                if (accountId.equals(item.accountId) && organization.equals(item.org))
                    return item.getId();
            }
        } catch (OTPException e) {
            ErrorReportHelper.addRecord(e);
            e.printStackTrace();
        }

        return "";
    }

    public void getAllAccount() {
    }

    /**
     * The retry count, parameters and callback are stored before sending, because callback reads
     * them once the library replies. A send failure is reported to the caller at once with the
     * exception message appended.
     */
    public void provisionRequest(Hashtable cb_params, ProvisionRequestCallBack callBack) {
        try {
            Log.e(TAG, "provisionRequest::hashtable[" + cb_params + "]");
            retry = 2;
            sendData = cb_params;
            this.callBack = callBack;
            OTPLib.provisionRequest(cb_params);
        } catch (ArcotOTPCommException e) {
            ErrorReportHelper.addRecord("provisionRequest", e);
            callBack.onFail(context.getString(R.string.error_base) + "\n" + e.getMessage());
        }
    }

    /**
     * Used by callback to retry after code 1; retry is lowered before the resend. If no earlier
     * request stored parameters, the caller gets only the base error text.
     */
    public void provisionRequest() {
        try {
            if (sendData != null) {
                retry--;
                Log.e(TAG, "retry[" + retry + "]");
                OTPLib.provisionRequest(sendData);
            } else {
                ErrorReportHelper.addRecord("provisionRequest", new ApiException("retry error"));
                callBack.onFail(context.getString(R.string.error_base));
            }
        } catch (ArcotOTPCommException e) {
            ErrorReportHelper.addRecord("provisionRequest", e);
            callBack.onFail(context.getString(R.string.error_base) + "\n" + e.getMessage());
        }
    }

    /**
     * The caller's account id and organization are first turned into the library id by
     * getAccountId. An OTPException is recorded and yields "".
     */
    public String generateOTP(String accountId, String organization, String password, Hashtable cb_params) {
        accountId = getAccountId(accountId, organization);
        try {
            return OTPLib.generateOTP(accountId, password, cb_params);
        } catch (OTPException e) {
            ErrorReportHelper.addRecord("generateOTP", e);
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A null table counts as no connection. "success" passes the whole table to onSuccess. Any
     * other status records the table, then "fail" builds a message from ERR_CODE, "warn" gets the
     * base error and an unknown status gets the no-connection text.
     */
    @Override
    public void callback(String success, Hashtable hashtable) {
        if (hashtable == null) {
            Log.e(TAG, "callback params is null! aborting");
            ErrorReportHelper.addRecord("IArcotAppCallback", new ApiException(context.getString(R.string.network_error_no_connection)));
            if (callBack != null)
                callBack.onFail(context.getString(R.string.network_error_no_connection));
            return;
        }

        String requestType = (String) hashtable.get("REQUESTTYPE");
        String CBState = (String) hashtable.get("CALLBACK_STATE");
        Log.e(TAG, "callback::success[" + success + "] hashtable[" + hashtable + "]");
        Log.i(TAG, "requestType: " + requestType + ", CBstate: " + CBState);

        if ("success".equals(success)) {
            if (callBack != null) {
                callBack.onSuccess(hashtable);
            }
        } else {
            ErrorReportHelper.addRecord("IArcotAppCallback", hashtable);
            if ("fail".equals(success)) {
                String errorMsg = (String) hashtable.get("ERR_MSG");
                String errorCode = (String) hashtable.get("ERR_CODE");

                String msg;
                // Example: ERR_CODE "21" gives the timeout text, while "5" with ERR_MSG "x" falls
                // to default and gives the base error followed by "(5)", a newline and "x".
                switch (Utils.getInt(errorCode)) {
                    case 20:
                        msg = context.getString(R.string.network_error_no_connection);
                        break;
                    case 21:
                        msg = context.getString(R.string.network_error_connection_timeout);
                        break;
                    case 22:
                        msg = context.getString(R.string.network_error_account_wrong_info);
                        break;
                    case 23:
                        msg = context.getString(R.string.error_activate_code);
                        break;
                    default:
                        msg = context.getString(R.string.error_base) + "(" + errorCode + ")\n" + errorMsg;
                        break;
                }

                Log.i(TAG, "callback::STATUS_FAILURE[" + errorCode + "]: " + errorMsg);
                // Code 1 has no case of its own, so once retries run out the caller gets the
                // default message with "(1)" and ERR_MSG.
                if (callBack != null) {
                    // error code 1 is retried while attempts remain
                    if (Utils.getInt(errorCode) == 1 && retry > 0)
                        provisionRequest();
                    else
                        callBack.onFail(msg);
                }
            } else if ("warn".equals(success)) {
                Log.d(TAG, "callback 8: status == STATUS_WARN");
                Log.w(TAG, "Got warning response for REQTYPE_PROVISION, possibly UploadKeys failure ");
                if (callBack != null)
                    callBack.onFail(context.getString(R.string.error_base));
            } else {
                Log.w(TAG, "callback 9: unknown status in call back");
                if (callBack != null)
                    callBack.onFail(context.getString(R.string.network_error_no_connection));
            }
        }
    }

    /**
     * Supplied by the caller of provisionRequest: onSuccess receives the library's result table,
     * and onFail receives text built from string resources.
     */
    public interface ProvisionRequestCallBack {
        void onSuccess(Hashtable value);

        void onFail(String msg);
    }
}
