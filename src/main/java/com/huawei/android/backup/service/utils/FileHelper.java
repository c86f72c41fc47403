/*
 * Finds the storage roots that backups are written to, prepares backup directory trees on them,
 * and handles the file work around those roots. That work covers free-space checks, mapping a path
 * back to a numeric location type, deleting trees without recursion, opening backup stores, and
 * packing backup metadata into Bundles. Almost all state is static and shared: initSdcardLocation
 * fills storageLocations, the cache-based temp directory paths and isInit, and getLocationForType,
 * getLocationType, hasSecondaryStorage and buildBackupFilePath read storageLocations afterwards,
 * so before initialization they see null roots. The user suffix changes which directory names
 * getBackupDirCandidates produces, backupSubDir feeds getTempFilesSuffix, and pendingDeleteDirs is
 * a queue of paths that clearPendingDeletes drains under fileLock. Every tree deletion goes
 * through deleteRecursively, which collects files on an explicit stack so that children are
 * deleted before their parents.
 */
package com.huawei.android.backup.service.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;

import app.util.BackupMateUtils;
import app.util.PreferencesUtil;
import app.util.StreamUtils;
import app.util.VersionConfig;
import app.crypto.EncryptManager;
import app.intent.SettingsHelper;
import app.intent.VersionJudgment;
import backupinfo.BackupFileRecordInfo;
import backupinfo.EncryptedFileInfo;
import backupinfo.ModuleInfoUtils;
import app.backup.store.BackupStore;
import app.backup.store.RecordDatabase;
import app.backup.store.RecorderTableCreator;
import app.util3.BundleUtils;
import app.util3.FileUtils2;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;
import app.util3.StringUtil;

import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.logic.ConfigManager;
import com.huawei.android.backup.service.logic.BackupFileInfo;
import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.logic.BackupTaskState;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has only static members and a nested counter class, so callers use its methods without an
 * instance.
 */
public abstract class FileHelper {
    /**
     * Accepts a name only if it resolves to an existing directory inside dir, so plain files and
     * missing entries are rejected. getBackupSizeBundle relies on this filter to list backup
     * folders.
     */
    public static final FilenameFilter directoryNameFilter = new FilenameFilter() {
        public boolean accept(File dir, String filename) {
            if (filename == null) {
                return false;
            }
            return SdCardFileOperateUtils.getFile(dir, filename).isDirectory();
        }
    };

    /**
     * Fair lock (constructed with true): waiting threads acquire it roughly in arrival order. In
     * the code here it guards only the snapshot-and-clear of pendingDeleteDirs in
     * clearPendingDeletes.
     */
    public static final ReentrantLock fileLock = new ReentrantLock(true);

    /**
     * Paths queued for later deletion. clearPendingDeletes copies and empties this list while
     * holding fileLock, then deletes each copied path after releasing the lock.
     */
    public static ArrayList<String> pendingDeleteDirs = new ArrayList<>();

