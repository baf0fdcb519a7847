// Stand-in for the REST client generated from the server's spec (not served): a request model.
package io.swagger.client.model;

import java.util.List;

/**
 * Keeps only fluent setters; the generated model also has getters, setters, equals, hashCode and
 * toString.
 */
public class CreateErrorReportRequest {
    private String accountId;
    private String organizationCode;
    private String description;
    private MobileDevice mobileDevice;
    private List<ErrorReportLog> logs;

    public CreateErrorReportRequest accountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public CreateErrorReportRequest organizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
        return this;
    }

    public CreateErrorReportRequest description(String description) {
        this.description = description;
        return this;
    }

    public CreateErrorReportRequest mobileDevice(MobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
        return this;
    }

    public CreateErrorReportRequest logs(List<ErrorReportLog> logs) {
        this.logs = logs;
        return this;
    }
}
