package app.tasks;

import android.os.Handler;

import app.backup.datagrid.GridSelectOperation;
import app.backup.datagrid.MediaFilesLoadTask;
import app.backup.execute.ModuleGridAdapter;
import app.callback.ValueCallback;
import app.util3.LogUtil;

/**
 * Wires the grid selection screens to their background work: the selection operation of the
 * host activity, the media load task and the handler that receives their messages.
 */
public final class TaskManager {
    private static final String TAG = "TaskManager";

    /**
     * Whether the media modules may be (re)selected while the grid refreshes. It is off until a
     * screen has applied its selection state.
     */
    private static volatile boolean mediaSelectionEnabled = false;

    private TaskManager() {
    }

    /**
     * The selection operation the host activity shares with its fragments, or null without a
     * host.
     */
    public static GridSelectOperation getWorker(ValueCallback callback) {
        if (callback == null) {
            LogUtil.logError(TAG, "getWorker: callback is null.");
            return null;
        }
        return callback.getSource();
    }

    /**
     * Routes the operation's messages (loaded apps: 3, loaded module data: 8) to the handler.
     */
    public static void setHandler(GridSelectOperation worker, Handler handler) {
        if (worker == null) {
            return;
        }
        worker.setMainHandler(handler);
        worker.setSubHandler(handler);
    }

    /**
     * Prepares the media load task for the screen's action (113 backup, 114 restore), the record
     * path it reads on restore and the storage type it scans; the caller starts it.
     */
    public static void startMediaLoader(MediaFilesLoadTask loader, int action, String savePath, int storage) {
        if (loader == null) {
            return;
        }
        loader.setOpType(action);
        loader.setBackupPath(savePath == null ? "" : savePath);
        loader.setUserId(storage);
    }

    public static void setMediaSelectionEnabled(boolean enabled) {
        mediaSelectionEnabled = enabled;
    }

    public static boolean isMediaSelectionEnabled() {
        return mediaSelectionEnabled;
    }

    /**
     * With false the grid shows only its main modules (the trailing ones stay hidden) until the
     * selection is applied again.
     */
    public static void setAdapterEnabled(ModuleGridAdapter adapter, boolean enabled) {
        if (adapter == null) {
            return;
        }
        adapter.setShowAll(enabled);
    }
}
