// Stand-in for the REST client generated from the server's spec (not served): a request model.
package io.swagger.client.model;

/**
 * Only two getters are kept; the generated model has a getter and setter for each field, plus
 * equals, hashCode and toString.
 */
public class MobileDevice {
    private String deviceId;
    private String deviceModel;
    private String osVersion;
    private String platform;
    private String vendor;
    private String jPushId;
    private Boolean touchId;
    private Boolean faceId;

    public MobileDevice deviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public MobileDevice deviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public MobileDevice osVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public MobileDevice platform(String platform) {
        this.platform = platform;
        return this;
    }

    public MobileDevice vendor(String vendor) {
        this.vendor = vendor;
        return this;
    }

    public MobileDevice jPushId(String jPushId) {
        this.jPushId = jPushId;
        return this;
    }

    public MobileDevice touchId(Boolean touchId) {
        this.touchId = touchId;
        return this;
    }

    public MobileDevice faceId(Boolean faceId) {
        this.faceId = faceId;
        return this;
    }
}
