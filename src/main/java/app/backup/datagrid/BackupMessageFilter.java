/*
 * Turns progress messages from a backup service into updates on per-module BackupItem records.
 * parseMessageModule drives each message through the other methods: it filters it with
 * shouldSkipMessage, stores its count in the shared mAllMessageMap, renames it with
 * mapPackageToModule, and merges photo, video and gallery modules into one "photo_video" item.
 * updateModule then writes the item's size and total. Callers must keep mAllMessageMap and
 * mCurrentItems across calls, because the merged count and the item lookup both depend on earlier
 * messages.
 */
package app.backup.datagrid;

import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.backup.service.utils.BackupConstant;

import app.backup3.BackupConfig;
import app.backup.model2.BackupItem;

import java.util.List;
import java.util.Map;

public class BackupMessageFilter {
    /**
     * Gallery settings are dropped for what 2, 3, 28, 29 and 13; "photo" is dropped only for what
     * 2 or 3 and "video" only for 28 or 29, so what=28 with "photo" passes. Null or empty data is
     * also dropped, because TextUtils.isEmpty treats null as empty.
     */
    public static boolean shouldSkipMessage(int what, String msgData) {
        boolean a10 = what == 2 || what == 3;
        boolean b10 = what == 28 || what == 29;
        if ((a10 || b10) && "gallerySetting".equals(msgData)) {
            return true;
        }
        if (what == 13 && "gallerySetting".equals(msgData)) {
            return true;
        }
        return (a10 && "photo".equals(msgData))
            || (b10 && "video".equals(msgData))
            || TextUtils.isEmpty(msgData);
    }

    /**
     * A switch on a null string throws, so callers must pass non-null data; parseMessageModule
     * ensures this through shouldSkipMessage. Names not listed are returned unchanged.
     */
    public static String mapPackageToModule(String msgData) {
        switch (msgData) {
            case "com.ohos.contactsdataability":
                return "contact";
            case "com.ohos.telephonydataability":
                return "sms";
            case "com.ohos.medialibrary.medialibrarydata":
                return "photo";
            case "com.huawei.hmos.calendardata":
            case "com.huawei.hmos.calendar":
                return "calendar";
            case "singleCalllog":
                return "calllog";
            case "com.huawei.hmos.callrecorder":
            case "com.huawei.hmos.soundrecorder":
                return "soundrecorder";
            case "com.huawei.hmos.filemanager":
                return "doc";
            case "com.huawei.hmos.hinote":
                return "HiNote";
            case "com.huawei.hmos.notepad":
                return "Memo";
            case "com.huawei.hmos.hicreate":
                return "com.huawei.hmos.hicreate";
            default:
                return msgData;
        }
    }

    /**
     * Keys missing from the map count as zero, and a null map gives 0.
     */
    public final int sumPhotoVideoCounts(Map<String, Integer> msgMap) {
        int total = 0;
        if (msgMap == null) {
            return total;
        }
        for (String module : GridSelectOperation.photoVideoModules) {
            total += msgMap.getOrDefault(module, 0);
        }
        for (String module : GridSelectOperation.galleryModules) {
            total += msgMap.getOrDefault(module, 0);
        }
        return total;
    }

    public List<BackupItem> getAllModules() {
        return BackupConfig.getInstance().getTaskList();
    }

    public final BackupItem findModuleByName(String packageName, List<BackupItem> modules) {
        if (packageName == null || modules == null || modules.isEmpty()) {
            return null;
        }
        for (BackupItem module : modules) {
            if (module != null && packageName.equals(module.getPackageName())) {
                return module;
            }
        }
        return null;
    }

    public final BackupItem updateModule(int dataSize, int totalCount, String packageName,
            Map<String, BackupItem> mCurrentItems, List<BackupItem> modules) {
        BackupItem module;
        // A failed lookup is cached as null, so the same name is not searched for again on later
        // calls.
        if (mCurrentItems.containsKey(packageName)) {
            module = mCurrentItems.get(packageName);
        } else {
            module = findModuleByName(packageName, modules);
            mCurrentItems.put(packageName, module);
        }
        if (module != null) {
            if ("photo_video".equals(module.getPackageName())) {
                // The merged count is capped at the total, so a size of 120 against a total of 100
                // is stored as 100; this item's total is never changed here.
                module.setDataSize(Math.min(dataSize, module.getTotal()));
            } else {
                // Zero counts never overwrite stored values. For rcs and contactFA, the size
                // changes only while the total differs from the size. The size is written before
                // the total is checked, so for contactFA with total 50 and size 40, a message with
                // size 50 and total 60 leaves the total at 50.
                if (dataSize != 0 && (!"rcs".equals(module.getPackageName())
                    && !"contactFA".equals(module.getPackageName()) || module.getTotal() != module.getDataSize())) {
                    module.setDataSize(dataSize);
                }
                if (totalCount != 0 && !"rcs".equals(module.getPackageName())
                    && (!"contactFA".equals(module.getPackageName()) || module.getTotal() != module.getDataSize())) {
                    module.setTotal(totalCount);
                }
            }
        }
        return module;
    }

    public BackupItem parseMessageModule(Message msg, BackupConstant.MsgData data,
            Map<String, BackupItem> mCurrentItems, List<BackupItem> modules,
            Map<String, Integer> mAllMessageMap) {
        int size = msg.arg1;
        int total = msg.arg2;
        int what = msg.what;
        if (data == null) {
            return null;
        }
        String msgData = data.getMessage();
        if (shouldSkipMessage(what, msgData)) {
            return null;
        }
        // The map keeps only the latest arg1 for each raw message name.
        mAllMessageMap.put(msgData, size);
        String mapped = mapPackageToModule(msgData);
        // Photo and video progress is reported as one combined item
        if (GridSelectOperation.photoVideoModules.contains(mapped)
            || GridSelectOperation.galleryModules.contains(mapped)) {
            size = sumPhotoVideoCounts(mAllMessageMap);
            mapped = "photo_video";
        }
        return updateModule(size, total, mapped, mCurrentItems, modules);
    }
}
