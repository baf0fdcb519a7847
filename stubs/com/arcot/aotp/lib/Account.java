// Stand-in for the OTP library (not served): a provisioned account. Its key is kept masked by the
// PIN (XOR with SHA-256 of salt and PIN), so only the right PIN gives back the real key.
package com.arcot.aotp.lib;

public class Account {
    public String org;
    public String accountId;
    String provisioningHost;
    String maskedKey;
    String salt;
    int digits;
    int period;

    public String getId() {
        return accountId + "::" + org + "::" + provisioningHost;
    }
}
