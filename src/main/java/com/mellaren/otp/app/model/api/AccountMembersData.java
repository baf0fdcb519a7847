/*
 * Gson model of a counted list of account members. Each member has an id, active and master flags,
 * and a device described by id, model and platform.
 */
package com.mellaren.otp.app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AccountMembersData implements Serializable {
    @SerializedName("count")
    public int count;
    @SerializedName("data")
    public List<AccountMemberItem> data;

    public class AccountMemberItem implements Serializable {
        @SerializedName("active")
        public boolean active;
        @SerializedName("id")
        public int id;
        @SerializedName("master")
        public boolean master;
        @SerializedName("mobileDevice")
        public MobileDevice mobileDevice;
    }

    /**
     * Declared beside AccountMemberItem and reached only through its mobileDevice field.
     */
    public class MobileDevice implements Serializable {
        @SerializedName("deviceModel")
        public String deviceModel;
        @SerializedName("id")
        public int id;
        @SerializedName("platform")
        public String platform;
    }
}
