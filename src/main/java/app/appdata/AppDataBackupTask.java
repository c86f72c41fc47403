package app.appdata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.backup.service.logic.BackupObjectBase;

import app.backup.store.BackupStore;
import app.util3.LogUtil;

import java.io.File;

/**
 * Base of the tasks that move the data of one app: the app, its store, the progress callback and
 * the object the messages carry.
 */
public class AppDataBackupTask {
    private static final String TAG = "AppDataBackupTask";

    protected final Context context;

    protected final BackupStore storeHandler;

    protected final Handler.Callback callback;

    protected final String apkPkgName;

    protected final Object lock;

    public AppDataBackupTask(Context context, BackupStore storeHandler, Handler.Callback callback, String packageName,
        Object lock) {
        this.context = context;
        this.storeHandler = storeHandler;
        this.callback = callback;
        this.apkPkgName = packageName;
        this.lock = lock;
    }

    /**
     * @return true once the running backup or restore is aborted
     */
    public boolean isAborted() {
        return BackupObjectBase.isAbort();
    }

    /**
     * Data directory of the app, null when the app is not installed.
     *
     * @return the directory
     */
    public File getAppDataDir() {
        if (context == null || apkPkgName == null) {
            return null;
        }
        try {
            return new File(context.getPackageManager().getApplicationInfo(apkPkgName, 0).dataDir);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logErrorArgs(TAG, apkPkgName, " is not installed");
            return null;
        }
    }

    /**
     * Sends a message to the callback right away, with the object of the task.
     *
     * @param what message code
     * @param arg1 first argument
     * @param arg2 second argument
     */
    public void sendMessage(int what, int arg1, int arg2) {
        if (callback != null) {
            callback.handleMessage(Message.obtain(null, what, arg1, arg2, lock));
        }
    }
}
