package app.backup.callback;

import com.huawei.android.backup.backupRemoteService.IRemoteService;

/**
 * A task that sends requests to BackupLogicService under a client id. The registry that receives
 * the service replies holds it so its handlers can hand the replies to the task.
 */
public interface EventSource {
    /**
     * Gives the task the bound service and the client id its requests are sent under.
     */
    void setService(int operationId, IRemoteService remoteService);

    /**
     * Asks the service to stop the work it does for this task's client id.
     */
    void abortOperation();
}
