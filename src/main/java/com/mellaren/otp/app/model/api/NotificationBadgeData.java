/*
 * Gson model holding only a count field.
 */
package com.mellaren.otp.app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationBadgeData implements Serializable {
    @SerializedName("count")
    public int count;
}
