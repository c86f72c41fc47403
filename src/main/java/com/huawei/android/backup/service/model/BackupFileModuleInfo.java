package com.huawei.android.backup.service.model;

/**
 * One module of a backup: its name, type, record count and check messages. It is written to and
 * read from the "BackupFileModuleInfo" table of info.db by BackupObjectBase.writeDynamicInfo /
 * readDynamicInfo, which map every declared field to the column of the same name. So every field
 * here is public and an instance field, and a field's type is the type its column gives back.
 *
 * recordTotal is transient so that gson, which also reads the superclass of
 * SingleBackupFileModuleInfo, sees only that subclass's own recordTotal field.
 */
public class BackupFileModuleInfo {
    /**
     * Module name (e.g. "contact", "photo", or an app's package name).
     */
    public String name;

    /**
     * Module type: 0 for system data and media, other values for apps and their kinds.
     */
    public int type;

    /**
     * Records backed up.
     */
    public transient int recordTotal;

    /**
     * SDK level the module data was written for.
     */
    public int sdkSupport;

    /**
     * Check codes of the module's files, "code_fileName" entries joined by "**".
     */
    public String checkMsgV3;

    /**
     * Check codes of the module's files by their path under the backup, "code_relPath" entries joined by "**".
     */
    public String checkComplexMsgV3;

    /**
     * Encrypted check message (password backups).
     */
    public String encMsgV3;

    /**
     * Directory of the files the module copies into the backup.
     */
    public String copyFilePath;

    /**
     * Whether the copied files are encrypted.
     */
    public boolean copyFileEncrypt;

    /**
     * Whether the app data was backed up in split tars through the package manager.
     */
    public boolean isPmsSplit;

    /**
     * Whether the app is a bundle (hap) app.
     */
    public boolean isBundleApp;

    /**
     * Screen density of the backup device.
     */
    public int deviceDensityDpi;

    /**
     * CPU architecture of the backup device.
     */
    public String deviceCpuArchType;

    /**
     * Languages of the backup device.
     */
    public String deviceAllLanguages;

    /**
     * Ark bytecode version of the app.
     */
    public long arkBcVersion;

    /**
     * What the module's parts reported when the backup ended, joined by ";".
     */
    public String backupInfo;

    /**
     * Class name of the module implementation the info was built for, null when not given.
     */
    public String moduleClassName;

    public BackupFileModuleInfo() {
    }

    /**
     * @param moduleClass the module implementation the info is built for
     */
    public BackupFileModuleInfo(Class<?> moduleClass) {
        if (moduleClass != null) {
            this.moduleClassName = moduleClass.getName();
        }
    }

    /**
     * Name of the table the info is stored in.
     */
    public String getClassName() {
        return BackupFileModuleInfo.class.getSimpleName();
    }

    /**
     * Sets the results of a module backup.
     *
     * @param recordTotal records backed up
     * @param sdkSupport SDK level of the data
     * @param backupInfo what the module's parts reported
     */
    public void updateModuleInfo(int recordTotal, int sdkSupport, String backupInfo) {
        setRecordTotal(recordTotal);
        this.sdkSupport = sdkSupport;
        this.backupInfo = backupInfo;
    }

    /**
     * Whether the module backed up at least one record.
     */
    public boolean hasRecord() {
        return getRecordTotal() > 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRecordTotal() {
        return recordTotal;
    }

    public void setRecordTotal(int recordTotal) {
        this.recordTotal = recordTotal;
    }

    public int getSdkSupport() {
        return sdkSupport;
    }

    public void setSdkSupport(int sdkSupport) {
        this.sdkSupport = sdkSupport;
    }

    public String getCheckMsgV3() {
        return checkMsgV3;
    }

    public void setCheckMsgV3(String checkMsgV3) {
        this.checkMsgV3 = checkMsgV3;
    }

    public String getCheckComplexMsgV3() {
        return checkComplexMsgV3;
    }

    public void setCheckComplexMsgV3(String checkComplexMsgV3) {
        this.checkComplexMsgV3 = checkComplexMsgV3;
    }

    public String getEncMsgV3() {
        return encMsgV3;
    }

    public void setEncMsgV3(String encMsgV3) {
        this.encMsgV3 = encMsgV3;
    }

    public String getCopyFilePath() {
        return copyFilePath;
    }

    public void setCopyFilePath(String copyFilePath) {
        this.copyFilePath = copyFilePath;
    }

    public boolean isCopyFileEncrypt() {
        return copyFileEncrypt;
    }

    public void setCopyFileEncrypt(boolean copyFileEncrypt) {
        this.copyFileEncrypt = copyFileEncrypt;
    }

    public boolean getIsPmsSplit() {
        return isPmsSplit;
    }

    public void setIsPmsSplit(boolean isPmsSplit) {
        this.isPmsSplit = isPmsSplit;
    }

    public boolean isBundleApp() {
        return isBundleApp;
    }

    public void setBundleApp(boolean bundleApp) {
        this.isBundleApp = bundleApp;
    }

    public int getDeviceDensityDpi() {
        return deviceDensityDpi;
    }

    public void setDeviceDensityDpi(int deviceDensityDpi) {
        this.deviceDensityDpi = deviceDensityDpi;
    }

    public String getDeviceCpuArchType() {
        return deviceCpuArchType;
    }

    public void setDeviceCpuArchType(String deviceCpuArchType) {
        this.deviceCpuArchType = deviceCpuArchType;
    }

    public String getDeviceAllLanguages() {
        return deviceAllLanguages;
    }

    public void setDeviceAllLanguages(String deviceAllLanguages) {
        this.deviceAllLanguages = deviceAllLanguages;
    }

    public long getArkBcVersion() {
        return arkBcVersion;
    }

    public void setArkBcVersion(long arkBcVersion) {
        this.arkBcVersion = arkBcVersion;
    }

    public String getBackupInfo() {
        return backupInfo;
    }

    public String getModuleClassName() {
        return moduleClassName;
    }
}
