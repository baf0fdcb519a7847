/*
 * Holds one text in three languages with chainable setters, and getText returns the one for the
 * saved language.
 */
package com.mellaren.otp.app.model;

import android.content.Context;

import com.mellaren.otp.app.lib.DataManager;

public class StringT {
    public String hk;
    public String cn;
    public String en;

    public StringT setHk(String hk) {
        this.hk = hk;
        return this;
    }

    public StringT setCn(String cn) {
        this.cn = cn;
        return this;
    }

    public StringT setEn(String en) {
        this.en = en;
        return this;
    }

    /**
     * Reads languageKey from DataManager with en-US as the default: zh-CN returns cn, en-US
     * returns en, and any other key returns hk. A translation that was never set comes back as
     * null.
     */
    public String getText(Context context) {
        String languageKey = (String) DataManager.getDataByKey(context, "languageKey", "en-US");
        switch (languageKey) {
            case "zh-CN":
                return cn;

            case "en-US":
                return en;

            default:
                return hk;
        }
    }
}
