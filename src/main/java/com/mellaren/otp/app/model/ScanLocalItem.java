/*
 * Gson-mapped holder for four strings: organization, account id, a CA URL and a code.
 */
package com.mellaren.otp.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScanLocalItem implements Serializable {

    @SerializedName("org")
    public String org;

    /**
     * The JSON key is spelled with three c's; changing it would leave this field unfilled.
     */
    @SerializedName("acccount_id")
    public String acccount_id;

    @SerializedName("ca_url")
    public String ca_url;

    @SerializedName("code")
    public String code;
}
