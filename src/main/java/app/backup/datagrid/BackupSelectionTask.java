/*
 * Drives the backup selection grid and answers backup item queries. Setup follows a fixed order:
 * initLoading sets the module filter, loadBackupData builds the grid and starts module loading,
 * markModuleLoaded and onAppsDataReady follow the service's replies, prepareBackupSelection caches
 * the checked items, and createDelegate then builds a BackupOperationImpl. Each BackupItemProvider
 * method forwards to that delegate and gives an empty, null or zero value while it is null.
 * buildEncryptedBundle stores the encryption settings first and then adds the backup extras to the
 * superclass bundle.
 */
package app.backup.datagrid;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.huawei.android.backup.base.HwBackupBaseApplication;

import java.util.ArrayList;
import java.util.List;

import app.backup.BackupRecordUtils;
import app.backup.contract.BackupItemProvider;
import app.backup.model2.BackupItem;
import app.backup3.BackupConfig;
import app.ui.ConfigState;
import app.util.CollectionUtils;
import app.util.RuntimePermissionUtils;
import app.util.StorageVolumeUtil;
import app.util2.CustUiCache;

/**
 * Backup selection operation that delegates item queries to {@link BackupOperationImpl}.
 */
public class BackupSelectionTask extends GridSelectOperation implements BackupItemProvider {
    /**
     * Null until createDelegate runs; every query below checks it.
     */
    public BackupItemProvider delegate;
    public Activity activity;

    /**
     * Fixed flags for this task: detail mode and app sizes on, small set and loading-all off,
     * source type 113; isLoadingAll is later sent as isNightBackup.
     */
    public BackupSelectionTask(Activity activity) {
        this.activity = activity;
        this.detailMode = true;
        this.showSmallSet = false;
        this.isLoadingAll = false;
        this.showAppSize = true;
        this.sourceType = 113;
    }

    /**
     * Builds the default module name list and assigns it as the active backup filter.
     */
    @Override
    public void updateFilterApps(Activity activity) {
        // Overwrites any earlier selection with the default list.
        List<String> names = buildDefaultModules();
        this.selectedModuleNames = names.toArray(new String[names.size()]);
    }

    /**
     * Adds up getTimestamp of every delegate item as the selected size; 0 without a delegate or
     * items.
     */
    public long getSelectedDataSize() {
        long totalSize = 0;
        if (delegate != null) {
            List<BackupItem> items = delegate.getItems();
            if (!CollectionUtils.isEmpty(items)) {
                for (BackupItem module : items) {
                    totalSize += module.getTimestamp();
                }
            }
        }
        return totalSize;
    }

    public String getAvailableSpaceText() {
        return StorageVolumeUtil.getAutoBackupFilesDir(HwBackupBaseApplication.getInstance(), 9, false);
    }

    public boolean hasBackupItem(String name) {
        return findModuleByName(name) != null;
    }

    /**
     * Backup, clone and contact items are set up before loadGridModules builds the grid;
     * wechatPending records whether the install permission is held.
     */
    public void startBackupTask() {
        BackupConfig.getInstance().initBackupItems(this.detailMode, this.showSmallSet, this.isLoadingAll);
        BackupConfig.getInstance().initCloneItems();
        BackupConfig.getInstance().initContactItems();
        this.wechatPending = RuntimePermissionUtils.hasInstallPermission(HwBackupBaseApplication.getInstance());
        loadGridModules(this.activity);
    }

    public void createDelegate() {
        delegate = new BackupOperationImpl(activity);
    }

    @Override
    public int getItemModeTotal(BackupItem item) {
        if (delegate != null) {
            return delegate.getItemModeTotal(item);
        }
        return 0;
    }

    /**
     * Writes the extras sent with the backup request: the combine switch, the loading-all flag as
     * isNightBackup and the selected data size.
     */
    public void putBackupExtras(Bundle bundle) {
        bundle.putInt("combine-backup-switch", 1);
        bundle.putBoolean("isNightBackup", this.isLoadingAll);
        bundle.putLong("key_backup_select_datasize", getSelectedDataSize());
    }

