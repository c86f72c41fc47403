/*
 * Collects mount paths of storage volumes into fixed slots and masks file names for logging. All
 * path methods share one slot order: 0 internal or primary storage, 1 SD card, 2 USB storage. The
 * four-slot results also carry, in slot 3, the static extraStoragePath set through
 * setExtraStoragePath. getStoragePaths and getStoragePathsWithInternal choose by API level between
 * the mount-state scan in getAllStoragePaths and the disk-type scan in getVolumePathsM and
 * collectVolumePaths. The masking methods keep the ends of a name and replace its middle with '*'
 * through maskSegment.
 */
package app.util3;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;
import android.text.TextUtils;

import com.huawei.android.os.storage.StorageVolumeEx;

import java.io.File;
import java.util.Arrays;

/**
 * 工具类
 *
 */
public class StorageVolumeUtil {
    /**
     * Holds slot 3 of the four-slot results; empty until setExtraStoragePath is called.
     */
    public static String extraStoragePath = "";

    /**
     * 获取到所有的内部存储（1个）和外部存储设备（SD、usb）的路径
     *
     * */
    public static String[] getAllStoragePaths(Context context) {
        // Every failure here returns an empty array rather than three nulls, so callers must check
        // the length before indexing.
        if (context == null) {
            LogUtil.logError("StorageVolumeUtilHelper", "allStoragePath: context is null");
            return new String[0];
        }

        StorageManager storageManager = null;
        Object serviceObj = context.getSystemService(Context.STORAGE_SERVICE);
        if (serviceObj instanceof StorageManager) {
            storageManager = (StorageManager) serviceObj;
        }
        if (storageManager == null) {
            LogUtil.logError("StorageVolumeUtilHelper", "allStoragePath: storageManager is null");
            return new String[0];
        }

        StorageVolume[] storageVolumes = storageManager.getVolumeList();
        if (storageVolumes == null) {
            LogUtil.logError("StorageVolumeUtilHelper", "allStoragePath: storageVolumes is null");
            return new String[0];
        }

        // Unmatched slots stay null. Only mounted volumes count: the first non-removable one fills
        // slot 0. A removable one goes to slot 2 if its path contains "usb" and to slot 1
        // otherwise, and a later removable volume overwrites an earlier one in the same slot.
        String[] paths = new String[3];
        for (StorageVolume volume : storageVolumes) {
            if (volume == null) {
                continue;
            }
            String state = storageManager.getVolumeState(volume.getPath());
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                if (!volume.isRemovable()) {
                    if (paths[0] == null) {
                        paths[0] = volume.getPath();
                    }
                } else {
                    if (volume.getPath().contains("usb")) {
                        paths[2] = volume.getPath();
                    } else {
                        paths[1] = volume.getPath();
                    }
                }
            }
        }
        return paths;
    }

    /**
     * 对文件或文件夹名字进行敏感处理
     *
     */
    public static String maskFileName(String fileName) {
        // Masks only the last path segment. A trailing separator is cut off and the call repeats;
        // otherwise the text from the last separator on, separator included, goes to maskPrefix.
        // Example: "/dir/photo.jpg" leaves "/photo.jpg", whose stem "/photo" (length 6) is masked
        // at indices 2 to 4, giving "/p***o.jpg". A separator only at index 0 falls through to
        // masking the whole string.
        if (TextUtils.isEmpty(fileName)){
            return "";
        }
        int index = fileName.lastIndexOf(File.separator);
        if (index > 0) {
            if (index == fileName.length() - 1) {
                return maskFileName(fileName.substring(0, index));
            } else {
                return maskPrefix(fileName.substring(index));
            }
        }
        return maskPrefix(fileName);
    }

    /**
     * 对文件名字带前缀的进行敏感处理
     *
     */
    public static String maskPrefix(String name) {
        // A name with no dot, or with its last dot at index 0 such as ".nomedia", is returned
        // unchanged. Otherwise only the part before the last dot is masked and the extension is
        // kept, so "report.pdf" becomes "re***t.pdf".
        if (name == null) {
            return "";
        } else if (name.lastIndexOf(".") <= 0) {
            return name;
        }
        int dotPos;
        String ret = name;
        dotPos = ret.lastIndexOf(".");
        String prefix = ret.substring(0, dotPos);
        String suffix = ret.substring(dotPos + 1);
        ret = maskSegment(prefix) + "." + suffix;
        return ret;
    }

    /**
     * 获取到所有存储的路径（内部存储、SD、usb、extra路径）
     *
     */
    public static String[] getStoragePaths(Context context) {
        // Always four slots; a null context, or an empty array from the helpers, leaves slots 0 to
        // 2 null.
        String[] paths = new String[4];

        if (context == null) {
            return paths;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String[] storagePaths = getAllStoragePaths(context);
            if (storagePaths.length > 0) {
                // Arrays.copyOf widens the three-slot result to four, padding with null, before
                // slot 3 is filled below.
                paths = Arrays.copyOf(storagePaths, 4);
            }
        } else {
            String[] storagePaths = getVolumePathsM(context, false);
            if (storagePaths.length > 0) {
                paths = Arrays.copyOf(storagePaths, 4);
            }
        }
        paths[3] = getExtraStoragePath();
        return paths;
    }

    /**
     * 获取到所有存储的路径，SD和usb可取内部路径
     *
     */
    public static String[] getStoragePathsWithInternal(Context context) {
        String[] paths = new String[4];
        if (context == null) {
            return paths;
        }
        // Same as getStoragePaths except that from M on volumes are scanned with needInternalPath
        // set, so on API levels from P up to below R the SD and USB slots may hold internal paths
        // from StorageVolumeEx.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] storagePaths = getVolumePathsM(context, true);
            if (storagePaths.length > 0) {
                paths = Arrays.copyOf(storagePaths, 4);
            }
        } else {
            String[] storagePaths = getAllStoragePaths(context);
            if (storagePaths.length > 0) {
                paths = Arrays.copyOf(storagePaths, 4);
            }
        }
        paths[3] = getExtraStoragePath();
        return paths;
    }


    /**
     * 获取到内部存储（1个）和外部存储设备（SD、usb）的路径
     *
     * */
    public static String[] getVolumePathsM(Context context, boolean needInternalPath) {
        // Checks its inputs the way getAllStoragePaths does, returning an empty array on any
        // failure, then hands classification to collectVolumePaths.
        if (context == null) {
            LogUtil.logError("StorageVolumeUtilHelper", "getPathM: context is null");
            return new String[0];
        }
        StorageManager storageManager = null;
        Object serviceObj = context.getSystemService(Context.STORAGE_SERVICE);
        if (serviceObj instanceof StorageManager) {
            storageManager = (StorageManager) serviceObj;
        }
        if (storageManager == null) {
            LogUtil.logError("StorageVolumeUtilHelper", "getPathM: storageManager is null");
            return new String[0];
        }

        StorageVolume[] storageVolumes = storageManager.getVolumeList();
        if (storageVolumes == null) {
            LogUtil.logError("StorageVolumeUtilHelper", "getPathM: storageVolumes is null");
            return new String[0];
        }

        String[] paths = collectVolumePaths(storageManager, storageVolumes, needInternalPath);
        return paths;
    }

    /**
     * 按存储卷类型收集路径
     *
     */
    public static String[] collectVolumePaths(StorageManager storageManager,
            StorageVolume[] storageVolumes, boolean needInternalPath) {
        // Unlike getAllStoragePaths, the primary volume fills slot 0 without a mount check, and
        // only the first primary volume is kept. Other volumes must be mounted, removable and
        // resolvable through their UUID to a VolumeInfo with a DiskInfo; volumes without a UUID
        // are passed over.
        String[] paths = new String[3];
        for (StorageVolume volume : storageVolumes) {
            if (volume == null) {
                continue;
            }
            if (volume.isPrimary()) {
                if (paths[0] == null || paths[0].isEmpty()) {
                    paths[0] = volume.getPath();
                }
            } else {
                boolean isRemovable = volume.isRemovable();
                String state = storageManager.getVolumeState(volume.getPath());
                if (Environment.MEDIA_MOUNTED.equals(state) && isRemovable) {
                    String volumeUuid = volume.getUuid();
                    if (volumeUuid != null) {
                        VolumeInfo volumeInfo = storageManager.findVolumeByUuid(volumeUuid);
                        if (volumeInfo != null && volumeInfo.getDisk() != null) {
                            DiskInfo diskInfo = volumeInfo.getDisk();
                            // The first SD volume found keeps slot 1 and later SD volumes are
                            // skipped, while a later USB volume still overwrites slot 2.
                            if (diskInfo.isSd() && paths[1] != null && !paths[1].isEmpty()) {
                                continue;
                            }
                            // Below R the internal-path variant may be used; from R on
                            // fillVolumePathBasic stores the plain mount path.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                fillVolumePath(diskInfo, paths, needInternalPath, volume);
                            } else {
                                fillVolumePathBasic(diskInfo, paths, needInternalPath, volume);
                            }
                        }
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Writes the mount path into slot 1 for an SD disk or slot 2 for a USB disk; any other disk
     * type leaves the slots as they are.
     */
    public static void fillVolumePathBasic(DiskInfo diskInfo, String[] paths, boolean needInternalPath, StorageVolume volume){
        if (diskInfo.isSd()) {
            paths[1] = volume.getPath();
        } else if (diskInfo.isUsb()) {
            paths[2] = volume.getPath();
        } else {
            LogUtil.logInfo("StorageVolumeUtilHelper", "nothing doing here.");
        }
    }

    /**
     * Like fillVolumePathBasic, but from P on, with needInternalPath set, the slot is filled
     * through fillInternalPath instead.
     */
    public static void fillVolumePath(DiskInfo diskInfo, String[] paths, boolean needInternalPath, StorageVolume volume){
        if (diskInfo.isSd()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && needInternalPath) {
                fillInternalPath(paths, 1, volume);
            } else {
                paths[1] = volume.getPath();
            }
        } else if (diskInfo.isUsb()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && needInternalPath) {
                fillInternalPath(paths, 2, volume);
            } else {
                paths[2] = volume.getPath();
            }
        } else {
            LogUtil.logInfo("StorageVolumeUtilHelper", "nothing doing here.");
        }
    }

    /**
     * StorageVolumeEx.getInternalPath may be absent at runtime; the NoSuchMethodError is caught
     * and the ordinary mount path is stored instead.
     */
    public static void fillInternalPath(String[] paths, int index, StorageVolume volume){
        try {
            paths[index] = StorageVolumeEx.getInternalPath(volume);
        } catch (NoSuchMethodError e) {
            LogUtil.logWarn("StorageVolumeUtilHelper", "getMStoragePath: NoSuchMethodError2");
            paths[index] = volume.getPath();
        }
    }

    /**
     * 获取extra路径
     *
     */
    public static String getExtraStoragePath() {
        return extraStoragePath;
    }

    /**
     * 设置extra路径
     *
     */
    public static void setExtraStoragePath(String path) {
        // Stores the value as given, null included; each later call of getStoragePaths or
        // getStoragePathsWithInternal returns it in slot 3.
        extraStoragePath = path;
    }

    /**
     * 用'*'遮盖名字的中间部分
     *
     */
    public static String maskSegment(String s) {
        if (s == null) {
            return "";
        }
        char[] chars = s.toCharArray();
        int nameLen = s.length();

        // for a name "abcdefg", 3/4 means (int(7 * 0.25), int(7 * 0.75)]
        // = (int(1.75), int(5.25)], = ceil(1.75), floor(5.25)] = [2, 5],
        // chars from [2, 5] will be replaced with '*'.
        int left = nameLen * 1 / 4;
        // With integer division, left = n/4 and right = 3n/4, and indices left+1 through right are
        // masked; right never exceeds n-1, so the loop stays in bounds. Length 2 gives "a*",
        // length 4 "ab**", and an empty string comes back empty.
        int right = nameLen * 3 / 4;
        for (int i = left + 1; i <= right; i++) {
            chars[i] = '*';
        }

        // A single character has no masked range, since left and right are both 0, so it is
        // replaced here as a whole.
        if (nameLen == 1) {
            return "*";
        }

        return new String(chars);
    }

    /**
     * 遮盖以'.'分隔的名字中除首尾外的各段
     *
     */
    public static String maskDottedName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // split drops trailing empty segments, and a name without a dot is returned as it is. For
        // "com.example.app" the first and last segments stay and "example" (length 7) becomes
        // "ex****e", giving "com.ex****e.app".
        String[] segments = name.split("\\.");
        if (segments.length <= 1) {
            return name;
        }
        sb.append(segments[0]);
        for (int i = 1; i < segments.length - 1; i++) {
            sb.append(".").append(maskSegment(segments[i]));
        }
        sb.append(".").append(segments[segments.length - 1]);
        return sb.toString();
    }

    /**
     * Log-safe form of a path: the same masking as maskFileName.
     *
     */
    public static String maskPath(String path) {
        return maskFileName(path);
    }
}
