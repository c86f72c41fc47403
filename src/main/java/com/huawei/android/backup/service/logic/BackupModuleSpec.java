package com.huawei.android.backup.service.logic;

import android.content.ContentValues;

import app.backup.store.BackupStore;
import app.util3.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact account of a backup (name, type and number of contacts), kept as a row of the
 * table BackupModuleSpec in info.db. The row also carries the backup's header values (set by
 * setHeaderInfo), whose accountName / accountType / count fields it fills in.
 */
public class BackupModuleSpec {
    /**
     * Table of the account rows in the info store.
     */
    public static final String TABLE_NAME = "BackupModuleSpec";

    private static final String TAG = "BackupModuleSpec";

    private static final String COLUMN_ACCOUNT_NAME = "accountName";

    private static final String COLUMN_ACCOUNT_TYPE = "accountType";

    private static final String COLUMN_COUNT = "count";

    private static final String COLUMN_CONTACT_TYPE = "contactType";

    private static final String COLUMN_APP_PACKAGE = "appPackage";

    private static final String COLUMN_APP_VERSION = "appVersion";

    private static final String COLUMN_APP_LABEL = "appLabel";

    private final String moduleName;

    private final int recordCount;

    private final int contactType;

    private final ModuleAppInfo appInfo;

    private ContentValues headerInfo;

    /**
     * The account type of a contact account and the app behind it.
     */
    public static class ModuleAppInfo {
        private final String accountType;

        private final String packageName;

        private final String versionName;

        private final String label;

        /**
         * @param accountType account type (the spec's suffix)
         * @param packageName package of the app that owns the account, may be null
         * @param versionName version of that app, may be null
         * @param label label of that app, may be null
         */
        public ModuleAppInfo(String accountType, String packageName, String versionName, String label) {
            this.accountType = accountType;
            this.packageName = packageName;
            this.versionName = versionName;
            this.label = label;
        }

        public String getAccountType() {
            return accountType;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * @param moduleName account name
     * @param recordCount contacts of the account
     * @param contactType kind of contacts (0 for ordinary accounts)
     * @param appInfo account type and owning app
     */
    public BackupModuleSpec(String moduleName, int recordCount, int contactType, ModuleAppInfo appInfo) {
        this.moduleName = moduleName;
        this.recordCount = recordCount;
        this.contactType = contactType;
        this.appInfo = appInfo;
    }

    /**
     * Account name.
     */
    public String getModuleName() {
        return moduleName;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public int getContactType() {
        return contactType;
    }

    /**
     * Account type; "" when the spec has none. An account is keyed by getModuleName() + getSuffix().
     */
    public String getSuffix() {
        return appInfo == null || appInfo.getAccountType() == null ? "" : appInfo.getAccountType();
    }

    public ModuleAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * The backup's header values written with the account row (copied).
     */
    public void setHeaderInfo(ContentValues header) {
        this.headerInfo = header == null ? null : new ContentValues(header);
    }

    /**
     * Writes the account as one row of {@link #TABLE_NAME}.
     *
     * @param infoStore the info store
     * @return 1 when written, 2 otherwise
     */
    public int writeToStore(BackupStore infoStore) {
        if (infoStore == null) {
            return 2;
        }
        ContentValues row = headerInfo == null ? new ContentValues() : new ContentValues(headerInfo);
        row.put(COLUMN_ACCOUNT_NAME, moduleName);
        row.put(COLUMN_ACCOUNT_TYPE, getSuffix());
        row.put(COLUMN_COUNT, recordCount);
        row.put(COLUMN_CONTACT_TYPE, contactType);
        if (appInfo != null) {
            row.put(COLUMN_APP_PACKAGE, appInfo.getPackageName());
            row.put(COLUMN_APP_VERSION, appInfo.getVersionName());
            row.put(COLUMN_APP_LABEL, appInfo.getLabel());
        }
        int result = infoStore.insert(TABLE_NAME, row);
        LogUtil.logInfoArgs(TAG, "writeToStore result: ", result);
        return result;
    }

    /**
     * Reads the accounts of a backup.
     *
     * @param infoStore the info store
     * @return the accounts; empty when the store has none
     */
    public static BackupModuleSpec[] readModuleSpecs(BackupStore infoStore) {
        if (infoStore == null) {
            return new BackupModuleSpec[0];
        }
        ContentValues[] rows = infoStore.queryAll(TABLE_NAME);
        if (rows == null) {
            return new BackupModuleSpec[0];
        }
        List<BackupModuleSpec> specs = new ArrayList<>(rows.length);
        for (ContentValues row : rows) {
            if (row == null || !row.containsKey(COLUMN_ACCOUNT_NAME)) {
                continue;
            }
            Integer count = row.getAsInteger(COLUMN_COUNT);
            Integer type = row.getAsInteger(COLUMN_CONTACT_TYPE);
            ModuleAppInfo appInfo = new ModuleAppInfo(row.getAsString(COLUMN_ACCOUNT_TYPE),
                row.getAsString(COLUMN_APP_PACKAGE), row.getAsString(COLUMN_APP_VERSION),
                row.getAsString(COLUMN_APP_LABEL));
            specs.add(new BackupModuleSpec(row.getAsString(COLUMN_ACCOUNT_NAME), count == null ? 0 : count,
                type == null ? 0 : type, appInfo));
        }
        return specs.toArray(new BackupModuleSpec[0]);
    }
}
