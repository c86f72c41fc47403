/*
 * Keeps the local backup record: a small database under each storage location that lists finished
 * backups, plus the directory tree that holds it. Writers turn backup file info into rows
 * (createRecordValues and buildRecordValues), then doWriteBackupRecord stores them, rewrites the
 * extra-info and night-backup tables, sets recordWritten and resets owner/group permissions on the
 * database and its journal. Readers open the same file through RecordDatabase to check whether a
 * record exists, sum data sizes, read timestamps or gather the main, header and privacy-space
 * records into one array. Cleanup methods log a delete operation when a record is found, delete
 * directory contents and reset the notice-dialog record flags. Shared state lives in public static
 * fields that the background write thread also touches.
 */
package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.backup.service.utils.UserOperationInfo;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.android.os.FileUtilsEx;

import app.backup.install.XmlUtil;
import app.backup.store.RecordDatabase;
import app.backup.store.RecorderTableCreator;
import config.ConfigStore;
import app.intent.OemInfoUtils;
import backupinfo.BackupFilesInfo;
import app.navigation.BackupReportUtils;
import app.task.MemoryBackupTask;
import app.ui.UiUtil;
import app.util.PrivacySpaceUtils;
import app.util.StorageVolumeUtil;
import app.util.StringUtils;
import app.util.BackupKeyUtils;
import app.util2.AutoBackupNoticeDialogUtils;
import app.util2.BaseUtil;
import app.util3.FileUtils2;
import app.util3.LogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * All members are static, so the fields below act as process-wide state for every caller.
 */
public class BackupRecordUtils {
    /**
     * Grants read, write and execute to owner and group and nothing to others; every permission
     * refresh in this class applies this one mode.
     */
    public static final int PERMISSION_MODE = FileUtilsEx.getSIRWXU() | FileUtilsEx.getSIRWXG();

    /**
     * Private preferences file that holds both default-password flags, each under its own key.
     */
    private static final String SHARED_PREF_NAME = "config_info_internal";

    private static final String BACKUP_NO_ENCRYPTION = "backup_noencryption";

    /**
     * Set and read only through setPrivacyRecordTime and getPrivacyRecordTime; nothing else in
     * this class uses it.
     */
    public static long privacyRecordTime = 0;

    /**
     * Set and read only through the internal-record time accessors; nothing else in this class
     * uses it.
     */
    public static long internalRecordTime = 0;
    /**
     * loadUnclickableModules replaces this list with a new one rather than filling it, so a list
     * obtained earlier from getUnclickableModules keeps its old contents.
     */
    public static ArrayList<String> unclickableModules = new ArrayList<>();

    /**
     * doWriteBackupRecord sets this to true once the database has been closed; no method here sets
     * it back to false except the setter.
     */
    public static boolean recordWritten = false;

    /**
     * Starts true and is changed only through setRecordEnabled; this class never reads it itself.
     */
    public static boolean recordEnabled = true;

    public static int recordVersion = 0;

    /**
     * End time of the last backup (see setBackupEndTime).
     */
    public static long backupEndTime = 0;

    public static void setInternalRecordTime(long time) {
        internalRecordTime = time;
    }

