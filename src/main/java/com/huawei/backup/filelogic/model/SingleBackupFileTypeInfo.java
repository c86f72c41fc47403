package com.huawei.backup.filelogic.model;

/**
 * Encryption of a single-record backup: the encryption type, the wrapped per-backup key with its
 * salt and iv, and the password prompt. The field names are the JSON keys and the column names
 * read by BackupObjectBase.readEncryptInfoSingle.
 */
public class SingleBackupFileTypeInfo {
    public Integer encryptionType;

    public String backupKey;

    public String backupSalt;

    public String backupIv;

    public String keyPasswordPromptmsg;

    /**
     * "0" when the backup is encrypted with the default password (BackupRecordUtils).
     */
    public String encrypt_with_default_pwd;

    public Integer getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(Integer encryptionType) {
        this.encryptionType = encryptionType;
    }

    public String getBackupKey() {
        return backupKey;
    }

    public void setBackupKey(String backupKey) {
        this.backupKey = backupKey;
    }

    public String getBackupSalt() {
        return backupSalt;
    }

    public void setBackupSalt(String backupSalt) {
        this.backupSalt = backupSalt;
    }

    public String getBackupIv() {
        return backupIv;
    }

    public void setBackupIv(String backupIv) {
        this.backupIv = backupIv;
    }

    public String getKeyPasswordPromptmsg() {
        return keyPasswordPromptmsg;
    }

    public void setKeyPasswordPromptmsg(String keyPasswordPromptmsg) {
        this.keyPasswordPromptmsg = keyPasswordPromptmsg;
    }
}
