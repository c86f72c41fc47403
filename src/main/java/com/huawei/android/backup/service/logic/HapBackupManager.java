/*
 * Manages device backup records on storage: it lists what a record holds, writes a new backup of
 * selected modules, restores modules from a record, and prunes older automatic backups. For
 * listing, getBackupFileModulesInfo reads a record's metadata either from one fixed JSON file
 * (paths under /data/hwbackup/next) or from the record's own info store, and the build*Info
 * helpers turn each section into a key-value Bundle. A backup is written module by module into a
 * ".tempFiles" folder; buildBackupResult and finishBackup then turn it into the final record and
 * media folders, copy the info files to their detail, check and media places, and finally prune
 * old automatic records. Restores open the info store and handle modules one by one, stopping at
 * the first failure. The instance lists backupFiles and tempFilePaths are filled during pruning,
 * and the static sharedSpritPathTask is not restarted while its thread is still alive.
 */
package com.huawei.android.backup.service.logic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.BadParcelableException;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import appdata.AppContext;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.crypto.EncryptManager;
import app.crypto.Sha256Util;
import app.intent.DefaultLimitPolicy;
import hap.HapChecker;
import app.keepalive.PowerKitKeeper;
import backup.media.BackupMedia;
import backup.media.MediaBranchFactory;
import backup.media.WechatMediaBranch;
import backupinfo.BackupFileRecordInfo;
import backupinfo.BackupFilesInfo;
import backupinfo.EncryptedFileInfo;
import app.util.MediaScanUtils;
import app.util.StorageVolumeUtil;
import app.util.StreamUtils;
import app.backup.store.BackupStore;
import app.backup.store.RecordDatabase;
import app.util2.TemperatureControl;
import backup.threads.SpritPathCleanThread;
import app.backup.install.XmlUtil;

import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.logic.BackupAbortChecker.BackupTaskParams;
import com.huawei.android.backup.service.logic.BackupControlBranch.PathEntry;
import com.huawei.android.backup.service.logic.installedapps.Utils;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.DbInfoWriter;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.backup.filelogic.model.SingleBackupFileHeaderInfo;
import com.huawei.android.backup.service.model.SingleBackupFileModuleInfo;
import com.huawei.backup.filelogic.model.SingleBackupFileTypeInfo;
import com.huawei.backup.filelogic.model.SingleBackupFileVersionInfo;
import com.huawei.backup.filelogic.model.SingleBackupInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Among the overridden hooks, onRestore writes a new backup, onPostRestore restores modules from a
 * record, onRestoreModules lists a record's modules for selection, onBackupModules gathers restore
 * APK info, and onBackup starts a media scan; several other overrides only forward to super.
 */
public class HapBackupManager extends ControlBranchHapBase {
    private static final String TAG = "ControlBranchHap";

    /**
     * Static, so all instances share one path-cleaning thread; updateSpritPath starts a new one
     * only when this is null or the previous thread is no longer alive.
     */
    public static SpritPathCleanThread sharedSpritPathTask;

    /**
     * Records found in the latest pruning pass. It starts as null; deleteOldBackupFiles creates or
     * clears it before addRecorderFile appends to it, and addRecorderFile needs it to be non-null.
     */
    public List<BackupFilesInfo> backupFiles;

    /**
     * Folders to search for records, appended to by collectModuleFilePaths and read as an array by
     * deleteOldAutoBackupRecord. Entries build up across calls on the same instance.
     */
    public List<String> tempFilePaths = new ArrayList<String>();

