/*
 * Caches the account's domain list in memory and fetches it from the accounts API when the cache
 * is empty or a refresh is asked for. A single shared instance is created lazily by getInstance,
 * and both its constructor and reset start from an empty list. getDomainsData serves the cached
 * list when it can. Otherwise it first runs a token refresh through RefreshTokenHelper, then reads
 * the stored user token and calls the async endpoint. The endpoint's callbacks replace the cache
 * and report to the caller, falling back to whatever list is still cached when the fetch fails.
 */
package com.mellaren.otp.app.lib.api;

import android.content.Context;

import com.google.gson.Gson;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.model.api.AccountDomainsData;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.api.AccountsApi;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AccountDomainListHelper {

    private static final String TAG = "AccountDomainListHelper";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AccountDomainListHelper INSTANCE;

    private Context context;
    /**
     * Starts empty and is replaced as a whole by the list from the last response that parsed; it
     * is never edited in place.
     */
    List<AccountDomainsData.AccountDomainItem> items;

    private AccountDomainListHelper(Context context) {
        this.context = context;
        readData();
    }

    /**
     * Only the context passed on the first call is kept; later calls ignore their argument and
     * return that first instance.
     */
    public static AccountDomainListHelper getInstance(Context context) {
        if(INSTANCE == null) {
            INSTANCE = new AccountDomainListHelper(context);
        }
        return INSTANCE;
    }

    // The domain list is kept in memory only.
    private synchronized void saveData() {
    }

    private synchronized void readData() {
        items = new LinkedList<>();
    }

    /**
     * Emptying the cache makes the next getDomainsData call go to the network even when refresh is
     * false.
     */
    public void reset() {
        items = new LinkedList<>();
        saveData();
    }

    /**
     * When the cache is used, the callback runs at once on the caller's thread; otherwise it runs
     * later, after the refresh and the async request, off the caller's thread. The fragment is
     * used only for error handling and string lookups.
     */
    public void getDomainsData(final BaseFragment fragment, final AccountDomainListCallBack runnable, boolean refresh) {
        // An empty cached list counts as missing, so a caller passing refresh false still gets a
        // fetch until some data has arrived.
        if(!refresh && items.size() > 0) {
            if(runnable != null) {
                runnable.callBack(items);
            }
            return;
        }
        // The request runs inside the refresh callback, so it starts only after the token refresh
        // has finished or been skipped.
        RefreshTokenHelper.refreshToken(context, new Runnable() {
            @Override
            public void run() {
                try {
                    // Read here rather than before the refresh, so a token the refresh just stored
                    // is the one sent.
                    String token = (String) DataManager.getDataByKey(context, "userToken", "");

                    AccountsApi api = new AccountsApi();
                    api.getApiClient().setAccessToken(token);

                    api.accountsDomainsAsync(Utils.getDisplayLanguage(context), new ApiCallback<Object>() {
                        @Override
                        public void onFailure(ApiException exception, int statusCode, Map<String, List<String>> responseHeaders) {
                            fragment.handleApiError(exception);
                            ErrorReportHelper.addRecord("accountsDomainsAsync", exception);
                            if(runnable != null) {
                                // When any list is cached, stale data is handed back in place of
                                // the error.
                                if(items.size() > 0) {
                                    runnable.callBack(items);
                                } else {
                                    runnable.onFail(exception);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(Object result, int statusCode, Map<String, List<String>> responseHeaders) {
                            String str = new Gson().toJson(result);
                            Log.e(TAG, "accountsDomains[" + str + "]");

                            AccountDomainsData data = Utils.parseJsonData(str, AccountDomainsData.class);
                            if(data != null) {
                                // The server's list replaces the cache wholesale; nothing is
                                // merged with the previous entries.
                                items = data.data;
                                if(runnable != null) {
                                    runnable.callBack(items);
                                }
                            } else {
                                // A response that does not parse into AccountDomainsData is
                                // reported as a failure and leaves the cache untouched.
                                ApiException exception = new ApiException(fragment.getString(R.string.error_parse_data));
                                ErrorReportHelper.addRecord("accountsDomainsAsync", exception);
                                if(runnable != null) {
                                    runnable.onFail(exception);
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
                } catch (Exception e) {
                    // An exception raised while building or queuing the request is reported to the
                    // caller as no connection, unless a cached list can be returned instead.
                    ErrorReportHelper.addRecord("accountsDomainsAsync", e);
                    if(runnable != null) {
                        if(items.size() > 0) {
                            runnable.callBack(items);
                        } else {
                            runnable.onFail(new ApiException(fragment.getString(R.string.network_error_no_connection)));
                        }
                    }
                }
            }
        });
    }

    /**
     * callBack may receive the previously cached list rather than fresh data when a fetch fails.
     */
    public interface AccountDomainListCallBack {
        void callBack(List<AccountDomainsData.AccountDomainItem> items);
        void onFail(ApiException exception);
    }

}
