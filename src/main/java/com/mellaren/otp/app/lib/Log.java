/*
 * Mirrors the five android.util.Log levels, passing a message on only when printLog is true. With
 * the flag false, every call does nothing.
 */
package com.mellaren.otp.app.lib;

/**
    @class
    @brief 개발 로깅 모듈
 */
public class Log {
    /**
     * Set to true to print; callers still build their message strings even while output is off.
     */
    final static boolean printLog = false;

    public static void e(final String tag, final String text) {
        if (printLog) {
            android.util.Log.e(tag, text);
        }
    }

    public static void w(final String tag, final String text) {
        if (printLog) {
            android.util.Log.w(tag, text);
        }
    }

    public static void i(final String tag, final String text) {
        if (printLog) {
            android.util.Log.i(tag, text);
        }
    }

    public static void d(final String tag, final String text) {
        if (printLog) {
            android.util.Log.d(tag, text);
        }
    }

    public static void v(final String tag, final String text) {
        if (printLog) {
            android.util.Log.v(tag, text);
        }
    }
}
