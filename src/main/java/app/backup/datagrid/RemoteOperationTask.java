/*
 * Holds the operation id and remote service given to setService, so that abortOperation can ask
 * that service to abort the operation. With no service set, abort does nothing, and a
 * RemoteException is logged, not thrown.
 */
package app.backup.datagrid;

import android.os.RemoteException;

import app.backup.callback.EventSource;
import app.util3.LogUtil;

import com.huawei.android.backup.backupRemoteService.IRemoteService;

public class RemoteOperationTask implements EventSource {
    public int operationId;

    public IRemoteService remoteService;

    @Override
    public void setService(int operationId, IRemoteService remoteService) {
        this.remoteService = remoteService;
        this.operationId = operationId;
    }

    @Override
    public void abortOperation() {
        try {
            if (remoteService != null) {
                remoteService.abortDoing(operationId);
            }
        } catch (RemoteException e) {
            LogUtil.logError("Operation", "abortDoing fail");
        }
    }
}
