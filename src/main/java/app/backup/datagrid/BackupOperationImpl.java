/*
 * Supplies the backup screen with its module list and progress data. The constructor loads the
 * modules through BackupMessageFilter and drops those whose package names are in
 * GridSelectOperation's photo-video or gallery sets. initItems then counts modules per state into
 * modeTypeMap and collects their names in packageNames. Later queries read these shared fields:
 * getModuleCount and getItemModeTotal read modeTypeMap, getItemCounts pairs it with
 * isItemCompleted, and getItemFromMessage turns each service Message into a BackupItem, passing
 * itemsByName and itemCountByName to the filter's parser. If no module list can be loaded,
 * initItems starts the app's launcher activity again and finishes the current one.
 */
package app.backup.datagrid;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.FileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.backup.contract.BackupItemProvider;
import app.backup.model2.BackupItem;
import app.ui.DataSelectUtil;
import app.util.SafeActivityUtils;
import app.util.StringUtils;
import app.util3.BundleUtils;
import app.util3.LogUtil;

/**
 * BackupItemProvider implementation for the backup task.
 * Parses backup progress messages into BackupItem objects and tracks per-module state.
 */
public class BackupOperationImpl extends RemoteOperationTask implements BackupItemProvider {

    /**
     * Screen this provider serves, also used to relaunch the app when loading fails; when it is
     * null the relaunch is skipped.
     */
    public Activity activity;

    /**
     * Filled by initItems and returned by getItemNames; a photo_video module adds three names
     * here.
     */
    public List<String> packageNames = new ArrayList<String>();

    /**
     * Modules left after the hidden and skip filters; null when the filter returned none, and then
     * the queries below give empty or zero results.
     */
    public List<BackupItem> items;

    /**
     * Only handed, with itemCountByName, to BackupMessageFilter.parseMessageModule for each
     * message.
     */
    public Map<String, BackupItem> itemsByName = new HashMap<String, BackupItem>();

    /**
     * Maps a module state to how many modules share it; stays null when items is null or empty,
     * because initItems returns before buildModeTypeMap.
     */
    public HashMap<Integer, Integer> modeTypeMap;

    public Map<String, Integer> itemCountByName = new HashMap<String, Integer>();

    /**
     * The filters run before initItems, so removed modules count neither in modeTypeMap nor in
     * packageNames.
     */
    public BackupOperationImpl(Activity activity) {
        this.activity = activity;
        BackupMessageFilter filter = new BackupMessageFilter();
        items = filter.getAllModules();
        if (items != null) {
            items.removeIf(item1 -> isInHiddenList(item1));
            items.removeIf(item -> isInSkipList(item));
        }
        initItems();
    }

    /**
     * True when the package name is in GridSelectOperation.photoVideoModules; the constructor
     * removes such modules.
     */
    public static boolean isInHiddenList(BackupItem item) {
        return GridSelectOperation.photoVideoModules.contains(item.getPackageName());
    }

    /**
     * True when the package name is in GridSelectOperation.galleryModules; the constructor removes
     * such modules too.
     */
    public static boolean isInSkipList(BackupItem item) {
        return GridSelectOperation.galleryModules.contains(item.getPackageName());
    }

    /**
     * Returns how many loaded modules share the state of module, e.g. states 503, 503 and 504 give
     * 2 for a module in state 503; 0 for a null module, a missing map or a state no module has.
     */
    @Override
    public int getItemModeTotal(BackupItem module) {
        if (module == null) {
            LogUtil.logInfo("ExecuteOperationImpl", "getSameModeTypeTotal,progressModule is null");
            return 0;
        }

        if (modeTypeMap == null) {
            LogUtil.logInfo("ExecuteOperationImpl", "getSameModeTypeTotal,mDataMap is null");
            return 0;
        }

        for (int i : modeTypeMap.keySet()) {
            if (i == module.getState()) {
                return modeTypeMap.get(i).intValue();
            }
        }

        return 0;
    }

