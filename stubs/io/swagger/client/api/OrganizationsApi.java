// Stand-in for the REST client generated from the server's spec (not served): the OrganizationsApi operations,
// one route and verb each, as the server stand-in (stubs/.../server/StubServer) serves them.
package io.swagger.client.api;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.Configuration;

public class OrganizationsApi {
    private final ApiClient apiClient;

    public OrganizationsApi() {
        this(Configuration.getDefaultApiClient());
    }

    public OrganizationsApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public Object organizationsPublished(String language) throws ApiException {
        return apiClient.execute("GET", "/api/Organizations/Published", null, language, Object.class);
    }
}