    public static long getInternalRecordTime() {
        return internalRecordTime;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove entries change the shared
     * state.
     */
    public static ArrayList<String> getUnclickableModules() {
        return BackupRecordUtils.unclickableModules;
    }

    /**
     * Empties the current list in place, which also empties any reference a caller already holds,
     * unlike loadUnclickableModules.
     */
    public static void clearUnclickableModules() {
        unclickableModules.clear();
    }

    /**
     * Reads a semicolon-separated global setting; a missing or empty value leaves an empty list,
     * so no module is treated as unclickable.
     */
    public static void loadUnclickableModules() {
        String moduleList = Settings.Global.getString(HwBackupBaseApplication.getInstance()
                .getApplicationContext().getContentResolver(), "internal_backup_unclickable_list");
        LogUtil.logInfo("BackupRecordUtils", "getCoreModuleList " + moduleList);
        if (StringUtils.isEmpty(moduleList)) {
            unclickableModules = new ArrayList<>();
            return;
        }
        // A value such as "a;b" gives the list [a, b]; String.split drops trailing empty strings,
        // so "a;b;" gives the same two entries.
        String[] modules = moduleList.split(";");
        unclickableModules = new ArrayList<>(Arrays.asList(modules));
    }

    public static boolean isRecordWritten() {
        return BackupRecordUtils.recordWritten;
    }

    /**
     * Returns false on a null context or when no row is found; otherwise the first row decides,
     * from the record headers or from the extra-info table.
     */
    public static boolean isEncryptWithDefaultPwd(Context context, boolean fromDataBase) {
        if (context == null) {
            LogUtil.logError("BackupRecordUtils", "isEncryptWithDefaultPwd context null");
            return false;
        }
        // The header lookup runs only when fromDataBase is true; if that row lacks the key,
        // control falls through to the extra-info table.
        if (fromDataBase) {
            ContentValues[] backupFileValue =
                    StorageVolumeUtil.queryRecordHeaders(StorageVolumeUtil.recordJsonPath, "BackupFileTypeInfo");
            if (backupFileValue == null || backupFileValue.length <= 0) {
                LogUtil.logError("BackupRecordUtils", "isEncryptWithDefaultPwd found null in db");
                return false;
            }
            ContentValues value = backupFileValue[0];
            if (value.containsKey("encrypt_with_default_pwd")) {
                // The header stores the flag as a string, and only the exact value "0" gives true
                // here; any other string gives false.
                return "0".equals(value.getAsString("encrypt_with_default_pwd"));
            }
        }
        // The extra-info table is the one writeBackupRecordExtraInfo fills with a single row for
        // the internal location.
        ContentValues[] backupFileValue = getBackupRecordExtraInfo(context);
        if (backupFileValue == null || backupFileValue.length <= 0) {
            LogUtil.logError("BackupRecordUtils", "isEncryptWithDefaultPwd found null in db");
            return false;
        }
        LogUtil.logErrorArgs("BackupRecordUtils", "isEncryptWithDefaultPwd length:",
                backupFileValue.length);
        ContentValues value = backupFileValue[0];
        if (value.containsKey("encrypt_with_default_pwd")) {
            // Here the flag was written as a boolean, so it is read back with getAsBoolean instead
            // of a string comparison.
            return value.getAsBoolean("encrypt_with_default_pwd");
        }
        return false;
    }

    public static void setRecordWritten(boolean recordWritten) {
        BackupRecordUtils.recordWritten = recordWritten;
    }

    public static void setRecordEnabled(boolean isEnabled) {
        BackupRecordUtils.recordEnabled = isEnabled;
    }

    public static boolean isRecordEnabled() {
        return BackupRecordUtils.recordEnabled;
    }

    public static void setRecordVersion(int version) {
        BackupRecordUtils.recordVersion = version;
    }

    public static int getRecordVersion() {
        return BackupRecordUtils.recordVersion;
    }

    /**
     * Returns an empty array, never null, when the path is missing, the file does not exist, the
     * open fails or the query returns null.
     */
    public static ContentValues[] getBackupRecordExtraInfo(Context context) {
        String dbPath = getRecordDbPath(context, 9);
        ContentValues[] backupExtraInfo = new ContentValues[0];
        if (dbPath == null || dbPath.isEmpty()) {
            LogUtil.logError("BackupRecordUtils", "getBackupRecordExtraInfo db path empty");
            return backupExtraInfo;
        }
        File dbFile = new File(dbPath);
        if (!dbFile.exists()) {
            LogUtil.logError("BackupRecordUtils", "getBackupRecordExtraInfo db not exist.");
            return backupExtraInfo;
        }

        // The finally block closes the database on every path, including the early return after a
        // failed open.
        RecordDatabase database = new RecordDatabase();
        try {
            if (!database.open(dbPath)) {
                LogUtil.logError("BackupRecordUtils", "getBackupRecordExtraInfo open db fail");
                return backupExtraInfo;
            }
            backupExtraInfo = database.query("recorder_internal_extra", null, null, null, null);
            if (backupExtraInfo == null) {
                backupExtraInfo = new ContentValues[0];
            }
        } finally {
            database.close();
        }
        return backupExtraInfo;
    }

    /**
     * Reads the backup_noencryption key, which is separate from the encrypt_with_default_pwd key
     * used by getEncryptWithDefaultPwdPref; both default to false.
     */
    public static boolean getInitEncryptWithDefaultPwd() {
        SharedPreferences sp = HwBackupServiceBaseApplication.getContext().getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        if (sp == null) {
            LogUtil.logError("BackupRecordUtils", "getInitEncryptWithDefaultPwd fail");
            return false;
        }
        return sp.getBoolean(BACKUP_NO_ENCRYPTION, false);
    }

    public static void saveInitEncryptWithDefaultPwd(boolean encryptDefaultPwd) {
        SharedPreferences sp = HwBackupServiceBaseApplication.getContext().getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        if (sp == null) {
            LogUtil.logError("BackupRecordUtils", "saveInitEncryptWithDefaultPwd fail");
            return;
        }
        // commit writes synchronously, so the new value is on disk when this method returns.
        sp.edit().putBoolean(BACKUP_NO_ENCRYPTION, encryptDefaultPwd).commit();
    }

    /**
     * Its value is copied into the extra-info table by writeBackupRecordExtraInfo each time a
     * record is written.
     */
    public static boolean getEncryptWithDefaultPwdPref() {
        SharedPreferences sp = HwBackupServiceBaseApplication.getContext().getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        if (sp == null) {
            LogUtil.logError("BackupRecordUtils", "getEncryptWithDefaultPwd fail");
            return false;
        }
        return sp.getBoolean("encrypt_with_default_pwd", false);
    }

    public static void saveEncryptWithDefaultPwd(boolean encryptDefaultPwd) {
        SharedPreferences sp = HwBackupServiceBaseApplication.getContext().getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        if (sp == null) {
            LogUtil.logError("BackupRecordUtils", "saveEncryptWithDefaultPwd fail");
            return;
        }
        sp.edit().putBoolean("encrypt_with_default_pwd", encryptDefaultPwd).commit();
    }

    /**
     * Returns true only for location 9 outside the privacy space, when a main record exists, the
     * storage helper reports a record, and the detail XML holds the combine value 1.
     */
    public static boolean isCombineBackupByRecord(Context context, int device) {
        if (device == 9 && !PrivacySpaceUtils.isInPrivacySpace(context)) {
            if (checkBackupRecordMain() && StorageVolumeUtil.hasBackupRecord()) {
                File detailInfoFile = new File("/data/hwbackup/Huawei/Backup/info_detail.xml");
                if (!detailInfoFile.exists()) {
                    LogUtil.logInfoArgs("BackupRecordUtils", "file is not exist, filePath is: ",
                            app.util3.StorageVolumeUtil.maskFileName(detailInfoFile.getPath()));
                    return false;
                }
                Integer combineBackupTemp = 0;
                // An IOException is only logged and leaves the value at 0, which makes the method
                // return false.
                try (InputStream stream = Files.newInputStream(detailInfoFile.toPath())) {
                    combineBackupTemp = XmlUtil.readCombineBackupValue(stream);
                } catch (IOException e) {
                    LogUtil.logInfoArgs("BackupRecordUtils", "checkIsCombineBackupByRecord error", e.getMessage());
                }
                if (combineBackupTemp == null) {
                    return false;
                }
                // equals(1) compares against a boxed Integer, so only the exact value 1 gives
                // true; 0 or any other number gives false.
                return combineBackupTemp.equals(1);
            }
            LogUtil.logInfo("BackupRecordUtils", "backup record not exist");
        }
        return false;
    }

    /**
     * First checks whether the main record database has rows; if not, falls back to scanning the
     * backup directories for info XML files.
     */
    public static boolean checkBackupRecordMain() {
        String backupRecordMainPath = "/data/hwbackup/Huawei/Backup" + File.separator + "backup_record.db";
        if (new File(backupRecordMainPath).exists() && hasRecordData(backupRecordMainPath)) {
            LogUtil.logInfo("BackupRecordUtils", "checkBackupRecordMain has checkResult");
            return true;
        }
        LogUtil.logInfo("BackupRecordUtils", "checkBackupRecordMain");
        return checkBackupRecordFiles("/data/hwbackup/Huawei/Backup");
    }

    /**
     * Returns true when at least one serial-prefixed backup directory has, in the first entry of
     * its backupFiles1 folder, a file whose name starts with "info" and ends with "xml".
     */
    public static boolean checkBackupRecordFiles(String backupDirPath) {
        File[] timeFileList;
        String[] infoXmlList;

        String[] backupDirs = listBackupDirs(backupDirPath);
        if (StringUtils.isEmpty(backupDirs)) {
            LogUtil.logError("BackupRecordUtils", "checkBackupRecordFiles backupDirList is empty");
            return false;
        }
        boolean checkResult = false;
        FilenameFilter infoXmlFilter = (dir, name) -> matchInfoXmlFile(dir, name);
        // The loop does not stop at the first match, so every directory is visited and logged, but
        // a single match is enough for true.
        for (String backupLiteDir : backupDirs) {
            File backupFiles = new File(backupDirPath + File.separator + backupLiteDir
                    + "/backupFiles1");
            if (!backupFiles.exists()) {
                LogUtil.logError("BackupRecordUtils", "checkBackupRecordFiles backupFiles1 not exist.");
                continue;
            }
            timeFileList = backupFiles.listFiles();
            if (timeFileList == null || timeFileList.length == 0) {
                LogUtil.logError("BackupRecordUtils", "checkBackupRecordFiles timeFileList is empty.");
                continue;
            }
            // Only index 0 of the listing is checked, and File.listFiles gives no fixed order, so
            // which subfolder is inspected depends on the file system.
            infoXmlList = timeFileList[0].list(infoXmlFilter);
            if (!StringUtils.isEmpty(infoXmlList)) {
                checkResult = true;
            }
        }
        LogUtil.logInfoArgs("BackupRecordUtils", "checkBackupRecordFiles checkResult=", checkResult);
        return checkResult;
    }

    /**
     * Same two checks as checkBackupRecordMain, but on the privacy-space tree under the /10 root.
     */
    public static boolean checkBackupRecordPrivacy() {
        String backupRecordMainPath = "/data/hwbackup/10/Huawei/Backup" + File.separator + "backup_record.db";
        if (new File(backupRecordMainPath).exists() && hasRecordData(backupRecordMainPath)) {
            LogUtil.logInfo("BackupRecordUtils", "checkBackupRecordPrivacy has recordDb");
            return true;
        }
        LogUtil.logInfo("BackupRecordUtils", "checkBackupRecordPrivate");
        return checkBackupRecordFiles("/data/hwbackup/10/Huawei/Backup");
    }

    public static void writeBackupRecord(Context context, int device,
                                         ContentValues[] infos, boolean isDeleteLocalRecord) {
        // Runs on the caller's thread with no null check on infos, unlike the async variant.
        doWriteBackupRecord(context, device, infos, isDeleteLocalRecord);
    }

    /**
     * Returns at once when infos is null; otherwise the write runs on a new named thread, and the
     * caller gets no signal when it ends or fails.
     */
    public static void writeBackupRecordAsync(final Context context, final int device,
                                              final ContentValues[] infos, final boolean isDeleteLocalRecord) {
        if (infos == null) {
            return;
        }
        new Thread("writeBackupRecordThread") {
            @Override
            public void run() {
                super.run();
                writeBackupRecord(context, device, infos, isDeleteLocalRecord);
            }
        }.start();
    }

    /**
     * The directory is ignored; for example "info.xml" and "info_detail.xml" match, and so does
     * "infoxml", since the suffix test has no dot.
     */
    public static boolean matchInfoXmlFile(File dirFile, String fileName) {
        return fileName.startsWith("info") && fileName.endsWith("xml");
    }

    /**
     * Plain prefix test on the name; prefix and directory are passed in by the lambda in
     * listBackupDirs.
     */
    public static boolean matchBackupDirPrefix(String prefix, File dirFile, String fileName) {
        return fileName.startsWith(prefix);
    }

    /**
     * Deletes all rows and inserts a single row, so the table always holds just the latest
     * night-backup flag.
     */
    public static void writeNightBackupRecord(RecorderTableCreator recordTableCreator) {
        recordTableCreator.delete("recorder_night_backup", null, null, true);
        boolean isNightBackup = GridSelectDataActivity.isNightBackup();
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_night_backup", isNightBackup);
        ContentValues[] values = new ContentValues[1];
        values[0] = contentValues;
        int result = recordTableCreator.insert("recorder_night_backup", values,
                null, null, new boolean[]{true, false});
        LogUtil.logInfoArgs("BackupRecordUtils",
                "writeNightBackupRecord write result: ", result);
    }

    /**
     * True when the recorder_backup table has at least one row; a missing file or a failed open
     * counts as no data.
     */
    public static boolean hasRecordData(String recordDbPath) {
        ContentValues[] recordDbData = getRecordDbData(recordDbPath);
        return recordDbData != null && recordDbData.length > 0;
    }

    /**
     * Returns true if the stored show flag is set (default true) or if the current agreement
     * version is higher than the stored one (default 1).
     */
    public static boolean needShowAgreement(Context context) {
        ConfigStore mAgreementConfig =
                new ConfigStore(context, "config_info");
        boolean neverShow = mAgreementConfig.getBoolean("show_agreement_dialog", true);
        int userPrivateAgreementVersion = UiUtil.getAgreementVersion(context);
        // For example, with stored version 1 and current version 2 this is true, so the agreement
        // shows even when the show flag is false.
        boolean versionUpgraded = userPrivateAgreementVersion > mAgreementConfig.getInt("agreement_version", 1);
        return neverShow || versionUpgraded;
    }

    /**
     * Fills a fixed three-slot array in order: main record, header record, then privacy record;
     * unused slots stay null, so callers must skip nulls.
     */
    public static ContentValues[] getAllBackupRecords(Context context, int path) {
        int count = 0;
        // A null context returns this array with all three slots null.
        ContentValues[] results = new ContentValues[3];
        if (context == null) {
            LogUtil.logError("BackupRecordUtils", "getAllBackupFileInDb context is null.");
            return results;
        }

        // Secondary users skip both main sources, so for them the privacy record, if any, lands in
        // slot 0.
        if (!UiBaseUtils.isSecondaryUser(context)) {
            ContentValues[] upgradeRecord = getRecordDbData(getRecordDbPath(context, path));
            if (upgradeRecord != null && upgradeRecord.length > 0) {
                upgradeRecord[0].put("is_privacy", Boolean.FALSE);
                System.arraycopy(upgradeRecord, 0, results, 0, 1);
                count++;
            }

            ContentValues[] headerRecord = StorageVolumeUtil.queryRecordHeaders(
                    StorageVolumeUtil.recordJsonPath, "BackupFileHeaderInfo");
            if (headerRecord != null && headerRecord.length > 0) {
                headerRecord[0].put("is_privacy", Boolean.FALSE);
                // count is 1 here when the main record was found and 0 when it was not, so the
                // header record takes the next free slot.
                System.arraycopy(headerRecord, 0, results, count, 1);
                count++;
            }
        }
        // Key columns are passed through BackupKeyUtils.getBackupKey before the privacy row is
        // added, so the privacy row keeps its stored key values.
        for (int i = 0; i < results.length; i++) {
            ContentValues backupFileInDb = results[i];
            if (backupFileInDb != null && backupFileInDb.containsKey("key_perbackupkey")) {
                String backupKey = BackupKeyUtils.getBackupKey(backupFileInDb.getAsString("key_perbackupkey"));
                backupFileInDb.put("key_perbackupkey", backupKey);
                LogUtil.logInfo("BackupRecordUtils", "doGetBackupFileInDb reset backup key");
            }
            if (backupFileInDb != null && backupFileInDb.containsKey("key_pwkeysalt")) {
                String saltKey = BackupKeyUtils.getBackupKey(backupFileInDb.getAsString("key_pwkeysalt"));
                backupFileInDb.put("key_pwkeysalt", saltKey);
                LogUtil.logInfo("BackupRecordUtils", "doGetBackupFileInDb reset salt key");
            }
        }
        // With both main sources present count is 2 and the privacy row takes slot 2; count is not
        // incremented afterwards, since nothing else is added.
        ContentValues[] privateRecord = getRecordDbData(getPrivacyBackupDbPath());
        if (privateRecord != null && privateRecord.length > 0) {
            privateRecord[0].put("is_privacy", Boolean.TRUE);
            System.arraycopy(privateRecord, 0, results, count, 1);
        }
        LogUtil.logInfo("BackupRecordUtils", "results len:" + results.length);
        return results;
    }

    /**
     * Same file name getRecordDbPath builds, but rooted at the privacy-space tree.
     */
    public static String getPrivacyBackupDbPath() {
        return "/data/hwbackup/10/Huawei/Backup" + File.separator + "backup_record.db";
    }

    /**
     * Returns an empty string when the path or file is missing; when rows exist it returns
     * raw_time of the first row, which is null if that row has no such column.
     */
    public static String getInternalRecordRawTime(Context context) {
        String storagePath = getRecordDbPath(context, 9);
        String record = "";
        if (storagePath == null) {
            LogUtil.logError("BackupRecordUtils", "internal data memory db path not exist.");
            return "";
        }
        File storageDirPath = new File(storagePath);
        if (!storageDirPath.exists()) {
            LogUtil.logError("BackupRecordUtils", "internal data memory db not exist.");
            return "";
        }
        ContentValues[] backupRecord = getRecordDbData(storagePath);
        // getRecordDbData never returns null, so reading length is valid even when the file cannot
        // be opened.
        if (backupRecord.length > 0) {
            record = backupRecord[0].getAsString("raw_time");
        }
        return record;
    }

    public static long getPrivacyRecordTime() {
        return privacyRecordTime;
    }

    public static void setPrivacyRecordTime(long time) {
        privacyRecordTime = time;
    }

    /**
     * Checks in order: resolved path, file exists, table has rows; the first failure returns
     * false.
     */
    public static boolean hasInternalRecord(Context context) {
        String path = getRecordDbPath(context, 9);
        if (path == null) {
            LogUtil.logError("BackupRecordUtils", "internal data memory db path not exist.");
            return false;
        }
        File dbFile = new File(path);
        if (!dbFile.exists()) {
            LogUtil.logError("BackupRecordUtils", "internal data memory db not exist.");
            return false;
        }
        return hasRecordData(path);
    }

    /**
     * Any non-empty value of the secure setting counts as present; clearInternalBackupFiles clears
     * it by writing an empty string.
     */
    public static boolean hasNightBackupSettings() {
        String mNightBackupData = Settings.Secure.getString(HwBackupBaseApplication.getInstance()
                .getApplicationContext().getContentResolver(), "hasNightBackupFile");
        if (mNightBackupData == null || mNightBackupData.isEmpty()) {
            LogUtil.logError("BackupRecordUtils", "NightBackup settingsData not exist.");
            return false;
        }
        return true;
    }

    /**
     * True only when the record database exists and the first night-backup row has is_night_backup
     * true, as written by writeNightBackupRecord.
     */
    public static boolean hasNightBackupRecord(Context context) {
        String nightBackupDbPath = getRecordDbPath(context, 9);
        if (nightBackupDbPath == null) {
            LogUtil.logError("BackupRecordUtils", "NightBackup db not exist.");
            return false;
        }
        File nightBackupDirPath = new File(nightBackupDbPath);
        if (!nightBackupDirPath.exists()) {
            LogUtil.logError("BackupRecordUtils", "internal data memory db not exist.");
            return false;
        }
        ContentValues[] query = getNightBackupRecords(nightBackupDbPath);
        if (query == null || query.length == 0) {
            return false;
        }
        if (!query[0].getAsBoolean("is_night_backup")) {
            LogUtil.logError("BackupRecordUtils", "NightBackup data not exist.");
            return false;
        }
        return true;
    }

    /**
     * Unlike getRecordDbData, a null query result is passed back as is, so callers must check for
     * null as well as empty.
     */
    public static ContentValues[] getNightBackupRecords(String snNightBackupRecord) {
        ContentValues[] query = new ContentValues[0];
        if (StringUtils.isEmpty(snNightBackupRecord)) {
            return query;
        }
        RecordDatabase db = new RecordDatabase();
        try {
            if (!db.open(snNightBackupRecord)) {
                LogUtil.logError("BackupRecordUtils", "open RecordList db fail");
                return query;
            }
            query = db.query("recorder_night_backup", null, null, null, null);
        } finally {
            db.close();
        }
        return query;
    }

    /**
     * Returns an empty array on an empty path, a missing file or a failed open; a null query
     * result is also turned into an empty array.
     */
    public static ContentValues[] getRecordDbData(String snBackupRecord) {
        ContentValues[] emptyContent = {};
        ContentValues[] resultContent = emptyContent;
        if (StringUtils.isEmpty(snBackupRecord)) {
            LogUtil.logError("BackupRecordUtils",
                    "getRecordDbData recordDbPath is empty.");
            return resultContent;
        }
        File backupRecordFile = new File(snBackupRecord);
        if (!backupRecordFile.exists()) {
            return resultContent;
        }
        RecordDatabase recordDatabase = new RecordDatabase();
        try {
            if (!recordDatabase.open(snBackupRecord)) {
                LogUtil.logError("BackupRecordUtils", "open RecordList db fail");
                return emptyContent;
            }
            resultContent = recordDatabase.query(
                    "recorder_backup", null, null, null, null);
            // A null query result causes every row of recorder_backup to be deleted before the
            // empty array is returned, so the next write starts from an empty table.
            if (resultContent == null) {
                resultContent = new ContentValues[0];
                int rawTimeResult = recordDatabase
                        .delete("recorder_backup", null, null, true);
                LogUtil.logInfoArgs("BackupRecordUtils", "deleteResult = ", rawTimeResult);
            }
        } finally {
            recordDatabase.close();
        }
        LogUtil.logInfo("BackupRecordUtils", "getRecordDbData success");
        return resultContent;
    }

    /**
     * Returns null for a null context or an empty storage path; otherwise the result is the
     * storage path, the fixed backup subpath, a separator and backup_record.db.
     */
    public static String getRecordDbPath(Context context, int snLocation) {
        if (context == null) {
            return null;
        }
        String path = StorageVolumeUtil.getStoragePath(context, snLocation);
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        StringBuilder res = new StringBuilder();
        res.append(path);
        res.append("/Huawei/Backup");
        res.append(File.separator);
        res.append("backup_record.db");
        return res.toString();
    }

    /**
     * Gives one row per list entry in list order; a null list gives an empty array, and an empty
     * list gives a zero-length array.
     */
    public static ContentValues[] createRecordValues(Context context, int snBackupLocation,
                                                     List<BackupFilesInfo> backupFilesInfoList) {
        ContentValues[] emptyContentValues = {};
        ContentValues[] value;
        long currentTime;
        String sdCreateTime;
        if (backupFilesInfoList == null) {
            value = emptyContentValues;
            return value;
        }
        int size = backupFilesInfoList.size();
        value = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            BackupFilesInfo backupFilesInfo = backupFilesInfoList.get(i);
            long timeData = backupFilesInfo.getCreateTime();
            currentTime = timeData;
            // The formatted string is stored as create_time, while the raw millisecond value goes
            // into raw_time through buildRecordValues.
            sdCreateTime = DateUtils.formatDateTime(context, currentTime, 2581);
            LogUtil.logInfoArgs("BackupRecordUtils", "createTime :", sdCreateTime);
            ContentValues backupValues = buildRecordValues(context, snBackupLocation, backupFilesInfo,
                    timeData, sdCreateTime);
            String bopdReason = "";
            String bopdRunningMode = "";
            String bopdInfo = "";
            // Non-BOPD backups still get the three bopd columns, set to empty strings, so every
            // row has the same columns.
            if (backupFilesInfo.isBackupBopd()) {
                bopdReason = backupFilesInfo.getBopdReason();
                bopdRunningMode = backupFilesInfo.getBopdRunningMode();
                bopdInfo = backupFilesInfo.getBopdInfo();
            }
            backupValues.put("bopd_reason", bopdReason);
            backupValues.put("bopd_running_mode", bopdRunningMode);
            backupValues.put("bopd_info", bopdInfo);
            String wordPrompt = "";
            if (backupFilesInfo.getWordPrompt() != null) {
                wordPrompt = backupFilesInfo.getWordPrompt();
            }
            backupValues.put("key_password_promptmsg", wordPrompt);
            String per = null;
            String pwd = null;
            // The salt and key may stay null and are stored as null; getAllBackupRecords converts
            // them only when the column is present.
            if (backupFilesInfo.getPerBackupKeySalt() != null) {
                per = backupFilesInfo.getPerBackupKeySalt();
            }
            pwd = backupFilesInfo.getPerBackupKey();
            backupValues.put("key_pwkeysalt", per);
            backupValues.put("key_perbackupkey", pwd);
            backupValues.put("sn_hash", backupFilesInfo.getSnHash());
            value[i] = backupValues;
        }
        return value;
    }