    /**
     * Without a delegate this gives 0.
     */
    @Override
    public int getItemIndex(String packageName) {
        if (delegate != null) {
            return delegate.getItemIndex(packageName);
        }
        return 0;
    }

    @Override
    public List<BackupItem> getItems() {
        if (delegate != null) {
            return delegate.getItems();
        }
        return new ArrayList<>();
    }

    @Override
    public String getBackupPath() {
        if (delegate != null) {
            return delegate.getBackupPath();
        }
        return null;
    }

    /**
     * Turns on encryption with the default password, then stores fixed values in ConfigState below
     * API 23 or in CustUiCache from API 23 on.
     */
    @Override
    public void onLoadingEnd() {
        BackupRecordUtils.saveEncryptWithDefaultPwd(true);
        if (Build.VERSION.SDK_INT < 23) {
            ConfigState.getInstance().setVersion("123456");
            ConfigState.getInstance().setRunning(true);
            ConfigState.getInstance().setPackageName("123456");
        } else {
            CustUiCache.getInstance().storePassword("123456", "123456");
        }
    }

    @Override
    public String[] getItemNames() {
        if (delegate != null) {
            return delegate.getItemNames();
        }
        return new String[0];
    }

    /**
     * onLoadingEnd runs first so its stored values are in place when the superclass builds the
     * bundle; the backup extras go in last.
     */
    @Override
    public Bundle buildEncryptedBundle(int maxVersion) {
        onLoadingEnd();
        Bundle bundle = super.buildEncryptedBundle(maxVersion);
        putBackupExtras(bundle);
        return bundle;
    }

    /**
     * Without a delegate the array is empty rather than two entries long.
     */
    @Override
    public Integer[] getItemCounts() {
        if (delegate != null) {
            return delegate.getItemCounts();
        }
        return new Integer[0];
    }

    @Override
    public BackupItem getItemByName(String name) {
        if (delegate != null) {
            return delegate.getItemByName(name);
        }
        return null;
    }

    @Override
    public BackupItem getItemFromMessage(Message message) {
        if (delegate != null) {
            return delegate.getItemFromMessage(message);
        }
        return null;
    }

    @Override
    public int getModuleCount() {
        if (delegate != null) {
            return delegate.getModuleCount();
        }
        return 0;
    }

    /**
     * Filters the names set by updateFilterApps.
     */
    @Override
    public String[] getBackupModules() {
        return filterBackupModules(this.selectedModuleNames);
    }

    /**
     * Names from the two add helpers come first, then app, wechat_record and other.
     */
    public final List<String> buildDefaultModules() {
        List<String> names = new ArrayList<>();
        addTencentNames(names);
        addHiCreateNames(names);
        names.add("app");
        names.add("wechat_record");
        names.add("other");
        return names;
    }

    /**
     * Before the first bind: the default module list becomes the filter of what is loaded.
     */
    public void initLoading() {
        updateFilterApps(activity);
    }

    /**
     * Builds the grid and asks the service for the counts and sizes of the filtered modules; the
     * answers come back as message 8 on the sub handler.
     */
    public void loadBackupData() {
        startBackupTask();
        startModuleLoading();
    }

    public boolean isSystemModuleLoaded() {
        return isSystemModuleLoadedState();
    }

    /**
     * The app list has arrived (message 8 "appmodule"): the app information is loaded in the given
     * load mode; mode 4 reports back on the sub handler with message 3.
     */
    public void markModuleLoaded(int loadMode) {
        loadAllAppsInfo(loadMode);
    }

    /**
     * The app information is complete (message 3); its loading thread is no longer needed.
     */
    public void onAppsDataReady() {
        stopAppInfoThread();
    }

    /**
     * Caches the checked items as the task list the backup runs; call it before createDelegate.
     */
    public void prepareBackupSelection() {
        cacheCheckedItems();
    }
}
