/*
 * Logs on to a samba share device, mounts one of its share folders as extra storage and unmounts
 * it, keeping all progress in static fields and in a ConfigStore named "ShareFolder". autoLogin
 * (saved token) or logOnAndMount (saved device) registers a ResultCallback, calls initTask and
 * then logOn. The library answers through taskCallback, whose onLogOnResult persists encrypted
 * login data and posts 514. scanHandler turns 514 into mountShareFolder, whose doMount result
 * comes back to onMountResult; success stores the mounted path and folder name and posts 273.
 * Login failures and some mount failures become message codes that scanHandler forwards to the
 * same ResultCallback with false.
 */
package app.backup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.crypto.EncryptManager;
import app.crypto2.ServiceTokenUtils;
import config.ConfigStore;
import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.hidisk.samba.model.SambaFile;
import com.huawei.hidisk.samba.task.SambaCmdTaskImpl;
import com.huawei.hidisk.samba.task.TaskDealCallback;

import java.util.ArrayList;
import java.util.List;

public class ShareFolderUtil {
    // Pairs of {samba mount error code, handler message code}
    public static final int[][] ERROR_CODE_MAP = {{-1, 289}, {-2, 288}, {-3, 281}, {-4, 280}, {-5, 279},
            {-6, 278}, {-8, 277}, {-9, 276}, {-10, 275}, {-11, 274}, {-12, 519}, {-13, 520}};
    /**
     * Single callback slot behind both getResultCallback and getMountCallback; each autoLogin or
     * logOnAndMount call replaces it, so only the latest caller receives results.
     */
    public static ResultCallback resultCallback;
    /**
     * Mirrors the pref "RememberCurUsernameAndPWD" through setRememberCurUsernameAndPwd and
     * loadRememberPwd; clearSavedState and clearAutoLogin reset only the stored pref, not this
     * field.
     */
    public static boolean rememberPwd = false;
    public static SambaDevice cachedDevice = null;
    /**
     * Device of the current login, set by onLogOnResult, saveLoginState and
     * restoreDeviceFromPrefs; mountShareFolder reads its share folder list, and getConnectedDevice
     * returns it.
     */
    public static SambaDevice curDevice = null;
    /**
     * Created eagerly here; getSambaCmdTask recreates it if it is ever null.
     */
    public static SambaCmdTaskImpl sambaCmdTask = new SambaCmdTaskImpl();
    public static boolean enabled = true;
    public static SambaFile mountedFile = null;
    /**
     * Holds the decoded token, while the pref "share_folder_auto_login_token" holds the encrypted
     * form; clearSavedState empties both.
     */
    public static String autoLoginToken = "";
    /**
     * Share folder to mount, loaded from pref "fileName" by autoLogin and logOnAndMount and
     * matched against SambaFile.getFileName in mountShareFolder; an empty value means nothing is
     * mounted.
     */
    public static String mountFolderName = "";
    public static String serverName = "";
    /**
     * Compared by isWifiBssidEquals; in this class only setShareWifiBssid writes it, while
     * saveLoginState stores the BSSID in prefs under "WifiBssid" instead.
     */
    public static String shareWifiBssid = "";
    /**
     * Caches of the last storage query: a failed getAvailableStorageSpace stores -1, while a
     * failed getTotalStorageSpace leaves totalSpace at its previous value (0 before any success).
     */
    public static long availableSpace = 0;
    public static long totalSpace = 0;
    /**
     * Created lazily by getPrefs; read it through that method.
     */
    public static ConfigStore prefs = null;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initializes
     * this class, so messages posted from library callbacks are handled on that thread.
     */
    public static Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String TAG = "ShareFolderUtil";
            // Each case calls the registered ResultCallback without a null check, so a callback
            // must be set, as autoLogin and logOnAndMount do first, before login or mount results
            // arrive.
            int what = msg.what;
            LogUtil.logInfoArgs(TAG, "Util scanHandler receive --> ", what);
            switch (what) {
                // Posted only by saveMountedFile after a successful mount; this is the single path
                // that reports true.
                case 273:
                    ShareFolderUtil.getMountCallback().onResult(true, 273);
                    return;
                // 274 and 277 come from mount error codes -11 and -8 via ERROR_CODE_MAP.
                case 274:
                    ShareFolderUtil.getMountCallback().onResult(false, 274);
                    break;
                case 277:
                    ShareFolderUtil.getMountCallback().onResult(false, 277);
                    return;
                // saveLoginState posts 514 both after saving login data and when curDevice is
                // null; in the null case mountShareFolder finds no device, mounts nothing, and no
                // result reaches the callback.
                case 514:
                    ShareFolderUtil.mountAfterLogin();
                    return;
                // From onLogOnResult: 516 for errors -1 and -4, 515 for any error not listed
                // there.
                case 515:
                case 516:
                    ShareFolderUtil.getResultCallback().onResult(false, msg.what);
                    return;
                // 517 (-8), 518 (-6), 519 (-10) and 520 (-11) come from onLogOnResult; 519 and 520
                // also come from mount errors -12 and -13, and autoLogin and logOnAndMount report
                // 520 directly when they cannot start.
                case 517:
                case 518:
                case 519:
                case 520:
                    ShareFolderUtil.getResultCallback().onResult(false, msg.what);
                    return;
                // Sent by onLogOnResult for login error code 12.
                case 521:
                    LogUtil.logInfo(TAG, "LOG_ON_WITH_KEY_BUT_NOT_FOUND_IN_SQLITE");
                    ShareFolderUtil.getResultCallback().onResult(false, 521);
                    return;
                // Any other code ends here, including mount-error messages 275, 276, 278 to 281,
                // 288, 289 and the 528 or 529 sent by onStoreInfo, so none of these reaches a
                // callback.
                default:
                    LogUtil.logInfo(TAG, "do nothing");
                    return;
            }
        }
    };
    /**
     * Library callback passed to initTask, logOn and doMount; it turns library results into static
     * state and scanHandler messages.
     */
    public static TaskDealCallback taskCallback = new TaskDealCallback() {
        @Override
        public <T> void onUnMountResult(int resultCode, ArrayList<T> list) {
            String TAG = "ShareFolderUtil";
            // Only code 0 changes state; every other code is just logged.
            switch (resultCode) {
                case -6:
                    LogUtil.logInfo(TAG, "onUnMountResult UNMOUNT_BUSY_DEVICE.");
                    return;
                case -7:
                    LogUtil.logInfo(TAG, "onUnMountResult UNMOUNT_DEVICE_NONEXISTENT.");
                    return;
                case -9:
                    LogUtil.logInfo(TAG, "onUnMountResult UNMOUNT_OTHER.");
                    return;
                case -10:
                    LogUtil.logInfo(TAG, "onUnMountResult UNMOUNT_PARAM_NULL.");
                    return;
                case -11:
                    LogUtil.logInfo(TAG, "onUnMountResult UNMOUNT_ACCESS_DENIED.");
                    return;
                case 0:
                    // This clears the connection flag and credentials on curDevice but leaves the
                    // stored prefs untouched, unlike onUnMountSuccess, which also runs
                    // clearSavedState.
                    if (ShareFolderUtil.getConnectedDevice() != null) {
                        LogUtil.logInfo(TAG, "onUnMountResult UNMOUNT_SUCCESS.");
                        ShareFolderUtil.getConnectedDevice().setConnected(false);
                        ShareFolderUtil.getConnectedDevice().setUserName(null);
                        ShareFolderUtil.getConnectedDevice().setPwd(null);
                        ShareFolderUtil.getConnectedDevice().setRememberPWD(false);
                        return;
                    }
                    return;
                default:
                    LogUtil.logInfo(TAG, "onUnMountResult not included errorCode");
                    return;
            }
        }

        // Share listing, scan, delete and server-found results are ignored on this callback.
        @Override
        public void onGetSharesResult(boolean result, int resultCode, SambaDevice extra) {
        }

        @Override
        public void onScanResult(boolean result, int resultCode) {
        }

        @Override
        public void onLogOnResult(int resultCode, boolean guestLogOn, boolean requireOptCode, int errorCode, SambaDevice extra) {
            String TAG = "ShareFolderUtil";
            // curDevice is updated before the code is checked, so it reflects the library's device
            // even on failure; on success saveLoginState sets it again from the same object.
            if (extra != null) {
                LogUtil.logInfo(TAG, "onLogOnResult setSambaDevice");
                ShareFolderUtil.setCurDevice(extra);
            }
            LogUtil.logInfoArgs(TAG, "onLogOnResult, errorCode = ", errorCode);
            // Code 0 starts the save-and-mount path; with scanHandler present, every non-zero code
            // becomes exactly one failure message, for example -4 gives 516, -7 gives 515 and 12
            // gives 521.
            if (errorCode == 0) {
                ShareFolderUtil.onLoginSuccess(extra);
            } else if (ShareFolderUtil.getScanHandler() != null && errorCode == 12) {
                ShareFolderUtil.getScanHandler().sendEmptyMessage(521);
            } else if (ShareFolderUtil.getScanHandler() != null && errorCode == -10) {
                ShareFolderUtil.getScanHandler().sendEmptyMessage(519);
            } else if (ShareFolderUtil.getScanHandler() != null && errorCode == -11) {
                ShareFolderUtil.getScanHandler().sendEmptyMessage(520);
            } else if (ShareFolderUtil.getScanHandler() != null && errorCode == -8) {
                ShareFolderUtil.getScanHandler().sendEmptyMessage(517);
            } else if (ShareFolderUtil.getScanHandler() != null && errorCode == -6) {
                ShareFolderUtil.getScanHandler().sendEmptyMessage(518);
            } else if (ShareFolderUtil.getScanHandler() != null) {
                if (errorCode == -1 || errorCode == -4) {
                    ShareFolderUtil.getScanHandler().sendEmptyMessage(516);
                } else {
                    ShareFolderUtil.getScanHandler().sendEmptyMessage(515);
                }
            }
        }

        @Override
        public void onDelInfo(int resultCode, String deviceName) {
        }

        @Override
        public void onStoreInfo(int optcode, SambaDevice extra) {
            // optcode 1 posts 528 and -1 posts 529; other values post nothing.
            if (ShareFolderUtil.getScanHandler() == null) {
                return;
            }
            if (optcode == 1) {
                ShareFolderUtil.getScanHandler().sendEmptyMessage(528);
            }
            if (optcode == -1) {
                ShareFolderUtil.getScanHandler().sendEmptyMessage(529);
            }
        }

        @Override
        public void onServerFound(List<SambaDevice> arg0, int errorCode) {
        }

        @Override
        public void onServerFound(SambaDevice extra, int errorCode) {
        }

        @Override
        public void onMountResult(int resultCode, SambaFile extra, String sharePaths, String desPaths, boolean isExterDevice) {
            LogUtil.logInfoArgs("ShareFolderUtil", "onMountResult, errorCode = ", resultCode);
            // A null file counts as failure even with code 0: mapErrorCode(0) gives -1, so that
            // case is only logged. For example, -3 maps to 281 and is posted, while -7 is absent
            // from the table and is only logged.
            if (extra == null || resultCode != 0) {
                int messageVal = ShareFolderUtil.mapErrorCodeToMessage(resultCode);
                if (messageVal > 0 && ShareFolderUtil.getScanHandler() != null) {
                    Handler scanHandler = ShareFolderUtil.getScanHandler();
                    scanHandler.sendEmptyMessage(messageVal);
                    return;
                }
                LogUtil.logInfo("ShareFolderUtil", "onMountResult not included errorCode");
                return;
            }
            // Success stores the mounted file and posts 273 through saveMountedFile.
            ShareFolderUtil.onMountSuccess(extra);
        }
    };

    /**
     * Receives a success flag and a message code; true comes only with 273.
     */
    public interface ResultCallback {
        void onResult(boolean z, int i);
    }

    public static ResultCallback getResultCallback() {
        return resultCallback;
    }

    public static void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    /**
     * Returns the same field as getResultCallback, so login and mount results go to one listener.
     */
    public static ResultCallback getMountCallback() {
        return resultCallback;
    }

    public static SambaDevice getCurDevice() {
        return curDevice;
    }

    public static void setCurDevice(SambaDevice curDevice) {
        ShareFolderUtil.curDevice = curDevice;
    }

    /**
     * Updates the in-memory flag and the stored pref together.
     */
    public static void setRememberCurUsernameAndPwd(boolean rememberCurUsernameAndPwd) {
        rememberPwd = rememberCurUsernameAndPwd;
        getPrefs().putBoolean("RememberCurUsernameAndPWD", rememberCurUsernameAndPwd);
    }

    /**
     * Asks the samba task for free space at StorageVolumeUtil's extra storage path, which
     * saveMountedFile points at the mounted folder; any exception yields -1, and that -1 is also
     * cached.
     */
    public static long getAvailableStorageSpace() {
        if (getSambaCmdTask() != null) {
            try {
                availableSpace = sambaCmdTask.getAvailableStorageSpaceTask(StorageVolumeUtil.getExtraStoragePath());
            } catch (IllegalArgumentException e) {
                LogUtil.logError("ShareFolderUtil", "availableSpacesize can not get");
                availableSpace = -1;
            } catch (Exception e2) {
                LogUtil.logError("ShareFolderUtil", "availableSpacesize can not get");
                availableSpace = -1;
            }
        }
        return availableSpace;
    }

    /**
     * On failure the error is only logged and the last cached total is returned.
     */
    public static long getTotalStorageSpace() {
        if (getSambaCmdTask() != null) {
            try {
                totalSpace = sambaCmdTask.getTotalStorageSpaceTask(StorageVolumeUtil.getExtraStoragePath());
            } catch (IllegalArgumentException e) {
                LogUtil.logError("ShareFolderUtil", "totalSpacesize can not get");
            } catch (Exception e2) {
                LogUtil.logError("ShareFolderUtil", "totalSpacesize can not get");
            }
        }
        return totalSpace;
    }

    /**
     * Linear scan of ERROR_CODE_MAP; for example -12 returns 519, and 0 or any unlisted code
     * returns -1.
     */
    public static int mapErrorCode(int errorCode) {
        int[][] iArr = ERROR_CODE_MAP;
        for (int[] entry : iArr) {
            if (entry[0] == errorCode) {
                return entry[1];
            }
        }
        return -1;
    }

    public static void setEnabled(boolean enabled) {
        ShareFolderUtil.enabled = enabled;
    }

    public static SambaFile getMountedFile() {
        return mountedFile;
    }

    public static void setMountedFile(SambaFile mountedFile) {
        ShareFolderUtil.mountedFile = mountedFile;
    }

    /**
     * Clears the remember flag and token in prefs only; the in-memory token, rememberPwd and the
     * saved fileName stay, unlike clearSavedState.
     */
    public static void clearAutoLogin() {
        getPrefs().putBoolean("RememberCurUsernameAndPWD", false);
        getPrefs().putString("share_folder_auto_login_token", "");
    }

    public static String getAutoLoginToken() {
        return autoLoginToken;
    }

    public static void setAutoLoginToken(String autoLoginToken) {
        ShareFolderUtil.autoLoginToken = autoLoginToken;
    }

    public static String getMountFolderName() {
        return mountFolderName;
    }

    public static void setMountFolderName(String mountFolderName) {
        ShareFolderUtil.mountFolderName = mountFolderName;
    }

    public static String getServerName() {
        return serverName;
    }

    public static void setServerName(String serverName) {
        ShareFolderUtil.serverName = serverName;
    }

    public static String getShareWifiBssid() {
        return shareWifiBssid;
    }

    public static void setShareWifiBssid(String shareWifiBssid) {
        ShareFolderUtil.shareWifiBssid = shareWifiBssid;
    }

    /**
     * Returns the library's init result; callers in this class treat 0 as samba support and
     * anything else as unsupported.
     */
    public static int initSambaTask() {
        return sambaCmdTask.initTask(taskCallback, HwBackupBaseApplication.getInstance().getApplicationContext());
    }

    /**
     * Lazily recreates the task if the field was nulled, so callers always get an instance.
     */
    public static synchronized SambaCmdTaskImpl getSambaCmdTask() {
        SambaCmdTaskImpl sambaCmdTaskImpl;
        synchronized (ShareFolderUtil.class) {
            if (sambaCmdTask == null) {
                sambaCmdTask = new SambaCmdTaskImpl();
            }
            sambaCmdTaskImpl = sambaCmdTask;
        }
        return sambaCmdTaskImpl;
    }

    public static Handler getScanHandler() {
        return scanHandler;
    }

    /**
     * Rebuilds a SambaDevice from the encrypted name, MAC and IP that saveLoginState wrote,
     * decoding each with the same label it was encrypted with. A missing name or MAC yields null,
     * but an empty IP is accepted. On success it also replaces curDevice.
     */
    public static SambaDevice restoreDeviceFromPrefs() {
        String name = ServiceTokenUtils.decodeToken(getPrefs().getString("ServerName"), "server_name");
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String macAddress = ServiceTokenUtils.decodeToken(getPrefs().getString("ServerMacAddress"), "mac_address");
        if (TextUtils.isEmpty(macAddress)) {
            return null;
        }
        String ip = ServiceTokenUtils.decodeToken(getPrefs().getString("LastNasLoginIP"), "share_ip");
        curDevice = new SambaDevice(name);
        curDevice.setMacAddress(macAddress);
        curDevice.setIp(ip);
        return curDevice;
    }

    /**
     * Defaults to false when the pref was never written.
     */
    public static boolean loadRememberPwd() {
        rememberPwd = getPrefs().getBoolean("RememberCurUsernameAndPWD", false);
        return rememberPwd;
    }

    public static SambaDevice getCachedDevice() {
        return cachedDevice;
    }

    public static void setCachedDevice(SambaDevice cachedDevice) {
        ShareFolderUtil.cachedDevice = cachedDevice;
    }

    /**
     * Lazily opens the "ShareFolder" store with the application context; every pref key in this
     * class lives there.
     */
    public static synchronized ConfigStore getPrefs() {
        ConfigStore configStore;
        synchronized (ShareFolderUtil.class) {
            if (prefs == null) {
                prefs = new ConfigStore(HwBackupBaseApplication.getInstance().getApplicationContext(), "ShareFolder");
            }
            configStore = prefs;
        }
        return configStore;
    }

    /**
     * Returns true as soon as any network reports type 1 (ConnectivityManager.TYPE_WIFI), so Wi-Fi
     * combined with mobile also counts; a null context, manager or network list gives false.
     */
    public static boolean isWifiConnected(Context mContext) {
        if (mContext == null) {
            LogUtil.logError("ShareFolderUtil", "context is null.");
            return false;
        }
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService("connectivity");
        if (mConnectivityManager == null) {
            LogUtil.logError("ShareFolderUtil", "mConnectivityManager is null.");
            return false;
        }
        Network[] networks = mConnectivityManager.getAllNetworks();
        if (networks == null) {
            LogUtil.logError("ShareFolderUtil", "mConnectivityManager is null.");
            return false;
        }
        for (Network tmp : networks) {
            if (tmp != null) {
                NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(tmp);
                if (networkInfo != null && networkInfo.getType() == 1) {
                    LogUtil.logInfo("ShareFolderUtil", "Wifi ok! May only wifi or wifi+mobile and soon.");
                    return true;
                }
            }
        }
        LogUtil.logError("ShareFolderUtil", "Wifi is not connected.");
        return false;
    }

    /**
     * Returns false only when both the current BSSID and shareWifiBssid are non-empty and differ;
     * a missing context, manager, connection info or either BSSID gives true.
     */
    public static boolean isWifiBssidEquals(Context context) {
        String TAG = "ShareFolderUtil";
        if (context == null) {
            return true;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            LogUtil.logWarn(TAG, "isWifiBssidEquals: systemService is null.");
            return true;
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            LogUtil.logWarn(TAG, "isWifiBssidEquals: systemService is null.");
            return true;
        }
        String connectionInfoBssid = connectionInfo.getBSSID();
        String shareFolderWifiBssid = getShareWifiBssid();
        if (TextUtils.isEmpty(connectionInfoBssid) || TextUtils.isEmpty(shareFolderWifiBssid)) {
            LogUtil.logInfo(TAG, "isWifiBssidEquals: connectionInfoBssid or shareFolderWifiBssid is empty.");
            return true;
        } else if (connectionInfoBssid.equals(shareFolderWifiBssid)) {
            LogUtil.logInfo(TAG, "isWifiBssidEquals: BSSID is equals.");
            return true;
        } else {
            LogUtil.logWarn(TAG, "isWifiBssidEquals: BSSID is not equals");
            return false;
        }
    }

    /**
     * A null callback returns silently. Otherwise the callback is registered, the saved fileName
     * must be non-empty, initTask must return 0 and the device must be non-null, and then logOn
     * runs with the device's remember flag. Any early stop reports (false, 520), but a null
     * sambaCmdTask reports nothing. The login result arrives later via taskCallback.
     */
    public static void logOnAndMount(ResultCallback mResultCallBack, SambaDevice inputSavedDevice) {
        if (mResultCallBack == null) {
            return;
        }
        setResultCallback(mResultCallBack);
        mountFolderName = getPrefs().getString("fileName", "");
        if (TextUtils.isEmpty(mountFolderName)) {
            LogUtil.logInfo("ShareFolderUtil", "Mount folder is empty");
            getMountCallback().onResult(false, 520);
            return;
        }
        SambaCmdTaskImpl sambaCmdTaskImpl = sambaCmdTask;
        if (sambaCmdTaskImpl != null) {
            if (sambaCmdTaskImpl.initTask(taskCallback, HwBackupBaseApplication.getInstance().getApplicationContext()) != 0 || inputSavedDevice == null) {
                LogUtil.logInfo("ShareFolderUtil", "not support samba service");
                getMountCallback().onResult(false, 520);
                return;
            }
            sambaCmdTask.logOn(taskCallback, inputSavedDevice, inputSavedDevice.isRememberPWD());
        }
    }

    /**
     * Wipes the token, folder name and remember flag in memory and prefs; the server name, MAC, IP
     * and BSSID prefs remain, so restoreDeviceFromPrefs can still rebuild the device.
     */
    public static void disconnectDevice(SambaDevice device) {
        device.setConnected(false);
        clearSavedState();
    }

    /**
     * Checks the token, then the server name, then the folder name; the first empty one reports
     * (false, 520). Then initTask must return 0 before logOn runs with the decoded token alone. A
     * null callback returns without reporting.
     */
    public static void autoLogin(ResultCallback mResultCallBack) {
        if (mResultCallBack == null) {
            return;
        }
        setResultCallback(mResultCallBack);
        serverName = ServiceTokenUtils.decodeToken(getPrefs().getString("ServerName", ""), "server_name");
        mountFolderName = getPrefs().getString("fileName", "");
        autoLoginToken = ServiceTokenUtils.decodeToken(getPrefs().getString("share_folder_auto_login_token", ""), "server_key");
        if (TextUtils.isEmpty(autoLoginToken)) {
            LogUtil.logInfo("ShareFolderUtil", "Auto login token is enpty");
            getMountCallback().onResult(false, 520);
        } else if (TextUtils.isEmpty(serverName)) {
            LogUtil.logInfo("ShareFolderUtil", "ServerName is enpty");
            getMountCallback().onResult(false, 520);
        } else if (TextUtils.isEmpty(mountFolderName)) {
            LogUtil.logInfo("ShareFolderUtil", "Mount folder is enpty");
            getMountCallback().onResult(false, 520);
        } else if (sambaCmdTask != null) {
            if (sambaCmdTask.initTask(taskCallback, HwBackupBaseApplication.getInstance().getApplicationContext()) == 0) {
                sambaCmdTask.logOn(taskCallback, autoLoginToken);
            } else {
                LogUtil.logInfo("ShareFolderUtil", "not support samba service");
                getMountCallback().onResult(false, 520);
            }
        }
    }

    /**
     * Runs on login code 0. Stores curDevice's server key as the auto-login token, plus its name,
     * MAC, IP and the current BSSID, each encrypted with the label that autoLogin and
     * restoreDeviceFromPrefs decode with, then posts 514 to start the mount. In this class
     * fileName is written only by saveMountedFile.
     */
    public static void saveLoginState(SambaDevice target) {
        setCurDevice(target);
        // Still posts 514, but mountShareFolder then finds no device and mounts nothing.
        if (curDevice == null) {
            LogUtil.logWarn("ShareFolderUtil", "onLogOnResult: curSambaDevice is null.");
            Handler scanHandler2 = scanHandler;
            if (scanHandler2 != null) {
                scanHandler2.sendEmptyMessage(514);
                return;
            }
            return;
        }
        curDevice.setConnected(true);
        LogUtil.logInfo("ShareFolderUtil", "saveStateOnNoneErrorCode");
        getPrefs().putString("share_folder_auto_login_token", ServiceTokenUtils.encryptToken(curDevice.getServerKey(), "server_key"));
        getPrefs().putString("ServerName", ServiceTokenUtils.encryptToken(curDevice.getServerName(), "server_name"));
        getPrefs().putString("ServerMacAddress", ServiceTokenUtils.encryptToken(curDevice.getMacAddress(), "mac_address"));
        // The first three values are encrypted before this version change; the IP and BSSID are
        // encrypted after it.
        EncryptManager.setVersion(1);
        getPrefs().putString("LastNasLoginIP", ServiceTokenUtils.encryptToken(curDevice.getIp(), "share_ip"));
        WifiManager wifiManager = (WifiManager) HwBackupBaseApplication.getInstance().getApplicationContext().getSystemService("wifi");
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The BSSID is saved only when Wi-Fi connection info is available.
            if (wifiInfo != null) {
                getPrefs().putString("WifiBssid", ServiceTokenUtils.encryptToken(wifiInfo.getBSSID(), "share_ssid"));
            }
        }
        Handler scanHandler3 = scanHandler;
        if (scanHandler3 != null) {
            scanHandler3.sendEmptyMessage(514);
        }
    }

    /**
     * Clears both the prefs and the in-memory copies of the token and folder name, so a later
     * autoLogin stops at the empty-token check with 520.
     */
    public static void clearSavedState() {
        LogUtil.logInfo("ShareFolderUtil", "unmount device, clear sp");
        getPrefs().putString("share_folder_auto_login_token", "");
        setAutoLoginToken("");
        getPrefs().putString("fileName", "");
        setMountFolderName("");
        getPrefs().putBoolean("RememberCurUsernameAndPWD", false);
    }

    /**
     * Needs a non-empty mountFolderName and a curDevice with a share list. It calls doMount for
     * each share whose name equals the folder name, so with no match nothing happens and no result
     * is reported. The mount result returns through taskCallback.onMountResult.
     */
    public static void mountShareFolder() {
        if (mountFolderName != null && mountFolderName.length() > 0 && curDevice != null && curDevice.getShareFolders() != null) {
            for (SambaFile file : curDevice.getShareFolders()) {
                if (mountFolderName.equals(file.getFileName())) {
                    sambaCmdTask.doMount(taskCallback, file);
                }
            }
        }
    }

    /**
     * Handler target of message 514.
     */
    public static void mountAfterLogin() {
        mountShareFolder();
    }

    public static SambaDevice getConnectedDevice() {
        return curDevice;
    }

    /**
     * Same lookup as mapErrorCode; values of 0 or less mean there is no message to post.
     */
    public static int mapErrorCodeToMessage(int errorCode) {
        return mapErrorCode(errorCode);
    }

    public static void onMountSuccess(SambaFile target) {
        saveMountedFile(target);
    }

    /**
     * Points StorageVolumeUtil's extra storage path at the mounted folder, which the storage-space
     * queries read. It then keeps the file, persists its name for the next autoLogin, and posts
     * 273, which reports (true, 273).
     */
    public static void saveMountedFile(SambaFile mountedFile) {
        StorageVolumeUtil.setExtraStoragePath(mountedFile.getMountedPath());
        setMountedFile(mountedFile);
        getPrefs().putString("fileName", mountedFile.getFileName());
        Handler scanHandler2 = scanHandler;
        if (scanHandler2 != null) {
            scanHandler2.sendEmptyMessage(273);
        }
    }

    public static void onLoginSuccess(SambaDevice target) {
        saveLoginState(target);
    }

    /**
     * Unlike taskCallback's unmount branch, this also clears the saved login state.
     */
    public static void onUnMountSuccess(SambaDevice target) {
        disconnectDevice(target);
    }

    /**
     * Builds a callback tied to one device. Only onUnMountResult acts: code 0 runs
     * disconnectDevice on target, which clears the prefs too. All other events and codes only log.
     */
    public static TaskDealCallback createUnMountCallback(final SambaDevice target) {
        return new TaskDealCallback() {
            @Override
            public void onGetSharesResult(boolean result, int resultCode, SambaDevice extra) {
                LogUtil.logInfoArgs("ShareFolderUtil", "doUnMount, onGetSharesResult code = ", resultCode);
            }

            @Override
            public void onDelInfo(int resultCode, String deviceName) {
                LogUtil.logInfoArgs("ShareFolderUtil", "doUnMount, onDelInfo resultCode = ", resultCode);
            }

            @Override
            public void onLogOnResult(int resultCode, boolean guestLogOn, boolean requireOptCode, int errorCode, SambaDevice extra) {
                LogUtil.logInfoArgs("ShareFolderUtil", "doUnMount, onLogOnResult resultCode = ", resultCode);
            }

            @Override
            public void onServerFound(List<SambaDevice> arg0, int errorCode) {
                LogUtil.logInfoArgs("ShareFolderUtil", "doUnMount, onServerFound resultCode = ", errorCode);
            }

            @Override
            public void onServerFound(SambaDevice extra, int errorCode) {
                LogUtil.logInfoArgs("ShareFolderUtil", "doUnMount, onServerFound resultCode = ", errorCode);
            }

            @Override
            public <T> void onUnMountResult(int resultCode, ArrayList<T> list) {
                LogUtil.logInfoArgs("ShareFolderUtil", "doUnMount, onUnMountResult resultCode = ", resultCode);
                if (resultCode == 0) {
                    ShareFolderUtil.onUnMountSuccess(target);
                } else {
                    LogUtil.logInfo("ShareFolderUtil", "doUnMount onUnMountResult fail");
                }
            }

            @Override
            public void onStoreInfo(int resultCode, SambaDevice extra) {
                LogUtil.logInfoArgs("ShareFolderUtil", "doUnMount, onStoreInfo resultCode = ", resultCode);
            }

            @Override
            public void onMountResult(int resultCode, SambaFile extra, String sharePaths, String desPaths, boolean isExterDevice) {
                LogUtil.logInfoArgs("ShareFolderUtil", "doUnMount, onMountResult resultCode = ", resultCode);
            }

            @Override
            public void onScanResult(boolean result, int resultCode) {
                LogUtil.logInfoArgs("ShareFolderUtil", "doUnMount, onScanResult resultCode = ", resultCode);
            }
        };
    }
}
