/*
 * Mutable value holder for a path, three int counts, four boolean flags, a duration and a total
 * size. Every getter except getCount passes its field through BackupServiceUtils.valueOrDefault
 * before returning it. Each setter stores its argument unchanged. All fields are public, so code
 * that reads them directly skips the valueOrDefault step the getters apply.
 */
package com.huawei.android.backup.service.logic;

import com.huawei.android.backup.service.utils.BackupServiceUtils;

public class AppConfig {
    public String path;
    public int fileCount;
    public int moduleCount;
    public boolean selected;
    public boolean compressed;
    public int count;
    public boolean paused;
    public boolean encrypted;
    public long duration;
    public long totalSize;

    public boolean isEncrypted() {
        return BackupServiceUtils.valueOrDefault(encrypted);
    }

    public String getPath() {
        return BackupServiceUtils.valueOrDefault(path);
    }

    /**
     * Unlike the other getters, this returns the raw field without going through valueOrDefault.
     */
    public int getCount() {
        return this.count;
    }

    public long getDuration() {
        return BackupServiceUtils.valueOrDefault(duration);
    }

    public long getTotalSize() {
        return BackupServiceUtils.valueOrDefault(totalSize);
    }

    public int getModuleCount() {
        return BackupServiceUtils.valueOrDefault(moduleCount);
    }

    public int getFileCount() {
        return BackupServiceUtils.valueOrDefault(fileCount);
    }

    public boolean isCompressed() {
        return BackupServiceUtils.valueOrDefault(compressed);
    }

    public boolean isSelected() {
        return BackupServiceUtils.valueOrDefault(selected);
    }

    public boolean isPaused() {
        return BackupServiceUtils.valueOrDefault(paused);
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * The value passed as total is stored in count and is read back unchanged by getCount.
     */
    public void setCount(int total) {
        this.count = total;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setModuleCount(int moduleCount) {
        this.moduleCount = moduleCount;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
}
