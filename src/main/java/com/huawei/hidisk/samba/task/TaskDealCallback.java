/*
 * Receives the outcomes of the SambaCmdTaskInterface operations, one method per kind of result.
 * The two onServerFound overloads deliver either a list of devices or a single device. onStoreInfo
 * and onDelInfo answer the store and delete requests.
 */
package com.huawei.hidisk.samba.task;

import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.model.SambaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of scan, share listing, log-on, mount, unmount and stored user info.
 */
public interface TaskDealCallback {
    void onScanResult(boolean result, int errorCode);

    void onServerFound(List<SambaDevice> devices, int errorCode);

    void onServerFound(SambaDevice device, int errorCode);

    void onGetSharesResult(boolean result, int errorCode, SambaDevice device);

    void onLogOnResult(int type, boolean result, boolean flag, int errorCode, SambaDevice device);

    void onMountResult(int errorCode, SambaFile file, String name, String path, boolean connected);

    <T> void onUnMountResult(int errorCode, ArrayList<T> list);

    void onStoreInfo(int result, SambaDevice device);

    void onDelInfo(int result, String key);
}
