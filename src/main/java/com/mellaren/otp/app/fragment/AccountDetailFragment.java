/*
 * Shows one saved account: its masked ID as the title, a fingerprint switch, OTP generation,
 * deletion and, for master accounts, the devices under its domain. The account arrives serialized
 * under argument key "i". Deletion of a synced account and the device list both first resolve
 * domainId through actCheckDomain. actCheckDomain fetches the domain list and matches entries on
 * organization id and account id; when nothing matches, it deletes the account locally and pops
 * back. Server calls run after RefreshTokenHelper.refreshToken and read the stored "userToken".
 * Turning the fingerprint switch off needs a biometric prompt with the account's crypto object. A
 * failed crypto check or an exception deletes the key and clears the binding.
 */
package com.mellaren.otp.app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.activity.base.Args;
import com.mellaren.otp.app.adapter.recycleview.AccountDevicesListAdapter;
import com.mellaren.otp.app.databinding.BaseRecycleViewBinding;
import com.mellaren.otp.app.databinding.FragmentAccountDetailBinding;
import com.mellaren.otp.app.dialog.AccountDetailOtpDialog;
import com.mellaren.otp.app.dialog.AccountPinDialog;
import com.mellaren.otp.app.dialog.BaseTextDialog;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.lib.CryptographyManager;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.FingerprintHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.AccountDomainListHelper;
import com.mellaren.otp.app.lib.api.OrganizationListHelper;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.lib.base.Constants;
import com.mellaren.otp.app.lib.local.AccountListHelper;
import com.mellaren.otp.app.model.api.AccountDomainsData;
import com.mellaren.otp.app.model.api.AccountMembersData;
import com.mellaren.otp.app.model.db.AccountItem;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiException;
import io.swagger.client.api.AccountsApi;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AccountDetailFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "AccountDetailFragment";


	private FragmentAccountDetailBinding binding;
	private BaseRecycleViewBinding recycleViewBinding;
	/**
	 * A span of 1 makes the staggered grid a single vertical column.
	 */
	private static final int SPAN_COUNT = 1;
	private RecyclerView.LayoutManager layoutManager;
	private AccountDevicesListAdapter adapter;

	/**
	 * The account shown here; it is read from the arguments, re-read by reload, and changed in
	 * place (bindFingerId, domainId) before being saved through AccountListHelper.
	 */
	private AccountItem item;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.binding = FragmentAccountDetailBinding.inflate(inflater, container, false);
		this.recycleViewBinding = binding.vBaseRecyclerViewPane;
		View rootView = binding.getRoot();
		initStatusBar(Args.StatusBarState.Light,
			ContextCompat.getColor(rootView.getContext(), R.color.peacockBlue)
		);
		setMainView(rootView);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The arguments must carry "i": without it item stays null, and onResume reads
			// item.basePin without a check.
			item = (AccountItem) bundle.getSerializable("i");
			initView();
		}
		AccountListHelper.getInstance(getContext()).actSyncToServer();
		return rootView;
	}

	private void initView() {
		if (item != null) {
			// The ID is masked unless AccountListHelper says this account's ID may be shown.
			boolean isAccountIDMask = !AccountListHelper.getInstance(requireContext()).isShowAccountId(item);
			binding.vActionBar.setTitle(Utils.maskedAccountId(item.accountId, isAccountIDMask));

			binding.llAccountDeletePane.setOnClickListener(this);
			binding.llGenerateOtp.setOnClickListener(this);
			binding.llAccountFingerprintPane.setOnClickListener(this);
			// The devices pane stays hidden until updateDevicesListUI receives a list.
			binding.llAccountDevicesPane.setVisibility(View.GONE);

			updateFingerprintUI();

			// Only master accounts build the list and fetch devices; isPop false means no spinner
			// and no error message if the domain lookup fails.
			if (item.isMaster) {
				initRecyclerView();
				actCheckDomain(new Runnable() {
					@Override
					public void run() {
						actGetDevicesList();
					}
				}, false);
			}
		}
	}

	@Override
	public void reload() {
		super.reload();
		// Re-reads the account by org and accountId so the switch reflects the stored state, for
		// example after the fingerprint screen changes bindFingerId.
		item = AccountListHelper.getInstance(getContext()).getAccount(item.org, item.accountId);
		updateFingerprintUI();
	}

	@Override
	public void onResume() {
		super.onResume();
		// While the account has no basePin, every resume opens the pin dialog again.
		if (TextUtils.isEmpty(item.basePin)) {
			// pop pin dialog
			popAccountPinDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// Returns early when isSingleClick reports a repeated tap.
		if (!isSingleClick()) return;
		if (v == binding.llAccountDeletePane) {
			new BaseTextDialog(getContext())
				.setMessage(getString(R.string.account_detail_dialog_delete_content))
				.setRightBtn(getString(R.string.base_btn_confirm))
				.setLeftBtn(getString(R.string.base_btn_cancel))
				.onRightClick(new Runnable() {
					@Override
					public void run() {
						// Synced accounts are removed on the server by domainId, with a spinner
						// during the domain lookup; unsynced accounts are only deleted locally.
						if (item.isSync) {
							actCheckDomain(new Runnable() {
								@Override
								public void run() {
									actDeleteAccount();
								}
							}, true);
						} else {
							AccountListHelper.getInstance(getContext())
								.deleteAccount(item, new AccountListHelper.NormalCallBack() {
									@Override
									public void callback() {
										MainActivity.getInstance().popBackStack();
									}
								});
						}
					}
				}).show();
		} else if (v == binding.llGenerateOtp) {
			new AccountDetailOtpDialog(getContext(), requireActivity(), item).show();
		} else if (v == binding.llAccountFingerprintPane) {
			toggleFingerprint();
		}
	}

	private void popAccountPinDialog() {
		if (getContext() == null) return;
		new AccountPinDialog(getContext(), item)
			.setCallBack(new AccountPinDialog.AccountPinCallback() {
				@Override
				public void onFail(ApiException e) {
					// On a failed pin check, the OK button reopens the pin dialog, so the user is
					// asked again until onSuccess.
					new BaseTextDialog(MainActivity.getInstance())
						.setMessage(Utils.getErrorMessage(MainActivity.getInstance(), e))
						.setRightBtn(MainActivity.getInstance().getString(R.string.base_btn_ok))
						.onRightClick(new Runnable() {
							@Override
							public void run() {
								popAccountPinDialog();
							}
						}).show();
				}

				@Override
				public void onSuccess() {
				}
			}).show();

	}

	private void toggleFingerprint() {
		if (item == null) return;
		// When fingerprint is bound, the user confirms and then authenticates. When it is not, the
		// fingerprint screen opens with the account and "k" set to false.
		if (item.bindFingerId) {
			new BaseTextDialog(getContext())
				.setTitle(getString(R.string.base_btn_confirm))
				.setMessage(getString(R.string.account_detail_dialog_fingerprint_off_content))
				.setRightBtn(getString(R.string.base_btn_confirm))
				.setLeftBtn(getString(R.string.base_btn_cancel))
				.onRightClick(new Runnable() {
					@Override
					public void run() {
						try {
							FingerprintHelper.getInstance(requireContext())
								.showBiometricPrompt(requireActivity(), new FingerprintHelper.BiometricAuthListener() {
									@Override
									public void onBiometricAuthenticationError(int errorCode, String error) {
										// Only the two lockout codes produce feedback; other
										// errors and plain failed attempts leave the screen
										// unchanged.
										if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
											String errorText = getContext().getString(R.string.fingerprint_dialog_error_lockout);
											displayMessage(errorText);
										} else if (errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
											String errorText = getContext().getString(R.string.fingerprint_dialog_error_lockout_permanent);
											new BaseTextDialog(getContext())
												.setMessage(errorText)
												.setRightBtn(getContext().getString(R.string.base_btn_confirm))
												.show();
										}
									}

									@Override
									public void onBiometricAuthenticationSuccess(BiometricPrompt.AuthenticationResult result) {
										// Authentication alone does not unbind: the crypto object
										// must also pass Utils.isCryptoObjectSuccess, otherwise
										// the key is handled by popupDetectNewBiometricDialog.
										if (Utils.isCryptoObjectSuccess(result.getCryptoObject())) {
											item.bindFingerId = false;
											AccountListHelper.getInstance(getContext()).updateAccount(item);
											updateFingerprintUI();
											AccountListHelper.getInstance(getContext()).actSyncToServer();
										} else {
											popupDetectNewBiometricDialog();
										}
									}

									@Override
									public void onBiometricAuthenticationFail() {
									}
								}, Utils.getCryptoObject(item), false);
						} catch (Exception e) {
							// Exceptions from building the crypto object or showing the prompt
							// lead to the same key reset.
							e.printStackTrace();
							popupDetectNewBiometricDialog();
						}
					}
				}).show();

		} else {
			MainActivity mainActivity = MainActivity.getInstance();;
			Bundle bundle = new Bundle();
			bundle.putSerializable("i", item);
			bundle.putBoolean("k", false);
			mainActivity.displayView(mainActivity.getNavigationMenuItem(R.id.nav_use_fingerprint), bundle);
		}
	}

	private void popupDetectNewBiometricDialog() {
		// The secret key is deleted only on API 23 and above, but the binding is cleared on every
		// version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			CryptographyManager.deleteSecretKey(Utils.getSecretKeyName(item));
		}

		item.bindFingerId = false;
		AccountListHelper.getInstance(getContext()).updateAccount(item);
		AccountListHelper.getInstance(getContext()).actSyncToServer();

		Log.e(TAG, "popupDetectNewBiometricDialog::reload");
		// reload re-reads the saved account so the switch shows off before the message appears.
		reload();

		new BaseTextDialog(getContext())
			.setMessage(getContext().getString(R.string.fingerprint_dialog_new_biometric))
			.setRightBtn(getContext().getString(R.string.base_btn_confirm))
			.onRightClick(new Runnable() {
				@Override
				public void run() {
				}
			}).show();
	}

	private void updateFingerprintUI() {
		binding.llAccountFingerprintPane.setVisibility(
			FingerprintHelper.getInstance(getContext()).getFingerprintStatus() == Constants.FingerprintStatus.NOT_SUPPORT
				? View.GONE : View.VISIBLE
		);
		// The switch image is only set when fingerprint is supported, since the pane is hidden
		// otherwise.
		if (FingerprintHelper.getInstance(getContext()).getFingerprintStatus() != Constants.FingerprintStatus.NOT_SUPPORT) {
			binding.ivFingerPrintSwitch.setImageResource(item.bindFingerId ? R.drawable.btn_switch_on : R.drawable.btn_switch_off);
		}

	}

	/**
	 * recycle view
	 */
	private void initRecyclerView() {
		if (getContext() == null) return;
		recycleViewBinding.vBaseSwipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.peacockBlue));
		// Pull-to-refresh is disabled; the list is filled once by actGetDevicesList.
		recycleViewBinding.vBaseSwipeRefresh.setEnabled(false);
		layoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
		recycleViewBinding.vBaseRecyclerView.setLayoutManager(layoutManager);
		// The adapter starts empty and is refilled by updateDevicesListUI.
		List<AccountMembersData.AccountMemberItem> items = new LinkedList<>();
		adapter = new AccountDevicesListAdapter(getContext(), items);
		recycleViewBinding.vBaseRecyclerView.setAdapter(adapter);
	}

	private void actCheckDomain(final Runnable callback, boolean isPop) {
		// A domainId above 0 counts as already resolved, and the callback runs immediately on the
		// calling thread; 0 or below triggers the lookup.
		if (item.domainId > 0) {
			callback.run();
		} else {
			Log.e(TAG, "actCheckDomain::API");
			if (isPop) MainActivity.getInstance().showProgress(true);
			AccountDomainListHelper.getInstance(getContext()).getDomainsData(this, new AccountDomainListHelper.AccountDomainListCallBack() {
				@Override
				public void callBack(List<AccountDomainsData.AccountDomainItem> items) {
					// The first entry whose organization id equals the id for item.org and whose
					// accountId equals item's wins; for example org id 3 and account "A" match
					// only an entry with both.
					int orgId = OrganizationListHelper.getInstance(getContext()).getOrgId(item.org);
					for (AccountDomainsData.AccountDomainItem i : items) {
						if (i.organizationId == orgId && i.accountId.equals(item.accountId)) {
							item.domainId = i.id;
							break;
						}
					}
					Log.e(TAG, "actCheckDomain::domainId[" + item.domainId + "]");
					// When a match is found, domainId is saved and the callback is posted to the
					// UI thread; the spinner is left for the callback to hide.
					if (item.domainId > 0) {
						// callback
						AccountListHelper.getInstance(getContext()).updateAccount(item, false);
						runOnUiThread(callback);
					} else {
						// delete
						MainActivity.getInstance().showProgress(false);
						// No matching domain means the server no longer lists this account, so it
						// is removed locally and the screen closes.
						AccountListHelper.getInstance(getContext()).deleteAccount(item, new AccountListHelper.NormalCallBack() {
							@Override
							public void callback() {
								MainActivity.getInstance().popBackStack();
							}
						});
					}
				}

				@Override
				public void onFail(ApiException e) {
					// The message appears only for user-started flows, but the spinner is hidden
					// in either case.
					if (isPop) propUpMessage(Utils.getErrorMessage(MainActivity.getInstance(), e));
					MainActivity.getInstance().showProgress(false);
				}
			}, true);
		}
	}

	/**
	 * call api: delete domain member
	 */
	private void actDeleteAccount() {
		Log.e(TAG, "actDeleteAccount::domainId[" + item.domainId + "]");
		RefreshTokenHelper.refreshToken(getContext(), new Runnable() {
			@Override
			public void run() {
				try {
					// The token is read after the refresh finishes, so the API call uses the
					// refreshed value; the default is an empty string.
					String userToken = (String) DataManager.getDataByKey(getContext(), "userToken", "");
					AccountsApi api = new AccountsApi();
					api.getApiClient().setAccessToken(userToken);
					api.accountsDeleteDomainsMembersAsync(item.domainId, Utils.getDisplayLanguage(getActivity()), new ApiCallback<Void>() {
						@Override
						public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
							Log.e(TAG, "actDeleteAccount::onFailure[" + e.getCode() + "][" + Utils.getErrorMessage(MainActivity.getInstance(), e) + "]");
							MainActivity.getInstance().showProgress(false);
							// Any code other than 404 keeps the local account, reports the error
							// and shows its message.
							if (e.getCode() == 404) {
								// not found on server: delete locally
								AccountListHelper.getInstance(getContext()).deleteAccount(item, new AccountListHelper.NormalCallBack() {
									@Override
									public void callback() {
										MainActivity.getInstance().popBackStack();
									}
								});
							} else {
								handleApiError(e);
								ErrorReportHelper.addRecord(e);
								propUpMessage(Utils.getErrorMessage(MainActivity.getInstance(), e));
							}
						}

						@Override
						public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
							// Hides the spinner that actCheckDomain may have shown, then deletes
							// locally and pops back.
							MainActivity.getInstance().showProgress(false);
							AccountListHelper.getInstance(getContext()).deleteAccount(item, new AccountListHelper.NormalCallBack() {
								@Override
								public void callback() {
									MainActivity.getInstance().popBackStack();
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
					// Covers an ApiException thrown while starting the call, before any callback.
					MainActivity.getInstance().showProgress(false);
					propUpMessage(Utils.getErrorMessage(MainActivity.getInstance(), e));
					ErrorReportHelper.addRecord(e);
				}
			}
		});
	}

	/**
	 * call api: get domain members
	 */
	private void actGetDevicesList() {
		RefreshTokenHelper.refreshToken(getContext(), new Runnable() {
			@Override
			public void run() {
				try {
					// The fragment may have been detached while the token refresh ran.
					if (getContext() == null) return;
					String userToken = (String) DataManager.getDataByKey(getContext(), "userToken", "");
					AccountsApi api = new AccountsApi();
					api.getApiClient().setAccessToken(userToken);
					api.accountsMembersAsync(item.domainId, Utils.getDisplayLanguage(getActivity()), new ApiCallback<Object>() {
						@Override
						public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
							handleApiError(e);
							ErrorReportHelper.addRecord(e);
						}

						@Override
						public void onSuccess(Object result, int statusCode, Map<String, List<String>> responseHeaders) {
							// The result comes back as an untyped Object, so it is serialized to
							// JSON with Gson and parsed into AccountMembersData.
							String data = new Gson().toJson(result);
							Log.e(TAG, "actGetDevicesList[" + data + "]");

							AccountMembersData mData = Utils.parseJsonData(data, AccountMembersData.class);
							if (mData != null) {
								// The UI is touched only while the fragment is added; a parse
								// result of null is recorded as a parse error instead.
								if (!isAdded()) return;
								updateDevicesListUI(mData.data);
							} else {
								ErrorReportHelper.addRecord("accountsMembersAsync", new ApiException(getString(R.string.error_parse_data)));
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
					ErrorReportHelper.addRecord(e);
				}
			}
		});
	}

	private void updateDevicesListUI(final List<AccountMembersData.AccountMemberItem> items) {
		// API callbacks may arrive off the UI thread, so the update is posted; isAdded is checked
		// again because the post runs later.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					binding.llAccountDevicesPane.setVisibility(View.VISIBLE);
					adapter.refresh(items);
				}
			}
		});

	}
}
