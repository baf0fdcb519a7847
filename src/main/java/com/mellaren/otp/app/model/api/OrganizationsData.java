/*
 * Gson model of a counted organization list. Each organization has a code, id, priority and
 * per-language profiles, plus a validation rule with a method, a length and per-language messages.
 */
package com.mellaren.otp.app.model.api;

import com.google.gson.annotations.SerializedName;
import com.mellaren.otp.app.model.api.base.BaseLanguageItem;

import java.io.Serializable;
import java.util.List;

public class OrganizationsData implements Serializable {
    @SerializedName("count")
    public int count;
    @SerializedName("data")
    public List<OrganizationItem> data;

    public class OrganizationItem implements Serializable {
        @SerializedName("code")
        public String code;
        @SerializedName("id")
        public int id;
        /**
         * Profiles use BaseLanguageItem as is, unlike notification contents, which subclass it.
         */
        @SerializedName("organizationProfiles")
        public List<BaseLanguageItem> organizationProfiles;
        @SerializedName("organizationValidation")
        public OrganizationValidation organizationValidation;
        @SerializedName("priority")
        public int priority;
    }

    public class OrganizationValidation implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("length")
        public int length;
        @SerializedName("method")
        public String method;
        /**
         * Per-language messages share the same base type as the organization profiles.
         */
        @SerializedName("organizationValidationMessages")
        public List<BaseLanguageItem> organizationValidationMessages;
    }
}
