/*
 * Receives samba client task callbacks for scanning, share listing, logon, mount and unmount, and
 * relays each outcome to a UI Handler as an integer message through sendMessage. The handler is
 * held weakly, and once it is gone every message is dropped. The callbacks share the
 * ServerScanner's running flag and device lists, plus the static cached device, mounted file and
 * preferences in ShareFolderUtil. A logon caches the device, a later successful mount reads that
 * cached device to persist its encrypted server details and the Wi-Fi BSSID, and a successful
 * unmount clears credentials on the same cached device.
 */
package app.samba.callback;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import app.backup.ShareFolderUtil;
import app.crypto2.ServiceTokenUtils;
import app.samba.scan.ServerScanner;
import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.model.SambaFile;
import com.huawei.hidisk.samba.task.TaskDealCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * samba 客户端回调
 */
public class ShareFolderTaskDealCallback implements TaskDealCallback {
    /**
     * Weak reference, so this callback does not keep the handler reachable; getScanHandler returns
     * null once it has been collected.
     */
    public WeakReference<Handler> handlerRef = null;
    /**
     * Scanner whose running flag is reset and whose device lists are filled or refreshed by the
     * scan and share callbacks.
     */
    public ServerScanner detector = null;

    /**
     * constructor
     *
     * @param scanHandler scanHandler
     * @param serverDetector serverDetector
     */
    public ShareFolderTaskDealCallback(Handler scanHandler, ServerScanner serverDetector) {
        // Null arguments are only logged and construction proceeds; a null handler makes every
        // later sendMessage call return without posting.
        if (scanHandler == null || serverDetector == null) {
            LogUtil.logError("ShareFolderTaskDealCallback",
                "ScanHandler or detector cannot be null. AddShareFolderActivity must have something wrong");
        }

        handlerRef = new WeakReference<>(scanHandler);
        detector = serverDetector;
    }

    @Override
    public void onScanResult(boolean result, int errorCode) {
        // The scan task flag is cleared on every scan result, successful or not, before the screen is notified.
        detector.setScanTaskRunning(false);
        sendMessage(258);
    }

    @Override
    public void onStoreInfo(int storeOp, SambaDevice devInfo) {
    }

    @Override
    public void onDelInfo(int delOp, String serverName) {
    }

    @Override
    public void onServerFound(List<SambaDevice> devList, int errorCode) {
        // A null detector returns before the scan task flag is cleared; a null list clears it
        // but sends no message.
        if (detector == null) {
            return;
        }
        detector.setScanTaskRunning(false);
        if (devList == null) {
            return;
        }
        detector.getScannedDevices().addAll(devList);
        sendMessage(257);
    }

    @Override
    public void onGetSharesResult(boolean result, int errorCode, SambaDevice localDevice) {
        // Only a successful result that carries a device refreshes the list; otherwise the list is
        // left as is, but both messages below are still sent.
        if (localDevice != null && result) {
            // 刷新设备列表的各项信息
            ArrayList<SambaDevice> scannedList = detector.getDeviceList();
            for (int i = 0; i < scannedList.size(); i++) {
                SambaDevice scannedItem = scannedList.get(i);
                if (scannedItem == null || scannedItem.getServerName() == null) {
                    continue;
                }
                // The entry whose server name matches takes the returned share folders, and every
                // other non-null entry has its folders cleared and is marked disconnected.
                // Example: for list [A, B, C] and a result for B, B gets fresh shares while A and
                // C are cleared and disconnected.
                if (scannedItem.getServerName().equals(localDevice.getServerName())) {
                    LogUtil.logInfo("ShareFolderTaskDealCallback", "onGetSharesResult, will refresh ServerName");
                    scannedItem.setShareFolders(localDevice.getShareFolders());
                    continue;
                }
                scannedItem.clearShareFolder();
                scannedItem.setConnected(false);
            }
        }
        // Both messages go out in this order whether or not the refresh ran.
        sendMessage(259);
        sendMessage(257);
    }

