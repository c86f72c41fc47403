/*
 * Routes restore-side service messages to the RestoreGridSelectOperation held as taskControl, then
 * notifies the callback after each step. The operation is looked up lazily and kept. While
 * taskControl is not of that type, every message is dropped, including codes that would only
 * notify the callback.
 */
package app.backup2;

import android.os.Bundle;
import android.os.Message;

import app.backup.datagrid.ResponseService;
import app.util3.LogUtil;

public class GetRestoreModuleRespondService extends ResponseService {
    /**
     * Cached on the first successful lookup and not checked again afterwards.
     */
    public RestoreGridSelectOperation restoreModule;

    @Override
    public void handleUnknownMessage(Message msg) {
        if (restoreModule == null) {
            restoreModule = getRestoreModule();
        }
        if (restoreModule == null) {
            return;
        }
        if (msg == null) {
            return;
        }

        int messageCode = msg.what;
        LogUtil.logInfoArgs("GetRestoreModuleRespondService", "messageCode =", messageCode);
        switch (messageCode) {
            // restore data received
            case 33:
                Bundle data = msg.getData();
                handleRestoreData(data);
                break;

            // module display names received
            case 79:
                // Runs in order: the module handles the message, other app info is updated, every
                // app is checked, and then the callback receives onStepDone.
                restoreModule.handleMessage(msg);
                restoreModule.updateAppsOtherInfo(msg);
                restoreModule.setAllAppChecked();

                if (callback != null) {
                    callback.onStepDone();
                }
                break;

            case 11:
                if (callback != null) {
                    callback.onModuleReady();
                }
                break;

            case 86:
                restoreModule.handleMessage(msg);
                if (callback != null) {
                    callback.onFinished();
                }
                break;

            case 16:
                if (callback != null) {
                    callback.onResult(msg, true);
                }
                break;
            default:
                break;
        }
    }


    public final void handleRestoreData(Bundle data) {
        // Requested modules are added only while filtering is on and the app list is not ready.
        // The parse and load steps below run every time, before onRestoreDone.
        if(restoreModule.isFilterEnabled() && !restoreModule.isAppListReady()){
            restoreModule.addRequestedModules(data);
        }
        restoreModule.parseSmsInfo(data);
        restoreModule.parseRecorderModuleInfo(data);
        restoreModule.loadModuleData(data);
        if (callback != null) {
            callback.onRestoreDone();
        }
    }

    public RestoreGridSelectOperation getRestoreModule() {
        if (taskControl != null && taskControl instanceof RestoreGridSelectOperation) {
            return (RestoreGridSelectOperation) taskControl;
        }
        return null;
    }
}
