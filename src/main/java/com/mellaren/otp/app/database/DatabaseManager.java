/*
 * Shares one writable handle among the repositories, with a reference count: openDatabase opens it
 * on the first call, and closeDatabase closes it when the count goes back to zero.
 * initializeInstance must run before getInstance, which otherwise throws IllegalStateException.
 * Both are synchronized, so only one instance and one helper are ever created.
 */
package com.mellaren.otp.app.database;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

public class DatabaseManager {

    private static DatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase. Going from 0 to 1 opens the
     * handle, and going from 1 to 0 closes it.
     */
    private Integer mOpenCounter = 0;

    private DatabaseManager() {
        mDatabaseHelper = new DBHelper();
    }

    public static synchronized void initializeInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    protected synchronized SQLiteDatabase openDatabase() {
        mOpenCounter+=1;
        // Calls after the first return the same handle without opening it again.
        if (mOpenCounter == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter-=1;
        if (mOpenCounter == 0) {
            // Closing database
            mDatabase.close();
        }
    }
}