    /**
     * A null info gives an empty row with no columns at all; otherwise the row holds metadata,
     * paths relative to the storage root, and the encryption fields.
     */
    public static ContentValues buildRecordValues(Context context, int snBackupLocation,
            BackupFilesInfo backupFilesInfo, long createTime, String sdCreateTime) {
        ContentValues values = new ContentValues();
        if (backupFilesInfo == null) {
            return values;
        }
        boolean isEncrypt = backupFilesInfo.isEncrypted();
        String phoneModel = backupFilesInfo.getPhoneModel();
        boolean isAutoBackup = backupFilesInfo.isAutoBackup();
        boolean isBackupBopd = backupFilesInfo.isBackupBopd();
        String deviceNumber = backupFilesInfo.getDeviceNumber();
        long dataSize = backupFilesInfo.getDataSize();
        values.put("raw_time", Long.valueOf(createTime));
        values.put("create_time", sdCreateTime);
        values.put("key_is_encrypt", isEncrypt);
        values.put("model_number", phoneModel);
        values.put("type_auto_backup", isAutoBackup);
        values.put("key_isbackup_bopd", isBackupBopd);
        values.put("device_number", deviceNumber);
        values.put("data_size", Long.valueOf(dataSize));
        String filePath = backupFilesInfo.getFileName();
        // The row is marked as a new path when the file path contains the same backup subpath that
        // getRecordDbPath appends.
        if (filePath != null && filePath.contains("/Huawei/Backup")) {
            values.put("is_new_path", Boolean.TRUE);
        } else {
            values.put("is_new_path", Boolean.FALSE);
        }

        String storagePath = StorageVolumeUtil.getStoragePath(context, snBackupLocation);
        // The stored path drops as many leading characters as the storage path has; for storage
        // "/storage/emulated/0" and file "/storage/emulated/0/backup/a.db" the value is
        // "/backup/a.db".
        if (filePath != null && storagePath != null && filePath.contains(storagePath)) {
            String path = filePath.substring(storagePath.length());
            values.put("absolute_path", path);
        }

        String backupPath = backupFilesInfo.getBackupPath();
        // Same relative-path step as absolute_path, applied to the backup directory; the column is
        // left out when either path is null or the directory does not contain the storage path.
        if (storagePath != null && backupPath != null && backupPath.contains(storagePath)) {
            String path = backupPath.substring(storagePath.length());
            values.put("key_save_path", path);
        }

        String backFileName = backupFilesInfo.getBackFileName();
        String passwdCheckString = backupFilesInfo.getPasswdCheckString();
        int encryptType = backupFilesInfo.getEncryptType();
        int softVersion = backupFilesInfo.getSoftVersion();
        values.put("key_file_name", backFileName);
        values.put("key_password_check", passwdCheckString);
        values.put("key_encrypt_type", Integer.valueOf(encryptType));
        values.put("key_softversion", Integer.valueOf(softVersion));
        return values;
    }

