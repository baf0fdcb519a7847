/*
 * Installs a process-wide default uncaught-exception handler that logs each crash through
 * ErrorReportHelper and then passes it to the default handler that was set before it. The single
 * shared instance comes from instance(), and init must be called once before it catches anything.
 */
package com.mellaren.otp.app.arca;

import android.content.Context;

import com.mellaren.otp.app.lib.ErrorReportHelper;

/**
 * Records an uncaught exception in the error log, then hands it to the handler that was there
 * before.
 */
public class MellarenCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final MellarenCrashHandler INSTANCE = new MellarenCrashHandler();
    private Thread.UncaughtExceptionHandler previousHandler;

    public static MellarenCrashHandler instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The identity check stops a second init call from storing this handler as its own
        // predecessor, which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ErrorReportHelper.addRecord(throwable);
        if (previousHandler != null) previousHandler.uncaughtException(thread, throwable);
    }
}
