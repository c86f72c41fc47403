/*
 * One backup-start event record, stored in the start slot of BopdBiData. Field initializers read
 * the bopd_* values from BackupServiceUtils at construction; generateSelf then sets the caller's
 * details and the current time from KeyBackupReporter.
 */
package com.huawei.android.bi.bopd;

import app.intent.KeyBackupReporter;

import com.huawei.android.backup.service.utils.BackupServiceUtils;

import java.io.Serializable;

public class StartBopdBackupBiData implements Serializable {
    private static final long serialVersionUID = 99992L;

    private String detailsInfo;

    private String time;

    private String event_type = "bopd_backup_start";

    private String bopd_reason = BackupServiceUtils.getBopdReason();

    private String bopd_running_mode = BackupServiceUtils.getBopdRunningMode();

    private String bopd_info = BackupServiceUtils.getBopdInfo();

    /**
     * Details are stored as given. A null leaves detailsInfo null, and Gson then omits it from the
     * stored JSON.
     */
    public static StartBopdBackupBiData generateSelf(String detailsInfo) {
        StartBopdBackupBiData startBopdBackupBiData = new StartBopdBackupBiData();
        startBopdBackupBiData.setDetailsInfo(detailsInfo);
        startBopdBackupBiData.setTime(KeyBackupReporter.getCurrentTime());
        return startBopdBackupBiData;
    }

    public String getTime() {
        return this.time;
    }

    public void setDetailsInfo(String detailsInfo) {
        this.detailsInfo = detailsInfo;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
