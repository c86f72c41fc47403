/*
 * Runs the user-auth processor and then sends code 26. If process throws a ProcessException, 26 is
 * skipped and the exception reaches the manager's handler, which logs it.
 */
package com.huawei.android.backup.service.cloud.common.request;

import android.os.Handler;

import com.huawei.android.backup.service.cloud.common.processor.IProcessor;

import lombok.SneakyThrows;

public final class UserAuthRequest extends CloudRequest {
    public UserAuthRequest(IProcessor processor, Handler.Callback callback, int requestId) {
        super(processor, callback, requestId);
    }

    @Override
    @SneakyThrows
    public void execute() {
        // A null processor, which startUserAuth passes when no builder exists, makes this request
        // do nothing.
        if (processor != null && !cancelled) {
            processor.process();
            sendMessage(26, 0, 0, null, null);
        }
    }
}
