package com.huawei.android.backup.service.logic;

import com.huawei.android.backup.service.model.BackupFileModuleInfo;

/**
 * Module info of a system-data module (type 1), e.g. Wi-Fi configurations. It is stored like any
 * module info (table BackupFileModuleInfo) and adds no fields of its own.
 */
public class BackupSystemDataModuleInfo extends BackupFileModuleInfo {
    public BackupSystemDataModuleInfo() {
        super();
    }

    /**
     * @param moduleClass the module implementation the info is built for
     */
    public BackupSystemDataModuleInfo(Class<?> moduleClass) {
        super(moduleClass);
    }
}
