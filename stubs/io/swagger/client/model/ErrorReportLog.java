// Stand-in for the REST client generated from the server's spec (not served): a request model.
package io.swagger.client.model;

import org.threeten.bp.OffsetDateTime;

/**
 * Keeps only fluent setters; the generated model also has getters, setters, equals, hashCode and
 * toString.
 */
public class ErrorReportLog {
    private String applicationVersion;
    private String log;
    private String ip;
    private String vendor;
    private String platform;
    private String deviceModel;
    private String osVersion;
    private OffsetDateTime date;

    public ErrorReportLog applicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
        return this;
    }

    public ErrorReportLog log(String log) {
        this.log = log;
        return this;
    }

    public ErrorReportLog ip(String ip) {
        this.ip = ip;
        return this;
    }

    public ErrorReportLog vendor(String vendor) {
        this.vendor = vendor;
        return this;
    }

    public ErrorReportLog platform(String platform) {
        this.platform = platform;
        return this;
    }

    public ErrorReportLog deviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public ErrorReportLog osVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public ErrorReportLog date(OffsetDateTime date) {
        this.date = date;
        return this;
    }
}
