/*
 * Walks the directory tree under the second storage location and collects directories whose path
 * ends with "/backup/Data" into the caller's list. The excluded path and the storage's own backup
 * data directory are left out. scanDataDirs must run first, because it sets the fields that
 * isExtraBackupDataDir and scanDirRecursive read. scanDirRecursive raises the shared depth counter
 * on entry and lowers it on exit.
 */
package com.huawei.android.backup.service.logic;

import com.huawei.android.backup.service.utils.FileHelper;

import app.util3.SdCardFileOperateUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class BackupDataDirScanner {
    /**
     * The root call runs at level 1, and recursion continues only while the current level is at
     * most 20. Directories at level 21 are listed but not opened.
     */
    private static final int MAX_SEARCH_DEPTH = 20;
    public static final FileFilter DIRECTORY_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file == null ? false : file.isDirectory();
        }
    };
    /**
     * Shared recursion level; scanDataDirs resets it to 0.
     */
    public int depth;
    public String excludePath;
    public String backupDataPath;

    public void scanDataDirs(String excludePath, ArrayList<String> results) {
        // Index 1 of the storage locations is used, so the array needs at least two entries or
        // this throws.
        String storagePath = FileHelper.getStorageLocations()[1];
        this.backupDataPath = storagePath + "/backup/Data";
        this.depth = 0;
        this.excludePath = excludePath;
        scanDirRecursive(SdCardFileOperateUtils.getFile(storagePath), results);
    }

    public final boolean isExtraBackupDataDir(String path) {
        return path.endsWith("/backup/Data") && !path.equals(this.excludePath) && !path.equals(this.backupDataPath);
    }

    public final void scanDirRecursive(File dir, ArrayList<String> results) {
        this.depth++;
        File[] subDirs = dir.listFiles(DIRECTORY_FILTER);
        if (subDirs != null && subDirs.length > 0) {
            for (File subDir : subDirs) {
                // Checked before each subdirectory; an abort leaves whatever has already been
                // added in results.
                if (BackupAbortChecker.isAborted()) {
                    return;
                }
                if (this.depth <= MAX_SEARCH_DEPTH) {
                    scanDirRecursive(subDir, results);
                }
                // A subdirectory is tested only after its own subtree, so deeper matches are added
                // before their ancestors.
                String subPath = subDir.getPath();
                if (isExtraBackupDataDir(subPath)) {
                    results.add(subPath);
                }
            }
        }
        this.depth--;
    }
}
