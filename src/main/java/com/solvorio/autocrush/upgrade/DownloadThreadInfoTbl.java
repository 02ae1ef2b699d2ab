/*
 * Singleton data access for table "d_tbl", whose rows each carry a downloadFileInfoId plus start,
 * end and length values under an autoincrement _id. select returns every row for one
 * downloadFileInfoId and delete removes them all, while insert adds a single row and update
 * rewrites a single row by its _id. Those four methods use DbHelper's shared database; createTbl
 * and dropTbl act on the database passed in, as DbHelper.onCreate requires.
 */
package com.solvorio.autocrush.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvorio.autocrush.upgrade.bean.DownloadThreadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadThreadInfoTbl {

    private static DownloadThreadInfoTbl instance;

    private DownloadThreadInfoTbl() {

    }

    public static DownloadThreadInfoTbl getInstance() {

        if (instance == null) {
            synchronized (DownloadThreadInfoTbl.class) {
                if (instance == null) {
                    instance = new DownloadThreadInfoTbl();
                }
            }
        }

        return instance;
    }

    private final String TBL_NAME = "d_tbl";

    private final String FIELD_ID = "_id";

    private final String FIELD_DOWNLOAD_FILE_INFO_ID = "f_a";

    private final String FIELD_START = "f_b";

    private final String FIELD_END = "f_c";

    private final String FIELD_LENGTH = "f_d";

    /**
     * Returns an empty list, never null, when no row matches. The order of results is not
     * specified because the query has no ORDER BY.
     */
    public List<DownloadThreadInfo> select(int downloadFileInfoId) {

        List<DownloadThreadInfo> downloadThreadInfos = new ArrayList<DownloadThreadInfo>();

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("SELECT * FROM ").append(TBL_NAME).append(" WHERE ")
                .append(FIELD_DOWNLOAD_FILE_INFO_ID).append(" = ?;");

        // The id is bound as text, for example 7 becomes "7", and SQLite converts it to compare
        // against the INTEGER column.
        Cursor cursor = DbHelper.getInstance().getSqliteDatabase().rawQuery(sqlBuilder
                .toString(), new String[]{"" + downloadFileInfoId});

        while (cursor.moveToNext()) {

            DownloadThreadInfo downloadThreadInfo = new DownloadThreadInfo();
            downloadThreadInfo.set_id(cursor.getInt(cursor.getColumnIndex(FIELD_ID)));
            downloadThreadInfo.setDownloadFileInfoId(cursor
                    .getInt(cursor.getColumnIndex(FIELD_DOWNLOAD_FILE_INFO_ID)));
            downloadThreadInfo.setStart(cursor.getInt(cursor.getColumnIndex(FIELD_START)));
            downloadThreadInfo.setEnd(cursor.getInt(cursor.getColumnIndex(FIELD_END)));
            downloadThreadInfo.setLength(cursor.getInt(cursor.getColumnIndex(FIELD_LENGTH)));
            downloadThreadInfos.add(downloadThreadInfo);

        }

        // Closed only after the loop has copied every row into beans, so the returned list does
        // not depend on the cursor.
        cursor.close();

        return downloadThreadInfos;

    }

    /**
     * Overwrites every column except _id with the bean's values, matching on get_id(). The bean
     * therefore needs the _id that select filled in; an id that matches no row updates nothing and
     * raises no error.
     */
    public void update(DownloadThreadInfo downloadThreadInfo) {

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("UPDATE ").append(TBL_NAME).append(" SET ")
                .append(FIELD_DOWNLOAD_FILE_INFO_ID).append(" = ?,")
                .append(FIELD_START).append(" = ?,")
                .append(FIELD_END).append(" = ?,")
                .append(FIELD_LENGTH).append(" = ?")
                .append(" WHERE ").append(FIELD_ID).append(" = ?;");

        DbHelper.getInstance().getSqliteDatabase()
                .execSQL(sqlBuilder.toString(), new Object[]{downloadThreadInfo
                        .getDownloadFileInfoId(), downloadThreadInfo
                        .getStart(), downloadThreadInfo.getEnd(), downloadThreadInfo
                        .getLength(), downloadThreadInfo.get_id()});

    }

    /**
     * Removes every row for the given file info id in one statement; an id with no rows is a
     * no-op.
     */
    public void delete(int downloadFileInfoId) {

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("DELETE FROM ").append(TBL_NAME).append(" WHERE ")
                .append(FIELD_DOWNLOAD_FILE_INFO_ID).append(" = ?;");

        DbHelper.getInstance().getSqliteDatabase()
                .execSQL(sqlBuilder.toString(), new Object[]{downloadFileInfoId});

    }

    /**
     * _id is left to AUTOINCREMENT and the new value is not returned, so a caller that later wants
     * update must read the row back through select to learn its _id.
     */
    public void insert(DownloadThreadInfo downloadThreadInfo) {

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("INSERT INTO ").append(TBL_NAME).append("(")
                .append(FIELD_DOWNLOAD_FILE_INFO_ID).append(",")
                .append(FIELD_START).append(",")
                .append(FIELD_END).append(",")
                .append(FIELD_LENGTH)
                .append(") VALUES(?, ?, ?, ?);");

        DbHelper.getInstance().getSqliteDatabase().execSQL(sqlBuilder.toString(), new
                Object[]{downloadThreadInfo.getDownloadFileInfoId(), downloadThreadInfo
                .getStart(), downloadThreadInfo.getEnd(), downloadThreadInfo.getLength()});

    }

    /**
     * IF NOT EXISTS makes repeat calls harmless. The length column is declared without a type, so
     * SQLite stores the bound value as given, and select reads it with getInt.
     */
    public void createTbl(SQLiteDatabase db) {

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ").append(TBL_NAME).append("(")
                .append(FIELD_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(FIELD_DOWNLOAD_FILE_INFO_ID).append(" INTEGER,")
                .append(FIELD_START).append(" INTEGER,")
                .append(FIELD_END).append(" INTEGER,")
                .append(FIELD_LENGTH)
                .append(");");

        db.execSQL(sqlBuilder.toString());

    }

    /**
     * IF EXISTS avoids an error when the table is absent; every stored row is lost.
     */
    public void dropTbl(SQLiteDatabase db){
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("DROP TABLE IF EXISTS ").append(TBL_NAME);
        db.execSQL(sqlBuilder.toString());
    }
}
