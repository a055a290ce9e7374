/*
 * Defines the SQLite schema for download records, a one-row download sequence counter, music sort
 * statistics and a queued message table, all in one database file under the device cache
 * directory. getWritableDatabase first lets the base helper run onCreate or onUpgrade for that
 * path, then opens and returns its own handle on the same file. onUpgrade drops tables chosen by
 * the stored version and then calls onCreate, whose CREATE TABLE IF NOT EXISTS statements rebuild
 * only the dropped tables. Errors from schema statements are logged and swallowed, so a failed
 * step leaves the schema partial but does not throw.
 */
package com.dalmedor.boomplayer.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;

import java.io.File;
import java.io.IOException;

public class FileDownloaderDBHelper extends SQLiteOpenHelper {

    /**
     * The column and table name constants below repeat the literals written into the CREATE TABLE
     * statements in onCreate, so renaming one without the other makes queries built from the
     * constants miss their column.
     */
    public static final String TABLE_NAME_DOWNLOAD = "download_record";

    public static final String JSON_CONTENT = "jsonContent";

    public static final String DOWNLOADID = "downloadID";

    /**
     * Holds a single seq row, seeded with 0 by onCreate when the table is empty.
     */
    public static final String TABLE_NAME_DOWNLOAD_SEQ = "downloading_record";

    public static final String TABLE_NAME_MUSIC_SORT = "music_sort";

    public static final String MUSIC_ID = "music_id";

    public static final String MUSIC_PLATFORM_INFO = "platform_music";

    public static final String MUSIC_ADD_TIMES = "addTimes";

    public static final String MUSIC_PLAY_TIMES = "playTimes";

    public static final String DOWNLOADSTATUS = "downloadStatus";

    public static final String SEQ = "seq";

    public final static String MUSIC_IS_SYNC = "isSync";

    /**
     * Rows use an autoincrement id, and msgID is UNIQUE, so inserting a second row with the same
     * msgID fails the constraint.
     */
    public static final String TABLE_MESSAGE="msg_record";

    public static final String MSG_TABLE_FEILD_ID	="id";

    public static final String MSG_TABLE_FEILD_MSG_ID="msgID";

    public static final String MSG_TABLE_FEILD_CONTENT     ="jsonContent";

    public static final String MSG_TABLE_FEILD_RADIO_ID="radioID";

    public static final String MSG_TABLE_FEILD_RADIO_SEL="radioSel";

    public static final String MSG_TABLE_FEILD_USER_ID     ="uid";

    public static final String MSG_TABLE_FEILD_TYPE        ="msgType";

    public static final String MSG_TABLE_FEILD_EXT         ="ext";

    public static final String MSG_TABLE_FEILD_ADD_TIME         ="addTime";

    /**
     * Raising this makes the base helper call onUpgrade with the stored version; the branches
     * there test against 24 and 27.
     */
    private static final int VERSION = 27;

    // Opens the database file in the cache directory directly, creating it if needed.
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        // Called first so the base helper creates or upgrades the schema at this same path through
        // onCreate and onUpgrade; the handle it returns is not used further.
        super.getWritableDatabase();
        boolean isFileCreateSuccess = false;
        String cacheDir = PhoneDeviceInfo.getCacheDirPath();
        String dataDir =  cacheDir  + "/boomplayer.db";
        File filePath = new File(cacheDir);
        File fileDir = new File(dataDir);

        // mkdir creates only the last directory of the path, not missing parents.
        if(!filePath.exists()){
            filePath.mkdir();
        }

        // A missing file is created empty and then opened; if createNewFile returns false or
        // throws, isFileCreateSuccess stays false and the method returns null.
        if(!fileDir.exists()){
            try {
                isFileCreateSuccess =  fileDir.createNewFile();
                if(isFileCreateSuccess){
                    return SQLiteDatabase.openOrCreateDatabase(fileDir, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            isFileCreateSuccess = true;
        }

        if(isFileCreateSuccess){
            db = SQLiteDatabase.openOrCreateDatabase(fileDir, null);
        }

        return db;
    }

    public FileDownloaderDBHelper(Context context) {
        // The path must match the one opened in getWritableDatabase so the base helper and the
        // returned handle work on one file.
        super(context, PhoneDeviceInfo.getCacheDirPath() + "/boomplayer.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Set once any row is found, so the seed row is inserted only into an empty table and
        // repeated calls keep exactly one row.
        boolean isInitSeq = false;
        try {
            db.execSQL("CREATE TABLE if not exists download_record"
                    + " ( downloadID varchar PRIMARY KEY,seq INTEGER,"
                    + " jsonContent varchar, downloadStatus INTEGER);");
            db.execSQL("CREATE TABLE if not exists downloading_record(seq INTEGER);");
            db.execSQL("CREATE TABLE if not exists music_sort"
                    + " ( music_id varchar PRIMARY KEY,platform_music varchar,playTimes INTEGER, addTimes INTEGER, isSync INTEGER);");
            db.execSQL("CREATE TABLE if not exists msg_record"
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT, msgID varchar UNIQUE, jsonContent varchar, uid varchar, addTime INTEGER, radioID varchar, radioSel INTEGER, msgType varchar, ext varchar);");

            // The row check and the seed insert run in one transaction so both take effect
            // together.
            db.beginTransaction();
            Cursor c = db.rawQuery("select seq from downloading_record;", null);
            while (c.moveToNext()) {
                isInitSeq = true;
            }
            c.close();
            if (!isInitSeq) {
                ContentValues values = new ContentValues();
                values.put("seq", 0);
                db.insert("downloading_record", null, values);
            }
            // Marked successful whether or not the row was inserted, so an enclosing transaction
            // is not rolled back.
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            Log.e("com.telnovel.boomplayer.pad", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: oldVersion 20 drops download_record and downloading_record but keeps
        // msg_record; oldVersion 25 drops only msg_record; 27 or higher drops nothing. music_sort
        // is never dropped, so its data survives every upgrade.
        if(oldVersion < 24){
            try {
                // DROP TABLE without IF EXISTS throws when the table is absent; each drop is
                // caught separately so the next one still runs.
                db.execSQL("DROP TABLE " + TABLE_NAME_DOWNLOAD);
            } catch (SQLException e) {
                Log.e("com.telnovel.boomplayer.pad", e.getMessage());
            }
            try {
                db.execSQL("DROP TABLE " + TABLE_NAME_DOWNLOAD_SEQ);
            } catch (SQLException e) {
                Log.e("com.telnovel.boomplayer.pad", e.getMessage());
            }
        } else if(oldVersion < 27){
            try {
                db.execSQL("DROP TABLE " + TABLE_MESSAGE);
            } catch (SQLException e) {
                Log.e("com.telnovel.boomplayer.pad", e.getMessage());
                System.out.println(e.getMessage());
            }
        }

        try{
            // Recreates whatever was dropped; tables that still exist are left alone, and
            // downloading_record gets its 0 seed again only if it was dropped.
            onCreate(db);
        }catch(SQLException e){
            Log.e("com.telnovel.boomplayer.pad", e.getMessage());
            System.out.println(e.getMessage());
        }
    }
}
