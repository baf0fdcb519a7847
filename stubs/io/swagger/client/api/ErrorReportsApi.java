// Stand-in for the REST client generated from the server's spec (not served): the ErrorReportsApi operations,
// one route and verb each, as the server stand-in (stubs/.../server/StubServer) serves them.
package io.swagger.client.api;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.Configuration;

import io.swagger.client.model.CreateErrorReportRequest;

public class ErrorReportsApi {
    private final ApiClient apiClient;

    public ErrorReportsApi() {
        this(Configuration.getDefaultApiClient());
    }

    public ErrorReportsApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void errorReportsPostAsync(CreateErrorReportRequest body, String language, ApiCallback<Void> callback) throws ApiException {
        apiClient.executeAsync("POST", "/api/ErrorReports", body, language, Void.class, callback);
    }
}
