/*
 * Fetches the share list of one SMB server on a worker thread and reports it in one of two ways,
 * chosen by fetchSharesOnly. In fetch-only mode the result goes to onGetSharesResult. Otherwise
 * the fetch also serves as a log-on check, reported through onLogOnResult. In that mode the
 * server's credentials are saved when the log-on succeeded and the user chose to remember them.
 */
package com.huawei.hidisk.samba.config;

import com.huawei.hidisk.common.util.AppContextHolder;
import com.huawei.hidisk.log.BackupNasLog;
import com.huawei.hidisk.samba.client.SambaClient;
import com.huawei.hidisk.samba.dynamiclink.SambaException;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.model.SambaUserInfoStore;
import com.huawei.hidisk.samba.task.TaskDealCallback;

public class ScanSambaShareFolders implements Runnable {
    private TaskDealCallback callback;

    private SambaClient sambaClient;

    private SambaDevice serverInfo;

    private boolean fetchSharesOnly;

    public ScanSambaShareFolders(TaskDealCallback callback, SambaClient sambaClient,
            SambaDevice serverInfo, boolean fetchSharesOnly) {
        this.sambaClient = sambaClient;
        this.callback = callback;
        this.serverInfo = serverInfo;
        this.fetchSharesOnly = fetchSharesOnly;
    }

    @Override
    public void run() {
    	boolean result = false;
        int errorCode = 0;
        // Set to 1 only when getShares returned without throwing, even if it returned false;
        // passed on as the third onLogOnResult argument.
        int hasServerPwd = 0;
        
        BackupNasLog.info("ScanSambaShareFolders", "run-mHandler:" + callback + "-mSambaClient:"
                + sambaClient + "-mServerInfo:" + serverInfo);
        // If any of these is null, no callback is made.
        if (callback == null || sambaClient == null || serverInfo == null) {
            return;
        }

        try {
            // A fetch-only request for a server not marked connected is answered with -13 without
            // contacting the server.
            if (fetchSharesOnly && !serverInfo.isConnected()) {
                callback.onGetSharesResult(false, -13, serverInfo);
                return;
            }
            result = sambaClient.getShares(serverInfo);
            hasServerPwd = 1;
        } catch (SambaException e) {
            errorCode = e.getErrorCode();
            BackupNasLog.error("ScanSambaShareFolders", "run-SambaException:" + errorCode);
        }
        BackupNasLog
                .debug("ScanSambaShareFolders", "finished getting share folders after logging on success.");

        if (fetchSharesOnly) {
            callback.onGetSharesResult(result, errorCode, serverInfo);
        } else {
            // A log-on with "Log in automatically" keeps its credentials for the log-on by key.
            if (result && serverInfo.isRememberPWD()) {
                SambaUserInfoStore.storeUserInfo(AppContextHolder.getContext(), serverInfo);
            }
            callback.onLogOnResult(2, result, hasServerPwd == 1, errorCode, serverInfo);
        }

    }
}
