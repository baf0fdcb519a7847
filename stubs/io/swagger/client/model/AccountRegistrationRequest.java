// Stand-in for the REST client generated from the server's spec (not served): a request model.
package io.swagger.client.model;

/**
 * Keeps only fluent setters; the generated model also has getters, setters, equals, hashCode and
 * toString.
 */
public class AccountRegistrationRequest {
    private String accountId;
    private String organizationCode;
    private Boolean reset;
    private String caData;
    private String oneTimePassword;
    private MobileDevice mobileDevice;

    public AccountRegistrationRequest accountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public AccountRegistrationRequest organizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
        return this;
    }

    public AccountRegistrationRequest reset(Boolean reset) {
        this.reset = reset;
        return this;
    }

    public AccountRegistrationRequest caData(String caData) {
        this.caData = caData;
        return this;
    }

    public AccountRegistrationRequest oneTimePassword(String oneTimePassword) {
        this.oneTimePassword = oneTimePassword;
        return this;
    }

    public AccountRegistrationRequest mobileDevice(MobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
        return this;
    }
}
