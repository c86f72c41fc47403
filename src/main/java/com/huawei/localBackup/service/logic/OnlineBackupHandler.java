/*
 * Receives the cloud download replies that restoreFiles starts for one client. On raw code 8 it
 * starts the local restore of the downloaded modules (held in fileNames), with the saved extras
 * and a ClientMessageHandler for the same client. For codes other than 7, 8 and 10 whose message
 * has no client callback, it clears FileHelper's pending deletes. It never consumes a message, so
 * each one is still remapped and forwarded.
 */
package com.huawei.localBackup.service.logic;

import android.os.Bundle;
import android.os.Message;

import com.huawei.android.backup.service.logic.BackupAbortChecker;
import com.huawei.android.backup.service.logic.BackupAbortChecker.BackupTaskParams;
import com.huawei.android.backup.service.utils.FileHelper;

public class OnlineBackupHandler extends BackupLogicService.RequestMessageHandler {
    private final Bundle extras;

    final BackupLogicService owner;

    public OnlineBackupHandler(BackupLogicService backupLogicService, int clientId, String backupFileLocation, String backupFilePath, String[] couldUseModules, Bundle backupParams) {
        backupLogicService.super(clientId, backupFileLocation, backupFilePath, couldUseModules);
        this.owner = backupLogicService;
        this.extras = backupParams;
    }

    @Override
    public boolean filterMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        int i = msg.what;
        if (i == 8) {
            BackupTaskParams backupParams = new BackupTaskParams(this.owner, this.firstPath, this.secondPath, this.fileNames, this.owner.new ClientMessageHandler(this.clientId));
            backupParams.setExtras(this.extras);
            BackupAbortChecker.executeTask(backupParams);
        } else if (!(i == 10 || i == 7 || !this.owner.hasNoClientCallback(msg))) {
            FileHelper.clearPendingDeletes();
        }
        return false;
    }
}
