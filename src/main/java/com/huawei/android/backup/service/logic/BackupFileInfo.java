package com.huawei.android.backup.service.logic;

/**
 * The phone a backup was made on, as read from the BackupFilePhoneInfo table of info.db by
 * BackupObjectBase.readXmlPhoneInfo / cmccReadXmlPhoneInfo.
 *
 * The readers give the values under other names than the writers: the device id comes back as
 * the signature, the serial-number hash as the hash, and the BOPD reason, running mode and info
 * as owner, source and label.
 */
public class BackupFileInfo {
    /**
     * Product model.
     */
    private String name;

    /**
     * Android version (release).
     */
    private String path;

    /**
     * Build number (display id).
     */
    private String version;

    /**
     * SDK level; 0 when the backup does not say.
     */
    private int type;

    private String deviceId;

    private String snHash;

    private String bopdReason;

    private String bopdRunningMode;

    private String bopdInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    /**
     * @param type SDK level; null (not in the backup) is kept as 0
     */
    public void setType(Integer type) {
        this.type = type == null ? 0 : type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The device id of the backup phone.
     */
    public String getSignature() {
        return deviceId;
    }

    public void setSnHash(String snHash) {
        this.snHash = snHash;
    }

    /**
     * The serial-number hash of the backup phone.
     */
    public String getHash() {
        return snHash;
    }

    public void setBopdReason(String bopdReason) {
        this.bopdReason = bopdReason;
    }

    /**
     * The BOPD reason.
     */
    public String getOwner() {
        return bopdReason;
    }

    public void setBopdRunningMode(String bopdRunningMode) {
        this.bopdRunningMode = bopdRunningMode;
    }

    /**
     * The BOPD running mode.
     */
    public String getSource() {
        return bopdRunningMode;
    }

    public void setBopdInfo(String bopdInfo) {
        this.bopdInfo = bopdInfo;
    }

    /**
     * The BOPD info.
     */
    public String getLabel() {
        return bopdInfo;
    }
}
