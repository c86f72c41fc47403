/*
 * Decides whether attached storage is a partner device using platform storage extensions, and
 * holds process-wide static flags for the partner backup flow. hasHwMateDev lists the volumes and
 * passes each UUID to isBackupMate. isBackupMate and isSdDisk get the disk from getDiskInfo, which
 * resolves the UUID to a volume and then to its disk. Every lookup catches both Error and
 * Exception, so missing extension classes or methods yield null or false instead of a crash. The
 * flags are plain unsynchronized booleans changed through setters and the two reset methods;
 * resetStatus builds on resetMateFlag.
 */
package app.util;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import app.util3.LogUtil;

import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.os.storage.DiskInfoEx;
import com.huawei.android.os.storage.StorageManagerEx;
import com.huawei.android.os.storage.VolumeInfoEx;

public class BackupMateUtils {
    /**
     * Set and cleared through its own methods and also cleared by resetMateFlag.
     */
    public static boolean needContinueOnekeyBackup = false;
    public static boolean backupFlag = false;
    /**
     * Starts true and is forced back to true by resetStatus, so it reads false only after
     * clearDevMounted.
     */
    public static boolean devMounted = true;
    public static boolean mateBroadcastRegistered = false;
    /**
     * Combined with devMounted in isMateEncryptSupported.
     */
    public static boolean mateDataEnabled = false;

    /**
     * False when no disk info is found; otherwise the answer comes from the disk's partner check
     * with argument 0.
     */
    public static boolean isBackupMate(Context context, String fsUuid) {
        DiskInfoEx diskInfoEx = getDiskInfo(context, fsUuid);
        if (diskInfoEx == null) {
            LogUtil.logW("HwBackupMateUtils", "isBackupMate: diskInfoEx == null");
            return false;
        }
        try {
            LogUtil.logI("HwBackupMateUtils", "Is HWUSB? isHwUsb = ", diskInfoEx.isUsbPartner(0));
            return diskInfoEx.isUsbPartner(0);
        } catch (Error e) {
            LogUtil.logE("HwBackupMateUtils", "isBackupMate, catch error");
            return false;
        } catch (Exception e2) {
            LogUtil.logE("HwBackupMateUtils", "isBackupMate, catch fail");
            return false;
        }
    }

    /**
     * Same lookup and failure handling as isBackupMate, but reports whether the disk is an SD
     * card.
     */
    public static boolean isSdDisk(Context context, String fsUuid) {
        DiskInfoEx diskInfoEx = getDiskInfo(context, fsUuid);
        if (diskInfoEx == null) {
            LogUtil.logW("HwBackupMateUtils", "isSd: diskInfoEx is null");
            return false;
        }
        try {
            LogUtil.logI("HwBackupMateUtils", "isSd = ", diskInfoEx.isSd());
            return diskInfoEx.isSd();
        } catch (Error e) {
            LogUtil.logE("HwBackupMateUtils", "isBackupMate, catch error.");
            return false;
        } catch (Exception e2) {
            LogUtil.logE("HwBackupMateUtils", "isBackupMate, catch fail.");
            return false;
        }
    }

    /**
     * Returns null for a null context, a UUID rejected by isInvalidString, an API level below P,
     * no storage service, no volume for the UUID, a volume without a disk, or any thrown Error or
     * Exception. Callers read null as "not a partner".
     */
    public static DiskInfoEx getDiskInfo(Context context, String fsUuid) {
        if (context == null || BackupServiceUtils.isInvalidString(fsUuid)) {
            LogUtil.logE("HwBackupMateUtils", "context is null or fsUuid Error.");
            return null;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            LogUtil.logE("HwBackupMateUtils", "ROM versoin is too low, will return false.");
            return null;
        } else {
            // "storage" is the value of Context.STORAGE_SERVICE.
            StorageManager storageManager = (StorageManager) context.getSystemService("storage");
            if (storageManager == null) {
                LogUtil.logE("HwBackupMateUtils", "storageManager is null.");
                return null;
            }
            try {
                VolumeInfoEx volumeInfoEx = StorageManagerEx.findVolumeByUuid(storageManager, fsUuid);
                if (volumeInfoEx == null) {
                    LogUtil.logE("HwBackupMateUtils", "volumeInfoEx is null.");
                    return null;
                }
                DiskInfoEx diskInfoEx = volumeInfoEx.getDisk();
                if (diskInfoEx == null) {
                    LogUtil.logE("HwBackupMateUtils", "diskInfoEx is null.");
                    return null;
                }
                return diskInfoEx;
            } catch (Error e) {
                LogUtil.logE("HwBackupMateUtils", "1Not support DEV_HwMate, Pls update your P_ROM.");
                return null;
            } catch (Exception e2) {
                LogUtil.logE("HwBackupMateUtils", "2Not support DEV_HwMate, Pls update your P_ROM.");
                return null;
            }
        }
    }

