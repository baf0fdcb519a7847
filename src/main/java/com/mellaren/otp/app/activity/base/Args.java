/*
 * Holds a shared request code and the two status bar styles used by updateStatusBar.
 */
package com.mellaren.otp.app.activity.base;

public class Args {
    public static final int REQUEST_QR_CODE = 9562;

    public enum StatusBarState {
        Light, Dark
    }
}
