/*
 * Static helpers that lay out and inspect backup folders on the device's storage locations.
 * createAllLocations builds backup/App, backup/Data and .backup under each configured location.
 * initAppDir, setAppBackupDir and initBackupFileDir record the current app and backup directories
 * in shared static fields. checkAppMarkDir maps a backup/Data path to its sibling App folder and,
 * through createAppMarkDir, adds an app_mark_dir entry when apks exist but the data folder has no
 * subfolders. The remaining methods supply filename filters and a count of MMS pdu files.
 */
package com.huawei.android.backup.service.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

public class FileHelper2 {
    public static String backupDir;

    /**
     * With the / separator this is /backup/Data, the ending that checkAppMarkDir requires of a
     * path.
     */
    public static final String backupDataSuffix = File.separator + "backup" + File.separator + "Data";
    public static int status = 0;
    public static String appBackupDir = null;

    public static void createAllLocations() {
        // Visits indexes 0, 1 and 2 of FileHelper.getStorageLocations, so that array needs at
        // least three entries; null entries are skipped.
        for (int i = 0; i <= 2; i++) {
            try {
                if (FileHelper.getStorageLocations()[i] != null) {
                    FileHelper.createDirectoryPath(new String[]{FileHelper.getStorageLocations()[i],
                        "backup", "App"});
                    FileHelper.createDirectoryPath(new String[]{FileHelper.getStorageLocations()[i],
                        "backup", "Data"});
                    FileHelper.createDirectoryPath(new String[]{FileHelper.getStorageLocations()[i],
                        ".backup"});
                }
            } catch (IOException e) {
                LogUtil.logError("FileHelperCMCC", "createAllLocation error.");
                // An IOException ends the whole loop, so locations after the failing one are not
                // created.
                return;
            }
        }
    }

    /**
     * 为包含apk文件的目录创建mark文件夹
     *
     * @param lastAppDirPath app文件目录
     * @param lastDataDirPath app对应的data目录
     */
    public static void createAppMarkDir(String lastAppDirPath, String lastDataDirPath) {
        File outerDir = SdCardFileOperateUtils.getFile(lastAppDirPath);
        File[] apkFiles = outerDir.listFiles(FileHelper.getApkFilenameFilter());
        if (apkFiles == null || apkFiles.length <= 0) {
            return;
        }
        File dataDir = SdCardFileOperateUtils.getFile(lastDataDirPath);
        // listSubDirs can return null when the data folder cannot be listed; that case, like an
        // empty listing, goes on to create the mark dir.
        File[] dataSubFileDirs = listSubDirs(dataDir);
        if (dataSubFileDirs != null && dataSubFileDirs.length != 0) {
            return;
        }
        File markDir = SdCardFileOperateUtils.getFile(dataDir, "app_mark_dir");
        // The mark dir copies the App folder's modification time. A failed mkdir, including when
        // the entry already exists, skips the timestamp step and is logged.
        if (!markDir.mkdir() || !markDir.setLastModified(outerDir.lastModified())) {
            LogUtil.logError("FileHelperCMCC", "create app mark dir fail!");
        }
    }

    public static FilenameFilter apkFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File file, String str) {
                // Lowercasing with Locale.ENGLISH makes the match case-insensitive, so Game.APK is
                // accepted.
                if (str == null || !str.toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
                    return false;
                }
                return true;
            }
        };
    }

    public static FilenameFilter pduFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File file, String str) {
                // Case-sensitive: a.pdu matches, a.PDU does not.
                return str != null && str.endsWith(".pdu");
            }
        };
    }

    public static FilenameFilter moduleDirFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File file, String str) {
                if (TextUtils.isEmpty(str)) {
                    return false;
                }
                // Exact, case-sensitive names, so contact or SMS is rejected.
                if ("Calendar".equals(str) || "Contact".equals(str) || "Sms".equals(str)
                    || "Mms".equals(str)) {
                    return true;
                }
                return false;
            }
        };
    }

    public static String getAppBackupDir() {
        return appBackupDir;
    }

    public static int countMmsFiles(File file) {
        if (file == null) {
            return 0;
        }
        File mmsBackupFile = SdCardFileOperateUtils.getFile(file, "mms_backup.xml");
        // list returns null when the folder cannot be listed, which gives a count of zero.
        String[] pduFileList = file.list(pduFileFilter());
        if (pduFileList == null) {
            return 0;
        }
        // The pdu count is returned only when FileHelper.deleteEmptyFile reports true for
        // mms_backup.xml; otherwise the result is zero even if pdu files exist.
        if (FileHelper.deleteEmptyFile(mmsBackupFile)) {
            return pduFileList.length;
        }
        return 0;
    }

    public static FilenameFilter pduFileFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File file, String str) {
                return str != null && str.endsWith(".pdu");
            }
        };
    }

    public static void setAppBackupDir(String dirPath) {
        try {
            if (!SdCardFileOperateUtils.getFile(dirPath).exists()) {
                FileHelper.createDirectoryPath(new String[]{dirPath});
            }
            // Reached only without an IOException, so a failed create keeps the previous
            // appBackupDir.
            appBackupDir = dirPath;
        } catch (IOException e) {
            LogUtil.logError("FileHelperCMCC", "io error");
        }
    }

    public static void initBackupFileDir(String root, String backupName) {
        String dir = "";
        try {
            dir = FileHelper.createDirectoryPath(new String[]{root, backupName});
        } catch (IOException e) {
            LogUtil.logError("FileHelperCMCC", "initBackupFileDir fail");
        }
        // Runs even after a failure, which leaves backupDir as the empty string.
        setBackupDir(dir);
    }

    public static void initAppDir() {
        int localtion = 0;
        // Prefers storage location 1 when present, else location 0; for example, /sdcard gives
        // /sdcard/backup/App.
        if (FileHelper.getStorageLocations()[1] != null) {
            localtion = 1;
        }
        appBackupDir = String.format(Locale.ROOT, "%s/%s",
            FileHelper.getStorageLocations()[localtion] + File.separator + "backup", "App");
    }

    public static File[] listSubDirs(File dataDir) {
        if (dataDir == null) {
            LogUtil.logInfo("FileHelperCMCC", "dataDir is null");
            return new File[0];
        }
        // File.listFiles returns null for a missing or unreadable folder, so callers still see
        // null in that case; only a null argument yields an empty array.
        return dataDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file == null) {
                    return false;
                }
                return file.isDirectory();
            }
        });
    }

    public static void setBackupDir(String dir) {
        backupDir = dir;
    }

    public static void setStatus(int status2) {
        status = status2;
    }

    public static void checkAppMarkDir(String currentDataPath) {
        if (currentDataPath == null || !currentDataPath.endsWith(backupDataSuffix)) {
            return;
        }
        // Example: /sdcard/b1/backup/Data has parent /sdcard/b1/backup, so the App folder checked
        // is /sdcard/b1/backup/App.
        createAppMarkDir(SdCardFileOperateUtils.getFile(SdCardFileOperateUtils.getFile(currentDataPath)
            .getParent(), "App").getPath(), currentDataPath);
    }
}
