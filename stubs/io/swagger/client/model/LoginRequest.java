// Stand-in for the REST client generated from the server's spec (not served): a request model.
package io.swagger.client.model;

public class LoginRequest {
    private String userGuid;
    private String deviceId;

    public LoginRequest userGuid(String userGuid) {
        this.userGuid = userGuid;
        return this;
    }

    public LoginRequest deviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
}
