/*
 * A plain gson holder with four public fields and a getter and setter for each. A part that the
 * JSON file lacks stays null, and these getters return it as it is, so callers must check each
 * part. Unlike SingleBackupFileHeaderInfo.getSpecialBundles, no getter here turns null into an
 * empty value.
 */
package com.huawei.backup.filelogic.model;

import com.huawei.android.backup.service.model.SingleBackupFileModuleInfo;

import java.util.List;

/**
 * The single-record backup description read from its JSON file with gson: header, modules,
 * encryption and version. JsonBackupStore turns each part into rows by its field names.
 */
public class SingleBackupInfo {
    /**
     * The field names must match the JSON keys exactly; gson fills fields by name, so renaming one
     * leaves it null after parsing.
     */
    public SingleBackupFileHeaderInfo backupFileHeaderInfo;

    /**
     * Null when the file has no module array; otherwise one entry per module in file order.
     */
    public List<SingleBackupFileModuleInfo> backupFileModuleInfo;

    public SingleBackupFileTypeInfo backupFileTypeInfo;

    public SingleBackupFileVersionInfo backupFileVersionInfo;

    public SingleBackupFileHeaderInfo getBackupFileHeaderInfo() {
        return backupFileHeaderInfo;
    }

    public void setBackupFileHeaderInfo(SingleBackupFileHeaderInfo backupFileHeaderInfo) {
        this.backupFileHeaderInfo = backupFileHeaderInfo;
    }

    public List<SingleBackupFileModuleInfo> getBackupFileModuleInfo() {
        return backupFileModuleInfo;
    }

    public void setBackupFileModuleInfo(List<SingleBackupFileModuleInfo> backupFileModuleInfo) {
        this.backupFileModuleInfo = backupFileModuleInfo;
    }

    public SingleBackupFileTypeInfo getBackupFileTypeInfo() {
        return backupFileTypeInfo;
    }

    public void setBackupFileTypeInfo(SingleBackupFileTypeInfo backupFileTypeInfo) {
        this.backupFileTypeInfo = backupFileTypeInfo;
    }

    public SingleBackupFileVersionInfo getBackupFileVersionInfo() {
        return backupFileVersionInfo;
    }

    public void setBackupFileVersionInfo(SingleBackupFileVersionInfo backupFileVersionInfo) {
        this.backupFileVersionInfo = backupFileVersionInfo;
    }
}
