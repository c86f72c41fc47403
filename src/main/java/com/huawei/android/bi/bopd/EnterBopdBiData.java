/*
 * One enter-backup-mode event record; writing an instance through BopdBiDateUtils.writeBopdData
 * starts a fresh stored record. Field initializers take the bopd_* values from BackupServiceUtils
 * when the object is constructed, and generateSelf adds the current time.
 */
package com.huawei.android.bi.bopd;

import app.intent.KeyBackupReporter;

import com.huawei.android.backup.service.utils.BackupServiceUtils;

import java.io.Serializable;

public class EnterBopdBiData implements Serializable {
    private static final long serialVersionUID = 99991L;

    private String time;

    private String event_type = "bopd_backup_mode";

    private String bopd_reason = BackupServiceUtils.getBopdReason();

    private String bopd_running_mode = BackupServiceUtils.getBopdRunningMode();

    private String bopd_info = BackupServiceUtils.getBopdInfo();

    public static EnterBopdBiData generateSelf() {
        EnterBopdBiData enterBopdBiData = new EnterBopdBiData();
        enterBopdBiData.setTime(KeyBackupReporter.getCurrentTime());
        return enterBopdBiData;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
