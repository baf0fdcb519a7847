/*
 * Keeps one row per org and account_id pair in the Account table and turns rows into AccountItem
 * or Account objects for the rest of the app. Each method gets the shared handle from
 * DatabaseManager.openDatabase, and most writes run in a transaction that commits only when no
 * SQLException is caught. Syncing runs through the synced flag: new rows start at 0,
 * getNonSyncAccounts returns those rows, setAccountSynced sets the flag to 1, and setAllInvalid
 * turns off status for rows already synced. The ca_data text is written by updateCaData and read
 * back by loadCaData and loadAll through OTP_ghjkil.
 */
package com.mellaren.otp.app.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.arcot.aotp.lib.Account;
import com.arcot.aotp.lib.OTP_ghjkil;
import com.mellaren.otp.app.lib.ErrorReportHelper;
import com.mellaren.otp.app.lib.Log;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.model.api.AccountMembersData;
import com.mellaren.otp.app.model.db.AccountItem;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide singleton with no per-instance state apart from the table name, so all callers
 * share one repository object. It holds no database handle of its own and asks DatabaseManager for
 * one in each call.
 */
public class AccountRepo {
    private static final String TAG = AccountRepo.class.getSimpleName();
    /**
     * Used by every statement in this class, and also dropped and recreated by deleteAll.
     */
    private final String TableName = "Account";
    private static final String ID_COLUMN = "id";
    private static final String ORG_COLUMN = "org";
    /**
     * Written only by addAccount, from item.domainId. Rows inserted by updateCaData get the table
     * default of 0.
     */
    private static final String DOMAIN_ID_COLUMN = "domain_id";
    private static final String ACCOUNT_ID_COLUMN = "account_id";
    /**
     * Holds item.basePin. Every reader here trims it, so spaces stored around the PIN are lost on
     * read.
     */
    private static final String BASE64_PIN_COLUMN = "base64_PIN";
    /**
     * Stored as 1 or 0. addAccount sets it from item.status and updateStatus from item.active.
     * setAllInvalid forces it to 0, and rows inserted by updateCaData start at 1.
     */
    private static final String STATUS_COLUMN = "status";
    private static final String IS_RESET_PIN_COLUMN = "is_reset_pin";
    private static final String IS_MASTER_COLUMN = "is_master";
    private static final String BIND_FACE_ID_COLUMN = "bind_face_id";
    private static final String BIND_FINGER_ID_COLUMN = "bind_finger_id";
    /**
     * 0 marks a row waiting to sync. Every insert in this class leaves it at 0, and addAccount
     * also resets it to 0 when isField is true. setAccountSynced is the only method that sets it
     * to 1.
     */
    private static final String SYNCED_COLUMN = "synced";
    /**
     * Text written by updateCaData from OTP_ghjkil.a and read back through OTP_ghjkil.b.
     * addAccount writes item.caData only when it inserts a new row and never changes it on an
     * existing row.
     */
    private static final String CA_DATA_COLUMN = "ca_data";

    /**
     * Created lazily by getINSTANCE. That method is synchronized, so two threads cannot each
     * create their own copy.
     */
    private static AccountRepo INSTANCE;

    private AccountRepo() {
    }

