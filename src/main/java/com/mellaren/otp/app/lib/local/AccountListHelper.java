/*
 * Process-wide front end over AccountRepo for looking up, updating, deleting and registering
 * accounts. The methods that take a callback each start a new Thread and call the callback on that
 * thread, not on the main thread. Accounts queued by addErrorAccounts are saved as JSON under
 * KEY_DELETE_ACCOUNT_LIST and reloaded by the constructor, so the queue survives restarts until
 * deleteErrorAccounts drains it. actSyncToServer first refreshes the token, then registers each
 * non-synced account that has a basePin, one at a time. An account is marked synced only when the
 * server reply parses into token data.
 */
package com.mellaren.otp.app.lib.local;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.arcot.aotp.lib.Account;
import com.arcot.aotp.lib.OTP_ghjkil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.jni.MELLARENMobileOTP;
import com.mellaren.otp.app.lib.DataManager;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.api.RefreshTokenHelper;
import com.mellaren.otp.app.lib.base.Constants;
import com.mellaren.otp.app.lib.otp.OtpLibHelper;
import com.mellaren.otp.app.model.api.AccountTokenData;
import com.mellaren.otp.app.model.db.AccountItem;

import io.swagger.client.ApiException;
import io.swagger.client.api.AccountsApi;
import io.swagger.client.model.AccountRegistrationRequest;
import io.swagger.client.model.MobileDevice;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class AccountListHelper {
	private static final String TAG = "AccountListHelper";

	/**
	 * Created on first use by getInstance, which then swaps in the caller's context on every call.
	 */
	private static AccountListHelper INSTANCE;
	private Context context;
	/**
	 * Keeps actSyncToServer from starting a second pass while one runs; the worker clears it in
	 * its finally block.
	 */
	private boolean isSyncing = false;

	/**
	 * Accounts whose id the user chose to reveal, matched by org plus accountId; kept only in
	 * memory, since saveData writes just deleteItems.
	 */
	private List<AccountItem> showIdItems = new LinkedList<>();
	/**
	 * Queue of accounts awaiting deletion, written to storage after every change.
	 */
	private List<AccountItem> deleteItems;

	private AccountListHelper(Context context) {
		this.context = context;
		readData();
	}

	/**
	 * Storage and string lookups use whichever context was passed most recently.
	 */
	public static AccountListHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new AccountListHelper(context);
		}
		INSTANCE.context = context;
		return INSTANCE;
	}

	private synchronized void saveData() {
		Gson gson = new Gson();

		String data = gson.toJson(deleteItems);
		DataManager.saveDataByKey(context, Constants.KEY_DELETE_ACCOUNT_LIST, data);
	}

	/**
	 * With the default empty string Gson yields null and the size() call throws, so both that case
	 * and unreadable JSON end in the catch with an empty queue.
	 */
	private synchronized void readData() {
		String data = (String) DataManager.getDataByKey(context, Constants.KEY_DELETE_ACCOUNT_LIST, "");

		try {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<AccountItem>>() {}.getType();
			deleteItems = gson.fromJson(data, listType);
			Log.e(TAG, "readData::deleteItems[" + deleteItems.size() + "]");
		} catch (Exception e) {
			deleteItems = new LinkedList<>();
		}
	}

	public boolean isAccountExist(@NonNull String org, @NonNull String accountId) {
		return AccountRepo.getINSTANCE().isAccountExist(org, accountId);
	}

	@Nullable
	public AccountItem getAccount(@NonNull String org, @NonNull String accountId) {
		return AccountRepo.getINSTANCE().getAccount(org, accountId);
	}

	public boolean updateAccount(@NonNull AccountItem item) {
		return updateAccount(item, true);
	}

	/**
	 * The one-argument overload passes true for updateNonSyncFlag, which goes straight to
	 * AccountRepo.addAccount.
	 */
	public boolean updateAccount(@NonNull AccountItem item, boolean updateNonSyncFlag) {
		return AccountRepo.getINSTANCE().addAccount(item, updateNonSyncFlag);
	}

	@NonNull
	private List<AccountItem> getAllAccount(@Nullable String org) {
		return AccountRepo.getINSTANCE().getAccounts(org);
	}

	public interface AccountsCallBack {
		void callback(List<AccountItem> list);
	}

	/**
	 * Loads on a new thread; a null org is handed on to AccountRepo, and a null callBack just
	 * drops the result.
	 */
	public void getAllAccount(@Nullable final String org, AccountsCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<AccountItem> list = getAllAccount(org);
				if (callBack != null) {
					callBack.callback(list);
				}
			}
		}).start();
	}

	public interface NormalCallBack {
		void callback();
	}

	public void addBaseAccount() {
	}

	public void reset() {
	}

	/**
	 * Saved at once, so readData restores the entry if the process restarts before
	 * deleteErrorAccounts runs.
	 */
	public synchronized void addErrorAccounts(AccountItem list) {
		deleteItems.add(list);
		saveData();
	}

	/**
	 * Deletes each queued account from the repository, then swaps in a new empty queue and saves
	 * it; an empty queue skips the write.
	 */
	private synchronized void deleteErrorAccounts() {
		if (deleteItems.size() > 0) {
			for (AccountItem item : deleteItems) {
				deleteAccount(item);
			}
			deleteItems = new LinkedList<>();
			saveData();
		}
	}

	/**
	 * callBack runs on the worker thread after the queue has been drained.
	 */
	public void deleteErrorAccounts(final NormalCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deleteErrorAccounts();
				callBack.callback();
			}
		}).start();
	}

	/**
	 * Flips visibility: removes the first entry with the same org and accountId, otherwise adds
	 * item.
	 */
	public void toggleShowAccountId(AccountItem item) {
		boolean isExist = false;
		for (AccountItem it : showIdItems) {
			if (it.org.equals(item.org) && it.accountId.equals(item.accountId)) {
				showIdItems.remove(it);
				isExist = true;
				// Leaving the loop right after remove is needed, since advancing a for-each over
				// the LinkedList after removing from it throws ConcurrentModificationException.
				break;
			}
		}

		if (!isExist) {
			showIdItems.add(item);
		}
	}

	/**
	 * Compares org and accountId rather than object identity, so a fresh AccountItem for the same
	 * account counts as shown.
	 */
	public boolean isShowAccountId(AccountItem item) {
		for (AccountItem it : showIdItems) {
			if (it.org.equals(item.org) && it.accountId.equals(item.accountId)) {
				return true;
			}
		}

		return false;
	}

	private void deleteAccount(@NonNull AccountItem deleteItem) {
		AccountRepo.getINSTANCE().deleteAccount(deleteItem);
	}

	public void deleteAccount(@NonNull final AccountItem deleteItem,
			final NormalCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deleteAccount(deleteItem);
				if (callBack != null) callBack.callback();
			}
		}).start();
	}

	public interface OrganizationsCallBack {
		void callback(List<String> list);
	}

	@NonNull
	private List<String> getAllOrganizations() {
		return AccountRepo.getINSTANCE().getOrganizations();
	}

	public void getAllOrganizations(final OrganizationsCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> list = getAllOrganizations();
				if (callBack != null) {
					callBack.callback(list);
				}
			}
		}).start();
	}

	/**
	 * Returns at once while a pass runs; otherwise the account loop starts only after refreshToken
	 * invokes its Runnable, and accounts without a basePin are left non-synced for a later pass.
	 */
	public void actSyncToServer() {
		if (isSyncing) {
			return;
		}

		isSyncing = true;
		RefreshTokenHelper.refreshToken(context, new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							List<AccountItem> list = AccountRepo.getINSTANCE().getNonSyncAccounts();
							for (AccountItem item : list) {
								if (!TextUtils.isEmpty(item.basePin)) {
									actSyncToServer(item);
								}
							}
						} finally {
							// In finally so that a runtime exception from the repository or a
							// registration still lets the next call start a pass.
							isSyncing = false;
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Feeds the hex-decoded basePin and the current time through MELLARENMobileOTP.crypt with mode 1,
	 * and reads the result as a UTF-8 PIN. It then generates the current OTP and registers the
	 * account. Any failure leaves the account non-synced.
	 */
	protected void actSyncToServer(AccountItem item) {
		try {
			// Passed to generateOTP and read back for TIMELEFT, which is only logged.
			Hashtable hashtable = new Hashtable();

			long currentTime = System.currentTimeMillis();
			// basePin is trimmed before hex parsing, and the PIN is derived again from it and the
			// current time on every sync attempt.
			byte[] pinBytes = MELLARENMobileOTP.crypt(Utils.hexStr2Bytes(item.basePin.trim()),
					currentTime, 1);

			String currentPin = new String(pinBytes, "UTF-8");
			String currentOtp = OtpLibHelper.getInstance(context).generateOTP(
					item.accountId, item.org, currentPin, hashtable);
			String timeLeft = (String) hashtable.get("TIMELEFT");
			Log.e(TAG, "currentOtp::timeLeft[" + timeLeft + "]");
			Log.e(TAG, "AccountItem::isResetPin[" + item.isResetPin + "]");

			// The stored token is attached only when non-empty; otherwise the request goes out
			// without an access token.
			String token = (String) DataManager.getDataByKey(context, Constants.KEY_USER_TOKEN, "");
			AccountsApi apiInstance = new AccountsApi();
			if (!TextUtils.isEmpty(token)) {
				apiInstance.getApiClient().setAccessToken(token);
			}
			Log.e(TAG, "actSyncToServer::hasToken[" + !TextUtils.isEmpty(token) + "]");

			// The Account from OTP_ghjkil.b(item.caData) is serialised with Gson and sent as the
			// request's caData string.
			Account account = OTP_ghjkil.b(item.caData);

			Gson gson = new Gson();
			String json = gson.toJson(account);
			Log.e(TAG, "json[" + json + "]");

			// Base device details plus this account's bindFingerId and bindFaceId values.
			MobileDevice mobileDevice = Utils.getBaseMobileDevices(context).touchId(item.bindFingerId)
					.faceId(item.bindFaceId);
			AccountRegistrationRequest request = new AccountRegistrationRequest()
					.accountId(item.accountId).organizationCode(item.org).reset(item.isResetPin)
					.caData(json).oneTimePassword(currentOtp).mobileDevice(mobileDevice);
			// The reply is typed as Object, so it is turned back into JSON and parsed into
			// AccountTokenData below.
			Object obj = apiInstance.accountsRegistration(request, Utils.getDisplayLanguage(context));

			json = gson.toJson(obj);
			Log.e(TAG, "AccountTokenData received");
			AccountTokenData tokenData = Utils.parseJsonData(json, AccountTokenData.class);
			// The returned GUID and token replace the stored ones, so the next account in the same
			// pass is sent with the new token.
			if (tokenData != null) {
				DataManager.saveDataByKey(context, Constants.KEY_USER_GUID, tokenData.userGuid);
				DataManager.saveDataByKey(context, Constants.KEY_USER_TOKEN, tokenData.token);

				AccountRepo.getINSTANCE().setAccountSynced(item);
			} else {
				// A failed parse is recorded as a parse error and the account stays non-synced, so
				// the next pass retries it.
				ErrorReportHelper.addRecord("accountsRegistration",
						new ApiException(context.getString(R.string.error_parse_data)));
			}
		} catch (ApiException e) {
			// Server errors are logged with code and account id and recorded; the account is not
			// marked synced.
			String errorMsg = Utils.getErrorMessage(e);
			Log.e(TAG, "actSyncToServer::error[" + e.getCode() + "][" + errorMsg + "]" +
					"[" + item.accountId + "]");

			ErrorReportHelper.addRecord("accountsRegistration", e);
		} catch (UnsupportedEncodingException e) {
			ErrorReportHelper.addRecord(TAG, e);
		}
	}
}
