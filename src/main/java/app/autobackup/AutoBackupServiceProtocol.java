/*
 * Drives one automatic backup run through a backup operation held in a process-wide singleton.
 * startBackup hands storage types 3 and 4 straight to the operation. For the shared-folder type 8
 * it first starts a Samba network scan, and a message with code 258 on refreshScanHandler leads to
 * checkWifiAndStartBackup, which logs in and backs up only when the saved server name was scanned.
 * Outcomes flow back through the OperationCallback listener as messages on the Handler given to
 * init. Both abort paths cancel and drop the operation, then broadcast the job-finish action.
 */
package app.autobackup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.task.TaskDealCallback;

import java.util.ArrayList;

import app.backup.ShareFolderUtil;
import app.backup.model2.BackupItem;
import app.backup2.BackupExecuteOperation;
import app.backup2.OperationCallback;
import app.backup2.ShareFolderOperation;
import app.crypto2.ServiceTokenUtils;
import app.navigation.BackupReportUtils;
import app.samba.callback.ShareFolderTaskDealCallback;
import app.samba.scan.ServerScanner;
import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;

public class AutoBackupServiceProtocol {
    /**
     * Created when the class loads, so the no-argument Handler built in the constructor binds to
     * the Looper of whichever thread first touches the class.
     */
    public static AutoBackupServiceProtocol instance = new AutoBackupServiceProtocol();
    /**
     * Set only through init and null until then; finishJobService returns early on a null context,
     * and the listener's calls need a non-null handler.
     */
    public Context context;
    public Handler handler;
    /**
     * Set when startBackup begins a run and cleared only by the listener's onStatus; onResult
     * ignores success reports while it is false.
     */
    public boolean backingUp = false;
    /**
     * Created lazily by initBackupExecuteOperation and reset to null by both abort paths, so code
     * that may run after an abort checks it for null.
     */
    public BackupExecuteOperation backupExecuteOperation = null;
    public OperationCallback backupExecuteOperationListener = null;

    public Handler refreshScanHandler;
    public ServerScanner deviceManager;
    public TaskDealCallback scanCallback;

