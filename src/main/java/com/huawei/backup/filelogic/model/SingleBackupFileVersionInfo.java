package com.huawei.backup.filelogic.model;

/**
 * Version of the app that wrote a single-record backup. The version code is kept as the text the
 * file holds; readers parse it.
 */
public class SingleBackupFileVersionInfo {
    public String versionCode;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
