/*
 * Shows the user's notifications in a one-column list and reloads them when the view is created
 * and on pull-to-refresh. Each load runs on a new thread: it reads the stored guid and token,
 * refreshes the token through RefreshTokenHelper, and then calls mobileDevicesNotificationsAsync.
 * The untyped result is turned into JSON with Gson and parsed into NotificationsData. The parsed
 * list is stored in the items field, and updateUI turns it into InboxLocalItem entries for the
 * adapter. When the server reports any notifications, a separate call marks them all as read.
 * Loading-indicator and list updates are posted to the main thread, and each one checks isVisible
 * before touching views.
 */
package com.mellaren.otp.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.adapter.recycleview.InboxListAdapter;
import com.mellaren.otp.app.databinding.BaseRecycleViewBinding;
import com.mellaren.otp.app.databinding.FragmentInboxBinding;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.model.InboxLocalItem;
import com.mellaren.otp.app.model.api.NotificationsData;
import com.mellaren.otp.app.widget.VerticalItemDecoration;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.api.MobileDevicesApi;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InboxFragment extends BaseFragment {
    private static final String TAG = InboxFragment.class.getSimpleName();

    private FragmentInboxBinding binding;
    private BaseRecycleViewBinding recycleViewBinding;

    private InboxListAdapter adapter;

    /**
     * A single span makes the staggered grid behave as a plain vertical list.
     */
    private static final int SPAN_COUNT = 1;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Holds the list from the last successful parse, and stays null until one arrives. It is
     * written from the API success callback and read inside updateUI's posted Runnable. A failed
     * parse or request leaves the previous list in place.
     */
    private List<NotificationsData.NotificationItem> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentInboxBinding.inflate(inflater, container, false);
        recycleViewBinding = binding.vBaseRecyclerViewPane;

        View rootView = binding.getRoot();

        initStatusBar(Args.StatusBarState.Light, ContextCompat.getColor(rootView.getContext(), R.color.peacockBlue));
        setMainView(rootView);

        initView();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The first fetch starts only after onCreateView has assigned both bindings, which
        // showLoading and updateUI depend on.
        super.onViewCreated(view, savedInstanceState);

        actGetNotificationsList();
    }

    private void initView() {
        //initial recycler view
        initRecyclerView();
    }

    @Override
    public void reload() {
        super.reload();
    }

    private void initRecyclerView() {
        //下拉刷新時重新請求通知列表
        recycleViewBinding.vBaseSwipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.peacockBlue));
        recycleViewBinding.vBaseSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed at once. actGetNotificationsList then shows the
                // base loading view as the progress indicator instead.
                recycleViewBinding.vBaseSwipeRefresh.setRefreshing(false);
                actGetNotificationsList();
            }
        });

        //設置layout manager
        layoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        recycleViewBinding.vBaseRecyclerView.setLayoutManager(layoutManager);

        //設置adapter
        List<InboxLocalItem> items = new LinkedList<InboxLocalItem>();
        // The adapter starts with an empty list; updateUI later replaces its contents through
        // refresh.
        adapter = new InboxListAdapter(getContext(), items);
        recycleViewBinding.vBaseRecyclerView.setAdapter(adapter);

        //設置間距
        VerticalItemDecoration verticalDecoration = new VerticalItemDecoration((int) getResources().getDimension(R.dimen.cardview_vertical_margin), 0);
        recycleViewBinding.vBaseRecyclerView.addItemDecoration(verticalDecoration);
    }

    /**
     * Runs only when the notification fetch reports a count above zero, and returns silently when
     * no token is stored. Success is ignored, and a failure is only recorded with
     * ErrorReportHelper. The list on screen is therefore the one fetched before the notifications
     * were marked read.
     */
    private void actReadAllNotifications() {
        String token = (String) DataManager.getDataByKey(getContext(), "userToken", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }

        RefreshTokenHelper.refreshToken(getContext(), new Runnable() {
            @Override
            public void run() {
                try {
                    MobileDevicesApi mobileDevicesApi = new MobileDevicesApi();
                    // The refresh may have stored a new token.
                    mobileDevicesApi.getApiClient().setAccessToken((String) DataManager.getDataByKey(getContext(), "userToken", token));
                    // The display language is taken from the hosting activity and passed with the
                    // request.
                    mobileDevicesApi.mobileDevicesReadAllAsync(Utils.getDisplayLanguage(getActivity()), new ApiCallback<Void>() {

                        @Override
                        public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
                        }

                        @Override
                        public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                            ErrorReportHelper.addRecord("mobileDevicesReadAllAsync", e);
                        }

                        @Override
                        public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
                        }

                        @Override
                        public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
                        }

                    });
                } catch (ApiException e) {
                    // This catch handles exceptions thrown while starting the request. Failures
                    // reported later arrive in onFailure instead. It also hides the loading view,
                    // whether or not this fragment showed it.
                    ErrorReportHelper.addRecord("mobileDevicesReadAllAsync", e);
                    showLoading(false);
                }
            }
        });
    }

    private void actGetNotificationsList() {
        // The indicator is shown before the thread starts, so it appears at once even though the
        // network work happens off the main thread.
        showLoading(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both values are read on the worker thread, and each defaults to an empty string
                // when nothing is stored.
                final String guid = (String) DataManager.getDataByKey(getContext(), "userGuid", "");
                final String token = (String) DataManager.getDataByKey(getContext(), "userToken", "");
                // Without a token, no request is made. updateUI redraws whatever items already
                // holds; on first load that is null, so only the trailing empty entry appears.
                if (TextUtils.isEmpty(token)) {
                    updateUI();
                    showLoading(false);
                    return;
                }

                RefreshTokenHelper.refreshToken(getContext(), new Runnable() {
                    @Override
                    public void run() {
                        // The token refresh can finish after the user has left the page. In that
                        // case nothing else runs, and the indicator is not touched.
                        if (!isVisible() || getContext() == null) {
                            return;
                        }

                        // The guid is checked only here, after the refresh. A missing guid ends
                        // the load with the indicator hidden and the list unchanged.
                        if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(token)) {
                            showLoading(false);
                            return;
                        }

                        // The indicator is shown again because this callback may run after other
                        // calls have already hidden it.
                        showLoading(true);

                        try {
                            MobileDevicesApi mobileDevicesApi = new MobileDevicesApi();
                            // The refresh may have stored a new token.
                            mobileDevicesApi.getApiClient().setAccessToken((String) DataManager.getDataByKey(getContext(), "userToken", token));
                            // The request is sent with the fixed arguments 1 and 100 and the
                            // current display language.
                            mobileDevicesApi.mobileDevicesNotificationsAsync(1, 100, Utils.getDisplayLanguage(getActivity()), new ApiCallback<Object>() {

                                @Override
                                public void onSuccess(Object result, int statusCode, Map<String, List<String>> responseHeaders) {
                                    Log.e(TAG, "onSuccess");

                                    // The result arrives untyped, so it is written back to JSON
                                    // and re-parsed into NotificationsData. A null from
                                    // parseJsonData is treated as a parse error and recorded,
                                    // without calling onFailure.
                                    String json = new Gson().toJson(result);
                                    Log.e(TAG, "actGetNotificationsList[" + json + "]");

                                    final NotificationsData resData = Utils.parseJsonData(json, NotificationsData.class);
                                    if (resData != null) {
                                        // The read-all call runs only when the server reports at
                                        // least one notification. With a count of zero, nothing is
                                        // marked.
                                        if (resData.count > 0) {
                                            actReadAllNotifications();
                                        }

                                        items = resData.data;
                                    } else {
                                        ErrorReportHelper.addRecord("mobileDevicesNotificationsAsync", new ApiException(MainActivity.getInstance().getString(R.string.error_parse_data)));
                                    }

                                    // items is updated before this check, so even when the page is
                                    // hidden, the next updateUI call shows the new data.
                                    if (!isVisible()) {
                                        return;
                                    }

                                    updateUI();
                                    showLoading(false);
                                }

                                @Override
                                public void onFailure(final ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                                    ErrorReportHelper.addRecord("mobileDevicesNotificationsAsync", e);

                                    Log.e(TAG, "onFailure[" + e.getCode() + "][" + Utils.getErrorMessage(MainActivity.getInstance(), e) + "]");

                                    //need handle APIException
                                    handleApiError(e);
                                    showLoading(false);
                                    propUpMessage(Utils.getErrorMessage(MainActivity.getInstance(), e));
                                    updateUI();
                                }

                                @Override
                                public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
                                }

                                @Override
                                public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
                                }

                            });
                        } catch (Exception e) {
                            // Any exception thrown while setting up or starting the request is
                            // recorded here, and the indicator is hidden.
                            ErrorReportHelper.addRecord("mobileDevicesNotificationsAsync", e);
                            showLoading(false);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Safe to call from any thread because the change is posted through runOnUiThread. It does
     * nothing once the fragment is no longer visible.
     */
    private void showLoading(final boolean showLoading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isVisible()) {
                    return;
                }

                recycleViewBinding.vBaseLoading.getRoot().setVisibility(showLoading ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Posting to the RecyclerView runs the rebuild on the main thread. A fresh list is built on
     * each call, so the adapter never shares the items field.
     */
    private void updateUI() {
        // Inbox Pane初始化
        recycleViewBinding.vBaseRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!isVisible()) {
                    return;
                }

                //Adapter Refresh
                List<InboxLocalItem> localItems = new LinkedList<InboxLocalItem>();
                if (items != null) {
                    for (NotificationsData.NotificationItem item : items) {
                        localItems.add(new InboxLocalItem(item));
                    }
                }

                // An empty InboxLocalItem is always appended last, so the adapter gets at least
                // one entry. For example, three notifications give four entries, and a null items
                // field gives one.
                localItems.add(new InboxLocalItem());
                adapter.refresh(localItems);
            }
        });
    }
}
