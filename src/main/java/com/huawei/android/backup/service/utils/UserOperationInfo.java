/*
 * Holds the details of one user operation, such as a backup, restore, deletion or upgrade. It
 * records the time, data size, current and target versions, and backup or restore detail maps. The
 * string constants give the operation names and the two user kinds. operationUser starts as
 * mainUser; the two-argument constructor switches it to privacyUser when privacySpace is true, and
 * setOperationUser can set any value.
 */
package com.huawei.android.backup.service.utils;

import java.util.Map;

public class UserOperationInfo {
    public static final String BACKUP = "backup";
    public static final String DELETE_BACKUP = "deleteBackup";
    public static final String DELETE_BACKUP_NEXT = "deleteBackup_next";
    public static final String MAIN_USER = "mainUser";
    public static final String NIGHT_BACKUP = "night_backup";
    public static final String PRIVACY_USER = "privacyUser";
    public static final String RESTORE = "restore";
    public static final String RESTORE_NEXT = "restore_next";
    public static final String UPGRADE = "upgrade";
    /**
     * Raw Map, so the compiler does not check its key and value types; restoreInfo is the same.
     */
    private Map backupInfo;
    private String currentVersion;
    private String dataSize;
    private Map restoreInfo;
    private String targetVersion;
    private String time;
    /**
     * The default equals MAIN_USER, so objects built by the no-argument and one-argument
     * constructors count as the main user.
     */
    private String operationUser = "mainUser";
    private String operation;

    public UserOperationInfo() {
    }

    public UserOperationInfo(String operation) {
        this.operation = operation;
    }

    /**
     * A false privacySpace leaves operationUser at mainUser; the literal set here equals
     * PRIVACY_USER.
     */
    public UserOperationInfo(String operation, boolean privacySpace) {
        this.operation = operation;
        if (privacySpace) {
            this.operationUser = "privacyUser";
        }
    }

    public Map getBackupInfo() {
        return this.backupInfo;
    }

    public String getCurrentVersion() {
        return this.currentVersion;
    }

    public String getDataSize() {
        return this.dataSize;
    }

    public String getOperation() {
        return this.operation;
    }

    public String getOperationUser() {
        return this.operationUser;
    }

    public Map getRestoreInfo() {
        return this.restoreInfo;
    }

    public String getTargetVersion() {
        return this.targetVersion;
    }

    public String getTime() {
        return this.time;
    }

    public void setBackupInfo(Map backupInfo) {
        this.backupInfo = backupInfo;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDataSize(String dataSize) {
        this.dataSize = dataSize;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOperationUser(String operationUser) {
        this.operationUser = operationUser;
    }

    public void setRestoreInfo(Map restoreInfo) {
        this.restoreInfo = restoreInfo;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
