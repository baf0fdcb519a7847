// Stand-in for the REST client generated from the server's spec (not served): a request model.
package io.swagger.client.model;

public class CheckRegistrationRequest {
    private String accountId;
    private String deviceId;
    private String organizationCode;
    private String registrationAction;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setRegistrationAction(String registrationAction) {
        this.registrationAction = registrationAction;
    }
}