    /**
     * Reads the whole JSON file at StorageVolumeUtil.recordJsonPath as UTF-8 and parses it with
     * Gson into a SingleBackupInfo. A stream that cannot be opened, a read error or a parse error
     * all give null, so callers treat null as "no JSON record".
     */
    public static SingleBackupInfo readJsonBackupInfo() {
        BufferedReader br = null;
        FileInputStream fis = null;
        File file = SdCardFileOperateUtils.getFile(StorageVolumeUtil.recordJsonPath);
        try {
            fis = SdCardFileOperateUtils.getFileInputStream(file);
            if (fis == null) {
                return null;
            }
            br = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8));
            String line = "";
            String jsonString = "";
            // Lines are joined without separators; JSON allows no raw line break inside a string,
            // so only whitespace between tokens is lost.
            while ((line = br.readLine()) != null) {
                jsonString = jsonString + line;
            }
            Gson gson = new Gson();
            return gson.fromJson(jsonString, SingleBackupInfo.class);
        } catch (IOException e) {
            LogUtil.logError(TAG, "getJsonData, IOException");
            return null;
        } catch (JsonParseException e) {
            LogUtil.logError(TAG, "getJsonData, JsonParseException");
            return null;
        } finally {
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(br);
        }
    }

    /**
     * Appends to tempFiles the path of each direct subdirectory of backupDir whose name contains
     * ".tempFiles", the work-folder prefix onRestore uses. Nothing is added when backupDir is
     * missing, is not a folder, has no subfolders, or when tempFiles is null.
     */
    public static void addToList(String backupDir, ArrayList<String> tempFiles) {
        File filePath = SdCardFileOperateUtils.getFile(backupDir);
        if (!filePath.exists() || !filePath.isDirectory()) {
            return;
        }
        File[] backupDirs = filePath.listFiles(FileHelper.directoryFilter);
        if (backupDirs == null || backupDirs.length < 1) {
            LogUtil.logError(TAG, "getTempBackupFiles: backupDirs is empty.");
            return;
        }
        for (File f : backupDirs) {
            if (f.getName().contains(".tempFiles")) {
                if (tempFiles == null) {
                    continue;
                }
                tempFiles.add(f.getPath());
            }
        }
    }

    /**
     * Removes a record from up to three places: the one-time "<name>.zip" in the parent of
     * backupDirPath (tried in the parent itself, then its "quick" subfolder, then its "timer"
     * subfolder, stopping at the first that deletes), the record folder, and its check copy. For
     * backupDirPath "/s/Huawei/Backup" the zip is first looked for as "/s/Huawei/<name>.zip".
     * Returns true when the folder or a zip was deleted; the check copy's result does not count.
     */
    public static boolean deleteHapBackupFiles(String backupDirPath, String backupFileName) {
        LogUtil.logInfoArgs(TAG, "Time check, deleteHapBackupFiles start. location = ",
                app.util3.StorageVolumeUtil.maskFileName(backupDirPath), ", fileName = ",
                app.util3.StorageVolumeUtil.maskFileName(backupFileName));
        boolean isDelete = false;
        String parentDir = SdCardFileOperateUtils.getFile(backupDirPath).getParent();
        boolean isOneTimeFileDelete =
            FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(parentDir, backupFileName + ".zip"));

        if (!isOneTimeFileDelete) {
            isOneTimeFileDelete = FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(parentDir + "/quick",
                backupFileName + ".zip"));
        }

        if (!isOneTimeFileDelete) {
            isOneTimeFileDelete = FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(parentDir + "/timer",
                backupFileName + ".zip"));
        }

        isDelete = FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(backupDirPath, backupFileName));
        // The record's check copy (written by copyInfoToCheck and DbInfoWriter) goes with it. Its
        // media folder stays: the media are one pool that later records rely on.
        String[] parts = (backupDirPath + File.separator + backupFileName).split("/Huawei/Backup");
        // Example: "/s/Huawei/Backup/rec" splits into "/s" and "/rec", giving
        // "/s/Huawei/Backup/.check/rec", the same formula copyInfoToCheck uses, so both reach the
        // same folder. A path without "/Huawei/Backup" splits into one part and nothing is removed
        // here.
        if (parts.length > 1) {
            FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(parts[0] + "/Huawei/Backup/.check" + parts[1]));
        }
        LogUtil.logInfo(TAG, "Time check, deleteHapBackupFiles end.");
        if (isDelete || isOneTimeFileDelete) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes the whole record through deleteHapBackupFiles when its folder holds no file ending
     * in .db, .apk or .xml. listFiles also returns null when the folder is missing or cannot be
     * read, and that case leads to the same delete call.
     */
    public static void deleteHapEmptyFiles(String backupDirPath, String backupFileName) {
        File backupDirFile = SdCardFileOperateUtils.getFile(backupDirPath, backupFileName);
        File[] files = backupDirFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                }
                String name = pathname.getName();
                if (name.endsWith(".db") || name.endsWith(".apk") || name.endsWith(".xml")) {
                    return true;
                }
                return false;
            }
        });
        if (files == null || files.length <= 0) {
            deleteHapBackupFiles(backupDirPath, backupFileName);
        }
    }

    /**
     * Builds the list of backup directories. Paths under /data/hwbackup/next are added as they
     * are, without any check. For other paths, each subdirectory whose info.db (the record's info
     * store) is larger than 300 bytes is added. A subdirectory whose info.db is 300 bytes or less
     * is deleted recursively. Subdirectories without it, and ".tempFiles" directories, are skipped.
     */
    public static void collectBackupDirs(String cloudDir, ArrayList<PathEntry> info) {
        if (cloudDir.isEmpty()) {
            LogUtil.logError(TAG, "path is empty");
            return;
        }
        if (cloudDir.startsWith("/data/hwbackup/next")) {
            PathEntry pathEntry = new PathEntry(cloudDir);
            info.add(pathEntry);
            return;
        }
        File filePath = SdCardFileOperateUtils.getFile(cloudDir);
        if (!filePath.exists() || !filePath.isDirectory()) {
            return;
        }
        File[] backupDirs = filePath.listFiles(FileHelper.directoryFilter);
        if (backupDirs == null) {
            return;
        }
        for (File f : backupDirs) {
            if (f.getName().contains(".tempFiles")) {
                continue;
            }
            File tempFiles = SdCardFileOperateUtils.getFile(f, "info.db");
            if (!tempFiles.exists()) {
                continue;
            }
            if (tempFiles.length() > 300L && info != null) {
                PathEntry pathEntry = new PathEntry(f.getPath());
                info.add(pathEntry);
            } else {
                LogUtil.logError(TAG, "delete xml media file.");
                FileHelper.deleteRecursively(f);
            }
        }
    }

    /**
     * Picks the source by path: any path containing /data/hwbackup/next is read from the single
     * JSON file, whatever directory under it is passed, while every other path opens that record's
     * own info store.
     */
    public static Bundle getBackupFileModulesInfo(String backupFile) {
        File backpPathFile = SdCardFileOperateUtils.getFile(backupFile);
        if (backupFile.contains("/data/hwbackup/next")) {
            return getModulesInfoFromJson(backpPathFile);
        } else {
            return getModulesInfoFast(backpPathFile);
        }

    }

    /**
     * Opens the record's info store through openDatabaseIfReady and returns null when it is not
     * ready or lists no modules. Otherwise the result holds up to four child Bundles under
     * BackupFileModuleInfo, BackupFileEncryptInfo, BackupFileHeaderInfo and BackupFilePhoneInfo; a
     * section is left out when its builder returns null.
     */
    public static Bundle getModulesInfoFast(File backupDirFile) {
        Bundle backupInfos = null;
        BackupStore storHandlerForInfo = null;
        try {
            storHandlerForInfo =
                FileHelper.openDatabaseIfReady(backupDirFile.getPath(), "info", "storHandlerForInfo");
            if (storHandlerForInfo == null) {
                return null;
            }
            BackupFileModuleInfo[] moduleInfos = BackupObject.readModuleInfoAll(storHandlerForInfo);
            if (moduleInfos.length <= 0) {
                return null;
            }
            backupInfos = new Bundle();
            BackupModuleSpec[] bks = BackupModuleSpec.readModuleSpecs(storHandlerForInfo);
            Bundle fileModuleInfo = buildModuleInfo(moduleInfos, bks);
            String fileName = backupDirFile.getName();
            String backFileLocationXml = backupDirFile.getParent();
            // A record whose module summary came out empty is checked for data files and deleted
            // when none are left; its other sections are still returned to the caller.
            if (fileModuleInfo.size() > 0) {
                backupInfos.putBundle("BackupFileModuleInfo", fileModuleInfo);
            } else {
                LogUtil.logInfoArgs(
                    TAG, "deleteHapEmptyFiles backupDirFile.getParent() = ",
                    app.util3.StorageVolumeUtil.maskFileName(backFileLocationXml), ", backupDirFile.getName() = ",
                    app.util3.StorageVolumeUtil.maskFileName(fileName), ", size = ", fileModuleInfo.size());
                deleteHapEmptyFiles(backFileLocationXml, fileName);
            }

            Bundle encryptInfo = buildEncryptInfo(storHandlerForInfo, fileName, backFileLocationXml);
            Bundle headerInfo = buildHeaderInfo(storHandlerForInfo, fileName, backFileLocationXml);
            Bundle phoneInfo = buildPhoneInfo(storHandlerForInfo);
            if (encryptInfo != null) {
                backupInfos.putBundle("BackupFileEncryptInfo", encryptInfo);
            }
            if (headerInfo != null) {
                backupInfos.putBundle("BackupFileHeaderInfo", headerInfo);
            }
            if (phoneInfo != null) {
                backupInfos.putBundle("BackupFilePhoneInfo", phoneInfo);
            }
        } catch (IllegalArgumentException e) {
            LogUtil.logError(TAG, "getBackupFileModulesInfoFast error, illegal argument.");
        } catch (Exception e) {
            LogUtil.logError(TAG, "getBackupFileModulesInfoFast error.");
        } finally {
            // The store is closed on every path, including the early null returns inside try.
            if (storHandlerForInfo != null) {
                storHandlerForInfo.close();
            }
        }
        return backupInfos;
    }

    /**
     * Unlike getModulesInfoFast this returns a non-null, possibly empty, Bundle whenever the JSON
     * can be read, and null only when it cannot. The folder argument supplies only the name and
     * parent copied into the encrypt and header sections; no empty-record deletion happens here.
     */
    public static Bundle getModulesInfoFromJson(File backupDirFile) {
        String fileName = "";
        String backFileLocationXml = "";
        Bundle backupInfos = new Bundle();
        SingleBackupInfo singleBackupInfo = readJsonBackupInfo();
        if (singleBackupInfo == null) {
            return null;
        }
        fileName = backupDirFile.getName();
        backFileLocationXml = backupDirFile.getParent();
        Bundle fileModuleInfo = buildModuleInfoFromJson(singleBackupInfo);
        Bundle encryptInfo = buildEncryptInfoFromJson(singleBackupInfo, fileName, backFileLocationXml);
        Bundle headerInfo = buildHeaderInfoFromJson(singleBackupInfo, fileName, backFileLocationXml);
        Bundle phoneInfo = buildPhoneInfoFromJson(singleBackupInfo);
        if (!fileModuleInfo.isEmpty()) {
            backupInfos.putBundle("BackupFileModuleInfo", fileModuleInfo);
        }
        if (encryptInfo != null) {
            backupInfos.putBundle("BackupFileEncryptInfo", encryptInfo);
        }
        if (headerInfo != null) {
            backupInfos.putBundle("BackupFileHeaderInfo", headerInfo);
        }
        if (phoneInfo != null) {
            backupInfos.putBundle("BackupFilePhoneInfo", phoneInfo);
        }
        return backupInfos;
    }

    /**
     * Returns null when the store has no encryption row. The row's fields map to keys by position:
     * getSize gives the encryption type (also passed to isEncryptEnabled for key_is_encrypt),
     * getName the password check string, getPath the prompt, getHash the per-backup key and getKey
     * its salt.
     */
    public static Bundle buildEncryptInfo(BackupStore storHandlerForInfo, String fileName,
            String backFileLocationXml) {
        Bundle encryptInfo = null;
        EncryptedFileInfo encryptedInfo = BackupObjectBase.readEncryptInfo(storHandlerForInfo);
        if (encryptedInfo != null) {
            encryptInfo = new Bundle();
            int softVersion = BackupObject.readSoftVersion(storHandlerForInfo);
            BundleUtils.putSafeBoolean(encryptInfo, "key_is_encrypt",
                EncryptManager.isEncryptEnabled(encryptedInfo.getSize()));
            BundleUtils.putSafeInt(encryptInfo, "key_encryptType", encryptedInfo.getSize());
            BundleUtils.putSafeInt(encryptInfo, "key_softVersion", softVersion);
            BundleUtils.putSafeString(encryptInfo, "key_passwdCheckString", encryptedInfo.getName());
            BundleUtils.putSafeString(encryptInfo, "key_word_prompt", encryptedInfo.getPath());
            BundleUtils.putSafeString(encryptInfo, "backFileName", fileName);
            BundleUtils.putSafeString(encryptInfo, "backFileLocation", backFileLocationXml);
            BundleUtils.putSafeString(encryptInfo, "key_perbackupkey", encryptedInfo.getHash());
            BundleUtils.putSafeString(encryptInfo, "key_perbackupkey_salt", encryptedInfo.getKey());
        }
        return encryptInfo;
    }

    /**
     * key_is_encrypt is set to true for every JSON record, whatever the encryption type.
     * key_softVersion is written only when version info exists; a version code that is not an int,
     * such as "1.2", or a null code throws NumberFormatException and falls back to 1. Unlike the
     * store variant this stores backupIv and no password check string.
     */
    public static Bundle buildEncryptInfoFromJson(SingleBackupInfo backupInfos, String fileName,
            String backFileLocationXml) {
        SingleBackupFileTypeInfo backupTypeInfo = backupInfos.getBackupFileTypeInfo();
        SingleBackupFileVersionInfo versionInfo = backupInfos.getBackupFileVersionInfo();
        if (backupTypeInfo == null) {
            return null;
        }
        Bundle encryptInfo = new Bundle();
        BundleUtils.putSafeBoolean(encryptInfo, "key_is_encrypt", true);
        BundleUtils.putSafeInt(encryptInfo, "key_encryptType", backupTypeInfo.getEncryptionType());
        if (versionInfo != null) {
            String versionCodeStr = versionInfo.getVersionCode();
            try {
                int versionCode = Integer.parseInt(versionCodeStr);
                BundleUtils.putSafeInt(encryptInfo, "key_softVersion", versionCode);
            } catch (NumberFormatException e) {
                LogUtil.logErrorWithThrowable(TAG, "Failed to parse versionCode: " + versionCodeStr, e);
                BundleUtils.putSafeInt(encryptInfo, "key_softVersion", 1);
            }
        }
        BundleUtils.putSafeString(encryptInfo, "backupIv", backupTypeInfo.getBackupIv());
        BundleUtils.putSafeString(encryptInfo, "key_word_prompt",
            backupTypeInfo.getKeyPasswordPromptmsg());
        BundleUtils.putSafeString(encryptInfo, "backFileName", fileName);
        BundleUtils.putSafeString(encryptInfo, "backFileLocation", backFileLocationXml);
        BundleUtils.putSafeString(encryptInfo, "key_perbackupkey", backupTypeInfo.getBackupKey());
        BundleUtils.putSafeString(encryptInfo, "key_perbackupkey_salt", backupTypeInfo.getBackupSalt());
        return encryptInfo;
    }

    /**
     * Returns null when the store has no header row. The row's getters map to keys by position:
     * getTotalSize to the create time, getFileCount to the header version, getModuleCount to the
     * mini version, isEncrypted to backupFileAuto, isCompressed to the bopd flag, getDuration to
     * the data size and getPath to autoBackupRandom.
     */
    public static Bundle buildHeaderInfo(BackupStore storHandlerForInfo, String fileName, String backFileLocationXml) {
        Bundle headerInfo = null;
        BackupTaskState info = BackupObjectBase.readHeaderInfo(storHandlerForInfo);
        if (info != null) {
            headerInfo = new Bundle();
            BundleUtils.putSafeLong(headerInfo, "backupFileCreateTime", info.getTotalSize());
            BundleUtils.putSafeInt(headerInfo, "backupFileHeaderVersion", info.getFileCount());
            BundleUtils.putSafeInt(headerInfo, "backupFileHeaderMiniVersion", info.getModuleCount());
            BundleUtils.putSafeString(headerInfo, "backFileName", fileName);
            BundleUtils.putSafeString(headerInfo, "backFileLocation", backFileLocationXml);
            BundleUtils.putSafeBoolean(headerInfo, "backupFileAuto", info.isEncrypted());
            BundleUtils.putSafeBoolean(headerInfo, "key_backup_isbackup_bopd", info.isCompressed());
            BundleUtils.putSafeLong(headerInfo, "backupFileDataSize", info.getDuration());
            BundleUtils.putSafeString(headerInfo, "autoBackupRandom", info.getPath());
        }
        return headerInfo;
    }

    /**
     * Compared with the store variant this omits the mini version, the bopd flag and
     * autoBackupRandom, and adds specialBundles, deviceModel and deviceId.
     */
    public static Bundle buildHeaderInfoFromJson(SingleBackupInfo backupInfos, String fileName,
            String backFileLocationXml) {
        SingleBackupFileHeaderInfo backupHeaderInfo = backupInfos.getBackupFileHeaderInfo();
        if (backupHeaderInfo == null) {
            return null;
        }
        Bundle headerInfo = new Bundle();
        BundleUtils.putSafeLong(headerInfo, "backupFileCreateTime", backupHeaderInfo.getBackupTime());
        BundleUtils.putSafeInt(headerInfo, "backupFileHeaderVersion", backupHeaderInfo.getBackupVersion());
        BundleUtils.putSafeString(headerInfo, "backFileName", fileName);
        BundleUtils.putSafeString(headerInfo, "backFileLocation", backFileLocationXml);
        BundleUtils.putSafeBoolean(headerInfo, "backupFileAuto", backupHeaderInfo.isAutoBackup());
        BundleUtils.putSafeLong(headerInfo, "backupFileDataSize", backupHeaderInfo.getSelectDataSize());

        // The Bundle gets its own copy of the list, so later changes to the header's list do not
        // reach it.
        ArrayList<String> safeSpecList = new ArrayList<>(backupHeaderInfo.getSpecialBundles());
        BundleUtils.putSafeStringArrayList(headerInfo, "specialBundles", safeSpecList);
        BundleUtils.putSafeString(headerInfo, "deviceModel", backupHeaderInfo.getDeviceModel());
        BundleUtils.putSafeString(headerInfo, "deviceId", backupHeaderInfo.getDeviceId());
        return headerInfo;
    }

    /**
     * Stores each module's data size as a long under its module name, whereas buildModuleInfo
     * stores record counts as strings, so readers of BackupFileModuleInfo must handle both value
     * types.
     */
    public static Bundle buildModuleInfoFromJson(SingleBackupInfo backupInfos) {
        Bundle fileModuleInfo = new Bundle();
        List<SingleBackupFileModuleInfo> backupModules = backupInfos.getBackupFileModuleInfo();
        if (backupModules == null || backupModules.isEmpty()) {
            LogUtil.logInfo(TAG, "fileModuleInfos is empty.");
            return fileModuleInfo;
        }
        for (SingleBackupFileModuleInfo moduleInfo : backupModules) {
            BundleUtils.putSafeLong(fileModuleInfo, moduleInfo.getModuleName(), moduleInfo.getBundleDataSize());
        }
        return fileModuleInfo;
    }

    /**
     * Summarises a record for listing: modules named in BackupConstant.MOUDLETYPEINFO get their
     * record count as a string, all contact counts are merged into one "contact" entry, and each
     * other module of type 0 that is not reserved counts as one app. Ignored names are skipped;
     * reserved names and nonzero types are only logged.
     */
    public static Bundle buildModuleInfo(BackupFileModuleInfo[] moduleInfos, BackupModuleSpec[] bks) {
        Bundle fileModuleInfo = new Bundle();

        Set<String> reservedBundleSet = BackupServiceUtils.getReservedModuleNames();
        Set<String> ignoredNameSet = BackupServiceUtils.getIgnoredModuleNames();

        // contact records of all accounts are counted together
        int contactWhiteCount = 0;
        // The per-account spec record counts seed the contact total before the contact module
        // itself is seen.
        if (bks != null && bks.length > 0) {
            for (BackupModuleSpec spec : bks) {
                contactWhiteCount += spec.getRecordCount();
            }
        }
        int appCount = 0;
        for (BackupFileModuleInfo moduleInfo : moduleInfos) {
            // ignoredNameSet may be null, in which case nothing is ignored; reservedBundleSet is
            // used without a null check.
            if (ignoredNameSet == null || !ignoredNameSet.contains(moduleInfo.getName())) {
                if ("contact".equals(moduleInfo.getName())) {
                    // Below sdk support 14 the contact module adds to the spec total, otherwise
                    // its own total replaces it. Example: specs of 3 and 4 give 7; a contact
                    // module with total 10 then yields 17 at sdk support 12, or 10 at sdk support
                    // 20.
                    if (moduleInfo.getSdkSupport() < 14) {
                        contactWhiteCount += moduleInfo.getRecordTotal();
                    } else {
                        contactWhiteCount = moduleInfo.getRecordTotal();
                    }
                    continue;
                }
                if (BackupConstant.MOUDLETYPEINFO.keySet().contains(moduleInfo.getName())) {
                    BundleUtils.putSafeString(fileModuleInfo, moduleInfo.getName(),
                        String.valueOf(moduleInfo.getRecordTotal()));
                } else if (reservedBundleSet.contains(moduleInfo.getName())
                    || moduleInfo.getType() != 0) {
                    LogUtil.logInfo(TAG, "it can not happen.");
                } else {
                    appCount++;
                }
            }
        }
        if (contactWhiteCount > 0) {
            BundleUtils.putSafeString(fileModuleInfo, "contact", String.valueOf(contactWhiteCount));
        }
        // "app" is added when anything else was found or at least one app was counted, so a record
        // with only system modules gets app "0", while a record with nothing gets an empty Bundle,
        // which getModulesInfoFast treats as an empty record.
        if (BundleUtils.getSafeSize(fileModuleInfo) != 0 || appCount != 0) {
            BundleUtils.putSafeString(fileModuleInfo, "app", String.valueOf(appCount));
        }
        return fileModuleInfo;
    }

    /**
     * readXmlPhoneInfo fills bkInfo and returns false when there is nothing to read, giving null.
     * Fields map by position: getName is the model (a fixed default when empty, upper-cased in the
     * default locale), getPath the Android version, getVersion the build number, getType the SDK
     * version, getSignature the device number, getHash the SN hash, and getOwner, getSource and
     * getLabel the three bopd fields.
     */
    public static Bundle buildPhoneInfo(BackupStore storHandlerForInfo) {
        Bundle phoneInfo = null;
        BackupFileInfo bkInfo = new BackupFileInfo();
        if (BackupObjectBase.readXmlPhoneInfo(storHandlerForInfo, bkInfo)) {
            phoneInfo = new Bundle();
            if (TextUtils.isEmpty(bkInfo.getName())) {
                bkInfo.setName("HUAWEI");
            }
            BundleUtils.putSafeString(phoneInfo, "backupFilePhoneInfoModelNumber",
                bkInfo.getName().toUpperCase(Locale.getDefault()));
            BundleUtils.putSafeString(phoneInfo, "backupFilePhoneInfoAndroidVersion", bkInfo.getPath());
            BundleUtils.putSafeString(phoneInfo, "backupFilePhoneInfoBuildNumber", bkInfo.getVersion());
            BundleUtils.putSafeInt(phoneInfo, "backupFilePhoneInfoSDKVersion", bkInfo.getType());
            BundleUtils.putSafeString(phoneInfo, "backupFilePhoneInfoDeviceNumber", bkInfo.getSignature());
            BundleUtils.putSafeString(phoneInfo, "backupFilePhoneInfoSnHash", bkInfo.getHash());
            BundleUtils.putSafeString(phoneInfo, "backupFilePhoneInfoBopdReason", bkInfo.getOwner());
            BundleUtils.putSafeString(phoneInfo, "backupFilePhoneInfoBopdRunningMode", bkInfo.getSource());
            BundleUtils.putSafeString(phoneInfo, "backupFilePhoneInfoBopdInfo", bkInfo.getLabel());
        }
        return phoneInfo;
    }

    /**
     * The JSON header carries only the device model, so the phone section holds just that one key;
     * it is null when the JSON has no header.
     */
    public static Bundle buildPhoneInfoFromJson(SingleBackupInfo backupInfos) {
        SingleBackupFileHeaderInfo backupHeaderInfo = backupInfos.getBackupFileHeaderInfo();
        if (backupHeaderInfo == null) {
            return null;
        }
        Bundle phoneInfo = new Bundle();
        BundleUtils.putSafeString(phoneInfo, "backupFilePhoneInfoModelNumber", backupHeaderInfo.getDeviceModel());
        return phoneInfo;
    }

    /**
     * Reads the dual-to-single and combine-restore flags and the package archive list from
     * executeParameter, then hands the list, the record folder path and the ".db" suffix to
     * getRestoreApksInfoRaw. A parcel that fails to unpack leaves packages as the empty list;
     * getParcelableArrayList returns null when the key is absent, and that null is passed on as it
     * is.
     */
    @Override
    public void onBackupModules(BackupTaskParams cmd) {
        if (cmd == null) {
            return;
        }
        File recordFile = SdCardFileOperateUtils.getFile(cmd.backupDir, cmd.backupFileName);
        ArrayList packages = new ArrayList<>();
        if (cmd.executeParameter != null) {
            cmd.setDualToSingle(BundleUtils.getSafeBoolean(cmd.executeParameter, "dualToSingleExecuteType"));
            cmd.setCombineRestore(BundleUtils.getSafeBoolean(cmd.executeParameter, "key_combine_restore"));
            try {
                packages = cmd.executeParameter.getParcelableArrayList("PackageArchiveInfoMap");
            } catch (BadParcelableException | IndexOutOfBoundsException ex) {
                LogUtil.logError(TAG, "getParcelableArrayList error");
            }
        } else {
            LogUtil.logError(TAG, "cmd.executeParameter is null.");
        }
        getRestoreApksInfoRaw(cmd, recordFile.getPath(), ".db", packages);
    }

    /**
     * Adds the "app" entry only when at least one app module was collected, so a record without
     * app modules has no "app" key at all. The entry carries the package list, its size, the
     * record folder path and the global AppContext data flag; ModuleSize is the constant 1.
     */
    public final void addAppModuleBundle(Bundle moduleBundle, ArrayList<String> moduleNameList, String backupDir) {
        if (moduleNameList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("ModuleCount", moduleNameList.size());
            bundle.putLong("ModuleSize", 1L);
            bundle.putStringArrayList("AppPackageList", moduleNameList);
            bundle.putString("backup_app_dir", backupDir);
            bundle.putInt("APPDataFlag", AppContext.getAppDataFlag());
            moduleBundle.putBundle("app", bundle);
        }
    }

    public final void logModuleDetails(BackupFileModuleInfo moduleInfo) {
        LogUtil.logInfoArgs(TAG, "getModuleDetails moduleName:", moduleInfo.getName(), " count:",
            moduleInfo.getRecordTotal());
    }

    /**
     * Sums the sizes of the subfolders of backupDir whose names contain the module name, so module
     * "sms" also counts folders such as "sms_media" or "mms_sms". Plain files are not counted, and
     * a folder that cannot be listed gives 0.
     */
    public final long getFileFolderSize(BackupFileModuleInfo moduleInfo, File backupDir) {
        long moduleDbSize = 0L;
        if (backupDir == null) {
            return moduleDbSize;
        }
        File[] filelist = backupDir.listFiles();
        if (filelist == null) {
            return moduleDbSize;
        }
        for (File folderFile : filelist) {
            String folderName = folderFile.getName();
            // An entry with an empty name ends the scan early and returns the partial sum.
            if (TextUtils.isEmpty(folderName)) {
                return moduleDbSize;
            }
            if (folderFile.isDirectory() && folderName.contains(moduleInfo.getName())) {
                LogUtil.logInfoArgs(TAG, "getFileFolderSize ++ ", folderFile.getName());
                moduleDbSize += FileHelper.getDirectorySize(folderFile);
            }
        }
        return moduleDbSize;
    }

    /**
     * Checks storage slots 3, 4 and 8 in that order and gathers backup folders only from those
     * whose storage path is present.
     */
    public final void collectModuleFiles(Context context) {
        if (StorageVolumeUtil.hasStoragePath(context, 3)) {
            collectModuleFilePaths(context, 3);
        }
        if (StorageVolumeUtil.hasStoragePath(context, 4)) {
            collectModuleFilePaths(context, 4);
        }
        if (StorageVolumeUtil.hasStoragePath(context, 8)) {
            collectModuleFilePaths(context, 8);
        }
    }

    @Override
    public void onRestoreModules(BackupTaskParams cmd) {
        if (cmd == null) {
            return;
        }
        LogUtil.logInfo(TAG, "[TIME] getRestoreModulesAndTotal start.");
        Bundle retBundle = null;
        if (BundleUtils.getSafeBoolean(cmd.executeParameter, "key_single_record")) {
            cmd.singleRecord = true;
            retBundle = buildSingleModuleInfo(cmd);
        } else {
            retBundle = buildRestoreModuleInfo(cmd);
        }
        LogUtil.logInfo(TAG, "[TIME] getRestoreModulesAndTotal end.");
        ConfigManager.dispatchObjectBundleMessage(cmd.callback, 33, cmd.backupFileName,
            retBundle);
    }

    /**
     * A WechatMediaBranch contributes its empty info Bundle; any other branch computes the info
     * from the record path and the location type of backupDir. When no branch exists for the name,
     * result is left unchanged.
     */
    public final void addWechatToResult(BackupTaskParams cmd, Bundle result, String wechatname) {
        int locationType = FileHelper.getLocationType(cmd.backupDir);
        BackupMedia media = MediaBranchFactory.createBranch(wechatname);
        if (media == null) {
            LogUtil.logInfo(TAG, "addWechatToResult getMediaBaseObject null");
            return;
        }
        String path = cmd.backupDir + File.separator + cmd.backupFileName;
        Bundle wechatInfo = null;
        if (media instanceof WechatMediaBranch) {
            wechatInfo = ((WechatMediaBranch) media).getEmptyInfo();
        } else {
            wechatInfo = media.buildModuleInfo(cmd.context, locationType, false, path);
            LogUtil.logError(TAG, "addWechatToResult cannot find wechat info.");
        }
        result.putBundle(wechatname, wechatInfo);
    }

    /**
     * Appends the slot's existing backup folders and backup-file folders to tempFilePaths, and,
     * when extra storage is enabled, the slot's suffixed storage path without checking that it
     * exists. Paths already in the list are not filtered out.
     */
    public final void collectModuleFilePaths(Context context, int slotId) {
        for (String dir : StorageVolumeUtil.getBackupDirs(context, slotId)) {
            File dirFile = SdCardFileOperateUtils.getFile(dir);
            if (dirFile.exists()) {
                this.tempFilePaths.add(dir);
            }
        }
        for (String dir : StorageVolumeUtil.getBackupFileDirs(context, slotId)) {
            File dirFile = SdCardFileOperateUtils.getFile(dir);
            if (dirFile.exists()) {
                this.tempFilePaths.add(dir);
            }
        }
        if (BackupServiceUtils.isExtraStorageEnabled()) {
            this.tempFilePaths.add(StorageVolumeUtil.getSuffixedStoragePath(context, slotId));
        }
    }

    /**
     * Runs after the record is in its final place: appInfo.db is written into the record folder,
     * the path-cleaning thread is started, the caller sleeps by data size, and only then are older
     * automatic records pruned, so the new record is already on disk when pruning lists records.
     */
    public final void finishBackupRecords(BackupTaskParams cmd, List<ContentValues> list) {
        writeAppInfoTable(list, cmd.backupDir, cmd.backupFileName);
        // next run split path Thread.
        updateSpritPath(cmd);
        sleepByDataSize(cmd);
        // delete the previous file when auto backup.
        deleteOldAutoBackupRecord(cmd);
    }

    /**
     * Restores from a JSON-backed record, whose store has the ".info" suffix, calling
     * restoreSingleModule for each requested module in order. An open failure sends message 43 and
     * stops. The loop ends at the first module that reports false; message 5 still follows unless
     * the global abort flag is set.
     */
    public final void backupJsonModules(BackupTaskParams cmd) {
        BackupFileRecordInfo backupFileInfo =
            new BackupFileRecordInfo(cmd.backupDir, cmd.backupFileName, null,
                ".info", "storHandlerForJson");
        BackupStore storHandlerForInfo = FileHelper.openBackupObject(backupFileInfo, cmd.callback);
        if (storHandlerForInfo == null) {
            ConfigManager.dispatchMessage(cmd.callback, 43);
            return;
        } else {
            HashMap<String, com.huawei.android.backup.service.model.SingleBackupFileModuleInfo> map =
                readSingleModuleInfoMap(storHandlerForInfo);
            for (String module : cmd.moduleNames) {
                if (!restoreSingleModule(cmd, storHandlerForInfo, map, module)) {
                    storHandlerForInfo.close();
                    break;
                }
            }
        }
        storHandlerForInfo.close();
        if (!BackupAbortChecker.isAborted()) {
            ConfigManager.dispatchMessage(cmd.callback, 5);
        }
    }

    /**
     * Each entry is the account name directly followed by its type with no separator, so name "a"
     * and type "b.c" give "ab.c". With no AccountManager or no accounts the result is null rather
     * than an empty set.
     */
    public final HashSet<String> getAccountNames(Context context) {
        HashSet<String> accountNames = null;
        AccountManager am = AccountManager.get(context);
        if (am == null) {
            return null;
        }
        Account[] array = am.getAccounts();
        if (array.length > 0) {
            accountNames = new HashSet<String>(array.length);
            for (Account account : array) {
                if (account != null) {
                    accountNames.add(account.name + account.type);
                }
            }
        }
        return accountNames;
    }

    /**
     * Writes one line to checkInfo.txt in filePath: "infoPath=H" when the two hashes are equal, or
     * "infoPath=H1__H2" when they differ, followed by the system line separator. str must not be
     * null because equals is called on it.
     */
    public final void saveCheckInfoFile(String str, String checkStr, File filePath, String infoPath) {
        FileOutputStream fis = null;
        OutputStreamWriter osw = null;
        File checkInfoFile = SdCardFileOperateUtils.getFile(filePath, "checkInfo.txt");
        try {
            fis = SdCardFileOperateUtils.getFileOutputStream(checkInfoFile);
            if (fis == null) {
                return;
            }
            osw = new OutputStreamWriter(fis, StandardCharsets.UTF_8);
            if (str.equals(checkStr)) {
                osw.write(infoPath + "=" + str);
            } else {
                osw.write(infoPath + "=" + str + "__" + checkStr);
            }
            osw.write(System.getProperty("line.separator"));
            osw.flush();
        } catch (IOException e) {
            LogUtil.logError(TAG, "saveCheckShaToFile io error");
        } catch (Exception e) {
            LogUtil.logError(TAG, "saveCheckShaToFile Exception");
        } finally {
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(osw);
        }
    }

    /**
     * Opens the record's info store with no callback, reads all modules and the per-account
     * contact specs, and returns null when the store cannot be opened or lists no modules. The
     * store is closed in finally on every path, including the early returns.
     */
    public final Bundle buildRestoreModuleInfo(BackupTaskParams cmd) {
        BackupStore storHandlerForInfo = null;
        BackupFileRecordInfo backupFileInfo = null;
        try {
            LogUtil.logInfo(TAG, "[TIME] getRestoreModulesAndTotal buildModuleInfo start.");
            backupFileInfo =
                new BackupFileRecordInfo(cmd.backupDir, cmd.backupFileName, null,
                    "info", "storHandlerForInfo");
            storHandlerForInfo = FileHelper.openBackupObject(backupFileInfo, null);
            if (storHandlerForInfo == null) {
                return null;
            }
            BackupFileModuleInfo[] modules = BackupObject.readModuleInfoAll(storHandlerForInfo);
            BackupModuleSpec[] bks = BackupModuleSpec.readModuleSpecs(storHandlerForInfo);
            if (modules.length == 0) {
                return null;
            }
            return buildModulesBundle(cmd, modules, bks);
        } finally {
            LogUtil.logInfo(TAG, "[TIME] getRestoreModulesAndTotal buildModuleInfo end.");
            if (storHandlerForInfo != null) {
                storHandlerForInfo.close();
            }
        }
    }

    /**
     * Every entry built through this helper is marked as supported, unlike buildSystemModuleInfo,
     * which checks the user's module list.
     */
    public final void putModuleInfo(long moduleSize, int moduleCount, Bundle bundle) {
        bundle.putLong("ModuleSize", moduleSize);
        bundle.putInt("ModuleCount", moduleCount);
        boolean isSupport = true;
        bundle.putBoolean("is_module_supported", isSupport);
    }

    /**
     * Builds the restore list from the JSON file. Contact data is fanned out: each name in the
     * header's specialBundles gets its own entry with the contact module's size and count.
     * soundrecorder, calendar and photo entries are summed, so photo entries of 10 and 5 records
     * give one photo entry of 15; any other module is stored under its bundle name, and a later
     * duplicate replaces an earlier one.
     */
    public final Bundle buildSingleModuleInfo(BackupTaskParams cmd) {
        LogUtil.logInfo(TAG, "[TIME] getRestoreModulesAndTotal buildModuleInfoSingle start.");

        Bundle moduleBundle = new Bundle();
        SingleBackupInfo singleBackupInfo = readJsonBackupInfo();
        if (singleBackupInfo == null) {
            return null;
        }
        // Both parts are required, because specialBundles comes from the header and the entries
        // from the module list.
        if (singleBackupInfo.getBackupFileHeaderInfo() == null
            || singleBackupInfo.getBackupFileModuleInfo() == null) {
            return null;
        }
        List<String> realGroup = singleBackupInfo.getBackupFileHeaderInfo().getSpecialBundles();
        long soundDataSize = 0L;
        int soundRecordCount = 0;
        long calendarDataSize = 0L;
        int calendarRecordCount = 0;
        long photoDataSize = 0L;
        int photoRecordCount = 0;
        List<SingleBackupFileModuleInfo> fileModuleInfos = singleBackupInfo.getBackupFileModuleInfo();
        for (SingleBackupFileModuleInfo fileModuleInfo : fileModuleInfos) {
            if ("contact".equals(fileModuleInfo.getBundleName())) {
                for (String bundle : realGroup) {
                    Bundle singleModuleBundle = new Bundle();
                    putModuleInfo(fileModuleInfo.getBundleDataSize(), fileModuleInfo.getRecordTotal(),
                        singleModuleBundle);
                    moduleBundle.putBundle(bundle, singleModuleBundle);
                }
            } else if ("soundrecorder".equals(fileModuleInfo.getBundleName())) {
                soundRecordCount += fileModuleInfo.getRecordTotal();
                soundDataSize += fileModuleInfo.getBundleDataSize();
            } else if ("calendar".equals(fileModuleInfo.getBundleName())) {
                calendarRecordCount += fileModuleInfo.getRecordTotal();
                calendarDataSize += fileModuleInfo.getBundleDataSize();
            } else if ("photo".equals(fileModuleInfo.getBundleName())) {
                photoRecordCount += fileModuleInfo.getRecordTotal();
                photoDataSize += fileModuleInfo.getBundleDataSize();
            } else {
                Bundle singleModuleBundle = new Bundle();
                putModuleInfo(fileModuleInfo.getBundleDataSize(), fileModuleInfo.getRecordTotal(), singleModuleBundle);
                moduleBundle.putBundle(fileModuleInfo.getBundleName(), singleModuleBundle);
            }
        }

        // The three summed entries are always added, with zero size and count when the record has
        // none of them.
        Bundle soundRecorderBundle = new Bundle();
        putModuleInfo(soundDataSize, soundRecordCount, soundRecorderBundle);
        moduleBundle.putBundle("soundrecorder", soundRecorderBundle);
        Bundle calendarBundle = new Bundle();
        putModuleInfo(calendarDataSize, calendarRecordCount, calendarBundle);
        moduleBundle.putBundle("calendar", calendarBundle);
        Bundle photoBundle = new Bundle();
        putModuleInfo(photoDataSize, photoRecordCount, photoBundle);
        moduleBundle.putBundle("photo", photoBundle);

        LogUtil.logInfo(TAG, "[TIME] getRestoreModulesAndTotal buildModuleInfoSingle end.");
        return moduleBundle;
    }

    /**
     * Turns the Bundle stored under one record path into a BackupFilesInfo and appends it to
     * backupFiles. It is skipped when parseBundle rejects it, when an entry with the same creation
     * time and backup path is already listed, or when its file name does not contain
     * "/Huawei/Backup". The canonical path is set as file name first; if it cannot be resolved the
     * name is set empty.
     */
    public final void addRecorderFile(Bundle bundle, String fileName) {
        File file = SdCardFileOperateUtils.getFile(fileName);
        BackupFilesInfo backupFilesInfo = new BackupFilesInfo(file.getName(), 0L, 0L, file.getParent());
        try {
            backupFilesInfo.setFileName(file.getCanonicalPath());
        } catch (IOException e) {
            LogUtil.logError(TAG, "get secFile error.");
            backupFilesInfo.setFileName("");
        }
        if (!backupFilesInfo.parseBundle(BundleUtils.getSafeBundle(bundle, fileName), null)) {
            return;
        } else {
            long rawTime = backupFilesInfo.getCreateTime();
            String path = backupFilesInfo.getBackupPath();
            for (BackupFilesInfo backupFiles : backupFiles) {
                // isSamePathEntry treats a null path on either side as a match, so such entries
                // are compared on creation time alone.
                boolean equals = isSamePathEntry(path, backupFiles);
                if (backupFiles.getCreateTime() == rawTime
                    && equals) {
                    LogUtil.logInfoArgs(TAG, "recorder already add with this rawTime:", rawTime);
                    return;
                }
            }
            if (backupFilesInfo.getFileName().contains("/Huawei/Backup")) {
                backupFiles.add(backupFilesInfo);
            }
        }
    }

    /**
     * The contact.db size comes from bufBundle (the online sizes) when given, otherwise from the
     * file in the record folder. It is split by integer division over the account specs, so 1000
     * bytes over 3 specs gives 333 each, and each spec gets an entry keyed by its module name plus
     * suffix. Nothing is added with no specs or a zero size.
     */
    public final void addContactDbBundles(BackupModuleSpec[] bks, File file, Bundle bundle, HashSet<String> accNames,
                                     Bundle bufBundle) {
        long contactSize;
        if (bufBundle != null) {
            contactSize = BundleUtils.getSafeLong(bufBundle, "contact.db", 0L);
        } else {
            File contactDb = SdCardFileOperateUtils.getFile(file.getPath(), "contact.db");
            if (contactDb.exists()) {
                contactSize = contactDb.length();
            } else {
                contactSize = 0L;
            }
        }
        if (!BackupServiceUtils.isNullOrEmptySpecs(bks) && contactSize > 0L) {
            long averageSize = contactSize / bks.length;
            for (BackupModuleSpec spec : bks) {
                Bundle bd = buildAccountBundle(accNames, averageSize, spec);
                bundle.putBundle(spec.getModuleName() + spec.getSuffix(), bd);
            }
        }
    }

    /**
     * Adds an empty "temp" entry to moduleBundle itself and returns that same object, not a copy;
     * an existing "temp" key is replaced.
     */
    public final Bundle wrapTempBundle(Bundle moduleBundle) {
        Bundle tempBundle = new Bundle();
        tempBundle.putBundle("temp", new Bundle());
        moduleBundle.putAll(tempBundle);
        return moduleBundle;
    }

    /**
     * shouldUseNetContact picks between the net contact databases and contact.db; account names
     * are looked up once and passed to whichever branch runs.
     */
    public final Bundle buildContactBundle(BackupTaskParams cmd, BackupModuleSpec[] bks, BackupFileModuleInfo moduleContact,
            BackupFileModuleInfo netModuleContact, BundleFilePair bundleFilePair) {
        Bundle bundle = new Bundle();
        HashSet<String> accNames = getAccountNames(cmd.context);
        boolean isNet = shouldUseNetContact(moduleContact, netModuleContact);
        if (isNet) {
            addContactNetBundles(bks, moduleContact, bundle, accNames, bundleFilePair);
        } else {
            addContactDbBundles(bks, bundleFilePair.file, bundle, accNames, bundleFilePair.bundle);
        }
        return bundle;
    }

    /**
     * Copies the record's info.db into its folder under the sibling "media" directory
     * (getMediaPath), where the media listing looks for it.
     */
    public final void copyInfoToMedia(BackupTaskParams cmd) {
        String backPath = cmd.backupDir + File.separator + cmd.backupFileName;
        String infoDestPath = getMediaPath(cmd) + File.separator + cmd.backupFileName;
        File filepath = SdCardFileOperateUtils.getFile(backPath, "info.db");
        File fileDestPath = SdCardFileOperateUtils.getFile(infoDestPath, "info.db");
        // Without an info.db in the record folder nothing is copied and no .nomedia marker is
        // made.
        if (!filepath.exists()) {
            LogUtil.logError(TAG, "infoFile dont exist.");
            return;
        }
        boolean result = BackupControlBranch.copyFile(filepath, fileDestPath);
        LogUtil.logInfoArgs(TAG, "copyInfoFile result =", result);
        // A failed copy is retried up to three times, one second apart, so this can block about
        // three seconds; an interrupt ends the retries early.
        if (!result) {
            for (int i = 0; i < 3; i++) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex) {
                    LogUtil.logError(TAG, "Interrupted break");
                    break;
                }
                if (BackupControlBranch.copyFile(filepath, fileDestPath)) {
                    LogUtil.logInfoArgs(TAG, "copy done, times = ", i);
                    break;
                }
            }
        }
        // The .nomedia marker is attempted whatever the copy result; it fails with an IOException
        // when the destination folder does not exist.
        try {
            File nomediaFile = SdCardFileOperateUtils.getFile(infoDestPath, ".nomedia");
            if (!nomediaFile.exists() && !nomediaFile.createNewFile()) {
                LogUtil.logError(TAG, "create noMedia file fail! ");
            }
        } catch (IOException e) {
            LogUtil.logError(TAG, "create noMedia IOException");
        }
    }

    /**
     * Sizes come from the online-size Bundle when present, otherwise from contact_net.db and
     * contactModule.db in the record folder, a missing file counting as 0. contact_net.db is split
     * by integer division over bks.length, so 900 bytes and 3 specs give 300 each; null specs get
     * no entry.
     */
    public final void addContactNetBundles(BackupModuleSpec[] bks, BackupFileModuleInfo moduleContact, Bundle bundle,
                                      HashSet<String> accNames, BundleFilePair bundleFilePair) {
        long contactNetSize = 0L;
        long moduleSize = 0L;
        if (bundleFilePair.bundle != null) {
            contactNetSize = BundleUtils.getSafeLong(bundleFilePair.bundle, "contact_net.db", 0L);
            moduleSize = BundleUtils.getSafeLong(bundleFilePair.bundle, "contactModule.db", 0L);
        } else {
            File contactNet = SdCardFileOperateUtils.getFile(bundleFilePair.file.getPath(), "contact_net.db");
            File contactModule = SdCardFileOperateUtils.getFile(bundleFilePair.file.getPath(), "contactModule.db");
            if (contactNet.exists()) {
                contactNetSize = contactNet.length();
            }
            if (contactModule.exists()) {
                moduleSize = contactModule.length();
            }
        }
        if (bks != null && bks.length > 0 && contactNetSize > 0L) {
            long averageSize = contactNetSize / bks.length;
            for (BackupModuleSpec spec : bks) {
                if (spec == null) {
                    continue;
                }
                Bundle bd = buildAccountBundle(accNames, averageSize, spec);
                bundle.putBundle(spec.getModuleName() + spec.getSuffix(), bd);
            }
        }
        // A non-empty contactModule.db with a contact module adds one more entry under a fixed
        // key, built from a spec named "Phone" with the contact module's record total, null
        // account names and the full contactModule.db size.
        if (moduleContact != null && moduleSize > 0L) {
            BackupModuleSpec moduleSpec = new BackupModuleSpec("Phone", moduleContact.getRecordTotal(),
                    0, new BackupModuleSpec.ModuleAppInfo("com.android.huawei.phone", null, null, null));
            Bundle bd = buildAccountBundle(null, moduleSize, moduleSpec);
            bundle.putBundle("Phonecom.android.huawei.phone", bd);
        }
    }

    /**
     * Copies info.xml into a hidden ".check" tree of the same Backup folder: for
     * "/s/Huawei/Backup/rec" the copy goes to "/s/Huawei/Backup/.check/rec/info.xml". Paths
     * outside "/Huawei/Backup" are skipped, and so is the copy when the check folder cannot be
     * created.
     */
    public final void copyInfoToCheck(BackupTaskParams cmd) {
        String backPath = cmd.backupDir + File.separator + cmd.backupFileName;
        if (!backPath.contains("/Huawei/Backup")) {
            return;
        }
        String[] parts = backPath.split("/Huawei/Backup");
        if (parts.length <= 1) {
            return;
        }
        String infoDestPath = parts[0] + "/Huawei/Backup" + File.separator + ".check" + parts[1];
        File filepath = SdCardFileOperateUtils.getFile(backPath, "info.xml");
        File checkFile = SdCardFileOperateUtils.getFile(infoDestPath);
        if (!checkFile.exists()) {
            boolean isCreateSuccess = checkFile.mkdirs();
            LogUtil.logErrorArgs(TAG, "copyInfoToCheck, isCreateSuccess = ", isCreateSuccess);
            if (!isCreateSuccess) {
                return;
            }
        }
        File fileDestPath = SdCardFileOperateUtils.getFile(checkFile, "info.xml");
        boolean result = BackupControlBranch.copyFile(filepath, fileDestPath);
        LogUtil.logInfoArgs(TAG, "copyInfoToCheck result =", result);
        // Both the source and the copy are hashed after the copy, whatever its result, and the
        // pair is recorded in checkInfo.txt inside the check folder with the record path as key.
        String fileShaStr = Sha256Util.sha256OfFile(fileDestPath);
        saveCheckInfoFile(Sha256Util.sha256OfFile(filepath), fileShaStr, checkFile, backPath);
    }

    /**
     * Pauses four seconds after a restored module, only when backupDir has location type 9; an
     * interrupt ends the pause early and is only logged.
     */
    public final void sleepAfterRestore(String backupDir) {
        int locationType = FileHelper.getLocationType(backupDir);
        if (locationType != 9) {
            return;
        }
        try {
            LogUtil.logInfo(TAG, "sleepAfterRestoreOne begin");
            Thread.sleep(4000L);
        } catch (InterruptedException e) {
            LogUtil.logInfo(TAG, "sleepAfterRestoreOne InterruptedException");
        }
    }

    /**
     * Copies this backup's info.xml to info_detail.xml (Utils.copyFile takes the target first).
     * The detail file is scrubbed only when the copy succeeded. A return value of 11 is treated as
     * failure for both steps.
     */
    public final void copyInfoDetailFile(BackupTaskParams cmd) {
        // Example: backupDir "/s/Huawei/Backup" and record "rec" give source
        // "/s/Huawei/Backup/rec/info.xml" and detail file "/s/Huawei/Backup/info_detail.xml".
        String backPath = cmd.backupDir + File.separator + cmd.backupFileName + File.separator + "info.xml";
        String detailBackupInfoPath = getBackupInfoDetailPath(cmd.backupDir);
        File to = new File(backPath);
        if (11 == Utils.copyFile(new File(detailBackupInfoPath), to)) {
            LogUtil.logErrorArgs(TAG, "info_detail copy file failed,fileName:", detailBackupInfoPath);
        } else if (11 == XmlUtil.scrubXmlFile(detailBackupInfoPath)) {
            LogUtil.logErrorArgs(TAG, "info_detail delete failed,fileName:", detailBackupInfoPath);
        }
    }

    // Path of info_detail.xml in the "Backup" directory (beside backup_record.db, where the record
    // providers read it) of the volume that holds the given path.
    public final String getBackupInfoDetailPath(String backupDir) {
        if (backupDir == null) {
            return null;
        }
        // The leading empty element from splitting an absolute path restores the leading separator
        // on join. For example, "/s/Backup/backupFiles1" and "/s/Backup__u1/backupFiles1" both give
        // "/s/Backup/info_detail.xml". Only the first "Backup" component counts.
        String[] parts = backupDir.split(File.separator);
        int index = -1;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("Backup") || parts[i].startsWith("Backup__")) {
                index = i;
                break;
            }
        }
        // A path with no component equal to "Backup" or starting with "Backup__" gives null, for
        // example "/s/AutoBackup/x", since "AutoBackup" matches neither test.
        if (index == -1) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>(Arrays.asList(parts).subList(0, index));
        String separator = File.separator;
        return String.join(separator, list) + separator + "Backup" + separator + "info_detail.xml";
    }

    /**
     * Message 36 is sent before message 4, and nothing else is cleaned up here.
     */
    public final void notifyBackupFailure(BackupTaskParams cmd) {
        ConfigManager.dispatchMessage(cmd.callback, 36);
        ConfigManager.dispatchMessage(cmd.callback, 4);
    }

    /**
     * With no successful module (result 0 or less) the media temp folder is deleted and false is
     * returned. Otherwise it is renamed to media/<record>; renameTo returns false, for example
     * across file systems, and buildBackupResult then falls back to makeBackupFiles.
     */
    public final boolean moveMediaTempFile(BackupTaskParams cmd, File backupFileTemp, int result) {
        LogUtil.logInfoArgs(TAG, "makeBackupFileNew: successSum == ", result);
        boolean isOk = false;
        if (cmd == null || backupFileTemp == null) {
            return isOk;
        }

        String mediaDir = getMediaPath(cmd);
        if (result <= 0) {
            FileHelper.deleteRecursively(backupFileTemp);
        } else {
            File destPath = SdCardFileOperateUtils.getFile(mediaDir, cmd.backupFileName);
            isOk = backupFileTemp.renameTo(destPath);
            LogUtil.logInfoArgs(TAG, "copyMediaTempFile info, isOk = ", isOk,
                ", src = ", backupFileTemp.getName(), "destPath = ", destPath.getName());
        }
        return isOk;
    }

    /**
     * Longer pause for larger backups: up to 10 GiB (10737418240 bytes) 10 s, up to 50 GiB 15 s,
     * up to 100 GiB 20 s, up to 200 GiB 25 s, above that 30 s. For example 60 GiB gives 20 s; a
     * missing size reads as 0 and gives 10 s. An interrupt ends the pause early.
     */
    public final void sleepByDataSize(BackupTaskParams cmd) {
        long dataSize = BundleUtils.getSafeLong(cmd.executeParameter, "key_backup_select_datasize", 0L);
        int sleepTime;
        if (dataSize <= 10737418240L) {
            sleepTime = 10000;
        } else if (dataSize <= 53687091200L) {
            sleepTime = 15000;
        } else if (dataSize <= 107374182400L) {
            sleepTime = 20000;
        } else if (dataSize <= 214748364800L) {
            sleepTime = 25000;
        } else {
            sleepTime = 30000;
        }
        LogUtil.logInfoArgs(TAG, "dataSize = ", dataSize, ", sleepTime = ", sleepTime);
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            LogUtil.logError(TAG, "thread, interrupt.");
        }
    }

    /**
     * makeBackupFiles builds the final record folder only when tryCopyBackupFiles reports false;
     * an IOException there is logged, and buildBackupResult later logs the missing folder.
     */
    public final void makeTempBackupFiles(BackupTaskParams cmd, File backupFileTemp, int result) {
        if (!tryCopyBackupFiles(cmd, backupFileTemp, result)) {
            try {
                File destPath = SdCardFileOperateUtils.getFile(cmd.backupDir, cmd.backupFileName);
                makeBackupFiles(cmd, backupFileTemp, result, destPath);
            } catch (IOException e) {
                LogUtil.logError(TAG, "makeBackupFiles error.");
            }
        }
    }

    /**
     * Called before the second busy check in onRestore, so this runs even when the backup is then
     * cancelled.
     */
    public final void cleanupBackupTask(BackupTaskParams cmd) {
        TemperatureControl.resetSleepTotal();
        DbInfoWriter.writeDbInfo(cmd.backupDir, cmd.backupFileName);
        BackupMedia.clearCache(cmd.backupFileName);
    }

    @Override
    public void onBackupFinish(BackupTaskParams cmd) {
        runRestoreTask(cmd);
    }

    /**
     * Writes the collected app rows into appInfo.db inside the final record folder, so it has to
     * run after the temp folder has become the record. A null or empty list writes nothing and
     * creates no database; the handler is closed in finally even when opening failed.
     */
    public final void writeAppInfoTable(List<ContentValues> list, String backupDir, String backupFileName) {
        if (null == list || list.isEmpty()) {
            return;
        }
        String appDbPath = backupDir + File.separator + backupFileName + File.separator + "appInfo.db";
        RecordDatabase sqlHandler = new RecordDatabase();
        try {
            if (!sqlHandler.openFile(appDbPath)) {
                LogUtil.logError(TAG, "open db failed!");
                return;
            }
            LogUtil.logInfoArgs(TAG, "write app table:",
                sqlHandler.insertRows("app_info", list.toArray(new ContentValues[0]), null, null,
                    new boolean[]{true, false}));
        } finally {
            sqlHandler.close();
        }
    }

    /**
     * The backup's info.xml is copied to the detail file before the check copy is made. The result
     * message 4 is sent only
     * after finishBackupRecords, which sleeps 10 to 30 seconds.
     */
    public final void finishBackup(BackupTaskParams cmd, List<ContentValues> list, Bundle result) {
        copyInfoDetailFile(cmd);
        copyInfoToCheck(cmd);
        finishBackupRecords(cmd, list);
        ConfigManager.dispatchBundleMessage(cmd.callback, 4, result);
    }

    /**
     * Returns -1 when any of the three arrays is null or empty and 0 otherwise, whatever each
     * delete did. The loop runs over locations' length, so fileNames must be at least as long;
     * fileCheckeds is only tested for emptiness. Only locations whose type is 0 are deleted.
     */
    public final int deleteBackupFiles(String[] locations, String[] fileNames, boolean[] fileCheckeds) {
        boolean isCheckedEmpty = fileCheckeds == null || fileCheckeds.length == 0;
        if (BackupServiceUtils.isNullOrEmpty(locations) || locations.length == 0
            || BackupServiceUtils.isNullOrEmpty(fileNames) || isCheckedEmpty) {
            return -1;
        }

        for (int i = 0, size = locations.length; i < size; i++) {
            if (BackupControlBranch.checkLocationType(locations[i]) == 0) {
                LogUtil.logInfoArgs(TAG, "isDelete = ", deleteHapBackupFiles(locations[i], fileNames[i]),
                    ", fileNames[i] = ", app.util3.StorageVolumeUtil.maskFileName(fileNames[i]),
                    ", locations[i] = ", app.util3.StorageVolumeUtil.maskFileName(locations[i]));
            } else {
                LogUtil.logError(TAG, "delete failed, unknown type!");
            }
        }
        return 0;

    }

    /**
     * Runs only for automatic backups. Candidate folders from the storage slots are expanded into
     * record paths by collectBackupPaths, putBackupBundles fills a Bundle keyed by those paths,
     * and deleteOldBackupFiles decides which to remove.
     */
    public final void deleteOldAutoBackupRecord(BackupTaskParams cmd) {
        LogUtil.logInfo(TAG, "deleteOldAutoBackupRecord");
        if (!BundleUtils.getSafeBoolean(cmd.executeParameter, "key_media_backup_isautobackup")) {
            LogUtil.logInfo(TAG, "not AutoBackup, return");
            return;
        }
        collectModuleFiles(cmd.context);
        String[] paths = tempFilePaths.toArray(new String[0]);
        FileHelper.initStorageLocations(cmd.context.getApplicationContext());
        ArrayList<String> tempFiles = new ArrayList<String>();
        BackupControlBranch.collectBackupPaths(paths, tempFiles);
        Bundle bundle = new Bundle();
        BackupControlBranch.putBackupBundles(tempFiles.toArray(new String[0]), bundle);
        deleteOldBackupFiles(bundle, tempFiles);
    }

    @Override
    public BackupObject getBackupObject(String fullName, Handler.Callback callback) {
        return super.getBackupObject(fullName, callback);
    }

    /**
     * Used when a backup is aborted or cancelled: drops the collected app rows, closes the info
     * store, deletes the record's temp folder and, when it exists, the media temp folder.
     */
    public final void cleanupTempFiles(List<ContentValues> list, BackupStore storHandlerForInfo,
            File commonTempFiles, File mediaTempFiles) {
        list.clear();
        storHandlerForInfo.close();
        FileHelper.deleteRecursively(commonTempFiles);
        if (mediaTempFiles.exists()) {
            FileHelper.deleteRecursively(mediaTempFiles);
        }
    }

    /**
     * Builds one app_info row for the package appName with its label, version name (empty when
     * missing), version code, package name, icon as bytes and whether it is a HAP package. A
     * package that is not installed or fails to load is logged and skipped, so the list can have
     * fewer rows than backed-up apps.
     */
    public final void addAppInfoContent(PackageManager manager, List<ContentValues> list, String appName) {
        if (manager == null) {
            LogUtil.logError(TAG, "manager is null!");
            return;
        }

        try {
            PackageInfo pkgInfo = manager.getPackageInfo(appName, 4288);

            String versionName = pkgInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }

            String name = pkgInfo.applicationInfo.loadLabel(manager).toString();
            int versionCode = pkgInfo.versionCode;
            Drawable drawable = pkgInfo.applicationInfo.loadIcon(manager);
            boolean isHap = HapChecker.isHapPackage(appName);

            ContentValues appInfoValue = new ContentValues();
            appInfoValue.put("app_label", name);
            appInfoValue.put("app_version_name", versionName);
            appInfoValue.put("app_version_code", versionCode);
            appInfoValue.put("app_package_name", appName);
            appInfoValue.put("app_drawable", Utils.drawableToByte(drawable));
            appInfoValue.put("app_is_hap", isHap);
            if (appInfoValue.size() != 0) {
                list.add(appInfoValue);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logErrorArgs(TAG, "package name = ", appName, "name not found");
        } catch (RuntimeException e) {
            LogUtil.logErrorArgs(TAG, "package name = ", appName, "RuntimeException.");
        }
    }

    @Override
    public void onPostRestore(BackupTaskParams cmd) {
        if (cmd == null) {
            return;
        }

        if (cmd.jsonBackup) {
            backupJsonModules(cmd);
            return;
        }
        BackupFileRecordInfo backupFileInfo =
            new BackupFileRecordInfo(cmd.backupDir, cmd.backupFileName, null,
                "info", "storHandlerForInfo");
        BackupStore storHandlerForInfo = FileHelper.openBackupObject(backupFileInfo, cmd.callback);
        if (storHandlerForInfo == null || !readBackupInfo(cmd.context, storHandlerForInfo)) {
            if (storHandlerForInfo != null) {
                storHandlerForInfo.close();
            }
            ConfigManager.dispatchMessage(cmd.callback, 43);
            return;
        } else {
            HashMap<String, BackupFileModuleInfo> moduleInfos = readModuleInfoMap(storHandlerForInfo);
            for (String moduleName : cmd.moduleNames) {
                if (!restoreModuleFromMap(cmd, storHandlerForInfo, moduleInfos, moduleName)) {
                    PowerKitKeeper.getInstance().releaseModule(moduleName);
                    storHandlerForInfo.close();
                    return;
                } else {
                    PowerKitKeeper.getInstance().releaseModule(moduleName);
                    sleepAfterRestore(cmd.backupDir);
                }
            }
        }
        storHandlerForInfo.close();
        if (!BackupAbortChecker.isAborted()) {
            ConfigManager.dispatchMessage(cmd.callback, 5);
        }
    }

    /**
     * The info store's rows are written to info.xml beside it and the store is closed first, before
     * the temp directories are turned into the final backup files.
     */
    public final Bundle buildBackupResult(BackupTaskParams cmd, File backupFileTemp, File backupMediaFileTemp,
            BackupStore storHandlerForInfo, int successSum) {
        Bundle resultBundle = new Bundle();
        resultBundle.putInt("successSum", successSum);
        // info.xml is written into the temp folder so it moves along with the record, and the
        // store is closed before any folder is renamed or copied.
        XmlUtil.writeInfoXml(storHandlerForInfo, new File(backupFileTemp, "info.xml").getPath());
        storHandlerForInfo.close();
        makeTempBackupFiles(cmd, backupFileTemp, successSum);

        // The media temp folder is renamed into media/<record> when possible, and copied with
        // makeBackupFiles when the rename returns false.
        if (backupMediaFileTemp.exists() && !moveMediaTempFile(cmd, backupMediaFileTemp, successSum)) {
            File mediaPath = SdCardFileOperateUtils.getFile(getMediaPath(cmd), cmd.backupFileName);
            try {
                makeBackupFiles(cmd, backupMediaFileTemp, successSum, mediaPath);
            } catch (IOException e) {
                LogUtil.logError(TAG, "makeBackupFiles error.");
            }
        }

        // Runs after the record is in its final place, because copyInfoToMedia reads info.db from
        // cmd.backupDir/<record>.
        copyInfoToMedia(cmd);
        File destPath = SdCardFileOperateUtils.getFile(cmd.backupDir, cmd.backupFileName);
        if (!destPath.exists()) {
            LogUtil.logError(TAG, "SRC to DEST failed. DEST file is not exist.");
        }
        return resultBundle;
    }

    @Override
    public void onBackup(BackupTaskParams cmd) {
        if (cmd == null) {
            return;
        }
        if (!TextUtils.isEmpty(cmd.backupDir) && cmd.backupDir.endsWith("/__online_temp__")) {
            return;
        }
        String hwFolderPath = SdCardFileOperateUtils.getFile(cmd.backupDir).getParent();
        LogUtil.logInfoArgs(TAG, "addFileInfoToMediaProvider hwFolderPath = ",
            app.util3.StorageVolumeUtil.maskFileName(hwFolderPath));
        // From Android P on the path is rebased onto the root of the volume chosen by
        // key_media_backup_location: the part from the backup folder marker onward is kept and the
        // prefix before it replaced by rootPath. The value is read from the static
        // BackupObjectBase.EXECUTE_PARAMETER, not from cmd.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BaseBundle executeParameter = BackupObjectBase.EXECUTE_PARAMETER;
            int destType = 0;
            if (executeParameter.containsKey("key_media_backup_location")) {
                destType = executeParameter.getInt("key_media_backup_location");
            }
            LogUtil.logInfoArgs(TAG, "addFileInfoToMediaProvider destType = ", destType);
            String rootPath = StorageVolumeUtil.getStorageRootPath(HwBackupServiceBaseApplication.getInstance(), destType);
            LogUtil.logInfoArgs(TAG, "addFileInfoToMediaProvider rootPath = ",
                app.util3.StorageVolumeUtil.maskFileName(rootPath));
            int index = 0;
            if (!FileHelper.isMateEncryptEnabled()) {
                // With mate encryption off the marker carries the user suffix after "__". A marker
                // not found, or found at index 0, leaves the path unchanged.
                index = hwFolderPath.indexOf(BackupConstant.BackupPath.getHuaweiBackupDirP() + "__"
                    + FileHelper.getUserSuffix());
            } else {
                index = hwFolderPath.indexOf(BackupConstant.BackupPath.getHuaweiBackupDirP());
            }
            LogUtil.logInfoArgs(TAG, "addFileInfoToMediaProvider index = ", index);
            if (index > 0) {
                hwFolderPath = rootPath + hwFolderPath.substring(index, hwFolderPath.length());
            }
        }
        LogUtil.logInfoArgs(TAG, "rootPath=", app.util3.StorageVolumeUtil.maskFileName(hwFolderPath));
        // Everything from "/AutoBackup" on is cut, so backupDir "/s/Huawei/AutoBackup/backupFiles"
        // has parent "/s/Huawei/AutoBackup" and scans "/s/Huawei".
        if (hwFolderPath.contains("/AutoBackup")) {
            hwFolderPath = hwFolderPath.split("/AutoBackup")[0];
        }
        LogUtil.logInfoArgs(TAG, "rootPath after split rootPath=", app.util3.StorageVolumeUtil.maskFileName(hwFolderPath));
        MediaScanUtils.scanMedia(cmd.context, hwFolderPath, false, false);
    }

    /**
     * Orders newest first: the entry with the later creation time sorts earlier. Equal times, or a
     * null on either side, compare as 0.
     */
    public static class BackupTimeComparator implements Comparator<BackupFilesInfo>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(BackupFilesInfo bfi1, BackupFilesInfo bfi2) {
            if (bfi1 == null || bfi2 == null) {
                return 0;
            }
            long time1 = bfi1.getCreateTime();
            long time2 = bfi2.getCreateTime();
            if (time1 == time2) {
                return 0;
            }
            return (time1 - time2) >= 0L ? -1 : 1;
        }
    }

    /**
     * Carries the device attributes stored with an app module; unlike system module entries it has
     * no ModuleSize or ModuleCount keys.
     */
    public final Bundle buildModuleAttributes(BackupFileModuleInfo moduleInfo) {
        Bundle attributes = new Bundle();
        attributes.putBoolean("isBundleApp", moduleInfo.isBundleApp());
        attributes.putInt("deviceDensityDpi", moduleInfo.getDeviceDensityDpi());
        attributes.putString("deviceCpuArchType", moduleInfo.getDeviceCpuArchType());
        attributes.putString("deviceAllLanguage", moduleInfo.getDeviceAllLanguages());
        attributes.putLong("arkBcVersion", moduleInfo.getArkBcVersion());
        return attributes;
    }

    @Override
    public void onRestore(BackupTaskParams cmd) {
        if (cmd == null) {
            return;
        }
        String commonTempFileName = ".tempFiles" + cmd.backupFileName;
        File commonTempFiles = prepareTempDir(cmd, commonTempFileName);
        // The night-backup and combine-backup settings are global on BackupObjectBase and have to
        // be set before any module is backed up.
        BackupObjectBase.setIsNightBackup(
                BundleUtils.getSafeBoolean(cmd.executeParameter, "isNightBackup"));
        BackupObjectBase.setIsCombineBackup(
                BundleUtils.getSafeInt(cmd.executeParameter, "combine-backup-switch"));
        BackupStore storHandlerForInfo =
                FileHelper.cleanAndOpenBackupObject(cmd.backupDir, commonTempFileName, "info",
                        "storHandlerForInfo", cmd.callback);

        // A failed preparation sends messages 36 and 4 and ends before any module is written.
        if (!doBackupPrepare(storHandlerForInfo, cmd)) {
            notifyBackupFailure(cmd);
            return;
        }

        // A busy record is cancelled with message 44 before any module runs, and its temp folder
        // is removed.
        if (checkAndNotifyCancel(cmd.backupFileName, cmd.backupDir, cmd.callback)) {
            storHandlerForInfo.close();
            FileHelper.deleteRecursively(commonTempFiles);
            return;
        }
        // BackupMedia.fileSizes is static, so sizes left from an earlier run are cleared first.
        BackupMedia.fileSizes.clear();
        int successSum = 0;
        int writeResult = 0;
        ArrayList<ContentValues> appInfoList = new ArrayList<ContentValues>();
        PackageManager manager = cmd.context.getPackageManager();
        // The media temp folder is named after FileHelper's account name, which prepareTempDir has
        // just set to the record name.
        File mediaFileTemp =
                SdCardFileOperateUtils.getFile(getMediaPath(cmd) + File.separator
                        + ".tempFiles" + FileHelper.getAccountName());
        // For each module: wait while the device is hot, back it up, pause, then release its
        // keep-alive. Results add up, so 3, 0 and 2 give 5; a negative result sets the total to -1
        // and stops the loop, and the record is still finalised with that total.
        for (String moduleName : cmd.moduleNames) {
            TemperatureControl.waitWhileHighTemp(cmd.context, cmd.backupDir);
            writeResult = backupOneModule(
                    cmd, cmd.backupDir, commonTempFileName, moduleName, storHandlerForInfo);
            TemperatureControl.sleepAfterRestore(cmd.backupDir);
            PowerKitKeeper.getInstance().releaseModule(moduleName);
            if (writeResult < 0) {
                successSum = -1;
                break;
            }
            successSum += writeResult;
            // App rows are collected only when executeParameter holds "app", and only while the
            // backup is not aborted.
            if (!BackupAbortChecker.isAborted() && cmd.executeParameter != null
                    && cmd.executeParameter.containsKey("app")) {
                addAppInfoContent(manager, appInfoList, moduleName);
            }
            // An abort after any module removes both temp folders and ends without a result
            // message.
            if (BackupAbortChecker.isAborted()) {
                cleanupTempFiles(appInfoList, storHandlerForInfo, commonTempFiles, mediaFileTemp);
                TemperatureControl.resetSleepTotal();
                return;
            }
        }
        cleanupBackupTask(cmd);
        // A second busy check right before finalising; on cancel both temp folders are deleted.
        if (checkAndNotifyCancel(cmd.backupFileName, cmd.backupDir, cmd.callback)) {
            cleanupTempFiles(appInfoList, storHandlerForInfo, commonTempFiles, mediaFileTemp);
            return;
        }
        Bundle result = buildBackupResult(cmd, commonTempFiles, mediaFileTemp, storHandlerForInfo, successSum);
        finishBackup(cmd, appInfoList, result);
    }

    /**
     * Returns true and posts message 44 when isBackupBusy reports the record busy; the caller does
     * its own cleanup.
     */
    public final boolean checkAndNotifyCancel(String backupFileName, String backupDir, Handler.Callback callback) {
        if (BackupServiceUtils.isBackupBusy(backupFileName, backupDir)) {
            ConfigManager.dispatchMessageWithBundle(callback, 44, 0, 0, null);
            return true;
        }

        return false;
    }

    /**
     * Sets the account name and the sub directory (both the backup's name, which the media temp
     * folder is named after) before anything else reads them, and recreates the temp directory so no
     * leftovers from an earlier run remain.
     */
    public final File prepareTempDir(BackupTaskParams cmd, String commonTempFileName) {
        FileHelper.setAccountName(cmd.backupFileName);
        FileHelper.setBackupSubDir(cmd.backupFileName);
        File commonTempFiles = SdCardFileOperateUtils.getFile(cmd.backupDir, commonTempFileName);
        FileHelper.recreateDirectory(commonTempFiles);
        FileHelper.deleteBackupFilesTempDir();
        return commonTempFiles;
    }

    /**
     * Sorts the record's modules into restore-list entries: system modules get size and count
     * entries, contact_net is held back for the contact decision, media modules are left out,
     * wechat_record gets its media info, and every other module gets an attribute entry and, when
     * it is a non-reserved, non-ignored module of type 0, a place in the "app" entry.
     */
    public final Bundle buildModulesBundle(BackupTaskParams cmd, BackupFileModuleInfo[] modules, BackupModuleSpec[] bks) {
        Bundle result = new Bundle();
        if (cmd == null) {
            return result;
        }

        ArrayList<String> userModuleName = getBackupModuleList(cmd);
        Set<String> reservedBundleSet = BackupServiceUtils.getReservedModuleNames();
        Set<String> ignoredNameSet = BackupServiceUtils.getIgnoredModuleNames();

        // For an online temp folder, sizes come from the OnlineFileSize Bundle instead of files in
        // the record folder.
        boolean isOnlineFilesProcess = cmd.backupDir.endsWith("/__online_temp__");
        Bundle onlineFileSizeInfo = getOnlineFileSizeBundle(isOnlineFilesProcess, cmd);

        File backupDirFile = SdCardFileOperateUtils.getFile(cmd.backupDir, cmd.backupFileName);
        ArrayList<String> appModuleNames = new ArrayList<String>();
        BackupFileModuleInfo moduleContact = null;
        BackupFileModuleInfo netModuleContact = null;
        for (BackupFileModuleInfo moduleInfo : modules) {
            logModuleDetails(moduleInfo);
            if (BackupConstant.BackupObject.BACKUP_SYSTEM_SET.contains(moduleInfo.getName())) {
                // contact is remembered for the per-account entries and, unlike contact_net, also
                // gets its own system entry here.
                if (moduleInfo.getName().equals("contact")) {
                    moduleContact = moduleInfo;
                }

                if (moduleInfo.getName().equals("contact_net")) {
                    netModuleContact = moduleInfo;
                    continue;
                } else {
                    Bundle moduleBundle = buildSystemModuleInfo(
                            moduleInfo, userModuleName, isOnlineFilesProcess, onlineFileSizeInfo, backupDirFile);
                    if (moduleBundle != null) {
                        result.putBundle(moduleInfo.getName(), moduleBundle);
                    }
                }
            } else if (!BackupConstant.BackupObject.BACKUP_MEDIA_SET.contains(moduleInfo.getName())) {
                if ("wechat_record".equals(moduleInfo.getName())) {
                    addWechatToResult(cmd, result, moduleInfo.getName());
                } else {
                    addUserModuleName(reservedBundleSet, ignoredNameSet, appModuleNames, moduleInfo);
                    Bundle moduleBundle = buildModuleAttributes(moduleInfo);
                    result.putBundle(moduleInfo.getName(), moduleBundle);
                }
            }
        }
        addAppModuleBundle(result, appModuleNames, backupDirFile.getPath());

        // The per-account contact entries replace any "contact" entry put earlier, and only when a
        // contact module and account specs both exist and at least one entry was built.
        if (moduleContact != null && !BackupServiceUtils.isNullOrEmptySpecs(bks)) {
            Bundle ctBundle =
                    buildContactBundle(cmd, bks, moduleContact, netModuleContact,
                            new BundleFilePair(onlineFileSizeInfo, backupDirFile));
            if (BundleUtils.getSafeSize(ctBundle) > 0) {
                result.putBundle("contact", ctBundle);
            }
        }
        return wrapTempBundle(result);
    }

    /**
     * Size is the module's "<name>.db" (or its online size) plus every subfolder whose name
     * contains the module name; a 2000-byte calls.db and a 500-byte calls folder give 2500. The
     * folder part is measured on the local record folder even during online processing. A zero
     * size gives null, and is_module_supported is true only for names in the user's module list.
     */
    public final Bundle buildSystemModuleInfo(BackupFileModuleInfo moduleInfo, ArrayList<String> userModuleName,
            boolean isOnlineFilesProcess, Bundle onlineFileSizeInfo, File backupDirFile) {
        Bundle moduleBundle = null;
        String moduleInfoName = moduleInfo.getName() + ".db";
        long fileSize = 0L;
        if (isOnlineFilesProcess) {
            if (onlineFileSizeInfo != null) {
                fileSize = BundleUtils.getSafeLong(onlineFileSizeInfo, moduleInfoName, 0L);
            }
        } else {
            File dbFile = SdCardFileOperateUtils.getFile(backupDirFile, moduleInfoName);
            if (dbFile.exists()) {
                fileSize = dbFile.length();
            }
        }
        fileSize += getFileFolderSize(moduleInfo, backupDirFile);
        if (fileSize > 0L) {
            moduleBundle = new Bundle();
            moduleBundle.putInt("ModuleCount", moduleInfo.getRecordTotal());
            moduleBundle.putBoolean("is_module_supported", userModuleName.contains(moduleInfo.getName()));
            moduleBundle.putLong("ModuleSize", fileSize);
            LogUtil.logInfoArgs(TAG, "getSystemModuleInfo fileSize:", fileSize);
        }
        return moduleBundle;
    }

    /**
     * Pairs the optional online-size Bundle with the record folder; the contact helpers read sizes
     * from bundle when it is non-null and from files in file otherwise.
     */
    public static class BundleFilePair {
        public Bundle bundle;
        public File file;

        public BundleFilePair(Bundle bundle, File file) {
            this.bundle = bundle;
            this.file = file;
        }
    }

    @Override
    public void runRestoreTask(BackupTaskParams cmd) {
        super.runRestoreTask(cmd);
    }

    @Override
    public void onRestoreModule(BackupTaskParams cmd, String moduleName) {
    }

    @Override
    public boolean doBackupPrepare(BackupStore storHandlerForInfo, BackupTaskParams cmd) {
        return super.doBackupPrepare(storHandlerForInfo, cmd);
    }

    /**
     * Either AutoBackup form (backupFiles, backupFiles1) maps to a "media" directory beside AutoBackup. Otherwise the last path component
     * is replaced by "media". A path with no separator yields "/media".
     */
    public final String getMediaPath(BackupTaskParams cmd) {
        return getMediaPath(cmd.backupDir);
    }

    /**
     * Example: "/s/Huawei/AutoBackup/backupFiles1" becomes "/s/Huawei/media"; only the first match
     * of the pattern is replaced.
     */
    public static String getMediaPath(String backupDir) {
        String mediaDir = backupDir;
        if (mediaDir.contains("/AutoBackup/backupFiles")) {
            mediaDir = mediaDir.replaceFirst("/AutoBackup/backupFiles1?", "/media");
        } else {
            mediaDir = mediaDir.substring(0, mediaDir.lastIndexOf(File.separator) + 1) + "/media";
        }
        return mediaDir;
    }

    @Override
    public void restoreContact(BackupTaskParams cmd, HashMap<String, BackupFileModuleInfo> moduleInfos) {
        super.restoreContact(cmd, moduleInfos);
    }

    /**
     * True when a contact_net module exists, or when the contact module's sdk support is below 14,
     * the same limit buildModuleInfo uses for merging contact counts.
     */
    public final boolean shouldUseNetContact(BackupFileModuleInfo moduleContact,
            BackupFileModuleInfo netModuleContact) {
        return netModuleContact != null
                || moduleContact != null && moduleContact.getSdkSupport() < 14;
    }

    /**
     * False when the list already holds an automatic backup with the same autoBackupRandom value;
     * a null path or null list counts as not a duplicate.
     */
    public boolean isNotDuplicateBackup(String path, List<BackupFilesInfo> backupInfos) {
        if (path == null || backupInfos == null) {
            return true;
        }
        for (BackupFilesInfo backupFilesInfo : backupInfos) {
            if (path.equals(backupFilesInfo.getAutoBackupRandom()) && backupFilesInfo.isAutoBackup()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean readBackupInfo(Context context, BackupStore storHandlerForInfo) {
        return super.readBackupInfo(context, storHandlerForInfo);
    }

    public final boolean isSamePathEntry(String newPath, BackupFilesInfo backupFile) {
        // compare the backup path.
        if (newPath == null || backupFile.getBackupPath() == null) {
            // A null path on either side counts as a match.
            return true;
        }
        return backupFile.getBackupPath().equals(newPath);
    }

    /**
     * The storage root is the part of backupDir before the first "/Huawei", so "/s/Huawei/Backup"
     * gives "/s"; a SpritPathCleanThread for it is run through DefaultLimitPolicy. A thread still
     * alive from an earlier backup is left running and no new one starts; a path without "/Huawei"
     * starts nothing.
     */
    public final void updateSpritPath(BackupTaskParams cmd) {
        if (sharedSpritPathTask != null && sharedSpritPathTask.isAlive()) {
            LogUtil.logInfo(TAG, "modifySpritPathThread is not null or is not Alive. Will not run again.");
        } else {
            int sepPos = cmd.backupDir.indexOf("/Huawei");
            if (sepPos == -1) {
                LogUtil.logError(TAG, "SeparatorPath not searched the path of backup");
                return;
            }
            String sdcardPath = cmd.backupDir.substring(0, sepPos);
            sharedSpritPathTask = new SpritPathCleanThread(sdcardPath);
            DefaultLimitPolicy.getInstance().execute(sharedSpritPathTask);
        }
    }

    /**
     * Both sets are used without null checks here, unlike ignoredNameSet in buildModuleInfo.
     */
    public final void addUserModuleName(Set<String> reservedBundleSet, Set<String> ignoredNameSet,
            ArrayList<String> userModuleName, BackupFileModuleInfo moduleInfo) {
        if (!reservedBundleSet.contains(moduleInfo.getName())
                && !ignoredNameSet.contains(moduleInfo.getName())
                && moduleInfo.getType() == 0) {
            userModuleName.add(moduleInfo.getName());
        }
    }

    /**
     * After sorting newest first, every manual backup and the newest automatic backup for each
     * autoBackupRandom value are kept; later automatic backups with the same value are deleted.
     * For example, autos A (time 300, value x), B (200, x) and C (100, y) keep A and C and delete
     * B. Entries whose name is null or at most 21 characters are neither kept nor deleted.
     */
    public final void deleteOldBackupFiles(Bundle bundle, ArrayList<String> tempFiles) {
        if (backupFiles != null) {
            backupFiles.clear();
        } else {
            backupFiles = new ArrayList<BackupFilesInfo>();
        }
        final Set<String> infoDirs = bundle.keySet();
        for (String dir : tempFiles) {
            // Only paths for which putBackupBundles stored a Bundle are turned into entries.
            if (!infoDirs.contains(dir)) {
                continue;
            } else {
                addRecorderFile(bundle, dir);
            }
        }
        if (backupFiles.size() > 1) {
            Collections.sort(backupFiles, new BackupTimeComparator());
        }
        List<BackupFilesInfo> autoBackupFiles = new ArrayList<BackupFilesInfo>();
        List<BackupFilesInfo> deleteFiles = new ArrayList<BackupFilesInfo>();
        for (BackupFilesInfo filesInfo : backupFiles) {
            if (filesInfo.getBackFileName() == null || filesInfo.getBackFileName().length() <= 21) {
                continue;
            } else if (filesInfo.isAutoBackup()
                    && isNotDuplicateBackup(filesInfo.getAutoBackupRandom(), autoBackupFiles)) {
                autoBackupFiles.add(filesInfo);
            } else if (!filesInfo.isAutoBackup()) {
                autoBackupFiles.add(filesInfo);
            } else {
                deleteFiles.add(filesInfo);
            }
        }
        for (BackupFilesInfo deleteFile : deleteFiles) {
            LogUtil.logInfoArgs(TAG, "deleteFile = ", deleteFile.getBackFileName());
        }
        // With nothing to delete the three arrays are empty and deleteBackupFiles returns -1,
        // which is only logged.
        LogUtil.logInfoArgs(
                TAG, "deleteBackupFiles done :",
                deleteBackupFiles(
                        collectFilePaths(deleteFiles),
                        collectFileNames(deleteFiles),
                        collectFileCheckedFlags(deleteFiles)));
    }

    /**
     * This and the two collectors below build parallel arrays indexed like deleteFiles; i also
     * advances for null entries, so those leave false or null at their index and the arrays stay
     * aligned.
     */
    public final boolean[] collectFileCheckedFlags(List<BackupFilesInfo> deleteFiles) {
        int i = 0;
        if (deleteFiles == null || deleteFiles.isEmpty()) {
            return new boolean[0];
        }
        boolean[] encrypts = new boolean[deleteFiles.size()];
        for (BackupFilesInfo file : deleteFiles) {
            if (file != null) {
                encrypts[i] = file.isEncrypted();
            }
            i++;
        }
        return encrypts;
    }

    public final String[] collectFilePaths(List<BackupFilesInfo> deleteFiles) {
        int i = 0;
        if (deleteFiles == null || deleteFiles.isEmpty()) {
            return new String[0];
        }
        String[] paths = new String[deleteFiles.size()];
        for (BackupFilesInfo file : deleteFiles) {
            if (file != null) {
                paths[i] = file.getBackupPath();
            }
            i++;
        }
        return paths;
    }

    public final String[] collectFileNames(List<BackupFilesInfo> deleteFiles) {
        int i = 0;
        if (deleteFiles == null || deleteFiles.isEmpty()) {
            return new String[0];
        }
        String[] names = new String[deleteFiles.size()];
        for (BackupFilesInfo file : deleteFiles) {
            if (file != null) {
                names[i] = file.getBackFileName();
            }
            i++;
        }
        return names;
    }

    /**
     * Null outside online processing, which makes the size helpers read the files in the record
     * folder.
     */
    public final Bundle getOnlineFileSizeBundle(boolean isOnlineFilesProcess, BackupTaskParams cmd) {
        return isOnlineFilesProcess
                ? BundleUtils.getSafeBundle(cmd.executeParameter, "OnlineFileSize")
                : null;
    }
}
