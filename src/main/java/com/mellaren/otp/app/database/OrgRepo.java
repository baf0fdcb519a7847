/*
 * Keeps a local SQLite table of organizations, each with an integer org id, a priority, a text
 * code, names and a pattern message in three languages (hk, cn, en), plus a pattern code and
 * length. updateData writes one OrgItem as an upsert keyed on its code. getAllOrganizations reads
 * every row back as OrgItem objects ordered by priority, and deleteAll resets the table by
 * dropping and recreating it. The single instance serializes these calls on its own monitor.
 * getAllOrganizations calls getDataLength while already holding that monitor, which works because
 * Java monitors are reentrant.
 */
package com.mellaren.otp.app.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.model.StringT;
import com.mellaren.otp.app.model.db.OrgItem;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;

public class OrgRepo {
    private static final String TAG = OrgRepo.class.getSimpleName();

    /**
     * Created lazily by getINSTANCE and shared by every caller, so all the synchronized (this)
     * blocks lock the same object.
     */
    private static OrgRepo INSTANCE;

    private final String TableName;
    private final static String ID_COLUMN = "id";
    private final static String ORG_ID_COLUMN = "org_id";
    private final static String PRIORITY_COLUMN = "priority";
    private final static String CODE_COLUMN = "code";
    private final static String NAME_HK_COLUMN = "name_hk";
    private final static String NAME_CN_COLUMN = "name_cn";
    private final static String NAME_EN_COLUMN = "name_en";
    private final static String PATTERN_NAME_HK_COLUMN = "pattern_name_hk";
    private final static String PATTERN_NAME_CN_COLUMN = "pattern_name_cn";
    private final static String PATTERN_NAME_EN_COLUMN = "pattern_name_en";
    private final static String PATTERN_CODE_COLUMN = "pattern_code";
    private final static String PATTERN_LENGTH_COLUMN = "length";

    private OrgRepo() {
        this.TableName = "Org";
    }

