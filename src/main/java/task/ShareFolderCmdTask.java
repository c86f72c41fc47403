package task;

import app.backup.ShareFolderUtil;
import app.util3.LogUtil;

import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.task.SambaCmdTaskImpl;

import java.util.ArrayList;

/**
 * Unmounts the shared folder of the current samba device and forgets its login, before the user
 * picks another shared folder. It runs on a worker thread; the device and the command task are
 * read when it runs, and without either nothing is done.
 */
public class ShareFolderCmdTask implements Runnable {
    private static final String TAG = "ShareFolderCmdTask";

    @Override
    public void run() {
        SambaCmdTaskImpl cmdTask = ShareFolderUtil.getSambaCmdTask();
        SambaDevice device = ShareFolderUtil.getCurDevice();
        if (cmdTask == null || device == null) {
            LogUtil.logInfo(TAG, "no samba command task or no current device, nothing to unmount");
            return;
        }
        ArrayList<SambaDevice> devices = new ArrayList<>();
        devices.add(device);
        // Same order as the unmount menu of the shared folder screen: unmount, drop the stored
        // user info of this server, then clear the saved login state.
        cmdTask.doUnMount(ShareFolderUtil.createUnMountCallback(device), devices);
        cmdTask.delUsrInfo(ShareFolderUtil.createUnMountCallback(device), device.getServerKey());
        LogUtil.logInfo(TAG, "doUnMount, delUsrInfo");
        ShareFolderUtil.clearSavedState();
    }
}
