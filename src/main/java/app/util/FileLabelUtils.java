/*
 * Reads and writes file security-level labels, stored as JSON of the form {"label":"S3"}. Labels
 * are written to and read from files through HwSfpPolicyManager, or looked up by path and length
 * in the media_info table of a read-only SQLite database. Lookups go through a static LRU cache
 * shared by all instances; a database miss caches the matched row and then a batch of up to 200
 * further rows. Level "S2", null input and every failure come back as an empty string, or as 1
 * from setLabel2.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.LruCache;

import app.util3.BuildVersionUtils;
import app.util3.LogUtil;

import com.huawei.fileprotect.HwSfpPolicyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FileLabelUtils {
    private static final String LABEL_NAME = "label";

    private static final String MEDIA_FILE_NAME = "media_filename";

    private static final String PICTURES_POINT_INFO_TABLE = "media_info";

    /**
     * Maps file path to the raw JSON label text, not the parsed level. It is static, so entries
     * persist across instances, and it is capped at 1000 entries with the least recently used
     * evicted.
     */
    public static LruCache<String, String> labelCache = new LruCache<>(1000);

    public SQLiteDatabase database;

    public FileLabelUtils(String dbPath) {
        try {
            // On failure the field stays null, and queryLabelByFile answers "" for any path not
            // already cached.
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException exception) {
            LogUtil.logError("FileLabelUtils", "openDatabase error");
        }
    }

    /**
     * get string with label from origin label string
     *
     * @param dataValue original label value
     * @return a string contain label
     */
    public static String parseLabel(String dataValue) {
        // Extracts the "label" value from JSON text, e.g. {"label":"S3"} gives "S3"; null input, a
        // missing key, malformed JSON and "S2" all give "".
        if (dataValue == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(dataValue);
            String result = json.getString(LABEL_NAME);
            if ("S2".equals(result)) {
                return "";
            }
            return result;
        } catch (JSONException exception) {
            LogUtil.logError("FileLabelUtils", "fail to get label.");
            return "";
        }
    }

    /**
     * set the security level label of a file
     *
     * @param context Context
     * @param path file path
     * @param securityLevel security level
     * @return the result of setLabel, or 1 on failure
     */
    public static int setLabel2(Context context, String path, String securityLevel) {
        try {
            // Only levels beginning with "S" are passed on, and context and path must be non-null;
            // otherwise the method falls through to 1.
            if (isConditionSet(context, path, securityLevel)) {
                return HwSfpPolicyManager.getDefault().setLabel(context, path, "SecurityLevel", securityLevel, 0);
            }
        } catch (IllegalArgumentException are) {
            LogUtil.logErrorArgs("FileLabelUtils", "set label IllegalArgumentException Exception.", are.getClass());
        } catch (Exception e) {
            LogUtil.logError("FileLabelUtils", "set label NoSuchMethodException Exception.");
        }
        return 1;
    }

    private static boolean isConditionSet(Context context, String path, String securityLevel) {
        return context != null && path != null && securityLevel != null&& !securityLevel.isEmpty()
                && securityLevel.startsWith("S");
    }

    /**
     * build a json with the security level label of a file
     *
     * @param context Context
     * @param path file path
     * @return json string with label
     */
    public static String buildLabelJson(Context context, String path) {
        // Runs only on EMUI above 2.5; older versions get "" without calling the policy manager.
        if (!BuildVersionUtils.isEmuiAbove25()) {
            return "";
        }
        if (path == null) {
            return "";
        }
        try {
            String result = HwSfpPolicyManager.getDefault().getLabel(context, path, "SecurityLevel");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(LABEL_NAME, result);
            String dataValue = jsonObject.toString();
            // A null, empty or "S2" level yields "" even though the JSON was built, matching
            // parseLabel, which also treats S2 as no label.
            if (result == null || result.isEmpty() || "S2".equals(result)) {
                return "";
            }
            // return dataValue not result
            return dataValue;
        } catch (JSONException jsonE) {
            LogUtil.logError("FileLabelUtils", "Json error, label.");
            return "";
        } catch (IllegalArgumentException are) {
            LogUtil.logErrorArgs("FileLabelUtils", "set label IllegalArgumentException Exception.", are.getClass());
            return "";
        } catch (Exception e) {
            LogUtil.logError("FileLabelUtils", "set label NoSuchMethodException Exception.");
            return "";
        }
    }

    /**
     * query the label of a file from the media_info table, using a cache
     *
     * @param filePath file Path
     * @param fileLength file Length
     * @return String label
     */
    public String queryLabelByFile(String filePath, long fileLength) {
        if (filePath == null) {
            return "";
        }
        Cursor cursor = null;
        // A cache hit returns before the try block, so the database is neither queried nor passed
        // to closeQuietly on this path.
        if (labelCache.get(filePath) != null) {
            LogUtil.logDebug("FileLabelUtils", "point one file");
            return parseLabel(labelCache.get(filePath));
        }
        LogUtil.logInfo("FileLabelUtils", "queryMediaPointInfoByCache begin ......");
        String result = "";
        try {
            if (database != null) {
                // Both name and length must match, so a file whose size differs from the stored
                // length is not found.
                String selection = MEDIA_FILE_NAME + " = ? and media_length" + " = ?";
                String[] selectionArgs = new String[] {filePath, String.valueOf(fileLength)};
                cursor = database.query(PICTURES_POINT_INFO_TABLE, null, selection, selectionArgs, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    LogUtil.logWarn("FileLabelUtils", "cursor is empty not such tabel?");
                    return "";
                }
                String dataValue = cursor.getString(cursor.getColumnIndex(LABEL_NAME));
                result = parseLabel(dataValue);
                // The entry is keyed by path only, so a later call with the same path but a
                // different length is answered from this entry.
                labelCache.put(filePath, dataValue);
                if (cursor.getColumnIndex("_id") != -1) {
                    int currentId = cursor.getInt(cursor.getColumnIndex("_id"));
                    LogUtil.logInfoArgs("FileLabelUtils", "file id is ", currentId);
                    // Prefetches a batch of rows so later lookups can be served from the cache; it
                    // runs inside the try, before finally hands the database to closeQuietly.
                    updateLabelCache(currentId);
                }
                return result;
            }
            return "";
        } catch (SQLException sqle) {
            LogUtil.logError("FileLabelUtils", "SQLite database corrupt error!");
            return "";
        } catch (IllegalArgumentException e) {
            LogUtil.logError("FileLabelUtils", "queryBucketDataInternal IllegalArgument!");
            return "";
        } catch (Exception e) {
            LogUtil.logError("FileLabelUtils", "queryBucketDataInternal Exception!");
            return "";
        } finally {
            StreamUtils.closeQuietly(cursor);
            // This runs on every path through the try, including early returns, so the instance's
            // database is handed to closeQuietly after the first lookup that misses the cache.
            StreamUtils.closeQuietly(database);
        }
    }

    public final synchronized void updateLabelCache(int currentId) {
        LogUtil.logInfo("FileLabelUtils", "updateCache begin ...");
        String cacheSize = " 200";
        // SQLite reads "a, b" as offset a and count b. Id 37 gives "37, 200": skip 37 rows and
        // take up to 200, with no ordering clause, so the row id is used as an offset.
        String limit = currentId + "," + cacheSize;
        //get 200 record
        try {
            // If database is null this query throws, and the generic catch logs it, leaving the
            // cache unchanged.
            try (Cursor cursor = database.query(PICTURES_POINT_INFO_TABLE, null, null, null, null,
                null, null, limit)) {
                int labelIndex = cursor.getColumnIndex(LABEL_NAME);
                // This index is for the media_filename column, whose values become the cache keys.
                int orderIndex = cursor.getColumnIndex(MEDIA_FILE_NAME);
                if (!cursor.moveToFirst()) {
                    LogUtil.logWarn("FileLabelUtils", "cursor is empty");
                    return;
                }
                do {
                    String filePath = cursor.getString(orderIndex);
                    String dataValue = cursor.getString(labelIndex);
                    // Stores raw JSON like the single-row path, replacing any existing entry for
                    // the same path.
                    labelCache.put(filePath, dataValue);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException are) {
            LogUtil.logError("FileLabelUtils", "queryBucketDataInternal IllegalArgument!");
        } catch (Exception e) {
            LogUtil.logError("FileLabelUtils", "queryBucketDataInternal Exception!");
        }
        LogUtil.logInfoArgs("FileLabelUtils", "updateCache end ..., ", labelCache.size());
    }
}
