/*
 * Drives the backup data-selection screen. It shows backup modules in a recycler list, lets the
 * user check whole modules or open sub-selection screens, and compares selected size with free
 * space on the target storage before starting ExecuteActivity. Row taps go through onItemClick,
 * dispatchModuleClick, onModuleClicked and handleModuleByCode, which flip a module's expanded and
 * partial flags, edit selectedTypes and tell the worker what is checked. Data arrives in stages:
 * onSelectAllChanged checks plain modules and starts app loading, onAppsDataDone2 and
 * onMediaDataDone2 replay checks that had to wait for that data, and refreshUi recomputes sizes
 * and the complete button state. The complete button leads through encryption and tip screens
 * (onCompleteClicked, jumpToEncryptOrBackup, onActivityResult) to jumpToExecuteActivity, while
 * auto and night backup can also proceed by themselves through a countdown or startNightBackup.
 */
package com.huawei.android.backup.base.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.backup.BackupRecordUtils;
import app.backup.ShareFolderUtil;
import app.backup.UiBaseUtils;
import app.callback.ValueCallback;
import config.ConfigStore;
import spacing.SpaceItemDecoration;
import app.backup3.BackupConfig;
import app.backup3.DialogParams;
import app.backup3.DialogUtil;
import app.backup2.BackupExecuteOperation;
import app.backup.execute.BackupGridModuleAdapter;
import app.backup.execute.ModuleGridAdapter;
import app.backup.model2.BackupItem;
import app.util3.LogUtil;
import app.backup.media.MediaStateStore;
import app.backup.model.AppModule;
import app.backup.model.BaseModule;
import app.backup.datagrid.BaseDataGridSelectOperation;
import app.backup.datagrid.GridSelectOperation;
import app.backup.datagrid.MediaModuleManager;
import app.backup.datagrid.NasMonitor;
import app.navigation.BackupReportUtils;
import report.BackupTask;
import app.ids.AnimationIds;
import app.ids.DimenRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.util2.BackupUtil;
import app.intent.DefaultLimitPolicy;
import app.ui.DataSelectUtil;
import app.ui.PermissionUtils;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util.BackupMateUtils;
import app.util.CollectionUtils;
import app.util.PrivacySpaceUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import app.util.StringUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.BackupEncryptActivity;
import com.huawei.android.backup.base.activity.BopdOuterMediumSelectionActivity;
import com.huawei.android.backup.base.activity.EncryptTipsChooseActivity;
import com.huawei.android.backup.base.activity.OuterMediumSelectionActivity;
import com.huawei.android.bi.bopd.BopdBiDateUtils;
import com.huawei.android.bi.bopd.StartBopdBackupBiData;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.android.common.activity.UpgradeSelectDataActivity;
import com.huawei.android.common.fragment.AbsGridSelectFragment;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Most state lives in public mutable fields shared by the UI thread, the select-all and
 * checked-count threads and the media-check task; those threads report back by posting handlerMain
 * messages 0, 1, 2, 4 and 66 instead of touching views.
 */
public class BackupGridSelectFragment extends AbsGridSelectFragment {
    private static final String TAG = "BackupGridSelectFragment";
    /**
     * Static, written by newInstance, so it holds for every instance in the process until the next
     * newInstance; it selects storage 4 in refreshUi, the friend tip paths and the
     * key_backup_friend extra.
     */
    public static boolean isFriendBackup;
    /**
     * Static: the start-time, frequency and start-event reports in jumpToExecuteActivity are sent
     * only while this is true, and it is cleared after the first launch for the rest of the
     * process.
     */
    public static boolean isFirstBackupLaunch = true;
    /**
     * Bytes of the current selection, recomputed by refreshUi from the worker, compared with
     * availableSize in both space checks, and handed to the worker in jumpToExecuteActivity.
     */
    public long selectedSize;
    /**
     * Its label doubles as state: startLoadAnimation sets it to Cancel, showMainSelectView sets it
     * back to Backup, and handleCancel compares the label text to decide whether a tap finishes
     * the activity.
     */
    public HwButton completeButton;
    public BaseModule currentModule;
    /**
     * Count of checked items in a media module, written by checkMediaFiles and by the thread in
     * updateCheckedNum; onSelectOneDone treats zero with isSelectAllFlag unset as a selection
     * still pending.
     */
    public int checkedNum;
    /**
     * State of the tapped module before the tap, set in onModuleClicked; true means the tap
     * deselects, and checkModuleState, updateCheckedNum and the deferred toggles in
     * onAppsDataDone2 and onMediaDataDone2 all read it that way.
     */
    public boolean isSelectAllFlag;
    public long totalBackupSize;
    /**
     * Kept so showAutoBackupSettingTip can avoid opening a second tip while one is still showing.
     */
    public HwDialogInterface autoBackupTipDialog;
    /**
     * Kept so onContinueBackupClicked and onDestroy can dismiss the dialog that showCancelDialog
     * opened last.
     */
    public HwDialogInterface cancelBackupDialog;
    /**
     * Read once when the instance is constructed, not again on resume.
     */
    public boolean isPrivacySpace = PrivacySpaceUtils.isInPrivacySpace(HwBackupBaseApplication.getInstance());
    public boolean hasSelectedData = false;
    /**
     * Created in onCreateView; onCompleteClicked, showAutoBackupSettingTip and
     * jumpToEncryptOrBackup read it, so they need the view to have been created first.
     */
    public ConfigStore configPreferences = null;
    /**
     * Set by handleSpecialModuleChecked when the app module is selected before apps data is
     * loaded, so onAppsDataDone2 applies that toggle even if media data is not done yet.
     */
    public boolean appsUpdatePending = false;
    /**
     * Set by every checkAppModule call and cleared only in onAppsDataDone2 after it has replayed
     * the check with an activity present.
     */
    public boolean appsCheckPending = false;
    /**
     * The module checkAppModule was called for. onAppsDataDone2 replays the check on it, as
     * currentModule may have moved on by then.
     */
    public BaseModule appsCheckModule;
    /**
     * Mirrors the last value given to setCompleteButtonState; setResultAndFinish reports it back
     * to the calling activity.
     */
    public boolean isStorageEnough = false;
    /**
     * Result of the latest space check in refreshStorageEnoughState or refreshStorageCannotState;
     * the countdown, night and result paths use it to choose between jumping to execution and
     * returning to the select view. It starts true, so those paths jump if no check has run yet.
     */
    public boolean isSpaceSufficient = true;
    /**
     * Set only by the media-check task in onMediaDataDoneHandle after it finishes;
     * startNightBackup returns early until then, and an interrupted check leaves it false.
     */
    public boolean isMediaChecked = false;
    /**
     * Set when the preparing animation ends; from then on row taps are no longer dispatched.
     */
    public boolean dataReady = false;
    /**
     * Set while the select-all thread runs, so clicks are ignored meanwhile.
     */
    public volatile boolean isChecking = false;
    /**
     * Set when the backup was started while data was still loading (the preparing screen); it
     * decides the reported start type.
     */
    public boolean selectAllEnabled = false;
    /**
     * Set when the auto-backup countdown ended before night backup was ready, so that
     * checkStorageAndJump completes the flow later.
     */
    public boolean isCountDownFinished = false;
    /**
     * The friend-backup storage dialog is still to be shown; it is shown at most once.
     */
    public boolean isFriendDialogPending = true;
    /**
     * Allows one read-storage error dialog per onResume.
     */
    public boolean pendingAppsDataDone = false;
    /**
     * Set once an empty task list has reloaded the screen, so one complete tap reloads at most
     * once.
     */
    public boolean isNoTaskHandled = false;
    /**
     * The friend's device reported enough space before its dialog was shown.
     */
    public boolean hasSpaceFlag = false;
    /**
     * Empty modules with sub items are checked too, as in auto backup.
     */
    public boolean includeEmptyModules = false;
    /**
     * The WeChat tip below the storage tip.
     */
    public TextView wechatTipsView;

