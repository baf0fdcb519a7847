/*
 * Short bundle keys that fragments use to pass arguments to each other.
 */
package com.mellaren.otp.app.fragment.base;

public class Args {
    public static final String ARG_ITEM = "i";
    public static final String ARG_KEYWORD = "k";
    public static final String ARG_TYPE = "t";
    public static final String ARG_PUSH_MESSAGE = "pm";
}
