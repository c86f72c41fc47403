/*
 * Declares the samba operations the screens drive. Most of them report their outcome through the
 * TaskDealCallback they are given, not through a return value. initTask and the two storage-space
 * queries return their result directly.
 */
package com.huawei.hidisk.samba.task;

import android.content.Context;

import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.model.SambaFile;

import java.util.ArrayList;

/**
 * The samba commands the screens call, implemented by SambaCmdTaskImpl.
 */
public interface SambaCmdTaskInterface {
    int initTask(TaskDealCallback callback, Context context);

    void doScanTask(TaskDealCallback callback, boolean reSearch);

    void stopScanTask(TaskDealCallback callback);

    void doMount(TaskDealCallback callback, SambaFile sambaFile);

    void getSharelist(TaskDealCallback callback, SambaDevice sambaDevice);

    void logOn(TaskDealCallback callback, SambaDevice sambaDevice, boolean connectedByUser);

    /**
     * Logs on with details stored earlier under this key by storeUsrInfo.
     */
    void logOn(TaskDealCallback callback, String userKey);

    <T> void doUnMount(TaskDealCallback callback, ArrayList<T> paths);

    void storeUsrInfo(TaskDealCallback callback, SambaDevice sambaDevice);

    void delUsrInfo(TaskDealCallback callback, String key);

    long getAvailableStorageSpaceTask(String path);

    long getTotalStorageSpaceTask(String path);
}
