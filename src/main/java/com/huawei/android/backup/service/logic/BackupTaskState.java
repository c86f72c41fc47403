package com.huawei.android.backup.service.logic;

/**
 * The HeaderInfo row of a backup's info.db as BackupObjectBase.readHeaderInfo reads it. The
 * values sit under other names than their columns: dateTime is the total size, version the file
 * count, miniVersion the module count, autoBackup the encrypted flag, selectDataSize the duration,
 * isbackupBOPD the compressed flag, autoBackupRandom the path, backupVersion the count,
 * isPmsTarBackup the paused flag and isEncryptWithOpenSSL the selected flag.
 *
 * The setters take the boxed values of ContentValues.getAsX; null (a column that could not be
 * read) is kept as 0 or false.
 */
public class BackupTaskState {
    private long totalSize;

    private int fileCount;

    private int moduleCount;

    private boolean encrypted;

    private long duration;

    private boolean compressed;

    private String path;

    private int count;

    private boolean paused;

    private boolean selected;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize == null ? 0L : totalSize;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(Integer fileCount) {
        this.fileCount = fileCount == null ? 0 : fileCount;
    }

    public int getModuleCount() {
        return moduleCount;
    }

    public void setModuleCount(Integer moduleCount) {
        this.moduleCount = moduleCount == null ? 0 : moduleCount;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted != null && encrypted;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration == null ? 0L : duration;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(Boolean compressed) {
        this.compressed = compressed != null && compressed;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count == null ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused != null && paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected != null && selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
