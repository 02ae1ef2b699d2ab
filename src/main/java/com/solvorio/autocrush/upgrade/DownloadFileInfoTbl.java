/*
 * Singleton data access for table "e_tbl", whose rows hold a URL, save path, file length, thread
 * count and a ranges flag, keyed by an autoincrement _id. insert, delete and select all run on
 * DbHelper's shared database and find rows by the URL and save path pair. createTbl, dropTbl and
 * addColumnSupportRanges instead act on the database passed in, which is how DbHelper.onCreate
 * calls them.
 */
package com.solvorio.autocrush.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvorio.autocrush.upgrade.bean.DownloadFileInfo;

public class DownloadFileInfoTbl {

    private static DownloadFileInfoTbl instance;

    private DownloadFileInfoTbl(){
    }

    public static DownloadFileInfoTbl getInstance() {
        if (instance == null) {
            synchronized (DownloadFileInfoTbl.class) {
                if (instance == null) {
                    instance = new DownloadFileInfoTbl();
                }
            }
        }
        return instance;
    }

    private final String TBL_NAME = "e_tbl";

    private final String FIELD_ID = "_id";

    private final String FIELD_URL = "f_a";

    private final String FIELD_FILE_LENGTH = "f_b";

    private final String FIELD_SAVE_PATH = "f_c";

    private final String FIELD_THREAD_COUNT = "f_d";

    private final String FIELD_SUPPORT_RANGES = "f_e";

    public void insert(DownloadFileInfo downloadFileInfo){

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("INSERT INTO ").append(TBL_NAME).append("(")
                .append(FIELD_URL).append(",")
                .append(FIELD_SAVE_PATH).append(",")
                .append(FIELD_FILE_LENGTH).append(",")
                .append(FIELD_SUPPORT_RANGES).append(",")
                .append(FIELD_THREAD_COUNT)
                .append(") VALUES(?, ?, ?, ?, ?);");

        // The ranges flag is bound as a Boolean and stored as an integer; select reads it back as
        // true only when the stored value is 1.
        DbHelper.getInstance().getSqliteDatabase().execSQL(sqlBuilder.toString(), new Object[]{downloadFileInfo
                .getUrl(),downloadFileInfo.getSavePath(), downloadFileInfo.getFileLength(),downloadFileInfo
                .isSupportRanges(),downloadFileInfo.getThreadCount()});

    }

    /**
     * Removes every row matching both URL and save path; when nothing matches it does nothing.
     * Rows in the thread table are left untouched.
     */
    public void delete(String url, String savePath){

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("DELETE FROM ").append(TBL_NAME).append(" WHERE ").append(FIELD_URL)
                .append(" = ? AND ").append(FIELD_SAVE_PATH).append(" = ?;");

        DbHelper.getInstance().getSqliteDatabase().execSQL(sqlBuilder.toString(), new
                Object[]{url, savePath});

    }

    /**
     * Returns null when no row matches. Nothing stops duplicate URL and path pairs, and the query
     * has no ORDER BY, so with duplicates only the first row the cursor yields is used.
     */
    public DownloadFileInfo select(String url, String savePath)
    {

        DownloadFileInfo downloadFileInfo = null;

        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("SELECT * FROM ").append(TBL_NAME).append(" WHERE ").append(FIELD_URL)
                .append(" = ? AND ").append(FIELD_SAVE_PATH).append(" = ?;");

        Cursor cursor = DbHelper.getInstance().getSqliteDatabase().rawQuery(sqlBuilder.toString(), new
                String[]{url, savePath});

        if(cursor.moveToNext()){

            downloadFileInfo = new DownloadFileInfo();

            // Columns are looked up by name because the query selects *, so the mapping does not
            // depend on column order.
            downloadFileInfo.set_id(cursor.getInt(cursor.getColumnIndex(FIELD_ID)));
            downloadFileInfo.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
            downloadFileInfo.setSavePath(cursor.getString(cursor.getColumnIndex(FIELD_SAVE_PATH)));
            downloadFileInfo.setFileLength(cursor.getInt(cursor.getColumnIndex(FIELD_FILE_LENGTH)));
            downloadFileInfo.setThreadCount(cursor.getInt(cursor.getColumnIndex(FIELD_THREAD_COUNT)));
            // A stored 1 maps to true; 0, the column default, and any other value map to false.
            downloadFileInfo.setSupportRanges(cursor.getInt(cursor.getColumnIndex(FIELD_SUPPORT_RANGES)) == 1);

        }

        // The cursor is closed on both the match and no-match paths before returning.
        cursor.close();

        return downloadFileInfo;

    }

    /**
     * Adds the ranges column, defaulting to 0, to a table created without it, so existing rows
     * then read as not supporting ranges. SQLite rejects this statement if the column already
     * exists.
     */
    public void addColumnSupportRanges(SQLiteDatabase db){
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("ALTER TABLE ").append(TBL_NAME).append(" ADD ").append(FIELD_SUPPORT_RANGES).append
                (" INTEGER DEFAULT 0");

        db.execSQL(sqlBuilder.toString());
    }

    /**
     * IF NOT EXISTS makes repeat calls a no-op. This schema already includes the ranges column, so
     * addColumnSupportRanges is not needed after it.
     */
    public void createTbl(SQLiteDatabase db){
        StringBuilder sqlBuilder = new StringBuilder();

        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ").append(TBL_NAME).append("(")
                .append(FIELD_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(FIELD_URL).append(" TEXT,")
                .append(FIELD_FILE_LENGTH).append(" INTEGER,")
                .append(FIELD_SAVE_PATH).append(" TEXT,")
                .append(FIELD_THREAD_COUNT).append(" INTEGER,")
                .append(FIELD_SUPPORT_RANGES).append(" INTEGER DEFAULT 0")
                .append(");");

        db.execSQL(sqlBuilder.toString());
    }

    /**
     * IF EXISTS lets this run on a database lacking the table without throwing; all rows are lost.
     */
    public void dropTbl(SQLiteDatabase db){

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("DROP TABLE IF EXISTS ").append(TBL_NAME);
        db.execSQL(sqlBuilder.toString());
    }

}
