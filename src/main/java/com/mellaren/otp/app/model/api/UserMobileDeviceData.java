/*
 * Gson model holding only an integer id.
 */
package com.mellaren.otp.app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserMobileDeviceData implements Serializable {
    @SerializedName("id")
    public int id;
}
