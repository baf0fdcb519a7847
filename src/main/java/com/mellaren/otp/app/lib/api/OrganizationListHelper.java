/*
 * Keeps the list of published organizations, loading it from the local OrgRepo database at
 * construction and refreshing it from the organizations API on a background thread. For each
 * fetched organization, the localized names and validation messages are folded into StringT values
 * keyed by language and built into OrgItem records. The new list is then swapped into the cache
 * and written back to the database. The lookup methods search the cached list by code or id and
 * fall back to fixed defaults when nothing matches, so they give answers even before any fetch has
 * finished.
 */
package com.mellaren.otp.app.lib.api;

import android.content.Context;

import com.google.gson.Gson;
import com.mellaren.otp.app.R;
import com.mellaren.otp.app.database.OrgRepo;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.model.StringT;
import com.mellaren.otp.app.model.api.OrganizationsData;
import com.mellaren.otp.app.model.api.base.BaseLanguageItem;
import com.mellaren.otp.app.model.db.OrgItem;

import io.swagger.client.ApiException;
import io.swagger.client.api.OrganizationsApi;

import java.util.LinkedList;
import java.util.List;

public class OrganizationListHelper {

    private static final String TAG = "OrganizationListHelper";

    private static OrganizationListHelper INSTANCE;

    private Context context;
    /**
     * Filled from the database at construction and then replaced whole by each successful fetch;
     * every lookup below scans it linearly.
     */
    List<OrgItem> items;

    private OrganizationListHelper(Context context) {
        this.context = context;
        readData();
    }

    /**
     * Only the context from the first call is kept; later arguments are ignored.
     */
    public static OrganizationListHelper getInstance(Context context) {
        if(INSTANCE == null) {
            INSTANCE = new OrganizationListHelper(context);
        }
        return INSTANCE;
    }

