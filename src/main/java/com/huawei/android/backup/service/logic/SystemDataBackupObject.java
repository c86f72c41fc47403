package com.huawei.android.backup.service.logic;

import com.huawei.android.backup.service.model.BackupFileModuleInfo;

/**
 * The base class of system modules that can be backed up. Some modules need to extend this class for backup and
 * restore.
 *
 */
public abstract class SystemDataBackupObject extends BackupObject {
    /**
     * Build the moduleInfo
     *
     * @return BackupFileModuleInfo BackupSystemDataModuleInfo
     */
    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        // Both builders produce BackupSystemDataModuleInfo, so subclasses get system-data module
        // info without overriding either one.
        return new BackupSystemDataModuleInfo();
    }

    /**
     * Build the moduleInfo by custom
     *
     * @param customizing customized moduleInfo class
     * @return BackupFileModuleInfo BackupSystemDataModuleInfo
     */
    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> customizing) {
        return new BackupSystemDataModuleInfo(customizing);
    }

    /**
     * Get the ModuleType
     *
     * @return Back module type
     */
    @Override
    public int getModuleType() {
        // Every subclass reports type 1 unless it overrides this method.
        return 1;
    }
}
