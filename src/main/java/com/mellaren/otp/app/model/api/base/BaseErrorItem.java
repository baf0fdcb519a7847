/*
 * Holds one API error entry. Gson reads code, name and message from either the lowercase or the
 * capitalized JSON key, and writes the lowercase one.
 */
package com.mellaren.otp.app.model.api.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * API ERROR 기본 아이템 Model
 *
 */
public class BaseErrorItem implements Serializable {
    @SerializedName(value = "code", alternate = {"Code"})
    public int code;
    @SerializedName(value = "name", alternate = {"Name"})
    public String name;
    @SerializedName(value = "message", alternate = {"Message"})
    public String message;
}
