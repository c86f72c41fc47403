package app.task;

import android.content.Context;

import app.backup.BackupRecordUtils;
import app.util.PrivacySpaceUtils;
import app.util2.AutoBackupNoticeDialogUtils;
import app.util3.LogUtil;

/**
 * Brings the "has backup record" notice flag in line with the backup record of one storage type
 * (9: the internal memory backup) after a backup or restore changed it. Runs on its own thread.
 */
public class MemoryBackupTask {
    private static final String TAG = "MemoryBackupTask";

    private final Context context;

    private final int storageType;

    private final long delayMillis;

    /**
     * @param context context
     * @param storageType storage type of the record (9 = internal memory)
     * @param delayMillis wait before the record is read, 0 for none
     */
    public MemoryBackupTask(Context context, int storageType, long delayMillis) {
        this.context = context;
        this.storageType = storageType;
        this.delayMillis = delayMillis;
    }

    /**
     * Starts the check.
     */
    public void execute() {
        executeWithCode(context, 0);
    }

    /**
     * Starts the check for the operation that ended.
     *
     * @param ctx context
     * @param code action code of that operation (113 backup, 114 restore), for the log
     */
    public void executeWithCode(final Context ctx, final int code) {
        if (ctx == null) {
            LogUtil.logError(TAG, "context is null");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshRecordFlag(ctx, code);
            }
        }, TAG).start();
    }

    private void refreshRecordFlag(Context ctx, int code) {
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        String recordDbPath = BackupRecordUtils.getRecordDbPath(ctx, storageType);
        boolean hasRecord = recordDbPath != null && BackupRecordUtils.hasRecordData(recordDbPath);
        LogUtil.logInfoArgs(TAG, "code = ", code, ", storageType = ", storageType, ", hasRecord = ", hasRecord);
        // The notice flag belongs to the main space; the privacy space keeps its own.
        if (!PrivacySpaceUtils.isInPrivacySpace(ctx)) {
            AutoBackupNoticeDialogUtils.setHasBackupRecord(hasRecord ? 1 : 0);
        }
    }
}
