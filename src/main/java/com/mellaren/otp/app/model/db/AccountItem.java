/*
 * Holds one stored account: its org, account id and PIN value, plus flags for status, PIN reset,
 * master, sync, local masking and fingerprint or face binding.
 */
package com.mellaren.otp.app.model.db;

import java.io.Serializable;

/**
 * Account Model
 *
 */
public class AccountItem implements Serializable {
    public int domainId;
    public String org;
    public String accountId;
    public String basePin;
    public boolean status;
    public boolean isResetPin;
    public boolean isMaster;
    public boolean isSync;
    public boolean isLocalMasked;
    public boolean bindFingerId;
    public boolean bindFaceId;
    public String caData;

    /**
     * Creates the account active and locally masked, with no PIN reset and no biometric binding,
     * an empty caData and domainId 0. isSync is not set, so it stays false.
     */
    public AccountItem(String org, String accountId, String basePin, boolean isMaster) {
        this.org = org;
        this.accountId = accountId;
        this.basePin = basePin;
        this.status = true;
        this.isResetPin = false;
        this.isMaster = isMaster;
        this.bindFingerId = false;
        this.bindFaceId = false;
        this.caData = "";
        this.domainId = 0;
        this.isLocalMasked = true;
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public AccountItem setResetPin(boolean isResetPin) {
        this.isResetPin = isResetPin;
        return this;
    }
}
