package com.huawei.android.backup.service.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * File filters for listing backup folders.
 */
public final class BackupFileFilter {
    /**
     * Accepts directories only.
     */
    public static final FileFilter DIRECTORY_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file != null && file.isDirectory();
        }
    };

    private BackupFileFilter() {
    }
}
