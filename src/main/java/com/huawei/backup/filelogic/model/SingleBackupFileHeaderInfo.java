package com.huawei.backup.filelogic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of a single-record backup: when and from which device it was made, its size and the
 * special bundles the contact data is shown under. The field names are the JSON keys and the
 * column names JsonBackupStore gives the header row.
 */
public class SingleBackupFileHeaderInfo {
    public long backupTime;

    public int backupVersion;

    public String deviceId;

    public String deviceModel;

    public long selectDataSize;

    public boolean autoBackup;

    public List<String> specialBundles;

    public long getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(long backupTime) {
        this.backupTime = backupTime;
    }

    public int getBackupVersion() {
        return backupVersion;
    }

    public void setBackupVersion(int backupVersion) {
        this.backupVersion = backupVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public long getSelectDataSize() {
        return selectDataSize;
    }

    public void setSelectDataSize(long selectDataSize) {
        this.selectDataSize = selectDataSize;
    }

    public boolean isAutoBackup() {
        return autoBackup;
    }

    public void setAutoBackup(boolean autoBackup) {
        this.autoBackup = autoBackup;
    }

    /**
     * The special bundles; an empty list when the file names none.
     */
    public List<String> getSpecialBundles() {
        return specialBundles == null ? new ArrayList<>() : specialBundles;
    }

    public void setSpecialBundles(List<String> specialBundles) {
        this.specialBundles = specialBundles;
    }
}
