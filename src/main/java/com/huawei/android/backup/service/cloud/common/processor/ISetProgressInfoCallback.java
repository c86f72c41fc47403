package com.huawei.android.backup.service.cloud.common.processor;

/**
 * Implemented by processors that can report progress. The request sets the callback before it
 * calls process.
 */
public interface ISetProgressInfoCallback {
    void setProgressCallback(IProgressCallback callback);
}
