/*
 * Collects backup candidate paths on storage type 4. candidatePaths is cleared first; with
 * isGetTempFiles the candidates are then appended to backupPaths, otherwise to the summary paths.
 * Nothing happens if either inherited list is null.
 */
package app.backup2;

import android.content.Context;

import app.util.StorageVolumeUtil;
import app.util3.LogUtil;

public class UsbFileOperation extends FileOperation {
    private static final String TAG = "UsbFileOperation";

    public UsbFileOperation(Context context) {
        super(context);
    }

    @Override
    public synchronized void collectBackupPaths(boolean isGetTempFiles) {
        LogUtil.logInfoArgs(TAG, "initLocationData isGetTempFiles = ", isGetTempFiles);
        if (candidatePaths == null || backupPaths == null) {
            return;
        }
        candidatePaths.clear();
        if (StorageVolumeUtil.hasStoragePath(context, 4)) {
            collectPathsForType(4);
        }
        if (isGetTempFiles) {
            backupPaths.addAll(candidatePaths);
        } else {
            getSummaryPaths().addAll(candidatePaths);
        }
    }
}
