package app.appdata;

import android.content.Context;
import android.os.Handler;

import app.backup.store.BackupStore;

import java.io.File;

/**
 * Takes the app data of the older store form (see BackupApkTask) out into a staging directory,
 * tempPath/&lt;package&gt;, from where the package manager restores it.
 */
public class DbDataRestoreTask extends AppDataBackupTask {
    private static final int RESULT_DONE = 4;

    private static final int RESULT_FAIL = 5;

    private final String tempPath;

    public DbDataRestoreTask(Context context, BackupStore storeHandler, Handler.Callback callback, String packageName,
        Object lock, String tempPath) {
        super(context, storeHandler, callback, packageName, lock);
        this.tempPath = tempPath;
    }

    /**
     * @return 4 when the data is staged, 5 on failure
     */
    public int restore() {
        if (tempPath == null || apkPkgName == null || isAborted()) {
            return RESULT_FAIL;
        }
        return BackupApkTask.restoreRows(storeHandler, new File(tempPath, apkPkgName)) ? RESULT_DONE : RESULT_FAIL;
    }
}
