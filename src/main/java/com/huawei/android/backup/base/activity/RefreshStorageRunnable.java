/*
 * Sends message 10 to refreshHandler2 after a swiped delete, so the lists, counts and storage
 * reload.
 */
package com.huawei.android.backup.base.activity;

class RefreshStorageRunnable implements Runnable {
    private final BackupToInternalActivity activity;

    RefreshStorageRunnable(BackupToInternalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BackupToInternalActivity.getRefreshHandler(activity).obtainMessage(10).sendToTarget();
    }
}
