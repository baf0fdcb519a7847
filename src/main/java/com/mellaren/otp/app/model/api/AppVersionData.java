/*
 * Gson model of version records with a count. Each record has an id, an integer build number, a
 * platform, a vendor and a URL.
 */
package com.mellaren.otp.app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppVersionData implements Serializable {
    @SerializedName("count")
    public int count;
    @SerializedName("data")
    public List<VersionItem> data;

    /**
     * Nested item type of the data list; every field maps to the JSON key of the same name.
     */
    public class VersionItem implements Serializable {
        @SerializedName("buildNumber")
        public int buildNumber;
        @SerializedName("id")
        public int id;
        @SerializedName("platform")
        public String platform;
        @SerializedName("url")
        public String url;
        @SerializedName("vendor")
        public String vendor;
    }
}
