/*
 * Holds the metadata of one module entry in a backup file's module list, extending
 * BackupFileModuleInfo with app, bundle, encryption and record-count fields. Fields are filled
 * either directly, since they are public, or through the setters. The @SerializedName keys let
 * Gson fill bundleName from the key module_name and bundleType from module_type. moduleName passes
 * through BackupServiceUtils.normalize both when set and when read, so a value written straight
 * into the public field is still normalized on the way out.
 */
package com.huawei.android.backup.service.model;

import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.google.gson.annotations.SerializedName;

public class SingleBackupFileModuleInfo extends BackupFileModuleInfo {
    public String appName;

    /**
     * Boxed Long, so an absent size stays null rather than zero, and unboxing the getter result
     * can then fail.
     */
    public Long bundleDataSize;

    @SerializedName("module_name")
    public String bundleName;

    @SerializedName("module_type")
    public String bundleType;

    public int bundleVersionCode;

    public String bundleVersionName;

    public String encryptionIv;

    public String encryptionSalt;

    public boolean isAppOnly;

    /**
     * Not annotated, so Gson maps it to the key moduleName, which is a different key from the
     * module_name key that fills bundleName.
     */
    public String moduleName;

    public int recordTotal;

    /**
     * The class literal fixes the result to SingleBackupFileModuleInfo, so a subclass reports this
     * same name unless it overrides the method again.
     */
    @Override
    public String getClassName() {
        return SingleBackupFileModuleInfo.class.getSimpleName();
    }

    public String getModuleName() {
        return BackupServiceUtils.normalize(moduleName);
    }

    public void setModuleName(String moduleName) {
        this.moduleName = BackupServiceUtils.normalize(moduleName);
    }

    public String getAppName() {
        return appName;
    }

    public Long getBundleDataSize() {
        return bundleDataSize;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleType() {
        return bundleType;
    }

    public int getBundleVersionCode() {
        return bundleVersionCode;
    }

    public String getBundleVersionName() {
        return bundleVersionName;
    }

    public String getEncryptionIv() {
        return encryptionIv;
    }

    public String getEncryptionSalt() {
        return encryptionSalt;
    }

    @Override
    public int getRecordTotal() {
        return recordTotal;
    }

    public boolean isAppOnly() {
        return isAppOnly;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppOnly(boolean appOnly) {
        isAppOnly = appOnly;
    }

    public void setBundleDataSize(Long bundleDataSize) {
        this.bundleDataSize = bundleDataSize;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setBundleType(String bundleType) {
        this.bundleType = bundleType;
    }

    public void setBundleVersionCode(int bundleVersionCode) {
        this.bundleVersionCode = bundleVersionCode;
    }

    public void setBundleVersionName(String bundleVersionName) {
        this.bundleVersionName = bundleVersionName;
    }

    public void setEncryptionIv(String encryptionIv) {
        this.encryptionIv = encryptionIv;
    }

    public void setEncryptionSalt(String encryptionSalt) {
        this.encryptionSalt = encryptionSalt;
    }

    @Override
    public void setRecordTotal(int recordTotal) {
        this.recordTotal = recordTotal;
    }
}
