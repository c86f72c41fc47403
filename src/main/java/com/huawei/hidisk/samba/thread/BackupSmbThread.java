/*
 * Starts one background HandlerThread lazily, when getInstance first loads the holder class, and
 * shares its Looper.
 */
package com.huawei.hidisk.samba.thread;

import android.os.HandlerThread;
import android.os.Looper;

public class BackupSmbThread {
    private Looper looper;

    private BackupSmbThread() {
        HandlerThread thread = new HandlerThread("Backup SMB SDK");
        thread.start();
        // HandlerThread.getLooper waits until the thread has prepared its looper, so the field is
        // set when the constructor returns.
        looper = thread.getLooper();
    }

    public static class InstanceHolder {
        static BackupSmbThread instance = new BackupSmbThread();
    }

    public static BackupSmbThread getInstance() {
        return InstanceHolder.instance;
    }

    public Looper getLooper() {
        return looper;
    }
}
