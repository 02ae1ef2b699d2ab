/*
 * Singleton SQLite helper that opens the "schedule_db" database at version 14 using the
 * application context. The table classes reach the shared writable handle through
 * getInstance().getSqliteDatabase(), and onCreate delegates table creation to the two table
 * singletons.
 */
package com.solvorio.autocrush.upgrade;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvorio.autocrush.CCApp;

public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "schedule_db";
    private static DbHelper dbHelper;
    private static int DB_VERSION = 14;
    private SQLiteDatabase mSqLiteDatabase;
    private DbHelper() {
        super(CCApp.applicationContext, DB_NAME, null, DB_VERSION);
        // Opening the writable database here runs onCreate on first use, so both tables exist
        // before any caller gets the handle.
        mSqLiteDatabase = this.getWritableDatabase();
    }

    public static DbHelper getInstance() {
        if (dbHelper == null) {
            synchronized(DbHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DbHelper();
                }
            }
        }
        return dbHelper;
    }

    public SQLiteDatabase getSqliteDatabase() {
        return mSqLiteDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        DownloadThreadInfoTbl.getInstance().createTbl(db);
        DownloadFileInfoTbl.getInstance().createTbl(db);
    }

    private void dropAllTbls(SQLiteDatabase db) {

        DownloadThreadInfoTbl.getInstance().dropTbl(db);

        DownloadFileInfoTbl.getInstance().dropTbl(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
