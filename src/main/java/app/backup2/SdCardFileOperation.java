/*
 * Collects backup folders for storage type 3 only, when that storage path exists, and appends them
 * to backupPaths for a backup run or to summaryPaths otherwise.
 */
package app.backup2;

import android.content.Context;

import app.util.StorageVolumeUtil;

public class SdCardFileOperation extends FileOperation {

    public SdCardFileOperation(Context context) {
        super(context);
    }

    @Override
    public synchronized void collectBackupPaths(boolean isBackupFile) {
        candidatePaths.clear();
        if (StorageVolumeUtil.hasStoragePath(context, 3)) {
            collectPathsForType(3);
        }
        if (isBackupFile) {
            backupPaths.addAll(candidatePaths);
        } else {
            getSummaryPaths().addAll(candidatePaths);
        }
    }


}