    /**
     * Index of the first item whose package name equals packageName, or -1 for null input, no
     * items or no match.
     */
    @Override
    public int getItemIndex(String packageName) {
        if (packageName == null) {
            return -1;
        }
        if (items == null) {
            return -1;
        }
        int count = items.size();
        for (int i = 0; i < count; i++) {
            BackupItem item = items.get(i);
            if (item != null && packageName.equals(item.getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public List<BackupItem> getItems() {
        return items;
    }

    @Override
    public String getBackupPath() {
        return FileHelper.getAccountName();
    }

    @Override
    public String[] getItemNames() {
        return packageNames.toArray(new String[packageNames.size()]);
    }

    /**
     * Returns {distinct states with a completed module, the other distinct states}. Example:
     * states 503 (completed), 503 (not) and 504 (not) give {1, 1}, since a state counts once as
     * soon as any of its modules completes. With no items both entries stay null.
     */
    @Override
    public Integer[] getItemCounts() {
        Integer[] counts = new Integer[2];
        if (items == null || items.size() <= 0) {
            return counts;
        }

        HashMap<Integer, Boolean> completedTypes = new HashMap<Integer, Boolean>(items.size());
        int completedCount = 0;
        for (BackupItem module : items) {
            if (module == null) {
                continue;
            }

            if (!isItemCompleted(module)) {
                continue;
            }

            int moduleType = module.getState();
            // The map only keeps a state from being counted twice.
            if (!completedTypes.containsKey(moduleType)) {
                LogUtil.logInfoArgs("ExecuteOperationImpl", "containsKey moduleType", moduleType);
                completedTypes.put(moduleType, true);
                completedCount += 1;
            }
        }

        counts[0] = completedCount;
        // getModuleCount is the number of distinct states, so this is the count of states with no
        // completed module.
        counts[1] = getModuleCount() - completedCount;
        return counts;
    }

    /**
     * First module whose package name equals name; null for null input, no items or no match.
     */
    @Override
    public BackupItem getItemByName(String name) {
        if (name == null) {
            return null;
        }
        if (items == null || items.size() <= 0) {
            return null;
        }
        for (BackupItem module : items) {
            if (module == null) {
                continue;
            }

            if (name.equals(module.getPackageName())) {
                return module;
            }
        }
        return null;
    }

    /**
     * Builds or updates a BackupItem from a backup or restore progress message.
     */
    @Override
    public BackupItem getItemFromMessage(Message msg) {
        if (msg == null) {
            return null;
        }

        BackupItem module = null;
        BackupMessageFilter filter = new BackupMessageFilter();
        if (msg.obj != null) {
            BackupConstant.MsgData data = null;
            // An obj of another type still reaches the parser, with null data.
            data = msg.obj instanceof BackupConstant.MsgData ? (BackupConstant.MsgData) msg.obj : data;
            module = filter.parseMessageModule(msg, data, itemsByName, items, itemCountByName);
        }

        // what 1 carries the restore success count, stored as bonus size; a new item is made when
        // parsing gave none.
        if (msg.what == 1) {
            if (module == null) {
                module = new BackupItem();
            }
            Bundle data = msg.getData();
            if (data != null) {
                module.setBonusSize(BundleUtils.getSafeInt(data, "restore_successnum", 0));
            }
        }

        // Message 13 also sets the bonus size, in handleRestoreMessage.
        module = handleRestoreMessage(msg, module);

        // what 0 carries the backup success count, stored as step size.
        if (msg.what == 0) {
            if (module == null) {
                module = new BackupItem();
            }
            Bundle data = msg.getData();
            if (data != null) {
                module.setStepSize(BundleUtils.getSafeInt(data, "backup_successnum", 0));
            }
        }

        // For what 4 the success sum becomes progress only when no earlier step built an item; a
        // parsed item keeps its own progress.
        if (module == null && msg.what == 4) {
            module = new BackupItem();
            Bundle data = msg.getData();
            if (data != null) {
                module.setProgress(BundleUtils.getSafeInt(data, "successSum"));
            }
        }

        // Runs for every message kind: a string backupMediaFileName becomes the item's title.
        setMediaFileName(msg, module);
        // State 507 is marked completed whatever the message set.
        if (module != null && module.getState() == 507) {
            module.setCompleted(true);
        }
        return module;
    }

    /**
     * Counts distinct module states, not modules; 0 while the map is null.
     */
    @Override
    public int getModuleCount() {
        if (modeTypeMap == null) {
            LogUtil.logInfo("ExecuteOperationImpl", "getDifferentModeTypeTotal,map is null.");
            return 0;
        }

        return modeTypeMap.size();
    }

    public final void setMediaFileName(Message msg, BackupItem progressModule) {
        if (msg.getData() != null && msg.getData().get("backupMediaFileName") instanceof String) {
            String backupMediaFileName = (String) msg.getData().get("backupMediaFileName");
            if (backupMediaFileName != null && progressModule != null) {
                progressModule.setTitle(backupMediaFileName);
            }
        }
    }

    /**
     * Looks for the launcher activity of pkg among all launcher activities and sets it as the
     * component. Returns null when launcher activities exist but none belongs to pkg; when the
     * query finds none, the intent is returned without a component.
     */
    public final Intent buildLaunchIntent(Context ctx, String pkg) {
        PackageManager pm = ctx.getPackageManager();
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        List<ResolveInfo> apps = pm.queryIntentActivities(launchIntent, 1);
        if (apps != null && apps.size() > 0) {
            String cls = null;
            for (ResolveInfo ri : apps) {
                if (ri == null) {
                    continue;
                }
                if (StringUtils.isEqual(ri.activityInfo.packageName, pkg)) {
                    cls = ri.activityInfo.name;
                    break;
                }
            }
            if (TextUtils.isEmpty(cls)) {
                return null;
            }

            launchIntent.setComponent(new ComponentName(pkg, cls));
        }

        return launchIntent;
    }

    /**
     * Handles restore-specific progress messages by setting the bonus size
     * from the message data bundle.
     */
    public final BackupItem handleRestoreMessage(Message message, BackupItem currentItem) {
        // Other messages pass through unchanged, a null item included.
        if (message.what != 13) {
            return currentItem;
        }
        BackupItem result = currentItem;
        if (result == null) {
            result = new BackupItem();
        }
        Bundle bundle = message.getData();
        if (bundle != null) {
            result.setBonusSize(BundleUtils.getSafeInt(bundle, "restore_successnum", 0));
        }
        return result;
    }

    /**
     * Builds the module type counts and the name list. If no items could be loaded,
     * relaunches this app and finishes the activity.
     */
    public final void initItems() {
        // Without a module list the screen cannot be built, so the app's launcher activity is
        // started again and this activity finished; with a null activity this is skipped and the
        // next check returns.
        if (items == null && activity != null) {
            String selfPkg = activity.getPackageName();
            Intent intent = buildLaunchIntent(activity, selfPkg);
            if (intent != null) {
                SafeActivityUtils.startActivitySafely(activity, intent, "ExecuteOperationImpl");
            }
            SafeActivityUtils.finishActivitySafely(activity);
            return;
        }

        if (items != null && items.size() > 0) {
            buildModeTypeMap();
        } else {
            return;
        }

        for (BackupItem module : items) {
            if (module == null) {
                continue;
            }

            // Modules with item count 12 add no name; photo_video is listed as its three parts
            // photo, gallerySetting and video.
            if (module.getItemCount() != 12 && "photo_video".equals(module.getPackageName())) {
                packageNames.add("photo");
                packageNames.add("gallerySetting");
                packageNames.add("video");
                continue;
            }
            if (module.getItemCount() != 12) {
                packageNames.add(module.getPackageName());
            }
        }
    }

    /**
     * Decides whether a module counts as completed: media modules need at least one success;
     * other modules need state 12 and normal, or state 11 with some but not all items succeeded.
     */
    public final boolean isItemCompleted(BackupItem module) {
        LogUtil.logDebugArgs("ExecuteOperationImpl", "LogicName: ", module.getPackageName(), " state: ", module.getItemCount(), " isNormal: ", module.isEnabled(), " total: ", module.getTotal(), " success: ", module.getProgress());
        boolean completed = false;
        boolean normalBackup = false;
        boolean pausedBackup = false;

        // States that DataSelectUtil counts as path types need only a positive progress.
        if (DataSelectUtil.isPathType(module.getState())) {
            if (module.getProgress() > 0) {
                completed = true;
            } else {
                LogUtil.logInfo("ExecuteOperationImpl", "media module is not completed");
            }
        } else {
            // Example: item count 11, total 10, progress 4 is completed; progress 10 or 0 is not.
            normalBackup = module.getItemCount() == 12 && module.isEnabled();
            pausedBackup = module.getItemCount() == 11 && module.getTotal() > 0 && module.getProgress() > 0 && module.getTotal() > module.getProgress();
            if (normalBackup || pausedBackup) {
                completed = true;
            }
        }
        return completed;
    }

    /**
     * Rebuilds the map on each call, e.g. states 503, 503, 504 give {503: 2, 504: 1}; null items
     * are skipped and no items give an empty map.
     */
    public final void buildModeTypeMap() {
        if (items != null && items.size() > 0) {
            modeTypeMap = new HashMap<Integer, Integer>(this.items.size());
            for (BackupItem module : items) {
                if (module == null) {
                    continue;
                }
                if (modeTypeMap.containsKey(module.getState())) {
                    Integer count = modeTypeMap.get(module.getState());
                    count = Integer.valueOf(count.intValue() + 1);
                    modeTypeMap.put(module.getState(), count);
                } else {
                    modeTypeMap.put(module.getState(), Integer.valueOf(1));
                }
            }
        } else {
            modeTypeMap = new HashMap<Integer, Integer>(0);
        }
    }
}
