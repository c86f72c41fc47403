/*
 * Converts the per-backup key and key salt of the internal-storage backup between plain and
 * encrypted form, then writes the result to each place that backup keeps a copy. encryptFiles
 * reads every row of the record database and picks the first row whose save path lies under the
 * internal backup folder. It uses key length to decide whether any work is needed, converts both
 * values through BackupKeyUtils, and updates that row. It then rewrites the info XML files in the
 * backup, media and check folders, and the check folder's info database. The shared database field
 * holds at most one open handle; updateDbFile closes it both before opening and after updating.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.os.FileUtilsEx;

import app.backup.store.RecordDatabase;
import app.util3.FileUtils2;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class KeyEncryptUtils {
    private static final String TAG = "KeyEncryptUtils";
    public Locale locale = new Locale("UTF-8");
    public SQLiteDatabase database = null;


    /**
     * Owner and group read/write/execute bits, applied by refreshPermissions to every file it
     * touches.
     */
    public static final int permissionMode =
            FileUtilsEx.getSIRWXU() | FileUtilsEx.getSIRWXG();

    public static KeyEncryptUtils instance;

    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls build only
     * one.
     */
    public static synchronized KeyEncryptUtils getInstance() {
        if (instance == null) {
            instance = new KeyEncryptUtils();
        }
        return instance;
    }

    /**
     * Calls the static UserHandle.myUserId by reflection, so the receiver passed to invoke is
     * ignored. Any user id above 0 counts as a child user. If the reflection fails, this returns
     * false and callers carry on as for user 0.
     */
    public static boolean isChildUser() {
        try {
            Class<?> userHandleClass = Class.forName("android.os.UserHandle");
            Method myUserId = userHandleClass.getMethod("myUserId");
            Object userId = myUserId.invoke(userHandleClass);
            return userId instanceof Integer && (int) userId > 0;
        } catch (IllegalArgumentException e) {
            LogUtil.logError(TAG, "IllegalArgument getUserIdFailed");
        } catch (Exception e) {
            LogUtil.logError(TAG, "getUserIdFailed");
        }
        return false;
    }

    /**
     * Recurses depth-first, so children are handled before their parent directory. The return
     * value reflects only this file's own setPermissions status; a child's failure is only logged.
     * A null or missing file returns false. If the canonical path throws, status stays -1, which
     * is logged and returned as false.
     */
    public static boolean refreshPermissions(File file) {
        if (file != null && file.exists()) {
            int status = -1;
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // Refresh permissions for sub files/folders firstly
                if (files != null) {
                    for (File subFile : files) {
                        refreshPermissions(subFile);
                    }
                }
            }
            try {
                status = FileUtilsEx.setPermissions(file.getCanonicalPath(),
                    permissionMode, android.os.Process.myUid(),
                    1023);
            } catch (IOException e) {
                LogUtil.logError(TAG, "refreshPermisssions exception");
            }

            if (status != 0) {
                LogUtil.logErrorArgs(TAG, "refreshPermisssions setPermissions fail: file.path = ",
                        FileUtils2.normalizeName(file.getName()));
            }
            return status == 0;
        }
        return false;
    }

    /**
     * Plain keys are longer than 24 characters and encrypted ones are 24 or shorter. For
     * encryption, either value at 24 characters or fewer means the work is done. For decryption,
     * both values must exceed 24. Example: encrypting a 64-character key with a 32-character salt
     * returns false and the conversion proceeds.
     */
    public final boolean isAlreadyProcessed(String backupkey, String keysalt, boolean isEncrypt) {
        if (isEncrypt && (backupkey.length() <= 24 || keysalt.length() <= 24)) {
            LogUtil.logInfo(TAG, "encryptFiles: already encrypted return");
            return true;
        } else if (!isEncrypt && backupkey.length() > 24 && keysalt.length() > 24) {
            LogUtil.logInfo(TAG, "encryptFiles: already decrypted return");
            return true;
        }
        return false;
    }
    /**
     *  current not support child user.
     * @param context
     * boolean isEncrypt :
     *                  true:encrypt backupkey and keysalt,save to backup_record.db.
     *                  false:decrypt backupkey and keysalt,save to backup_record.db.
     * @return boolean
     */
    public boolean encryptFiles(Context context, boolean isEncrypt) {
        // Returns true so that callers treat a child user as nothing to do, not as a failure.
        if (isChildUser()) {
            LogUtil.logError(TAG, "encryptFiles: child user not support");
            return true;
        }
        String recordDbPath = "/data/hwbackup/Huawei/Backup" +
                File.separator + "backup_record.db";
        // Never null from readRecordDb; a missing file or a failed open yields an empty array.
        ContentValues[] values = readRecordDb(recordDbPath);
        if (values == null || values.length == 0) {
            LogUtil.logError(TAG, "encryptFiles internal data memory db has nothing");
            return true;
        }

        LogUtil.logInfoArgs(TAG, "encryptFiles: db record length is ",
                values.length, ", isEncrypt is ", isEncrypt);
        // If no row matches, value is null; getValueAsString then returns null and the empty check
        // below returns false.
        ContentValues value = findInternalRecord(values);
        String backupLocation = getValueAsString(value, "key_save_path");
        String fileName = getValueAsString(value, "key_file_name");
        if (TextUtils.isEmpty(backupLocation) || TextUtils.isEmpty(fileName)) {
            LogUtil.logError(TAG, "encryptFiles: location or filename is empty");
            return false;
        }
        String backupkey = getValueAsString(value, "key_perbackupkey");
        String keysalt = getValueAsString(value, "key_pwkeysalt");
        if (TextUtils.isEmpty(backupkey) || TextUtils.isEmpty(keysalt)) {
            LogUtil.logError(TAG, "encryptFiles: backupkey or keysalt is empty");
            return false;
        }
        if (isAlreadyProcessed(backupkey, keysalt, isEncrypt)) {
            LogUtil.logInfo(TAG, "encryptFiles checkKeysRepeat, do nothing");
            return true;
        }

        // The alias passed for encryption joins column name and suffix, e.g.
        // key_perbackupkey_internal. A failed decryption comes back null and is caught by the
        // empty check below.
        String backupkeyText = resolveKey(context, "key_perbackupkey", backupkey, "_internal",
            isEncrypt);
        String keysaltText = resolveKey(context, "key_pwkeysalt", keysalt, "_internal",
            isEncrypt);
        if (TextUtils.isEmpty(backupkeyText) || TextUtils.isEmpty(keysaltText)) {
            LogUtil.logError(TAG, "encryptFiles: asset encrypt or decrypt failed");
            return false;
        }

        // Only the row matching both save path and file name is rewritten. If this fails, the XML
        // and check-database copies are left untouched.
        boolean result = updateDbFile(recordDbPath, "recorder_backup",
            buildKeyValues(backupkeyText, keysaltText), "key_save_path = ? AND key_file_name = ?",
            new String[] {backupLocation, fileName});
        LogUtil.logInfoArgs(TAG, "encryptFiles: update record result:", result);
        if (!result) {
            return false;
        }
        // Each copy is updated independently and only logged, so true is returned even if some
        // info files could not be rewritten.
        updateBackupInfo("/data/hwbackup",
                backupLocation, fileName, buildInfoValues(backupkeyText, keysaltText));
        return true;
    }

    /**
     * Column names of the recorder_backup table.
     */
    public final ContentValues buildKeyValues(String backupkeyText, String keysaltText) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key_perbackupkey", backupkeyText);
        contentValues.put("key_pwkeysalt", keysaltText);
        return contentValues;
    }


    /**
     * Encryption passes mode + type as the alias for encryptData. Decryption goes through
     * getBackupKey, and any result of 24 characters or fewer is turned into null, matching the
     * length rule in isAlreadyProcessed. Encrypted output is returned as is; callers check it for
     * empty.
     */
    public final String resolveKey(Context context, String mode, String key, String type,
        boolean isEncrypt) {
        String keyText;
        if (isEncrypt) {
            keyText = BackupKeyUtils.encryptData(context, mode + type, key);
        } else {
            keyText = BackupKeyUtils.getBackupKey(key);
        }
        if (!isEncrypt && (keyText == null || keyText.length() <= 24)) {
            keyText = null;
        }
        return keyText;
    }


    /**
     * The first row under the internal backup folder wins; later matching rows are ignored.
     */
    public final ContentValues findInternalRecord(ContentValues[] values) {
        if (values == null || values.length == 0) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            String backupLocation = getValueAsString(values[i], "key_save_path");
            if (!TextUtils.isEmpty(backupLocation) && backupLocation.startsWith(
                    "/Huawei/Backup")) {
                return values[i];
            }
        }
        LogUtil.logError(TAG, "getInternalRecord failed to get valid record");
        return null;
    }

    /**
     * Returns an empty array, not null, for an empty path, a missing file, a failed open or a null
     * query result. The finally block closes the database on every path after it is created,
     * including the early return when open fails.
     */
    public final ContentValues[] readRecordDb(String recordDbPath) {
        ContentValues[] result = new ContentValues[0];
        if (recordDbPath.isEmpty()) {
            LogUtil.logError(TAG, "getRecordDbData recordDbPath is empty");
            return result;
        }
        if (!(new File(recordDbPath).exists())) {
            LogUtil.logError(TAG, "getRecordDbData recordDbPath file not exist");
            return result;
        }
        RecordDatabase db = new RecordDatabase();
        String tableName = "recorder_backup";
        try {
            if (!db.open(recordDbPath)) {
                LogUtil.logError(TAG, "open RecordList db fail");
                return result;
            }
            ContentValues[] values = db.query(tableName, null, null, null, null);
            if (values == null) {
                return new ContentValues[0];
            }
            return values;
        } finally {
            db.close();
        }
    }

    /**
     * Returns null for a null or empty map, or for a missing key.
     */
    public final String getValueAsString(ContentValues values, String key) {
        return values != null && !values.isEmpty()
                && values.containsKey(key) ? values.getAsString(key) : null;
    }

    /**
     * Builds the info XML path for the given folder and file name. The temporary name swaps the
     * trailing .xml for _process.xml, so foo.xml gets foo_process.xml. Returns false without
     * touching files if an argument is empty, there is nothing to update, or the source is absent.
     */
    public final boolean processXmlFile(String backupLocation, String fileName, String type,
                                   ContentValues updateValues) {
        if (TextUtils.isEmpty(backupLocation) || TextUtils.isEmpty(fileName)
                || TextUtils.isEmpty(type)) {
            LogUtil.logError(TAG, "processXmlFile has empty parameter");
            return false;
        }
        if (updateValues == null || updateValues.isEmpty()) {
            LogUtil.logError(TAG, "processXmlFile has nothing to update");
            return false;
        }
        String fullName = FileHelper.buildBackupFilePath(backupLocation + File.separator,
                fileName, null, type);
        fullName = fullName + ".xml";
        if (!fullName.toLowerCase(locale).endsWith(".xml")) {
            fullName = fullName + ".xml";
        }
        File srcFile = SdCardFileOperateUtils.getFile(fullName);
        if (srcFile == null || !srcFile.exists()) {
            LogUtil.logError(TAG, "processXmlFile source file not exist.");
            return false;
        }

        String tmpName = fullName.substring(0, fullName.length() - 4) + "_process.xml";
        return updateXmlFile(fullName, tmpName, updateValues);
    }

    /**
     * The info XML attributes and header_info columns use different names from the record
     * database, so they need their own values.
     */
    public final ContentValues buildInfoValues(String backupkeyText, String keysaltText) {
        ContentValues updateValue = new ContentValues();
        updateValue.put("e_perbackupkey", backupkeyText);
        updateValue.put("pwkey_salt", keysaltText);
        return updateValue;
    }

    /**
     * Rewrites four copies in turn: the backup folder's info XML, the sibling media folder's, the
     * check folder's, and the check folder's info database. A failure in one is only logged and
     * does not stop the rest.
     */
    public final void updateBackupInfo(String backupRootPath, String backupLocation, String fileName,
                                  ContentValues infoValues) {
        boolean result = processXmlFile(backupRootPath + backupLocation,
                fileName, "info", infoValues);
        LogUtil.logInfoArgs(TAG, "encryptFiles: update backup info result:", result);

        // Replaces the last path segment with media, so /a/b/c becomes /a/b/media. Locations come
        // from findInternalRecord and start with a slash, so lastIndexOf finds one.
        String mediaLocation = backupLocation.substring(0, backupLocation.lastIndexOf("/"));
        mediaLocation += "/media";
        result = processXmlFile(backupRootPath + mediaLocation,
                fileName, "info", infoValues);
        LogUtil.logInfoArgs(TAG, "encryptFiles: update media info result:", result);

        // Inserts a .check folder right after every occurrence of the internal backup folder
        // prefix, e.g. prefix/x becomes prefix/.check/x.
        String checkLocation = backupLocation.replace("/Huawei/Backup",
                "/Huawei/Backup" + File.separator + ".check");
        result = processXmlFile(backupRootPath + checkLocation,
                fileName, "info", infoValues);
        LogUtil.logInfoArgs(TAG, "encryptFiles: update check info result:", result);

        String fullFileName = FileHelper.buildBackupFilePath(backupRootPath + checkLocation
                + File.separator, fileName, null, "info");
        fullFileName = fullFileName + ".db";

        // No where clause is given, so every row of header_info gets the new values.
        result = updateDbFile(fullFileName, "header_info", infoValues);
        LogUtil.logInfoArgs(TAG, "encryptFiles: update check db result:", result);
    }

    /**
     * Streams the source into a temporary file with values replaced, then swaps files by renaming.
     * The source goes aside to _tmp.xml, the temporary file takes the source's name, and the
     * set-aside copy is deleted. If the second rename fails, the set-aside original is renamed
     * back.
     */
    public final boolean updateXmlFile(String srcFileName, String tmpFileName,
                                  ContentValues keyValues) {
        File srcFile;
        File tmpFile;
        if (TextUtils.isEmpty(srcFileName) || TextUtils.isEmpty(tmpFileName)) {
            return false;
        }
        srcFile = SdCardFileOperateUtils.getFile(srcFileName);
        tmpFile = SdCardFileOperateUtils.getFile(tmpFileName);
        if (srcFile == null || !srcFile.exists()) {
            LogUtil.logError(TAG, "updateXmlFile source file not exist.");
            return false;
        }
        if (!(tmpFile != null && FileHelper.createTempFile(tmpFile))) {
            LogUtil.logError(TAG, "updateXmlFile dest file prepare fail");
            return false;
        }
        boolean result = copyAndReplace(srcFile, tmpFile, keyValues);
        // Permissions are refreshed on both files whether or not the copy succeeded.
        refreshPermissions(srcFile);
        refreshPermissions(tmpFile);
        if (result) {
            File sTmpFile = SdCardFileOperateUtils.getFile(
                srcFileName.substring(0, srcFileName.length() - 4) + "_tmp.xml");
            // Removes a _tmp.xml left over from an earlier run; otherwise the rename aside could
            // fail.
            if (sTmpFile.exists()) {
                sTmpFile.delete();
            }
            boolean movedAside = srcFile.renameTo(sTmpFile);
            result = movedAside && tmpFile.renameTo(srcFile);
            if (movedAside && !result) {
                sTmpFile.renameTo(srcFile);
            }
            result = result && sTmpFile.delete();
            refreshPermissions(sTmpFile);
        }
        return result;
    }

    /**
     * Reads in chunks of 1024 characters into a buffer and replaces values in that buffer. It
     * writes out everything before the last </column> and keeps the rest. An element split across
     * two chunks is therefore completed by the next read before replacement. Example: if the last
     * </column> is at 900, characters 0 to 899 are written and the remaining 124 are kept.
     */
    public final boolean copyAndReplace(File src, File dest, ContentValues valuesMap) {
        boolean result = false;
        FileInputStream fi = null;
        FileOutputStream fo = null;
        InputStreamReader ir = null;
        BufferedReader bir = null;
        OutputStreamWriter ow = null;
        BufferedWriter bos = null;
        try {
            //input stream
            fi = SdCardFileOperateUtils.getFileInputStream(src);
            //output stream
            fo = SdCardFileOperateUtils.getFileOutputStream(dest);
            if (fi == null || fo == null) {
                LogUtil.logError(TAG, "input or output stream is null");
                return false;
            }
            //input stream reader
            ir = new InputStreamReader(fi, StandardCharsets.UTF_8);
            bir = new BufferedReader(ir);
            //output stream writer
            ow = new OutputStreamWriter(fo, StandardCharsets.UTF_8);
            bos = new BufferedWriter(ow);

            char[] charbuf = new char[1024];
            StringBuilder sb = new StringBuilder();
            while (true) {
                int len = bir.read(charbuf,0, charbuf.length);
                // At end of input the leftover buffer, which holds the tail after the last column,
                // is written out. Only this path sets result to true, so an IOException leaves it
                // false.
                if (len <= 0) { // no more values to read
                    bos.write(sb.toString());
                    bos.flush();
                    result = true;
                    break;
                }
                sb.append(charbuf,0, len);
                replaceValues(sb, valuesMap);
                String xmlFileKeyEnd = "</column>";
                int end = sb.lastIndexOf(xmlFileKeyEnd);
                if (end > 0) {
                    String str = sb.substring(0, end);
                    bos.write(str);
                    sb.delete(0, end);
                }
            }
        } catch (IOException e) {
            LogUtil.logError(TAG, "copyAndReplace error.");
        } finally {
            // Closes the outermost wrapper first so buffered output is flushed before the
            // underlying streams close.
            StreamUtils.closeQuietly(bos);
            StreamUtils.closeQuietly(ow);
            StreamUtils.closeQuietly(fo);
            StreamUtils.closeQuietly(bir);
            StreamUtils.closeQuietly(ir);
            StreamUtils.closeQuietly(fi);
        }
        return result;
    }

    /**
     * For each string value, finds the first quoted key before the last </column>. It then takes
     * the next value attribute after that key and replaces the text between its quotes, turning
     * name="k" value="old" into name="k" value="new". Edits past the last complete column are
     * skipped until a later chunk completes them.
     */
    public final void replaceValues(StringBuilder sb, ContentValues valuesMap) {
        String xmlFileKeyEnd = "</column>";
        int end = sb.lastIndexOf(xmlFileKeyEnd);
        if (end < 0 || end > sb.length()) {
            return;
        }
        Set<Map.Entry<String, Object>> set = valuesMap.valueSet();
        for (Map.Entry<String, Object> entry : set) {
            int index = sb.indexOf("\"" + entry.getKey() + "\"");
            if (index < 0 || index >= end) {
                continue;
            }
            // If no value follows, the quote search starts from the buffer start; the beginPos >
            // index check below then rejects that match.
            int beginPos = sb.indexOf("value", index);
            beginPos = sb.indexOf("\"", beginPos);
            int endPos = sb.indexOf("\"", beginPos + 1);
            if (beginPos < 0 || endPos < 0) {
                continue;
            }
            if (entry.getValue() instanceof String) {
                String sValue = (String) entry.getValue();
                if (sValue != null && beginPos < sb.length() && beginPos > index
                        && endPos > beginPos && endPos < sb.length() && endPos < end) {
                    sb.replace(beginPos + 1, endPos, sValue);
                }
            }
        }
    }

    /**
     * Passes no where clause, so every row of the table is updated.
     */
    public final boolean updateDbFile(String fullFileName, String tableName,
                                 ContentValues contentValues) {
        return updateDbFile(fullFileName, tableName, contentValues, null, null);
    }

    /**
     * Appends .db if missing and closes any handle left in the shared field before opening.
     * CREATE_IF_NECESSARY creates a missing file empty; the update then fails for lack of the
     * table and returns false. It returns true whenever the update ran, even if no rows matched.
     */
    private boolean updateDbFile(String fullFileName, String tableName,
                                 ContentValues contentValues, String whereClause, String[] whereArgs) {
        int rsc;
        if (fullFileName.isEmpty()) {
            return false;
        }
        if (contentValues == null || contentValues.isEmpty()) {
            LogUtil.logInfo(TAG, "updateDbFile has nothing to update");
            return false;
        }
        if (!fullFileName.toLowerCase(locale).endsWith(".db")) {
            fullFileName = fullFileName + ".db";
        }
        if (database != null) {
            LogUtil.logError(TAG, "updateDbFile myDatabase no null");
            database.close();
            database = null;
        }
        try {
            LogUtil.logInfoArgs(TAG, "updateDbFile open with fullFileName = ",
                    StorageVolumeUtil.maskFileName(fullFileName));
            database= SQLiteDatabase.openDatabase(fullFileName, null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
            if (database == null) {
                LogUtil.logInfo(TAG, "updateDbFile SQLiteDatabase.openDatabase fail");
                return false;
            }

            rsc = database.update(tableName, contentValues, whereClause, whereArgs);
            LogUtil.logInfoArgs(TAG, "updateDbFile SQLiteDatabase update result is ", rsc);

        } catch (SQLiteException e) {
            LogUtil.logError(TAG, "updateDbFile open database SQLiteException");
            return false;
        } catch (Exception e) {
            LogUtil.logError(TAG, "updateDbFile open database Exception");
            return false;
        } finally {
            if (database != null) {
                database.close();
                database = null;
            }
        }
        return true;
    }

}
