/*
 * Holds one batch of files bound for a single tar, plus the byte total, file count and estimated
 * tar size that the selector records with setStats when it closes the batch. Batches order by file
 * count, so a sorted queue lists the batch with the fewest files first.
 */
package app.backup.tar;

import android.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Small files list of WeChat
 *
 */

public class FileBatch implements Comparable<FileBatch> {
    /**
     * Files are appended in selection order, and getFiles returns this same list.
     */
    private List<File> files = new ArrayList<>();
    private long fileSize = 0;
    private long fileCount = 0;
    private long packageSize = 0;

    public void addFile(File file) {
        files.add(file);
    }

    @Override
    public int compareTo(@NonNull FileBatch FileBatch) {
        if (FileBatch != null) {
            // The difference of the counts is negative when this batch holds fewer files, so
            // Collections.sort places it ahead.
            return (int) (this.fileCount - FileBatch.getFileCount());
        }
        return 0;
    }

    public void setStats(long fileSize, long fileCount, long packageSize) {
        this.fileSize = fileSize;
        this.fileCount = fileCount;
        this.packageSize = packageSize;
    }

    public long getFileCount() {
        return fileCount;
    }

    public List<File> getFiles() {
        return files;
    }

    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public int hashCode() {
        return super.hashCode();
    }

}