    /**
     * Builds the adapter over selectedModules, with this fragment as click and selection listener;
     * in main-data-loaded mode rows get no click listener at all. Must run after
     * initSelectedState, because the adapter receives the list with its flags already set. Item
     * animations are removed so refreshView redraws change rows in place, and stable ids are on.
     */
    private void initRecyclerView() {
        recyclerView = (HwRecyclerView) ViewUtils.findChildView(rootView, ViewIds.listview);
        adapter = new BackupGridModuleAdapter(activity, isAutoBackup, this);
        adapter.setItems(selectedModules);
        if (isMainDataLoaded) {
            adapter.setClickListener(null);
        } else {
            adapter.setClickListener(this);
        }
        adapter.setIncludeEmptyModules(includeEmptyModules);
        adapter.setWorker(worker);
        adapter.setHasStableIds(true);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(activity);
        // 1 is the vertical orientation.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        if (!UiUtil.isTvDevice()) {
            // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 12.6 becomes 13
            // while 12.4 stays 12.
            int bottomPadding = (int) (getResources().getDimension(DimenRes.emui_dimens_card_middle) + 0.5F);
            recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, bottomPadding, 0));
        }
    }

    /**
     * Rebuilds uncheckedModules from selectedModules for the preparing screen. A module is kept
     * when it is expanded and, if it has sub items, is non-empty or auto backup applies; empty
     * recorder modules and duplicates are dropped. isDuplicateModule searches the list being
     * built, so for modules judged the same by StringUtils.isSameModule the first one in order
     * wins.
     */
    private void filterVisibleModules() {
        uncheckedModules = new ArrayList<>(selectedModules.size());
        for (BaseModule module : selectedModules) {
            // In auto backup an empty module counts as having items, so a selected empty module
            // still shows.
            boolean hasItems = isAutoBackup || module.getTotalNum() != 0;
            if (module.isExpanded() && (!module.hasSubItems() || hasItems)) {
                // empty recorder modules and duplicates are not shown
                if (module.hasSubItems() && module.getRealSize() == 0L && "recorder".equals(module.getLogicName())
                        || isDuplicateModule(module)) {
                    continue;
                }
                uncheckedModules.add(module);
                LogUtil.logInfoArgs(TAG, "refreshData, module name = ", module.getLogicName(), ", realSize = ",
                        module.getRealSize(), ", totalNum = ", module.getTotalNum());
            }
            // wechat_record is added even when not expanded; if the branch above already added it,
            // isDuplicateModule now finds it there, so it is not listed twice.
            if ("wechat_record".equals(module.getLogicName()) && !isDuplicateModule(module)) {
                uncheckedModules.add(module);
            }
        }
    }

    /**
     * Clears the shared-folder auto login, then replaces this screen with the medium selection
     * screen, using the night-backup variant when isNightBackup; reached when the read-storage
     * error dialog is dismissed.
     */
    private void jumpToOuterMediumSelection() {
        ShareFolderUtil.clearAutoLogin();
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity.getApplicationContext(), OuterMediumSelectionActivity.class);
            if (isNightBackup) {
                intent = new Intent(activity.getApplicationContext(), BopdOuterMediumSelectionActivity.class);
            }
            SafeActivityUtils.startActivitySafely(activity, intent, TAG);
            SafeActivityUtils.finishActivitySafely(activity);
        }
    }

    /**
     * Pushes the fragment's mode flags into the worker: contact selection follows isAutoBackup,
     * recorder selection follows includeEmptyModules, and detail mode follows whether the activity
     * came from a storage intent. Called by onCreateView after the recycler is built.
     */
    private void updateWorkerSettings() {
        BaseDataGridSelectOperation operation = worker;
        if (operation != null) {
            operation.setContactSelected(isAutoBackup);
            worker.setRecorderSelected(includeEmptyModules);
            worker.setNightBackup(isNightBackup);
            worker.setDetailMode(UiBaseUtils.isStorageIntent(getActivity()));
        }
    }

    public String[] getSelectedModuleNames() {
        return selectedTypes;
    }

    /**
     * Starts a 6000 ms countdown ticking each 1000 ms with type 4, which onAutoCountdownDone
     * handles, and only while the fragment is attached. On TV no dialog is shown and the countdown
     * alone moves the flow on. Otherwise dialog 536 is shown with its positive button labelled
     * with 6; onAutoCountdownDone later enables that button and gives it the know label.
     */
    public final void showAutoBackupTip() {
        if (isAdded()) {
            startCountDown(6000, 1000, 4);
            if (UiUtil.isTvDevice()) {
                return;
            }
            DialogParams params = new DialogParams();
            params.setContext(activity);
            params.setTitle(null);
            params.setMessage(getString(StringIds2.backup_atuo_tip));
            params.setCallback(this);
            params.setType(536);
            alertDialog = DialogUtil.showTwoButtonDialog(params,
                    getString(StringIds2.phone_backup_ok, Integer.valueOf(6)), null);
        }
    }

    /**
     * True when a module without sub items is checked, or when any module other than wechat_record
     * is selected; empty modules do not count. A selected wechat_record alone does not count. A null
     * list gives false.
     */
    public boolean hasCheckedModules() {
        List<BaseModule> list = selectedModules;
        if (list == null) {
            return false;
        }
        for (BaseModule module : list) {
            if (module.getTotalNum() == 0) {
                continue;
            }
            // A module without sub items counts by its expanded flag alone, while a module with
            // sub items is counted only through isPartial below.
            if (!module.hasSubItems() && module.isExpanded()) {
                return true;
            }
            if (module.isPartial() && !"wechat_record".equals(module.getLogicName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes needRecreate=true to config_info first, then hands the hosting GridSelectDataActivity
     * the keys of the ungranted privacy permissions, and finally shows a dialog whose button opens
     * the app's permission settings with request code 104; a failure to open them is only logged.
     */
    public void showPermissionDialog() {
        getActivity().getSharedPreferences("config_info", 0).edit().putBoolean("needRecreate", true).apply();
        // Stays null when privacy permissions are already granted, and that null is what
        // setSelectedPaths receives.
        String[] permissions = null;
        if (!RuntimePermissionUtils.hasPrivacyPermissions(getContext())) {
            permissions = PermissionUtils.getPermissionKeys(getContext(),
                    RuntimePermissionUtils.getUngrantedPermissions()).toArray(new String[0]);
        }
        Activity activity = getActivity();
        if (activity instanceof GridSelectDataActivity) {
            ((GridSelectDataActivity) activity).setSelectedPaths(permissions);
        }
        showMigrationPermissionDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!RuntimePermissionUtils.openAppPermissionSettings(BackupGridSelectFragment.this.getActivity(), 104)) {
                    LogUtil.logError(TAG, "Jump to permission settingsPage error!");
                }
            }
        });
    }

    @Override
    public void onAppsDataDoneHandle(AbsGridSelectFragment fragment) {
        if (fragment instanceof BackupGridSelectFragment) {
            BackupGridSelectFragment target = (BackupGridSelectFragment) fragment;
            target.setSelectedArray(selectedTypes);
            target.onAppsDataDone2();
            // onAppsDataDone2 has just set appsDataDone on the target, so when the target is this
            // fragment the app modules are always checked here.
            if (appsDataDone) {
                checkedAppFiles();
            }
            refreshAfterLoad();
            // As in the base handler: the app module takes its size and is done loading.
            target.worker.selectAppModule();
            target.worker.stopAppInfoThread();
            refreshUi();
        }
    }

    /**
     * Plays the preparing animation over the select view. When it ends the list switches to
     * uncheckedModules in select mode, the select-all row is hidden, the preparing tip shown and
     * the auto-backup countdown started. Called from onActivityResult and onEncryptCheck after
     * selectAllEnabled is set, when the user confirms before night backup is ready.
     */
    public final void startLoadAnimation() {
        recyclerView.setVerticalScrollBarEnabled(false);
        Animation animationIn = AnimationUtils.loadAnimation(getActivity(), AnimationIds.animation_view_from);
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // From here onItemClicked stops dispatching taps, and checkStorageAndJump may jump
                // once the countdown has finished.
                BackupGridSelectFragment.this.dataReady = true;
                // selectedModules now refers to the filtered list, so later toggles,
                // hasCheckedModules and saveAppSelection see only the visible modules.
                BackupGridSelectFragment.this.selectedModules = BackupGridSelectFragment.this.uncheckedModules;
                BackupGridSelectFragment.this.adapter.setItems(BackupGridSelectFragment.this.uncheckedModules);
                BackupGridSelectFragment.this.adapter.setSelectMode(true);
                // 8 and 0 are View.GONE and View.VISIBLE.
                BackupGridSelectFragment.this.contentLayout.setVisibility(8);
                BackupGridSelectFragment.this.emptyLayout.setVisibility(0);
                BackupGridSelectFragment.this.recyclerView.setVerticalScrollBarEnabled(true);
                BackupGridSelectFragment.this.showAutoBackupTip();
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (UiUtil.isTvDevice()) {
                    if (BackupGridSelectFragment.this.titleView != null) {
                        BackupGridSelectFragment.this.titleView.setText(StringIds2.is_prepare_data);
                    }
                } else if (BackupGridSelectFragment.this.actionBar != null) {
                    BackupGridSelectFragment.this.actionBar.setTitle(StringIds2.is_prepare_data);
                }
                // While the preparing screen shows, the button reads Cancel, and handleCancel then
                // finishes the activity instead of starting a backup.
                BackupGridSelectFragment.this.completeButton.setText(StringIds2.cancel);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationIn.setStartOffset(200L);
        // Must run before the emptiness check below and before onAnimationEnd reads
        // uncheckedModules.
        filterVisibleModules();
        // The animation runs only when at least one module is visible. With none,
        // select-all is disabled and dataReady is not set by this path.
        if (!uncheckedModules.isEmpty()) {
            ViewUtils.findChildView(rootView, ViewIds.grid_data_select_fragment).startAnimation(animationIn);
        } else {
            selectAllEnabled = false;
        }
    }

    @Override
    public void initButtonListeners() {
        // completeButton is still null if this runs before onCreateView has found it.
        TextView textView = completeButton;
        if (textView != null) {
            textView.setOnClickListener(this);
        }
        super.initButtonListeners();
    }

    /**
     * Appends the module's logic name to selectedTypes only when that exact string is absent, so
     * names are never duplicated; the array is rebuilt each time. selectedTypes must be non-null,
     * as Arrays.asList throws on a null array.
     */
    public final void addSelectedModule(BaseModule module) {
        if (!Arrays.asList(selectedTypes).contains(module.getLogicName())) {
            List<String> selectedList = new ArrayList<>(Arrays.asList(selectedTypes));
            selectedList.add(module.getLogicName());
            selectedTypes = selectedList.toArray(new String[0]);
        }
    }

    /**
     * Without encryption enabled in config_info, opens BackupEncryptActivity for request 26 with
     * the storage, and its answer arrives in onActivityResult; with encryption enabled it goes
     * straight to jumpToEncryptOrBackup. In both cases an auto-backup detail report is sent with
     * the worker's current modules while the fragment is attached.
     */
    public void onCompleteClicked() {
        // Reset so this tap may reload the screen once more if the task list later turns out
        // empty.
        isNoTaskHandled = false;
        LogUtil.logInfo(TAG, "click complete button.");
        if (!configPreferences.getBoolean("encrypt_enable", false)) {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, BackupEncryptActivity.class);
                intent.putExtra("key_storage", storage);
                try {
                    // A missing or refused activity is only logged and the tap then does nothing
                    // further.
                    startActivityForResult(intent, 26);
                } catch (ActivityNotFoundException | SecurityException e) {
                    LogUtil.logError(TAG, "startActivityForResult fail.");
                }
            }
        } else {
            jumpToEncryptOrBackup();
        }
        if (getActivity() != null) {
            BackupReportUtils.reportAutoBackupDetail(getContext(),
                    new BackupTask(worker.getModules(), worker.getAppGridModules(), worker.getDbModules()), storage);
        }
    }

    @Override
    public void onMediaDataDoneHandle(AbsGridSelectFragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof BackupGridSelectFragment) {
            BackupGridSelectFragment target = (BackupGridSelectFragment) fragment;
            target.setSelectedArray(selectedTypes);
            target.onMediaDataDone2();
            DefaultLimitPolicy.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        BackupGridSelectFragment.this.checkedMediaFiles();
                        BackupGridSelectFragment.this.worker.setPhotoVideoCombined();
                        BackupGridSelectFragment.this.worker.loadCombinationPhotoVideo();
                        BackupGridSelectFragment.this.isMediaChecked = true;
                        BackupGridSelectFragment.this.handlerMain.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        LogUtil.logError(TAG, "checkedMediaFiles interrupted.");
                    }
                }
            });
            // Runs right away, without waiting for the background media check.
            refreshAfterLoad();
            fragment.onSelectAllDone();
        }
    }

    /**
     * In auto backup always true; otherwise false only when checked is true and moduleType is 0.
     * onModuleClicked passes getTotalNum and hasSubItems, so outside auto backup an empty module
     * with sub items cannot be toggled, e.g. (0, true) gives false but (0, false) gives true.
     */
    public final boolean isSelectable(int moduleType, boolean checked) {
        return isAutoBackup || !checked || moduleType != 0;
    }

    /**
     * Night backup proceeds by itself once every kind of data (base, other, apps, WeChat and QQ)
     * has been loaded; for any other backup this is false.
     */
    public boolean isNightBackupReady() {
        return isNightBackup && isAllDataLoaded();
    }

    /**
     * Returns until night backup is ready and media checking has finished. Usable space is
     * availableSize − selected size + existing backup file size. For example, 5 GB free, 3 GB
     * selected and a 1 GB existing file leave 3 GB. With estimateSize at 4 GB, the upgrade service
     * starts with code 87 instead of the backup.
     */
    public void startNightBackup() {
        if (!isNightBackupReady()) {
            return;
        }
        if (!isMediaChecked) {
            return;
        }
        // The night selection is applied before calculateNightSize sums the sizes.
        setNightBackupSelect(nightCount);
        totalBackupSize = calculateNightSize();
        long backupFileSize = BackupRecordUtils.getInternalRecordDataSize(activity);
        LogUtil.logInfoArgs(TAG, "NightBackup availableSize = ", availableSize, " totalSize = ",
                totalBackupSize, " backupFileSize = ", backupFileSize);
        // An existing backup file's size is added back, so that space counts as available for the
        // new backup.
        long memorySize = availableSize - totalBackupSize + backupFileSize;
        long needMemorySize = estimateSize;
        if (memorySize < needMemorySize) {
            LogUtil.logInfoArgs(TAG, "NightBackup memorySize is not enough, needMemorySize = ", needMemorySize,
                    " calculateSize = ", availableSize - totalBackupSize + backupFileSize);
            // Not enough room: the upgrade service is started with 87 and no backup starts.
            BackupExecuteOperation.startNightUpgradeService(getContext(), activity, 87);
            return;
        }
        // The record-written flag is reset even when the timeout or recreate check below then
        // keeps the backup from starting.
        BackupRecordUtils.setRecordWritten(false);
        if (!UpgradeSelectDataActivity.isNightBackupSelectTimeout() && !UpgradeSelectDataActivity.isNeedRecreate()) {
            LogUtil.logInfo(TAG, "NightBackup start");
            onBackupButtonClick();
        }
    }

    @Override
    public void onSelectOneDone(AbsGridSelectFragment fragment) {
        if (!(fragment instanceof BackupGridSelectFragment)) {
            return;
        }
        BackupGridSelectFragment target = (BackupGridSelectFragment) fragment;
        if (!target.isSelectAllFlag && target.checkedNum <= 0) {
            target.needUpdateChecked = true;
        } else {
            target.finishSelectFlow();
        }
        refreshUi();
        adapter.refreshView();
    }

    /**
     * Returns true and finishes the activity when the complete button shows the Cancel text set by
     * startLoadAnimation; otherwise returns false so onBackupButtonClick goes on. The test
     * compares the displayed text with the localized string, not a state flag.
     */
    public final boolean handleCancel() {
        if (getResources().getString(StringIds2.cancel).equals(completeButton.getText())) {
            Activity activity = getActivity();
            if (activity != null) {
                SafeActivityUtils.finishActivitySafely(activity);
            }
            return true;
        }
        return false;
    }

    /**
     * Shrinks the tip texts and margins only in landscape on a non-pad at font scale 1.45 or more,
     * and down to 7 at 1.75 or more. E.g. scale 1.5 on a landscape phone sets statusText to 10 and
     * leaves wechatTipsView unchanged; any other case restores 10 and 14. With non-LinearLayout
     * params nothing changes, and progressLayout, statusText and wechatTipsView must already be
     * found.
     */
    public void updateTipLayout() {
        ViewGroup.LayoutParams layoutParams = progressLayout.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        if (UiUtil.getFontScale(getContext()) >= 1.45F && !UiUtil.isPortrait(getContext())
                && !UiUtil.isPad(getContext())) {
            statusText.setTextSize(10.0F);
            if (UiUtil.getFontScale(getContext()) >= 1.75F) {
                wechatTipsView.setTextSize(7.0F);
                statusText.setTextSize(7.0F);
            }
            params.topMargin = getResources().getDimensionPixelSize(DimenRes.emui_corner_radius_xsmal);
            params.bottomMargin = getResources().getDimensionPixelSize(DimenRes.emui_corner_radius_progressbar);
        } else {
            wechatTipsView.setTextSize(10.0F);
            statusText.setTextSize(14.0F);
            params.topMargin = getResources().getDimensionPixelSize(DimenRes.emui_dimens_default_top);
            params.bottomMargin = getResources().getDimensionPixelSize(DimenRes.emui_corner_radius_small);
        }
        progressLayout.setLayoutParams(params);
    }

    @Override
    public void setCompleteButtonState(boolean enabled) {
        TextView textView = completeButton;
        if (textView != null) {
            textView.setEnabled(enabled);
            if (isRefreshed && enabled) {
                TextView tips = statusText;
                if (tips != null) {
                    tips.setVisibility(0);
                }
            }
            if (!isRefreshed) {
                TextView tips = statusText;
                if (tips != null) {
                    tips.setVisibility(8);
                }
            }
        }
        isStorageEnough = enabled;
    }

    /**
     * Searches uncheckedModules as it stands now, so the answer depends on how far
     * filterVisibleModules has built it; sameness is decided by StringUtils.isSameModule, not by
     * plain string equality.
     */
    public final boolean isDuplicateModule(BaseModule module) {
        for (BaseModule item : uncheckedModules) {
            if (StringUtils.isSameModule(item.getLogicName(), module.getLogicName())) {
                LogUtil.logErrorArgs(TAG, "duplicate LogicName = ", module.getLogicName());
                return true;
            }
        }
        return false;
    }

    /**
     * For a selected app module, true only when com.tencent.mm or com.tencent.mobileqq is among
     * the checked packages; for a selected other module, only when hiNote or hiCreate is selected;
     * any other selected module gives true, and an unselected one false. onModuleClicked uses it
     * to decide whether to ask before deselecting.
     */
    public final boolean isAppOrOtherSelected() {
        if (!currentModule.isPartial()) {
            return false;
        }
        if (TextUtils.equals(currentModule.getLogicName(), "app")) {
            return containsChatApps(worker.getCheckedAppPackages());
        }
        if (TextUtils.equals(currentModule.getLogicName(), "other")) {
            return containsNoteApps(worker.getSelectedPackageNames());
        }
        return currentModule.isPartial();
    }

    /**
     * Nine codes count as media: 503 to 506, 512 to 515 and 524; the media branches of
     * dispatchModuleClick, handleModuleByCode and handleAppSelection list exactly the same codes.
     */
    public boolean isMediaModule(int moduleCode) {
        switch (moduleCode) {
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
            case 524:
                return true;
            default:
                return false;
        }
    }

    /**
     * Expects a non-null list; handleAppModule and isAppOrOtherSelected pass the worker's checked
     * packages.
     */
    public final boolean containsChatApps(List<String> apps) {
        return apps.contains("com.tencent.mm") || apps.contains("com.tencent.mobileqq");
    }

    /**
     * Expects a non-null list; handleOtherModule and isAppOrOtherSelected pass the worker's
     * selected names.
     */
    public final boolean containsNoteApps(List<String> accounts) {
        return accounts.contains("hiNote") || accounts.contains("hiCreate");
    }

    @Override
    public String getSelectDataTitle() {
        if (isAutoBackup) {
            return getString(StringIds2.autobackup_data_select);
        }
        return getString(StringIds2.select_data);
    }

    /**
     * Last step before the backup. It stops when the host BaseActivity reports a storage change or
     * there is no worker, then pushes size and flags into the worker and caches the checked items.
     * An empty task list in BackupConfig sends the user back to the select view through
     * handleEmptyTask; otherwise it stores the encrypted bundle, starts ExecuteActivity with the
     * mode, storage and flag extras, and finishes this activity.
     */
    public void jumpToExecuteActivity() {
        LogUtil.logInfo(TAG, "jumpToExecuteActivity.");
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).storageChanged) {
            LogUtil.logError(TAG, "SdCard or mate state change!");
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            GridSelectOperation operation = worker;
            if (operation != null) {
                operation.setSelectedDataSize(selectedSize);
                worker.setContactSelected(isAutoBackup);
                worker.setNightBackup(isNightBackup);
                worker.cacheCheckedItems();
                // The task list is read only after cacheCheckedItems has run on the worker.
                if (CollectionUtils.isEmpty(BackupConfig.getInstance().getTaskList())) {
                    handleEmptyTask();
                    return;
                }
                MediaStateStore.getInstance().clear();
                Bundle extras = worker.buildEncryptedBundle(storage);
                BackupConfig.getInstance().setExtras(extras);
                ExecuteActivity.resetCancelState();
                Intent jumpToExecuteActivityIntent = new Intent(activity, ExecuteActivity.class);
                jumpToExecuteActivityIntent.putExtra("key_action", mode);
                jumpToExecuteActivityIntent.putExtra("key_storage", storage);
                jumpToExecuteActivityIntent.putExtra("key_backup_friend", isFriendBackup);
                // True when the friend storage dialog was already shown or the friend device
                // reported enough space; e.g. a pending dialog with hasSpaceFlag false gives
                // false.
                jumpToExecuteActivityIntent.putExtra("key_backup_space_flag", !isFriendDialogPending || hasSpaceFlag);
                jumpToExecuteActivityIntent.putExtra("key_is_encrpted", worker.isPasswordSet());
                jumpToExecuteActivityIntent.putExtra("key_autobackup", isAutoBackup);
                jumpToExecuteActivityIntent.putExtra("key_isbackup_bopd", isNightBackup);
                if (isFirstBackupLaunch) {
                    BackupReportUtils.setBackupStartTime(System.currentTimeMillis());
                    BackupReportUtils.reportBackupFrequency(getContext(), 1, storage, isFriendBackup);
                    // 368 when the backup was confirmed on the preparing screen
                    // (selectAllEnabled), else 304.
                    int backupType = selectAllEnabled ? 368 : 304;
                    BackupReportUtils.reportStartEvent(getContext(), backupType, worker.isPasswordSet(), storage,
                            new BackupTask(worker.getModules(), worker.getAppGridModules(), worker.getDbModules()));
                    isFirstBackupLaunch = false;
                }
                sendBopdBi(activity);
                // Any earlier ExecuteActivity is finished before the new one starts.
                removeExecuteActivity();
                SafeActivityUtils.startActivitySafely(activity, jumpToExecuteActivityIntent, TAG);
                // The start call has already been made; when the app is not in the foreground a
                // flag is also set through BackupUtil.
                if (!BackupUtil.isAppOnForeground(getActivity())) {
                    LogUtil.logInfo(TAG, "!appOnForeground setReadyJumpToExecuteActivity.");
                    BackupUtil.setFlag(true);
                }
                SafeActivityUtils.finishActivitySafely(activity);
            }
        }
    }

    /**
     * Positive button of the auto-backup setting tip: sets result 35 with is_complete_btn_back
     * true and finishes the activity, the same steps showAutoBackupSettingTip takes when the tip
     * is muted.
     */
    public final DialogInterface.OnClickListener createTipConfirmListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BackupGridSelectFragment.this.setResultAndFinish(true);
                Activity activity = BackupGridSelectFragment.this.getActivity();
                if (activity != null) {
                    SafeActivityUtils.finishActivitySafely(activity);
                }
            }
        };
    }

    /**
     * Negative button of the cancel dialog: app and other modules first check which chat or note
     * packages are selected, every other module is toggled straight away; dialog and which are
     * unused.
     */
    public final void onCancelBackupClicked(BaseModule module, int moduleCode, DialogInterface dialog, int which) {
        if (TextUtils.equals(module.getLogicName(), "app")) {
            handleAppModule(module, moduleCode);
        } else if (TextUtils.equals(module.getLogicName(), "other")) {
            handleOtherModule(module, moduleCode);
        } else {
            handleModuleByCode(moduleCode, module);
        }
    }

    /**
     * Keeps the selection: the dialog is dismissed and the rows redrawn, so the module's checked
     * state stays as it was.
     */
    public final void onContinueBackupClicked(DialogInterface dialog, int which) {
        HwDialogInterface cancelDialog = cancelBackupDialog;
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelBackupDialog.dismiss();
            ModuleGridAdapter gridAdapter = adapter;
            if (gridAdapter != null) {
                gridAdapter.refreshView();
            }
        }
    }

    /**
     * Mode, storage and the auto and night flags go into the arguments, while friendBackup goes
     * into the static field and so applies to every instance.
     */
    public static BackupGridSelectFragment newInstance(int action, int storage, boolean autoBackup,
            boolean friendBackup, boolean nightBackup) {
        Bundle args = new Bundle();
        args.putInt("key_action", action);
        args.putInt("key_storage", storage);
        args.putBoolean("key_autobackup", autoBackup);
        args.putBoolean("key_isbackup_bopd", nightBackup);
        BackupGridSelectFragment.isFriendBackup = friendBackup;
        BackupGridSelectFragment fragment = new BackupGridSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty app module toggles like a plain module. Otherwise backListener receives 507, but
     * only after apps data is done; before that the tap does nothing.
     */
    public final void handleSystemAppSelect(BaseModule currentSubItem, int position) {
        if (currentSubItem.getTotalNum() == 0) {
            onModuleClicked(position);
            return;
        }
        if (appsDataDone) {
            ValueCallback valueCallback = backListener;
            if (valueCallback != null) {
                valueCallback.onValue(507);
            }
        }
    }

    /**
     * Toggles the module at the adapter position. Taps are ignored while a progress dialog shows
     * or the fragment is not resumed, and unclickable modules only show a toast. Disabled,
     * unsupported or non-selectable modules do nothing, and so does 502 outside auto backup when
     * the adapter flags chat messages as unsupported. In the storage flow, a selected app or other
     * module holding chat or note packages and listed in the worker's checked packages asks first
     * through showCancelDialog; everything else goes to handleModuleByCode.
     */
    public void onModuleClicked(int position) {
        HwProgressDialogInterface hwProgressDialogInterface = progressDialog;
        if (hwProgressDialogInterface != null && hwProgressDialogInterface.isShowing()) {
            return;
        }
        if (!isResumed()) {
            return;
        }
        currentModule = adapter.getItemAt(position);
        if (BackupRecordUtils.getUnclickableModules().contains(currentModule.getLogicName())) {
            showInternalCoreDataToast(currentModule);
            return;
        }
        BaseModule module = currentModule;
        if (module != null && module.isEnabled() && currentModule.isSupported()
                && isSelectable(currentModule.getTotalNum(), currentModule.hasSubItems())) {
            int moduleCode = currentModule.getType();
            boolean isChatMsgBlocked = moduleCode == 502 && adapter.isTipsChatMsgUnsupported();
            if (!isAutoBackup && isChatMsgBlocked) {
                return;
            }
            // The state before the tap: true when the row is selected or the module is expanded,
            // meaning this tap deselects.
            isSelectAllFlag = adapter.isSelected(position) || currentModule.isExpanded();
            if (UiBaseUtils.isStorageIntent(getActivity()) && isAppOrOtherSelected()
                    && Arrays.asList(worker.getCheckedPackageArray()).contains(currentModule.getLogicName())) {
                showCancelDialog(getActivity(), currentModule, moduleCode);
            } else {
                handleModuleByCode(moduleCode, currentModule);
            }
        }
    }

    /**
     * Row tap entry from onItemClick. Taps are ignored in main-data-loaded mode; unsupported
     * modules ask for permissions and unclickable ones show a toast. Taps are dispatched only
     * before dataReady, and 502 only in auto backup or when chat messages are supported.
     */
    public void onItemClicked(View view, int position) {
        if (isMainDataLoaded) {
            return;
        }
        BaseModule currentSubItem = adapter.getItemAt(position);
        if (currentSubItem != null && currentSubItem.isEnabled()) {
            if (!currentSubItem.isSupported()) {
                showRequestPermissionsDialog(currentSubItem);
                return;
            }
            if (BackupRecordUtils.getUnclickableModules().contains(currentSubItem.getLogicName())) {
                showInternalCoreDataToast(currentSubItem);
                return;
            }
            int moduleCode = currentSubItem.getType();
            boolean isChatMsgBlocked = moduleCode == 502 && adapter.isTipsChatMsgUnsupported();
            if (!dataReady && (isAutoBackup || !isChatMsgBlocked)) {
                dispatchModuleClick(view, position, currentSubItem, moduleCode);
            }
            return;
        }
        LogUtil.logError(TAG, "currentBaseModule should not be null!");
    }

    /**
     * Media row tap: an empty module toggles like a plain one. Otherwise the media selection
     * screen opens only before dataReady, once media data is done, for a module with sub items,
     * and not on a rapid repeat tap of the same view.
     */
    public final void handleModuleView(BaseModule currentSubItem, int position, int moduleCode, View view) {
        if (currentSubItem.getTotalNum() == 0) {
            onModuleClicked(position);
            return;
        }
        if (!dataReady && mediaDataDone && currentSubItem.hasSubItems() && !UiUtil.isRapidRepeat(view.getId())) {
            openMediaSelect(isAutoBackup, moduleCode);
        }
    }

    /**
     * Routes a tap by type code: plain codes toggle at once; media codes open sub-selection, but
     * toggle on TV; 507 goes to handleSystemAppSelect and 508 to handleSpecialModule, with 508
     * also toggling on TV. Unknown codes are ignored.
     */
    public final void dispatchModuleClick(View view, int position, BaseModule currentSubItem, int moduleCode) {
        switch (moduleCode) {
            case 500:
            case 501:
            case 502:
            case 520:
            case 521:
            case 522:
            case 525:
            case 526:
            case 527:
            case 528:
            case 529:
            case 530:
                onModuleClicked(position);
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
            case 524:
                if (UiUtil.isTvDevice()) {
                    onModuleClicked(position);
                    break;
                }
                handleModuleView(currentSubItem, position, moduleCode, view);
                break;
            case 507:
                handleSystemAppSelect(currentSubItem, position);
                break;
            case 508:
                if (UiUtil.isTvDevice()) {
                    onModuleClicked(position);
                    break;
                }
                handleSpecialModule(currentSubItem, position);
                break;
            default:
                break;
        }
    }

    /**
     * Same shape as handleSystemAppSelect but for 508, gated on worker.isSystemModuleLoadedState().
     */
    public final void handleSpecialModule(BaseModule currentSubItem, int position) {
        if (currentSubItem.getTotalNum() == 0) {
            onModuleClicked(position);
            return;
        }
        if (worker.isSystemModuleLoadedState()) {
            ValueCallback valueCallback = backListener;
            if (valueCallback != null) {
                valueCallback.onValue(508);
            }
        }
    }

    /**
     * Saves the selection first. When the user has muted the tip it sets result 35 and finishes
     * straight away; otherwise it shows a non-cancelable tip whose checkbox writes the mute flag
     * and whose button finishes through createTipConfirmListener. No second dialog is opened while
     * one is showing.
     */
    public final void showAutoBackupSettingTip() {
        saveAppSelection();
        if (configPreferences.getBoolean("do_not_tip_auto_backup_setting_change", false)) {
            setResultAndFinish(true);
            Activity activity = getActivity();
            if (activity != null) {
                SafeActivityUtils.finishActivitySafely(activity);
            }
            return;
        }
        HwDialogInterface hwDialogInterface = autoBackupTipDialog;
        if (hwDialogInterface != null && hwDialogInterface.isShowing()) {
            return;
        }
        // A new dialog is built each time; the field keeps only the latest for the isShowing check
        // above.
        autoBackupTipDialog = WidgetBuilder.createDialog(getContext());
        autoBackupTipDialog.setTitle(StringIds2.dialog_title);
        View contentView = LayoutInflater.from(getActivity()).inflate(LayoutRes.auto_backup_setting_tips_dialog, null);
        CheckBox checkBox = (CheckBox) ViewUtils.findChildView(contentView, ViewIds.do_not_tips_again);
        UiUtil.setCheckBoxStyle(getActivity(), checkBox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written at every click, so the stored flag follows the last checkbox state, not
                // only its state when the dialog closes.
                BackupGridSelectFragment.this.configPreferences.putBoolean("do_not_tip_auto_backup_setting_change",
                        checkBox.isChecked());
            }
        });
        autoBackupTipDialog.setCustomContentView(contentView);
        autoBackupTipDialog.setPositiveButton(StringIds2.know_btn, createTipConfirmListener());
        autoBackupTipDialog.setCancelable(false);
        autoBackupTipDialog.show();
    }

    /**
     * Unchecks the module in the worker, then removeSelectedModule drops "other" from
     * selectedTypes and returns to the main select view.
     */
    public final void addOtherModule(BaseModule module) {
        worker.setModuleCheckedDefault(module, false);
        removeSelectedModule("other", module);
    }

    /**
     * Runs on its own thread. isChecking is set while it runs, so onClick and onItemClick ignore input.
     * When everything is selected it clears the selection. Otherwise it posts message 66, adds
     * every logic name, selects all in the worker and posts message 1.
     */
    public final void selectAllModules() {
        // Set before the thread starts, so a click arriving before the thread runs is already
        // ignored.
        isChecking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BackupGridSelectFragment.this.isChecking = true;
                // When every module is already checked the tap clears the selection, which makes
                // the select-all box a toggle.
                if (BackupGridSelectFragment.this.isAllModulesChecked()) {
                    BackupGridSelectFragment.this.clearSelectedModules();
                } else {
                    BackupGridSelectFragment.this.handlerMain.sendEmptyMessage(66);
                    LogUtil.logInfo(TAG,
                            "setAllModulesChecked, size = " + BackupGridSelectFragment.this.selectedModules.size());
                    for (BaseModule module : BackupGridSelectFragment.this.selectedModules) {
                        BackupGridSelectFragment.this.addSelectedModule(module);
                    }
                    // Message 1 is posted only after the worker has checked everything, so the UI
                    // refresh sees the full selection.
                    BackupGridSelectFragment.this.worker.setAllModulesChecked(null);
                    BackupGridSelectFragment.this.handlerMain.sendEmptyMessage(1);
                }
                BackupGridSelectFragment.this.isChecking = false;
            }
        }, "SetModulesCheckedThread").start();
    }

    @Override
    public void onCreateRecycler() {
        super.onCreateRecycler();
        // The tip starts hidden; refreshUi and the space checks decide when it shows.
        statusText.setVisibility(8);
    }

    /**
     * Unchecks the module in the worker, then removeSelectedModule drops "app" from selectedTypes
     * and returns to the main select view.
     */
    public final void addAppModule(BaseModule module) {
        worker.setModuleCheckedDefault(module, false);
        removeSelectedModule("app", module);
    }

    /**
     * Runs on the select-all thread, so its UI work is posted through handlerMain. In the storage
     * flow only message 4 is posted; otherwise the worker is cleared, each module name is dropped
     * from selectedTypes and message 2 is posted.
     */
    public final void clearSelectedModules() {
        if (UiBaseUtils.isStorageIntent(getActivity())) {
            handlerMain.sendEmptyMessage(4);
        } else {
            worker.clearAllChecked();
            for (BaseModule module : selectedModules) {
                unselectModule(module);
            }
            handlerMain.sendEmptyMessage(2);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Row taps are dropped while the select-all thread runs.
        if (isChecking) {
            LogUtil.logWarn(TAG, "onItemClick: is checking.");
            return;
        }
        onItemClicked(view, position);
    }

    /**
     * Stores the selection for later auto backups. Category modules are counted and their item
     * details saved through getModuleCount, other selected modules count their totalNum, and
     * unselected ones count 0. Names with a positive count, or selected in auto backup, fill the
     * front of an array sized to the list, so unused slots stay null; e.g. three modules where
     * only the second counts give {second, null, null}. When the worker's module list differs from
     * the saved one, a new random auto-backup time is saved before that list is stored.
     */
    public final void saveAppSelection() {
        Set<String> systemModules = BaseDataGridSelectOperation.getCategorySet();
        List<BaseModule> list = selectedModules;
        if (list != null && list.size() > 0) {
            // selectedModules is read again here, so a replacement of the field between these
            // lines would change the array size.
            String[] selected = new String[selectedModules.size()];
            DataSelectUtil.clearSelectData(getActivity().getApplicationContext());
            int index = 0;
            for (BaseModule module : selectedModules) {
                String moduleLogicName = module.getLogicName();
                int moduleSize;
                if (systemModules != null && systemModules.contains(moduleLogicName)) {
                    moduleSize = getModuleCount(module, moduleLogicName);
                } else if (module.isPartial()) {
                    moduleSize = module.getTotalNum();
                } else {
                    moduleSize = 0;
                }
                // auto backup keeps selected modules even when they are empty
                if (moduleSize > 0 || isAutoBackup && module.isPartial()) {
                    selected[index] = moduleLogicName;
                    index++;
                }
            }
            DataSelectUtil.saveSelectModules(getActivity().getApplicationContext(), selected);
            String[] currentModules = worker.getBackupModules();
            if (DataSelectUtil.isModulesChanged(
                    DataSelectUtil.getSelectBackupModules(getActivity().getApplicationContext()), currentModules)) {
                DataSelectUtil.saveAutoBackupRandomTime();
            }
            // True when DataSelectUtil finds no backup module among the current modules and
            // "other" was just saved; passed along with the module list.
            boolean isOtherUpdated = !DataSelectUtil.containsBackupModule(currentModules)
                    && Arrays.asList(selected).contains("other");
            DataSelectUtil.saveSelectBackupModules(getActivity().getApplicationContext(), currentModules, isOtherUpdated);
        }
    }

    /**
     * Runs off the UI thread: the module is checked to the opposite of isSelected, the checked
     * media items for the code are counted into checkedNum, and message 0 is posted for the UI.
     * handleModuleByCode passes the pre-tap state, so a selected module ends up unchecked.
     */
    public final void updateCheckedNum(BaseModule module, int moduleCode, boolean isSelected) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BackupGridSelectFragment.this.worker.setModuleCheckedDefault(module, !isSelected);
                MediaModuleManager manager = MediaModuleManager.getInstance();
                BackupGridSelectFragment.this.checkedNum = manager.countCheckedItemsInModules(moduleCode);
                BackupGridSelectFragment.this.handlerMain.sendEmptyMessage(0);
            }
        }, "GetTotalCheckedNumThread").start();
    }

    /**
     * Dialog 536 (the auto-backup tip) goes on to the backup. Dialog 8: storage 8 finishes, night
     * backup goes back, and anything else returns to medium selection. Other ids are ignored.
     */
    @Override
    public void onDialogResult(int dialogId, View view, int which) {
        if (dialogId == 536) {
            // The auto-backup tip's button is enabled once its countdown is done.
            onCountDownFinish();
        }
        if (dialogId == 8) {
            // Dismissed first, so the dialog does not stay on screen over the next activity.
            DialogUtil.dismissDialog(getContext());
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (storage == 8) {
                SafeActivityUtils.finishActivitySafely(activity);
            } else if (isNightBackup) {
                activity.onBackPressed();
            } else {
                Intent intent = new Intent(getContext(), OuterMediumSelectionActivity.class);
                SafeActivityUtils.startActivitySafely(getActivity(), intent, TAG);
                SafeActivityUtils.finishActivitySafely(getActivity());
            }
        }
    }

    /**
     * Sums the real sizes of selected modules whose type has an entry in moduleChecked, skipping
     * types 503 and 505. E.g. selected modules of 2 GB and 1 GB give 3 GB, while a selected 503
     * adds nothing at any size.
     */
    public final long calculateNightSize() {
        List<BaseModule> modules = worker.getModules();
        modules.size();
        long totalSizeTemp = 0L;
        for (BaseModule module : modules) {
            if (module.getType() != 505 && module.getType() != 503 && module.isPartial()
                    && moduleChecked.get(module.getType()) != null) {
                totalSizeTemp += module.getRealSize();
                LogUtil.logInfoArgs(TAG, "NightBackup module = ", module.getLogicName(), " moduleSize = ",
                        module.getRealSize());
            }
        }
        return totalSizeTemp;
    }

    /**
     * Toggles the module: a selected one (isSelectAllFlag) is removed from selectedTypes and
     * collapsed, an unselected one added and expanded; partial follows expanded.
     * handleModuleByCode runs it before the worker update, which reads the new isExpanded.
     */
    public final void checkModuleState(BaseModule subItem) {
        if (isSelectAllFlag) {
            unselectModule(subItem);
        } else {
            addSelectedModule(subItem);
        }
        subItem.setExpanded(!isSelectAllFlag);
        subItem.setPartial(subItem.isExpanded());
    }

    /**
     * Non-cancelable dialog titled with the module's name string. The negative button runs
     * onCancelBackupClicked with the captured module and code, the positive one keeps the
     * selection. The field holds it so onContinueBackupClicked and onDestroy can dismiss it.
     */
    public final void showCancelDialog(Context context, BaseModule module, int moduleCode) {
        cancelBackupDialog = WidgetBuilder.createDialog(context);
        View cancelDialogTitle = LayoutInflater.from(context).inflate(LayoutRes.cancel_title_textview, null);
        ((TextView) cancelDialogTitle.findViewById(ViewIds.cancelDialogTitle))
                .setText(context.getResources().getString(StringIds2.backup_cancel_tip,
                        context.getResources().getString(module.getIndex())));
        cancelBackupDialog.setCustomTitle(cancelDialogTitle);
        cancelBackupDialog.setMessage(context.getResources().getString(StringIds2.backup_recommended_backup));
        cancelBackupDialog.setCancelable(false);
        BackupGridSelectFragment fragment = this;
        cancelBackupDialog.setNegativeButton(context.getResources().getString(StringIds2.backup_cancel),
                (dialog, which) -> fragment.onCancelBackupClicked(module, moduleCode, dialog, which));
        cancelBackupDialog.setPositiveButton(context.getResources().getString(StringIds2.continue_backup_button_text),
                (dialog, which) -> fragment.onContinueBackupClicked(dialog, which));
        cancelBackupDialog.show();
    }

    /**
     * Disables the button, shows the insufficient tip and, if still pending, the friend backup
     * tip. isFriendDialogPending is cleared only when the host is a GridSelectDataActivity, so
     * under another host the tip stays pending.
     */
    public final void handleStorageNotEnough() {
        setCompleteButtonState(false);
        showInsufficientTip();
        if (isFriendBackup && isFriendDialogPending) {
            Activity activity = getActivity();
            if (activity instanceof GridSelectDataActivity) {
                GridSelectDataActivity selectActivity = (GridSelectDataActivity) activity;
                isFriendDialogPending = false;
                selectActivity.showFriendBackupTip();
            }
        }
    }

    @Override
    public void onDialogDismiss(int which) {
    }

    /**
     * Checks a media module: in auto backup the saved paths for the code restore a partial
     * selection, or the whole module is checked when none are saved; otherwise the whole module.
     * checkedNum is then recounted and message 0 posted. handleAppSelection calls it only after
     * media data is done.
     */
    public final void checkMediaFiles(int moduleCode, BaseModule module) {
        ContextWrapper act = getActivity();
        if (act == null) {
            LogUtil.logError(TAG, "checkMediaFiles: act == null");
            return;
        }
        if (isAutoBackup) {
            String[] systemBackupRecords = DataSelectUtil.getSelectPaths(act.getApplicationContext(), moduleCode);
            // An empty saved list means no earlier choice, so the default full check applies.
            if (systemBackupRecords.length > 0) {
                worker.setPartOfModulesChecked(module, true, systemBackupRecords);
            } else {
                worker.setModuleCheckedDefault(module, true);
            }
        } else {
            worker.setModuleCheckedDefault(module, true);
        }
        checkedNum = MediaModuleManager.getInstance().countCheckedItemsInModules(moduleCode);
        handlerMain.sendEmptyMessage(0);
    }

    /**
     * Enables the button when something is checked. A ready night backup with a selection goes
     * through onDataLoaded instead, which may show the friend tip and disables the button again
     * for an auto friend backup with no selectable modules. The storage tip text is written in
     * every case.
     */
    public final void refreshCompleteState(String backupStorageTip) {
        boolean isNightBackupSelect = isNightBackupReady();
        int modulesSize = worker.countSelectableModules();
        if (isNightBackupSelect && hasCheckedModules()) {
            onDataLoaded(modulesSize);
        } else if (hasCheckedModules()) {
            setCompleteButtonState(true);
        } else {
            setCompleteButtonState(false);
        }
        TextView textView = statusText;
        if (textView != null) {
            textView.setText(backupStorageTip);
        }
    }

    /**
     * For each 507 module matching a selected name, checks it through handleAppSelection when it
     * is expanded and non-empty or auto backup applies, and otherwise collapses it.
     * handleAppSelection reads adapter.getItemAt(i), so the adapter must hold selectedModules in
     * the same order, as initRecyclerView and startLoadAnimation set it.
     */
    public void checkedAppFiles() {
        List<BaseModule> list = selectedModules;
        if (list != null && selectedTypes != null) {
            int sizeModules = list.size();
            for (int i = 0; i < sizeModules; i++) {
                BaseModule module = selectedModules.get(i);
                String name = selectedModules.get(i).getLogicName();
                int typeCode = selectedModules.get(i).getType();
                for (String type : selectedTypes) {
                    boolean isPrecessed = (module.getTotalNum() > 0 || isAutoBackup) && module.isExpanded();
                    boolean isBackupTypeApp = StringUtils.isSameModule(type, name) && typeCode == 507;
                    if (isBackupTypeApp && isPrecessed) {
                        handleAppSelection(i);
                    } else if (isBackupTypeApp) {
                        module.setExpanded(false);
                        module.setPartial(false);
                    }
                }
            }
            return;
        }
        LogUtil.logError(TAG, "checkedAppFiles: mData or selectModules is null");
    }

    @Override
    public void onAutoCountdownDone(int countDownType) {
        if (countDownType != 4) {
            LogUtil.logDebug(TAG, "getCountDownTime not find case");
        } else {
            if (!isAdded()) {
                LogUtil.logInfo(TAG, "onCountDownFinish, !isAdded");
                return;
            }
            if (getActivity() == null) {
                LogUtil.logInfo(TAG, "onCountDownFinish, getActivity is null");
                return;
            }
            HwDialogInterface hwDialogInterface = alertDialog;
            // -1 is the dialog's positive button.
            if (hwDialogInterface != null && hwDialogInterface.getButton(-1) != null) {
                alertDialog.getButton(-1).setEnabled(true);
                alertDialog.getButton(-1).setText(getString(StringIds2.know_btn));
            }
            // A night backup, or a TV's (which shows no dialog whose OK would start it), moves on
            // now; else isCountDownFinished lets checkStorageAndJump finish the flow later.
            if (isNightBackupReady() || UiUtil.isTvDevice()) {
                onCountDownFinish();
            } else {
                isCountDownFinished = true;
            }
        }
    }

    /**
     * Sets initial flags from selectedTypes: unsupported modules are cleared, names listed exactly
     * are checked and expanded, the rest cleared. The match is exact string equality, unlike the
     * isSameModule matching in the checked-files methods. onCreateView runs it before the adapter
     * is built.
     */
    public void initSelectedState() {
        List<BaseModule> list = selectedModules;
        if (list != null && selectedTypes != null) {
            for (BaseModule module : list) {
                if (!module.isSupported()) {
                    module.setExpanded(false);
                    module.setPartial(false);
                    continue;
                }
                String name = module.getLogicName();
                if (Arrays.asList(selectedTypes).contains(name)) {
                    module.setExpanded(true);
                    module.setPartial(true);
                    continue;
                }
                module.setExpanded(false);
                module.setPartial(false);
            }
            return;
        }
        LogUtil.logError(TAG, "checkedNormalFiles: mData or selectModules is null");
    }

    /**
     * Called from refreshUi when night backup is ready. On the preparing screen (selectAllEnabled
     * and dataReady) it waits for the countdown, then jumps when space suffices or clears
     * dataReady and the countdown flag and returns to the select view. Otherwise it marks the
     * screen refreshed, which lets setCompleteButtonState show the tip, and re-enables the
     * select-all controls.
     */
    public final void checkStorageAndJump() {
        if (selectAllEnabled && dataReady) {
            if (!isCountDownFinished) {
                return;
            }
            boolean isSpaceEnough = isSpaceSufficient;
            if (isSpaceEnough) {
                jumpToExecuteActivity();
            } else {
                isCountDownFinished = false;
                dataReady = false;
                LogUtil.logInfoArgs(TAG, "isSpaceEnough: ", isSpaceEnough);
                showMainSelectView();
            }
        } else {
            isRefreshed = true;
            TextView checkBox = selectAllBox;
            if (checkBox != null) {
                checkBox.setEnabled(true);
            }
            LinearLayout linearLayout = contentLayout;
            if (linearLayout != null) {
                linearLayout.setEnabled(true);
            }
        }
    }

    @Override
    public void initEmuiState() {
        super.initEmuiState();
    }

    /**
     * Runs on a DefaultLimitPolicy thread; interruption is tested before each module and thrown
     * for the caller to log. Selected media modules are activated and checked through
     * handleAppSelection; non-selected ones with sub items are collapsed. The adapter must list
     * selectedModules in the same order, since handleAppSelection indexes it.
     */
    public void checkedMediaFiles() throws InterruptedException {
        List<BaseModule> list = selectedModules;
        if (list != null && selectedTypes != null) {
            int sizeModules = list.size();
            for (int i = 0; i < sizeModules; i++) {
                if (Thread.interrupted()) {
                    throw new InterruptedException("Interrupted during checkedMediaFiles.");
                }
                BaseModule module = selectedModules.get(i);
                String name = selectedModules.get(i).getLogicName();
                int typeCode = selectedModules.get(i).getType();
                for (String type : selectedTypes) {
                    boolean isSelected = (module.getTotalNum() > 0 || isAutoBackup) && module.isExpanded();
                    boolean isBackupTypeMedia = StringUtils.isSameModule(type, name) && isMediaModule(typeCode);
                    if (isBackupTypeMedia && isSelected) {
                        module.setActive(true);
                        handleAppSelection(i);
                    } else if (module.hasSubItems() && isBackupTypeMedia) {
                        module.setExpanded(false);
                        module.setPartial(false);
                    }
                }
            }
            return;
        }
        LogUtil.logError(TAG, "checkedMediaFiles: mData or selectModules is null");
    }

    /**
     * Space check for storage 8. An availableSize of -1 disables the button and shows the read
     * error; 0 does the same only when the total size also reads 0. pendingAppsDataDone limits
     * that dialog to one per onResume. Below 104857600 bytes (100 MiB), or with more selected than
     * free, the insufficient tip shows; otherwise the button follows hasCheckedModules, e.g. 500
     * MB free with 600 MB selected sets isSpaceSufficient false.
     */
    public final void refreshStorageCannotState(String backupStorageTip) {
        long freeSize = availableSize;
        if (freeSize == -1L) {
            setCompleteButtonState(false);
            if (pendingAppsDataDone) {
                showReadStorageError();
                pendingAppsDataDone = false;
            }
            return;
        }
        if (freeSize == 0L) {
            setCompleteButtonState(false);
            if (pendingAppsDataDone && StorageVolumeUtil.getTotalStorageSize(getActivity(), storage) == 0L) {
                showReadStorageError();
                pendingAppsDataDone = false;
            }
            return;
        }
        if (freeSize < 104857600L) {
            isSpaceSufficient = false;
            setCompleteButtonState(false);
            LogUtil.logInfo(TAG, "refreshStorageCannotState availableSize less than 10M...");
            showInsufficientTip();
        } else if (selectedSize > freeSize) {
            isSpaceSufficient = false;
            setCompleteButtonState(false);
            LogUtil.logInfo(TAG, "refreshStorageCannotState selectedSize > availableSize...");
            showInsufficientTip();
        } else {
            isSpaceSufficient = true;
            if (hasCheckedModules()) {
                LogUtil.logInfo(TAG, "setCompleteButtonState true");
                setCompleteButtonState(true);
            } else {
                setCompleteButtonState(false);
            }
            TextView textView = statusText;
            if (textView != null) {
                textView.setText(backupStorageTip);
            }
        }
    }

    /**
     * Checks each module that is neither media nor 507 and whose name matches selectedTypes, when
     * it is enabled and expanded and non-empty, or empty with sub items in auto backup or with
     * includeEmptyModules. A matching module with sub items that fails this is collapsed.
     * onSelectAllChanged runs it first, before app loading starts.
     */
    public void checkedNormalFiles() {
        List<BaseModule> list = selectedModules;
        if (list != null && selectedTypes != null) {
            int sizeModules = list.size();
            for (int i = 0; i < sizeModules; i++) {
                BaseModule module = selectedModules.get(i);
                String name = selectedModules.get(i).getLogicName();
                int typeCode = selectedModules.get(i).getType();
                for (String type : selectedTypes) {
                    boolean hasSubItems = module.hasSubItems();
                    boolean isIncluded = hasSubItems && (isAutoBackup || includeEmptyModules);
                    boolean isPrecessed = (module.getTotalNum() > 0 || isIncluded) && module.isExpanded()
                            && module.isEnabled();
                    boolean isSelected = !isMediaModule(typeCode) && typeCode != 507;
                    if (StringUtils.isSameModule(type, name) && isPrecessed && isSelected) {
                        handleAppSelection(i);
                    } else if (module.hasSubItems() && isSelected && StringUtils.isSameModule(type, name)) {
                        module.setExpanded(false);
                        module.setPartial(false);
                    }
                }
            }
            return;
        }
        LogUtil.logError(TAG, "checkedNormalFiles: mData or selectModules is null");
    }

    /**
     * Space check for storages other than 8. Below 100 MiB it shows the insufficient tip and,
     * once, the friend tip; with more selected than free it goes to handleStorageNotEnough;
     * otherwise refreshCompleteState runs. E.g. 2 GB free with 1 GB selected counts as enough.
     */
    public void refreshStorageEnoughState(String backupStorageTip) {
        LogUtil.logInfoArgs(TAG, "refreshStorageEnoughState - availableSize is ", availableSize,
                ", selectedSize is", selectedSize);
        long freeSize = availableSize;
        if (freeSize < 104857600L) {
            isSpaceSufficient = false;
            setCompleteButtonState(false);
            LogUtil.logInfo(TAG, "refreshStorageEnoughState availableSize less than 100M...");
            showInsufficientTip();
            if (isFriendBackup && isFriendDialogPending) {
                Activity activity = getActivity();
                if (activity instanceof GridSelectDataActivity) {
                    GridSelectDataActivity selectActivity = (GridSelectDataActivity) activity;
                    isFriendDialogPending = false;
                    selectActivity.showFriendBackupTip();
                }
            }
        } else if (selectedSize > freeSize) {
            isSpaceSufficient = false;
            handleStorageNotEnough();
        } else {
            isSpaceSufficient = true;
            refreshCompleteState(backupStorageTip);
        }
    }

    /**
     * With a refresh pending, back resets select-all and is consumed; otherwise the select flow is
     * finished and back goes on.
     */
    @Override
    public boolean isBackHandled() {
        if (refreshPending) {
            resetSelectAll();
            return true;
        }
        finishSelectFlow();
        return false;
    }

    /**
     * Cancel-dialog path for app: when the checked packages are only com.tencent.mm and/or
     * com.tencent.mobileqq, or include neither, the module toggles normally. When one of them is
     * mixed with other packages, addAppModule unchecks the module and drops "app" from
     * selectedTypes; e.g. [com.tencent.mm, x] goes to addAppModule.
     */
    public final void handleAppModule(BaseModule currentSubItem, int moduleCode) {
        GridSelectOperation gridSelectOperation = worker;
        if (gridSelectOperation == null) {
            return;
        }
        List<String> pkgList = gridSelectOperation.getCheckedAppPackages();
        if (containsChatApps(pkgList)) {
            if (pkgList.size() == 2 && pkgList.contains("com.tencent.mm") && pkgList.contains("com.tencent.mobileqq")) {
                handleModuleByCode(moduleCode, currentSubItem);
                return;
            }
            if (pkgList.size() == 1 && (pkgList.contains("com.tencent.mm") || pkgList.contains("com.tencent.mobileqq"))) {
                handleModuleByCode(moduleCode, currentSubItem);
                return;
            }
            addAppModule(currentSubItem);
        } else {
            handleModuleByCode(moduleCode, currentSubItem);
        }
    }

    /**
     * Removes type by exact string from selectedTypes and clears the module's partial flag, then
     * returns to the main select view and refreshes; callers have already unchecked the module in
     * the worker.
     */
    public final void removeSelectedModule(String type, BaseModule module) {
        List<String> selectedList = new ArrayList<>(Arrays.asList(selectedTypes));
        selectedList.remove(type);
        selectedTypes = selectedList.toArray(new String[0]);
        module.setPartial(false);
        showMainSelectView();
        refreshAfterLoad();
        refreshUi();
    }

    /**
     * Toggle of the app module: selecting it before apps data arrives marks the update pending for
     * onAppsDataDone2. The worker is set from currentModule's new expanded state in both cases.
     */
    public final void handleSpecialModuleChecked() {
        if (!isSelectAllFlag && !appsDataDone) {
            appsUpdatePending = true;
            needUpdateChecked = true;
        }
        GridSelectOperation gridSelectOperation = worker;
        BaseModule module = currentModule;
        gridSelectOperation.setModuleCheckedDefault(module, module.isExpanded());
        adapter.refreshView();
    }

    /**
     * Finishes the first ExecuteActivity found in the application's activity list and removes it
     * from that list; nothing happens when there is none.
     */
    public void removeExecuteActivity() {
        List<Activity> activityList = HwBackupBaseApplication.getInstance().getActivities();
        if (activityList == null) {
            return;
        }
        Activity executeActivity = null;
        for (Activity activity : activityList) {
            if (activity instanceof ExecuteActivity) {
                executeActivity = activity;
                break;
            }
        }
        if (executeActivity != null) {
            LogUtil.logInfo(TAG, "remove ExecuteActivity");
            HwBackupBaseApplication.getInstance().removeActivity(executeActivity);
            SafeActivityUtils.finishActivitySafely(executeActivity);
        }
    }

    /**
     * Applies a toggle: checkModuleState updates selectedTypes and the flags, then the worker is
     * updated by code group, at once for plain codes, on a thread for media and through
     * handleSpecialModuleChecked for 507. isCode holds the pre-tap state passed to
     * updateCheckedNum.
     */
    public final void handleModuleByCode(int code, BaseModule subItem) {
        boolean isCode = isSelectAllFlag;
        checkModuleState(subItem);
        switch (code) {
            case 500:
            case 501:
            case 502:
            case 508:
            case 520:
            case 521:
            case 522:
            case 525:
            case 526:
            case 527:
            case 528:
            case 529:
            case 530:
                worker.setModuleCheckedDefault(subItem, subItem.isExpanded());
                adapter.refreshView();
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
            case 524:
                updateCheckedNum(subItem, code, isCode);
                break;
            case 507:
                handleSpecialModuleChecked();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the module's logic name from selectedTypes when that exact string is present;
     * selectedTypes must be non-null.
     */
    public final void unselectModule(BaseModule module) {
        if (Arrays.asList(selectedTypes).contains(module.getLogicName())) {
            List<String> selectedList = new ArrayList<>(Arrays.asList(selectedTypes));
            selectedList.remove(module.getLogicName());
            selectedTypes = selectedList.toArray(new String[0]);
        }
    }

    /**
     * Cancel-dialog path for other, in the same shape as handleAppModule: hiNote and/or hiCreate
     * alone, or neither, toggle normally, while one of them mixed with other names goes to
     * addOtherModule.
     */
    public final void handleOtherModule(BaseModule currentSubItem, int moduleCode) {
        BaseDataGridSelectOperation operation = worker;
        if (operation == null) {
            return;
        }
        List<String> accountList = operation.getSelectedPackageNames();
        if (containsNoteApps(accountList)) {
            if (accountList.size() == 2 && accountList.contains("hiNote") && accountList.contains("hiCreate")) {
                handleModuleByCode(moduleCode, currentSubItem);
                return;
            }
            if (accountList.size() == 1 && (accountList.contains("hiNote") || accountList.contains("hiCreate"))) {
                handleModuleByCode(moduleCode, currentSubItem);
                return;
            }
            addOtherModule(currentSubItem);
        } else {
            handleModuleByCode(moduleCode, currentSubItem);
        }
    }

    /**
     * Saves app info when the checked count differs from the total, or when any checked package
     * has no app module or a status other than 3. E.g. 10 of 12 checked saves 10 entries; a null
     * module compares 0 with -1 and saves 0 entries.
     */
    public final void checkAppSubModule(BaseModule module) {
        GridSelectOperation gridSelectOperation = worker;
        if (gridSelectOperation == null) {
            return;
        }
        List<String> pkgList = gridSelectOperation.getCheckedAppPackages();
        int newSize;
        int oldSize;
        if (module != null) {
            newSize = module.getCheckNum();
            oldSize = module.getTotalNum();
        } else {
            oldSize = -1;
            newSize = 0;
        }
        if (newSize != oldSize) {
            saveAppInfo(pkgList, newSize);
            return;
        }
        for (String pkg : pkgList) {
            AppModule appSubModule = worker.findAppModule(pkg);
            if (appSubModule == null || appSubModule.getStatus() != 3) {
                saveAppInfo(pkgList, newSize);
                break;
            }
        }
    }

    /**
     * Normal files are checked first. In a privacy space, or when module 507 is unavailable, apps
     * data is marked done and no app loading starts. Otherwise loading with code 4 begins, also
     * for a null list. The select screen calls it each time the service has handed over module data.
     */
    @Override
    public void onSelectAllChanged(boolean isAllSelected) {
        checkedNormalFiles();
        refreshAfterLoad();
        List<BaseModule> list = selectedModules;
        if (list != null) {
            if (isPrivacySpace) {
                appsDataDone = true;
                LogUtil.logInfo(TAG, "isInPrivacySpace:true, privacy space no need check apps data.");
                return;
            }
            for (BaseModule item : list) {
                if (item.getType() == 507 && !item.isSupported()) {
                    appsDataDone = true;
                    return;
                }
            }
        }
        worker.loadAllAppsInfo(4);
    }

    /**
     * Finds the select-all box and routes its clicks here. The box and row are hidden in a privacy
     * space or main-data-loaded mode, and the adapter's global flag follows isMainDataLoaded.
     */
    public final void initCheckBox() {
        LinearLayout linearLayout = contentLayout;
        if (linearLayout != null) {
            linearLayout.setEnabled(true);
        }
        HwCheckBox checkBox = (HwCheckBox) ViewUtils.findChildView(rootView, ViewIds.check_box_select);
        selectAllBox = checkBox;
        if (checkBox != null) {
            checkBox.setOnClickListener(this);
            selectAllBox.setEnabled(true);
            if (isPrivacySpace) {
                selectAllBox.setVisibility(8);
                contentLayout.setVisibility(8);
            }
            if (isMainDataLoaded) {
                selectAllBox.setVisibility(8);
                contentLayout.setVisibility(8);
                // setGlobalFlag is static, so it affects every BackupGridModuleAdapter, not only
                // this fragment's.
                BackupGridModuleAdapter.setGlobalFlag(isMainDataLoaded);
            } else {
                BackupGridModuleAdapter.setGlobalFlag(false);
            }
        }
    }

    /**
     * Stores the distinct parent folders of a module's checked items. Each path is cut at its last
     * '/' unless that is at index 0, and repeats are dropped; e.g. /a/b/1.jpg, /a/b/2.jpg and
     * /a/c.jpg save /a/b and /a. An empty list saves nothing.
     */
    public final void saveMediaInfo(int moduleResId) {
        List<String> pathList = worker.getModuleItemsFor(moduleResId);
        if (pathList.size() <= 0) {
            LogUtil.logError(TAG, "saveMediaInfo, mediaCheckedFiles is null.");
            return;
        }
        ArrayList<String> checkedPaths = new ArrayList<>(pathList.size());
        for (String path : pathList) {
            int fileIndex = path.lastIndexOf("/");
            if (fileIndex > 0) {
                path = path.substring(0, fileIndex);
            }
            if (!checkedPaths.contains(path)) {
                checkedPaths.add(path);
            }
        }
        int pathSize = checkedPaths.size();
        // For code 506 (documents), the chosen document types are stored with the paths.
        if (moduleResId == 506) {
            DataSelectUtil.saveSelectDocTypes(getActivity().getApplicationContext());
        }
        DataSelectUtil.savePaths(getActivity().getApplicationContext(), moduleResId,
                checkedPaths.toArray(new String[pathSize]));
    }

    @Override
    public void showMainSelectView() {
        // The label returns to Backup, so handleCancel stops finishing the activity on a tap.
        super.showMainSelectView();
        completeButton.setText(StringIds2.menu_backup);
    }

    /**
     * Enables the button. The friend tip shows only while the countdown runs, and here
     * isFriendDialogPending is not cleared, so it can show again. An auto friend backup with no
     * selectable modules ends disabled.
     */
    public final void onDataLoaded(int modulesSize) {
        LogUtil.logInfo(TAG, "Data loaded ok, setCompleteButtonState true.");
        setCompleteButtonState(true);
        Activity activity = getActivity();
        if (isFriendBackup && isFriendDialogPending && activity instanceof GridSelectDataActivity) {
            GridSelectDataActivity selectActivity = (GridSelectDataActivity) activity;
            if (isCountingDown) {
                selectActivity.showFriendBackupTip();
            }
        }
        if (isAutoBackup && isFriendBackup && modulesSize == 0) {
            setCompleteButtonState(false);
        }
    }

    /**
     * Counts checked entries and saves their details: packages for app through checkAppSubModule,
     * contact items for other through saveOtherInfo, and paths for any other type, saved through
     * saveMediaInfo only when the count differs from the module total.
     */
    public final int getModuleCount(BaseModule module, String moduleLogicName) {
        boolean isApp = "app".equals(moduleLogicName);
        int moduleCount = 0;
        if (isApp) {
            List<String> pkgList = worker.getCheckedAppPackages();
            if (pkgList != null) {
                moduleCount = pkgList.size();
            }
            checkAppSubModule(module);
        } else if ("other".equals(moduleLogicName)) {
            List<BackupItem> systemList = worker.getCheckedContactItems();
            if (systemList != null) {
                moduleCount = systemList.size();
            }
            saveOtherInfo();
        } else {
            int moduleResId = module.getType();
            List<String> pathList = worker.getModuleItemsFor(moduleResId);
            if (pathList != null) {
                moduleCount = pathList.size();
            }
            if (moduleCount != module.getTotalNum()) {
                saveMediaInfo(moduleResId);
            }
        }
        return moduleCount;
    }

    /**
     * Saves the selected names only when their count differs from the saved count, so 3 saved and
     * 3 selected write nothing even if the names differ. An empty or null list saves nothing.
     */
    public final void saveOtherInfo() {
        BaseDataGridSelectOperation operation = worker;
        if (operation == null) {
            return;
        }
        List<String> accountList = operation.getSelectedPackageNames();
        if (accountList != null && accountList.size() > 0) {
            String[] systemList = DataSelectUtil.getSystemDataInfo(getActivity().getApplicationContext());
            int oldAccountCount = systemList != null ? systemList.length : 0;
            int accountCount = accountList.size();
            if (oldAccountCount == accountList.size()) {
                return;
            }
            DataSelectUtil.saveSystemDataInfo(getActivity().getApplicationContext(),
                    accountList.toArray(new String[accountCount]));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logInfoArgs(TAG, " onActivityResult resultCode= ", resultCode);
        // Skip on the password screen backs up without the user's password; storage 9 then uses
        // the default one. Back there returns 28 without the extra and stays here.
        boolean skipped = resultCode == 28 && data != null && data.getBooleanExtra("key_skip_password", false);
        if (skipped && storage == 9) {
            worker.setDefaultPassword();
        }
        // 21, 32 and a skip all proceed: storage 9 goes to encrypt-or-backup, auto backup to the
        // setting tip, a backup that is not a ready night backup to the preparing animation, and a
        // ready night backup to execution when space suffices.
        if (resultCode == 21 || resultCode == 32 || skipped) {
            if (storage == 9) {
                jumpToEncryptOrBackup();
            } else if (isAutoBackup) {
                showAutoBackupSettingTip();
            } else if (!isNightBackupReady()) {
                selectAllEnabled = true;
                startLoadAnimation();
            } else if (isSpaceSufficient) {
                jumpToExecuteActivity();
            } else {
                isCountDownFinished = false;
                dataReady = false;
                showMainSelectView();
            }
        } else if (resultCode == 30) {
            onModuleResult(data);
            onSelectRefresh();
        } else if (resultCode == 102) {
            onEncryptCheck();
        } else if (resultCode == 103) {
            showAutoBackupSettingTip();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        super.onClick(v);
        if (isChecking) {
            LogUtil.logWarn(TAG, "onClick: is checking.");
            return;
        }
        int viewId = v.getId();
        if (viewId == ViewIds.btn_complete) {
            onBackupButtonClick();
        } else if (viewId != ViewIds.check_box_select && viewId != ViewIds.ll_select_all) {
            LogUtil.logInfo(TAG, "other station");
        } else {
            if (worker == null) {
                LogUtil.logError(TAG, "click select all: baseWorker is null");
                return;
            }
            selectAllModules();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!UiUtil.isTvDevice()) {
            UiUtil.limitConfigFontScale(getContext(), newConfig);
            updateTipLayout();
        }
        UiUtil.setWidthByScreen(getActivity(), completeButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logInfoArgs(TAG, " onCreateView rootView=", rootView);
        // Rebuilt on every call, including when the view is reused.
        configPreferences = new ConfigStore(getActivity().getApplicationContext(), "config_info");
        View view = rootView;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            if (inflater == null) {
                return view;
            }
            initViews(inflater);
            if (UiUtil.isTvDevice()) {
                contentLayout.setOnClickListener(this);
            }
            initCheckBox();
            UiUtil.setCheckBoxStyle(getActivity(), selectAllBox);
            initSelectedState();
            initRecyclerView();
            updateWorkerSettings();
            completeButton = (HwButton) ViewUtils.findChildView(rootView, ViewIds.btn_complete);
            UiUtil.setWidthByScreen(getActivity(), completeButton);
            // statusText must be found before updateTipLayout sets its size.
            statusText = (TextView) ViewUtils.findChildView(rootView, ViewIds.tv_tips);
            if (!UiUtil.isTvDevice()) {
                UiUtil.getActionBarHeight(getContext());
                updateTipLayout();
                progressLayout = (LinearLayout) ViewUtils.findChildView(rootView, ViewIds.wechat_layout);
                progressLayout.setVisibility(8);
            }
            UiUtil.fixTextDirection(statusText);
            statusText.setVisibility(8);
            // Auto backup without a friend shows OK, every other mode shows Backup.
            if (isAutoBackup && !isFriendBackup) {
                completeButton.setText(getString(StringIds2.btn_ok));
            } else {
                completeButton.setText(getString(StringIds2.menu_backup));
                if (UiUtil.isTvDevice()) {
                    completeButton.requestFocus();
                }
            }
            initButtonListeners();
            onCreateRecycler();
            setCompleteButtonState(true);
            onSelectRefresh();
        }
        // Runs on every call, on reuse too.
        setNightBackupSelect(nightCount);
        updateActionBar();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The cancel dialog is dismissed and the wake lock released after the base cleanup.
        super.onDestroy();
        HwDialogInterface hwDialogInterface = cancelBackupDialog;
        if (hwDialogInterface != null && hwDialogInterface.isShowing()) {
            cancelBackupDialog.dismiss();
        }
        releaseWakeLock();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults != null && permissions != null && requestCode == 0) {
            if (!RuntimePermissionUtils.isCoarseLocationGranted(activity)) {
                showAuthorityDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!RuntimePermissionUtils.openAppPermissionSettings(
                                BackupGridSelectFragment.this.getActivity(), 104)) {
                            LogUtil.logError(TAG, "Jump to permission settingsPage error!");
                        }
                    }
                });
            } else {
                onBackupButtonClick();
            }
        }
    }

    /**
     * Free space is read again for every storage type except 8. pendingAppsDataDone allows one
     * storage error dialog; for storage 8 it waits until nasSizeReady.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (storage == 8) {
            LogUtil.logInfo(TAG, "StorageVolumeUtil.StorageType.SHARED_FILE");
        } else {
            availableSize = StorageVolumeUtil.getFreeStorageSize(getActivity(), storage);
            LogUtil.logInfoArgs(TAG, "onResume availableSize is ", availableSize,
                    ";baseStorageType=", storage);
        }
        // For storage 8 before nasSizeReady no read error dialog is allowed, since there is no
        // size to judge yet.
        if (storage == 8 && !nasSizeReady) {
            pendingAppsDataDone = false;
        } else {
            pendingAppsDataDone = true;
        }
        refreshUi();
        onSelectRefresh();
    }

    /**
     * Checks the module at an adapter position as selected; it never deselects. Empty modules are
     * skipped unless auto backup or includeEmptyModules applies, and 502 is skipped when chat
     * messages are unsupported. currentModule is set first, and checkAppModule and
     * handleMediaWithPath read it.
     */
    public final void handleAppSelection(int position) {
        BaseModule module = adapter.getItemAt(position);
        currentModule = module;
        int moduleCode = module.getType();
        boolean isChatMsgBlocked = moduleCode == 502 && adapter.isTipsChatMsgUnsupported();
        boolean isIncluded = isAutoBackup || includeEmptyModules;
        BaseModule selected = currentModule;
        if (selected != null && selected.getTotalNum() < 1 && !isIncluded || isChatMsgBlocked) {
            return;
        }
        switch (moduleCode) {
            case 500:
            case 501:
            case 502:
            case 520:
            case 521:
            case 522:
            case 525:
            case 526:
            case 527:
            case 528:
            case 529:
            case 530:
                worker.setModuleCheckedDefault(currentModule, true);
                adapter.refreshView();
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
            case 524:
                if (mediaDataDone) {
                    checkMediaFiles(moduleCode, module);
                }
                break;
            case 507:
                checkAppModule();
                break;
            case 508:
                handleMediaWithPath();
                break;
            default:
                break;
        }
    }

    /**
     * The request is recorded before the apps-data check, so onAppsDataDone2 can replay it on
     * appsCheckModule if apps data is not done yet.
     */
    public final void checkAppModule() {
        appsCheckPending = true;
        appsCheckModule = currentModule;
        if (!appsDataDone) {
            return;
        }
        ContextWrapper act = getActivity();
        if (act != null) {
            String[] appRecords = DataSelectUtil.getBackupApps(act.getApplicationContext());
            // Saved package records restore a partial app selection only in auto backup; otherwise
            // the whole module is checked.
            if (appRecords.length > 0 && isAutoBackup) {
                worker.setPartOfModulesChecked(currentModule, true, appRecords);
            } else {
                worker.setModuleCheckedDefault(currentModule, true);
            }
            adapter.refreshView();
        }
    }

    /**
     * Central refresh. For friend backup free space is read from storage 4, returning early when
     * that storage is not mounted. It then recomputes the selected size, builds the tip from
     * storage name, free and selected sizes, starts a night backup in main-data mode, runs the
     * space check for storage 8 or the others, and finally the night jump check.
     */
    @Override
    public void refreshUi() {
        if (!isAdded()) {
            return;
        }
        if (isFriendBackup) {
            LogUtil.logInfoArgs(TAG, "StorageVolumeUtil.isStorageVolumeExist ",
                    StorageVolumeUtil.hasStoragePath(HwBackupBaseApplication.getInstance(), 4));
            if (!BackupMateUtils.isDevMounted()
                    || !StorageVolumeUtil.hasStoragePath(HwBackupBaseApplication.getInstance(), 4)) {
                return;
            }
            setAvailableSize(StorageVolumeUtil.getFreeStorageSize(HwBackupBaseApplication.getInstance(), 4));
        }
        String storageName = getStorageName();
        // Must be recomputed before the space checks below compare it with availableSize.
        selectedSize = worker.computeTotalSizeForGrid();
        hasSelectedData = worker.hasSelectableData();
        String availableSizeText = Formatter.formatFileSize(activity, availableSize);
        String selectedSizeText = Formatter.formatFileSize(activity, selectedSize);
        String backupStorageTip = getString(StringIds2.backup_storage_tips, storageName, availableSizeText,
                selectedSizeText);
        if (statusText != null && activity != null && !UiUtil.isTvDevice()) {
            Drawable drawable = activity.getResources().getDrawable(DrawableIds.android_color_textcolorsecondary,
                    activity.getTheme());
            if (drawable instanceof ColorDrawable) {
                statusText.setTextColor(((ColorDrawable) drawable).getColor());
            }
        }
        LogUtil.logInfoArgs(TAG, "selectedSize is ", selectedSize, ";availableSize is ", availableSize);
        if (isMainDataLoaded) {
            startNightBackup();
        }
        if (storage == 8) {
            refreshStorageCannotState(backupStorageTip);
        } else {
            refreshStorageEnoughState(backupStorageTip);
        }
        if (isNightBackupReady()) {
            checkStorageAndJump();
            releaseWakeLock();
        }
        onSelectRefresh();
        refreshSelectAllCheckBox();
    }

    /**
     * Ignored on a rapid repeat or when handleCancel finishes the activity. Storage 8 needs Wi-Fi
     * and a connected NasMonitor, else the read error shows. In a privacy space all permissions
     * are required, and with no selectable data it switches to the main space instead of backing
     * up.
     */
    public void onBackupButtonClick() {
        if (!UiUtil.isRapidRepeat(ViewIds.btn_complete) && !handleCancel()) {
            if (storage == 8 && (!ShareFolderUtil.isWifiConnected(getActivity()) || !NasMonitor.isConnected())) {
                showReadStorageError();
                return;
            }
            if (isPrivacySpace) {
                if (!hasAllPermissions()) {
                    showPermissionDialog();
                    return;
                }
                if (!hasSelectedData) {
                    LogUtil.logInfo(TAG, "Selected data size is 0 and switch to main space");
                    PrivacySpaceUtils.enablePrivacyBackupStatus(getContext());
                    PrivacySpaceUtils.switchToMainSpace(getContext());
                    SafeActivityUtils.finishActivitySafely(activity);
                    return;
                }
            }
            onCompleteClicked();
        }
    }

    /**
     * Replays whichever step was waiting on apps data. A pending app check restores saved records
     * only in auto backup, as checkAppModule does.
     * A deferred toggle is applied only when media data is done or the toggle came from the app
     * module itself.
     */
    public void onAppsDataDone2() {
        // Set before the replay so the checks below, and onMediaDataDone2 later, see apps as
        // loaded.
        appsDataDone = true;
        if (appsCheckPending) {
            ContextWrapper act = getActivity();
            if (act != null) {
                String[] appRecords = DataSelectUtil.getBackupApps(act.getApplicationContext());
                if (appRecords.length > 0 && isAutoBackup) {
                    worker.setPartOfModulesChecked(appsCheckModule, true, appRecords);
                } else {
                    worker.setModuleCheckedDefault(appsCheckModule, true);
                }
                adapter.refreshView();
                appsCheckPending = false;
            }
        } else if (needUpdateChecked) {
            // Whichever of apps and media data arrives last applies the deferred toggle;
            // onMediaDataDone2 handles the other order.
            if (mediaDataDone || appsUpdatePending) {
                worker.setModuleCheckedDefault(currentModule, !isSelectAllFlag);
                adapter.refreshView();
                finishSelectFlow();
                appsUpdatePending = false;
            }
        } else {
            LogUtil.logInfo(TAG, "setAppsDataGetDoneClicked,other station");
        }
        worker.setAppModulesLoaded();
        refreshAfterLoad();
    }

    /**
     * Once per complete tap: dataReady is cleared and the select view shown, and onCompleteClicked
     * resets the guard.
     */
    public void handleEmptyTask() {
        if (isNoTaskHandled) {
            return;
        }
        dataReady = false;
        isNoTaskHandled = true;
        showMainSelectView();
    }

    /**
     * Night backup only: a summary of the selected modules is written on its own thread for the
     * given storage.
     */
    public final void sendBopdBi(Activity activity) {
        if (isNightBackup) {
            BackupTask task = new BackupTask(worker.getModules(), worker.getAppGridModules(), worker.getDbModules());
            StartBopdBackupBiData data = StartBopdBackupBiData.generateSelf(BackupReportUtils.buildSelectedDetail(
                    task.getModules(), task.getAllModules(), task.getSortableModules(), true));
            BopdBiDateUtils.writeBopdDataByThread(activity.getApplicationContext(), storage, data);
        }
    }

    /**
     * Builds entries of the form "pkg :status" for the first backupSize packages, with status 1
     * when no app module is found; e.g. package p with status 3 gives "p :3". The array is sized
     * to the whole list, so slots from backupSize on stay null.
     */
    public final void saveAppInfo(List<String> appPkgNameList, int backupSize) {
        if (appPkgNameList == null) {
            return;
        }
        String[] appInfos = new String[appPkgNameList.size()];
        for (int i = 0; i < backupSize; i++) {
            StringBuilder builder = new StringBuilder();
            String pkg = appPkgNameList.get(i);
            StringBuilder appInfo = builder.append(pkg);
            AppModule appSubModule = worker.findAppModule(pkg);
            int backupState;
            if (appSubModule != null) {
                backupState = appSubModule.getStatus();
            } else {
                LogUtil.logError(TAG, "saveAppInfo : appSubModule == null.");
                backupState = 1;
            }
            appInfos[i] = appInfo.append(" :").append(backupState).toString();
        }
        DataSelectUtil.saveAppInfo(getActivity().getApplicationContext(), appInfos);
    }

    /**
     * Does nothing when no module is selectable. Below API 23 it opens BackupEncryptActivity for
     * 32, which onActivityResult handles like 21; otherwise it plays the preparing animation or,
     * when night backup is ready, goes straight to execution.
     */
    public void onEncryptCheck() {
        if (worker.countSelectableModules() == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT < 23) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, BackupEncryptActivity.class);
            try {
                startActivityForResult(intent, 32);
            } catch (ActivityNotFoundException | SecurityException e) {
                LogUtil.logError(TAG, "startActivityForResult fail.");
            }
        } else if (!isNightBackupReady()) {
            selectAllEnabled = true;
            startLoadAnimation();
        } else {
            jumpToExecuteActivity();
        }
    }

    /**
     * Non-cancelable dialog of type 8 with one button; however it closes, its dismissal goes to
     * the medium selection screen through jumpToOuterMediumSelection.
     */
    public final void showReadStorageError() {
        String message = getActivity().getString(StringIds2.read_storage_error);
        DialogParams params = new DialogParams();
        params.setContext(activity);
        params.setTitle(null);
        params.setMessage(message);
        params.setCallback(new DialogUtil.DialogCallback() {
            @Override
            public void onDialogResult(int dialogId, View view, int which) {
            }

            @Override
            public void onDialogDismiss(int which) {
                BackupGridSelectFragment.this.jumpToOuterMediumSelection();
            }
        });
        params.setType(8);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonDialog(params, 1);
    }

    /**
     * Dismisses the tip dialog, then jumps to execution when space suffices or clears dataReady
     * and returns to the select view; isCountDownFinished is cleared in both cases.
     */
    public final void onCountDownFinish() {
        HwDialogInterface hwDialogInterface = alertDialog;
        if (hwDialogInterface != null && hwDialogInterface.isShowing()) {
            alertDialog.dismiss();
        }
        if (isSpaceSufficient) {
            jumpToExecuteActivity();
        } else {
            dataReady = false;
            showMainSelectView();
        }
        isCountDownFinished = false;
    }

    /**
     * Sets result 35 with the storage-enough and button flags; callers finish the activity
     * themselves.
     */
    public void setResultAndFinish(boolean isCompleteButton) {
        Intent intent = new Intent();
        intent.putExtra("key_is_storage_enough", isStorageEnough);
        intent.putExtra("is_complete_btn_back", isCompleteButton);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(35, intent);
        }
    }

    /**
     * The mate encrypt tip is needed when encryption is off, mate encryption is supported and its
     * setting is not yet made. Auto backup without a friend opens that tip for 103 or the setting
     * tip; every other mode opens it for 101 or goes to onEncryptCheck.
     */
    public final void jumpToEncryptOrBackup() {
        boolean isEncryptEnabled = configPreferences.getBoolean("encrypt_enable", false);
        // a mate storage without encryption asks the user first
        boolean needEncryptTip = !isEncryptEnabled && BackupMateUtils.isMateEncryptSupported()
                && !configPreferences.getBoolean("is_setted_mate_encrypt_media", false);
        if (isAutoBackup && !isFriendBackup) {
            if (needEncryptTip) {
                Intent intent = new Intent(getContext(), EncryptTipsChooseActivity.class);
                intent.putExtra("backup_mate_has_encrypt", "type_set_auto_backup");
                try {
                    startActivityForResult(intent, 103);
                } catch (ActivityNotFoundException | SecurityException e) {
                    LogUtil.logError(TAG, "startActivityForResult fail.");
                }
            } else {
                showAutoBackupSettingTip();
            }
        } else if (needEncryptTip) {
            Intent intent = new Intent(getContext(), EncryptTipsChooseActivity.class);
            intent.putExtra("backup_mate_has_encrypt", "type_normal_backup");
            try {
                startActivityForResult(intent, 101);
            } catch (ActivityNotFoundException | SecurityException e) {
                LogUtil.logError(TAG, "startActivityForResult fail.");
            }
        } else {
            onEncryptCheck();
        }
    }

    /**
     * mediaDataDone is set only after refreshAfterLoad; a deferred toggle is applied here only
     * when apps data is already done.
     */
    public void onMediaDataDone2() {
        LogUtil.logInfo(TAG, "setMediaDataGetDone  ");
        worker.setMediaModulesLoaded();
        refreshAfterLoad();
        mediaDataDone = true;
        if (needUpdateChecked && appsDataDone) {
            worker.setModuleCheckedDefault(currentModule, !isSelectAllFlag);
            adapter.refreshView();
            finishSelectFlow();
        }
    }

    /**
     * 2 is internal, 3, 4 and 8 are external, 9 is temporary internal; any other type gives null,
     * which is then formatted into the tip.
     */
    public String getStorageName() {
        int storageType = storage;
        if (storageType == 2) {
            return getString(StringIds2.internal_storage);
        }
        if (storageType == 3 || storageType == 4 || storageType == 8) {
            return getString(StringIds2.external_storage);
        }
        return storageType != 9 ? null : getString(StringIds2.internal_temporary_storage);
    }

    /**
     * Type 508: in auto backup saved system data restores a partial selection, or the module is
     * fully checked when none is saved; with no activity nothing is checked, but rows still
     * redraw.
     */
    public final void handleMediaWithPath() {
        if (isAutoBackup) {
            ContextWrapper act = getActivity();
            if (act != null) {
                String[] systemBackupRecords = DataSelectUtil.getSystemDataInfo(act.getApplicationContext());
                if (systemBackupRecords.length > 0) {
                    worker.setPartOfModulesChecked(currentModule, true, systemBackupRecords);
                } else {
                    worker.setModuleCheckedDefault(currentModule, true);
                }
            }
        } else {
            worker.setModuleCheckedDefault(currentModule, true);
        }
        adapter.refreshView();
    }

    /**
     * The layout is inflated only when there is no rootView yet; the child views are looked up
     * again each time.
     */
    public void initViews(LayoutInflater inflater) {
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.frag_grid_all_select, null);
        }
        progressLayout = (LinearLayout) ViewUtils.findChildView(rootView, ViewIds.wechat_layout);
        wechatTipsView = (TextView) ViewUtils.findChildView(rootView, ViewIds.tv_wechat_tips);
        statusText = (TextView) ViewUtils.findChildView(rootView, ViewIds.tv_tips);
        emptyLayout = (LinearLayout) ViewUtils.findChildView(rootView, ViewIds.ll_prepare_tip);
        contentLayout = (LinearLayout) ViewUtils.findChildView(rootView, ViewIds.ll_select_all);
    }

    /**
     * A clone is stored so later changes to the caller's array do not reach selectedTypes; null
     * leaves the current array in place.
     */
    public void setSelectedArray(String[] selectedArray) {
        if (selectedArray != null) {
            selectedTypes = selectedArray.clone();
        }
    }

    public long getTotalSize() {
        return totalBackupSize;
    }

    /**
     * Needs both statusText and activity, and the color is not applied on TV.
     */
    public void showInsufficientTip() {
        if (statusText != null) {
            ContextWrapper context = activity;
            if (context != null) {
                Drawable drawable = context.getResources().getDrawable(DrawableIds.android_color_textcolorsecondary,
                        activity.getTheme());
                if (!UiUtil.isTvDevice() && drawable instanceof ColorDrawable) {
                    statusText.setTextColor(((ColorDrawable) drawable).getColor());
                }
                statusText.setText(activity.getResources().getString(StringIds2.insufficient_disk));
                statusText.setVisibility(0);
            }
        }
    }

    /**
     * Both storage and privacy permissions are needed; onBackupButtonClick checks this only in a
     * privacy space.
     */
    public boolean hasAllPermissions() {
        return RuntimePermissionUtils.hasStoragePermissions(getContext())
                && RuntimePermissionUtils.hasPrivacyPermissions(getContext());
    }

    /**
     * 0 is Toast.LENGTH_SHORT; the message names the module through its index string.
     */
    public final void showInternalCoreDataToast(BaseModule module) {
        Toast.makeText(getActivity(), getResources().getString(StringIds2.internal_core_data_reminder,
                getResources().getString(module.getIndex())), 0).show();
    }
}
