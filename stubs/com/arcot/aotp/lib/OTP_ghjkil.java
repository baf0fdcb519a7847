// Stand-in for the OTP library (not served): an account as the ca_data text the app keeps.
package com.arcot.aotp.lib;

import com.google.gson.Gson;

public class OTP_ghjkil {
    private static final Gson GSON = new Gson();

    public static String a(Account account) {
        return GSON.toJson(account);
    }

    public static Account b(String text) {
        return GSON.fromJson(text, Account.class);
    }
}
