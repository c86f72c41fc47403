/*
 * Lists backups and sends code 12, with the requested path as obj and the processor's Bundle as
 * data. It is skipped when the processor is null or the request is cancelled.
 */
package com.huawei.android.backup.service.cloud.common.request;

import android.os.Handler;

import com.huawei.android.backup.service.cloud.common.processor.IProcessor;

import lombok.SneakyThrows;

public final class ListBackupRequest extends CloudRequest {
    /**
     * The name given to listBackup, echoed back as the message obj so the callback can tell which
     * listing replied.
     */
    public final String path;

    public ListBackupRequest(IProcessor processor, Handler.Callback callback, int requestId, String path) {
        super(processor, callback, requestId);
        this.path = path;
    }

    @Override
    @SneakyThrows
    public void execute() {
        if (processor != null && !cancelled) {
            sendMessage(12, 0, 0, path, processor.process());
        }
    }
}
