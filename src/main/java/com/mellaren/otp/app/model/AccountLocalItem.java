/*
 * Serializable record of one locally kept account: organization, account id, master and invalid
 * flags, a fingerprint switch and a pin, with setPin returning this for chaining.
 */
package com.mellaren.otp.app.model;

import java.io.Serializable;

public class AccountLocalItem implements Serializable {

    public String organization;
    public String accountId;
    public boolean isMaster;                    //是否master
    public boolean isInvalid;
    public boolean isFingerprint = false;       //是否开启指纹
    public String pin;                          //计算OTP的pin code

    /**
     * Fingerprint starts off and pin stays null until setPin is called.
     */
    public AccountLocalItem(String organization, String accountId, boolean isMaster, boolean isInvalid) {
        this.organization = organization;
        this.accountId = accountId;
        this.isMaster = isMaster;
        this.isInvalid = isInvalid;
    }

    public AccountLocalItem setPin(String pin) {
        this.pin = pin;
        return this;
    }
}
