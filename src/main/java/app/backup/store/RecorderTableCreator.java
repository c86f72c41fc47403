/*
 * Creates SQLite tables for backup records from a ContentValues template, one column per key, each
 * followed by the type getColumnType picks for its value, and returns 0 on success or 2 on bad
 * input or any SQL error.
 */
package app.backup.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import app.util3.LogUtil;

/**
 * BackupRecord逻辑使用 ，用来创建BackupRecord表
 */
public class RecorderTableCreator extends RecordDatabase {

    /**
     * 创建表
     *
     * @param tableName 表名
     * @param contentVS 表结构
     * @param cleanOld 是否清除原有数据
     * @return 操作结果code
     */
    @Override
    public int createTable(String tableName, ContentValues contentVS,
        boolean cleanOld) {
        LogUtil.logInfo("BackupRecorderSql", "createTable");
        // Returns 2 for an empty name or empty template before any SQL runs.
        if (TextUtils.isEmpty(tableName) || contentVS == null
            || contentVS.size() == 0) {
            return 2;
        }

        int processNumber = 0;
        // Example: table t with keys a and b builds "CREATE TABLE IF NOT EXISTS t (a<type>,
        // b<type> );", columns following the ContentValues iteration order.
        StringBuilder createBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
            .append(" (");
        Set<Map.Entry<String, Object>> setCV = contentVS.valueSet();
        int setSize = setCV.size();
        for (Map.Entry<String, Object> entry : setCV) {
            String key = entry.getKey();
            createBuilder.append(key).append(getColumnType(entry.getValue()));
            // Only raw_time in recorder_backup is made the primary key.
            if ("recorder_backup".equals(tableName)
                && "raw_time".equals(key)) {
                createBuilder.append(" primary key");
            }
            processNumber++;
            if (processNumber < setSize) {
                createBuilder.append(", ");
            } else {
                createBuilder.append(' ');
            }
        }
        createBuilder.append(");");
        try {
            // With cleanOld the old table is dropped first so the new columns apply; otherwise IF
            // NOT EXISTS leaves an existing table as it was.
            if (cleanOld) {
                database.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
            database.execSQL(createBuilder.toString());
        } catch (SQLiteException e) {
            LogUtil.logError("BackupRecorderSql", "execSQL SQLiteException");
            return 2;
        } catch (Exception e) {
            LogUtil.logError("BackupRecorderSql", "execSQL data error");
            return 2;
        }
        return 0;
    }
}
