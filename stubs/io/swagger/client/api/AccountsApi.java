// Stand-in for the REST client generated from the server's spec (not served): the AccountsApi operations,
// one route and verb each, as the server stand-in (stubs/.../server/StubServer) serves them.
package io.swagger.client.api;

import io.swagger.client.ApiCallback;
import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.Configuration;

import io.swagger.client.model.AccountRegistrationRequest;
import io.swagger.client.model.AuthenticationTransactionResponse;
import io.swagger.client.model.CheckRegistrationRequest;
import io.swagger.client.model.LoginRequest;

/**
 * Async calls here return nothing, whereas the generated client returns the okhttp Call, and
 * parameters the spec marks required are not checked for null.
 */
public class AccountsApi {
    private final ApiClient apiClient;

    public AccountsApi() {
        this(Configuration.getDefaultApiClient());
    }

    public AccountsApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void accountsLoginAsync(LoginRequest body, String language, ApiCallback<Object> callback) throws ApiException {
        apiClient.executeAsync("POST", "/api/Accounts/Login", body, language, Object.class, callback);
    }

    public Object accountsRegistration(AccountRegistrationRequest body, String language) throws ApiException {
        return apiClient.execute("POST", "/api/Accounts/Registration", body, language, Object.class);
    }

    public void accountsRegistrationAsync(AccountRegistrationRequest body, String language, ApiCallback<Object> callback) throws ApiException {
        apiClient.executeAsync("POST", "/api/Accounts/Registration", body, language, Object.class, callback);
    }

    public void accountsCheckRegistrationAsync(CheckRegistrationRequest body, String language, ApiCallback<Object> callback) throws ApiException {
        apiClient.executeAsync("POST", "/api/Accounts/CheckRegistration", body, language, Object.class, callback);
    }

    public void accountsDomainsAsync(String language, ApiCallback<Object> callback) throws ApiException {
        apiClient.executeAsync("GET", "/api/Accounts/Domains", null, language, Object.class, callback);
    }

    public void accountsMembersAsync(Integer domainId, String language, ApiCallback<Object> callback) throws ApiException {
        // A null domainId goes into the path as the text null.
        apiClient.executeAsync("GET", "/api/Accounts/Domains/" + domainId + "/Members", null, language, Object.class, callback);
    }

    public void accountsDeleteDomainsMembersAsync(Integer domainId, String language, ApiCallback<Void> callback) throws ApiException {
        apiClient.executeAsync("DELETE", "/api/Accounts/Domains/" + domainId + "/Members", null, language, Void.class, callback);
    }

    public void accountsResponseAuthenticationRequestAsync(AuthenticationTransactionResponse body, String language, ApiCallback<Void> callback) throws ApiException {
        apiClient.executeAsync("POST", "/api/Accounts/ResponseAuthenticationRequest", body, language, Void.class, callback);
    }
}