    /**
     * Only location 9 gets the extra-info table; the old row is deleted and one row is written
     * with the current preference value.
     */
    public static void writeBackupRecordExtraInfo(RecorderTableCreator recordTableCreator,
                                                  int snBackupLocation) {
        if (snBackupLocation != 9) {
            return;
        }
        int deleteResult = recordTableCreator.delete("recorder_internal_extra",
                null, null, true);
        LogUtil.logInfoArgs("BackupRecordUtils",
                "writeBackupRecordExtraInfo deleteRaw result: ", deleteResult);
        boolean isEncryptWithDefaultPwd = getEncryptWithDefaultPwdPref();
        ContentValues contentValues = new ContentValues();

        contentValues.put("encrypt_with_default_pwd", isEncryptWithDefaultPwd);
        ContentValues[] values = new ContentValues[1];
        values[0] = contentValues;
        int writeResult = recordTableCreator.insert("recorder_internal_extra", values,
                null, null, new boolean[]{true, false});
        LogUtil.logInfoArgs("BackupRecordUtils",
                "writeBackupRecordExtraInfo write result: ", writeResult);
    }

    /**
     * Opens the record database for location snBack and returns quietly if the open fails; in that
     * case recordWritten stays unchanged and no permissions are touched.
     */
    public static void doWriteBackupRecord(Context context, int snBack, ContentValues[] snBackupLocation,
                                           boolean planBackupLocation) {
        String backupSnFile = getRecordDbPath(context, snBack);
        RecorderTableCreator recordTableCreator = new RecorderTableCreator();
        boolean isOpenDbSuccess = recordTableCreator.open(backupSnFile);
        LogUtil.logInfoArgs("BackupRecordUtils", "isOpenDbSuccess: ", isOpenDbSuccess);
        if (!isOpenDbSuccess) {
            return;
        }
        try {
            // When the flag is true the old rows are removed first, so the table holds only the
            // rows in this call; otherwise the new rows are added after the old ones.
            if (planBackupLocation) {
                int deleteRaw = recordTableCreator.delete("recorder_backup", null, null, true);
                LogUtil.logInfoArgs("BackupRecordUtils", "deleteRaw result: ", deleteRaw);
            }
            int writeDb = recordTableCreator.insert("recorder_backup",
                    snBackupLocation, null, null, new boolean[]{true, false});
            LogUtil.logInfoArgs("BackupRecordUtils", "write result: ", writeDb);
            // The has-record flag is set only outside the privacy space, but the local backup
            // information is refreshed in both cases.
            if (!PrivacySpaceUtils.isInPrivacySpace(context)) {
                AutoBackupNoticeDialogUtils.setHasBackupRecord(1);
            }
            AutoBackupNoticeDialogUtils.upgradeLocalBackupInformation();
            // Extra-info and night-backup rows are written on the same open connection, after the
            // main insert and before close.
            writeBackupRecordExtraInfo(recordTableCreator, snBack);
            writeNightBackupRecord(recordTableCreator);
        } finally {
            recordTableCreator.close();
        }
        // Set only after a successful open, even when the insert result shows nothing was written.
        recordWritten = true;
        // Permissions are reset after close so that both the database and its "-journal" file
        // exist and are owned by this process with group access.
        refreshPathPermissions(backupSnFile);
        refreshPathPermissions(backupSnFile + "-journal");
    }

