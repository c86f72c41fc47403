/*
 * Sets msg.obj to the stored backup path on raw code 34, before ClientMessageHandler remaps the
 * code to 70, so clients receive that path as the module name.
 */
package com.huawei.localBackup.service.logic;

import android.os.Message;

public class OnlineFileHandler extends BackupLogicService.ClientMessageHandler {

    public OnlineFileHandler(BackupLogicService backupLogicService, int clientId, String backupFilePath) {
        backupLogicService.super(clientId, backupFilePath);
    }

    @Override
    public boolean filterMessage(Message msg) {
        if (msg.what == 34) {
            msg.obj = this.location;
        }
        return false;
    }
}
