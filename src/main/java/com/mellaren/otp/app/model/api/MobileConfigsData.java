/*
 * Gson model of a counted list of configuration entries, each an id with a string key and string
 * value.
 */
package com.mellaren.otp.app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MobileConfigsData implements Serializable {
    @SerializedName("count")
    public int count;
    @SerializedName("data")
    public List<MobileConfigItem> data;

    public class MobileConfigItem implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("key")
        public String key;
        @SerializedName("value")
        public String value;
    }
}
