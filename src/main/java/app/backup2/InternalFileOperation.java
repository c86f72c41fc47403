/*
 * Collects backup folders for storage type 9 only, through an override that changes with the user.
 * A non-secondary user gets the base type lookup, plus a fixed folder when a backup record exists.
 * Every user gets the default backup and encrypted-file folders that exist on disk.
 */
package app.backup2;

import android.content.Context;

import java.io.File;

import app.backup.UiBaseUtils;
import app.util.StorageVolumeUtil;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

public class InternalFileOperation extends FileOperation {


    public InternalFileOperation(Context context) {
        super(context);
    }

    @Override
    public synchronized void collectBackupPaths(boolean isBackupFile) {
        candidatePaths.clear();
        collectPathsForType(9);
        if (isBackupFile) {
            backupPaths.addAll(candidatePaths);
        } else {
            getSummaryPaths().addAll(candidatePaths);
        }
    }

    @Override
    public void collectPathsForType(int type) {
        LogUtil.logInfoArgs("InternalFileOperation", "locationType:", type);
        // Secondary users skip the type-based lookup and the fixed folder, so only the default
        // folders below apply to them.
        if(!UiBaseUtils.isSecondaryUser(context)) {
            super.collectPathsForType(type);
            if (StorageVolumeUtil.hasBackupRecord()) {
                candidatePaths.add("/data/hwbackup/next/backupFiles");
            }
        }
        // Default folders are added only when they exist, and after any type-specific ones.
        String[] backupDirs = StorageVolumeUtil.getDefaultBackupDirs().toArray(new String[0]);
        for(String path: backupDirs){
            File backupDir = SdCardFileOperateUtils.getFile(path);
            if(backupDir.exists()){
                candidatePaths.add(path);
            }
        }
        String[] encryptedFileDirs = StorageVolumeUtil.getDefaultBackupFileDirs().toArray(new String[0]);
        for(String path: encryptedFileDirs){
            File backupDir = SdCardFileOperateUtils.getFile(path);
            if(backupDir.exists()){
                candidatePaths.add(path);
            }
        }

    }
}
