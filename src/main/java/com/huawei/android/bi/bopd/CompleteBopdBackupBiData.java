/*
 * One backup-complete event record, built through generateSelf and stored in the complete slot of
 * BopdBiData. Field initializers read the device model and the three bopd_* values at
 * construction. generateSelf then fills in the caller's values plus an elapsed duration and the
 * current time.
 */
package com.huawei.android.bi.bopd;

import app.intent.KeyBackupReporter;
import app.navigation.BackupReportUtils;
import app.util2.BaseUtil;

import com.huawei.android.backup.service.utils.BackupServiceUtils;

import java.io.Serializable;

public class CompleteBopdBackupBiData implements Serializable {
    private static final long serialVersionUID = 99993L;

    private String backup_size;

    private String backup_time;

    private String detailsInfo;

    private String encrypt;

    private String medium_type;

    private String time;

    /**
     * Fixed for every instance; Gson writes it as the event_type key alongside the other fields.
     */
    private String event_type = "bopd_backup_completed";

    private String device_type = BaseUtil.getDeviceModel();

    private String bopd_reason = BackupServiceUtils.getBopdReason();

    private String bopd_running_mode = BackupServiceUtils.getBopdRunningMode();

    private String bopd_info = BackupServiceUtils.getBopdInfo();

    public static CompleteBopdBackupBiData generateSelf(String encrypt, String backupSize, String mediumType, String detailsInfo) {
        CompleteBopdBackupBiData completeBopdBackupBiData = new CompleteBopdBackupBiData();
        completeBopdBackupBiData.setEncrypt(encrypt);
        completeBopdBackupBiData.setBackupSize(backupSize);
        // backup_time is the elapsed time since the start recorded in BackupReportUtils. Assuming
        // an epoch-millisecond start, a start 90000 ms earlier gives "90000". The value is only
        // meaningful if that start was set for the current backup.
        completeBopdBackupBiData.setBackupTime(String.valueOf(System.currentTimeMillis() - BackupReportUtils.getBackupStartTime()));
        completeBopdBackupBiData.setTime(KeyBackupReporter.getCurrentTime());
        completeBopdBackupBiData.setMediumType(mediumType);
        completeBopdBackupBiData.setDetailsInfo(detailsInfo);
        return completeBopdBackupBiData;
    }

    private void setBackupSize(String backupSize) {
        this.backup_size = backupSize;
    }

    private void setBackupTime(String backupTime) {
        this.backup_time = backupTime;
    }

    private void setDetailsInfo(String detailsInfo) {
        this.detailsInfo = detailsInfo;
    }

    private void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    private void setMediumType(String mediumType) {
        this.medium_type = mediumType;
    }

    private void setTime(String time) {
        this.time = time;
    }
}
