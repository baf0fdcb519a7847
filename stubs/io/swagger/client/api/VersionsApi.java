// Stand-in for the REST client generated from the server's spec (not served): the VersionsApi operations,
// one route and verb each, as the server stand-in (stubs/.../server/StubServer) serves them.
package io.swagger.client.api;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.Configuration;

public class VersionsApi {
    private final ApiClient apiClient;

    public VersionsApi() {
        this(Configuration.getDefaultApiClient());
    }

    public VersionsApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public Object versionsGet(String language) throws ApiException {
        return apiClient.execute("GET", "/api/Versions", null, language, Object.class);
    }
}
