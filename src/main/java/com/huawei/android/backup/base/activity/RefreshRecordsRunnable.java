/*
 * Sends message 10 to the activity's refreshHandler2 once the records are deleted, so the lists,
 * counts and storage reload.
 */
package com.huawei.android.backup.base.activity;

class RefreshRecordsRunnable implements Runnable {
    private final BackupToInternalActivity activity;

    RefreshRecordsRunnable(BackupToInternalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BackupToInternalActivity.getRefreshHandler(activity).obtainMessage(10).sendToTarget();
    }
}
