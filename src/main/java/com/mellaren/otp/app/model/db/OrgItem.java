/*
 * Holds one organization entry: its code, numeric id and display priority, a StringT name and
 * pattern message, and a pattern code with its length.
 */
package com.mellaren.otp.app.model.db;

import com.mellaren.otp.app.model.StringT;

/**
 * Org Model
 *
 */
public class OrgItem {
    public String code;
    public StringT name;
    public int orgId;
    public int priority;
    public StringT patternMessage;
    public String patternCode;
    public int patternLength;

    /**
     * Takes orgId second and name third, which is not the field order, so arguments must follow
     * this parameter order.
     */
    public OrgItem(String code, int orgId, StringT name, int priority, StringT patternMessage, String patternCode, int patternLength) {
        this.code = code;
        this.name = name;
        this.orgId = orgId;
        this.priority = priority;
        this.patternMessage = patternMessage;
        this.patternCode = patternCode;
        this.patternLength = patternLength;
    }
}
