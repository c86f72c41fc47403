package app.appdata;

import android.content.Context;
import android.os.Handler;

import app.util3.LogUtil;
import app.util3.TarUtils;

import java.io.File;
import java.io.IOException;

/**
 * Moves the data of an app between its data directory and path/&lt;package&gt;.tar, for the
 * CMCC layout.
 */
public class AppDataSocketTask extends AppDataBackupTask {
    private static final String TAG = "AppDataSocketTask";

    /**
     * Result of runTask when the data was written.
     */
    private static final int RESULT_WRITTEN = 2;

    private static final int RESULT_FAIL = 5;

    private static final int MSG_RESTORE_DONE = 4;

    private final String path;

    public AppDataSocketTask(Context context, String path, Handler.Callback callback, String packageName, Object lock) {
        super(context, null, callback, packageName, lock);
        this.path = path;
    }

    /**
     * Backs the data directory up into path/&lt;package&gt;.tar.
     *
     * @return 2 when written, 5 on failure
     */
    public int runTask() {
        File dataDir = getAppDataDir();
        if (dataDir == null || !dataDir.isDirectory() || isAborted()) {
            return RESULT_FAIL;
        }
        try {
            TarUtils.createTarArchive(dataDir, new File(path, apkPkgName + ".tar"), "");
            return RESULT_WRITTEN;
        } catch (IOException | RuntimeException e) {
            LogUtil.logErrorArgs(TAG, "backup failed, package ", apkPkgName);
            return RESULT_FAIL;
        }
    }

    /**
     * Restores path/&lt;package&gt;.tar into the data directory on the calling thread; message 4
     * or 5 tells the result.
     */
    public void start() {
        File dataDir = getAppDataDir();
        File tar = new File(path, apkPkgName + ".tar");
        boolean isOk = dataDir != null && tar.isFile() && !isAborted() && TarUtils.extractTarFile(tar, dataDir.getParentFile());
        sendMessage(isOk ? MSG_RESTORE_DONE : RESULT_FAIL, 0, 0);
    }
}
