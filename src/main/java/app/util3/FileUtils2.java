package app.util3;

import java.io.File;

/**
 * File helpers of the storage and record code: directory creation and the log-safe form of a
 * file name (the masking of StorageVolumeUtil.maskFileName).
 */
public final class FileUtils2 {
    private static final String TAG = "FileUtils2";

    private FileUtils2() {
    }

    /**
     * Creates the directory and its missing parents.
     *
     * @param path directory path
     * @return true when the directory exists afterwards
     */
    public static boolean createDirectory(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        if (dir.isDirectory()) {
            return true;
        }
        boolean isCreated = dir.mkdirs();
        if (!isCreated && !dir.isDirectory()) {
            LogUtil.logError(TAG, "createDirectory fail: " + StorageVolumeUtil.maskFileName(path));
            return false;
        }
        return true;
    }

    /**
     * Log-safe form of a file name or path.
     *
     * @param name name or path
     * @return masked name, "" for null
     */
    public static String maskName(String name) {
        return StorageVolumeUtil.maskFileName(name);
    }

    public static String normalizeName(String name) {
        return StorageVolumeUtil.maskFileName(name);
    }
}
