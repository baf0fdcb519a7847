/*
 * Shows the accounts of one organization in a two-column staggered grid, and lets the user open a
 * valid account or remove an invalid one. The organization comes from argument "k". On first view
 * and on every reload, updateUI asks AccountListHelper for that organization's accounts and hands
 * the result to the adapter on the UI thread. Tapping an invalid account opens a dialog whose
 * delete button starts a chain: actCheckDomain resolves the domain id, then actDeleteAccount
 * refreshes the token and calls the delete-domain-member API. On success or a 404, it deletes the
 * local row and reloads the current fragment.
 */
package com.mellaren.otp.app.fragment.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.adapter.recycleview.AccountListAdapter;
import com.mellaren.otp.app.databinding.BaseRecycleViewBinding;
import com.mellaren.otp.app.databinding.FragmentAccountListBinding;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.AccountDomainListHelper;
import com.mellaren.otp.app.lib.api.OrganizationListHelper;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.lib.local.AccountListHelper;
import com.mellaren.otp.app.model.api.AccountDomainsData;
import com.mellaren.otp.app.model.db.AccountItem;
import com.mellaren.otp.app.widget.EqualSpacingItemDecoration;
import com.mellaren.otp.app.widget.VerticalItemDecoration;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.api.AccountsApi;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AccountListFragment extends BaseFragment {

    private static final String TAG = AccountListFragment.class.getSimpleName();

    /**
     * Both bindings are set in onCreateView and cleared in onDestroy; recycleViewBinding is the
     * recycler pane nested inside binding, so the two share one lifetime.
     */
    private FragmentAccountListBinding binding;
    private BaseRecycleViewBinding recycleViewBinding;


    /**
     * Created empty in initRecyclerView; its contents are replaced only through refresh in
     * updateUI.
     */
    private AccountListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Stays null when the fragment has no arguments, and is the empty string when the arguments
     * lack "k"; either value is logged and passed unchanged to getAllAccount.
     */
    private String organization;
    /**
     * Number of columns in the vertical staggered grid.
     */
    private static final int SPAN_COUNT = 2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAccountListBinding.inflate(inflater, container, false);
        recycleViewBinding = binding.vBaseRecyclerViewPane;
        RelativeLayout rlRoot = binding.getRoot();
        setMainView(rlRoot);

        Bundle bundle = getArguments();
        // Read before initView so that the first updateUI already queries with this organization.
        if (bundle != null) {
            organization = bundle.getString("k", "");
        }
        // Must come after the bindings are assigned, because initRecyclerView reads
        // recycleViewBinding.
        initView();
        return rlRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is not cleared here, so a load still in flight is stopped by the isAdded
        // check in updateUI rather than by these fields.
        binding = null;
        recycleViewBinding = null;
    }

    @Override
    public void reload() {
        super.reload();
        // Each reload re-reads the accounts for the same organization; nothing is cached in the
        // fragment.
        updateUI();
    }

    private void initView() {
        // The adapter has to exist before updateUI runs; otherwise the adapter != null guard would
        // drop the first result.
        initRecyclerView();
        updateUI();
    }

    private void initRecyclerView() {
        recycleViewBinding.vBaseSwipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.peacockBlue));
        // Pull-to-refresh is switched off, so the list changes only through updateUI.
        recycleViewBinding.vBaseSwipeRefresh.setEnabled(false);
        layoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        recycleViewBinding.vBaseRecyclerView.setLayoutManager(layoutManager);

        // An empty placeholder list that is shown until the first getAllAccount callback arrives.
        List<AccountItem> items = new LinkedList<>();
        adapter = new AccountListAdapter(this, items);
        recycleViewBinding.vBaseRecyclerView.setAdapter(adapter);

        // [setting] horizontal margin
        EqualSpacingItemDecoration margin = new EqualSpacingItemDecoration((int) getResources().getDimension(R.dimen.fragment_horizontal_margin));
        // [setting] vertical margin
        VerticalItemDecoration itemDecoration = new VerticalItemDecoration(0, (int) getResources().getDimension(R.dimen.fab_vertical_margin));

        recycleViewBinding.vBaseRecyclerView.addItemDecoration(itemDecoration);
        recycleViewBinding.vBaseRecyclerView.addItemDecoration(margin);
    }

    private void updateUI() {
        Log.e(TAG, "organization[" + organization + "]");
        // The helper call starts on the UI thread. Its result is posted back through runOnUiThread
        // before the adapter is touched, because this code does not fix which thread the callback
        // runs on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccountListHelper.getInstance(getContext()).getAllAccount(organization, new AccountListHelper.AccountsCallBack() {
                    @Override
                    public void callback(final List<AccountItem> items) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result can arrive after the fragment is detached, and then
                                // it is discarded.
                                if (adapter != null && isAdded()) {
                                    adapter.refresh(items);
                                }
                            }
                        });
                    }

                });
            }
        });
    }


    /**
     * Acts only on taps that isSingleClick accepts. Accounts with status true open the detail
     * screen with the item under key "i", and accounts with status false offer deletion.
     */
    public void actItemClick(final AccountItem item) {
        if (isSingleClick()) {
            if (item.status) {
                MainActivity activity = MainActivity.getInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable("i", item);
                // The detail destination is looked up from the navigation menu by its id and
                // receives the bundle as its arguments.
                activity.displayView(activity.getNavigationMenuItem(R.id.nav_account_detail), bundle);
            } else {
                new BaseTextDialog(getContext())
                        .setTitle(getString(R.string.home_dialog_invalid_title))
                        .setMessage(getString(R.string.home_dialog_invalid_hint))
                        .setIcon(R.drawable.home_icon_lock)
                        .setRightBtn(getString(R.string.base_btn_delete))
                        .setLeftBtn(getString(R.string.base_btn_cancel))
                        .onRightClick(new Runnable() {
                            @Override
                            public void run() {
                                // Only the delete button starts the removal chain; the cancel
                                // button has no action here.
                                actCheckDomain(item);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Home's rows carry no domain id: it is taken from the domain list that marked the account
     * invalid, matched on organization and account id, as the detail screen does. An account the
     * list no longer holds keeps 0, and the server's 404 lets it go locally.
     */
    private void actCheckDomain(final AccountItem item) {
        // The domain list is fetched again on every delete attempt, so the match below uses
        // current server data.
        AccountDomainListHelper.getInstance(getContext()).getDomainsData(this, new AccountDomainListHelper.AccountDomainListCallBack() {
            @Override
            public void callBack(List<AccountDomainsData.AccountDomainItem> items) {
                // The row stores the organization by its name in item.org, while domain entries
                // carry a numeric organization id, so the name is converted first.
                int orgId = OrganizationListHelper.getInstance(getContext()).getOrgId(item.org);
                for (AccountDomainsData.AccountDomainItem i : items) {
                    // The first entry that matches on both ids wins. For example, given entries
                    // (org 3, account "a", id 10) and (org 3, account "a", id 11), domainId
                    // becomes 10. If nothing matches, domainId keeps its old value.
                    if (i.organizationId == orgId && i.accountId.equals(item.accountId)) {
                        item.domainId = i.id;
                        break;
                    }
                }
                // Deletion goes ahead whether or not a match was found.
                actDeleteAccount(item);
            }

            @Override
            public void onFail(ApiException e) {
                // When the list cannot be fetched, only a message is shown and the account stays
                // both locally and on the server.
                propUpMessage(Utils.getErrorMessage(MainActivity.getInstance(), e));
            }
        }, false);
    }

    private void actDeleteAccount(final AccountItem item) {
        Log.e(TAG, "actDeleteAccount::domainId[" + item.domainId + "]");
        // The token is read inside the runnable, after refreshToken, so the request carries
        // whatever token the refresh has stored.
        RefreshTokenHelper.refreshToken(getContext(), new Runnable() {
            @Override
            public void run() {
                try {
                    // Falls back to an empty token when none is stored.
                    String token = (String) DataManager.getDataByKey(getContext(), "userToken", "");
                    final AccountsApi apiInstance = new AccountsApi();
                    ApiClient apiClient = apiInstance.getApiClient();
                    apiClient.setAccessToken(token);

                    String lang = Utils.getDisplayLanguage(getActivity());
                    apiInstance.accountsDeleteDomainsMembersAsync(item.domainId, lang, new ApiCallback<Void>() {
                        @Override
                        public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                            // Every outcome, including the catch below, first hides the progress
                            // indicator.
                            MainActivity.getInstance().showProgress(false);
                            // A 404 means the server no longer has this member, so the local row
                            // is removed exactly as on success.
                            if (e.getCode() == 404) {
                                AccountListHelper.getInstance(getContext()).deleteAccount(item, new AccountListHelper.NormalCallBack() {
                                    @Override
                                    public void callback() {
                                        MainActivity.getInstance().reloadCurrentFragment();
                                    }
                                });
                            } else {
                                // Any other error code keeps the local row; the error is handled,
                                // reported and shown to the user.
                                handleApiError(e);

                                //  error report
                                ErrorReportHelper.addRecord(e);
                                AccountListFragment.this.propUpMessage(Utils.getErrorMessage(MainActivity.getInstance(), e));
                            }
                        }

                        @Override
                        public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                            MainActivity.getInstance().showProgress(false);
                            // The list is reloaded from the delete callback, so it is re-read only
                            // after the row is gone.
                            AccountListHelper.getInstance(getContext()).deleteAccount(item, new AccountListHelper.NormalCallBack() {
                                @Override
                                public void callback() {
                                    MainActivity.getInstance().reloadCurrentFragment();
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
                    // An ApiException thrown while the call is being built is reported and shown
                    // as well, but it does not go through handleApiError.
                    MainActivity.getInstance().showProgress(false);
                    AccountListFragment.this.propUpMessage(Utils.getErrorMessage(MainActivity.getInstance(), e));

                    //  error report
                    ErrorReportHelper.addRecord(e);
                }
            }
        });
    }
}
