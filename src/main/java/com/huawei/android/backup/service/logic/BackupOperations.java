package com.huawei.android.backup.service.logic;

import android.content.Context;
import android.os.Handler;

/**
 * Management the template method of backup
 *
 */
public abstract class BackupOperations {
    /**
     * Empty the backup directory
     *
     * @param params parameters for the task
     */
    public abstract void clearBackupDir(BackupAbortChecker.BackupTaskParams params);

    /**
     * To perform a backup
     *
     * @param params parameters for the task
     * @param ferry pseudo safe copy
     */
    public abstract void backup(BackupAbortChecker.BackupTaskParams params, boolean ferry);

    /**
     * To cancel backup supported
     *
     * @param params parameters for the task
     */
    public abstract void cancelBackup(BackupAbortChecker.BackupTaskParams params);

    /**
     * To cancel restore supported
     *
     * @param params parameters for the task
     */
    public abstract void cancelRestore(BackupAbortChecker.BackupTaskParams params);

    /**
     * Gets an array of strings that can be backed up
     *
     * @return Backup module list
     */
    public abstract String[] getBackupModuleNames();

    /**
     * To get back up all modules of info
     *
     * @param params parameters for the task
     */
    public abstract void getModulesInfo(BackupAbortChecker.BackupTaskParams params);

    /**
     * To get the backup folder of file statistics
     *
     * @param params parameters for the task
     */
    public abstract void getFileStat(BackupAbortChecker.BackupTaskParams params);

    /**
     * Gets the message back backup folder description
     *
     * @param context application context
     * @param path folder
     * @param callback response message
     */
    public abstract void getFileDescription(Context context, String path, Handler.Callback callback);

    /**
     * recovery
     *
     * @param params parameters for the task
     * @param userAccount user account
     * @param ferry pseudo safe copy
     */
    public abstract void restore(BackupAbortChecker.BackupTaskParams params, String userAccount, boolean ferry);

    /**
     * Define a subclass of BackupObject,Depend on BackupConstant.BACKUP_CLASSNAME_MAP mapping
     *
     * @param module module
     * @param callback response message
     * @return BackupObject
     */
    public abstract BackupObject newBackupObject(String module, Handler.Callback callback);
}
