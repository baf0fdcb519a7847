/*
 * Keeps a history of maximum PIN length values in a one-column SQLite table and reports the most
 * recently stored one. The single shared instance guards each operation with its own monitor, so
 * createTable, addData, deleteAll and getMaxPinLength run one at a time on it. Rows are only
 * appended, never updated. getMaxPinLength reads the row with the highest autoincrement id, so the
 * latest addData call wins, and deleteAll resets the history by dropping and recreating the table.
 */
package com.mellaren.otp.app.database;

import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

public class MaxPinLengthRepo {
    private static final String TAG = MaxPinLengthRepo.class.getSimpleName();

    private static MaxPinLengthRepo INSTANCE;

    private final String TableName;
    private final static String ID_COLUMN = "id";
    private final static String DIGIT_COLUMN = "digit";

    private MaxPinLengthRepo() {
        this.TableName = "MaxPinLength";
    }

    /**
     * Lazily builds the one instance; the static synchronized modifier stops two threads from each
     * creating their own.
     */
    public static synchronized MaxPinLengthRepo getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new MaxPinLengthRepo();
        }
        return INSTANCE;
    }

    public void createTable(SQLiteDatabase db) {
        synchronized (this) {
            try {
                String create_sql = "CREATE TABLE IF NOT EXISTS " + TableName + "( " +
                        ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        DIGIT_COLUMN + " INTEGER );";
                Log.e(TAG, "CREATE TABLE::" + create_sql);
                db.execSQL(create_sql);
            } catch (SQLException e) {
                ErrorReportHelper.addRecord(TAG, e);
                Log.w(TAG, "Error at createTable: " + e.getMessage());
            }
        }
    }

    /**
     * Empties the table by dropping it and calling createTable. createTable re-enters the monitor
     * already held here, which Java allows, so this does not deadlock. A failed drop is ignored
     * and createTable still runs.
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
                ErrorReportHelper.addRecord(TAG, e);
                Log.w(TAG, "Error at deleteAll: " + e.getMessage());
            }
        }
    }

    /**
     * Inserts one row inside a transaction, writing the int straight into the statement text.
     * Returns true once the transaction is marked successful; on SQLException it stays false and
     * endTransaction in finally does not commit.
     */
    public boolean addData(int data) {
        boolean success = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        synchronized (this) {
            try {
                if (db.isOpen()) {
                    db.beginTransaction();

                    String sql = "INSERT INTO " + TableName + " (" +
                            DIGIT_COLUMN + ") VALUES (" + data + ")";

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
     * Defaults to 20 when the table has no rows or the query throws an SQLException. Example:
     * after addData(6) then addData(8), the rows get ids 1 and 2, DESC LIMIT 1 picks id 2, and 8
     * is returned.
     */
    public int getMaxPinLength() {
        int result = 20;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        synchronized (this) {
            try {
                if (db.isOpen()) {
                    String sql = "SELECT " + DIGIT_COLUMN + " FROM " + TableName +
                            " ORDER BY " + ID_COLUMN + " DESC LIMIT 1";
                    try (Cursor cursor = db.rawQuery(sql, null)) {
                        if (cursor.moveToFirst()) {
                            result = cursor.getInt(0);
                        }
                    }
                }
            } catch (SQLException e) {
                ErrorReportHelper.addRecord(TAG, e);
                Log.w(TAG, "Error at getMaxPinLength: " + e.getMessage());
            }
        }
        return result;
    }
}
