/*
 * One backup-cancel event record, built through generateSelf and stored in the cancel slot of
 * BopdBiData. Field initializers read the three bopd_* values from BackupServiceUtils when the
 * object is constructed, so they describe the state at that moment, not at report time.
 */
package com.huawei.android.bi.bopd;

import com.huawei.android.backup.service.utils.BackupServiceUtils;

import java.io.Serializable;

public class CancelBopdBackupBiData implements Serializable {
    private static final long serialVersionUID = 99994L;

    private String encrypt;

    private String medium_type;

    private String event_type = "bopd_click_backup_cancel";

    private String bopd_reason = BackupServiceUtils.getBopdReason();

    private String bopd_running_mode = BackupServiceUtils.getBopdRunningMode();

    private String bopd_info = BackupServiceUtils.getBopdInfo();

    public static CancelBopdBackupBiData generateSelf(String encrypt, String mediumType) {
        CancelBopdBackupBiData cancelBopdBackupBiData = new CancelBopdBackupBiData();
        cancelBopdBackupBiData.setEncrypt(encrypt);
        cancelBopdBackupBiData.setMediumType(mediumType);
        return cancelBopdBackupBiData;
    }

    private void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    private void setMediumType(String mediumType) {
        this.medium_type = mediumType;
    }
}
