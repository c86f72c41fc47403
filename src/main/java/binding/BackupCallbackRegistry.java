package binding;

import android.os.Bundle;

import app.backup.callback.EventSource;

import com.huawei.android.backup.backupRemoteService.IRemoteClientCallback;

import listener.BackupListener;

/**
 * Client side of the callback a screen registers with BackupLogicService. It receives every
 * message the service sends to the screen's client id and routes it to the screen's task (the
 * EventSource that sent the request), its BackupListener and its ServiceEventListener.
 */
public interface BackupCallbackRegistry {
    /**
     * One message from the service: what, arg1 and arg2 of the service's Message.
     */
    class ServiceMessageInfo {
        private final int what;

        private final int arg1;

        private final int arg2;

        public ServiceMessageInfo(int what, int arg1, int arg2) {
            this.what = what;
            this.arg1 = arg1;
            this.arg2 = arg2;
        }

        public int getWhat() {
            return what;
        }

        public int getArg1() {
            return arg1;
        }

        public int getArg2() {
            return arg2;
        }
    }

    /**
     * A message from the service, with the module name or path it names, its data and the
     * client callback the service passed along.
     */
    void sendServiceMessage(ServiceMessageInfo msgInfo, String path, Bundle data,
        IRemoteClientCallback remoteClientCallback);

    /**
     * A local event with no data, e.g. 1052 when the connection to the service is lost.
     */
    void sendWhat(int what);

    /**
     * While disabled, messages are dropped (the screen is paused).
     */
    void setEnabled(boolean enabled);

    /**
     * Drops the task and the listeners (the screen is destroyed).
     */
    void clearReferences();

    void setCallback(BackupListener callback);

    void setTaskControl(EventSource control);

    void setEventListener(ServiceEventListener eventListener);

    /**
     * The screens' name for {@link #setTaskControl(EventSource)}.
     */
    default void setFileOperation(EventSource operation) {
        setTaskControl(operation);
    }

    /**
     * The screens' name for {@link #setCallback(BackupListener)}.
     */
    default void setBackupListener(BackupListener listener) {
        setCallback(listener);
    }

    /**
     * The screens' name for {@link #setCallback(BackupListener)}.
     */
    default void setDeleteCallback(BackupListener listener) {
        setCallback(listener);
    }

    /**
     * The screens' name for {@link #setEventListener(ServiceEventListener)}.
     */
    default void setActivity(ServiceEventListener activity) {
        setEventListener(activity);
    }
}
