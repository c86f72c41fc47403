package logic;

import android.os.Message;

import app.backup.datagrid.ResponseService;
import app.util3.LogUtil;

/**
 * Service callback registry of the backup / restore execute screen. Service events (disconnect,
 * time-out, init failure, abort done) go to the event listener as in ResponseService; the other
 * service messages go to the listener set with setCallback:
 * <ul>
 * <li>17 (insufficient storage, arg1 = which storage) to onMemoryLow;</li>
 * <li>25 (a backup file could not be opened) to onFileOpenFail;</li>
 * <li>67, 68 and 1057 (the service could not go on, 68 = a file could not be created on the NAS)
 * to onMemoryDisable;</li>
 * <li>every other code (item and module progress, done, errors) to onMessage.</li>
 * </ul>
 */
public class DefaultExecuteLogic extends ResponseService {
    private static final String TAG = "DefaultExecuteLogic";

    /**
     * BackupObjectBase.MSG_INSUFFICIENT_STORAGE.
     */
    public static final int MSG_INSUFFICIENT_STORAGE = 17;

    /**
     * BackupObjectBase.MSG_FILE_OPEN_FAIL.
     */
    public static final int MSG_FILE_OPEN_FAIL = 25;

    @Override
    public void handleUnknownMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // Nothing is delivered while no listener is set (clearReferences may run between sending
        // and delivery).
        if (callback == null) {
            LogUtil.logInfo(TAG, "no listener, message dropped: " + msg.what);
            return;
        }
        switch (msg.what) {
            case MSG_INSUFFICIENT_STORAGE:
                callback.onMemoryLow(msg);
                break;
            case MSG_FILE_OPEN_FAIL:
                callback.onFileOpenFail();
                break;
            case 67:
            case 68:
            case 1057:
                callback.onMemoryDisable(msg);
                break;
            default:
                callback.onMessage(msg);
                break;
        }
    }
}
