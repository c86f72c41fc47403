/*
 * Groups the four backup-phase event records into one object that BopdBiDateUtils stores as JSON
 * in a log file and later reads back for reporting. Gson uses each field name as a JSON key, so
 * the field names, the TAG constants and the keys that reportBopdBiData looks up must stay
 * identical for the round trip to work.
 */
package com.huawei.android.bi.bopd;

import java.io.Serializable;

public class BopdBiData implements Serializable {
    /**
     * Each tag equals the name of its matching field below, which is also the JSON key Gson writes
     * for that field.
     */
    static final String TAG_CANCEL_BOPD_BACKUP = "cancelBopdBackupBiData";

    static final String TAG_COMPLETE_BOPD_BACKUP = "completeBopdBackupBiData";

    static final String TAG_ENTER_BOPD_BI_DATA = "enterBopdBiData";

    static final String TAG_START_BOPD_BACKUP = "startBopdBackupBiData";

    private static final long serialVersionUID = 99990L;

    /**
     * Any slot may be null. Gson leaves null fields out of the JSON, so the report side finds no
     * key and sends nothing for that event.
     */
    private CancelBopdBackupBiData cancelBopdBackupBiData;

    private CompleteBopdBackupBiData completeBopdBackupBiData;

    private EnterBopdBiData enterBopdBiData;

    private StartBopdBackupBiData startBopdBackupBiData;

    public CancelBopdBackupBiData getCancelBopdBackupBiData() {
        return this.cancelBopdBackupBiData;
    }

    public CompleteBopdBackupBiData getCompleteBopdBackupBiData() {
        return this.completeBopdBackupBiData;
    }

    public EnterBopdBiData getEnterBopdBiData() {
        return this.enterBopdBiData;
    }

    public StartBopdBackupBiData getStartBopdBackupBiData() {
        return this.startBopdBackupBiData;
    }

    public void setCancelBopdBackupBiData(CancelBopdBackupBiData cancelBopdBackupBiData) {
        this.cancelBopdBackupBiData = cancelBopdBackupBiData;
    }

    public void setCompleteBopdBackupBiData(CompleteBopdBackupBiData completeBopdBackupBiData) {
        this.completeBopdBackupBiData = completeBopdBackupBiData;
    }

    public void setEnterBopdBiData(EnterBopdBiData enterBopdBiData) {
        this.enterBopdBiData = enterBopdBiData;
    }

    public void setStartBopdBackupBiData(StartBopdBackupBiData startBopdBackupBiData) {
        this.startBopdBackupBiData = startBopdBackupBiData;
    }
}
