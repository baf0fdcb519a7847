/*
 * Turns exceptions or error tables into multi-line text and saves each text as a ReportLogItem
 * through ReportLogRepo. Every addRecord overload builds its text with appendString, one part per
 * line, and passes it to addToDatabase. addToDatabase stamps the item with IP address, app
 * version, vendor, platform and time on a new background thread. getRecords reads the stored items
 * back.
 */
package com.mellaren.otp.app.lib;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mellaren.otp.app.database.ReportLogRepo;
import com.mellaren.otp.app.jni.MELLARENMobileOTP;
import com.mellaren.otp.app.model.db.ReportLogItem;

import io.swagger.client.ApiException;

import java.util.Hashtable;
import java.util.List;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class ErrorReportHelper {
    private static final String TAG = ErrorReportHelper.class.getSimpleName();

    /**
     * The overload is chosen by the argument's static type at compile time. The text is the
     * message followed by one line per stack frame, and a null message appears as the line "null".
     */
    public static void addRecord(Exception exception) {
        StackTraceElement[] stacks = exception.getStackTrace();

        StringBuilder stringBuilder = new StringBuilder();
        appendString(stringBuilder, exception.getMessage());
        for (StackTraceElement stack : stacks) {
            appendString(stringBuilder, stack.toString());
        }
        addToDatabase(stringBuilder.toString());
    }

    /**
     * Same layout as the other overloads, but the first line comes from Utils.getErrorMessage
     * instead of getMessage.
     */
    public static void addRecord(ApiException exception) {
        StackTraceElement[] stacks = exception.getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        appendString(stringBuilder, Utils.getErrorMessage(exception));
        for (StackTraceElement stack : stacks) {
            appendString(stringBuilder, stack.toString());
        }
        addToDatabase(stringBuilder.toString());
    }

    /**
     * Catches any Throwable, such as Errors, that the Exception overloads don't accept.
     */
    public static void addRecord(Throwable exception) {
        StackTraceElement[] stacks = exception.getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        appendString(stringBuilder, exception.getMessage());
        for (StackTraceElement stack : stacks) {
            appendString(stringBuilder, stack.toString());
        }
        addToDatabase(stringBuilder.toString());
    }

    /**
     * Records only the caller's text and the exception message, with no stack frames.
     */
    public static void addRecord(String log, Exception e) {
        StringBuilder stringBuilder = new StringBuilder();
        appendString(stringBuilder, log);
        appendString(stringBuilder, e.getMessage());
        addToDatabase(stringBuilder.toString());
    }

    /**
     * Text is "CA", userId, ERR_CODE and ERR_MSG on four lines; a missing table entry becomes the
     * line "null", and a non-String entry throws ClassCastException.
     */
    public static void addRecord(String userId, Hashtable table) {
        String errMsg = (String) table.get("ERR_MSG");
        String errCode = (String) table.get("ERR_CODE");

        StringBuilder stringBuilder = new StringBuilder();
        appendString(stringBuilder, "CA");
        appendString(stringBuilder, userId);
        appendString(stringBuilder, errCode);
        appendString(stringBuilder, errMsg);
        addToDatabase(stringBuilder.toString());
    }

    /**
     * Each record gets its own thread, so callers return at once and records from close calls may
     * be stored in any order.
     */
    private static void addToDatabase(final String log) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReportLogItem item = new ReportLogItem();
                item.log = log;
                Log.e(TAG, "'addToDatabase[" + log + "]");
                item.ip = Utils.getIPAddress(true); // IPv4
                // Tries the IPv4 address first and falls back to IPv6 only when it is empty.
                if (TextUtils.isEmpty(item.ip) == true)
                    item.ip = Utils.getIPAddress(false); // IPv6

                // If the package lookup fails, appVersion is left unset and the record is still
                // saved.
                try {
                    PackageInfo pi = MELLARENMobileOTP.getInstance().getPackageManager().getPackageInfo(MELLARENMobileOTP.getInstance().getPackageName(), 0);
                    item.appVersion = pi.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                item.vendor = EnvironmentConfig.VENDOR;
                item.platform = "Android";
                // The Z pattern letter writes the offset without a colon, for example +0900.
                item.date = OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
                ReportLogRepo.getINSTANCE().addData(item);
            }
        }).start();
    }

    /**
     * Every part, including the last, is followed by the system line separator, so the text ends
     * with one.
     */
    private static void appendString(StringBuilder stringBuilder, String message) {
        stringBuilder.append(message);
        stringBuilder.append(System.getProperty ("line.separator"));
    }

    /**
     * Records whose save threads have not finished yet are not included.
     */
    public static List<ReportLogItem> getRecords() {
        return ReportLogRepo.getINSTANCE().getData();
    }
}
