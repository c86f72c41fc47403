/*
 * Plain mutable holder for eight string fields and an int type. Every getter passes its field
 * through BackupServiceUtils.valueOrDefault before returning it. setName also applies
 * valueOrDefault when storing, while every other setter stores its argument as given. The fields
 * are public, so direct reads and writes bypass valueOrDefault in both directions.
 */
package com.huawei.android.backup.service.logic;

import com.huawei.android.backup.service.utils.BackupServiceUtils;

public class CryptoUtils {
    public String version;
    public String owner;
    public String hash;
    public String source;
    public String name;
    public String label;
    public int type;
    public String signature;
    public String path;

    public String getLabel() {
        return BackupServiceUtils.valueOrDefault(label);
    }

    public String getOwner() {
        return BackupServiceUtils.valueOrDefault(owner);
    }

    public String getSource() {
        return BackupServiceUtils.valueOrDefault(source);
    }

    public String getVersion() {
        return BackupServiceUtils.valueOrDefault(version);
    }

    public String getSignature() {
        return BackupServiceUtils.valueOrDefault(signature);
    }

    public String getName() {
        return BackupServiceUtils.valueOrDefault(name);
    }

    public String getHash() {
        return BackupServiceUtils.valueOrDefault(hash);
    }

    public String getPath() {
        return BackupServiceUtils.valueOrDefault(path);
    }

    public int getType() {
        return BackupServiceUtils.valueOrDefault(type);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * The only setter that runs its argument through valueOrDefault before storing it.
     */
    public void setName(String name) {
        this.name = BackupServiceUtils.valueOrDefault(name);
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }
}
