/*
 * Stores report log entries in an SQLite table and reads them back oldest first. Each entry holds
 * a date, IP, app version, platform, vendor and log text. addData appends one entry per call,
 * getData returns up to 100 entries ordered by autoincrement id, and deleteAll clears the table by
 * dropping and recreating it. All calls on the single shared instance are serialized on its
 * monitor. getData calls getDataLength while holding that monitor, which relies on Java's
 * reentrant locks.
 */
package com.mellaren.otp.app.database;

import android.database.Cursor;

import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.model.db.ReportLogItem;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class ReportLogRepo {
    private static final String TAG = ReportLogRepo.class.getSimpleName();

    private static ReportLogRepo INSTANCE;

    private final String TableName;
    private final static String ID_COLUMN = "id";
    private final static String DATE_COLUMN = "date";
    private final static String IP_COLUMN = "IP";
    private final static String APP_VERSION_COLUMN = "app_version";
    private final static String PLATFORM_COLUMN = "Platform";
    private final static String VENDOR_COLUMN = "vendor";
    private final static String LOG_COLUMN = "log";

    private ReportLogRepo() {
        this.TableName = "ReportLog";
    }

    /**
     * Lazily creates the one instance. Because the method is static synchronized, concurrent first
     * calls cannot produce two.
     */
    public static synchronized ReportLogRepo getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new ReportLogRepo();
        }
        return INSTANCE;
    }

    /**
     * All data columns are TEXT. The AUTOINCREMENT id records insertion order, which getData uses
     * to return the oldest entries first.
     */
    public void createTable(SQLiteDatabase db) {
        synchronized (this) {
            try {
                String create_sql = "CREATE TABLE IF NOT EXISTS " +
                        TableName + "( " +
                        ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        DATE_COLUMN + " TEXT, " +
                        IP_COLUMN + " TEXT, " +
                        APP_VERSION_COLUMN + " TEXT, " +
                        PLATFORM_COLUMN + " TEXT, " +
                        VENDOR_COLUMN + " TEXT, " +
                        LOG_COLUMN + " TEXT );";
                Log.e(TAG, "CREATE TABLE::" + create_sql);
                db.execSQL(create_sql);
            } catch (SQLException e) {
                Log.w(TAG, "Error at createTable: " + e.getMessage());
            }
        }
    }

    /**
     * Inserts one entry inside a transaction, with each field passed through Utils.formatSQLString
     * and wrapped in single quotes. Returns true once the transaction is marked successful; on
     * SQLException it stays false and endTransaction in finally does not commit.
     */
    public boolean addData(ReportLogItem data) {
        boolean success = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        synchronized (this) {
            try {
                if (db.isOpen()) {
                    db.beginTransaction();
                    String sql = "INSERT INTO " + TableName + " (" +
                            DATE_COLUMN + "," +
                            IP_COLUMN + "," +
                            APP_VERSION_COLUMN + "," +
                            PLATFORM_COLUMN + "," +
                            VENDOR_COLUMN + "," +
                            LOG_COLUMN + ") VALUES (" +
                            "'" + Utils.formatSQLString(data.date) + "'," +
                            "'" + Utils.formatSQLString(data.ip) + "'," +
                            "'" + Utils.formatSQLString(data.appVersion) + "'," +
                            "'" + Utils.formatSQLString(data.platform) + "'," +
                            "'" + Utils.formatSQLString(data.vendor) + "'," +
                            "'" + Utils.formatSQLString(data.log) + "')";

                    db.execSQL(sql);
                    db.yieldIfContendedSafely();
                }
                db.setTransactionSuccessful();
                success = true;
            } catch (SQLException e) {
                Log.w(TAG, "Error at addData: " + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
        return success;
    }

    /**
     * Reads at most 100 rows, ordered by id ascending. With 150 stored entries, only ids 1 to 100
     * come back, and nothing is deleted here. The six selected columns go to ReportLogItem in
     * select order, so both lists must change together.
     */
    public List<ReportLogItem> getData() {
        List<ReportLogItem> main = new LinkedList<ReportLogItem>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        synchronized (this) {
            try {
                if (db.isOpen()) {
                    // An empty table returns the empty list without running the select.
                    int total_result = getDataLength();
                    if (total_result > 0) {
                        String sql = "SELECT " +
                                DATE_COLUMN + "," +
                                IP_COLUMN + "," +
                                APP_VERSION_COLUMN + "," +
                                PLATFORM_COLUMN + "," +
                                VENDOR_COLUMN + "," +
                                LOG_COLUMN +
                                " FROM " + TableName + " ORDER BY " + ID_COLUMN + " ASC LIMIT 100";
                        try (Cursor cursor = db.rawQuery(sql, null)) {

                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                ReportLogItem item = new ReportLogItem(
                                        cursor.getString(0),
                                        cursor.getString(1),
                                        cursor.getString(2),
                                        cursor.getString(3),
                                        cursor.getString(4),
                                        cursor.getString(5));

                                main.add(item);

                                cursor.moveToNext();
                            }
                        }
                    }
                }
            } catch (SQLException e) {
                ErrorReportHelper.addRecord(TAG, e);
                Log.w(TAG, "Error at getData: " + e.getMessage());
            }
        }

        // Never null: the list is empty when the table has no rows, the database is not open, or
        // the query throws an SQLException.
        return main;
    }

    /**
     * Clears all entries by dropping and recreating the table. A failed drop is swallowed, and
     * createTable runs anyway under the same monitor.
     */
    public void deleteAll() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        synchronized (this) {
            try {
                if (db.isOpen()) {
                    try {
                        db.execSQL("DROP TABLE IF EXISTS '" + TableName + "'");
                    } catch (SQLException sqlException) {
                        //ignore error
                    }

                    createTable(db);
                }
            } catch (SQLException e) {
                Log.w(TAG, "Error at deleteAll: " + e.getMessage());
            }
        }
    }

    /**
     * Row count used by getData. It catches any Exception and returns 0, so a missing table reads
     * as empty.
     */
    public int getDataLength() {
        int result = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        synchronized (this) {
            try {
                if (db.isOpen()) {
                    try (Cursor cur = db.rawQuery("SELECT count(*) FROM " + TableName, null)) {
                        if (cur.moveToFirst()) {
                            result = cur.getInt(0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
