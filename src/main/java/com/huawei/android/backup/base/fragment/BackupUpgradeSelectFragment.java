/*
 * Drives the upgrade backup selection screen, where modules are chosen in a grid and the user then
 * starts a backup into internal storage or goes on to the upgrade. refreshStorageEnoughState turns
 * the free-space percentage from calcStorageUsagePercent into button states and a tip built by
 * updateStorageTips. That tip counts the existing internal backup record, reread on each resume,
 * as free space. onCompleteClicked reaches the execute screen with a default password, either
 * directly when main data is loaded or after a statement screen returns result code 27.
 * jumpToExecuteActivity copies the selection into the worker and BackupConfig, starts
 * UpgradeExecuteActivity and finishes the host.
 */
package com.huawei.android.backup.base.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.BackupStatementActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.android.common.activity.UpgradeExecuteActivity;
import com.huawei.android.common.activity.UpgradeSelectDataActivity;
import com.huawei.uikit.hwbutton.widget.HwButton;

import app.backup.BackupRecordUtils;
import app.backup.datagrid.GridSelectOperation;
import app.backup.media.MediaStateStore;
import app.backup.model.BaseModule;
import app.backup3.BackupConfig;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.intent.ThreadRunner;
import app.navigation.BackupReportUtils;
import app.navigation.BackupTaskInfo;
import app.privacy.ClickSpan;
import app.ui.ConfigState;
import app.ui.UiUtil;
import app.util.CollectionUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import app.util2.AutoBackupNoticeDialogUtils;
import app.util2.BackupUtil;
import app.util2.CustUiCache;
import app.util3.LogUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 选择升级备份的内容界面
 *
 */
public class BackupUpgradeSelectFragment extends BackupGridSelectFragment {
    /**
     * Shown by initViews in place of the default button layout.
     */
    public LinearLayout upgradeButtonLayout;

    public HwButton nextButton;

    /**
     * Enabled by refreshStorageEnoughState once all data is loaded, regardless of free space,
     * though initViews hides it.
     */
    public HwButton upgradeButton;

    public View bottomStartButton;

    /**
     * Last span made by applyClearSpaceSpan. createDataPreview returns it, so it is null until a
     * tip with the clear-space link has been built.
     */
    public ClickSpan spanHolder;

    /**
     * Size of the existing internal backup record, refreshed in onResume; calcStorageUsagePercent
     * and updateStorageTips both count it as free space.
     */
    public long backupSize = 0L;

    /**
     * Internal storage left after the backup, as calcStorageUsagePercent computed it last.
     */
    public long realSize = 0L;

    /**
     * Packs action and storage into the arguments bundle only; nothing is set on the instance
     * directly.
     */
    public static BackupUpgradeSelectFragment newInstance(int action, int storage) {
        Bundle args = new Bundle();
        args.putInt("key_action", action);
        args.putInt("key_storage", storage);

        BackupUpgradeSelectFragment backupFragment = new BackupUpgradeSelectFragment();
        backupFragment.setArguments(args);
        return backupFragment;
    }

    @Override
    public boolean isAllModulesChecked() {
        List<BaseModule> visibleModules = worker.getModules();
        int count = visibleModules.size();
        for (int i = 0; i < count; ++i) {
            BaseModule module = visibleModules.get(i);
            // Null, confirm-required and unsupported modules are skipped and never make the result
            // false.
            if (module != null && !module.isRequiresConfirm() && module.isSupported()) {
                // Finished modules, and the one with this specific logic name, must be among the
                // selected names unless they are partial or empty. That named module never fails
                // the test, because the inner condition excludes it again.
                if (module.isFinished() || "wechat_record".equals(module.getLogicName())) {
                    String[] items = getSelectedModuleNames();
                    if (((items == null) || !Arrays.asList(items).contains(module.getLogicName()))
                        && !module.isPartial() && (module.getTotalNum() > 0) && !"wechat_record".equals(
                        module.getLogicName())) {
                        return false;
                    }
                } else {
                    // A module still loading counts as unchecked only when it is not visible.
                    if (!module.isVisible()) {
                        return false;
                    }
                }
            }
        }
        // An empty module list, or one in which no module fails, counts as all checked.
        return true;
    }

