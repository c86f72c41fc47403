package app.appdata;

import android.content.Context;
import android.os.Handler;

import app.util3.LogUtil;
import app.util3.TarUtils;

import java.io.File;

/**
 * Restores the data of an app from dir/&lt;package&gt;.tar (entries below the package directory)
 * into its data directory; message 4 or 5 tells the result.
 */
public class RestoreTarTask extends AppDataBackupTask {
    private static final String TAG = "RestoreTarTask";

    private static final int MSG_RESTORE_DONE = 4;

    private static final int MSG_RESTORE_FAIL = 5;

    private final String dir;

    public RestoreTarTask(Context context, String dir, Handler.Callback callback, String packageName, Object lock) {
        super(context, null, callback, packageName, lock);
        this.dir = dir;
    }

    /**
     * Runs the restore on the calling thread.
     */
    public void execute() {
        File dataDir = getAppDataDir();
        File tar = new File(dir, apkPkgName + ".tar");
        boolean isOk = dataDir != null && tar.isFile() && !isAborted()
            && TarUtils.extractTarFile(tar, dataDir.getParentFile());
        if (!isOk) {
            LogUtil.logErrorArgs(TAG, "restore failed, package ", apkPkgName);
        }
        sendMessage(isOk ? MSG_RESTORE_DONE : MSG_RESTORE_FAIL, 0, 0);
    }
}
