/*
 * Unmounts each listed item through MountPathManager and clears the unmounted shares' mount state,
 * collecting the items whose shares all succeeded and reporting them with the overall code.
 */
package com.huawei.hidisk.samba.config;

import android.text.TextUtils;

import com.huawei.hidisk.log.BackupNasLog;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.model.SambaFile;
import com.huawei.hidisk.samba.task.TaskDealCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Unmounts, through MountPathManager, every mounted share of each listed SambaDevice or SambaFile,
 * then reports onUnMountResult(0 or the first error, the items unmounted).
 */
public class UnMountTask<T> implements Runnable {
    /** onUnMountResult code for a null list or an item that is neither device nor share. */
    public static final int ERR_PARAM = -10;

    private final TaskDealCallback callback;
    private final ArrayList<T> items;

    public UnMountTask(TaskDealCallback callback, ArrayList<T> items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        int result = 0;
        ArrayList<T> done = new ArrayList<>();
        // A null list is reported as ERR_PARAM with an empty done list.
        if (items == null) {
            result = ERR_PARAM;
        } else {
            for (T item : items) {
                int code;
                if (item instanceof SambaDevice) {
                    code = 0;
                    // A device with no shares keeps code 0 and so counts as unmounted.
                    for (SambaFile share : new ArrayList<>(((SambaDevice) item).getShareFolders())) {
                        int one = unmount(share);
                        // Keeps the first nonzero code of the device's shares but still tries the
                        // rest: share codes 0, -3, -5 give -3.
                        code = code == 0 ? one : code;
                    }
                } else if (item instanceof SambaFile) {
                    code = unmount((SambaFile) item);
                } else {
                    code = ERR_PARAM;
                }
                if (code == 0) {
                    done.add(item);
                } else if (result == 0) {
                    result = code;
                }
            }
        }
        BackupNasLog.info("UnMountTask", "unmount result " + result);
        if (callback != null) {
            callback.onUnMountResult(result, done);
        }
    }

    private static int unmount(SambaFile share) {
        SambaDevice device = share.getParentDevice();
        String ip = device == null ? null : device.getIp();
        String path = share.getMountedPath();
        // A share with no recorded path falls back to the path MountPathManager gives for its host
        // and name; with neither, nothing is mounted and 0 is returned.
        if (TextUtils.isEmpty(path)) {
            path = MountPathManager.getMountPath(ip, share.getFileName());
        }
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int code = MountPathManager.unmount(String.format("\\\\%s\\%s", ip, share.getFileName()), path);
        // Path and connected flag are cleared only on success, so a share that failed to unmount
        // still shows as mounted.
        if (code == 0) {
            share.setMountedPath(null);
            share.setConnected(false);
        }
        return code;
    }
}