    public static synchronized AccountRepo getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new AccountRepo();
        }
        return INSTANCE;
    }

    /**
     * Runs on the handle passed to DBHelper.onCreate, and again from deleteAll after the drop. IF
     * NOT EXISTS makes a repeated call do nothing. A SQLException is reported and logged, not
     * rethrown, so callers cannot tell from this method whether the table exists.
     */
    public void createTable(SQLiteDatabase db) {
        try {
            /**
             * Account
             * id: Primary Key
             * org: the organization ID
             * account_id: the account of the user, for identification
             * base64_PIN: the base64 encoded PIN
             * status: enable / disabled
             * is_reset_pin: the PIN has to be reset
             * is_master: the account is the master account
             * bind_face_id: enable Face ID for the login verification process
             * synced: the account has been synced
             */
            String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TableName + "( " +
                    ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    ORG_COLUMN + " TEXT, " +
                    DOMAIN_ID_COLUMN + "  INTEGER DEFAULT 0, " +
                    ACCOUNT_ID_COLUMN + " TEXT, " +
                    BASE64_PIN_COLUMN + " TEXT, " +
                    STATUS_COLUMN + " INTEGER DEFAULT 1, " +
                    IS_RESET_PIN_COLUMN + " INTEGER DEFAULT 0, " +
                    IS_MASTER_COLUMN + " INTEGER DEFAULT 0, " +
                    BIND_FACE_ID_COLUMN + " INTEGER DEFAULT 0, " +
                    BIND_FINGER_ID_COLUMN + " INTEGER DEFAULT 0, " +
                    SYNCED_COLUMN + " INTEGER DEFAULT 0, " +
                    CA_DATA_COLUMN + " TEXT );";
            Log.e(TAG, "CREATE TABLE::" + SQL_CREATE_TABLE);
            db.execSQL(SQL_CREATE_TABLE);
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at createTable: " + e.getMessage());
        }
    }

    /**
     * Sets status to 0 on every row whose synced flag is 1, and leaves rows still at synced 0 as
     * they are. It returns false only when a SQLException is caught. Matching no rows still
     * returns true.
     */
    public boolean setAllInvalid() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                cv.put(STATUS_COLUMN, (0));
                db.update(TableName, cv, SYNCED_COLUMN + "=1", null);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at updateStatus: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Copies item.active into status and item.master into is_master on every row whose org and
     * account_id match exactly. For example, active true and master false store 1 and 0. Other
     * columns, including synced, keep their values. Both strings pass through
     * Utils.formatSQLString before being placed between quotes. Returns true unless a SQLException
     * is caught, even when no row matched.
     */
    public boolean updateStatus(String org, String accountName, AccountMembersData.AccountMemberItem item) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                cv.put(STATUS_COLUMN, (item.active ? 1 : 0));
                cv.put(IS_MASTER_COLUMN, (item.master ? 1 : 0));
                db.update(TableName, cv, ORG_COLUMN + "='" + Utils.formatSQLString(org) + "' AND " +
                        ACCOUNT_ID_COLUMN + "='" + Utils.formatSQLString(accountName) + "'", null);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at updateStatus: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts or updates one account keyed on org and accountId, matching both exactly. On an
     * existing row it overwrites the PIN, status, reset, master, face, finger and domain values.
     * org, account_id and ca_data keep their stored values. Returns true unless a SQLException is
     * caught.
     */
    public boolean addAccount(AccountItem item, boolean isField) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            if (db.isOpen()) {
                String sql = "SELECT " + ID_COLUMN +
                        " FROM " + TableName +
                        " WHERE " + ORG_COLUMN + "=?" +
                        " AND " + ACCOUNT_ID_COLUMN + "=?" +
                        " ORDER BY " + ID_COLUMN + " ASC LIMIT 1";
                Cursor cursor = db.rawQuery(sql, new String[]{item.org, item.accountId});
                // This lookup only chooses between update and insert. The update below matches org
                // and account_id again, so it changes every duplicate row, not just the one with
                // the lowest id.
                if (cursor.moveToFirst()) {
                    ContentValues cv = new ContentValues();
                    cv.put(BASE64_PIN_COLUMN, Utils.formatSQLString(item.basePin));
                    cv.put(STATUS_COLUMN, item.status ? 1 : 0);
                    // With isField true, the row goes back into the getNonSyncAccounts results
                    // until setAccountSynced runs for it again. With isField false, synced keeps
                    // its stored value.
                    if (isField) {
                        cv.put(SYNCED_COLUMN, (0));
                    }
                    cv.put(IS_RESET_PIN_COLUMN, item.isResetPin ? 1 : 0);
                    cv.put(IS_MASTER_COLUMN, item.isMaster ? 1 : 0);
                    cv.put(BIND_FACE_ID_COLUMN, item.bindFaceId ? 1 : 0);
                    cv.put(BIND_FINGER_ID_COLUMN, item.bindFingerId ? 1 : 0);
                    cv.put(DOMAIN_ID_COLUMN, item.domainId);
                    db.update(TableName, cv, ORG_COLUMN + "=? AND " +
                            ACCOUNT_ID_COLUMN + "=?", new String[]{item.org, item.accountId});
                } else {
                    // Values are joined into the statement text. Strings pass through
                    // Utils.formatSQLString and booleans become 1 or 0, so an item with status
                    // true and isMaster false writes 1 and 0. The synced column is written as a
                    // literal 0.
                    String query = "INSERT INTO " + TableName +
                            " (" + ORG_COLUMN +
                            "," + ACCOUNT_ID_COLUMN +
                            "," + DOMAIN_ID_COLUMN +
                            "," + BASE64_PIN_COLUMN +
                            "," + STATUS_COLUMN +
                            "," + IS_RESET_PIN_COLUMN +
                            "," + IS_MASTER_COLUMN +
                            "," + BIND_FACE_ID_COLUMN +
                            "," + BIND_FINGER_ID_COLUMN +
                            "," + SYNCED_COLUMN +
                            "," + CA_DATA_COLUMN +
                            ") VALUES ('" + Utils.formatSQLString(item.org) +
                            "','" + Utils.formatSQLString(item.accountId) +
                            "'," + item.domainId +
                            ",'" + Utils.formatSQLString(item.basePin) +
                            "'," + (item.status ? 1 : 0) +
                            "," + (item.isResetPin ? 1 : 0) +
                            "," + (item.isMaster ? 1 : 0) +
                            "," + (item.bindFaceId ? 1 : 0) +
                            "," + (item.bindFingerId ? 1 : 0) +
                            ",0" +
                            ",'" + Utils.formatSQLString(item.caData) + "')";
                    db.execSQL(query);
                }
                cursor.close();
            }
            // One commit covers the lookup together with whichever branch ran, so the check and
            // the write land together.
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at updateAccount: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null item is ignored. Removes every row for the pair, matching org with exact case, unlike
     * deleteCaData. The delete is committed only when the database was open and no SQL error
     * occurred.
     */
    public void deleteAccount(AccountItem item) {
        if ( item == null ) return;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            if (db.isOpen()) {
                String query = "DELETE FROM " + TableName +
                        " WHERE " + ORG_COLUMN + "=?" +
                        " AND " + ACCOUNT_ID_COLUMN + "=?";
                db.execSQL(query, new Object[]{item.org, item.accountId});
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at deleteAccount: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns true when at least one row matches org and accountName exactly, including letter
     * case. It returns false on no match, a closed handle or a SQLException, so a database failure
     * looks the same as a missing account.
     */
    public boolean isAccountExist(String org, String accountName) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            if (db.isOpen()) {
                String sql = "SELECT " + ID_COLUMN +
                        " FROM " + TableName +
                        " WHERE " + ORG_COLUMN + "=?" +
                        " AND " + ACCOUNT_ID_COLUMN + "=?" +
                        " ORDER BY " + ID_COLUMN + " ASC LIMIT 1";
                try (Cursor cursor = db.rawQuery(sql, new String[]{org, accountName})) {
                    if (cursor.moveToFirst()) {
                        return true;
                    }
                }
            }
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at isAccountExist: " + e.getMessage());
        }
        return false;
    }

    /**
     * Builds an AccountItem from the first row whose org and accountId match exactly. It returns
     * null when getDataLength reports an empty table, when no row matches, or when a SQLException
     * is caught. org is taken from the argument rather than from the row.
     */
    public AccountItem getAccount(String org, String accountId) {
        List<AccountItem> accountItems = new LinkedList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            if (db.isOpen() && getDataLength() > 0) {
                final String sql = "SELECT " +
                        ACCOUNT_ID_COLUMN + "," +
                        BASE64_PIN_COLUMN + "," +
                        STATUS_COLUMN + "," +
                        IS_MASTER_COLUMN + "," +
                        BIND_FACE_ID_COLUMN + "," +
                        BIND_FINGER_ID_COLUMN + "," +
                        IS_RESET_PIN_COLUMN + "," +
                        SYNCED_COLUMN + "," +
                        CA_DATA_COLUMN +
                        " FROM " + TableName +
                        " WHERE " + ORG_COLUMN + "=?" +
                        " AND " + ACCOUNT_ID_COLUMN + "=?" +
                        " ORDER BY " + ACCOUNT_ID_COLUMN + " ASC";

                try (Cursor cursor = db.rawQuery(sql, new String[]{org, accountId})) {

                    if (cursor.moveToFirst()) {

                        // Cursor indexes follow the SELECT list: 0 account_id, 1 base64_PIN, 2 status,
                        // 3 is_master, 4 bind_face_id, 5 bind_finger_id, 6 is_reset_pin, 7 synced,
                        // 8 ca_data.
                        // Reordering the column list means updating every index here and in
                        // getAccounts.
                        AccountItem item = new AccountItem(org,
                                cursor.getString(0),
                                cursor.getString(1).trim(),
                                cursor.getInt(3) == 1
                        );
                        // Each flag is true only for a stored 1. Any other integer, such as 2,
                        // reads as false.
                        item.isResetPin = (cursor.getInt(6) == 1);
                        item.status = (cursor.getInt(2) == 1);
                        item.bindFaceId = (cursor.getInt(4) == 1);
                        item.bindFingerId = (cursor.getInt(5) == 1);
                        item.caData = (cursor.getString(8));
                        item.isSync = (cursor.getInt(7) == 1);
                        return item;
                    }
                }
            }
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at getAccounts: " + e.getMessage());
        }
        return null;
    }

    /**
     * Lists every account of one org in ascending account_id order, with the same column positions
     * and mapping as getAccount. A closed handle, an empty table or a SQLException gives an empty
     * list, not null. Rows read before a SQLException stay in the list.
     */
    public LinkedList<AccountItem> getAccounts(String org) {
        LinkedList<AccountItem> accountItems = new LinkedList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            if (db.isOpen() && getDataLength() > 0) {
                final String sql = "SELECT " +
                        ACCOUNT_ID_COLUMN + "," +
                        BASE64_PIN_COLUMN + "," +
                        STATUS_COLUMN + "," +
                        IS_MASTER_COLUMN + "," +
                        BIND_FACE_ID_COLUMN + "," +
                        BIND_FINGER_ID_COLUMN + "," +
                        IS_RESET_PIN_COLUMN + "," +
                        SYNCED_COLUMN + "," +
                        CA_DATA_COLUMN +
                        " FROM " + TableName +
                        " WHERE " + ORG_COLUMN + "=?" +
                        " ORDER BY " + ACCOUNT_ID_COLUMN + " ASC";

                try (Cursor cursor = db.rawQuery(sql, new String[]{org})) {
                    // On an empty result, isAfterLast is already true after moveToFirst, so the
                    // loop body never runs and the list stays empty.
                    cursor.moveToFirst();
                    while (cursor.isAfterLast() == false) {
                        AccountItem item = new AccountItem(org,
                                cursor.getString(0),
                                cursor.getString(1).trim(),
                                cursor.getInt(3) == 1
                        );
                        item.isResetPin = (cursor.getInt(6) == 1);
                        item.status = (cursor.getInt(2) == 1);
                        item.bindFaceId = (cursor.getInt(4) == 1);
                        item.bindFingerId = (cursor.getInt(5) == 1);
                        item.caData = (cursor.getString(8));
                        item.isSync = (cursor.getInt(7) == 1);
                        accountItems.add(item);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at getAccounts: " + e.getMessage());
        }
        return accountItems;
    }

    /**
     * Collects rows with synced 0 from every org, sorted by account_id, as the list of accounts
     * still to sync. The SELECT order differs from getAccount's: 6 synced, 7 org, 8 is_reset_pin
     * and 9 ca_data. For that reason org comes from index 7 and ca_data from index 9.
     */
    public LinkedList<AccountItem> getNonSyncAccounts() {
        LinkedList<AccountItem> accountItems = new LinkedList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            if (db.isOpen() && getDataLength() > 0) {
                final String sql = "SELECT " +
                        ACCOUNT_ID_COLUMN + "," +
                        BASE64_PIN_COLUMN + "," +
                        STATUS_COLUMN + "," +
                        IS_MASTER_COLUMN + "," +
                        BIND_FACE_ID_COLUMN + "," +
                        BIND_FINGER_ID_COLUMN + "," +
                        SYNCED_COLUMN + "," +
                        ORG_COLUMN + "," +
                        IS_RESET_PIN_COLUMN + "," +
                        CA_DATA_COLUMN +
                        " FROM " + TableName +
                        " WHERE " + SYNCED_COLUMN + "=0" +
                        " ORDER BY " + ACCOUNT_ID_COLUMN + " ASC";

                try (Cursor cursor = db.rawQuery(sql, null)) {
                    cursor.moveToFirst();
                    while (cursor.isAfterLast() == false) {
                        AccountItem item = new AccountItem(
                                cursor.getString(7),
                                cursor.getString(0),
                                cursor.getString(1).trim(),
                                cursor.getInt(3) == 1
                        );
                        // isSync is not assigned in this loop, unlike getAccount and getAccounts.
                        // Every row here has synced 0 anyway.
                        item.isResetPin = (cursor.getInt(8) == 1);
                        item.status = (cursor.getInt(2) == 1);
                        item.bindFaceId = (cursor.getInt(4) == 1);
                        item.bindFingerId = (cursor.getInt(5) == 1);
                        item.caData = (cursor.getString(9));
                        accountItems.add(item);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at getAccounts: " + e.getMessage());
        }

        return accountItems;
    }

    /**
     * Sets synced to 1 and clears is_reset_pin on the rows matching org and accountId exactly,
     * which removes them from later getNonSyncAccounts results. Returns true unless a SQLException
     * is caught, even when no row matched.
     */
    public boolean setAccountSynced(AccountItem item) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            if (db.isOpen()) {
                ContentValues cv = new ContentValues();
                cv.put(SYNCED_COLUMN, 1);
                cv.put(IS_RESET_PIN_COLUMN, 0);
                db.update(TableName, cv, ORG_COLUMN + "=? AND " +
                        ACCOUNT_ID_COLUMN + "=?", new String[]{item.org, item.accountId});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at updateAccount: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empties the table by dropping it and calling createTable again. Any SQLException from the
     * drop is swallowed so that the recreate still runs. createTable reports its own errors, so
     * the outer catch seldom fires.
     */
    public void deleteAll() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            if (db.isOpen()) {
                try {
                    db.execSQL("DROP TABLE IF EXISTS '" + TableName + "'");
                } catch (SQLException e) {
                }
                createTable(db);
            }
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at deleteAll: " + e.getMessage());
        }
    }

    /**
     * Counts all rows, whatever their org. It returns 0 on a closed handle and on any Exception,
     * not only SQLException. So getAccount, getAccounts, getNonSyncAccounts and loadAll treat a
     * failed count as an empty table and skip their query.
     */
    public int getDataLength() {
        int length = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            if (db.isOpen()) {
                String sql = "SELECT count(*) FROM " + TableName;
                try (Cursor cursor = db.rawQuery(sql, null)) {
                    if (cursor.moveToFirst()) {
                        length = cursor.getInt(0);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at getDataLength: " + e.getMessage());
        }
        return length;
    }

    /**
     * Returns each distinct org value in the order SQLite yields them. The org column uses the
     * default binary comparison, so "OrgA" and "orga" come back as two entries. A closed handle or
     * a SQLException gives an empty list.
     */
    public List<String> getOrganizations() {
        List<String> orgNames = new LinkedList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            if (db.isOpen()) {
                final String sql = "SELECT DISTINCT " + ORG_COLUMN + " FROM " + TableName;

                try (Cursor cursor = db.rawQuery(sql, null)) {
                    cursor.moveToFirst();

                    while (cursor.isAfterLast() == false) {
                        orgNames.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at getOrganizations: " + e.getMessage());
        }
        return orgNames;
    }

    /**
     * id must split on "::" into at least three parts: part 0 is the account_id, part 1 the org,
     * and later parts are not read. For "user1::orgA::x" the row with account_id "user1" and org
     * "orgA" is used. Fewer parts, no row or a SQL error return null.
     */
    public Account loadCaData(String id) {
        String[] parts = id.split("::");
        Log.e(TAG, "length[" + parts.length + "]");
        if (parts.length >= 3) {
            Log.e(TAG, "id[" + parts[0] + "][" + parts[1] + "]");
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            try {
                if (db.isOpen()) {
                    String sql = "SELECT " + CA_DATA_COLUMN +
                            " FROM " + TableName +
                            " WHERE " + ORG_COLUMN + "=? COLLATE NOCASE" +
                            " AND " + ACCOUNT_ID_COLUMN + "=?" +
                            " ORDER BY " + ID_COLUMN + " ASC LIMIT 1";
                    // Only org is compared with NOCASE, so an id of "user1::OrgA::x" finds a row
                    // stored with org "orga". account_id must match exactly.
                    try (Cursor cursor = db.rawQuery(sql, new String[]{parts[1], parts[0]})) {
                        if (cursor.moveToFirst()) {
                            // The stored ca_data string, which may be null, goes to OTP_ghjkil.b,
                            // and its result is returned as is.
                            return OTP_ghjkil.b(cursor.getString(0));
                        }
                    }
                }
            } catch (SQLException e) {
                ErrorReportHelper.addRecord(TAG, e);
                Log.w(TAG, "Error at loadCaData: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Parses id like loadCaData and deletes every row for that account_id and org, matching org
     * without regard to ASCII case. Input with fewer than three parts does nothing.
     */
    public void deleteCaData(String id) {
        String[] parts = id.split("::");
        if (parts.length >= 3) {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            try {
                if (db.isOpen()) {
                    String query = "DELETE FROM " + TableName +
                            " WHERE " + ORG_COLUMN + "=? COLLATE NOCASE" +
                            " AND " + ACCOUNT_ID_COLUMN + "=?";
                    db.execSQL(query, new Object[]{parts[1], parts[0]});
                    db.setTransactionSuccessful();
                }
            } catch (SQLException e) {
                ErrorReportHelper.addRecord(TAG, e);
                Log.w(TAG, "Error at deleteCaData: " + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Stores the value of OTP_ghjkil.a(account) as ca_data for the org and accountId pair,
     * matching org without regard to ASCII case, as loadCaData and deleteCaData do. An existing
     * row keeps its PIN and flags. Returns true unless a SQLException is caught.
     */
    public boolean updateCaData(Account account) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            if (db.isOpen()) {
                String sql = "SELECT " + ID_COLUMN +
                        " FROM " + TableName +
                        " WHERE " + ORG_COLUMN + "=? COLLATE NOCASE" +
                        " AND " + ACCOUNT_ID_COLUMN + "=?" +
                        " ORDER BY " + ID_COLUMN + " ASC LIMIT 1";
                Cursor cursor = db.rawQuery(sql, new String[]{account.org, account.accountId});
                if (cursor.moveToFirst()) {
                    ContentValues cv = new ContentValues();
                    cv.put(CA_DATA_COLUMN, OTP_ghjkil.a(account));
                    db.update(TableName, cv, ORG_COLUMN + "=? COLLATE NOCASE AND " +
                            ACCOUNT_ID_COLUMN + "=?", new String[]{account.org, account.accountId});
                } else {
                    String query = "INSERT INTO " + TableName +
                            " (" + ORG_COLUMN +
                            "," + ACCOUNT_ID_COLUMN +
                            "," + BASE64_PIN_COLUMN +
                            "," + STATUS_COLUMN +
                            "," + IS_MASTER_COLUMN +
                            "," + BIND_FACE_ID_COLUMN +
                            "," + BIND_FINGER_ID_COLUMN +
                            "," + CA_DATA_COLUMN +
                            ") VALUES (?,?,'',1,0,0,0,?)";
                    // A new row gets an empty PIN, status 1 and 0 for master, face and finger.
                    // domain_id, is_reset_pin and synced take their table defaults of 0, so the
                    // row shows up in getNonSyncAccounts.
                    db.execSQL(query, new Object[]{account.org, account.accountId, OTP_ghjkil.a(account)});
                }
                cursor.close();
                // If another thread is waiting for the database, the work done so far is committed
                // and a new transaction begins. The setTransactionSuccessful below then applies to
                // that new transaction.
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at updateCaData: " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Passes the ca_data of every row, in ascending id order, through OTP_ghjkil.b and returns the
     * results as an array. A closed handle, an empty table or a SQLException gives an empty array.
     * Results read before a SQLException are kept.
     */
    public Account[] loadAll() {
        List<Account> list = new LinkedList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            if (db.isOpen() && getDataLength() > 0) {
                final String sql = "SELECT " +
                        CA_DATA_COLUMN +
                        " FROM " + TableName +
                        " ORDER BY " + ID_COLUMN + " ASC";

                try (Cursor cursor = db.rawQuery(sql, null)) {
                    cursor.moveToFirst();
                    while (cursor.isAfterLast() == false) {
                        list.add(OTP_ghjkil.b(cursor.getString(0)));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (SQLException e) {
            ErrorReportHelper.addRecord(TAG, e);
            Log.w(TAG, "Error at loadAll: " + e.getMessage());
        }
        return list.toArray(new Account[0]);
    }
}
