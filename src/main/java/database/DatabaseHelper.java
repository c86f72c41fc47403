package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util3.LogUtil;

import java.io.File;

/**
 * Opens the database behind CopyFilesHisuiteContentProvider. Its one table, CopyFiles, holds the
 * paths the PC suite asks to be copied; the provider replaces the rows as a whole on bulkInsert.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "copy_files.db";

    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_COPY_FILES = "CopyFiles";

    private static final String CREATE_COPY_FILES = "CREATE TABLE IF NOT EXISTS " + TABLE_COPY_FILES
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, module_name TEXT, path TEXT)";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.logInfo(TAG, "create table CopyFiles");
        db.execSQL(CREATE_COPY_FILES);
    }

    /**
     * The table only carries a request of the PC suite, so an old one is dropped and made anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.logInfo(TAG, "upgrade table CopyFiles");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COPY_FILES);
        onCreate(db);
    }

    /**
     * Keeps the database file to this app: only the owner may read or write it. The other apps
     * reach the rows through the provider only.
     */
    public void configureDatabase() {
        String path = getReadableDatabase().getPath();
        if (path == null) {
            return;
        }
        File dbFile = new File(path);
        boolean isSet = dbFile.setReadable(false, false) && dbFile.setReadable(true, true)
                && dbFile.setWritable(false, false) && dbFile.setWritable(true, true);
        if (!isSet) {
            LogUtil.logWarn(TAG, "configureDatabase: permissions not set");
        }
    }
}
