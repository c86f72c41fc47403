package com.huawei.hidisk.samba.config;

import com.huawei.hidisk.common.util.AppContextHolder;
import com.huawei.hidisk.log.BackupNasLog;
import com.huawei.hidisk.samba.client.SambaClient;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.model.SambaUserInfoStore;
import com.huawei.hidisk.samba.task.TaskDealCallback;

/**
 * Logs on to a samba server: lists the server's shares with the device's credentials
 * (ScanSambaShareFolders, which reports onLogOnResult). By key, the device and its credentials come
 * from SambaUserInfoStore; a key with no stored entry is reported with error code 12.
 */
public class LogOnTask implements Runnable {
    /** onLogOnResult error code: no log-on data stored under the key. */
    public static final int ERR_KEY_NOT_FOUND = 12;
    /** onLogOnResult type of a log-on by stored key. */
    public static final int TYPE_BY_KEY = 1;

    private final TaskDealCallback callback;
    private final SambaClient client;
    private final SambaDevice device;
    private final String userKey;
    private final boolean byUser;

    public LogOnTask(TaskDealCallback callback, SambaClient client, SambaDevice device, boolean byUser) {
        this.callback = callback;
        this.client = client;
        this.device = device;
        this.userKey = null;
        this.byUser = byUser;
    }

    public LogOnTask(TaskDealCallback callback, SambaClient client, String userKey) {
        this.callback = callback;
        this.client = client;
        this.device = null;
        this.userKey = userKey;
        this.byUser = false;
    }

    @Override
    public void run() {
        if (callback == null || client == null) {
            return;
        }
        SambaDevice target = device;
        if (target == null) {
            target = SambaUserInfoStore.loadUserInfo(AppContextHolder.getContext(), userKey);
            if (target == null) {
                BackupNasLog.info("LogOnTask", "no stored log-on data for key "
                        + AppContextHolder.anonymize(userKey));
                callback.onLogOnResult(TYPE_BY_KEY, false, false, ERR_KEY_NOT_FOUND, null);
                return;
            }
        }
        BackupNasLog.info("LogOnTask", "log on, by user: " + byUser);
        new ScanSambaShareFolders(callback, client, target, false).run();
    }
}
