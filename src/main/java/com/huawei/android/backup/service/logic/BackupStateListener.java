/*
 * Callback interface with four no-argument hooks: start, pause, resume and stop.
 */
package com.huawei.android.backup.service.logic;

public interface BackupStateListener {
    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
