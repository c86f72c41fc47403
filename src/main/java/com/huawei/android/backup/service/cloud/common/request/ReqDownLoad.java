/*
 * Downloads backup data and brackets the work with code 7 before and code 8 after process.
 * Processors that accept a progress callback get one, which reports code 10 with completed in
 * arg1, total in arg2 and the file name in obj. If process throws, code 8 is not sent.
 */
package com.huawei.android.backup.service.cloud.common.request;

import android.os.Handler;

import com.huawei.android.backup.service.cloud.common.processor.IProcessor;
import com.huawei.android.backup.service.cloud.common.processor.IProgressCallback;
import com.huawei.android.backup.service.cloud.common.processor.ISetProgressInfoCallback;

import lombok.SneakyThrows;

public final class ReqDownLoad extends CloudRequest {
    public ReqDownLoad(IProcessor processor, Handler.Callback callback, int requestId) {
        super(processor, callback, requestId);
    }

    @Override
    @SneakyThrows
    public void execute() {
        if (processor != null && !cancelled) {
            IProcessor iProcessor = processor;
            // Only processors implementing ISetProgressInfoCallback report progress; other
            // processors still get codes 7 and 8.
            if (iProcessor instanceof ISetProgressInfoCallback) {
                ((ISetProgressInfoCallback) iProcessor).setProgressCallback(new DownloadProgressCallback());
            }
            sendMessage(7, 0, 0, null, null);
            processor.process();
            sendMessage(8, 0, 0, null, null);
        }
    }

    /**
     * An inner class, so it reads the enclosing request's cancelled flag and stops reporting once
     * the request is cancelled.
     */
    public class DownloadProgressCallback implements IProgressCallback {
        public DownloadProgressCallback() {
        }

        @Override // com.huawei.android.backup.service.cloud.common.processor.IProgressCallback
        public void onProgress(String fileName, int total, int completed) {
            // Names shorter than 3 characters are dropped. A trailing ".db" is stripped, so
            // "contact.db" becomes "contact" and ".db" alone becomes an empty string.
            if (fileName != null && fileName.length() >= 3 && !cancelled) {
                if (fileName.endsWith(".db")) {
                    fileName = fileName.substring(0, fileName.length() - 3);
                }
                sendMessage(10, completed, total, fileName, null);
            }
        }
    }
}