    @Override
    public void onLogOnResult(int logOnType, boolean isCancelled, boolean mountAfterLogon, int errorCode,
        SambaDevice cachedDevice) {
        // The device is cached before the error code is checked, so even a failed logon replaces
        // the cached device that onMountResult and onUnMountResult read later.
        if (cachedDevice != null) {
            LogUtil.logInfo("ShareFolderTaskDealCallback", "onLogOnResult setAddShareFolderSambaDevice");
            ShareFolderUtil.setCachedDevice(cachedDevice);
        }
        LogUtil.logInfoArgs("ShareFolderTaskDealCallback", "onLogOnResult, errorCode = ", errorCode);
        // On success the server key is written encrypted to prefs and then read back and decoded
        // into ShareFolderUtil's in-memory auto-login token, so the in-memory token is derived
        // from what was just stored.
        if (errorCode == 0) {
            if (cachedDevice != null) {
                cachedDevice.setConnected(true);
                ShareFolderUtil.setCachedDevice(cachedDevice);
                // 存储auto_login_token
                ShareFolderUtil.getPrefs().putString("share_folder_auto_login_token",
                    ServiceTokenUtils.encryptToken(cachedDevice.getServerKey(), "server_key"));
                // 更新token
                ShareFolderUtil.setAutoLoginToken(ServiceTokenUtils.decodeToken(
                    ShareFolderUtil.getPrefs().getString("share_folder_auto_login_token", ""),
                    "server_key"));
            }
            // 登录成功
            sendMessage(514);
            return;
        }
        // Each listed failure code maps to its own message, codes -1 and -4 share one, and any
        // other code gets the default message.
        if (errorCode == -10) {
            sendMessage(519);
        } else if (errorCode == -11) {
            sendMessage(520);
        } else if (errorCode == -8) {
            sendMessage(517);
        } else if (errorCode == -6) {
            sendMessage(518);
        } else if ((errorCode == -1)
            || (errorCode == -4)) {
            sendMessage(516);
        } else {
            sendMessage(515);
        }
    }

    /**
     * Persists the device's server key, name, MAC address and IP, each encrypted under its own
     * label, then the current Wi-Fi BSSID. It returns true only when no Wi-Fi manager is
     * available, after sending message 273 itself. onMountResult sends 273 on a false return, so
     * with a non-null device the message goes out once either way.
     */
    public final boolean saveInfoAfterMountSuccess(SambaDevice sambaDevice) {
        // 存储server_key
        LogUtil.logInfo("ShareFolderTaskDealCallback", "saveInfoAfterMountSuccess");
        ShareFolderUtil.getPrefs().putString("share_folder_auto_login_token",
            ServiceTokenUtils.encryptToken(sambaDevice.getServerKey(), "server_key"));

        // 存储ServerName
        ShareFolderUtil.getPrefs().putString("ServerName",
            ServiceTokenUtils.encryptToken(sambaDevice.getServerName(), "server_name"));

        // 存储macaddress
        ShareFolderUtil.getPrefs().putString("ServerMacAddress",
            ServiceTokenUtils.encryptToken(sambaDevice.getMacAddress(), "mac_address"));

        // 存储IP
        ShareFolderUtil.getPrefs().putString("LastNasLoginIP",
            ServiceTokenUtils.encryptToken(sambaDevice.getIp(), "share_ip"));

        WifiManager wifiManager = null;
        // The instanceof check also rejects a null service, which leaves wifiManager null.
        if (HwBackupBaseApplication.getInstance()
            .getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE) instanceof WifiManager) {
            wifiManager = (WifiManager) HwBackupBaseApplication.getInstance()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiManager == null) {
            LogUtil.logWarn("ShareFolderTaskDealCallback", "onMountResult: wifiManager is null.");
            sendMessage(273);
            return true;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Without connection info the BSSID entry is left unchanged, but the method still returns
        // false.
        if (wifiInfo != null) {
            // 存储bssid
            ShareFolderUtil.getPrefs().putString("WifiBssid",
                ServiceTokenUtils.encryptToken(wifiInfo.getBSSID(), "share_ssid"));
        }
        return false;
    }