    /**
     * Resets permissions on every entry under the backup root; the root itself is also changed
     * only when it is the privacy-space root.
     */
    public static void refreshBackupRecordPermissions(Context context) {
        LogUtil.logInfo("BackupRecordUtils", "refreshBackupRecordPermissions start");
        String backupPath = getBackupRootDir(context);
        File backupDir = new File(backupPath);
        if (!backupDir.exists() || !backupDir.isDirectory()) {
            return;
        }
        File[] listFiles = backupDir.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File filePath : listFiles) {
            refreshFilePermissions(filePath);
        }

        // A plain string comparison, so only the exact privacy-space root string returned by
        // getBackupRootDir matches.
        if ("/data/hwbackup/10".equals(backupPath)) {
            try {
                FileUtilsEx.setPermissions(backupDir.getCanonicalPath(),
                        PERMISSION_MODE, android.os.Process.myUid(), 1023);
            } catch (IOException e) {
                LogUtil.logError("BackupRecordUtils",
                        "refreshPermisssions exception:" + backupPath);
            }
        }
        LogUtil.logInfo("BackupRecordUtils", "refreshBackupRecordPermissions end");
    }

    /**
     * Recurses depth-first, so children are handled before their directory; the return value
     * reflects only this file, and failures below are just logged.
     */
    public static boolean refreshFilePermissions(File file) {
        boolean isSuccessful = false;
        if (file == null || !file.exists()) {
            return false;
        }

        if (file.isDirectory()) {
            File[] filePaths = file.listFiles();
            if (filePaths != null) {
                for (File filePath : filePaths) {
                    refreshFilePermissions(filePath);
                }
            }
        }

        int result;
        try {
            result = FileUtilsEx.setPermissions(file.getCanonicalPath(),
                    PERMISSION_MODE, android.os.Process.myUid(), 1023);
        } catch (IOException e) {
            LogUtil.logError("BackupRecordUtils", "refreshPermisssions exception");
            result = -1;
        }
        if (result != 0) {
            LogUtil.logErrorArgs("BackupRecordUtils",
                    "refreshPermisssions setPermissions fail: file.path = ",
                    FileUtils2.maskName(file.getName()));
        }
        // FileUtilsEx.setPermissions reports success as 0; a canonical-path IOException is mapped
        // to -1 so it counts as a failure.
        isSuccessful = result == 0;
        return isSuccessful;
    }

    public static boolean refreshPathPermissions(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        return refreshFilePermissions(new File(path));
    }

    /**
     * Walks subdirectories and stops at those named with the ".tempFiles" prefix: each such folder
     * goes into tempDirs and, if older than a day, into expiredTempDirs, without being walked
     * further.
     */
    public static void collectTempFiles(File dir, List<String> tempDirs, List<String> expiredTempDirs,
                                        long currentTime) {
        if (tempDirs == null || expiredTempDirs == null || !dir.exists()) {
            return;
        }
        File[] listFiles = dir.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File filePath : listFiles) {
            if (filePath.isFile()) {
                continue;
            }
            if (filePath.isDirectory() && filePath.getName().startsWith(".tempFiles")) {
                addExpiredTempFile(filePath, expiredTempDirs, currentTime);
                tempDirs.add(filePath.getPath());
            } else {
                collectTempFiles(filePath, tempDirs, expiredTempDirs, currentTime);
            }
        }
    }

    /**
     * The folder name must be the prefix followed by a timestamp in the yyyy-MM-dd_HH-mm-ss
     * pattern; a name that is only the prefix returns before any list is changed.
     */
    public static void addExpiredTempFile(File tempDir, List<String> expiredTempDirs, long currentTime) {
        String name = tempDir.getName();
        LogUtil.logInfoArgs("BackupRecordUtils", "listFile name = ", name);
        // The time stamp follows the ".tempFiles" prefix
        int timeStart = name.indexOf(".tempFiles") + 10;
        if (timeStart < 0 || timeStart >= name.length()) {
            return;
        }
        String timeStamp = name.substring(timeStart);
        LogUtil.logInfo("timeStamp = ", timeStamp);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        long createTime = 0L;
        try {
            // A parse failure leaves createTime at 0, so the age test below counts the folder as
            // expired for any normal current time.
            Date date = format.parse(timeStamp);
            if (date != null) {
                createTime = date.getTime();
            }
        } catch (ParseException e) {
            LogUtil.logError("BackupRecordUtils", "parse error");
        }
        // Older than one day
        if (currentTime - createTime > 86400000L) {
            LogUtil.logInfo("tempFiles add: ", name);
            expiredTempDirs.add(tempDir.getPath());
        }
    }

    /**
     * Deletes everything under the backup root except the next-data tree, then resets the record
     * flag and refreshes the stored backup information.
     */
    public static void deleteAllBackupRecords() {
        // The delete operation is logged only when a main or privacy record is found, but the
        // deletion below runs either way.
        if (checkBackupRecordMain() || checkBackupRecordPrivacy()) {
            UserOperationInfo deleteUoInfo = new UserOperationInfo("deleteBackup");
            deleteUoInfo.setTargetVersion(BaseUtil.getTargetVersion());
            OemInfoUtils.writeUserOperationInfo(deleteUoInfo);
        }
        BackupRecordUtils.clearDirectory("/data/hwbackup");
        AutoBackupNoticeDialogUtils.setHasBackupRecord(0);
        AutoBackupNoticeDialogUtils.upgradeLocalBackupInformation();
    }

    /**
     * Same check and logging as deleteAllBackupRecords, but only the main backup subtree is
     * cleared, and the flag is reset through the context-taking variant.
     */
    public static void clearHuaweiBackupFiles(Context context) {
        if (checkBackupRecordMain() || checkBackupRecordPrivacy()) {
            UserOperationInfo deleteUoInfo = new UserOperationInfo("deleteBackup");
            deleteUoInfo.setTargetVersion(BaseUtil.getTargetVersion());
            OemInfoUtils.writeUserOperationInfo(deleteUoInfo);
        }
        String path = "/data/hwbackup" + File.separator + "Huawei";
        BackupRecordUtils.clearDirectory(path);
        AutoBackupNoticeDialogUtils.setHasBackupRecordWithContext(0, context);
    }

    /**
     * Deletes each top-level entry unless its absolute path contains the next-data root; nested
     * entries are removed together with their parent.
     */
    public static void clearDirectory(String backupPath) {
        File backupDir = new File(backupPath);
        if (!backupDir.exists() || !backupDir.isDirectory()) {
            return;
        }
        File[] listFiles = backupDir.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File filePath : listFiles) {
            // The next-data directory is kept
            if (!filePath.getAbsolutePath().contains("/data/hwbackup/next")) {
                FileHelper.deleteRecursively(filePath);
            }
        }
    }

    /**
     * Creates the record directory for the current space before the permission refresh, so the new
     * directory gets owner/group access.
     */
    public static void prepareBackupDir(Context context) {
        String backupPath = getBackupRecordDir(context);
        FileHelper.ensureDirectory(new File(backupPath));
        refreshBackupRecordPermissions(context);
    }

    /**
     * Chooses one directory to clear: the next-data root when hasNxtData is set, otherwise the
     * main or privacy tree when a record is found there; when nothing matches the path stays empty
     * and nothing is deleted.
     */
    public static void clearInternalBackupFiles(Context context, boolean isPrivacySpace,
                                                boolean hasNxtData) {
        LogUtil.logInfo("BackupRecordUtils", "clearInternalBackupFiles start");
        String backupPathTemp = "";
        UserOperationInfo deleteUoInfo = new UserOperationInfo("deleteBackup");
        deleteUoInfo.setTargetVersion(BaseUtil.getTargetVersion());
        // The next-data case logs its own operation name and does not check whether a record
        // exists first.
        if (hasNxtData) {
            deleteUoInfo.setOperation("deleteBackup_next");
            OemInfoUtils.writeUserOperationInfo(deleteUoInfo);
            backupPathTemp = "/data/hwbackup/next";
        } else {
            if (!isPrivacySpace && BackupRecordUtils.checkBackupRecordMain()) {
                OemInfoUtils.writeUserOperationInfo(deleteUoInfo);
                backupPathTemp = "/data/hwbackup/Huawei";
            }

            if (isPrivacySpace && checkBackupRecordPrivacy()) {
                deleteUoInfo.setOperationUser("privacyUser");
                OemInfoUtils.writeUserOperationInfo(deleteUoInfo);
                backupPathTemp = "/data/hwbackup/10";
            }
            // Clearing the secure setting to an empty string makes hasNightBackupSettings report
            // false from then on.
            if (hasNightBackupRecord(context)) {
                Settings.Secure.putString(HwBackupBaseApplication.getInstance()
                        .getApplicationContext().getContentResolver(), "hasNightBackupFile", "");
            }
        }
        BackupRecordUtils.clearDirectoryContents(backupPathTemp);
        // isPrivacySpace is tested first, so outside the privacy space the main flag is reset even
        // when next data was cleared.
        if (!isPrivacySpace) {
            AutoBackupNoticeDialogUtils.setHasBackupRecord(0);
        } else if (hasNxtData) {
            AutoBackupNoticeDialogUtils.setHasNextBackupRecord(0);
        } else {
            AutoBackupNoticeDialogUtils.setPrivateSpaceBackupRecord(0);
        }
        AutoBackupNoticeDialogUtils.upgradeLocalBackupInformation();
        int eventId = 377;
        // The reported event type follows hasNxtData; the space flag is passed on so the report
        // tells the two spaces apart.
        String backupFileType = hasNxtData ? "restore_complete_delete_data_next" : "restore_complete_delete_data";
        BackupReportUtils.reportSimpleEventWithSpace(context, backupFileType,
                eventId, isPrivacySpace);
    }

    /**
     * Logs the delete operation only when the internal record has rows, tagging the privacy user
     * when in the privacy space, then clears the contents of the record directory for the current
     * space.
     */
    public static void clearMainBackupFiles(Context context) {
        if (hasInternalRecord(context)) {
            UserOperationInfo deleteUoInfo = new UserOperationInfo("deleteBackup");
            deleteUoInfo.setTargetVersion(BaseUtil.getTargetVersion());
            if (PrivacySpaceUtils.isInPrivacySpace(context)) {
                deleteUoInfo.setOperationUser("privacyUser");
            }
            OemInfoUtils.writeUserOperationInfo(deleteUoInfo);
        }
        String backupPath = getBackupRecordDir(context);
        BackupRecordUtils.clearDirectoryContents(backupPath);
        AutoBackupNoticeDialogUtils.setHasBackupRecord(0);
    }

    /**
     * Only code 114 starts the task; any other code returns without doing anything.
     */
    public static void runMemoryTaskIfNeeded(Context context, int code) {
        if (code != 114) {
            return;
        }
        new MemoryBackupTask(context, 9, 0).execute();
    }

    public static void runMemoryTask(Context context, int code) {
        // Unlike runMemoryTaskIfNeeded, this always starts the task and passes the code on to it.
        new MemoryBackupTask(context, 9, 0).executeWithCode(context, code);
    }

    /**
     * Returns the names of entries that start with the serial directory name for location 9; a
     * missing directory or an empty serial name gives an empty array.
     */
    public static String[] listBackupDirs(String path) {
        File backupDirList = new File(path);

        if (!backupDirList.exists()) {
            LogUtil.logError("BackupRecordUtils", "checkBackupRecordFiles backupDir not exist.");
            return new String[0];
        }

        String backupFileFuzzy = StorageVolumeUtil.getPhoneSerialDir(HwBackupBaseApplication.getInstance(), 9);
        if (StringUtils.isEmpty(backupFileFuzzy)) {
            LogUtil.logError("BackupRecordUtils", "checkBackupRecordFiles backupFileFuzzy is empty");
            return new String[0];
        }
        String[] backupDirs = backupDirList.list(
                (dirFile, fileName) -> matchBackupDirPrefix(backupFileFuzzy, dirFile, fileName));
        return backupDirs;
    }

    /**
     * Adds data_size over every row of the internal record; a missing path or file gives 0.
     */
    public static long getInternalRecordDataSize(Context context) {
        String storagePath = getRecordDbPath(context, 9);
        long totalSize = 0;
        if (storagePath == null) {
            LogUtil.logError("BackupRecordUtils", "internal data memory db path not exist.");
            return 0L;
        }
        if (!new File(storagePath).exists()) {
            LogUtil.logError("BackupRecordUtils", "internal data memory db not exist.");
            return 0L;
        }
        ContentValues[] records = getRecordDbData(storagePath);
        for (int i = 0; i < records.length; i++) {
            long size = records[i].getAsLong("data_size");
            totalSize += size;
        }
        return totalSize;
    }

    /**
     * Logs the operation for the privacy user only when a privacy record is found, then deletes
     * every entry under the privacy-space root, since no entry there matches the next-data path.
     */
    public static void clearPrivacyBackupFiles(Context context) {
        if (checkBackupRecordPrivacy()) {
            UserOperationInfo deleteUoInfo = new UserOperationInfo("deleteBackup");
            deleteUoInfo.setTargetVersion(BaseUtil.getTargetVersion());
            deleteUoInfo.setOperationUser("privacyUser");
            OemInfoUtils.writeUserOperationInfo(deleteUoInfo);
        }
        BackupRecordUtils.clearDirectory("/data/hwbackup/10");
        AutoBackupNoticeDialogUtils.setPrivateSpaceBackupRecordWithContext(0, context);
    }

    /**
     * Unlike clearDirectory, deletes every top-level entry with no exception; an empty path, a
     * missing directory or a failed listing does nothing.
     */
    public static void clearDirectoryContents(String backupPath) {
        if (StringUtils.isEmpty(backupPath)) {
            return;
        }
        File backupDir = new File(backupPath);
        if (!backupDir.exists() || !backupDir.isDirectory()) {
            return;
        }
        File[] listFiles = backupDir.listFiles();
        if (listFiles == null) {
            return;
        }

        for (File filePath : listFiles) {
            FileHelper.deleteRecursively(filePath);
        }
    }

    /**
     * Chooses the privacy-space tree when the context is in the privacy space, otherwise the main
     * tree.
     */
    public static String getBackupRecordDir(Context context) {
        if (PrivacySpaceUtils.isInPrivacySpace(context)) {
            return "/data/hwbackup/10/Huawei/Backup";
        }
        return "/data/hwbackup/Huawei/Backup";
    }

    /**
     * Root used by refreshBackupRecordPermissions; the privacy-space root is the only one whose
     * own permissions are also reset there.
     */
    public static String getBackupRootDir(Context serviceContext) {
        String backupPath = "/data/hwbackup";
        if (PrivacySpaceUtils.isInPrivacySpace(serviceContext)) {
            backupPath = "/data/hwbackup/10";
        }
        return backupPath;
    }

    /**
     * Deletes the local backup-record directory ({@link #getBackupRecordDir(Context)}) itself,
     * after its contents were cleared.
     */
    public static void deleteBackupRecordDir(Context context) {
        String recordDir = getBackupRecordDir(context);
        // deleteRecursively removes the directory together with anything still inside it, so it
        // also works if the contents were not cleared first.
        boolean deleted = FileHelper.deleteRecursively(new File(recordDir));
        LogUtil.logInfoArgs("BackupRecordUtils", "deleteBackupRecordDir result: ", deleted);
    }

    /**
     * Whether the user skipped the backup password, so the backup is encrypted with the default
     * password; same as {@link #getEncryptWithDefaultPwdPref()}.
     */
    public static boolean isEncryptionSkipped() {
        return getEncryptWithDefaultPwdPref();
    }

    /**
     * Start time of the running backup, as recorded for the report (BackupReportUtils).
     */
    public static long getBackupStartTime() {
        return BackupReportUtils.getBackupStartTime();
    }

    /**
     * End time of the last backup, 0 until set.
     */
    public static long getBackupEndTime() {
        return backupEndTime;
    }

    public static void setBackupEndTime(long time) {
        backupEndTime = time;
    }

    /**
     * Version code of the installed WeChat app, for the backup report; 0 when it is not installed.
     */
    public static long getWeChatInfo() {
        try {
            // getLongVersionCode needs API level 28 or later; a missing package is caught and
            // reported as 0.
            return HwBackupBaseApplication.getInstance().getPackageManager()
                .getPackageInfo("com.tencent.mm", 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logInfo("BackupRecordUtils", "getWeChatInfo: not installed");
            return 0L;
        }
    }
}
