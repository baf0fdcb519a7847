/*
 * Holds the state of one add-account flow in a process-wide singleton: organization, base URL,
 * account id, activation code, profile type and a Hashtable. The state comes either from a scanned
 * URL string or from a ScanLocalItem, and getProfileUrl rebuilds a URL from the base URL plus the
 * profile and, for either reset type, fyp=true. Values carry over between flows until reset() or
 * an update overwrites them; reset() leaves the Hashtable untouched.
 */
package com.mellaren.otp.app.lib.local;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mellaren.otp.app.lib.EnvironmentConfig;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.lib.base.Constants.AccountProfileType;
import com.mellaren.otp.app.model.ScanLocalItem;

import java.util.Hashtable;

public class AddAccountHelper {
	private static final String TAG = "AddAccountHelper";
	public static final String ARG_PROFILE = "profile";
	public static final String ARG_FYP = "fyp";

	private static AddAccountHelper INSTANCE;
	private Context context;
	private String baseUrl;
	private String organization;
	private String accountId = "";
	private String activationCode = "";
	private Hashtable hashtable;
	/**
	 * Null until reset or an update assigns it; getProfileType then reports ENROLLMENT and
	 * isResetPin reports false.
	 */
	private AccountProfileType profileType;

	private AddAccountHelper(Context context) {
		this.context = context;
	}

	public static AddAccountHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new AddAccountHelper(context);
		}
		INSTANCE.context = context;
		return INSTANCE;
	}

	public void reset() {
		baseUrl = "";
		organization = "";
		accountId = "";
		activationCode = "";
		profileType = AccountProfileType.ENROLLMENT;
	}

	/**
	 * Uses the configured profile URL and leaves profileType unchanged.
	 */
	public void updateProfile(String profile) {
		this.organization = profile;
		this.baseUrl = EnvironmentConfig.PROFILE_URL;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	/**
	 * Example: organization ORG1 with RESET_PIN yields the base URL with profile=ORG1&fyp=true
	 * appended, while ENROLLMENT leaves out fyp; Uri.Builder encodes the values.
	 */
	public String getProfileUrl() {
		Uri.Builder uriBuilder = Uri.parse(baseUrl)
				.buildUpon();

		uriBuilder.appendQueryParameter(ARG_PROFILE, organization);
		if (isResetPin()) {
			uriBuilder.appendQueryParameter(ARG_FYP, "true");
		}

		return uriBuilder.build()
				.toString();
	}

	public String getOrganization() {
		return organization;
	}

	public boolean isResetPin() {
		return profileType == AccountProfileType.RESET_PIN
				|| profileType == AccountProfileType.MANUAL_RESET_PIN;
	}

	public boolean isManualResetPin() {
		return profileType == AccountProfileType.MANUAL_RESET_PIN;
	}

	/**
	 * Passing false sets ENROLLMENT even when the current type is MANUAL_RESET_PIN;
	 * setManualResetPin behaves the same way.
	 */
	public void setResetPin(boolean resetPin) {
		this.profileType = resetPin ? AccountProfileType.RESET_PIN : AccountProfileType.ENROLLMENT;
	}

	public void setManualResetPin(boolean resetPin) {
		this.profileType = resetPin ? AccountProfileType.MANUAL_RESET_PIN
				: AccountProfileType.ENROLLMENT;
	}

	public AccountProfileType getProfileType() {
		return profileType == null ? AccountProfileType.ENROLLMENT : profileType;
	}

	/**
	 * Example: a query of profile=ORG1&fyp=true gives organization ORG1 and RESET_PIN, while
	 * fyp=TRUE or no fyp gives ENROLLMENT, because the check is a case-sensitive equals. A missing
	 * profile leaves organization null, and the URL without its parameters becomes baseUrl.
	 */
	public void updateAccount(String result, String accountId, String activationCode) {
		Uri uri = Uri.parse(result);
		this.organization = uri.getQueryParameter(ARG_PROFILE);

		String resetPin = uri.getQueryParameter(ARG_FYP);
		profileType = TextUtils.isEmpty(resetPin) || !resetPin.equals("true")
				? AccountProfileType.ENROLLMENT
				: AccountProfileType.RESET_PIN;

		this.baseUrl = Utils.getUrlWithoutParameters(result);
		this.accountId = accountId;
		this.activationCode = activationCode;
	}

	/**
	 * The type comes from the caller, so this and setManualResetPin are the only ways to reach
	 * MANUAL_RESET_PIN.
	 */
	public void updateAccount(ScanLocalItem item, AccountProfileType profileType) {
		this.organization = item.org;
		this.baseUrl = item.ca_url;
		this.accountId  = item.acccount_id;
		this.activationCode = item.code;
		this.profileType = profileType;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public Hashtable getHashtable() {
		return hashtable;
	}

	public void setHashtable(Hashtable hashtable) {
		this.hashtable = hashtable;
	}
}
