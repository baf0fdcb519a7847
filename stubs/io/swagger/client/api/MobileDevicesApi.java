// Stand-in for the REST client generated from the server's spec (not served): the MobileDevicesApi operations,
// one route and verb each, as the server stand-in (stubs/.../server/StubServer) serves them.
package io.swagger.client.api;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.Configuration;

import io.swagger.client.model.MobileDeviceProfile;

public class MobileDevicesApi {
    private final ApiClient apiClient;

    public MobileDevicesApi() {
        this(Configuration.getDefaultApiClient());
    }

    public MobileDevicesApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void mobileDevicesGetAsync(String language, ApiCallback<Object> callback) throws ApiException {
        apiClient.executeAsync("GET", "/api/MobileDevices", null, language, Object.class, callback);
    }

    public void mobileDevicesProfileAsync(MobileDeviceProfile body, String language, ApiCallback<Void> callback) throws ApiException {
        apiClient.executeAsync("PUT", "/api/MobileDevices/Profile", body, language, Void.class, callback);
    }

    public void mobileDevicesBadgeAsync(String language, ApiCallback<Object> callback) throws ApiException {
        apiClient.executeAsync("GET", "/api/MobileDevices/Badge", null, language, Object.class, callback);
    }

    public void mobileDevicesNotificationsAsync(Integer page, Integer size, String language, ApiCallback<Object> callback) throws ApiException {
        // A null page or size is sent as the text null; the generated client leaves out a query
        // parameter whose value is null.
        apiClient.executeAsync("GET", "/api/MobileDevices/Notifications?page=" + page + "&size=" + size, null, language, Object.class, callback);
    }

    public void mobileDevicesReadAllAsync(String language, ApiCallback<Void> callback) throws ApiException {
        apiClient.executeAsync("PUT", "/api/MobileDevices/ReadAll", null, language, Void.class, callback);
    }
}
