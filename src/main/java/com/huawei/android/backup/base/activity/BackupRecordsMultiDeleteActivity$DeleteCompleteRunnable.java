package com.huawei.android.backup.base.activity;

/**
 * run delete complete
 *
 */
public class BackupRecordsMultiDeleteActivity$DeleteCompleteRunnable implements Runnable {
    private final BackupRecordsMultiDeleteActivity activity;

    /**
     * Constructor
     *
     * @param activity activity
     */
    public BackupRecordsMultiDeleteActivity$DeleteCompleteRunnable(BackupRecordsMultiDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Sends message 10 to deleteHandler, which resets the selection and dismisses the dialog
        // on that handler's thread.
        this.activity.deleteHandler.obtainMessage(10)
            .sendToTarget();
    }
}