    /**
     * Both the product ID and the vendor ID must equal the fixed pair; a null device gives false.
     */
    public static boolean isHuaweiMateUsb(UsbDevice usbDevice) {
        if (usbDevice != null && usbDevice.getProductId() == 15168 && usbDevice.getVendorId() == 4817) {
            LogUtil.i("HwBackupMateUtils", "This usbDevice is HuaweiMate.");
            return true;
        }
        LogUtil.i("HwBackupMateUtils", "This usbDevice is not HuaweiMate.");
        return false;
    }

    public static boolean isMateDataEnabled() {
        return mateDataEnabled;
    }

    /**
     * Returns true as soon as any listed volume passes isBackupMate; an empty or null list gives
     * false. Each volume triggers its own getDiskInfo lookup, so the cost grows with the number of
     * volumes.
     */
    public static boolean hasHwMateDev(Context context) {
        if (context == null) {
            LogUtil.logE("HwBackupMateUtils", "Context is null, hasHwMateDev.");
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            LogUtil.logE("HwBackupMateUtils", "ROM versoin is too low, will return false");
            return false;
        } else {
            StorageManager storageManager = (StorageManager) context.getSystemService("storage");
            if (storageManager == null) {
                LogUtil.logE("HwBackupMateUtils", "storageManager is null");
                return false;
            }
            try {
                boolean isMate = false;
                StorageVolume[] svList = StorageManagerEx.getVolumeList(storageManager);
                if (svList == null || svList.length <= 0) {
                    LogUtil.logE("HwBackupMateUtils", "nowSVList get error, please check.");
                    return false;
                }
                // Stops at the first partner volume; the remaining volumes are not checked.
                for (StorageVolume sv : svList) {
                    if (isBackupMate(context, sv.getUuid())) {
                        isMate = true;
                        break;
                    }
                }
                return isMate;
            } catch (Error e) {
                LogUtil.logE("HwBackupMateUtils", "Catch error, please update your P_ROM");
                return false;
            } catch (Exception e2) {
                LogUtil.logE("HwBackupMateUtils", "Catch error, update your P_ROM");
                return false;
            }
        }
    }

    public static boolean getBackupFlag() {
        return backupFlag;
    }

    public static void setBackupFlag(boolean flag) {
        backupFlag = flag;
    }

    public static void setMateBroadcastRegistered() {
        mateBroadcastRegistered = true;
    }

    public static void clearMateBroadcastRegistered() {
        mateBroadcastRegistered = false;
    }

    public static boolean isMateBroadcastRegistered() {
        LogUtil.logI("HwBackupMateUtils", "isMateBroadcastReg = ", mateBroadcastRegistered);
        return mateBroadcastRegistered;
    }

    public static void setDevMounted() {
        devMounted = true;
    }

    public static void clearDevMounted() {
        devMounted = false;
    }

    public static boolean isDevMounted() {
        LogUtil.logI("HwBackupMateUtils", "isDevMounted = ", devMounted);
        return devMounted;
    }

    public static void setMateDataEnabled(boolean enable) {
        mateDataEnabled = enable;
    }

    public static boolean isNeedContinueOnekeyBackup() {
        LogUtil.logI("HwBackupMateUtils", "needContinueOnekeyBackup = ", needContinueOnekeyBackup);
        return needContinueOnekeyBackup;
    }

    public static void setNeedContinueOnekeyBackup() {
        needContinueOnekeyBackup = true;
    }

    public static void clearNeedContinueOnekeyBackup() {
        needContinueOnekeyBackup = false;
    }

    /** True while the partner-device alert is on screen. */
    public static boolean mateAlertShowing = false;

    public static void setMateAlertShowing(boolean showing) {
        mateAlertShowing = showing;
    }

    public static boolean isMateAlertShowing() {
        return mateAlertShowing;
    }

    /**
     * Encryption is offered for the partner device once its data mode is on and a partner is
     * attached (mounted).
     */
    public static boolean isMateEncryptSupported() {
        // Since devMounted defaults to true, this follows mateDataEnabled alone until
        // clearDevMounted is called.
        return mateDataEnabled && devMounted;
    }

    /** True when a partner (smart storage) device is attached to this context's storage. */
    public static boolean isSmartStorage(Context context) {
        // Nothing is cached, so every call rescans all volumes.
        return hasHwMateDev(context);
    }

    /** Clears the per-attach flags: backup flag, continuation and the alert state. */
    public static void resetMateFlag() {
        // devMounted, mateBroadcastRegistered and mateDataEnabled are left unchanged.
        backupFlag = false;
        needContinueOnekeyBackup = false;
        mateAlertShowing = false;
    }

    /** Resets the flags before a partner backup starts from the alert. */
    public static void resetStatus() {
        // After this, isMateEncryptSupported depends only on mateDataEnabled, because devMounted
        // is true again.
        resetMateFlag();
        devMounted = true;
    }
}
