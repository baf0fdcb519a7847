/*
 * Gson model of a response holding a token string and a user GUID.
 */
package com.mellaren.otp.app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountTokenData implements Serializable {

    @SerializedName("token")
    public String token;

    @SerializedName("userGuid")
    public String userGuid;
}
