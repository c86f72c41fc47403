/*
 * Passes backup service events through a Handler and dispatches them on that handler's thread.
 * Four fixed codes go to the ServiceEventListener, and all others go through handleUnknownMessage
 * to the BackupListener. sendServiceMessage and sendWhat only queue messages. The enabled flag is
 * checked when a message is handled, so turning it off drops messages already queued.
 */
package app.backup.datagrid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import binding.BackupCallbackRegistry;
import listener.BackupListener;
import app.backup.callback.EventSource;
import binding.ServiceEventListener;
import app.util3.LogUtil;

import com.huawei.android.backup.backupRemoteService.IRemoteClientCallback;
import com.huawei.android.backup.service.utils.BackupConstant;

public class ResponseService implements BackupCallbackRegistry {
    public boolean enabled = true;

    public EventSource taskControl;

    public BackupListener callback;

    public ServiceEventListener eventListener;

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates this object, and every dispatch runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!enabled) {
                return;
            }
            ResponseService.this.dispatchMessage(msg);
        }
    };

    /**
     * After this, handled messages find null listeners and are dropped without error.
     */
    @Override
    public void clearReferences() {
        this.taskControl = null;
        this.callback = null;
        this.eventListener = null;
    }

    @Override
    public void sendServiceMessage(ServiceMessageInfo msgInfo, String path, Bundle data,
        IRemoteClientCallback remoteClientCallback) {
        if (msgInfo == null) {
            LogUtil.logError("RespondService", "serviceCallback: messageInfo is null.");
            return;
        }
        // what, arg1 and arg2 come from msgInfo, the message object carries the path and the
        // remote callback, and the bundle goes along as message data.
        Message message =
            handler.obtainMessage(msgInfo.getWhat(), msgInfo.getArg1(), msgInfo.getArg2(),
                new BackupConstant.MsgData(path, remoteClientCallback));
        message.setData(data);
        handler.sendMessage(message);
    }

    @Override
    public void setCallback(BackupListener callback) {
        this.callback = callback;
    }

    @Override
    public void sendWhat(int what) {
        LogUtil.logInfoArgs("RespondService", "what = ", what);
        Message message = handler.obtainMessage(what);
        handler.sendMessage(message);
    }

    @Override
    public void setTaskControl(EventSource control) {
        this.taskControl = control;
    }

    @Override
    public void setEventListener(ServiceEventListener requestEventListener) {
        this.eventListener = requestEventListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Each of the four codes is skipped if eventListener is null; every other code reaches
     * handleUnknownMessage.
     */
    public void dispatchMessage(Message message) {
        switch (message.what) {
            case 1052: {
                if (eventListener != null) {
                    eventListener.onServiceDisconnect();
                }
                break;
            }
            case 2000: {
                if (eventListener != null) {
                    eventListener.onServiceTimeOut();
                }
                break;
            }
            case 1055: {
                if (eventListener != null) {
                    eventListener.onServiceInitFail();
                }
                break;
            }
            case 19: {
                if (eventListener != null) {
                    eventListener.onServiceAbort();
                }
                break;
            }
            default:
                handleUnknownMessage(message);
                break;
        }
    }

    /**
     * Every message without a case of its own goes to the listener. Subclasses that handle more
     * codes override this.
     */
    public void handleUnknownMessage(Message message) {
        if (callback != null) {
            callback.onMessage(message);
        }
    }
}
