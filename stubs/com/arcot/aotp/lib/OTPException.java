// Stand-in for the OTP library (not served): an OTP failure, such as an unknown account.
package com.arcot.aotp.lib;

public class OTPException extends Exception {
    public OTPException(String message) {
        super(message);
    }
}
