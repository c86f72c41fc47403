/*
 * Builds and runs a CREATE TABLE statement on the inherited database, with one TEXT column per key
 * of the given ContentValues, optionally dropping the table first. Names are double-quoted, and
 * the method is synchronized on the instance.
 */
package app.backup.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import app.util3.LogUtil;

public class SqliteTableCreator extends RecordDatabase {

    // Returns 0 on success, 2 on invalid input or SQL failure.
    @Override
    public synchronized int createTable(String tableName, ContentValues keyValues, boolean needToDrop) {
        int ret = 2;
        LogUtil.logInfo("XmlToDbSql", "createTable");

        // An empty name or no keys returns 2 before any SQL is built, because a table needs at
        // least one column.
        if (TextUtils.isEmpty(tableName) || keyValues == null || keyValues.size() == 0) {
            return ret;
        }
        StringBuilder sqlCreate = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sqlCreate.append(quoteIdentifier(tableName));
        sqlCreate.append(" (");
        Set<Map.Entry<String, Object>> s = keyValues.valueSet();
        int size = s.size();
        for (Map.Entry<String, Object> entry : s) {
            sqlCreate.append(quoteIdentifier(entry.getKey()));
            sqlCreate.append(" TEXT");
            // The size countdown puts a comma after each column but the last, so keys a and b give
            // ("a" TEXT, "b" TEXT ).
            size--;
            if (size > 0) {
                sqlCreate.append(", ");
            } else {
                sqlCreate.append(" ");
            }
        }
        sqlCreate.append(");");

        try {
            // Dropping first lets IF NOT EXISTS recreate the table with the new columns instead of
            // keeping the old table.
            if (needToDrop) {
                database.execSQL("DROP TABLE IF EXISTS " + quoteIdentifier(tableName));
            }
            database.execSQL(sqlCreate.toString());
            ret = 0;
        } catch (SQLiteException throwable) {
            LogUtil.logError("XmlToDbSql", "execSQL SQLiteException");
        } catch (Exception e) {
            LogUtil.logError("XmlToDbSql", "execSQL data error");
        }
        return ret;
    }

    private static String quoteIdentifier(String name) {
        // Embedded quotes are doubled, so my"t becomes "my""t".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

}
