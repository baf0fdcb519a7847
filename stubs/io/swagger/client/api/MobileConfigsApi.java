// Stand-in for the REST client generated from the server's spec (not served): the MobileConfigsApi operations,
// one route and verb each, as the server stand-in (stubs/.../server/StubServer) serves them.
package io.swagger.client.api;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.Configuration;

public class MobileConfigsApi {
    private final ApiClient apiClient;

    public MobileConfigsApi() {
        this(Configuration.getDefaultApiClient());
    }

    public MobileConfigsApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void mobileConfigsGetAsync(String language, ApiCallback<Object> callback) throws ApiException {
        apiClient.executeAsync("GET", "/api/MobileConfigs", null, language, Object.class, callback);
    }
}