    @Override
    public void onCompleteClicked() {
        selectAllDone = false;
        LogUtil.logInfo("BackupUpgradeSelectFragment", "click complete button.");
        // With storage 9, main data not loaded and permissions missing, the permission dialog
        // replaces the whole flow, including the report below.
        if ((storage == 9) && !isMainDataLoaded
            && !RuntimePermissionUtils.hasRequiredPermissions(getContext())) {
            showPermissionDialog();
            return;
        }

        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, BackupStatementActivity.class);

            try {
                // Loaded main data skips the statement screen. Otherwise request code 27 is used,
                // and onActivityResult waits for result code 27.
                if (isMainDataLoaded) {
                    deleteNightBackupAndJump();
                } else {
                    startActivityForResult(intent, 27);
                }
            } catch (ActivityNotFoundException | SecurityException e) {
                LogUtil.logError("BackupUpgradeSelectFragment", "startActivityForResult fail.");
            }
        }

        // Reports the task summary after either path, even when starting the statement screen
        // failed.
        if (activity != null) {
            BackupReportUtils.reportAutoBackupDetail(getContext(), new BackupTaskInfo(worker.getModules(),
                worker.getAppGridModules(), worker.getDbModules()), storage);
        }
    }

    @Override
    public ClickSpan createDataPreview() {
        return spanHolder;
    }

    /**
     * Example: total 100 GB, available 40, backup record 10 and selected 20 give used 100-40-10+20
     * = 70, realSize 30 and a return of 100-70 = 30 percent free. A total of 0 returns 0, which
     * the thresholds in refreshStorageEnoughState treat as below 10.
     */
    public int calcStorageUsagePercent(boolean countSelectedSize) {
        StorageManager mStorageManager = (StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE);
        long totalSize = StorageVolumeUtil.getInternalStorageSize(mStorageManager);
        long usedSize = totalSize - availableSize - backupSize;
        if (countSelectedSize) {
            usedSize += selectedSize;
        }

        realSize = totalSize - usedSize;

        // The integer cast truncates the used share, so 70.6 percent used gives 30 free rather
        // than 29.
        return (totalSize != 0) ? 100 - (int) ((usedSize * 1d / totalSize) * 100) : 0;
    }

    public final SpannableString buildStorageSpan(String str, boolean bfull) {
        SpannableString clearSpace = new SpannableString(getString(StringIds2.clear_storage_space));

        // The extra not-enough line with its 10% figure is added only when bfull is true;
        // updateStorageTips passes its showBackupTip here.
        String stateTip = bfull ? (str + "\n" + getString(StringIds2.backup_space_not_enough_tip, "10%")) : str;
        String stateReselect = getString(StringIds2.backup_item_reselect, clearSpace);
        // Newlines inside the reselect text are stripped so it stays one line after the state tip.
        stateReselect = stateReselect.replaceAll("\\n", "");

        String storageTipStr = stateTip + "\n" + stateReselect;

        SpannableString inDstr = new SpannableString(storageTipStr);

        applyClearSpaceSpan(inDstr, clearSpace);
        return inDstr;
    }

    public void applyClearSpaceSpan(SpannableString sbstr, SpannableString clearSpace) {
        String clickStr = clearSpace.toString();

        // Only the first occurrence of the clear-space text gets the link. If it is missing, no
        // span is set and spanHolder keeps its earlier value.
        int startIndex = sbstr.toString().indexOf(clickStr);
        if (startIndex != -1) {
            spanHolder = new ClickSpan(getActivity().getApplicationContext(), true, 10);
            sbstr.setSpan(spanHolder, startIndex, startIndex + clickStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Records that encryption uses the default password, stores it through ConfigState below
     * Android M and through CustUiCache from M on, then hands over to jumpToExecuteActivity.
     */
    public final void jumpToExecuteWithDefaultPassword() {
        LogUtil.logInfo("BackupUpgradeSelectFragment", "jumpToExecuteActivityWithDefaultPwd");
        BackupRecordUtils.saveEncryptWithDefaultPwd(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String defaultPwd = "123456";
            ConfigState.getInstance().setVersion(defaultPwd);
            ConfigState.getInstance().setRunning(true);
            ConfigState.getInstance().setPackageName(defaultPwd);
        } else {
            String defaultPwd = "123456";
            CustUiCache.getInstance().storePassword(defaultPwd, defaultPwd);
        }
        jumpToExecuteActivity();
    }

    @Override
    public String getSelectDataTitle() {
        return getString(StringIds2.backup_to_internal_device);
    }

    @Override
    public void jumpToExecuteActivity() {
        LogUtil.logInfo("BackupUpgradeSelectFragment", "jumpToExecuteActivity.");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        GridSelectOperation op = worker;
        if (op == null) {
            return;
        }

        // When main data is loaded, the selected size is overwritten by getTotalSize, so the grid
        // selection size matters only otherwise.
        op.setSelectedDataSize(selectedSize);
        if (isMainDataLoaded) {
            op.setSelectedDataSize(getTotalSize());
        }

        op.setContactSelected(isAutoBackup);
        op.setBopdBackup(isNightBackup);
        op.setRecorderSelected(true);
        op.setLoadMode(isMainDataLoaded, nightCount);
        // The checked items are cached before the task list is checked. An empty list ends the
        // flow through handleEmptyTask without launching anything.
        op.cacheCheckedItems();

        if (CollectionUtils.isEmpty(BackupConfig.getInstance().getTaskList())) {
            handleEmptyTask();
            return;
        }

        // Media state is cleared and the encrypted extras are stored in BackupConfig before the
        // execute screen starts.
        MediaStateStore.getInstance().clear();
        Bundle extras = op.buildEncryptedBundle(storage);
        BackupConfig.getInstance().setExtras(extras);
        ExecuteActivity.resetCancelState();
        Intent it = new Intent(activity, UpgradeExecuteActivity.class);
        it.putExtra("key_action", mode);
        it.putExtra("key_storage", storage);
        it.putExtra("key_backup_friend", isFriendBackup);
        // True when the flag is off or the timeout was hit.
        it.putExtra("key_backup_space_flag", !enabledFlag || isTimeout);
        it.putExtra("key_is_encrpted", op.isPasswordSet());
        it.putExtra("key_autobackup", isAutoBackup);
        it.putExtra("key_isbackup_bopd", isNightBackup);
        it.putExtra("all_data_size", op.getTotalSize());
        it.putExtra("deadLine", totalSize);
        it.putExtra("isNightBackup", isMainDataLoaded);
        it.putExtra("backupFailConditions", savePathName);
        it.putExtra("backup-check-wx", nightCount);
        // Any UpgradeExecuteActivity still registered is finished before the new one is started.
        removeExecuteActivity();
        BackupRecordUtils.setPrivacyRecordTime(System.currentTimeMillis());
        BackupReportUtils.setBackupStartTime(System.currentTimeMillis());
        BackupRecordUtils.setInternalRecordTime(0);
        BackupRecordUtils.setRecordVersion(0);
        SafeActivityUtils.startActivitySafely(activity, it, "BackupUpgradeSelectFragment");
        AutoBackupNoticeDialogUtils.setHasBackupRecord(2);
        // In the background the BackupUtil flag is set as well; the host activity is finished
        // either way.
        if (!BackupUtil.isAppOnForeground(getActivity())) {
            LogUtil.logInfo("BackupUpgradeSelectFragment", "!appOnForeground setReadyJumpToExecuteActivity.");
            BackupUtil.setFlag(true);
        }
        SafeActivityUtils.finishActivitySafely(activity);
    }

    public final void resetBackupState() {
        BackupRecordUtils.clearMainBackupFiles(getContext());
        BackupRecordUtils.deleteBackupRecordDir(getContext());
        AutoBackupNoticeDialogUtils.setRestoreDataFlag(0, false);
    }

    public void deleteNightBackupAndJump() {
        // File removal runs on a separate thread named deleteBackupFile, so the jump below does
        // not wait for it.
        ThreadRunner.runOnNamedThread(() -> resetBackupState(), "deleteBackupFile");
        String mainLoader = "hasNightBackupFile";
        ContentResolver cr = HwBackupBaseApplication.getInstance().getApplicationContext().getContentResolver();
        // Clears the secure setting under this key by writing an empty value.
        Settings.Secure.putString(cr, mainLoader, "");
        // No jump happens while the selection activity's cancel dialog is showing.
        if (!UpgradeSelectDataActivity.isCancelDialogShowing()) {
            LogUtil.logInfo("BackupUpgradeSelectFragment","NightBackup jump to ExecuteActivity");
            jumpToExecuteWithDefaultPassword();
        }
    }

    public void updateStorageTips(boolean bfull, boolean showBackupTip) {
        if (statusText == null || activity == null) {
            return;
        }

        String selectedStorage = getStorageName();
        // selectedSize is recomputed from the grid on every call.
        selectedSize = worker.computeTotalSizeForGrid();

        // The available space shown includes the existing backup record, matching
        // calcStorageUsagePercent.
        String availStr = Formatter.formatFileSize(activity, availableSize + backupSize);
        String selectStr = Formatter.formatFileSize(activity, selectedSize);
        String startTips = getString(StringIds2.backup_storage_tips, selectedStorage, availStr, selectStr);
        // Only the full case builds the clickable span; the link responds because
        // LinkMovementMethod is set below.
        if (bfull) {
            SpannableString inDstr = buildStorageSpan(startTips, showBackupTip);
            statusText.setText(inDstr);
        } else {
            statusText.setText(startTips);
        }
        statusText.setLineSpacing(UiUtil.dpToPx(activity, 2.0f), 1.0f);
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
        statusText.setGravity(Gravity.CENTER);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * 增加再次确认对话框
     */
    public final void showUpgradeConfirmDialog() {
        new AlertDialog.Builder(getActivity())
            .setTitle(getString(StringIds2.dialog_title))
            .setMessage(getString(StringIds2.is_continue_text))
            .setPositiveButton(StringIds2.backup_continue_upgrade_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogUtil.logInfo("BackupUpgradeSelectFragment", "go to upgrade!");
                    // Reports event 373 and starts the upgrade preparation. The dialog cannot be
                    // dismissed by back or outside taps, only by a button.
                    BackupReportUtils.reportUpgradeBackupEvent(getActivity().getApplicationContext(), 373);
                    BackupUtil.prepareOuc(getActivity().getApplicationContext());
                }
            })
            .setNegativeButton(StringIds2.cancel, null)
            .setCancelable(false)
            .create()
            .show();
    }

    /**
     * 刷新容量来判断是否可以进行备份的方法
     *
     */
    @Override
    public void refreshStorageEnoughState(String internalStorageFull) {
        if (statusText != null) {
            statusText.setGravity(Gravity.CENTER);
        }

        // Until every kind of data is loaded, both buttons stay disabled and the plain tip is shown.
        if (!isAllDataLoaded()) {
            updateStorageTips(false, false);
            nextButton.setEnabled(false);
            upgradeButton.setEnabled(false);
            return;
        }

        // Example: 25 percent free enables next only with checked modules and shows the span
        // without the 10% line, while 8 percent disables next and adds that line.
        int freePercent = calcStorageUsagePercent(true);
        // Once data is loaded, the upgrade button no longer depends on free space.
        upgradeButton.setEnabled(true);
        nextButton.setText(getString(StringIds2.next_btn));
        if (freePercent < 10) {
            nextButton.setEnabled(false);
            updateStorageTips(true, true);
        } else if (freePercent < 30) {
            nextButton.setEnabled(hasCheckedModules());

            // 显示磁盘空间不足
            showInsufficientTip();
        } else {
            // 余量大于等于30%
            if (isPrivacySpace && !hasSelectedData) {
                // 用户空间，如果没可选备份项,显示“已完成”
                LogUtil.logInfo("BackupUpgradeSelectFragment", "privacySpace have no data to backup!");
                // updateStorageTips right after this rewrites statusText when it can, so this text
                // stays only if that call returns early.
                statusText.setText(internalStorageFull);
                updateStorageTips(false, false);
                nextButton.setEnabled(true);
                // The label switches to the finish text only with all permissions; otherwise it
                // keeps the next label set above.
                if (hasAllPermissions()) {
                    nextButton.setText(getString(StringIds2.privacy_backup_finish_btn));
                }
            } else {
                statusText.setText(internalStorageFull);
                nextButton.setEnabled(hasCheckedModules());
                updateStorageTips(false, false);
            }
        }
    }

    @Override
    public void removeExecuteActivity() {
        UpgradeExecuteActivity activity = null;
        List<Activity> mList = HwBackupBaseApplication.getInstance().getActivities();
        if (mList == null) {
            return;
        }
        // Only the first UpgradeExecuteActivity in the application's list is removed and finished.
        for (Activity act : mList) {
            if (act instanceof UpgradeExecuteActivity) {
                activity = (UpgradeExecuteActivity) act;
                break;
            }
        }

        if (activity != null) {
            LogUtil.logInfo("BackupUpgradeSelectFragment", "remove UpgradeExecuteActivity");
            HwBackupBaseApplication.getInstance().removeActivity(activity);
            SafeActivityUtils.finishActivitySafely(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the result code: 27 goes to the execute flow with the default password,
        // and any other result goes to the parent.
        if (27 != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            jumpToExecuteWithDefaultPassword();
        }
    }

    @Override
    public void onClick(View view) {
        // The parent handles the click first; a null view stops after that.
        super.onClick(view);
        if (view == null) {
            return;
        }

        int viewId = view.getId();
        if (viewId == ViewIds.backup_btn_start) {
            onBackupButtonClick();
        } else if (viewId == ViewIds.upgrade_btn_start) {
            // 点击按钮时候埋点，点击升级备份按钮
            BackupReportUtils.reportUpgradeBackupEvent(getActivity().getApplicationContext(), 371);
            showUpgradeConfirmDialog();
        } else {
            LogUtil.logInfo("BackupUpgradeSelectFragment", "other station");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on each resume so the next storage calculation reflects any change to the record.
        backupSize = BackupRecordUtils.getInternalRecordDataSize(activity);
        LogUtil.logInfo("BackupUpgradeSelectFragment", "backup size = " + backupSize);
    }

    @Override
    public void initViews(LayoutInflater inflater) {
        super.initViews(inflater);
        // Inflates only if the parent's initViews left rootView null.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.frag_grid_all_select, null);
        }
        rootView.findViewById(ViewIds.hwlayout_button).setVisibility(View.GONE);
        upgradeButtonLayout = rootView.findViewById(ViewIds.upgrade_hwlayout_button);
        upgradeButtonLayout.setVisibility(View.VISIBLE);
        nextButton = rootView.findViewById(ViewIds.backup_btn_start);
        nextButton.setOnClickListener(this);
        upgradeButton = rootView.findViewById(ViewIds.upgrade_btn_start);
        bottomStartButton = rootView.findViewById(ViewIds.backup_btn_start_bottom);
        upgradeButton.setOnClickListener(this);
        // The upgrade button stays hidden even though refreshStorageEnoughState enables it; the
        // bottom start button is shown instead.
        upgradeButton.setVisibility(View.GONE);
        bottomStartButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInsufficientTip() {
        // Shows the clickable clear-space tip without the not-enough line.
        updateStorageTips(true, false);
    }
}