    /**
     * Accepts existing directories and rejects null, so it can be passed to File.listFiles to keep
     * only sub directories.
     */
    public static final FileFilter directoryFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            if (pathname == null) {
                return false;
            }
            return pathname.isDirectory();
        }
    };

    /**
     * Set by initSdcardLocation to a storage root plus the flat backup folder name. Roots at
     * indexes 1 to 3 are visited in order, so the last non-null one wins. deleteOnlineTempDirs
     * derives a second temp path from it.
     */
    public static String defaultBackupDir = null;

    /**
     * Cache-directory paths assigned in initSdcardLocation before the storage check, so they are
     * set even when no external root exists. Until that call they stay null, and deleting them
     * then does nothing.
     */
    public static String onlineTempDir = null;

    public static String backupFilesTempDir = null;

    public static String tarTempDir = null;

    /**
     * Cleared at the start of initSdcardLocation and set again at its end on both the no-storage
     * path and the normal path, so it reads false only while initialization is running or before
     * it has ever run.
     */
    public static boolean isInit = false;

    public static String accountName = null;

    /**
     * When non-null and media encryption is off, getBackupDirCandidates appends "__" plus this
     * value to the backup folder names, giving each user a separate tree.
     */
    public static String userSuffix = null;

    public static String backupSubDir = "";

    /**
     * Four storage roots. getLocationForType maps type 2 to index 0, 3 to 1, 4 to 2 and 8 to 3.
     * Until initialization the slots are null, and createBackupLocations only ever reads indexes 1
     * to 3.
     */
    public static String[] storageLocations = new String[4];

    /**
     * Authority of the content provider that isSupportHdcBackup checks for with
     * isProviderInstalled and then queries through ContentResolver.call.
     */
    public static final Uri CAPABILITYPROVIDER_URI = Uri.parse("content://com.huawei.smarthome.provider.CapabilityProvider");

    /**
     * Walks the nested backup folder under location and picks entries whose name contains the
     * phone model id. The part before the first "__" is read as the account prefix; if it differs
     * from the current account name, only its first occurrence is replaced and the entry is
     * renamed. For example, with the current account acctB, entry "acctA__M1" becomes "acctB__M1".
     * The method returns at the first such rename, so at most one entry changes per call. A
     * missing, empty or unlistable folder gives false.
     */
    public static boolean renameBackupRecordIfNeeded(String location) {
        if (location == null) {
            return false;
        }
        String accountName = BackupServiceUtils.getAccountName();
        String strpath = location + "/Huawei/Backup";
        File fpath = SdCardFileOperateUtils.getFile(strpath);
        String phoneModeId = BackupServiceUtils.getPhoneModelId();
        if (!fpath.exists()) {
            return false;
        }
        File[] fileList = fpath.listFiles();
        if (fileList == null || fileList.length == 0) {
            return false;
        }
        int fileNum = fileList.length;
        for (int i = 0; i < fileNum; i++) {
            if (fileList[i].getName().contains(phoneModeId)) {
                // With no "__" in the name, split returns the whole name, so the whole name counts
                // as the old prefix and the new name becomes just the account name.
                String oldAccountName = fileList[i].getName().split("__")[0];
                if (!oldAccountName.equals(accountName)) {
                    // Pattern.quote and Matcher.quoteReplacement make regex characters in either
                    // name count as literal text rather than pattern syntax.
                    String newFileName = fileList[i].getName().replaceFirst(Pattern.quote(oldAccountName),
                            Matcher.quoteReplacement(accountName));
                    return renameBackupFile(newFileName, strpath, fileList[i]);
                }
            }
        }
        return false;
    }

    /**
     * Renames originFile inside strpath. Whether or not the rename succeeds, it then starts the
     * background clearing of backup_record.db in the same folder. The result is the rename outcome
     * only; it does not wait for the database thread.
     */
    public static boolean renameBackupFile(String newFileName, String strpath, File originFile) {
        boolean isSuccess = originFile.renameTo(SdCardFileOperateUtils.getFile(strpath + File.separator + newFileName));
        if (!isSuccess) {
            LogUtil.logError("FileHelper", "rename file failed.");
        }
        writeBackupRecordAsync(strpath + "/backup_record.db");
        return isSuccess;
    }

    /**
     * Returns at once: a new thread opens the record database at dbPath and calls deleteRaw on the
     * recorder_backup table with null selection. The close in finally runs even if deleteRaw
     * throws. If the file does not open, nothing is deleted and only the result is logged.
     */
    public static void writeBackupRecordAsync(final String dbPath) {
        new Thread("writeBackupRecordThread") {
            @Override
            public void run() {
                super.run();
                RecordDatabase recordDatabase = new RecorderTableCreator();
                boolean isOpenDbSuccess = recordDatabase.openFile(dbPath);
                LogUtil.logInfoArgs("FileHelper", "isOpenDbSuccess: ", isOpenDbSuccess);
                if (!isOpenDbSuccess) {
                    return;
                }
                try {
                    LogUtil.logInfoArgs("FileHelper", "deleteRaw result: ",
                            recordDatabase.deleteRaw("recorder_backup", null, null, true));
                } finally {
                    recordDatabase.close();
                }
            }
        }.start();
    }

    /**
     * For each of storage indexes 1 to 3, first tries the account rename on that root, then builds
     * every candidate directory tree on it if the root is non-empty. On SDK levels above 24 the
     * shared parent folder is created first so that nested candidates have a parent. The first
     * IOException returns from the whole method, so later indexes are skipped, not just the
     * failing one.
     */
    public static void createBackupLocations() {
        // The same SDK test chooses between the nested and the flat folder names, so the
        // candidates match the parent folder created inside the loop.
        List<String> backupDirCandidates = getBackupDirCandidates(Build.VERSION.SDK_INT > 24);
        for (int i = 1; i <= 3; i++) {
            try {
                String tmpLocPath = storageLocations[i];
                LogUtil.logInfoArgs("FileHelper", "isNeedBackupRePath location:", StorageVolumeUtil.maskFileName(tmpLocPath));
                LogUtil.logInfoArgs("FileHelper", "isNeedBackupRePath:", renameBackupRecordIfNeeded(tmpLocPath));
                if (!TextUtils.isEmpty(tmpLocPath)) {
                    if (Build.VERSION.SDK_INT > 24) {
                        createDirectories(new String[]{tmpLocPath, "/Huawei"});
                    }
                    for (String backupDir : backupDirCandidates) {
                        createLocationDirs(i, tmpLocPath, backupDir);
                    }
                }
            } catch (IOException e) {
                LogUtil.logError("FileHelper", "createAllLocation io error");
                return;
            }
        }
    }

    /**
     * Refreshes only the root array; unlike initSdcardLocation, it sets no temp paths, changes no
     * init flag and creates no directories.
     */
    public static void initStorageLocations(Context context) {
        storageLocations = StorageVolumeUtil.getStoragePathsWithInternal(context);
    }

    /**
     * Always returns two relative paths, a base and the same base with "/AutoBackup". When media
     * encryption is on, the encrypted base wins even if a user suffix is set. Without encryption,
     * a null suffix chooses the nested or flat base from realSDk. Otherwise the encrypted-style
     * base gets "__" plus the suffix.
     */
    public static List<String> getBackupDirCandidates(boolean realSDk) {
        List<String> backupPaths = new ArrayList();
        if (getUserSuffix() == null || isMateEncryptEnabled()) {
            if (isMateEncryptEnabled()) {
                backupPaths.add(BackupConstant.BackupPath.getHuaweiBackupDirP());
                backupPaths.add(BackupConstant.BackupPath.getHuaweiBackupDirP() + "/AutoBackup");
            } else {
                if (realSDk) {
                    backupPaths.add("/Huawei/Backup");
                    backupPaths.add("/Huawei/Backup/AutoBackup");
                } else {
                    backupPaths.add("/HuaweiBackup");
                    backupPaths.add("/HuaweiBackup/AutoBackup");
                }
            }
        } else {
            backupPaths.add(BackupConstant.BackupPath.getHuaweiBackupDirP() + "__" + getUserSuffix());
            backupPaths.add(BackupConstant.BackupPath.getHuaweiBackupDirP() + "__" + getUserSuffix() + "/AutoBackup");
        }
        return backupPaths;
    }

    /**
     * Paths are joined with createDirectories, which concatenates without a separator, so dir must
     * start with "/". Two staging folders sit under every candidate. Media folders are made only
     * for non-AutoBackup candidates.
     */
    public static void createLocationDirs(int index, String location, String dir) throws IOException {
        createDirectories(new String[]{location, dir});
        createDirectories(new String[]{location + dir, "/backupFiles"});
        createDirectories(new String[]{location + dir, "/backupFiles1"});
        boolean isHwMate = BackupMateUtils.hasHwMateDev(HwBackupServiceBaseApplication.getInstance());
        LogUtil.logInfoArgs("FileHelper", "isHwMate = ", isHwMate);
        // The .nomedia marker is skipped only for index 2 on a device where hasHwMateDev is true;
        // every other combination gets the marker.
        if (!isHwMate || index != 2) {
            File noMedFile = SdCardFileOperateUtils.getFile(location + dir, ".nomedia");
            if (!noMedFile.exists() && !noMedFile.createNewFile()) {
                LogUtil.logError("FileHelper", "creat noMediaVideo file fail! ");
            }
        }
        if (!dir.endsWith("/AutoBackup")) {
            createMediaDirs(index, location + dir, isHwMate);
        }
    }

    /**
     * Creates photo, video and recording folders under location/media. Markers are written only in
     * photo and video, so recording stays visible to the media scanner. A failed marker is only
     * logged, while a failed directory throws and stops the caller's loop.
     */
    public static void createMediaDirs(int index, String location, boolean isHwMate) throws IOException {
        createDirectories(new String[]{location, "/media"});
        createDirectories(new String[]{location + "/media", "/photo"});
        createDirectories(new String[]{location + "/media", "/video"});
        createDirectories(new String[]{location + "/media", "/recording"});
        if (!isHwMate || index != 2) {
            File noMedFile = SdCardFileOperateUtils.getFile(location + "/media/photo", ".nomedia");
            File noMedVFile = SdCardFileOperateUtils.getFile(location + "/media/video", ".nomedia");
            if (!noMedFile.exists() && !noMedFile.createNewFile()) {
                LogUtil.logError("FileHelper", "create noMediaVideo file fail! ");
            }
            if (!noMedVFile.exists() && !noMedVFile.createNewFile()) {
                LogUtil.logError("FileHelper", "create noMediaVideo file fail! ");
            }
        }
    }

    /**
     * Returns false for a null context or when roots 1 to 3 are all null; the temp paths are still
     * set in the second case. Otherwise it sets defaultBackupDir and builds directories for each
     * non-null root and returns true. isInit is false while this runs.
     */
    public static boolean initSdcardLocation(Context ctx) {
        if (ctx == null) {
            return false;
        }
        isInit = false;
        storageLocations = StorageVolumeUtil.getStoragePathsWithInternal(ctx);
        LogUtil.logInfoArgs("FileHelper", "locations SHARE_FOLDER initSdcardLocation = ", StorageVolumeUtil.maskFileName(storageLocations[3]));
        // Built from the application context's cache directory, so these paths need no external
        // storage and are ready before the storage check below.
        onlineTempDir = ctx.getApplicationContext().getCacheDir().getPath() + "/__online_temp__";
        backupFilesTempDir = ctx.getApplicationContext().getCacheDir().getPath() + "/__backupFiles1_temp__";
        tarTempDir = ctx.getApplicationContext().getCacheDir().getPath() + "/__tar_temp__";
        // Index 0 plays no part in this decision; a device that reports only index 0 is treated as
        // having no storage.
        if (storageLocations[1] == null && storageLocations[2] == null && storageLocations[3] == null) {
            isInit = true;
            return false;
        }
        int i = 1;
        // createBackupLocations itself walks all three indexes, so with k non-null roots it runs k
        // times; createDirectories skips folders that already exist, so the later passes mostly
        // re-check.
        while (i <= 3) {
            if (storageLocations[i] != null) {
                defaultBackupDir = storageLocations[i] + "/HuaweiBackup";
                if (!isCmccStorage(ctx)) {
                    createBackupLocations();
                }
            }
            i++;
        }
        isInit = true;
        return true;
    }

    /**
     * Returns a copy, so callers cannot change the shared array through it; a null array gives an
     * empty array instead of null.
     */
    public static String[] getStorageLocations() {
        return storageLocations != null ? (String[]) storageLocations.clone() : new String[0];
    }

    public static boolean isInitialized() {
        return isInit;
    }

    /**
     * Looks only at index 1; roots at indexes 2 and 3 do not count here.
     */
    public static boolean hasSecondaryStorage() {
        return !TextUtils.isEmpty(storageLocations[1]);
    }

    /**
     * Cuts the path right after the first occurrence of the nested backup folder name and removes
     * .nomedia markers from that folder and its fixed media sub folders, then from each "__" sub
     * folder through cleanSubDirs. A path without that name is left alone. For example,
     * root/<folder>/AutoBackup is cut back to root/<folder>.
     */
    public static void cleanDefaultDir(String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.logInfo("FileHelper", "defaultDir is empty");
            return;
        }
        LogUtil.logInfoArgs("FileHelper", "defaultDir = ", StorageVolumeUtil.maskFileName(path));
        int lastIndex = path.indexOf("/Huawei/Backup");
        if (lastIndex < 0) {
            return;
        }
        // 14 is the length of "/Huawei/Backup"
        String strAutoBackup = path.substring(0, lastIndex + 14);
        deleteNoMediaFile(strAutoBackup);
        deleteNoMediaFile(strAutoBackup + "/media");
        deleteNoMediaFile(strAutoBackup + "/media/photo");
        deleteNoMediaFile(strAutoBackup + "/media/movies");
        deleteNoMediaFile(strAutoBackup + "/media/movies/Pictures");
        deleteNoMediaFile(strAutoBackup + "/media/video");
        deleteNoMediaFile(strAutoBackup + "/media/pictures");
        deleteNoMediaFile(strAutoBackup + "/media/pictures/Pictures");
        File fAutoBackup = SdCardFileOperateUtils.getFile(strAutoBackup);
        if (fAutoBackup.exists()) {
            cleanSubDirs(fAutoBackup, strAutoBackup);
        }
    }

    /**
     * Only children whose canonical name contains "__" are handled, which matches the per-account
     * and per-user folder names built elsewhere in this class. The canonical name follows symbolic
     * links, and a child whose name cannot be read becomes "" and is skipped.
     */
    public static void cleanSubDirs(File fdir, String strAutoBackup) {
        File[] subDirs = fdir.listFiles();
        if (subDirs == null) {
            return;
        }
        String name;
        for (File fdirName : subDirs) {
            try {
                name = fdirName.getCanonicalFile().getName();
            } catch (IOException e) {
                LogUtil.logError("FileHelper", "deleteNoMediaSubFile get file name error");
                name = "";
            }
            if (name.contains("__")) {
                String dir = strAutoBackup + File.separator + name;
                deleteNoMediaFile(dir);
                deleteNoMediaFile(dir + "/media");
                deleteNoMediaFile(dir + "/media/photo");
                deleteNoMediaFile(dir + "/media/video");

                String otherPhoneMoviesDir = dir + "/media/movies";
                LogUtil.logInfoArgs("FileHelper", "otherPhoneMoviesDir = ", StorageVolumeUtil.maskFileName(otherPhoneMoviesDir));
                deleteNoMediaFile(otherPhoneMoviesDir);
                String otherPhoneMoviesPicDir = otherPhoneMoviesDir + "/Pictures";
                LogUtil.logInfoArgs("FileHelper", "otherPhoneMoviesPicDir = ", StorageVolumeUtil.maskFileName(otherPhoneMoviesPicDir));
                deleteNoMediaFile(otherPhoneMoviesPicDir);
                deleteNoMediaFile(dir + "/media/pictures");
                deleteNoMediaFile(dir + "/media/pictures/Pictures");
            }
        }
    }

    /**
     * Uses deleteRecursively, so the .nomedia entry is removed even if it is a directory; if it
     * does not exist, nothing happens.
     */
    public static void deleteNoMediaFile(String pathname) {
        File f = SdCardFileOperateUtils.getFile(pathname, ".nomedia");
        if (f.exists()) {
            deleteRecursively(f);
        }
    }

    public static boolean isPathExists(String pathname) {
        return SdCardFileOperateUtils.getFile(pathname).exists();
    }

    /**
     * Available blocks times block size, each cast to long first so the product cannot overflow
     * int. For example, 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes, more than int can
     * hold. StatFs can throw for a bad path; callers catch it as Exception.
     */
    public static long getAvailableBytes(String path) throws Exception {
        StatFs stat = new StatFs(path);
        return ((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize());
    }

    /**
     * Creates the directory chain first, then requires at least 104857600 bytes (100 × 1024 ×
     * 1024) free. Each failure sends a different code through the callback: 36 for a null path or
     * a read error, 11 with the path when directories cannot be made, and 15 with the location
     * type of the created path when space is short.
     */
    public static boolean checkSdcardAvailableSize(String filePath, Handler.Callback callback) {
        if (filePath == null) {
            LogUtil.logError("FileHelper", "checkAvailableSize Error : Default Storage has not been set up!");
            ConfigManager.dispatchMessageWithBundle(callback, 36, 0, 0, null);
            return false;
        }
        String pathBuf = null;
        try {
            pathBuf = createDirectoryPath(new String[]{filePath});
        } catch (IOException e) {
            LogUtil.logError("FileHelper", "checkAvailableSize Error : constrcute dirs failed!");
            ConfigManager.dispatchMessageWithObject(callback, 11, 0, 0, filePath);
            return false;
        }
        try {
            long availableSize = getAvailableBytes(pathBuf);
            if (availableSize < 104857600) {
                int category = getLocationType(pathBuf);
                // The shift by 20 turns bytes into whole MiB, rounding down; 52,428,800 bytes logs
                // as 50.
                LogUtil.logErrorArgs("FileHelper", "SDcard available size is not enough = ", Long.valueOf(availableSize >> 20), "M");
                ConfigManager.dispatchMessageWithBundle(callback, 15, category, 0, null);
                return false;
            }
            return true;
        } catch (InvalidParameterException e2) {
            LogUtil.logError("FileHelper", "getAvailableSize invalid parameter");
            ConfigManager.dispatchMessage(callback, 36);
            return false;
        } catch (Exception e3) {
            LogUtil.logError("FileHelper", "getAvailableSize error");
            ConfigManager.dispatchMessage(callback, 36);
            return false;
        }
    }

    /**
     * Resolves the root through getLocationForType, so type 1 checks the data partition. The
     * short-space message carries the type given by the caller, not a recomputed one. An unknown
     * type or a read failure returns false with no message at all, unlike
     * checkSdcardAvailableSize.
     */
    public static boolean checkAvailableSizeForType(int type, Handler.Callback callback) {
        String filePath = getLocationForType(type);
        if (filePath == null) {
            return false;
        }
        try {
            Long availableSize = Long.valueOf(app.util.StorageVolumeUtil.getStorageAvailableSize(filePath));
            if (availableSize.longValue() < 104857600) {
                LogUtil.logErrorArgs("FileHelper", StorageVolumeUtil.maskFileName(filePath), " available size is not enough = ", Long.valueOf(availableSize.longValue() >> 20), "M");
                ConfigManager.dispatchMessageWithBundle(callback, 15, type, 0, null);
                return false;
            }
            return true;
        } catch (InvalidParameterException e) {
            LogUtil.logError("FileHelper", "getAvailableSize Invalid Parameter");
            return false;
        } catch (Exception e2) {
            LogUtil.logError("FileHelper", "getAvailableSize error");
            return false;
        }
    }

    /**
     * Like checkSdcardAvailableSize but with a threshold chosen by the caller and directory
     * creation through ensureDirectory. Free space is read with app.util.StorageVolumeUtil, not
     * the util3 class used for masking. An amount equal to availableSizeMini passes.
     */
    public static boolean checkAvailableSizeAt(String filePath, Handler.Callback callback, long availableSizeMini) {
        if (filePath == null) {
            LogUtil.logError("FileHelper", "checkAvailableSize Error : Default Storage has not been set up!");
            ConfigManager.dispatchMessageWithBundle(callback, 36, 0, 0, null);
            return false;
        } else if (!ensureDirectory(SdCardFileOperateUtils.getFile(filePath))) {
            LogUtil.logError("FileHelper", "checkAvailableSize Error : construct dirs failed!");
            ConfigManager.dispatchMessageWithObject(callback, 11, 0, 0, filePath);
            return false;
        } else {
            try {
                Long availableSize = Long.valueOf(app.util.StorageVolumeUtil.getStorageAvailableSize(filePath));
                if (availableSize.longValue() < availableSizeMini) {
                    int category = getLocationType(filePath);
                    LogUtil.logErrorArgs("FileHelper", "SDcard available size is not enough = ", Long.valueOf(availableSize.longValue() >> 20), "M");
                    ConfigManager.dispatchMessageWithBundle(callback, 15, category, 0, null);
                    return false;
                }
                return true;
            } catch (InvalidParameterException e) {
            } catch (Exception e2) {
                LogUtil.logError("FileHelper", "checkAvailableSize error.");
                ConfigManager.dispatchMessage(callback, 36);
            }
        }
        return false;
    }

    /**
     * Same comparison as checkAvailableSizeAt but reports only through the return value and logs,
     * without callbacks; free space exactly equal to the minimum counts as enough.
     */
    public static boolean hasEnoughSpace(String filePath, long availableSizeMini) {
        if (filePath == null) {
            LogUtil.logError("FileHelper", "location is null");
            return false;
        }
        try {
            Long availableSize = Long.valueOf(app.util.StorageVolumeUtil.getStorageAvailableSize(filePath));
            LogUtil.logDebugArgs("FileHelper", "availableSize=", availableSize);
            if (availableSize.longValue() < availableSizeMini) {
                LogUtil.logErrorArgs("FileHelper", StorageVolumeUtil.maskFileName(filePath), " available size is not enough = ", Long.valueOf(availableSize.longValue() >> 20), "M");
                return false;
            }
            return true;
        } catch (InvalidParameterException e) {
            LogUtil.logError("FileHelper", "getAvailableSize error.");
            return false;
        } catch (Exception e2) {
            LogUtil.logError("FileHelper", "getAvailableSize error");
            return false;
        }
    }

    /**
     * Segments are concatenated with no separator, so each one after the first must start with
     * "/". Every growing prefix is created with mkdirs: {"/sd", "/A"} checks "/sd" and then
     * "/sd/A". Null segments are skipped, and the result is null when nothing was appended. On the
     * first failure it throws, and folders made before it remain.
     */
    public static String createDirectories(String[] strs) throws IOException {
        StringBuffer name = new StringBuffer();
        for (String temp : strs) {
            if (temp != null) {
                name.append(trimPathSegment(temp));
                File fileDir = SdCardFileOperateUtils.getFile(name.toString());
                if (!fileDir.exists() && !fileDir.mkdirs()) {
                    throw new IOException("create fileDir: " + fileDir.getName() + " failed");
                }
            }
        }
        if (name.length() < 1) {
            return null;
        }
        return name.toString();
    }

    /**
     * Makes sure the parents exist by recursion before calling mkdir on fpath. The recursive
     * result is ignored, so a parent that failed shows up as this mkdir failing. An existing path
     * returns true whether it is a file or a directory.
     */
    public static boolean ensureDirectory(File fpath) {
        if (fpath == null) {
            return false;
        }
        if (!fpath.getParentFile().exists()) {
            ensureDirectory(fpath.getParentFile());
        }
        if (!fpath.exists() && !fpath.mkdir()) {
            LogUtil.logError("FileHelper", "file.mkdir fail");
            return false;
        }
        return true;
    }

    /**
     * Inverse of most of getLocationType: type 1 is the device data directory and types 2, 3, 4
     * and 8 are storage slots 0 to 3. Types 5 and 9, which getLocationType can return, and every
     * other value give null.
     */
    public static String getLocationForType(int locationType) {
        switch (locationType) {
            case 1:
                return Environment.getDataDirectory().getPath();
            case 2:
                return storageLocations[0];
            case 3:
                return storageLocations[1];
            case 4:
                return storageLocations[2];
            case 8:
                return storageLocations[3];
            default:
                return null;
        }
    }

    /**
     * Cuts known backup folder names off the path and recurses on the part before them, then
     * matches the bare root exactly. The cache temp suffix is checked first and gives 5. Because
     * each cut keeps only the text before the first match, the path gets shorter and the recursion
     * ends. Example: with slot 1 "/storage/X", the path "/storage/X/backup/y" is cut to
     * "/storage/X" and gives 3. Null or unmatched paths give 0.
     */
    public static int getLocationType(String location) {
        if (location == null) {
            LogUtil.logDebug("FileHelper", "location is null");
        } else if (location.endsWith("/__online_temp__")) {
            return 5;
        } else {
            if (location.contains("/HuaweiBackup")) {
                return getLocationType(getStorageRootPath(location, "/HuaweiBackup"));
            }
            if (location.contains("/Huawei/Backup")) {
                return getLocationType(getStorageRootPath(location, "/Huawei/Backup"));
            }
            // The lowercase "/backup" check is case-sensitive and needs "/" directly before it, so
            // "/data/hwbackup" is not cut here and reaches the type 9 test below.
            if (location.contains(File.separator + "backup")) {
                return getLocationType(getStorageRootPath(location, File.separator + "backup"));
            }
            // The data directory is compared before the storage slots, so if a slot holds the same
            // string, type 1 wins.
            if (location.equals(Environment.getDataDirectory().getPath())) {
                return 1;
            }
            if (location.equals(storageLocations[0])) {
                return 2;
            }
            if (location.equals(storageLocations[1])) {
                return 3;
            }
            if (location.equals(storageLocations[2])) {
                return 4;
            }
            if (location.equals(storageLocations[3])) {
                return 8;
            }
            if (location.equals("/data/hwbackup") || location.equals("/data/hwbackup/10") || location.equals("/data/hwbackup/next")) {
                return 9;
            }
            LogUtil.logInfo("FileHelper", "should not happen.");
            LogUtil.logErrorArgs("FileHelper", "location = ", StorageVolumeUtil.maskFileName(location));
            LogUtil.logErrorArgs("FileHelper", "locations SHARE_FOLDER is ", StorageVolumeUtil.maskFileName(storageLocations[3]));
        }
        return 0;
    }

    /**
     * Returns the text before the first occurrence of str, "" when str is absent and null for a
     * null location; ("/a/b/backup/c", "/backup") gives "/a/b".
     */
    public static String getStorageRootPath(String location, String str) {
        if (location == null) {
            LogUtil.logError("FileHelper", "getStorageRootPath fail : Path is null");
            return null;
        }
        int index = location.indexOf(str);
        if (index == -1) {
            return "";
        }
        return location.substring(0, index);
    }

    /**
     * True only when the package manager resolves the Uri's authority to a provider whose
     * ApplicationInfo is present; a null context, Uri or package manager gives false.
     */
    public static boolean isProviderInstalled(Context ctx, Uri capabilityProviderUri) {
        if (ctx == null || capabilityProviderUri == null) {
            return false;
        }
        PackageManager packageManager = ctx.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        ProviderInfo info = packageManager.resolveContentProvider(capabilityProviderUri.getAuthority(), 128);
        return (info == null || info.applicationInfo == null) ? false : true;
    }

    /**
     * Needs both the region-based storage type and an installed capability provider before calling
     * the provider's isSupportHdcBackup method. The answer is the boolean "result" in the returned
     * Bundle, false when no Bundle comes back. IllegalArgumentException and SecurityException from
     * the call also give false.
     */
    public static boolean isSupportHdcBackup(Context ctx) {
        Bundle bundle = null;
        if (ctx == null) {
            LogUtil.logWarn("FileHelper", "isSupportMemoSpace context is null");
            return false;
        } else if (!isDBankStorage(ctx) || !isProviderInstalled(ctx, CAPABILITYPROVIDER_URI)) {
            return false;
        } else {
            try {
                bundle = ctx.getContentResolver().call(CAPABILITYPROVIDER_URI, "isSupportHdcBackup", null, null);
                return bundle != null && bundle.getBoolean("result");
            } catch (IllegalArgumentException e) {
                LogUtil.logWarn("FileHelper", "isSupportMemoSpace exception");
                return false;
            } catch (SecurityException e1) {
                LogUtil.logWarn("FileHelper", "isSupportMemoSpace exception");
                return false;
            }
        }
    }

    /**
     * Leaves an empty new file at tempFile. An existing file is deleted first, and if that delete
     * fails (for example on a non-empty directory) the method returns false. A missing parent is
     * created with mkdirs, whose result is only logged, and then createNewFile decides the
     * outcome.
     */
    public static boolean createTempFile(File tempFile) {
        if (tempFile == null) {
            return false;
        }
        if (tempFile.exists() && !tempFile.delete()) {
            LogUtil.logError("FileHelper", "file delete failed");
            return false;
        }
        File dstParent = tempFile.getParentFile();
        if (!dstParent.exists()) {
            LogUtil.logInfoArgs("FileHelper", Boolean.valueOf(dstParent.mkdirs()));
        }
        try {
            if (tempFile.createNewFile()) {
                return true;
            }
            return false;
        } catch (IOException e) {
            LogUtil.logError("FileHelper", "Creat temp wallpaper fail!");
            return false;
        }
    }

    /**
     * Unlike createTempFile, this clears any existing tree recursively and leaves an empty
     * directory; the result is that of mkdirs.
     */
    public static boolean createTempFiles(File tempFile) {
        if (tempFile == null) {
            LogUtil.logInfo("FileHelper", "file is null");
            return false;
        }
        if (tempFile.exists() && !deleteRecursively(tempFile)) {
            LogUtil.logError("FileHelper", "file delete failed");
            return false;
        }
        return tempFile.mkdirs();
    }

    /**
     * Comparing canonical paths resolves "." and ".." segments and symbolic links, so two
     * different File objects for the same place compare equal; null on either side gives false.
     */
    public static boolean isSameCanonicalFile(File pathToCheck, File posPathString) throws IOException {
        return pathToCheck != null && posPathString != null && pathToCheck.getCanonicalPath().equals(posPathString.getCanonicalPath());
    }

    /**
     * A directory is pushed twice: when it is met again on top of the stack,
     * all of its children have been handled and it can be deleted itself.
     */
    public static void collectNonDuplicateFile(File originFile, LinkedList<File> subFileStack, LinkedList<File> toDelete) {
        try {
            // On the first visit the top is some other entry, so the directory is pushed twice and
            // its children go on top of both copies. After the children are handled, the next pop
            // returns one copy, and the peek finds the second copy just below it. Trace for an
            // empty directory D: pop D, push D and D, pop D, peek D, pop it, add D.
            if (subFileStack.isEmpty() || !isSameCanonicalFile(originFile, subFileStack.peek())) {
                subFileStack.push(originFile);
                subFileStack.push(originFile);
                pushSubFiles(originFile, subFileStack);
            } else {
                // Removes the second copy and records the directory only now, after all of its
                // children are already in toDelete; File.delete fails on a non-empty directory, so
                // this order matters.
                subFileStack.pop();
                toDelete.add(originFile);
            }
        } catch (IOException e) {
            LogUtil.logErrorArgs("FileHelper", "Path check error: ", e.getMessage());
        }
    }

    /**
     * Pushes children from last to first so the first listed child ends up on top and is handled
     * first. Entries whose canonical path equals the parent are skipped so a self-link cannot loop
     * forever. An entry whose path cannot be resolved is skipped, so it stays on disk and its
     * parent's delete then fails.
     */
    public static void pushSubFiles(File originFile, LinkedList<File> subFileStack) {
        File[] subFiles = originFile.listFiles();
        if (subFiles == null) {
            return;
        }
        for (int i = subFiles.length - 1; i >= 0; i--) {
            try {
                if (!subFiles[i].getCanonicalPath().equals(originFile.getCanonicalPath())) {
                    subFileStack.push(subFiles[i]);
                }
            } catch (IOException e) {
                LogUtil.logError("FileHelper", "subFile path check error");
            }
        }
    }

    /**
     * Tries every entry even after a failure, so as much as possible is removed; returns false if
     * any single delete failed.
     */
    public static boolean deleteFiles(LinkedList<File> toDelete) {
        boolean rst = true;
        Iterator<File> it = toDelete.iterator();
        while (it.hasNext()) {
            File step = it.next();
            if (!step.delete()) {
                try {
                    LogUtil.logError("FileHelper", "Delete failed: " + step.getCanonicalPath());
                } catch (IOException e) {
                    LogUtil.logError("FileHelper", "get failed file path error");
                }
                rst = false;
            }
        }
        return rst;
    }

    /**
     * Asks the media scanner about one path with a MEDIA_SCANNER_SCAN_FILE broadcast. The file Uri
     * is built by plain string concatenation, so the path is not encoded. A null context or an
     * empty path does nothing.
     */
    public static void scanMediaFile(String path, Context context) {
        if (context != null && !TextUtils.isEmpty(path)) {
            Uri contentUri = Uri.parse("file://" + path);
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri);
            context.sendBroadcast(scanIntent);
        }
    }

    /**
     * Depth first: each entry, directories included, is broadcast before the method descends into
     * it through its canonical path. A missing path or a non-directory does nothing, and a failure
     * on one entry only logs and moves on to the next.
     */
    public static void scanMediaFilesRecursively(String dir, Context context) {
        if (dir == null) {
            return;
        }
        File fileDir = SdCardFileOperateUtils.getFile(dir);
        if (!fileDir.isDirectory()) {
            return;
        }
        File[] fileList = fileDir.listFiles();
        if (fileList == null) {
            return;
        }
        for (File name : fileList) {
            if (name != null) {
                try {
                    scanMediaFile(name.getCanonicalPath(), context);
                } catch (IOException e) {
                    LogUtil.logError("FileHelper", "get secFile error");
                }
                if (name.isDirectory()) {
                    try {
                        scanMediaFilesRecursively(name.getCanonicalPath(), context);
                    } catch (IOException e2) {
                        LogUtil.logError("FileHelper", "get secFile error");
                    }
                }
            }
        }
    }

    /**
     * Collects canonical paths of regular files only, depth first in listing order; directories
     * themselves are not in the result. An exception ends the loop at that level but keeps what
     * was gathered so far, so the list can be partial.
     */
    public static ArrayList<String> listFilesRecursively(String filePath) {
        ArrayList<String> listPath = new ArrayList<>();
        if (TextUtils.isEmpty(filePath)) {
            return listPath;
        }
        File[] childFiles = new File(filePath).listFiles();
        if (childFiles == null || childFiles.length == 0) {
            return listPath;
        }
        try {
            for (File childFile : childFiles) {
                if (childFile.isDirectory()) {
                    listPath.addAll(listFilesRecursively(childFile.getCanonicalPath()));
                } else {
                    listPath.add(childFile.getCanonicalPath());
                }
            }
        } catch (IOException e) {
            LogUtil.logError("FileHelper", "Get childFiles failed");
        } catch (SecurityException securityException) {
            LogUtil.logError("FileHelper", "Get childFiles failed no permission");
        } catch (Exception e2) {
            LogUtil.logError("FileHelper", "Get childFiles failed Exception");
        }
        return listPath;
    }

    public static void deleteBackupFilesTempDir() {
        deleteFilePath(backupFilesTempDir);
    }

    /**
     * Deletes the cache-based online temp directory and also the one under defaultBackupDir; the
     * second path is only deleted when its string differs from the first.
     */
    public static void deleteOnlineTempDirs() {
        deleteFilePath(onlineTempDir);
        String fullOnlineTempDir = defaultBackupDir + "/__online_temp__";
        if (!fullOnlineTempDir.equals(onlineTempDir)) {
            deleteFilePath(fullOnlineTempDir);
        }
    }

    /**
     * Unlike createDirectories, this puts File.separator between the non-null segments and creates
     * one level at a time with mkdir, so the parent of each prefix has to exist already. The
     * suffix is added after a separator but never created. Example: {"/sd/B", "x", "t"} with
     * suffix "info" creates "/sd/B", "/sd/B/x" and "/sd/B/x/t" and returns "/sd/B/x/t/info".
     */
    public static String createDirectoryPathWithSuffix(String[] strs, String suffix) throws IOException {
        StringBuffer pathBuf = new StringBuffer();
        boolean readyMakeSlash = false;
        for (String dir : strs) {
            if (dir != null) {
                LogUtil.logInfoArgs("FileHelper", "dir:", StorageVolumeUtil.maskFileName(dir));
                if (readyMakeSlash) {
                    pathBuf.append(File.separator);
                }
                pathBuf.append(trimPathSegment(dir));
                File fileDir = SdCardFileOperateUtils.getFile(pathBuf.toString());
                LogUtil.logInfoArgs("FileHelper", "nameBuffer.toString():", StorageVolumeUtil.maskFileName(pathBuf.toString()));
                if (!fileDir.exists()) {
                    boolean isMakeDir = fileDir.mkdir();
                    LogUtil.logInfoArgs("FileHelper", "fileDir.isMkdir():", isMakeDir);
                    if (!isMakeDir) {
                        throw new IOException("create fileDir: " + fileDir.getName() + " failed");
                    }
                }
                readyMakeSlash = true;
            }
        }
        if (suffix != null) {
            pathBuf.append(File.separator + suffix);
        }
        if (pathBuf.length() < 1) {
            return null;
        }
        return pathBuf.toString();
    }

    public static String createDirectoryPath(String[] strs) throws IOException {
        return createDirectoryPathWithSuffix(strs, null);
    }

    /**
     * Result is backupPath/module/typePath/objsufix with the directories created. Defaults are
     * storage slot 0 for the root, the service's default type path and "info" as the last part. It
     * returns null when any folder cannot be made. openBackupObject passes its record fields by
     * position, so the order of arguments here decides the layout.
     */
    public static String buildBackupFilePath(String backupPath, String backupTypePath, String module, String objsufix) {
        if (backupPath == null) {
            backupPath = storageLocations[0];
        }
        String typePath = backupTypePath == null ? BackupServiceUtils.getDefaultBackupTypePath() : backupTypePath;
        try {
            String suffix = objsufix == null ? "info" : objsufix;
            return createDirectoryPathWithSuffix(new String[]{backupPath, module, typePath}, suffix);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same joining as createDirectoryPathWithSuffix without touching the disk: {null, "a", " b "}
     * gives "a" + separator + "b", and all-null input gives null.
     */
    public static String joinPath(String[] strs) {
        StringBuffer pathBuf = new StringBuffer();
        boolean readyMakeSlash = false;
        for (String dir : strs) {
            if (dir != null) {
                if (readyMakeSlash) {
                    pathBuf.append(File.separator);
                }
                pathBuf.append(trimPathSegment(dir));
                readyMakeSlash = true;
            }
        }
        if (pathBuf.length() < 1) {
            return null;
        }
        return pathBuf.toString();
    }

    /**
     * Null and "" both become "", so callers can append the result without a null check; other
     * values only lose leading and trailing whitespace.
     */
    public static String trimPathSegment(String segment) {
        if (TextUtils.isEmpty(segment)) {
            return "";
        }
        return segment.trim();
    }

    /**
     * A null or missing file counts as already deleted and gives true. Otherwise it collects the
     * whole tree in delete order with an explicit stack instead of recursion, so tree depth does
     * not grow the call stack, and deletes it in one pass.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        LogUtil.logInfoArgs("FileHelper", "deleteFile start, file.getName = ", FileUtils2.maskName(file.getName()));
        LinkedList<File> subFileStack = new LinkedList<>();
        LinkedList<File> toDelete = new LinkedList<>();
        subFileStack.push(file);
        collectAllFiles(subFileStack, toDelete);
        boolean rst = deleteFiles(toDelete);
        LogUtil.logInfoArgs("FileHelper", "deleteFile end, file.exists() = ", Boolean.valueOf(file.exists()));
        return rst;
    }

    /**
     * Plain files go to toDelete at once, while directories go through collectNonDuplicateFile,
     * which adds them only after their contents. isDirectory follows symbolic links.
     */
    public static void collectAllFiles(LinkedList<File> subFileStack, LinkedList<File> toDelete) {
        while (!subFileStack.isEmpty()) {
            File originFile = subFileStack.pop();
            if (originFile.isDirectory()) {
                collectNonDuplicateFile(originFile, subFileStack, toDelete);
            } else {
                toDelete.add(originFile);
            }
        }
    }

    /**
     * A null path returns false, while a path that does not exist returns true through
     * deleteRecursively.
     */
    public static boolean deleteFilePath(String file) {
        if (file == null) {
            return false;
        }
        return deleteRecursively(SdCardFileOperateUtils.getFile(file));
    }

    public static String getBackupFilesTempDir() {
        return backupFilesTempDir;
    }

    /**
     * Creates a store from the record's hash, turns transactions off, and opens the file whose
     * path buildBackupFilePath builds from the record's path, name, type and extra. If no path can
     * be built or the open fails, the store is closed and null is returned. On null, message 11
     * with the extra value is sent unless that value names a media module. A returned store is
     * open and the caller has to close it.
     */
    public static BackupStore openBackupObject(BackupFileRecordInfo record, Handler.Callback listener) {
        if (record == null) {
            return null;
        }
        BackupStore handle = null;
        String dir = record.getPath();
        String name = record.getName();
        String suffix = record.getType();
        String key = record.getExtra();
        BackupStore dbStore = openDatabase(record.getHash(), null, false);
        if (dbStore != null) {
            dbStore.setTransactional(false);
            String fileName = buildBackupFilePath(dir, name, suffix, key);
            if (fileName != null && dbStore.openFile(fileName)) {
                handle = dbStore;
            } else {
                dbStore.close();
            }
        }
        if (handle == null && !BackupObjectBase.isMediaModule(key)) {
            ConfigManager.dispatchMessageWithObject(listener, 11, 0, 0, key);
        }
        return handle;
    }

    /**
     * Deletes the existing dir/fileName tree first, except when the category is info_detail. A
     * failed delete sends message 17 with the name but opening still goes ahead, so the result can
     * point at old content.
     */
    public static BackupStore cleanAndOpenBackupObject(String dir, String fileName, String category, String objSuffix, Handler.Callback listener) {
        if (!StringUtil.equalsNullSafe("info_detail", category) && !deleteFilePath(trimPathSegment(dir) + File.separator + fileName)) {
            ConfigManager.dispatchMessageWithObject(listener, 17, 0, 0, fileName);
        }
        return openBackupObject(new BackupFileRecordInfo(dir, fileName, null, category, objSuffix), listener);
    }

    public static String getBackupSubDir() {
        return backupSubDir;
    }

    public static void setBackupSubDir(String backupSubDir) {
        FileHelper.backupSubDir = backupSubDir;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static void setAccountName(String accountName) {
        FileHelper.accountName = accountName;
    }

    public static String getUserSuffix() {
        return userSuffix;
    }

    /**
     * Read by getBackupDirCandidates, so a change only affects directories built by later
     * createBackupLocations runs.
     */
    public static void setUserSuffix(String userSuffix) {
        FileHelper.userSuffix = userSuffix;
    }

    /**
     * getStorageType gives this type only for the CN region, so this reads as a region check.
     */
    public static boolean isDBankStorage(Context ctx) {
        if ("DBank".equals(getStorageType(ctx))) {
            return true;
        }
        return false;
    }

    /**
     * A null context gives false before getStorageType is asked.
     */
    public static boolean isCmccOrDBank(Context ctx) {
        if (ctx == null) {
            return false;
        }
        String storageType = getStorageType(ctx);
        if ("CMCC".equals(storageType) || "DBank".equals(storageType)) {
            return true;
        }
        return false;
    }

    public static boolean isCmccStorage(Context ctx) {
        if ("CMCC".equals(getStorageType(ctx))) {
            return true;
        }
        return false;
    }

    /**
     * The region is compared without regard to case; any other region, including an unknown one,
     * gives the local type, and a null context gives "".
     */
    public static String getStorageType(Context ctx) {
        if (ctx == null) {
            return "";
        }
        if ("CN".equalsIgnoreCase(VersionJudgment.getRegion())) {
            return "DBank";
        }
        return "Local";
    }

    /**
     * Reads the config_info preferences on every call. It is true only when the backup flag is
     * set, the is_mate_encrypt_media preference is false, this is not a preset version, and
     * is_setted_mate_encrypt_media is true; any one of these failing gives false.
     */
    public static boolean isMateEncryptEnabled() {
        PreferencesUtil prefsUtil = new PreferencesUtil(HwBackupServiceBaseApplication.getInstance(), "config_info");
        boolean oldValue = prefsUtil.getBooleanWithDefault("is_mate_encrypt_media", false);
        boolean isEncrypt = prefsUtil.getBooleanWithDefault("is_setted_mate_encrypt_media", false);
        if (!BackupMateUtils.getBackupFlag() || oldValue || VersionConfig.isPresetVersion() || !isEncrypt) {
            return false;
        }
        return true;
    }

    public static FilenameFilter getApkFilenameFilter() {
        return new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                if (filename == null) {
                    return false;
                }
                // Lowercasing with Locale.ENGLISH keeps matching the same under locales with
                // special case rules, such as the Turkish dotless i, so ".APK" still matches.
                return filename.toLowerCase(Locale.ENGLISH).endsWith(".apk");
            }
        };
    }

    public static String getApkExtension() {
        return BackupServiceUtils.getSuffix(".apk");
    }

    /**
     * Lists only the direct children of dir that end in .apk, as dir plus separator plus name. It
     * returns null, not an empty list, when there are none or the folder cannot be read.
     */
    public static List<String> getApkFilePaths(String dir) {
        String[] names = SdCardFileOperateUtils.getFile(dir).list(getApkFilenameFilter());
        if (names != null && names.length != 0) {
            List<String> paths = new ArrayList<>(names.length);
            for (String name : names) {
                paths.add(dir + File.separator + name);
            }
            LogUtil.logErrorArgs("FileHelper", "strings.size()=", paths.size());
            return paths;
        }
        return null;
    }

    /**
     * Accepts only an "apk" directory that holds at least one apk file.
     */
    public static FilenameFilter getApkDirFilter() {
        return new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                if (filename == null) {
                    return false;
                }
                // The name must be exactly "apk"; the comparison is case-sensitive.
                if ("apk".equals(filename)) {
                    File fdir = SdCardFileOperateUtils.getFile(dir, filename);
                    if (!fdir.isDirectory()) {
                        return false;
                    }
                    String[] files = fdir.list(FileHelper.getApkFilenameFilter());
                    if (files == null || files.length <= 0) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Reports the paused state stored in the backup header; a null store or an unreadable header
     * gives false.
     */
    public static boolean isBackupHeaderFlagged(BackupStore storeHandle) {
        boolean rst = false;
        if (storeHandle != null) {
            BackupTaskState task = BackupObjectBase.readHeaderInfo(storeHandle);
            if (task != null) {
                rst = task.isPaused();
            }
        }
        return rst;
    }

    /**
     * True only when encrypt info can be read and is flagged; a null store or missing info gives
     * false.
     */
    public static boolean isEncrypted(BackupStore storeHandle) {
        if (storeHandle != null) {
            EncryptedFileInfo encryptFileInfo = BackupObjectBase.readEncryptInfo(storeHandle);
            return encryptFileInfo != null && encryptFileInfo.isFlagged();
        }
        return false;
    }

    /**
     * Unlike openDatabaseIfReady, this does not need the file to exist beforehand, and it calls
     * deleteByName on the same name before opening. A store that fails to open is closed and null
     * is returned; otherwise the caller owns the open store.
     */
    public static BackupStore openBackupRecord(String backupDir, String fileName, String category) {
        BackupStore rst = null;
        BackupStore dbStore = openDatabase(category, null, false);
        if (dbStore == null) {
            return null;
        }
        dbStore.setTransactional(false);
        String filename = backupDir + File.separator + fileName;
        dbStore.deleteByName(filename);
        if (dbStore.openFile(filename)) {
            rst = dbStore;
        } else {
            dbStore.close();
        }
        return rst;
    }

    /**
     * Integer division rounds down to whole KiB: 1500 bytes gives "1". A missing file gives "-1".
     */
    public static String getFileSizeKb(String fullName) {
        File file = SdCardFileOperateUtils.getFile(fullName);
        if (file.exists()) {
            return String.valueOf(file.length() / 1024);
        }
        return "-1";
    }

    /**
     * Counts the .db file only together with the .apk file. With a 3072-byte apk and a 1024-byte
     * db the result is "4", while a db without an apk gives "-1".
     */
    public static String getBackupSizeKb(String dir, String name) {
        File apkFile = SdCardFileOperateUtils.getFile(dir, name + ".apk");
        File dbFile = SdCardFileOperateUtils.getFile(dir, name + ".db");
        if (apkFile.exists()) {
            if (dbFile.exists()) {
                return String.valueOf((apkFile.length() + dbFile.length()) / 1024);
            }
            return String.valueOf(apkFile.length() / 1024);
        }
        return "-1";
    }

    /**
     * Recursive sum of regular file lengths. A directory that cannot be listed, or a path that
     * does not exist, counts as 0.
     */
    public static long getDirectorySize(File dir) {
        if (dir == null) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long ret = 0;
        File[] subFileList = dir.listFiles();
        if (subFileList == null) {
            return 0;
        }
        for (File subFile : subFileList) {
            ret += getDirectorySize(subFile);
        }
        return ret;
    }

    /**
     * For each entry that passes the filter, stores "lastModified_sizeKiB" under the name before
     * ".zip". Names without ".zip" after the first character all share the key "", so a later one
     * overwrites an earlier one. Example: "a.zip" modified at 5000 with 2048 bytes gives key "a"
     * and value "5000_2". A null directory or no matches gives null.
     */
    public static Bundle buildFileSizeBundle(String parentDir, FilenameFilter filter) {
        if (parentDir == null) {
            return null;
        }
        File parent = SdCardFileOperateUtils.getFile(parentDir);
        String[] files = parent.list(filter);
        if (files == null || files.length == 0) {
            return null;
        }
        Bundle bundle = new Bundle();
        StringBuffer resultBuffer = new StringBuffer();
        for (String fileName : files) {
            File file = SdCardFileOperateUtils.getFile(parentDir + File.separator + fileName);
            resultBuffer.delete(0, resultBuffer.length());
            resultBuffer.append(file.lastModified());
            resultBuffer.append("_");
            resultBuffer.append(getDirectorySize(file) / 1024);
            String name = fileName.indexOf(".zip") > 0 ? fileName.split("\\.zip")[0] : "";
            bundle.putString(name, resultBuffer.toString());
        }
        return bundle;
    }

    /**
     * Uses the default locale and the device time zone, so the same file can show different text
     * on other devices.
     */
    public static String formatLastModified(File file) {
        long timeStamp = file.lastModified();
        Date date = new Date(timeStamp);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    public static Bundle getBackupSizeBundle(String parentDir) {
        return buildFileSizeBundle(parentDir, directoryNameFilter);
    }

    /**
     * Largest modification time among .apk files directly in dir, not in sub folders; 0 when there
     * are none or the folder cannot be listed.
     */
    public static long getLatestApkModified(File dir) {
        long latest;
        File[] apkFiles = dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                }
                return pathname.getName().toLowerCase(Locale.ENGLISH).endsWith(".apk");
            }
        });
        if (apkFiles != null) {
            latest = 0;
            int length = apkFiles.length;
            for (int i = 0; i < length; i++) {
                latest = Math.max(apkFiles[i].lastModified(), latest);
            }
        } else {
            latest = 0;
        }
        return latest;
    }

    /**
     * getApkDirFilter accepts only a child called "apk", so the Bundle has at most one entry, and
     * because that name has no ".zip" its key is "". The value is the newest apk time, "_", and
     * the size of the whole apk folder in KiB.
     */
    public static Bundle buildApkTimeSizeBundle(String parentDir) {
        if (parentDir == null) {
            return null;
        }
        File parent = SdCardFileOperateUtils.getFile(parentDir);
        String[] files = parent.list(getApkDirFilter());
        if (files == null || files.length == 0) {
            return null;
        }
        Bundle bundle = new Bundle();
        StringBuffer resultBuffer = new StringBuffer();
        for (String fileName : files) {
            File dir = SdCardFileOperateUtils.getFile(parentDir + File.separator + fileName);
            resultBuffer.delete(0, resultBuffer.length());
            resultBuffer.append(getLatestApkModified(dir));
            resultBuffer.append("_");
            resultBuffer.append(getDirectorySize(dir) / 1024);
            String name = fileName.indexOf(".zip") > 0 ? fileName.split("\\.zip")[0] : "";
            bundle.putString(name, resultBuffer.toString());
        }
        return bundle;
    }

    /**
     * The settings path is dir/fileName/category followed directly by the store's current setting,
     * then made canonical; if that fails the raw string is kept. For categories in the system set,
     * a missing or empty file gives null, and message 1067 is sent first if the store is not
     * ready. Otherwise the store gets the path as its secondary setting and, when the file exists,
     * the path without the suffix as its main setting.
     */
    public static BackupStore prepareBackupFile(String dir, String fileName, String category, BackupStore store, Handler.Callback listener) {
        if (store == null) {
            return null;
        }
        String realPath = dir + File.separator + fileName + File.separator + category + SettingsHelper.getSetting(store);
        File file = SdCardFileOperateUtils.getFile(realPath);
        try {
            realPath = file.getCanonicalPath();
        } catch (IOException e) {
            LogUtil.logError("FileHelper", "file get canonical path io exception");
        }
        if (BackupConstant.BackupObject.BACKUP_SYSTEM_SET.contains(category) && (!file.exists() || file.length() == 0)) {
            if (!BackupStore.isReady()) {
                ConfigManager.dispatchMessageWithObject(listener, 1067, 0, 0, category);
            }
            store = null;
        }
        if (store == null) {
            return store;
        }
        SettingsHelper.setSecondarySetting(store, realPath);
        String path = dir + File.separator + fileName + File.separator + category;
        file = SdCardFileOperateUtils.getFile(realPath);
        if (file.exists()) {
            SettingsHelper.setSetting(store, path);
        }
        return store;
    }

    /**
     * True only for an existing non-empty regular file. An empty file is deleted and false is
     * returned whether or not the delete worked; a failed delete is only logged. Null, missing
     * paths and directories also give false.
     */
    public static boolean deleteEmptyFile(File tempFile) {
        if (tempFile == null || !tempFile.exists() || !tempFile.isFile()) {
            return false;
        }
        if (tempFile.length() > 0) {
            return true;
        }
        if (tempFile.delete()) {
            return false;
        }
        LogUtil.logErrorArgs("FileHelper", "delete file err:", tempFile.getName());
        return false;
    }

    /**
     * Copies header fields into fixed keys exactly as the code pairs them: the create time key
     * takes getTotalSize, the version key takes getFileCount and the mini version key takes
     * getModuleCount. It returns null when no header can be read.
     */
    public static Bundle buildHeaderBundle(BackupStore handle, String backFileName, String backFileLocation) {
        Bundle bundle = null;
        BackupTaskState task = BackupObjectBase.readHeaderInfo(handle);
        if (task != null) {
            bundle = new Bundle();
            bundle.putLong("backupFileCreateTime", task.getTotalSize());
            bundle.putInt("backupFileHeaderVersion", task.getFileCount());
            bundle.putInt("backupFileHeaderMiniVersion", task.getModuleCount());
            bundle.putString("backFileName", backFileName);
            bundle.putString("backFileLocation", backFileLocation);
        }
        return bundle;
    }

    /**
     * The encrypt type and the isEncrypt flag both come from getSize. The password check string
     * comes from getName, the prompt from getPath, and softVersion is 0 for a null handle. It
     * returns null when no encrypt info can be read.
     */
    public static Bundle buildEncryptBundle(BackupStore handle, String backFileName, String backFileLocation) {
        Bundle bundle = null;
        EncryptedFileInfo encryptFileInfo = BackupObjectBase.readEncryptInfo(handle);
        if (encryptFileInfo != null) {
            bundle = new Bundle();
            int version = getSoftVersion(handle);
            bundle.putBoolean("isEncrypt", EncryptManager.isEncryptEnabled(encryptFileInfo.getSize()));
            bundle.putInt("encryptType", encryptFileInfo.getSize());
            bundle.putInt("softVersion", version);
            bundle.putString("passwdCheckString", encryptFileInfo.getName());
            bundle.putString("encryptPromptMsg", encryptFileInfo.getPath());
            bundle.putString("backFileName", backFileName);
            bundle.putString("backFileLocation", backFileLocation);
        }
        return bundle;
    }

    public static int getSoftVersion(BackupStore handle) {
        if (handle != null) {
            return BackupObject.readSoftVersion(handle);
        }
        return 0;
    }

    public static int getEncryptType(BackupStore handle) {
        if (handle != null) {
            EncryptedFileInfo encryptFileInfo = BackupObjectBase.readEncryptInfo(handle);
            if (encryptFileInfo != null) {
                return encryptFileInfo.getSize();
            }
        }
        return 0;
    }

    /**
     * The minimum version is read from the encrypt info's getTotal; a null handle or missing info
     * gives 0.
     */
    public static int getEncryptMinVersion(BackupStore handle) {
        if (handle != null) {
            EncryptedFileInfo encryptFileInfo = BackupObjectBase.readEncryptInfo(handle);
            if (encryptFileInfo != null) {
                return encryptFileInfo.getTotal();
            }
        }
        return 0;
    }

    public static boolean isHeaderSelected(BackupStore storeHandle) {
        boolean rst = false;
        if (storeHandle != null) {
            BackupTaskState task = BackupObjectBase.readHeaderInfo(storeHandle);
            if (task != null) {
                rst = task.isSelected();
            }
        }
        return rst;
    }

    /**
     * Modules in the excluded or hidden-system sets, in the media set, or named "doc" are skipped.
     * Countable modules map to their record total as a string, type 0 modules only raise the app
     * count, and the rest are logged. "app" is added whenever the Bundle has entries or the count
     * is non-zero: one countable module with 10 records plus two type 0 modules gives that module
     * mapped to "10" and "app" mapped to "2".
     */
    public static Bundle buildModuleSummaryBundle(BackupFileModuleInfo[] modules) {
        Bundle bundle = new Bundle();
        int appCount = 0;
        Set<String> NOT_SUPPORT_BY_CLOUD_MODULE = BackupServiceUtils.getNotSupportByCloudModules();
        Set<String> temp = BackupServiceUtils.getExcludedModules();
        Set<String> hiddenSysModules = BackupServiceUtils.getHiddenSystemModules();
        if (!(hiddenSysModules == null || temp == null)) {
            temp.addAll(hiddenSysModules);
        }
        for (BackupFileModuleInfo module : modules) {
            if ((temp == null || !temp.contains(ModuleInfoUtils.getModuleName(module))) && !BackupConstant.BackupObject.BACKUP_MEDIA_SET.contains(ModuleInfoUtils.getModuleName(module)) && !"doc".equals(ModuleInfoUtils.getModuleName(module))) {
                if (BackupConstant.COUNTABLE_MODULES.containsKey(ModuleInfoUtils.getModuleName(module))) {
                    bundle.putString(ModuleInfoUtils.getModuleName(module), String.valueOf(ModuleInfoUtils.getRecordTotal(module)));
                } else if (NOT_SUPPORT_BY_CLOUD_MODULE.contains(ModuleInfoUtils.getModuleName(module))) {
                    LogUtil.logInfo("FileHelper", "should not happen.");
                } else if (ModuleInfoUtils.getModuleType(module) == 0) {
                    appCount++;
                } else {
                    LogUtil.logError("FileHelper", "It's an unrecognized data item for the current version, do not join the list");
                }
            }
        }
        if (BundleUtils.getSafeSize(bundle) != 0 || appCount != 0) {
            bundle.putString("app", String.valueOf(appCount));
        }
        return bundle;
    }

    /**
     * Returns null when the phone info cannot be read from the store. The model name, with null or
     * "" turned into "", is upper-cased in the default locale and has every occurrence of a fixed
     * brand prefix removed. The Android version, build number and SDK level come from getPath,
     * getVersion and getType.
     */
    public static Bundle buildPhoneInfoBundle(BackupStore handle) {
        BackupFileInfo phoneInfo = new BackupFileInfo();
        Bundle bundle = null;
        if (BackupObjectBase.cmccReadXmlPhoneInfo(handle, phoneInfo)) {
            bundle = new Bundle();
            if (phoneInfo.getName() == null || phoneInfo.getName().isEmpty()) {
                phoneInfo.setName("");
            }
            bundle.putString("backupFilePhoneInfoModelNumber", phoneInfo.getName().toUpperCase(Locale.getDefault()).replace("HUAWEI ", ""));
            bundle.putString("backupFilePhoneInfoAndroidVersion", phoneInfo.getPath());
            bundle.putString("backupFilePhoneInfoBuildNumber", phoneInfo.getVersion());
            bundle.putInt("backupFilePhoneInfoSDKVersion", phoneInfo.getType());
        }
        return bundle;
    }

    /**
     * Adds the lengths of the direct children whose name contains ".tar" anywhere, so "x.tar.gz"
     * counts too and sub folders are not searched. A null or empty path, or a folder that cannot
     * be listed, gives 0.
     */
    public static long getTarSize(String tarPathTemp) {
        long sum = 0;
        if (BackupServiceUtils.isNullOrEmpty(tarPathTemp)) {
            LogUtil.logError("FileHelper", "getTarSizeInPath is null");
            return 0;
        }
        File tarPathFile = SdCardFileOperateUtils.getFile(tarPathTemp);
        if (tarPathFile.listFiles() == null) {
            LogUtil.logInfo("FileHelper", "getTarSizeInPath is null. be careful.");
            return 0;
        }
        for (File iterator : tarPathFile.listFiles()) {
            if (iterator != null && iterator.getName().contains(".tar")) {
                sum += iterator.length();
            }
        }
        LogUtil.logInfoArgs("FileHelper", "getTarSizeInPath, ret = ", Long.valueOf(sum), ", path = ", StorageVolumeUtil.maskFileName(tarPathTemp));
        return sum;
    }

    /**
     * Swaps the queue for a copy while holding fileLock and does the slow deletes after the
     * unlock, so other threads are not blocked during disk work. clone returns Object, so the copy
     * is type-checked before the cast. If copying throws, the method returns after unlocking and
     * deletes nothing.
     */
    @SuppressWarnings("unchecked")
    public static void clearPendingDeletes() {
        fileLock.lock();
        ArrayList<String> deleteList;
        try {
            Object list = pendingDeleteDirs.clone();
            if (list instanceof ArrayList) {
                deleteList = (ArrayList<String>) list;
            } else {
                deleteList = null;
            }
            pendingDeleteDirs.clear();
        } catch (Exception e) {
            return;
        } finally {
            fileLock.unlock();
        }
        if (deleteList == null) {
            return;
        }
        for (String path : deleteList) {
            deleteFilePath(path);
        }
    }

    /**
     * Reads the file name as a timestamp in milliseconds, first in the dashed form and then as 14
     * plain digits; -1 for a null file or when neither pattern parses. Both formatters use the
     * default time zone and locale, and parse may stop before the end of the name.
     */
    public static long parseBackupTime(File file) {
        if (file == null) {
            return -1;
        }
        String ctimestr = file.getName();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        try {
            return formatter.parse(ctimestr).getTime();
        } catch (ParseException e) {
            if (LogUtil.isErrorEnabled()) {
                LogUtil.logError("FileHelper", "parse exception");
            }
            formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                return formatter.parse(ctimestr).getTime();
            } catch (ParseException e2) {
                LogUtil.logErrorArgs("FileHelper", "File name does not format as yyyyMMddHHmmss, File Name = ", StorageVolumeUtil.maskFileName(ctimestr));
                return -1;
            }
        }
    }

    /**
     * Draws the drawable into a bitmap, compresses it to PNG in memory, then writes the bytes in
     * one call. The quality value is ignored for lossless PNG. A null output stream means nothing
     * is written and nothing is logged. The stream is flushed before it is closed.
     */
    public static void drawableToFile(Drawable drawableIn, File file) {
        Bitmap bitmap = drawableToBitmap(drawableIn);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = SdCardFileOperateUtils.getFileOutputStream(file);
            if (fos != null) {
                fos.write(byteArray);
            }
        } catch (FileNotFoundException e2) {
            LogUtil.logError("FileHelper", "drawableToFile FileNotFoundException");
        } catch (IOException e4) {
            LogUtil.logError("FileHelper", "drawableToFile error");
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    LogUtil.logError("FileHelper", "drawableToFile IOException");
                }
                StreamUtils.close(fos);
            }
            StreamUtils.close(baos);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opacity -1 is PixelFormat.OPAQUE. Opaque drawables use RGB_565, which has no alpha and
        // needs half the memory of ARGB_8888; all others keep the alpha channel.
        if (drawable.getOpacity() != -1) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Store creation is handed to EncryptManager; every caller here checks the result for null
     * before using it.
     */
    public static BackupStore openDatabase(String dbName, String filePath, boolean readOnly) {
        return EncryptManager.createStoreHandler(dbName, filePath, readOnly);
    }

    /**
     * Returns null when the store cannot be created or the file is missing or does not open (a reader
     * opens only what exists).
     */
    public static BackupStore openDatabaseIfReady(String backupDir, String fileName, String category) {
        String filename = backupDir + File.separator + fileName;
        BackupStore dbStore = openDatabase(category, null, false);
        if (dbStore != null) {
            dbStore.setTransactional(false);
            // Checks for the path with ".db" added but passes openFile the path without it.
            // Because of the short-circuit, openFile is never called when the .db file is missing.
            if (!SdCardFileOperateUtils.getFile(filename + ".db").isFile() || !dbStore.openFile(filename)) {
                dbStore.close();
                dbStore = null;
            }
        }
        return dbStore;
    }

    /**
     * Sums file sizes of a directory tree, walking sub directories on a thread pool.
     */
    public static class DirectorySizeCounter {
        /**
         * Nine worker threads. getSize shuts the pool down and the latch cannot be reset, so each
         * counter can measure only one tree.
         */
        public ExecutorService executor = Executors.newFixedThreadPool(9);
        /**
         * Directories counted or scheduled but not yet finished. getSize adds the root before
         * starting, and sumFiles adds each sub directory before submitting it, so the count cannot
         * reach zero while work is still queued.
         */
        public final AtomicLong pendingCount = new AtomicLong();
        public final AtomicLong totalSize = new AtomicLong();
        public final CountDownLatch latch = new CountDownLatch(1);

        /**
         * Static bridge that lets the anonymous Runnable in sumFiles call countSize on the counter
         * it belongs to.
         */
        public static void countSizeOf(DirectorySizeCounter counter, File file) {
            counter.countSize(file);
        }

        /**
         * Counts the root on the calling thread, then waits until the last directory task has
         * finished. Example: a root with files of 10 and 20 bytes and a sub folder S holding 5
         * bytes. Pending goes to 1, the root adds 30 and schedules S (pending 2), then drops to 1;
         * the worker adds 5 and drops to 0, which opens the latch, and 35 is returned. An
         * interrupt returns 0.
         */
        public long getSize(File file) {
            long size = 0L;
            if (file == null) {
                return 0L;
            }
            pendingCount.incrementAndGet();
            try {
                countSize(file);
                latch.await();
                size = totalSize.longValue();
            } catch (InterruptedException e) {
                LogUtil.logError("FileHelper", "exception happened when count size");
            } finally {
                executor.shutdown();
            }
            return size;
        }

        /**
         * Returns the summed lengths of the regular files and schedules every other entry on the
         * pool. A non-file entry that is not a directory either ends up with no listing in
         * countSize and adds 0.
         */
        public final long sumFiles(File[] files) {
            long size = 0L;
            for (final File file : files) {
                if (file.isFile()) {
                    size += file.length();
                } else {
                    pendingCount.incrementAndGet();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            DirectorySizeCounter.countSizeOf(DirectorySizeCounter.this, file);
                        }
                    });
                }
            }
            return size;
        }

        public final void countSize(File file) {
            if (file == null) {
                return;
            }
            long length;
            if (file.isFile()) {
                length = file.length();
            } else {
                File[] files = file.listFiles();
                length = files != null ? sumFiles(files) : 0L;
            }
            // The total is updated before the counter drops, so when the latch opens, every
            // finished directory's bytes are already in totalSize.
            totalSize.addAndGet(length);
            // the last finished task releases the waiting caller
            if (pendingCount.decrementAndGet() == 0L) {
                latch.countDown();
            }
        }
    }

    /**
     * Name part after ".tempFiles" of the temp directory of the running backup: the backup's sub
     * directory (its time-stamped name), "" before one is set.
     */
    public static String getTempFilesSuffix() {
        return backupSubDir == null ? "" : backupSubDir;
    }

    /**
     * Deletes the directory with its content and creates it again empty. False when it cannot be
     * created.
     */
    public static boolean recreateDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.exists() && !deleteRecursively(dir)) {
            LogUtil.logError("FileHelper", "recreateDirectory: delete failed");
        }
        // mkdirs returns false for a directory that already exists, so isDirectory covers the case
        // where the delete failed and the old directory, possibly with content, is still there.
        return dir.mkdirs() || dir.isDirectory();
    }

    /** True while the user has not yet accepted the agreement (the agreement dialog is due). */
    public static boolean isAgreementRequired(Context context) {
        if (context == null) {
            return true;
        }
        // A missing key reads as true, so a fresh install or cleared preferences ask for the
        // agreement again.
        return context.getSharedPreferences("config_info", Context.MODE_PRIVATE)
            .getBoolean("show_agreement_dialog", true);
    }
}