    public static synchronized OrgRepo getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new OrgRepo();
        }
        return INSTANCE;
    }

    /**
     * The schema puts no UNIQUE constraint on code. Only updateData's lookup keeps one row per
     * code, and only for rows written through it.
     */
    public void createTable(SQLiteDatabase db) {
        synchronized (this) {
            try {
                String create_sql = "CREATE TABLE IF NOT EXISTS " + TableName + "( " +
                        ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        ORG_ID_COLUMN + " INTEGER, " +
                        PRIORITY_COLUMN + " INTEGER, " +
                        CODE_COLUMN + " TEXT, " +
                        NAME_HK_COLUMN + " TEXT, " +
                        NAME_CN_COLUMN + " TEXT, " +
                        NAME_EN_COLUMN + " TEXT, " +
                        PATTERN_NAME_HK_COLUMN + " TEXT, " +
                        PATTERN_NAME_CN_COLUMN + " TEXT, " +
                        PATTERN_NAME_EN_COLUMN + " TEXT, " +
                        PATTERN_CODE_COLUMN + " TEXT, " +
                        PATTERN_LENGTH_COLUMN + " INTEGER );";
                Log.e(TAG, "CREATE TABLE::" + create_sql);
                db.execSQL(create_sql);
            } catch (SQLException e) {
                ErrorReportHelper.addRecord(TAG, e);
                Log.w(TAG, "Error at createTable: " + e.getMessage());
            }
        }
    }

    public boolean updateData(OrgItem data) {
        boolean success = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        synchronized (this) {
            try {
                if (db.isOpen()) {
                    db.beginTransaction();

                    // Looks for an existing row with the same code. If several rows share it,
                    // ORDER BY id ASC LIMIT 1 picks the oldest, and only that row is updated
                    // below.
                    String sql_find = "SELECT " + ID_COLUMN + " FROM " + TableName +
                            " WHERE " + CODE_COLUMN + "='" + Utils.formatSQLString(data.code) +
                            "' ORDER BY "+ ID_COLUMN + " ASC LIMIT 1";
                    Cursor cursor = db.rawQuery(sql_find, null);
                    if (cursor.moveToFirst()) {
                        // update
                        ContentValues values = new ContentValues();
                        values.put(NAME_HK_COLUMN, data.name.hk);
                        values.put(NAME_CN_COLUMN, data.name.cn);
                        values.put(NAME_EN_COLUMN, data.name.en);
                        values.put(PATTERN_NAME_HK_COLUMN, data.patternMessage.hk);
                        values.put(PATTERN_NAME_CN_COLUMN, data.patternMessage.cn);
                        values.put(PATTERN_NAME_EN_COLUMN, data.patternMessage.en);
                        values.put(PATTERN_CODE_COLUMN, data.patternCode);
                        values.put(PATTERN_LENGTH_COLUMN, data.patternLength);
                        values.put(ORG_ID_COLUMN, data.orgId);
                        values.put(PRIORITY_COLUMN, data.priority);
                        // The id is read as text and quoted. Because id has INTEGER affinity,
                        // SQLite converts the quoted literal to a number before comparing, so the
                        // row still matches.
                        db.update(TableName, values, ID_COLUMN + "='" + Utils.formatSQLString(cursor.getString(0)) + "'", null);
                    } else {
                        // insert
                        String sql_insert = "INSERT INTO " + TableName + " (" +
                                CODE_COLUMN + "," +
                                ORG_ID_COLUMN + "," +
                                PRIORITY_COLUMN + "," +
                                NAME_HK_COLUMN + "," +
                                NAME_CN_COLUMN + "," +
                                NAME_EN_COLUMN + "," +
                                PATTERN_NAME_HK_COLUMN + "," +
                                PATTERN_NAME_CN_COLUMN + "," +
                                PATTERN_NAME_EN_COLUMN + "," +
                                PATTERN_CODE_COLUMN + "," +
                                PATTERN_LENGTH_COLUMN + ") VALUES (" +
                                "'" + Utils.formatSQLString(data.code) + "'," +
                                data.orgId + "," +
                                data.priority + "," +
                                "'" + Utils.formatSQLString(data.name.hk) + "'," +
                                "'" + Utils.formatSQLString(data.name.cn) + "'," +
                                "'" + Utils.formatSQLString(data.name.en) + "'," +
                                "'" + Utils.formatSQLString(data.patternMessage.hk) + "'," +
                                "'" + Utils.formatSQLString(data.patternMessage.cn) + "'," +
                                "'" + Utils.formatSQLString(data.patternMessage.en) + "'," +
                                "'" + Utils.formatSQLString(data.patternCode) + "'," +
                                data.patternLength + ")";

                        db.execSQL(sql_insert);
                    }
                    // The cursor is closed after either branch, before the transaction is marked
                    // successful.
                    cursor.close();
                }
                // Marking the transaction successful lets endTransaction in finally commit it. On
                // SQLException this line is skipped, nothing is committed, and false is returned.
                db.setTransactionSuccessful();
                success = true;
            } catch (SQLException e) {
                ErrorReportHelper.addRecord(TAG, e);
                Log.w(TAG, "Error at updateData: " + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
        return success;
    }

    public LinkedList<OrgItem> getAllOrganizations() {
        LinkedList<OrgItem> main = new LinkedList<OrgItem>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        synchronized (this) {
            try {
                if (db.isOpen()) {
                    // Counts first so that an empty table yields an empty list without running the
                    // full select. getDataLength takes the same monitor again.
                    int total_result = getDataLength();
                    if (total_result > 0) {
                        String sql = "SELECT " + CODE_COLUMN + "," +
                                ORG_ID_COLUMN + "," +
                                PRIORITY_COLUMN + "," +
                                NAME_HK_COLUMN + "," +
                                NAME_CN_COLUMN + "," +
                                NAME_EN_COLUMN + "," +
                                PATTERN_NAME_HK_COLUMN + "," +
                                PATTERN_NAME_CN_COLUMN + "," +
                                PATTERN_NAME_EN_COLUMN + "," +
                                PATTERN_CODE_COLUMN + "," +
                                PATTERN_LENGTH_COLUMN +
                                " FROM " + TableName + " ORDER BY " + PRIORITY_COLUMN + " DESC";

                        // Column positions in this select are: 0 code, 1 org id, 2 priority, 3 to
                        // 5 names, 6 to 8 pattern messages, 9 pattern code and 10 length. The
                        // OrgItem constructor takes them in a different order (code, org id, name,
                        // priority, patternMessage, pattern code, length). Any edit to the select
                        // list means re-checking every index below.
                        try (Cursor cursor = db.rawQuery(sql, null)) {

                            // With at least one row counted, moveToFirst lands on a row. The loop
                            // ends once moveToNext steps past the last row.
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                StringT name = new StringT()
                                        .setHk(cursor.getString(3))
                                        .setCn(cursor.getString(4))
                                        .setEn(cursor.getString(5));
                                StringT patternMessage = new StringT()
                                        .setHk(cursor.getString(6))
                                        .setCn(cursor.getString(7))
                                        .setEn(cursor.getString(8));

                                OrgItem item = new OrgItem(cursor.getString(0),
                                        cursor.getInt(1),
                                        name,
                                        cursor.getInt(2),
                                        patternMessage,
                                        cursor.getString(9),
                                        cursor.getInt(10));

                                main.add(item);

                                cursor.moveToNext();
                            }
                        }
                    }
                }
            } catch (SQLException e) {
                ErrorReportHelper.addRecord(TAG, e);
                Log.w(TAG, "Error at getOrganizations: " + e.getMessage());
            }
        }
        // Never null: the list is empty when the table has no rows, the database is not open, or
        // the query throws an SQLException.
        return main;
    }

    /**
     * Drops and recreates the table. A failed drop is ignored, and createTable still runs inside
     * the same monitor.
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
     * Returns the row count. It returns 0 if the database is not open or if any exception is
     * thrown, because it catches Exception rather than only SQLException, so a missing table reads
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
                ErrorReportHelper.addRecord(TAG, e);
                e.printStackTrace();
            }
        }
        return result;
    }
}
