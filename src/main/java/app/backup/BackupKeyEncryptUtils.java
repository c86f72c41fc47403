/*
 * Switches the stored per-backup key and salt between encrypted and decrypted form in three
 * places: the internal backup record database, the XML and database info files beside that backup,
 * and the JSON record of single-file backups. encryptFiles reads the record database, picks the
 * internal record, converts both values through BackupKeyUtils, writes them to the matching rows
 * and then rewrites the info files; encryptSingleFiles does the same on the JSON file. XML files
 * are streamed through a chunked search-and-replace into a side file that is then swapped in. One
 * database handle field is shared by all updateDbFile calls.
 */
package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import app.backup.store.RecordDatabase;

import app.navigation.BackupReportUtils;

import app.util.BackupKeyUtils;

import app.util.StorageVolumeUtil;

import app.util.StreamUtils;


import app.util3.LogUtil;

import app.util3.SdCardFileOperateUtils;

import com.huawei.android.backup.service.utils.FileHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupKeyEncryptUtils {
    public static BackupKeyEncryptUtils instance;
    public Locale locale = new Locale("UTF-8");
    /**
     * Shared by every updateDbFile call; it is set back to null after each update, and a handle
     * still set on entry is closed before a new database is opened.
     */
    public SQLiteDatabase database = null;

    /**
     * Lazily creates the single shared instance under the class lock.
     */
    public static synchronized BackupKeyEncryptUtils getInstance() {
        BackupKeyEncryptUtils backupKeyEncryptUtils;
        synchronized (BackupKeyEncryptUtils.class) {
            if (instance == null) {
                instance = new BackupKeyEncryptUtils();
            }
            backupKeyEncryptUtils = instance;
        }
        return backupKeyEncryptUtils;
    }

    /**
     * Encrypting uses keyName plus suffix, e.g. key_perbackupkey_internal, as the name for the
     * value and returns the result unchecked, possibly null. Decrypting passes the value to
     * BackupKeyUtils.getBackupKey and accepts the result only if it is longer than 24 characters:
     * a 32-character result is returned, a 20-character or null one becomes null, which callers
     * treat as failure.
     */
    public final String convertKey(Context context, String keyName, String value, String suffix, boolean isEncrypt) {
        String result;
        if (isEncrypt) {
            result = BackupKeyUtils.encryptData(context, keyName + suffix, value);
        } else {
            result = BackupKeyUtils.getBackupKey(value);
        }
        if (isEncrypt || (result != null && result.length() > 24)) {
            return result;
        }
        return null;
    }

    /**
     * Streams srcFile into destFile as UTF-8, 1024 characters per read, rewriting value attributes
     * for the keys in contentValues. Returns false if either stream cannot be opened or an
     * IOException occurs; the streams are handed to closeReaderAndWriter on every exit.
     */
    public final boolean copyAndReplace(File srcFile, File destFile, ContentValues contentValues) {
        BufferedWriter bufferedWriter = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        OutputStreamWriter outputStreamWriter = null;
        try {
            fileInputStream = SdCardFileOperateUtils.getFileInputStream(srcFile);
            fileOutputStream = SdCardFileOperateUtils.getFileOutputStream(destFile);
            if (fileInputStream == null || fileOutputStream == null) {
                LogUtil.logError("BackupKeyEncryptUtils", "input or output stream is null");
                return false;
            }
            inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            char[] buffer = new char[1024];
            StringBuilder sb = new StringBuilder();
            while (true) {
                int read = bufferedReader.read(buffer, 0, 1024);
                if (read <= 0) {
                    break;
                }
                sb.append(buffer, 0, read);
                replaceValues(sb, contentValues);
                // Write out everything before the last closing column tag and keep the rest for the next chunk
                int lastIndexOf = sb.lastIndexOf("</column>");
                // Cutting at the last closing tag keeps a column that straddles two reads in the
                // buffer until its end arrives: a chunk ending in </column><column
                // name="pwkey_salt" val writes everything before that tag and carries the tail,
                // tag included, into the next pass. While no closing tag appears beyond position
                // 0, nothing is written and the buffer keeps growing.
                if (lastIndexOf > 0) {
                    bufferedWriter.write(sb.substring(0, lastIndexOf));
                    sb.delete(0, lastIndexOf);
                }
            }
            // Text left after the last read, including anything after the final closing tag, is
            // written as it stands.
            bufferedWriter.write(sb.toString());
            // The writer buffers its output, so it is flushed here before success is reported;
            // closing happens in the finally block.
            bufferedWriter.flush();
            return true;
        } catch (IOException e) {
            LogUtil.logError("BackupKeyEncryptUtils", "copyAndReplace error.");
            return false;
        } finally {
            closeReaderAndWriter(bufferedWriter, outputStreamWriter, fileOutputStream, bufferedReader, inputStreamReader, fileInputStream);
        }
    }

    /**
     * Returns the first record whose key_save_path begins with the internal backup prefix; null
     * for a null or empty array or when no record matches, and only the no-match case is logged.
     */
    public final ContentValues findInternalRecord(ContentValues[] contentValuesArr) {
        if (contentValuesArr != null && contentValuesArr.length != 0) {
            for (int i = 0; i < contentValuesArr.length; i++) {
                String savePath = getStringValue(contentValuesArr[i], "key_save_path");
                if (!TextUtils.isEmpty(savePath) && savePath.startsWith("/Huawei/Backup")) {
                    return contentValuesArr[i];
                }
            }
            LogUtil.logError("BackupKeyEncryptUtils", "getInternalRecord failed to get valid record");
        }
        return null;
    }

    /**
     * Null for a null or empty set or an absent key; otherwise getAsString turns the stored value
     * into text.
     */
    public final String getStringValue(ContentValues contentValues, String key) {
        if (contentValues == null || contentValues.isEmpty() || !contentValues.containsKey(key)) {
            return null;
        }
        return contentValues.getAsString(key);
    }

    /**
     * Locates the info XML built from dirPath, fileName and fileType and rewrites it through
     * updateXmlFile. Returns false when a parameter is empty, there is nothing to change, or the
     * file does not exist.
     */
    public final boolean processXmlFile(String dirPath, String fileName, String fileType, ContentValues contentValues) {
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileType)) {
            LogUtil.logError("BackupKeyEncryptUtils", "processXmlFile has empty parameter");
            return false;
        }
        if (contentValues == null || contentValues.isEmpty()) {
            LogUtil.logError("BackupKeyEncryptUtils", "processXmlFile has nothing to update");
            return false;
        }
        String xmlPath = FileHelper.buildBackupFilePath(dirPath + File.separator, fileName, null, fileType) + ".xml";
        if (!xmlPath.toLowerCase(this.locale).endsWith(".xml")) {
            xmlPath = xmlPath + ".xml";
        }
        File file = SdCardFileOperateUtils.getFile(xmlPath);
        if (file != null && file.exists()) {
            // Removing the last four characters drops the .xml extension, so a.xml gets
            // a_process.xml as its side file.
            return updateXmlFile(xmlPath, xmlPath.substring(0, xmlPath.length() - 4) + "_process.xml", contentValues);
        }
        LogUtil.logError("BackupKeyEncryptUtils", "processXmlFile source file not exist.");
        return false;
    }

    // Replaces the value attribute of every matching column that lies before the last closing column tag
    public final void replaceValues(StringBuilder sb, ContentValues contentValues) {
        int lastIndexOf = sb.lastIndexOf("</column>");
        if (lastIndexOf >= 0 && lastIndexOf <= sb.length()) {
            Iterator<Map.Entry<String, Object>> it = contentValues.valueSet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> next = it.next();
                // Only the first quoted occurrence of each key is examined, and only if it lies
                // before the last closing tag. In <column name="pwkey_salt" value="old"/></column>
                // the key is found, then the first "value" after it, and the text between the next
                // two quotes, old, is replaced.
                int keyIndex = sb.indexOf("\"" + next.getKey() + "\"");
                if (keyIndex >= 0 && keyIndex < lastIndexOf) {
                    // If no "value" follows the key, indexOf returns -1 and the quote search
                    // starts from the beginning, which is why valueStart must lie after keyIndex
                    // before anything is replaced.
                    int valueStart = sb.indexOf("\"", sb.indexOf("value", keyIndex));
                    int i = valueStart + 1;
                    int valueEnd = sb.indexOf("\"", i);
                    if (valueStart >= 0 && valueEnd >= 0 && (next.getValue() instanceof String)) {
                        String value = (String) next.getValue();
                        // These bounds keep the replacement inside this column and before the last
                        // closing tag, so a value still cut off at the chunk end is left for the
                        // next pass; non-string values were skipped above.
                        if (value != null && valueStart < sb.length() && valueStart > keyIndex && valueEnd > valueStart && valueEnd < sb.length() && valueEnd < lastIndexOf) {
                            sb.replace(i, valueEnd, value);
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Reads the whole file as UTF-8 and joins its lines without line terminators, which JSON
     * parsing does not need; any IOException, including a missing file, is rethrown as
     * DeviceUtils.
     */
    public final String readJsonFile(String jsonPath) throws DeviceUtils {
        try {
            FileInputStream fileInputStream = new FileInputStream(jsonPath);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
            try {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        return sb.toString();
                    }
                    sb.append(readLine);
                }
            } finally {
                bufferedReader.close();
                fileInputStream.close();
            }
        } catch (IOException e) {
            throw new DeviceUtils("Failed to read jsonFile");
        }
    }

    public final boolean updateDbFile(String dbPath, String tableName, ContentValues contentValues) {
        // Passing no where clause updates every row of tableName.
        return updateDbFile(dbPath, tableName, contentValues, null, null);
    }

    /**
     * Appends .db when missing, opens the file, runs one update and closes the handle on every
     * exit, including a rethrown Throwable. Returns false for an empty path, empty values, a
     * failed open or any exception.
     */
    private boolean updateDbFile(String dbPath, String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
        if (dbPath.isEmpty()) {
            return false;
        }
        if (contentValues != null && !contentValues.isEmpty()) {
            if (!dbPath.toLowerCase(this.locale).endsWith(".db")) {
                dbPath = dbPath + ".db";
            }
            // A handle left from an earlier call is closed first so the shared field is free for
            // the new connection.
            if (this.database != null) {
                LogUtil.logError("BackupKeyEncryptUtils", "updateDbFile myDatabase no null");
                this.database.close();
                this.database = null;
            }
            try {
                LogUtil.logInfoArgs("BackupKeyEncryptUtils", "updateDbFile open with fullFileName = ", app.util3.StorageVolumeUtil.maskFileName(dbPath));
                SQLiteDatabase openDatabase = SQLiteDatabase.openDatabase(dbPath, null, 16 + 268435456);
                this.database = openDatabase;
                if (openDatabase == null) {
                    LogUtil.logInfo("BackupKeyEncryptUtils", "updateDbFile SQLiteDatabase.openDatabase fail");
                    return false;
                }
                // A null where clause updates every row of the table. The row count is only
                // logged, so zero updated rows still returns true.
                LogUtil.logInfoArgs("BackupKeyEncryptUtils", "updateDbFile SQLiteDatabase update result is ", Integer.valueOf(this.database.update(tableName, contentValues, whereClause, whereArgs)));
                if (this.database != null) {
                    this.database.close();
                    this.database = null;
                }
                return true;
            } catch (SQLiteException e) {
                LogUtil.logError("BackupKeyEncryptUtils", "updateDbFile open database SQLiteException");
                if (this.database != null) {
                    this.database.close();
                    this.database = null;
                }
                return false;
            } catch (Exception e) {
                LogUtil.logError("BackupKeyEncryptUtils", "updateDbFile open database Exception");
                if (this.database != null) {
                    this.database.close();
                    this.database = null;
                }
                return false;
            } catch (Throwable throwable) {
                if (this.database != null) {
                    this.database.close();
                    this.database = null;
                }
                throw throwable;
            }
        }
        LogUtil.logInfo("BackupKeyEncryptUtils", "updateDbFile has nothing to update");
        return false;
    }

    /**
     * Writes contentValues into four places for one backup: the info XML in the save folder, in a
     * media folder beside it, in the .check mirror of the save folder, and the header_info table
     * of the .check info database. Each result is only logged, so one failure does not stop the
     * rest.
     */
    public final void updateBackupInfo(String rootPath, String savePath, String fileName, ContentValues contentValues) {
        boolean result;
        String parentPath;
        String checkPath;
        String mediaPath;
        result = processXmlFile(rootPath + savePath, fileName, "info", contentValues);
        LogUtil.logInfoArgs("BackupKeyEncryptUtils", "encryptFiles: update backup info result:", Boolean.valueOf(result));
        // savePath must contain a slash; for /x/y the parent is /x and the media folder is
        // /x/media.
        parentPath = savePath.substring(0, savePath.lastIndexOf("/"));
        mediaPath = parentPath + "/media";
        result = processXmlFile(rootPath + mediaPath, fileName, "info", contentValues);
        LogUtil.logInfoArgs("BackupKeyEncryptUtils", "encryptFiles: update media info result:", Boolean.valueOf(result));
        // The mirror path inserts a .check folder right after the internal backup prefix, so
        // <prefix>/y becomes <prefix>/.check/y.
        checkPath = savePath.replace("/Huawei/Backup", "/Huawei/Backup" + File.separator + ".check");
        result = processXmlFile(rootPath + checkPath, fileName, "info", contentValues);
        LogUtil.logInfoArgs("BackupKeyEncryptUtils", "encryptFiles: update check info result:", Boolean.valueOf(result));
        result = updateDbFile(FileHelper.buildBackupFilePath(rootPath + checkPath + File.separator, fileName, null, "info") + ".db", "header_info", contentValues);
        LogUtil.logInfoArgs("BackupKeyEncryptUtils", "encryptFiles: update check db result:", Boolean.valueOf(result));
    }

    /**
     * Returns true only if the copy succeeded, both renames succeeded and the temporary file was
     * deleted.
     */
    public final boolean updateXmlFile(String srcPath, String destPath, ContentValues contentValues) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File file = SdCardFileOperateUtils.getFile(srcPath);
        File destFile = SdCardFileOperateUtils.getFile(destPath);
        if (file != null && file.exists()) {
            if (destFile == null || !FileHelper.createTempFile(destFile)) {
                LogUtil.logError("BackupKeyEncryptUtils", "updateXmlFile dest file prepare fail");
                return false;
            }
            boolean copyAndReplace = copyAndReplace(file, destFile, contentValues);
            // Permissions are refreshed on both files whether or not the copy succeeded.
            BackupRecordUtils.refreshFilePermissions(file);
            BackupRecordUtils.refreshFilePermissions(destFile);
            if (copyAndReplace) {
                File tmpFile = SdCardFileOperateUtils.getFile(srcPath.substring(0, srcPath.length() - 4) + "_tmp.xml");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                // Swap the processed file in place of the source through a temporary name
                boolean movedAside = file.renameTo(tmpFile);
                copyAndReplace = movedAside && destFile.renameTo(file);
                // If the processed file cannot take the source's name, the original is moved back
                // from the temporary name, so the source path keeps its old content.
                if (movedAside && !copyAndReplace) {
                    tmpFile.renameTo(file);
                }
                // A temporary file that cannot be deleted turns the result false even after a
                // successful swap.
                copyAndReplace = copyAndReplace && tmpFile.delete();
                BackupRecordUtils.refreshFilePermissions(tmpFile);
            }
            return copyAndReplace;
        } else {
            LogUtil.logError("BackupKeyEncryptUtils", "updateXmlFile source file not exist.");
            return false;
        }
    }

    /**
     * Writes content to <path>_temp.json, deletes the original and renames the temp file into
     * place. Every failure, including the delete and rename checks below, comes out as one
     * DeviceUtils with a generic message.
     */
    public final void writeJsonFile(String jsonPath, String content) throws DeviceUtils {
        try {
            File jsonFile = new File(jsonPath);
            File tempFile = new File(jsonPath + "_temp.json");
            BackupRecordUtils.refreshFilePermissions(jsonFile);
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
            try {
                outputStreamWriter.write(content);
                outputStreamWriter.flush();
            } finally {
                outputStreamWriter.close();
                fileOutputStream.close();
            }
            // If the delete fails, the original stays intact and the temp file is left beside it.
            if (!jsonFile.delete()) {
                throw new DeviceUtils("Failed to delete the original jsonFile");
            }
            if (!tempFile.renameTo(jsonFile)) {
                throw new DeviceUtils("Failed to rename the original jsonFile");
            }
            BackupRecordUtils.refreshFilePermissions(jsonFile);
        } catch (IOException | DeviceUtils e) {
            throw new DeviceUtils("Failed to update jsonFile");
        }
    }

    /**
     * Never returns null: an empty path, a missing file, a failed open or a null query result all
     * give an empty array. The database is closed on every path before returning or rethrowing.
     */
    public final ContentValues[] getRecordDbData(String recordDbPath) {
        if (recordDbPath.isEmpty()) {
            LogUtil.logError("BackupKeyEncryptUtils", "getRecordDbData recordDbPath is empty");
            return new ContentValues[0];
        } else if (!new File(recordDbPath).exists()) {
            LogUtil.logError("BackupKeyEncryptUtils", "getRecordDbData recordDbPath file not exist");
            return new ContentValues[0];
        } else {
            RecordDatabase recordDatabase = new RecordDatabase();
            try {
                if (!recordDatabase.open(recordDbPath)) {
                    LogUtil.logError("BackupKeyEncryptUtils", "open RecordList db fail");
                    ContentValues[] contentValuesArr = new ContentValues[0];
                    recordDatabase.close();
                    return contentValuesArr;
                }
                // Reads all columns of all rows of recorder_backup.
                ContentValues[] query = recordDatabase.query("recorder_backup", null, null, null, null);
                recordDatabase.close();
                if (query == null) {
                    return new ContentValues[0];
                }
                return query;
            } catch (Throwable throwable) {
                recordDatabase.close();
                throw throwable;
            }
        }
    }

    /**
     * Returns true when the values already look like the target form, judged by length alone.
     * Encrypting stops if either value has 24 characters or fewer; decrypting stops only if both
     * are longer. A 32-character key with a 20-character salt is skipped when encrypting but
     * converted when decrypting.
     */
    public final boolean checkKeysRepeat(String backupKey, String keySalt, boolean isEncrypt) {
        if (isEncrypt && (backupKey.length() <= 24 || keySalt.length() <= 24)) {
            LogUtil.logInfo("BackupKeyEncryptUtils", "encryptFiles: already encrypted return");
            return true;
        } else if (!isEncrypt && backupKey.length() > 24 && keySalt.length() > 24) {
            LogUtil.logInfo("BackupKeyEncryptUtils", "encryptFiles: already decrypted return");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Column names used by the info XML files and the header_info table, in contrast to the key_
     * names that buildKeyValues uses for the record database.
     */
    public final ContentValues buildEncryptedValues(String backupKey, String keySalt) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("e_perbackupkey", backupKey);
        contentValues.put("pwkey_salt", keySalt);
        return contentValues;
    }

    public final ContentValues buildKeyValues(String backupKey, String keySalt) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key_perbackupkey", backupKey);
        contentValues.put("key_pwkeysalt", keySalt);
        return contentValues;
    }

    /**
     * Converts the internal backup's key and salt in the record database and then in its info
     * files. Returns true when there is nothing to do (secondary user, empty record database,
     * values already in target form) and false when the record lacks a path, file name, key or
     * salt, when conversion fails, or when the record update fails.
     */
    public boolean encryptFiles(Context context, boolean isEncrypt) {
        if (UiBaseUtils.isSecondaryUser(context)) {
            LogUtil.logError("BackupKeyEncryptUtils", "encryptFiles: child user not support");
            return true;
        }

        String recordDbPath = "/data/hwbackup/Huawei/Backup" + File.separator + "backup_record.db";
        ContentValues[] recordDbData = getRecordDbData(recordDbPath);
        if (recordDbData == null || recordDbData.length == 0) {
            LogUtil.logError("BackupKeyEncryptUtils", "encryptFiles internal data memory db has nothing");
            return true;
        }
        LogUtil.logInfoArgs("BackupKeyEncryptUtils", "encryptFiles: db record length is ", Integer.valueOf(recordDbData.length), ", isEncrypt is ", Boolean.valueOf(isEncrypt));
        // A null record from findInternalRecord yields null strings below, so that case ends at
        // the empty path check.
        ContentValues internalRecord = findInternalRecord(recordDbData);
        String savePath = getStringValue(internalRecord, "key_save_path");
        String fileName = getStringValue(internalRecord, "key_file_name");
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(fileName)) {
            LogUtil.logError("BackupKeyEncryptUtils", "encryptFiles: location or filename is empty");
            return false;
        }
        String backupKey = getStringValue(internalRecord, "key_perbackupkey");
        String keySalt = getStringValue(internalRecord, "key_pwkeysalt");
        if (TextUtils.isEmpty(backupKey) || TextUtils.isEmpty(keySalt)) {
            LogUtil.logError("BackupKeyEncryptUtils", "encryptFiles: backupkey or keysalt is empty");
            return false;
        }
        if (checkKeysRepeat(backupKey, keySalt, isEncrypt)) {
            LogUtil.logInfo("BackupKeyEncryptUtils", "encryptFiles checkKeysRepeat, do nothing");
            BackupReportUtils.reportEncryptRecord(context, isEncrypt, "internal", true);
            return true;
        }
        String newBackupKey = convertKey(context, "key_perbackupkey", backupKey, "_internal", isEncrypt);
        String newKeySalt = convertKey(context, "key_pwkeysalt", keySalt, "_internal", isEncrypt);
        if (TextUtils.isEmpty(newBackupKey) || TextUtils.isEmpty(newKeySalt)) {
            LogUtil.logError("BackupKeyEncryptUtils", "encryptFiles: asset encrypt or decrypt failed");
            BackupReportUtils.reportEncryptRecord(context, isEncrypt, "internal", false);
            return false;
        }
        ContentValues keyValues = buildKeyValues(newBackupKey, newKeySalt);
        // Only rows with this record's save path and file name are updated, under the key_ column
        // names.
        boolean updateDbFile = updateDbFile(recordDbPath, "recorder_backup", keyValues, "key_save_path = ? AND key_file_name = ?", new String[]{savePath, fileName});
        LogUtil.logInfoArgs("BackupKeyEncryptUtils", "encryptFiles: update record result:", Boolean.valueOf(updateDbFile));
        BackupReportUtils.reportEncryptRecord(context, isEncrypt, "internal", updateDbFile);
        if (!updateDbFile) {
            return false;
        }
        // Info files are touched only after the record database was updated, and their outcome
        // does not change the true result.
        updateBackupInfo("/data/hwbackup", savePath, fileName, buildEncryptedValues(newBackupKey, newKeySalt));
        return true;
    }

    /**
     * Applies the same conversion to the single-file backup record kept as JSON, using the _next
     * suffix for key names. A missing BackupFileTypeInfo object or field throws JSONException,
     * which is reported and returns false like a read or write failure.
     */
    public boolean encryptSingleFiles(Context context, boolean isEncrypt) {
        if (UiBaseUtils.isSecondaryUser(context)) {
            LogUtil.logError("BackupKeyEncryptUtils", "encryptSingleFiles: child user not support");
            return true;
        }
        if (!StorageVolumeUtil.hasBackupRecord()) {
            LogUtil.logError("BackupKeyEncryptUtils", "encryptSingleFiles: no Single File");
            return true;
        }
        String jsonPath = StorageVolumeUtil.recordJsonPath;
        if (!new File(jsonPath).exists()) {
            LogUtil.logError("BackupKeyEncryptUtils", "encryptSingleFiles: json is not exist");
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(readJsonFile(jsonPath));
            JSONObject typeInfo = jsonObject.getJSONObject("BackupFileTypeInfo");
            String backupKey = typeInfo.getString("backupKey");
            String backupSalt = typeInfo.getString("backupSalt");
            if (TextUtils.isEmpty(backupKey) || TextUtils.isEmpty(backupSalt)) {
                LogUtil.logError("BackupKeyEncryptUtils", "encryptSingleFiles: backupKey or backupSalt is empty");
                return false;
            }
            if (checkKeysRepeat(backupKey, backupSalt, isEncrypt)) {
                LogUtil.logInfo("BackupKeyEncryptUtils", "encryptSingleFiles checkKeysRepeat, do nothing");
                BackupReportUtils.reportEncryptRecord(context, isEncrypt, "next", true);
                return true;
            }
            String newBackupKey = convertKey(context, "key_next_backupkey", backupKey, "_next", isEncrypt);
            String newBackupSalt = convertKey(context, "key_next_pwkeysalt", backupSalt, "_next", isEncrypt);
            if (TextUtils.isEmpty(newBackupKey) || TextUtils.isEmpty(newBackupSalt)) {
                LogUtil.logError("BackupKeyEncryptUtils", "encryptSingleFiles: asset encrypt or decrypt failed");
                BackupReportUtils.reportEncryptRecord(context, isEncrypt, "next", false);
                return false;
            }
            // The new values go into the parsed object, so the whole document, with its other
            // fields kept, is written back.
            typeInfo.put("backupKey", newBackupKey);
            typeInfo.put("backupSalt", newBackupSalt);
            writeJsonFile(jsonPath, jsonObject.toString());
            LogUtil.logInfo("BackupKeyEncryptUtils", "encryptSingleFiles: update backup info result: true");
            BackupReportUtils.reportEncryptRecord(context, isEncrypt, "next", true);
            return true;
        } catch (JSONException | DeviceUtils e) {
            LogUtil.logErrorArgs("BackupKeyEncryptUtils", "Error updating singleBackup info: ", e.getMessage());
            BackupReportUtils.reportEncryptRecord(context, isEncrypt, "next", false);
            return false;
        }
    }

    /**
     * Takes the objects in outermost-first order, so a buffered writer or reader is closed before
     * the stream beneath it; copyAndReplace passes null for any it never created.
     */
    private void closeReaderAndWriter(Writer writer, Writer writer2, OutputStream outputStream, Reader reader, Reader reader2, InputStream inputStream) {
        StreamUtils.closeQuietly(writer);
        StreamUtils.closeQuietly(writer2);
        StreamUtils.closeQuietly(outputStream);
        StreamUtils.closeQuietly(reader);
        StreamUtils.closeQuietly(reader2);
        StreamUtils.closeQuietly(inputStream);
    }
}
