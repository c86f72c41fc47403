/*
 * One restore-complete event record whose fields become the key/value pairs produced by
 * BopdBiDateUtils.getCompleteBopdRestoreBiDataMap. generateSelf sets the caller's values and the
 * current time, and copies the three bopd_* values from a CompleteBopdRestoreXmlInfo when one is
 * given.
 */
package com.huawei.android.bi.bopd;

import app.intent.KeyBackupReporter;

import java.io.Serializable;

/**
 * Restore-complete event. Unlike the backup events, the bopd_* values come from the given xmlInfo,
 * not from current service state.
 */
public class CompleteBopdRestoreBiData implements Serializable {
    private static final long serialVersionUID = 99995L;

    private String bopd_info;

    private String bopd_reason;

    private String bopd_running_mode;

    private String detailsInfo;

    private String encrypt;

    private String medium_type;

    private String time;

    /**
     * Fixed for every instance, so every map built from this record carries it under event_type.
     */
    private String event_type = "bopd_restore_completed";

    /**
     * With a null xmlInfo the three bopd_* fields stay null. Gson then leaves them out, so the
     * flattened map has no bopd_info, bopd_reason or bopd_running_mode keys at all rather than
     * empty values.
     */
    public static CompleteBopdRestoreBiData generateSelf(String encrypt, String mediumType, String detailsInfo, CompleteBopdRestoreXmlInfo xmlInfo) {
        CompleteBopdRestoreBiData completeBopdRestoreBiData = new CompleteBopdRestoreBiData();
        completeBopdRestoreBiData.setEncrypt(encrypt);
        completeBopdRestoreBiData.setTime(KeyBackupReporter.getCurrentTime());
        completeBopdRestoreBiData.setMediumType(mediumType);
        if (xmlInfo != null) {
            completeBopdRestoreBiData.setBopdInfo(xmlInfo.getBopdInfo());
            completeBopdRestoreBiData.setBopdReason(xmlInfo.getBopdReason());
            completeBopdRestoreBiData.setBopdRunningMode(xmlInfo.getBopdRunningMode());
        }
        completeBopdRestoreBiData.setDetailsInfo(detailsInfo);
        return completeBopdRestoreBiData;
    }

    private void setBopdInfo(String bopdInfo) {
        this.bopd_info = bopdInfo;
    }

    private void setBopdReason(String bopdReason) {
        this.bopd_reason = bopdReason;
    }

    private void setBopdRunningMode(String bopdRunningMode) {
        this.bopd_running_mode = bopdRunningMode;
    }

    private void setDetailsInfo(String detailsInfo) {
        this.detailsInfo = detailsInfo;
    }

    private void setMediumType(String mediumType) {
        this.medium_type = mediumType;
    }

    private void setTime(String time) {
        this.time = time;
    }

    /**
     * Public, unlike the other setters, so encrypt is the only field callers can change after
     * generateSelf returns.
     */
    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }
}
