/*
 * Message data with six Gson-mapped string fields, plus messageId, message and title, which carry
 * no @SerializedName.
 */
package com.mellaren.otp.app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushMessageData implements Serializable {

    @SerializedName("accountId")
    public String accountId;
    @SerializedName("contentType")
    public String contentType;
    @SerializedName("createdAt")
    public String createdAt;
    @SerializedName("ip")
    public String ip;
    @SerializedName("requestId")
    public String requestId;
    @SerializedName("type")
    public String type;

    /**
     * Without annotations, Gson maps these three by their field names.
     */
    public String messageId;
    public String message;
    public String title;
}
