/*
 * Gathers backup folders across storage types 2, 3 and 4 through collectLocalPaths, then appends
 * them to backupPaths when isBackupFile is true, or to summaryPaths otherwise.
 */
package app.backup2;

import android.content.Context;

public class AllStorageFileOperation extends FileOperation {

    public AllStorageFileOperation(Context context) {
        super(context);
    }

    @Override
    public synchronized void collectBackupPaths(boolean isBackupFile) {
        candidatePaths.clear();
        collectLocalPaths();

        // The backupFile will be put into backupPaths, while collect summaryPaths
        if (isBackupFile) {
            backupPaths.addAll(candidatePaths);
        } else {
            getSummaryPaths().addAll(candidatePaths);
        }
    }

}
