/*
 * Chooses which backup logic object handles a path or a request, from the location type that
 * BackupControlBranch.checkLocationType reports and, for requests, from the "ActionFlag" value in
 * the extras.
 */
package com.huawei.android.backup.service.logic;

import android.os.Bundle;

import app.util3.BundleUtils;
import com.huawei.android.backup.service.logic.BackupAbortChecker.BackupTaskParams;

public class LogicFactory {
    public static BackupOperations createTypedLogic(String path, String plat) {
        // Location type 1 gives CmccControlBranch; 0 or any other type gives CmccBackupOperations.
        int type = BackupControlBranch.checkLocationType(path);
        if (type != 0) {
            return type != 1 ? new CmccBackupOperations() : new CmccControlBranch();
        }
        return new CmccBackupOperations();
    }

    public static BackupControlBranch createLogicForRequest(BackupTaskParams params) {
        // A null params or null extras falls back to HapBackupManager.
        if (params == null) {
            return new HapBackupManager();
        }
        Bundle extra = params.extras;
        if (extra == null) {
            return new HapBackupManager();
        }
        // Sets the class loader before any read, so values of classes loaded with AppInfoDataPart
        // can be unmarshalled from the bundle.
        extra.setClassLoader(AppInfoDataPart.class.getClassLoader());
        // A missing flag reads as -1 and selects by path; 0 and unlisted non-negative values give
        // HapBackupManager.
        int action = BundleUtils.getSafeInt(params.extras, "ActionFlag", -1);
        if (action >= 0) {
            if (action != 0) {
                if (action == 1) {
                    return createLogicForPath(params.backupPath);
                }
                if (action == 6 || action == 7 || action == 10) {
                    return new ControlBranchHisuite();
                }
                if (action == 8) {
                    return new FileBackupLogic();
                }
                if (action == 9) {
                    return createLogicForPath(params.backupPath);
                }
            }
            return new HapBackupManager();
        }
        return createLogicForPath(params.backupPath);
    }

    public static BackupControlBranch createLogicForPath(String path) {
        int type = BackupControlBranch.checkLocationType(path);
        // Type 1 selects FileBackupLogic; every other type selects HapBackupManager.
        if (type != 0) {
            return type != 1 ? new HapBackupManager() : new FileBackupLogic();
        }
        return new HapBackupManager();
    }
}
