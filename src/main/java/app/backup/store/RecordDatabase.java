package app.backup.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.util.StreamUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

/**
 * SQLite file store: one ".db" file per store, tables created on the first write from the keys of
 * the rows written. Rows come back as ContentValues keyed by column name.
 *
 * Result codes of the writing methods: 1 = written, 2 = error.
 */
public class RecordDatabase extends BackupStore {
    private static final String TAG = "RecordDatabase";

    private static final int RESULT_OK = 1;

    private static final int RESULT_ERROR = 2;

    private static final int BUFFER_SIZE = 8192;

    /**
     * The open database, null while no file is open.
     */
    protected SQLiteDatabase database;

    /**
     * Columns of the tables written in the open file, so a write reads the schema once per table.
     */
    private final Map<String, Set<String>> knownColumns = new HashMap<>();

    public RecordDatabase() {
        this.extension = ".db";
    }

    /**
     * Opens the store file for an app's data; the same as {@link #openFile(String)}.
     */
    @Override
    public boolean validate(String filePath) {
        return openFile(filePath);
    }

    /**
     * Opens (and creates when missing) the database file. The extension is appended when the path
     * lacks it; a file already open in this store is closed first.
     *
     * @param path file path, with or without ".db"
     * @return true when the database is open
     */
    @Override
    public synchronized boolean openFile(String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.logError(TAG, "openFile: path is empty");
            return false;
        }
        String target = path;
        if (!TextUtils.isEmpty(extension) && !target.toLowerCase(locale).endsWith(extension)) {
            target += extension;
        }
        close();
        File file = SdCardFileOperateUtils.getFile(target);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.logError(TAG, "openFile: create parent directory failed");
            return false;
        }
        try {
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
        } catch (SQLiteException e) {
            LogUtil.logError(TAG, "openFile: SQLiteException");
            database = null;
            return false;
        }
        filePath = target;
        return true;
    }

    /**
     * Same as {@link #openFile(String)}.
     */
    public boolean open(String path) {
        return openFile(path);
    }

    /**
     * Same as {@link #openFile(String)}.
     */
    public boolean openDatabase(String path) {
        return openFile(path);
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * Begins a transaction on the open database; {@link #flush()} commits it.
     */
    @Override
    public synchronized void open() {
        if (!isOpen() || database.inTransaction()) {
            return;
        }
        database.beginTransaction();
    }

    /**
     * Commits the transaction begun by {@link #open()}.
     */
    @Override
    public synchronized void flush() {
        if (!isOpen() || !database.inTransaction()) {
            return;
        }
        try {
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Commits a pending transaction and closes the file. Safe to call more than once.
     */
    @Override
    public synchronized void close() {
        if (database == null) {
            return;
        }
        try {
            if (database.isOpen()) {
                flush();
                database.close();
            }
        } catch (SQLiteException e) {
            LogUtil.logError(TAG, "close: SQLiteException");
        } finally {
            database = null;
            knownColumns.clear();
        }
    }

    /**
     * Column type of a value for CREATE TABLE, with a leading space. Each Java type has its own
     * type name, so that {@link #queryRows} gives every value back as the type it was written
     * with: Integer " INTEGER", Long " BIGINT", Short " SMALLINT", Byte " TINYINT", Boolean
     * " BOOLEAN", Float " FLOAT", Double " DOUBLE", byte[] " BLOB", anything else " TEXT".
     */
    public String getColumnType(Object value) {
        if (value instanceof Integer) {
            return " INTEGER";
        }
        if (value instanceof Long) {
            return " BIGINT";
        }
        if (value instanceof Short) {
            return " SMALLINT";
        }
        if (value instanceof Byte) {
            return " TINYINT";
        }
        if (value instanceof Boolean) {
            return " BOOLEAN";
        }
        if (value instanceof Float) {
            return " FLOAT";
        }
        if (value instanceof Double) {
            return " DOUBLE";
        }
        if (value instanceof byte[]) {
            return " BLOB";
        }
        return " TEXT";
    }

    /**
     * Creates a table with one column for each key of the row; the column types follow
     * {@link #getColumnType(Object)}.
     *
     * @param tableName table name
     * @param contentVS a row whose keys become the columns
     * @param cleanOld drop an existing table first
     * @return 0 when created, 2 on bad input or an SQL error
     */
    public int createTable(String tableName, ContentValues contentVS, boolean cleanOld) {
        if (TextUtils.isEmpty(tableName) || contentVS == null || contentVS.size() == 0 || !isOpen()) {
            return RESULT_ERROR;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        int index = 0;
        for (Map.Entry<String, Object> entry : contentVS.valueSet()) {
            if (index > 0) {
                sql.append(", ");
            }
            sql.append(quote(entry.getKey())).append(getColumnType(entry.getValue()));
            index++;
        }
        sql.append(')');
        try {
            if (cleanOld) {
                database.execSQL("DROP TABLE IF EXISTS " + quote(tableName));
            }
            database.execSQL(sql.toString());
        } catch (SQLiteException e) {
            LogUtil.logError(TAG, "createTable: SQLiteException");
            return RESULT_ERROR;
        }
        return 0;
    }

    /**
     * Makes sure the table exists and holds a column for every key of the row: creates the table
     * through {@link #createTable} or adds the missing columns.
     */
    private boolean prepareTable(String tableName, ContentValues row) {
        Set<String> columns = knownColumns.get(tableName);
        if (columns == null) {
            columns = listKeys(tableName);
            if (columns.isEmpty()) {
                if (createTable(tableName, row, false) != 0) {
                    return false;
                }
                columns = listKeys(tableName);
            }
            knownColumns.put(tableName, columns);
        }
        for (Map.Entry<String, Object> entry : row.valueSet()) {
            if (columns.contains(entry.getKey())) {
                continue;
            }
            try {
                database.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(entry.getKey())
                    + getColumnType(entry.getValue()));
            } catch (SQLiteException e) {
                LogUtil.logError(TAG, "prepareTable: add column failed");
                return false;
            }
            columns.add(entry.getKey());
        }
        return true;
    }

    /**
     * Writes one row, creating the table or columns it needs.
     *
     * @return 1 when written, 2 on error
     */
    @Override
    public synchronized int insertRow(String tableName, ContentValues values) {
        if (TextUtils.isEmpty(tableName) || values == null || values.size() == 0 || !isOpen()) {
            return RESULT_ERROR;
        }
        try {
            if (!prepareTable(tableName, values)) {
                return RESULT_ERROR;
            }
            database.insertOrThrow(quote(tableName), null, quoteKeys(values));
        } catch (SQLiteException e) {
            LogUtil.logError(TAG, "insertRow: SQLiteException");
            knownColumns.remove(tableName);
            return RESULT_ERROR;
        }
        return RESULT_OK;
    }

    /**
     * Writes the rows in one transaction. After each written row a message 0 (arg1 = rows written,
     * arg2 = rows given) goes to the callback when one is given.
     *
     * @return 1 when every row was written, 2 when a row failed or nothing could be written
     */
    @Override
    public synchronized int bulkInsert(String tableName, ContentValues[] values, Handler.Callback callback,
        Object object) {
        if (TextUtils.isEmpty(tableName) || values == null || !isOpen()) {
            return RESULT_ERROR;
        }
        boolean ownTransaction = !database.inTransaction();
        int written = 0;
        int result = RESULT_OK;
        if (ownTransaction) {
            database.beginTransaction();
        }
        try {
            for (ContentValues row : values) {
                if (insertRow(tableName, row) != RESULT_OK) {
                    result = RESULT_ERROR;
                    continue;
                }
                written++;
                dispatchMessage(0, written, values.length, callback, object);
            }
            if (ownTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            if (ownTransaction) {
                database.endTransaction();
            }
        }
        return result;
    }

    /**
     * Writes rows with table options.
     *
     * @param flags flags[0]: create the table from the first row before writing; flags[1]: drop an
     *     existing table first (only with flags[0])
     * @return 1 when every row was written, 2 otherwise
     */
    public int insertRows(String tableName, ContentValues[] values, Handler.Callback callback, Object object,
        boolean[] flags) {
        if (values == null || values.length == 0) {
            return RESULT_OK;
        }
        boolean create = flags != null && flags.length > 0 && flags[0];
        boolean cleanOld = flags != null && flags.length > 1 && flags[1];
        if (create && values[0] != null) {
            synchronized (this) {
                if (createTable(tableName, values[0], cleanOld) != 0) {
                    return RESULT_ERROR;
                }
                knownColumns.remove(tableName);
            }
        }
        return bulkInsert(tableName, values, callback, object);
    }

    /**
     * Same as {@link #insertRows}.
     */
    public int insert(String tableName, ContentValues[] values, Handler.Callback callback, Object object,
        boolean[] flags) {
        return insertRows(tableName, values, callback, object, flags);
    }

    /**
     * Same as {@link #insertRows}.
     */
    public int insertAll(String tableName, ContentValues[] values, Handler.Callback callback, Object object,
        boolean[] flags) {
        return insertRows(tableName, values, callback, object, flags);
    }

    /**
     * Same as {@link #insertRows}.
     */
    public int insertValues(String tableName, ContentValues[] values, Handler.Callback callback, Object object,
        boolean[] flags) {
        return insertRows(tableName, values, callback, object, flags);
    }

    /**
     * Same as {@link #insertRows}.
     */
    public int writeRecords(String tableName, ContentValues[] values, Handler.Callback callback, Object object,
        boolean[] flags) {
        return insertRows(tableName, values, callback, object, flags);
    }

    /**
     * Same as {@link #insertRows}, as a success flag.
     *
     * @return true when every row was written
     */
    public boolean writeValues(String tableName, ContentValues[] values, Handler.Callback callback, Object object,
        boolean[] flags) {
        return insertRows(tableName, values, callback, object, flags) == RESULT_OK;
    }

    /**
     * Deletes rows; a null selection deletes every row. A missing table counts as no rows.
     *
     * @param compact run VACUUM after rows were removed, so the file shrinks (skipped inside a
     *     transaction)
     * @return rows deleted, -1 on error
     */
    public synchronized int delete(String tableName, String selection, String[] selectionArgs, boolean compact) {
        if (TextUtils.isEmpty(tableName) || !isOpen()) {
            return -1;
        }
        if (listKeys(tableName).isEmpty()) {
            return 0;
        }
        int count;
        try {
            count = database.delete(quote(tableName), selection, selectionArgs);
            if (compact && count > 0 && !database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        } catch (SQLiteException e) {
            LogUtil.logError(TAG, "delete: SQLiteException");
            return -1;
        }
        return count;
    }

    /**
     * Same as {@link #delete(String, String, String[], boolean)}.
     */
    public int deleteRaw(String tableName, String selection, String[] selectionArgs, boolean compact) {
        return delete(tableName, selection, selectionArgs, compact);
    }

    /**
     * Reads rows. A sort order starting with "limit" is used as the limit clause.
     *
     * @return the rows, an empty array when nothing matches, the table is missing or no file is open
     */
    @Override
    public synchronized ContentValues[] queryRows(String tableName, String[] columns, String selection,
        String[] selectionArgs, String sortOrder) {
        Cursor cursor = rawQuery(tableName, columns, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            return new ContentValues[0];
        }
        try {
            Map<String, String> declaredTypes = getDeclaredTypes(tableName);
            List<ContentValues> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                rows.add(toContentValues(cursor, declaredTypes));
            }
            return rows.toArray(new ContentValues[0]);
        } catch (SQLiteException e) {
            LogUtil.logError(TAG, "queryRows: SQLiteException");
            return new ContentValues[0];
        } finally {
            cursor.close();
        }
    }

    /**
     * Opens a cursor over a table; the caller closes it.
     *
     * @return the cursor, null when the table is missing, no file is open or the query fails
     */
    @Override
    public synchronized Cursor rawQuery(String tableName, String[] columns, String selection,
        String[] selectionArgs, String sortOrder) {
        if (TextUtils.isEmpty(tableName) || !isOpen()) {
            return null;
        }
        try {
            if (sortOrder != null && sortOrder.trim().startsWith("limit")) {
                return database.query(quote(tableName), columns, selection, selectionArgs, null, null, null,
                    sortOrder.trim().substring("limit".length()).trim());
            }
            return database.query(quote(tableName), columns, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException e) {
            LogUtil.logError(TAG, "rawQuery: SQLiteException");
            return null;
        }
    }

    /**
     * Same as {@link #rawQuery}.
     */
    public Cursor queryCursor(String tableName, String[] columns, String selection, String[] selectionArgs,
        String sortOrder) {
        return rawQuery(tableName, columns, selection, selectionArgs, sortOrder);
    }

    /**
     * Column names of a table; empty when the table is missing or no file is open.
     */
    @Override
    public synchronized Set<String> listKeys(String tableName) {
        HashSet<String> names = new HashSet<>();
        if (TextUtils.isEmpty(tableName) || !isOpen()) {
            return names;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(nameIndex));
            }
        } catch (SQLiteException e) {
            LogUtil.logError(TAG, "listKeys: SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return names;
    }

    /**
     * Same as {@link #listKeys(String)}.
     */
    public HashSet<String> getTableColumns(String tableName) {
        return new HashSet<>(listKeys(tableName));
    }

    /**
     * Same as {@link #listKeys(String)}.
     */
    public HashSet<String> getColumns(String tableName) {
        return getTableColumns(tableName);
    }

    /**
     * Drops a table.
     *
     * @return true when the table is gone
     */
    @Override
    public synchronized boolean removeTable(String tableName) {
        if (TextUtils.isEmpty(tableName) || !isOpen()) {
            return false;
        }
        try {
            database.execSQL("DROP TABLE IF EXISTS " + quote(tableName));
        } catch (SQLiteException e) {
            LogUtil.logError(TAG, "removeTable: SQLiteException");
            return false;
        }
        knownColumns.remove(tableName);
        return true;
    }

    /**
     * An unencrypted store keeps a file as it is: true when the file is there.
     */
    @Override
    public boolean exists2(String path) {
        return !TextUtils.isEmpty(path) && SdCardFileOperateUtils.getFile(path).exists();
    }

    /**
     * An unencrypted store copies a module's tar into the folder named (the encrypting store writes it encrypted).
     */
    @Override
    public boolean isUpgradable(String filePath, String destPath) {
        return renameTo(filePath, destPath + File.separator + SdCardFileOperateUtils.getFile(filePath).getName());
    }

    /**
     * An unencrypted store copies the file to the new name as it is (the encrypting stores write
     * an encrypted copy there). The source stays.
     *
     * @return true when the copy is complete
     */
    @Override
    public boolean renameTo(String name, String newName) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(newName)) {
            return false;
        }
        File source = SdCardFileOperateUtils.getFile(name);
        if (!source.isFile()) {
            LogUtil.logError(TAG, "renameTo: source is not a file");
            return false;
        }
        File target = SdCardFileOperateUtils.getFile(newName);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.logError(TAG, "renameTo: create parent directory failed");
            return false;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = SdCardFileOperateUtils.getFileInputStream(source);
            out = SdCardFileOperateUtils.getFileOutputStream(target);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            LogUtil.logError(TAG, "renameTo: IOException");
            return false;
        } finally {
            StreamUtils.close(in);
            StreamUtils.close(out);
        }
        return true;
    }

    /**
     * An unencrypted store keeps values as they are.
     */
    @Override
    public String getValue(String key) {
        return key == null ? "" : key;
    }

    /**
     * An unencrypted store keeps paths as they are.
     */
    @Override
    public String getPathFor(String path) {
        return path == null ? "" : path;
    }

    /**
     * Column name to declared type (upper case) of a table, from PRAGMA table_info.
     */
    private Map<String, String> getDeclaredTypes(String tableName) {
        Map<String, String> types = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            while (cursor.moveToNext()) {
                String type = cursor.getString(typeIndex);
                types.put(cursor.getString(nameIndex), type == null ? "" : type.trim().toUpperCase(Locale.ROOT));
            }
        } catch (SQLiteException e) {
            LogUtil.logError(TAG, "getDeclaredTypes: SQLiteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return types;
    }

    /**
     * Copies the current row; numbers come back as the Java type their column was declared for
     * (see {@link #getColumnType(Object)}).
     */
    private static ContentValues toContentValues(Cursor cursor, Map<String, String> declaredTypes) {
        ContentValues values = new ContentValues();
        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
            String key = cursor.getColumnName(i);
            String declared = declaredTypes.get(key);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    values.putNull(key);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    putInteger(values, key, cursor.getLong(i), declared);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    if ("FLOAT".equals(declared)) {
                        values.put(key, cursor.getFloat(i));
                    } else {
                        values.put(key, cursor.getDouble(i));
                    }
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(key, cursor.getBlob(i));
                    break;
                default:
                    values.put(key, cursor.getString(i));
                    break;
            }
        }
        return values;
    }

    private static void putInteger(ContentValues values, String key, long value, String declared) {
        if ("BOOLEAN".equals(declared)) {
            values.put(key, value != 0);
        } else if ("BIGINT".equals(declared)) {
            values.put(key, value);
        } else if ("SMALLINT".equals(declared)) {
            values.put(key, (short) value);
        } else if ("TINYINT".equals(declared)) {
            values.put(key, (byte) value);
        } else if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            values.put(key, (int) value);
        } else {
            values.put(key, value);
        }
    }

    /**
     * The row with every column name quoted, since SQLiteDatabase puts the names into the
     * statement as they are.
     */
    private static ContentValues quoteKeys(ContentValues values) {
        ContentValues quoted = new ContentValues();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            String key = quote(entry.getKey());
            Object value = entry.getValue();
            if (value == null) {
                quoted.putNull(key);
            } else if (value instanceof String) {
                quoted.put(key, (String) value);
            } else if (value instanceof Integer) {
                quoted.put(key, (Integer) value);
            } else if (value instanceof Long) {
                quoted.put(key, (Long) value);
            } else if (value instanceof Short) {
                quoted.put(key, (Short) value);
            } else if (value instanceof Byte) {
                quoted.put(key, (Byte) value);
            } else if (value instanceof Boolean) {
                quoted.put(key, (Boolean) value);
            } else if (value instanceof Float) {
                quoted.put(key, (Float) value);
            } else if (value instanceof Double) {
                quoted.put(key, (Double) value);
            } else if (value instanceof byte[]) {
                quoted.put(key, (byte[]) value);
            } else {
                quoted.put(key, String.valueOf(value));
            }
        }
        return quoted;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
