/*
 * Holds the three bopd_* strings that CompleteBopdRestoreBiData.generateSelf copies into a
 * restore-complete record.
 */
package com.huawei.android.bi.bopd;

import java.io.Serializable;

public class CompleteBopdRestoreXmlInfo implements Serializable {
    private static final long serialVersionUID = 99996L;

    private String bopd_info;

    private String bopd_reason;

    private String bopd_running_mode;

    /**
     * Arguments come in reason, running mode, info order, which differs from the field order. All
     * three are strings, so a call with swapped arguments still compiles.
     */
    public CompleteBopdRestoreXmlInfo(String bopdReason, String bopdRunningMode, String bopdInfo) {
        this.bopd_reason = bopdReason;
        this.bopd_running_mode = bopdRunningMode;
        this.bopd_info = bopdInfo;
    }

    public String getBopdInfo() {
        return this.bopd_info;
    }

    public String getBopdReason() {
        return this.bopd_reason;
    }

    public String getBopdRunningMode() {
        return this.bopd_running_mode;
    }

    public void setBopdInfo(String bopdInfo) {
        this.bopd_info = bopdInfo;
    }

    public void setBopdReason(String bopdReason) {
        this.bopd_reason = bopdReason;
    }

    public void setBopdRunningMode(String bopdRunningMode) {
        this.bopd_running_mode = bopdRunningMode;
    }
}
