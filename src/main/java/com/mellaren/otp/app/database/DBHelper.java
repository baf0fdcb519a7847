/*
 * Builds the encrypted database helper that DatabaseManager constructs once. On first creation it
 * calls createTable on four repositories, each working on the handle it is given. Context and
 * passphrase both come from the MELLARENMobileOTP singleton.
 */
package com.mellaren.otp.app.database;

import com.mellaren.otp.app.jni.MELLARENMobileOTP;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * Opens the encrypted WCDB database, using the bytes of the MELLARENMobileOTP key as passphrase.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bfftjkG77DNrbDE5";
    /**
     * With version 1 and an empty onUpgrade, onCreate runs only for a new database file. A table
     * added to onCreate later never reaches an existing file.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = DBHelper.class.getSimpleName();

    protected DBHelper() {
        super(MELLARENMobileOTP.getInstance().getContext(), DATABASE_NAME, MELLARENMobileOTP.getInstance().getEncryptKey().getBytes(), null, DATABASE_VERSION, null);
    }

    /**
     * Runs inside the first getWritableDatabase call, so repositories must use the db passed here
     * rather than opening the database through DatabaseManager.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        OrgRepo.getINSTANCE().createTable(db);
        AccountRepo.getINSTANCE().createTable(db);
        ReportLogRepo.getINSTANCE().createTable(db);
        MaxPinLengthRepo.getINSTANCE().createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
