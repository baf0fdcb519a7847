/*
 * Gson model of an account list with its count. Each account has an id, an organization id and its
 * members, which reuse AccountMembersData.AccountMemberItem.
 */
package com.mellaren.otp.app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AccountDomainsData implements Serializable {
    @SerializedName("count")
    public int count;
    @SerializedName("data")
    public List<AccountDomainItem> data;

    /**
     * Nested members are typed from the other model, so changes to AccountMemberItem affect
     * parsing here too.
     */
    public class AccountDomainItem implements Serializable {
        @SerializedName("accountId")
        public String accountId;
        @SerializedName("accountMembers")
        public List<AccountMembersData.AccountMemberItem> accountMembers;
        @SerializedName("id")
        public int id;
        @SerializedName("organizationId")
        public int organizationId;
    }
}
