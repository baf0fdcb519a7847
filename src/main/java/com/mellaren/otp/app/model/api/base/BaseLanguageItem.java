/*
 * Holds one language-specific API text: an id, a name, a message and its language. Each field maps
 * only to its lowercase JSON key, with no capitalized alternates.
 */
package com.mellaren.otp.app.model.api.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * API 언어지원 기본 아이템 Model
 *
 */
public class BaseLanguageItem implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("message")
    public String message;
    @SerializedName("language")
    public String language;
}
