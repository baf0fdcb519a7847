// Stand-in for the REST client generated from the server's spec (not served): a request model.
package io.swagger.client.model;

/**
 * Keeps only fluent setters; the generated model also has getters, setters, equals, hashCode and
 * toString.
 */
public class MobileDeviceProfile {
    private String deviceModel;
    private String language;
    private String platform;
    private String vendor;
    private String jPushId;
    private String utcOffset;
    private String osVersion;

    public MobileDeviceProfile deviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public MobileDeviceProfile language(String language) {
        this.language = language;
        return this;
    }

    public MobileDeviceProfile platform(String platform) {
        this.platform = platform;
        return this;
    }

    public MobileDeviceProfile vendor(String vendor) {
        this.vendor = vendor;
        return this;
    }

    public MobileDeviceProfile jPushId(String jPushId) {
        this.jPushId = jPushId;
        return this;
    }

    public MobileDeviceProfile utcOffset(String utcOffset) {
        this.utcOffset = utcOffset;
        return this;
    }

    public MobileDeviceProfile osVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }
}
