// Stand-in for the OTP library (not served): a request that could not be started.
package com.arcot.aotp.lib.network;

public class ArcotOTPCommException extends Exception {
    public ArcotOTPCommException(String message) {
        super(message);
    }
}
