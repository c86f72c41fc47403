/*
 * Reads rows and column names from a calendar SQLite database at a fixed path and returns them
 * through the BackupStore query methods. queryRows and listKeys pass the work to
 * queryCalendarValues and queryColumnNames only when the inherited transactional flag is set, and
 * otherwise return empty results. Each query opens the database, runs one query, reads the cursor,
 * and closes both the cursor and the database before returning, so no connection is kept between
 * calls. openFile records the path and creates the file through the inherited createFile helper.
 */
package app.backup.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

public class CalendarDbHandler extends BackupStore {

    /**
     * Copies the current cursor row into a ContentValues keyed by column name, choosing the put
     * overload from each column's storage type. Null is tested first, so a NULL column is stored
     * as an explicit null rather than skipped. A column that matches none of the checks is logged
     * and left out of the result.
     */
    private ContentValues toContentValues(SQLiteCursor cursor) {
        ContentValues values = new ContentValues();
        int cols = cursor.getColumnCount();
        for (int i = 0; i < cols; ++i) {
            String key = cursor.getColumnName(i);
            if (cursor.isNull(i)) {
                values.putNull(key);
            } else if (cursor.isBlob(i)) {
                values.put(key, cursor.getBlob(i));
            } else if (cursor.isLong(i)) {
                values.put(key, cursor.getLong(i));
            } else if (cursor.isFloat(i)) {
                values.put(key, cursor.getFloat(i));
            } else if (cursor.isString(i)) {
                values.put(key, cursor.getString(i));
            } else {
                LogUtil.logError("StoreHandlerVirtualFile", "no matter.");
            }
        }
        return values;
    }

    @Override
    public void open() {

    }

    @Override
    public void close() {

    }

    @Override
    public boolean removeTable(String tableName) {
        return false;
    }

    @Override
    public boolean renameTo(String oldName, String newName) {
        return false;
    }

    @Override
    public boolean exists2(String nativePath) {
        return false;
    }

    @Override
    public Cursor rawQuery(String tableName, String[] columns, String selections, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public ContentValues[] queryRows(String tableName, String[] columns, String selections, String[] args, String sortOrder) {
        // When transactional is false, no database is opened and an empty array is returned.
        if (this.transactional) {
            return queryCalendarValues(tableName, columns, selections, args, sortOrder);
        } else {
            return new ContentValues[0];
        }
    }

    @Override
    public Set<String> listKeys(String tableName) {
        if (this.transactional) {
            return queryColumnNames(tableName);
        } else {
            return Collections.emptySet();
        }
    }

    @Override
    public int bulkInsert(String columnName, ContentValues[] values, Handler.Callback callback, Object options) {
        return 0;
    }

    @Override
    public int insertRow(String tableName, ContentValues row) {
        return 0;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getValue(String entryName) {
        return "";
    }

    @Override
    public boolean openFile(String filePath) {
        // A null or empty path returns false before filePath is overwritten, so the previous path
        // stays in place.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        this.filePath = filePath;
        File mFile = SdCardFileOperateUtils.getFile(filePath);
        boolean createFileResult = false;
        // An IOException from createFile is logged and becomes a false result.
        try {
            createFileResult = createFile(mFile);
        } catch (IOException ee) {
            LogUtil.logError("StoreHandlerVirtualFile", "create File fail");
        }

        return createFileResult;
    }

    @Override
    public String getPathFor(String filePath) {
        return "";
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean validate(String username) {
        return false;
    }

    /**
     * Returns one ContentValues per matching row. It returns an empty array when the database
     * cannot be opened, the table name is empty, no rows match or any exception is thrown. It
     * returns null when isReady() reports true during the row loop.
     */
    public final ContentValues[] queryCalendarValues(String tableName, String[] columns, String selections, String[] args, String sortOrder) {
        SQLiteCursor cursor = null;
        SQLiteDatabase mDb = null;
        try {
            mDb = SQLiteDatabase.openDatabase("/data/user/0/com.huawei.localBackup/cache/__backupFiles1_temp__/bkfiles/com.huawei.hmos.calendardata/calendar.db", null, 0x50000010);
            if (mDb == null || TextUtils.isEmpty(tableName)) {
                return new ContentValues[0];
            }
            Cursor result;
            // a sort order starting with "limit" is passed on as the limit clause instead
            if (sortOrder != null && sortOrder.startsWith("limit")) {
                // For example, "limit 10" becomes " 10" as the limit argument. replace removes
                // every occurrence of "limit", and no ordering is applied on this branch.
                result = mDb
                        .query(tableName, columns, selections, args, null, null, null, sortOrder.replace("limit", ""));
            } else {
                result = mDb.query(tableName, columns, selections, args, null, null, sortOrder);
            }
            // toContentValues needs SQLiteCursor's type checks, so any other cursor type leaves
            // cursor null and produces an empty array.
            if (result instanceof SQLiteCursor) {
                cursor = (SQLiteCursor) result;
            }
            if (cursor != null && cursor.moveToFirst()) {
                // The array is sized from getCount up front and filled in step with moveToNext, so
                // i stays below the row count.
                ContentValues[] value = new ContentValues[cursor.getCount()];
                int i = 0;
                do {
                    // Checked before each row, so a long read can stop part way; the partly filled
                    // array is discarded and null is returned instead.
                    if (isReady()) {
                        return null;
                    }
                    value[i] = toContentValues(cursor);
                    i++;
                } while (cursor.moveToNext());
                return value;
            }
            return new ContentValues[0];
        } catch (IllegalArgumentException e) {
            return new ContentValues[0];
        } catch (Exception ex) {
            return new ContentValues[0];
        } finally {
            // The finally block runs on every return path, including the early null return, so the
            // cursor and database are released each time.
            if (cursor != null) {
                cursor.close();
            }
            if (mDb != null) {
                mDb.close();
            }
        }
    }

    /**
     * Gets the table's column names by querying with limit "1". The names come from the cursor's
     * metadata, so they are returned even when the table has no rows. Unlike queryCalendarValues,
     * this method opens the database outside the try block, so an exception from openDatabase
     * propagates to the caller.
     */
    public final HashSet<String> queryColumnNames(String tableName) {
        SQLiteCursor cursor = null;
        SQLiteDatabase mDb = SQLiteDatabase.openDatabase("/data/user/0/com.huawei.localBackup/cache/__backupFiles1_temp__/bkfiles/com.huawei.hmos.calendardata/calendar.db", null, 0x50000010);
        if (mDb == null || TextUtils.isEmpty(tableName)) {
            // mDb is closed here because this early return lies outside the finally block below.
            if (mDb != null) {
                mDb.close();
            }
            return new HashSet<>(0);
        }
        HashSet<String> columnNames = new HashSet<>();
        try {
            Cursor result = mDb.query(tableName, null, null, null, null, null, null, "1");
            if (result instanceof SQLiteCursor) {
                cursor = (SQLiteCursor) result;
            }
            if (cursor == null) {
                return new HashSet<>(0);
            }
            String[] columns = cursor.getColumnNames();
            if (columns != null) {
                columnNames.addAll(Arrays.asList(columns));
            } else {
                columnNames = new HashSet<>(0);
            }
            return columnNames;
        } catch (IllegalArgumentException ex) {
            return new HashSet<>(0);
        } catch (Exception e) {
            return new HashSet<>(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // mDb is non-null here, since the null case returned before the try block.
            mDb.close();
        }
    }
}
