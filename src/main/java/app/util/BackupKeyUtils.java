/*
 * Turns short key identifiers into key strings by asking a content provider to decrypt them, and
 * asks the same provider to encrypt a new key. getBackupKey and getBackupKeyWithAdjust first look
 * in the shared static keyCache, then call decryptData. When adjusting is requested, they fall
 * back to getAdjustValue, which reads one record from a local backup database through
 * queryRecordList and decrypts the column it finds there. Both lookup paths treat strings longer
 * than 24 characters as already resolved. encryptData empties keyCache before each call, so later
 * lookups go back to the provider.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import app.backup.store.RecordDatabase;
import app.util3.LogUtil;

import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BackupKeyUtils {
    /**
     * Target of both provider calls; decryptData invokes its "dataDecryption" method and
     * encryptData its "dataEncryption" method.
     */
    public static final Uri providerUri = Uri.parse("content://com.huawei.hwouc.provider.UpdateBackupProvider");
    /**
     * Maps an identifier to its resolved key; only non-empty results are stored, so an entry
     * always means a successful earlier lookup.
     */
    public static Map<String, String> keyCache = new HashMap<>();

    /**
     * Passes adjust 0, so the database fallback is never tried and an unresolved identifier comes
     * back unchanged.
     */
    public static String getBackupKey(String key) {
        return getBackupKeyWithAdjust(key, "", 0);
    }

    /**
     * The fallback runs only when adjust is exactly 1 and adjustKey is non-empty. For example,
     * ("abc", "k", 1) with a cache miss and an empty decryptData result reads column "k" via
     * getAdjustValue and caches that value under "abc".
     */
    public static String getBackupKeyWithAdjust(String key, String adjustKey, int adjust) {
        // Keys longer than 24 characters are returned unchanged
        if (TextUtils.isEmpty(key) || key.length() > 24) {
            return key;
        }
        // The field is public and non-final, so it is rebuilt here if other code has set it to
        // null.
        if (keyCache == null) {
            keyCache = new HashMap<>();
        }
        String decryptedKey = keyCache.containsKey(key) ? keyCache.get(key) : null;
        if (!TextUtils.isEmpty(decryptedKey)) {
            LogUtil.i("HwAssetFromOucUtils", "getBackupKey return decrypted key from map");
            return decryptedKey;
        }
        // decryptData returns "" rather than null on every failure, so the emptiness check covers
        // all of them.
        decryptedKey = decryptData(HwBackupServiceBaseApplication.getInstance().getApplicationContext(), key);
        if (!TextUtils.isEmpty(decryptedKey)) {
            LogUtil.i("HwAssetFromOucUtils", "getBackupKey return decrypted key");
            keyCache.put(key, decryptedKey);
            return decryptedKey;
        } else if (adjust == 1 && !TextUtils.isEmpty(adjustKey)) {
            decryptedKey = getAdjustValue(adjustKey);
            if (!TextUtils.isEmpty(decryptedKey)) {
                LogUtil.i("HwAssetFromOucUtils", "getBackupKey return decrypted key from adjust");
                keyCache.put(key, decryptedKey);
                return decryptedKey;
            }
        }
        // Every unresolved case ends here, so the caller receives its own identifier back.
        LogUtil.logWarn("HwAssetFromOucUtils", "getBackupKey return original and adjust is ", adjust);
        return key;
    }

    /**
     * Never returns null: empty arguments, a failed open or a null query result all yield an empty
     * array.
     */
    public static ContentValues[] queryRecordList(String dbPath, String tableName) {
        ContentValues[] recordList = new ContentValues[0];
        if (TextUtils.isEmpty(dbPath) || TextUtils.isEmpty(tableName)) {
            return recordList;
        }
        RecordDatabase database = new RecordDatabase();
        try {
            if (database.open(dbPath)) {
                recordList = database.query(tableName, null, null, null, null);
                if (recordList == null) {
                    return new ContentValues[0];
                }
                return recordList;
            }
            LogUtil.logE("HwAssetFromOucUtils", "open RecordList db fail");
            return recordList;
        } finally {
            // Runs on every path, including after open has failed.
            database.close();
        }
    }

    /**
     * Returns "" for no records, no record with the expected save-path prefix, a missing or empty
     * column, or a failed decryption. A column value longer than 24 characters is returned raw,
     * matching the rule in getBackupKeyWithAdjust.
     */
    public static String getAdjustValue(String key) {
        String value = "";
        ContentValues[] recordList = queryRecordList("/data/hwbackup/Huawei/Backup" + File.separator + "backup_record.db", "recorder_backup");
        if (recordList == null || recordList.length == 0) {
            return value;
        }
        ContentValues values = null;
        // The first non-null record whose key_save_path starts with the prefix wins; later matches
        // are ignored.
        for (ContentValues temp : recordList) {
            if (temp != null && temp.containsKey("key_save_path")) {
                String keySavePath = temp.getAsString("key_save_path");
                if (!TextUtils.isEmpty(keySavePath) && keySavePath.startsWith("/Huawei/Backup")) {
                    values = temp;
                    break;
                }
            }
        }
        if (values == null) {
            LogUtil.logW("HwAssetFromOucUtils", "getAdjustValueFromDb failed to get valid record");
            return value;
        }
        String adjustkeyValue = "";
        if (values.containsKey(key)) {
            adjustkeyValue = values.getAsString(key);
        }
        if (TextUtils.isEmpty(adjustkeyValue)) {
            return value;
        }
        if (adjustkeyValue.length() > 24) {
            return adjustkeyValue;
        }
        String decryptedKey = decryptData(HwBackupServiceBaseApplication.getInstance().getApplicationContext(), adjustkeyValue);
        if (TextUtils.isEmpty(decryptedKey)) {
            return value;
        }
        return decryptedKey;
    }

    /**
     * Sends indexKey plus a fixed caller package name and reads the "result" string from the
     * returned bundle. Invalid arguments, a caught exception, a null bundle or an empty result all
     * give "".
     */
    public static String decryptData(Context context, String indexKey) {
        if (TextUtils.isEmpty(indexKey) || context == null) {
            LogUtil.logE("HwAssetFromOucUtils", "getPassword: invalid parameters");
            return "";
        }
        BaseBundle result = null;
        Bundle param = new Bundle();
        param.putString("indexKey", indexKey);
        param.putString("callerPackageName", "com.huawei.localBackup");
        String password = null;
        try {
            // SecurityException and IllegalArgumentException are caught below, so those failures
            // reduce to an empty return; other exceptions propagate.
            result = context.getContentResolver().call(providerUri, "dataDecryption", null, param);
            if (result != null) {
                password = result.getString("result");
            }
        } catch (SecurityException | IllegalArgumentException callException) {
            String str = "HwAssetFromOucUtils";
            LogUtil.logE(str, "getPassword exception");
        }
        if (!TextUtils.isEmpty(password)) {
            return password;
        }
        LogUtil.logE("HwAssetFromOucUtils", "getPassword, result is invalid");
        return "";
    }

    /**
     * Results longer than 24 characters are rejected, so any value returned here has a length that
     * getBackupKeyWithAdjust will try to decrypt rather than pass through.
     */
    public static String encryptData(Context context, String nameKey, String key) {
        if (TextUtils.isEmpty(nameKey) || TextUtils.isEmpty(key) || context == null) {
            LogUtil.logE("HwAssetFromOucUtils", "updatePassword: invalid parameters");
            return "";
        }
        BaseBundle result = null;
        // The cache is cleared before the provider call, so it is emptied even when encryption
        // then fails.
        if (keyCache != null) {
            keyCache.clear();
        }
        Bundle param = new Bundle();
        param.putString("backupEncryptNameKey", nameKey);
        param.putString("perBackupKey", key);
        param.putString("callerPackageName", "com.huawei.localBackup");
        String password = null;
        try {
            result = context.getContentResolver().call(providerUri, "dataEncryption", null, param);
            if (result != null) {
                password = result.getString("result");
            }
        } catch (SecurityException | IllegalArgumentException callException) {
            String str = "HwAssetFromOucUtils";
            LogUtil.logE(str, "updatePassword exception");
        }
        if (TextUtils.isEmpty(password) || password.length() > 24) {
            LogUtil.logE("HwAssetFromOucUtils", "updatePassword, result is invalid");
            return "";
        }
        return password;
    }
}
