/*
 * The base for work run on the manager's looper thread. It holds a processor, a callback and an
 * id; subclasses implement execute and report results through sendMessage. cancel sets a flag and
 * forwards to the processor. After that, sendMessage drops every further message, and subclasses
 * that check the flag skip processing.
 */
package com.huawei.android.backup.service.cloud.common.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.backup.service.cloud.common.processor.IProcessor;

public abstract class CloudRequest {
    public final Handler.Callback callback;

    /**
     * Volatile because cancel runs on a caller's thread (through abort) while execute and
     * sendMessage read the flag on the looper thread.
     */
    public volatile boolean cancelled;

    public final IProcessor processor;

    /**
     * The manager passes the storage type here, and abort reads it back to pick the builder for
     * the clear-cancel request.
     */
    public final int requestId;

    public abstract void execute();

    public CloudRequest(IProcessor processor, Handler.Callback callback, int requestId) {
        this.processor = processor;
        this.callback = callback;
        this.requestId = requestId;
    }

    public final void cancel() {
        this.cancelled = true;
        IProcessor iProcessor = this.processor;
        if (iProcessor != null) {
            iProcessor.cancel();
        }
    }

    public final int getRequestId() {
        return this.requestId;
    }

    /**
     * Delivers synchronously by calling the callback on the current thread, which is the looper
     * thread, rather than posting to a handler. obj and data are set only when non-null.
     */
    public void sendMessage(int what, int arg1, int arg2, Object obj, Bundle data) {
        Handler.Callback currentCallback = this.callback;
        if (currentCallback != null && !this.cancelled) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            if (obj != null) {
                msg.obj = obj;
            }
            if (data != null) {
                msg.setData(data);
            }
            currentCallback.handleMessage(msg);
        }
    }
}
