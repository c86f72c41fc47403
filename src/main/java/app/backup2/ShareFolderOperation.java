/*
 * Builds the lists of backup folders on storage type 8 and removes expired temporary backup
 * folders there. clearBackupPaths and collectDirectoryPaths refill the inherited backupPaths from
 * the candidate locations that getAutoBackupFilesPaths and getAutoBackupFiles1Paths produce,
 * keeping those that exist. deleteAllTempFiles walks the backup root with scanTempFilesRecursive,
 * which hands each .tempFiles folder to collectExpiredTempFile. Folders older than 24 hours
 * collect in the static tempFiles list, which is then deleted and emptied. deleteTempFilesAsync
 * runs that cleanup on a shared executor.
 */
package app.backup2;

import android.content.Context;
import android.text.TextUtils;

import app.util.StorageVolumeUtil;
import app.util.StringUtils;
import app.util2.DefaultThreadExecutor;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareFolderOperation extends FileOperation {
    private static final int HOURS = 24;

    private static final String TAG = "ShareFolderOperation";

    /**
     * Shared by every caller and thread: filled during a scan and cleared only after
     * deleteAllTempFiles has deleted its entries.
     */
    public static ArrayList<File> tempFiles = new ArrayList<>();

    public ShareFolderOperation(Context context) {
        super(context);
    }

    /**
     * Does nothing when backupPaths is null; otherwise the list is emptied and refilled, so it
     * ends up empty when no storage path of type 8 exists.
     */
    @Override
    public void clearBackupPaths() {
        if (backupPaths == null) {
            return;
        }
        backupPaths.clear();
        if (StorageVolumeUtil.hasStoragePath(context, 8)) {
            collectDirectoryPaths(8);
        }
    }

    /**
     * Candidate paths are kept only if they exist, with backupFiles paths before backupFiles1
     * paths. When auto backup is supported, the suffixed storage path is added without an
     * existence check.
     */
    public final void collectDirectoryPaths(int storageType) {
        List<String> paths = getAutoBackupFilesPaths(context, storageType);
        for (String path : paths) {
            if (SdCardFileOperateUtils.getFile(path).exists()) {
                backupPaths.add(path);
            }
        }

        List<String> auto1Paths = getAutoBackupFiles1Paths(context, storageType);
        for (String path : auto1Paths) {
            if (SdCardFileOperateUtils.getFile(path).exists()) {
                backupPaths.add(path);
            }
        }

        if (BackupServiceUtils.isAutoBackupSupported()) {
            backupPaths.add(StorageVolumeUtil.getSuffixedStoragePath(context, storageType));
        }
    }

    /**
     * When isGetTempFiles is true, the refreshed candidates stay only in candidatePaths; otherwise
     * they are also appended to the summary paths, which this method does not clear.
     */
    @Override
    public synchronized void collectBackupPaths(boolean isGetTempFiles) {
        if (candidatePaths == null) {
            return;
        }
        candidatePaths.clear();
        if (StorageVolumeUtil.hasStoragePath(context, 8)) {
            collectPathsForType(8);
        }
        if (!isGetTempFiles) {
            getSummaryPaths().addAll(candidatePaths);
        }
    }

    /**
     * Adds four paths: fileName under each of the two backup roots, once directly and once under
     * AutoBackup. fileName is appended with no separator, so it needs its own leading slash, as in
     * "/backupFiles". A null list or an empty argument adds nothing.
     */
    public static void addBackupPaths(List<String> result, String storagePath, String fileName) {
        if (result != null && !TextUtils.isEmpty(storagePath)
                && !TextUtils.isEmpty(fileName)) {
            result.add(new StringBuilder(storagePath).append("/Huawei/Backup").append(fileName)
                    .toString());
            result.add(new StringBuilder(storagePath).append("/HuaweiBackup").append(fileName)
                    .toString());
            result.add(new StringBuilder(storagePath).append("/Huawei/Backup")
                    .append("/AutoBackup").append(fileName).toString());
            result.add(new StringBuilder(storagePath).append("/HuaweiBackup")
                    .append("/AutoBackup").append(fileName).toString());
        }
    }

    /**
     * Uses the same layout as getAutoBackupFilesPaths but ends in backupFiles1. Returns an empty
     * list for a null context or a missing storage path. Otherwise it returns the four fixed
     * paths, plus two for each entry of the backup root whose name suffix contains the current
     * user's suffix. Nothing is checked for existence here.
     */
    public static List<String> getAutoBackupFiles1Paths(Context context, int sdcardType) {
        List<String> auto1Result = new ArrayList<>(4);
        if (context == null) {
            return auto1Result;
        }
        String storagePath = StorageVolumeUtil.getStoragePath(context, sdcardType);
        if (TextUtils.isEmpty(storagePath)) {
            return auto1Result;
        }
        addBackupPaths(auto1Result, storagePath, "/backupFiles1");
        File backupDir = SdCardFileOperateUtils.getFile(new StringBuilder(storagePath)
                .append("/Huawei/Backup").toString());
        if (backupDir.exists()) {
            File[] files = backupDir.listFiles();
            if (files != null && (files.length > 0)) {
                String userSuffix = BackupServiceUtils.getUserSuffix();
                for (File fileInfo : files) {
                    // Entries for which extractNameSuffix gives null are skipped.
                    String fileSuffix = StringUtils.extractNameSuffix(fileInfo.getName());
                    if (fileSuffix != null && fileSuffix.contains(userSuffix)) {
                        auto1Result.add(new StringBuilder(storagePath)
                                .append("/Huawei/Backup").append(File.separator)
                                .append(fileInfo.getName()).append("/backupFiles1").toString());
                        auto1Result.add(new StringBuilder(storagePath)
                                .append("/Huawei/Backup").append(File.separator)
                                .append(fileInfo.getName()).append("/AutoBackup/backupFiles1")
                                .toString());
                    }
                }
            }
        }
        return auto1Result;
    }

    /**
     * Returns backupFiles locations built the same way as in getAutoBackupFiles1Paths, with the
     * same empty-list cases; collectDirectoryPaths drops the ones that do not exist.
     */
    public static List<String> getAutoBackupFilesPaths(Context context, int sdcardType) {
        List<String> autoResult = new ArrayList<>(4);
        if (context == null) {
            return autoResult;
        }
        String storagePath = StorageVolumeUtil.getStoragePath(context, sdcardType);
        if (TextUtils.isEmpty(storagePath)) {
            return autoResult;
        }
        addBackupPaths(autoResult, storagePath, "/backupFiles");
        File backupDir = SdCardFileOperateUtils.getFile(new StringBuilder(storagePath)
                .append("/Huawei/Backup").toString());
        if (backupDir.exists()) {
            File[] files = backupDir.listFiles();
            if (files != null && (files.length > 0)) {
                String userSuffix = BackupServiceUtils.getUserSuffix();
                for (File fileInfo : files) {
                    String fileSuffix = StringUtils.extractNameSuffix(fileInfo.getName());
                    if (fileSuffix != null && fileSuffix.contains(userSuffix)) {
                        autoResult.add(new StringBuilder(storagePath)
                                .append("/Huawei/Backup").append(File.separator)
                                .append(fileInfo.getName()).append("/backupFiles").toString());
                        autoResult.add(new StringBuilder(storagePath)
                                .append("/Huawei/Backup").append(File.separator)
                                .append(fileInfo.getName()).append("/AutoBackup/backupFiles")
                                .toString());
                    }
                }
            }
        }
        return autoResult;
    }

    /**
     * Returns at once; the scan and deletion run later on the shared DefaultThreadExecutor.
     */
    public static void deleteTempFilesAsync(final int storageType, final String storagePath) {
        Runnable clearFun = () -> deleteAllTempFiles(storageType, storagePath);
        DefaultThreadExecutor.getInstance().execute(clearFun);
    }

    /**
     * Handles only storage type 8 with a non-empty path. An empty backup root returns before the
     * delete loop and leaves tempFiles untouched. A missing root skips the scan but still deletes
     * whatever the list already holds.
     */
    public static void deleteAllTempFiles(int storageType, String storagePath) {
        LogUtil.logInfo(TAG, "deleteAllTempFiles start");
        if (storageType != 8
                || TextUtils.isEmpty(storagePath)) {
            return;
        }
        File backupDir = SdCardFileOperateUtils.getFile(storagePath + "/Huawei/Backup");
        if (backupDir.exists()) {
            File[] files = backupDir.listFiles();
            if (files == null || files.length <= 0) {
                return;
            }
            long nowTime = System.currentTimeMillis();
            for (int i = 0; i < files.length; i++) {
                scanTempFilesRecursive(files[i], nowTime);
            }
        }
        for (File tempFile : tempFiles) {
            boolean isDeleteSuccess = FileHelper.deleteRecursively(tempFile);
            if (tempFile != null) {
                LogUtil.logInfoArgs(TAG, "isDeleteSuccess = ", isDeleteSuccess,
                        ", tempFile = ", tempFile.getName());
            }
        }
        // Emptied after deleting so a later run does not try the same folders again.
        tempFiles.clear();
        LogUtil.logInfo(TAG, "deleteAllTempFiles end");
    }

    /**
     * The walk stops at files and at folders whose canonical path splits into 10 or more parts;
     * "/a/b/c" splits into "", "a", "b", "c", which is 4 parts. If the canonical path cannot be
     * read, the depth limit is skipped and the walk continues. Folders matching .tempFiles are
     * checked, never entered.
     */
    public static void scanTempFilesRecursive(File file, long nowTime) {
        if (file == null || file.isFile()) {
            return;
        }
        try {
            // stop descending once the path is too deep
            String[] pathArray = file.getCanonicalPath().split(File.separator);
            if (pathArray.length >= 10) {
                return;
            }
        } catch (IOException e) {
            LogUtil.logInfo(TAG, "getCanonicalPath io error");
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File tempFile : files) {
            if (!tempFile.isFile()) {
                if (tempFile.isDirectory() && tempFile.getName().contains(".tempFiles")) {
                    collectExpiredTempFile(nowTime, tempFile);
                } else {
                    scanTempFilesRecursive(tempFile, nowTime);
                }
            }
        }
    }

    public static void collectExpiredTempFile(long nowTime, File file) {
        String fileName = file.getName();
        LogUtil.logInfoArgs(TAG, "listFile name = ", fileName);
        // length of ".tempFiles"; the timestamp follows it
        final int timePos = 10;
        // indexOf plus 10 points just past ".tempFiles". A name that ends there gives an index
        // equal to its length and returns early.
        int index = fileName.indexOf(".tempFiles") + timePos;
        if (index < 0 || index >= fileName.length()) {
            return;
        }
        String timeStamp = fileName.substring(index);
        LogUtil.logInfo("timeStamp = ", timeStamp);
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        // Stays 0 when parsing fails, so gTime becomes nowTime itself and the folder counts as
        // expired.
        long tTime = 0;
        try {
            Date date = sdf.parse(timeStamp);
            if (date != null) {
                tTime = date.getTime();
            }
        } catch (ParseException e) {
            LogUtil.logError(TAG, "parse error");
        }
        long gTime = nowTime - tTime;
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. A folder stamped 25 hours before nowTime gives
        // 90,000,000 and is queued; one stamped 23 hours before is kept.
        if (gTime > HOURS * 60 * 60 * 1000) {
            LogUtil.logInfo("tempFiles add: ", fileName);
            tempFiles.add(file);
        }
    }
}
