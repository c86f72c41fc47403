package com.huawei.android.backup.service.utils;

/**
 * One entry of the asset configParam/single_module_config.json (filled by gson): where the single
 * database of a module lies in the module's data and under which bundle name the module is shown.
 */
public class SingleDb {
    /**
     * Directory of the database inside the module's "nextdata" folder, starting with '/'.
     */
    public String dbDir;

    /**
     * File name of the database.
     */
    public String dbName;

    /**
     * Bundle name the module is shown and restored under.
     */
    public String bundleName;

    public String getDbDir() {
        return dbDir;
    }

    public String getDbName() {
        return dbName;
    }

    public String getBundleName() {
        return bundleName;
    }
}
