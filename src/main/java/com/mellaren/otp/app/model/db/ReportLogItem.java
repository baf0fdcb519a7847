/*
 * Holds one report log record with its date, IP, app version, platform, vendor and log text, and
 * is Serializable.
 */
package com.mellaren.otp.app.model.db;

import java.io.Serializable;

/**
 * Report 아이템 Model
 *
 */
public class ReportLogItem implements Serializable {
    public String date;
    public String ip;
    public String appVersion;
    public String platform;
    public String vendor;
    public String log;

    /**
     * Leaves every field null.
     */
    public ReportLogItem() {
    }

    /**
     * Fills platform and vendor with the fixed values Android and Google. The six-argument form
     * takes both from the caller instead.
     */
    public ReportLogItem(String date, String ip, String appVersion, String log) {
        this.date = date;
        this.ip = ip;
        this.appVersion = appVersion;
        this.log = log;
        this.platform = "Android";
        this.vendor = "Google";
    }

    public ReportLogItem(String date, String ip, String appVersion, String platform, String vendor, String log) {
        this.date = date;
        this.ip = ip;
        this.appVersion = appVersion;
        this.log = log;
        this.platform = platform;
        this.vendor = vendor;
    }
}
