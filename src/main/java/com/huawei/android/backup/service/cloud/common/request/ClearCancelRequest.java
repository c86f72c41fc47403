/*
 * Queued by abort to reset a backend's cancel state. It runs the clear-cancel processor when one
 * is present and then reports code 18. If process throws, the exception escapes and 18 is not
 * sent.
 */
package com.huawei.android.backup.service.cloud.common.request;

import android.os.Handler;

import com.huawei.android.backup.service.cloud.common.processor.IProcessor;

import lombok.SneakyThrows;

public final class ClearCancelRequest extends CloudRequest {
    public ClearCancelRequest(IProcessor processor, Handler.Callback callback, int requestId) {
        super(processor, callback, requestId);
    }

    @Override
    @SneakyThrows
    public void execute() {
        IProcessor iProcessor = processor;
        if (iProcessor != null) {
            iProcessor.process();
        }
        // Unlike the other requests, this one does not check cancelled before processing, but
        // sendMessage still drops code 18 if this request was itself cancelled.
        sendMessage(18, 0, 0, null, null);
    }
}