    public AutoBackupServiceProtocol() {
        refreshScanHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    LogUtil.logInfo("AutoBackupServiceProtocol", "refreshScanHandler message is null.");
                    return;
                }
                int msgCode = msg.what;
                LogUtil.logInfoArgs("AutoBackupServiceProtocol", "refreshScanHandler receive --> ", msgCode);
                // Code 257 only logs how many devices have been scanned so far; code 258 runs the
                // server-name check that may start the backup.
                if (msgCode == 257) {
                    int serverSize = deviceManager.getScannedDevices().size();
                    LogUtil.logInfoArgs("AutoBackupServiceProtocol", "refreshScanHandler device found: ", serverSize);
                } else if (msgCode == 258) {
                    checkWifiAndStartBackup();
                }
            }
        };
        deviceManager = new ServerScanner();
        // The callback receives both the handler and the scanner; startScan and stopScan pass it
        // to the Samba task.
        scanCallback = new ShareFolderTaskDealCallback(refreshScanHandler, deviceManager);
    }

    public static AutoBackupServiceProtocol getInstance() {
        return instance;
    }

    public final void checkWifiAndStartBackup() {
        // The scanner's device list is refilled from the scanned set on each call, so matching
        // uses the latest scan.
        ArrayList<SambaDevice> deviceList = deviceManager.getDeviceList();
        deviceList.clear();
        deviceList.addAll(deviceManager.getScannedDevices());
        int deviceNum = deviceList.size();

        // Back up only when the saved NAS server is among the scanned devices
        boolean isOnSameWifi = false;
        for (int i = 0; i < deviceNum; i++) {
            String browsedServerName = deviceList.get(i).getServerName();
            // The saved server name is stored encoded under ServerName and decoded on each pass;
            // an empty saved or scanned name never matches because of the isEmpty checks below.
            String stringInfo = ShareFolderUtil.getPrefs().getString("ServerName", "");
            String nasServerName = ServiceTokenUtils.decodeToken(stringInfo, "server_name");

            // equals is case-sensitive, so a scanned name that differs from the saved name only in
            // letter case does not count as a match.
            if (!TextUtils.isEmpty(browsedServerName) && !TextUtils.isEmpty(nasServerName) && browsedServerName.equals(nasServerName)) {
                isOnSameWifi = true;
                break;
            }
        }
        if (isOnSameWifi) {
            LogUtil.logInfo("AutoBackupServiceProtocol", "on the same wifi network, doAutoBackup");
            startAutoBackupToNas();
        } else {
            // With no match, error 110 is reported, the operation is cancelled and released, and
            // the job is told to finish.
            abortOnNetworkAnomaly();
        }
        // Runs on both outcomes, so the scan stops once the decision is made.
        stopScan();
    }

    /**
     *
     * @param reason stop reason
     */
    public void abortBackup(int reason) {
        LogUtil.logInfoArgs("AutoBackupServiceProtocol", "do abort. type = ", reason);
        // The reason value only selects a log line; every value, including unknown ones, then
        // takes the same cancel-and-finish path.
        switch (reason) {
            case -1:
                LogUtil.logError("AutoBackupServiceProtocol", "SERVICE_STOP...");
                break;
            case 1:
                LogUtil.logError("AutoBackupServiceProtocol", "USER_PRESENT...");
                break;
            case 3:
                LogUtil.logError("AutoBackupServiceProtocol", "POWER_NOT_ENOUGH...");
                break;
            case 2:
                LogUtil.logError("AutoBackupServiceProtocol", "POWER_DISCONNECT...");
                break;
            case 4:
                LogUtil.logError("AutoBackupServiceProtocol", "USB_DISCONNECT...");
                break;
            case 5:
                LogUtil.logError("AutoBackupServiceProtocol", "NAS_DISCONNECT...");
                break;
            default:
                break;
        }
        // Cancel, then release, then drop both references, so the next initBackupExecuteOperation
        // builds a fresh operation and listener.
        if (backupExecuteOperation != null) {
            backupExecuteOperation.onClickCancelBackup();
            backupExecuteOperation.releaseService();
            backupExecuteOperation = null;
            backupExecuteOperationListener = null;
            LogUtil.logDebug("AutoBackupServiceProtocol", "Do Abort...");
        }
        // Runs even when no operation existed, so the job service is told to finish on every
        // abort.
        JobSchedulerHelper.finishJobService(context);
    }

    /**
     * Starts a backup to the given storage type.
     *
     * @param storageType storage type
     */
    public void startBackup(int storageType) {
        // Makes backupExecuteOperation non-null before isRunningState is read below.
        initBackupExecuteOperation();
        BackupReportUtils.reportBackupFrequency(context, 0, storageType, false);
        // When a run is already in progress, state is left untouched and the call only logs.
        if (!backupExecuteOperation.isRunningState()) {
            LogUtil.logInfo("AutoBackupServiceProtocol", "do Backup...");
            backingUp = true;
            // Types 3 and 4 start at once; type 8 defers the backup until the scan result reaches
            // checkWifiAndStartBackup; any other type only logs.
            if (storageType == 3
                    || storageType == 4) {
                backupExecuteOperation.doAutoBackup(context, storageType);
            } else if (storageType == 8) {
                // shared folder: scan the network for the NAS first
                startScan();
            } else {
                LogUtil.logInfoArgs("AutoBackupServiceProtocol", "no storage to Backup...", storageType);
            }
        } else {
            LogUtil.logInfo("AutoBackupServiceProtocol", "do Backup,is backuping...");
        }
    }

    public final void startAutoBackupToNas() {
        ShareFolderUtil.autoLogin(new ShareFolderUtil.ResultCallback() {
            @Override
            public void onResult(boolean result, int errCode) {
                // The field is read when the login result arrives, so an abort that ran before
                // then leaves it null and the result is dropped.
                if (backupExecuteOperation == null) {
                    LogUtil.logError("AutoBackupServiceProtocol", "onAutoBackupToNas, backupExecuteOperation is null");
                    return;
                }
                if (result) {
                    String mountPath = StorageVolumeUtil.getExtraStoragePath();
                    LogUtil.logInfoArgs("AutoBackupServiceProtocol", "StorageVolumeUtil.getShareFolderMountPath():",
                        StorageVolumeUtil.maskFileName(mountPath));
                    // Temporary files on the mounted share are removed in the background before
                    // the type 8 backup starts.
                    ShareFolderOperation.deleteTempFilesAsync(8, mountPath);
                    backupExecuteOperation.doAutoBackup(context, 8);
                } else {
                    LogUtil.logInfoArgs("AutoBackupServiceProtocol", "start AutoBackupToNas Filed, errCode is ", errCode);
                    // A failed login sends a notification and reports error code 109 through the
                    // operation.
                    backupExecuteOperation.sendLoginFailNotification(context);
                    backupExecuteOperation.showError("auto login fail", 109);
                }
            }
        });
    }

    /**
     * init
     *
     * @param contextIn context
     * @param handlerIn handle
     */
    public void init(Context contextIn, Handler handlerIn) {
        // A null argument keeps the earlier value, so a later call can update one of the two
        // without clearing the other.
        if (contextIn != null) {
            context = contextIn;
        }
        if (handlerIn != null) {
            handler = handlerIn;
        }
        initBackupExecuteOperation();
    }

    public final void initBackupExecuteOperation() {
        // Builds only when absent; a listener that is still set is reused, and after an abort both
        // are null, so both are rebuilt.
        if (backupExecuteOperation == null) {
            LogUtil.logInfo("AutoBackupServiceProtocol", "backupExecuteOperation init...");
            backupExecuteOperation = new BackupExecuteOperation();
            if (backupExecuteOperationListener == null) {
                LogUtil.logInfo("AutoBackupServiceProtocol", "backupExecuteOperationListener init...");
                initBackupExecuteOperationListener();
            }
            backupExecuteOperation.setListener(backupExecuteOperationListener);
        }
    }

    public final void initBackupExecuteOperationListener() {
        backupExecuteOperationListener = new OperationCallback() {
            @Override
            public void onResult(BackupItem backupItem, int storageType) {
                // Success is forwarded as message 3202 only for storage type 4 while a run is
                // marked active.
                if (backingUp && storageType == 4) {
                    LogUtil.logInfoArgs("AutoBackupServiceProtocol", "Backup success...", storageType);
                    handler.sendEmptyMessage(3202);
                }
            }

            @Override
            public void onStatus(int statusCode) {
                LogUtil.logErrorArgs("AutoBackupServiceProtocol", "Failed ...", statusCode);
                // Any status report ends the run: backingUp is cleared and the status code travels
                // as arg1 of message 3201.
                backingUp = false;
                Message msg = Message.obtain();
                msg.what = 3201;
                msg.arg1 = statusCode;
                handler.sendMessage(msg);
            }
        };
    }

    public final void abortOnNetworkAnomaly() {
        if (backupExecuteOperation != null) {
            // Same teardown as abortBackup, with error 110 reported first while the operation
            // still exists.
            backupExecuteOperation.showError("network anomaly", 110);
            backupExecuteOperation.onClickCancelBackup();
            backupExecuteOperation.releaseService();
            backupExecuteOperation = null;
            backupExecuteOperationListener = null;
            LogUtil.logDebug("AutoBackupServiceProtocol", "Do Abort...");
        }
        JobSchedulerHelper.finishJobService(context);
    }

    public final void startScan() {
        // Without Wi-Fi no scan starts, so nothing here leads on to checkWifiAndStartBackup.
        if (!ShareFolderUtil.isWifiConnected(context)) {
            LogUtil.logError("AutoBackupServiceProtocol", "isWifiConnected is false.");
            return;
        }

        // initSambaTask must return 0 before the shared Samba task is used.
        if (ShareFolderUtil.initSambaTask() == 0) {
            // Both the flag and the task state are checked, so a call made during a scan does not
            // start a second one.
            if (!deviceManager.isScanning() && !deviceManager.isScanTaskRunning()) {
                LogUtil.logInfo("AutoBackupServiceProtocol", "startScan");
                // Both lists are emptied first, so servers from an earlier scan cannot match the
                // saved name.
                deviceManager.getScannedDevices().clear();
                deviceManager.getDeviceList().clear();
                ShareFolderUtil.getSambaCmdTask().doScanTask(scanCallback, true);
                // The flag tells stopScan that a scan was started here.
                deviceManager.setScanning(true);
            }
        } else {
            LogUtil.logError("AutoBackupServiceProtocol", "initTaskState error");
        }
    }

    public final void stopScan() {
        // Stops a scan only when this class marked one as running and the Samba task exists;
        // otherwise it just logs.
        if (ShareFolderUtil.getSambaCmdTask() != null && deviceManager.isScanning()) {
            LogUtil.logInfo("AutoBackupServiceProtocol", "will stopScan");
            ShareFolderUtil.getSambaCmdTask().stopScanTask(scanCallback);
            deviceManager.setScanning(false);
        } else {
            LogUtil.logInfo("AutoBackupServiceProtocol", "stopScan");
        }
    }
}