    /**
     * Rewrites the whole table on a new thread by deleting everything and then inserting each
     * item. It walks whatever list items refers to when that thread runs; one rewrite finishes
     * before the next begins.
     */
    private synchronized void saveData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (OrgRepo.getINSTANCE()) {
                    OrgRepo.getINSTANCE().deleteAll();
                    for(OrgItem orgItem : items) {
                        OrgRepo.getINSTANCE().updateData(orgItem);
                    }
                }

            }
        }).start();
    }

    private synchronized void readData() {
        // Runs in the constructor, so the first getInstance call reads the repository on the
        // calling thread.
        items = OrgRepo.getINSTANCE().getAllOrganizations();
    }

    /**
     * Clears the in-memory list and, through saveData, empties the stored table as well.
     */
    public void reset() {
        items = new LinkedList<>();
        saveData();
    }

    /**
     * A non-empty cache is returned synchronously unless refresh is set. Otherwise the fetch runs
     * on a new thread, so callBack or onFail then run on that thread, not the caller's.
     */
    public void getOrganizationData(final OrganizationListCallBack runnable, boolean reload, boolean refresh) {
        if(!refresh && items.size() > 0) {
            if(runnable != null) {
                runnable.callBack(items);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OrganizationsApi api = new OrganizationsApi();
                    // A blocking call, which is why the whole fetch sits on its own thread; no
                    // access token is set for this endpoint.
                    Object result = api.organizationsPublished(Utils.getDisplayLanguage(context));

                    String str = new Gson().toJson(result);
                    Log.e(TAG, "getOrganizationData[" + str + "]");

                    OrganizationsData data = Utils.parseJsonData(str, OrganizationsData.class);
                    if(data != null) {
                        List<OrgItem> fetched = new LinkedList<>();
                        for(OrganizationsData.OrganizationItem organizationItem : data.data) {
                            // Profiles tagged zh-CN, zh-HK and en-US fill the cn, hk and en slots,
                            // and any other tag is ignored. For example, a response with only
                            // en-US and fr-FR profiles sets en and leaves cn and hk unset.
                            StringT orgName = new StringT();
                            // If a language appears twice, the later entry overwrites the earlier
                            // one.
                            for(BaseLanguageItem languageItem : organizationItem.organizationProfiles) {
                                switch (languageItem.language) {
                                    case "zh-CN":
                                        orgName.cn = languageItem.name;
                                        break;
                                    case "zh-HK":
                                        orgName.hk = languageItem.name;
                                        break;
                                    case "en-US":
                                        orgName.en = languageItem.name;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Validation messages are sorted into languages the same way, but from
                            // the message field instead of name.
                            StringT patternMessage = new StringT();
                            for(BaseLanguageItem languageItem : organizationItem.organizationValidation.organizationValidationMessages) {
                                switch (languageItem.language) {
                                    case "zh-CN":
                                        patternMessage.cn = languageItem.message;
                                        break;
                                    case "zh-HK":
                                        patternMessage.hk = languageItem.message;
                                        break;
                                    case "en-US":
                                        patternMessage.en = languageItem.message;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Each record carries the code, id, localized name, priority,
                            // localized validation message, and the validation method and length.
                            OrgItem orgItem = new OrgItem(organizationItem.code, organizationItem.id, orgName, organizationItem.priority,
                                    patternMessage, organizationItem.organizationValidation.method, organizationItem.organizationValidation.length);

                            fetched.add(orgItem);
                        }
                        // Swapped in whole, so lookups on other threads never see a half-filled list.
                        items = fetched;
                        // The database write happens on its own thread, so the callback below does
                        // not wait for it.
                        saveData();

                        if(runnable != null) {
                            runnable.callBack(items);
                        }
                    } else {
                        // A response that fails to parse leaves both the cache and the database as
                        // they were.
                        ApiException exception = new ApiException(context.getString(R.string.error_parse_data));
                        ErrorReportHelper.addRecord("organizationsPublished", exception);
                        if(runnable != null) {
                            runnable.onFail();
                        }
                    }
                } catch (Exception e) {
                    ErrorReportHelper.addRecord("organizationsPublished", e);
                    if(runnable != null) {
                        // On an exception, a previously cached list is handed back as if the fetch
                        // had succeeded.
                        if(items.size() > 0) {
                            runnable.callBack(items);
                        } else {
                            runnable.onFail();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Matches on code and returns the text StringT.getText picks for the context. An unknown code
     * is returned unchanged, so it displays as itself.
     */
    public String getDisplayName(String orgName) {
        for(OrgItem orgItem : items) {
            if(orgItem.code.equals(orgName)) {
                return orgItem.name.getText(context);
            }
        }
        return orgName;
    }

    /**
     * An unknown code yields the method "Numbers"; getPatternLength gives 6 in the same case, so
     * callers always get a usable pair.
     */
    public String getPatternMethod(String orgName) {
        for(OrgItem orgItem : items) {
            if(orgItem.code.equals(orgName)) {
                return orgItem.patternCode;
            }
        }
        return "Numbers";
    }

    public int getPatternLength(String orgName) {
        for(OrgItem orgItem : items) {
            if(orgItem.code.equals(orgName)) {
                return orgItem.patternLength;
            }
        }
        return 6;
    }

    /**
     * An unknown code yields an empty message rather than null.
     */
    public String getPatternMessage(String orgName) {
        for(OrgItem orgItem : items) {
            if(orgItem.code.equals(orgName)) {
                return orgItem.patternMessage.getText(context);
            }
        }
        return "";
    }

    /**
     * An unknown code gives 0. getOrgCode maps back from id and returns "" when nothing matches,
     * so getOrgCode(getOrgId(x)) is "" for an unknown x unless some item has id 0.
     */
    public int getOrgId(String orgName) {
        for(OrgItem orgItem : items) {
            if(orgItem.code.equals(orgName)) {
                return orgItem.orgId;
            }
        }
        return 0;
    }

    public String getOrgCode(int orgId) {
        for(OrgItem orgItem : items) {
            if(orgItem.orgId == orgId) {
                return orgItem.code;
            }
        }
        return "";
    }

    /**
     * onFail carries no reason; the cause is only recorded through ErrorReportHelper.
     */
    public interface OrganizationListCallBack {
        void callBack(List<OrgItem> orgs);
        void onFail();
    }

}
