package com.huawei.android.backup.service.cloud.common.processor;

/**
 * Receives the per-file progress of a processor that transfers files.
 */
public interface IProgressCallback {
    /**
     * @param fileName name of the file in work
     * @param total number of files of the whole transfer
     * @param completed number of files already done
     */
    void onProgress(String fileName, int total, int completed);
}
