/*
 * Runs the contact-icon processor and delivers its result Bundle as message data under code 24. It
 * does nothing when the processor is null or the request is cancelled, and if process throws, no
 * message is sent.
 */
package com.huawei.android.backup.service.cloud.common.request;

import android.os.Handler;

import com.huawei.android.backup.service.cloud.common.processor.IProcessor;

import lombok.SneakyThrows;

public final class GetContactIconRequest extends CloudRequest {
    public GetContactIconRequest(IProcessor processor, Handler.Callback callback, int requestId) {
        super(processor, callback, requestId);
    }

    @Override
    @SneakyThrows
    public void execute() {
        if (processor != null && !cancelled) {
            sendMessage(24, 0, 0, null, processor.process());
        }
    }
}