    @Override
    public void onMountResult(int errorCode, SambaFile mountDir, String serverName, String serverIP,
        boolean isAuto) {
        LogUtil.logInfoArgs("ShareFolderTaskDealCallback", "onMountResult, errorCode = ", errorCode);
        // The scan task flag is cleared before any branch, including a success with no mount directory.
        detector.setScanTaskRunning(false);
        if (errorCode == 0) {
            // A success without a mount directory returns without sending any message.
            if (mountDir == null) {
                return;
            }
            // The mount path is published as extra storage before the cached device becomes the
            // current device, and the saved file name is read back from the mounted file set just
            // before.
            StorageVolumeUtil.setExtraStoragePath(mountDir.getMountedPath());
            SambaDevice sambaDevice = ShareFolderUtil.getCachedDevice();
            ShareFolderUtil.setMountedFile(mountDir);
            ShareFolderUtil.setCurDevice(sambaDevice);
            ShareFolderUtil.getPrefs().putString("fileName",
                ShareFolderUtil.getMountedFile().getFileName());
            // A null cached device skips the save and sends message 273 directly; otherwise 273 is
            // sent here only on a false return, since a true return means the save already sent
            // it.
            if (sambaDevice == null || !saveInfoAfterMountSuccess(sambaDevice)) {
                sendMessage(273);
            }
            return;
        }
        // 挂载失败，按错误码通知界面
        if (errorCode == -1) {
            sendMessage(289);
            return;
        }

        if (errorCode == -2) {
            sendMessage(288);
            return;
        }

        if (errorCode == -3) {
            sendMessage(281);
            return;
        }

        if (errorCode == -4) {
            sendMessage(280);
            return;
        }

        if (errorCode == -5) {
            sendMessage(279);
            return;
        }
        if (errorCode == -6) {
            sendMessage(278);
            return;
        }
        if (errorCode == -8) {
            sendMessage(277);
            return;
        }
        if (errorCode == -9) {
            sendMessage(276);
            return;
        }

        if (errorCode == -10) {
            sendMessage(275);
            return;
        }
        if (errorCode == -11) {
            sendMessage(274);
            return;
        }
        // Codes -12 and -13 reuse the two messages that onLogOnResult sends for logon codes -10
        // and -11; any code without a branch, such as -7, is only logged and no message is sent.
        if (errorCode == -12) {
            sendMessage(519);
        } else if (errorCode == -13) {
            sendMessage(520);
        } else {
            LogUtil.logError("ShareFolderTaskDealCallback", "Not included errorCode.");
        }
    }

    @Override
    public <T> void onUnMountResult(int errorCode, ArrayList<T> result) {
        // Only a successful unmount touches the cached device, clearing its connected flag, user
        // name, password and remember flag; the mounted file, current device and saved prefs are
        // left as they are, and no message is sent for any result.
        if (errorCode == 0) {
            SambaDevice sambaDevice = ShareFolderUtil.getCachedDevice();
            if (sambaDevice != null) {
                LogUtil.logInfo("ShareFolderTaskDealCallback", "onUnMountResult UNMOUNT_SUCCESS.");
                sambaDevice.setConnected(false);
                sambaDevice.setUserName(null);
                sambaDevice.setPwd(null);
                sambaDevice.setRememberPWD(false);
            }
        }
    }

    @Override
    public void onServerFound(SambaDevice sambaDevice, int errorCode) {
        // Unlike the list variant, this one clears the flag and posts a message only when a device
        // was actually added.
        detector.setScanTaskRunning(false);
        if (sambaDevice != null) {
            detector.getScannedDevices().add(sambaDevice);
            sendMessage(257);
        }
    }

    /**
     * Returns null, after logging, when the handler has been collected or was null from the start.
     */
    public final Handler getScanHandler() {
        Handler handler = handlerRef.get();
        if (handler == null) {
            // handler为null，则表明AddShareFolderActivity出现了问题。
            LogUtil.logError("ShareFolderTaskDealCallback",
                "ScanHandler cannot be null. AddShareFolderActivity must have something wrong");
        }
        return handler;
    }

    /**
     * Every UI notification goes through here; a missing handler returns quietly, and exceptions
     * raised while posting are logged and swallowed rather than passed to the caller.
     */
    public final void sendMessage(int msg) {
        try {
            Handler handler = getScanHandler();
            if (handler == null) {
                return;
            }
            handler.sendEmptyMessage(msg);
        } catch (IllegalStateException | IllegalArgumentException e) {
            LogUtil.logError("ShareFolderTaskDealCallback",
                "something wrong IllegalStateException when sending message to AddShareFolderActivity.");
        } catch (Exception e) {
            LogUtil.logError("ShareFolderTaskDealCallback", "something wrong when sending message to AddShareFolderActivity. ");
        }
    }
}
