/*
 * Drives the screen shown while data is backed up before a system upgrade, and afterwards lets the
 * user start or cancel the upgrade. While the backup runs, a BackupSpeedThread measures a storage
 * path every five seconds and posts a rate string to speedHandler. A receiver registered between
 * onResume and onPause shows a high-temperature dialog once. When refreshFinishUi runs without
 * cancelling, it sets upgradeFinished and binds the backup service again; with that flag set, the
 * listener and bind overrides switch to a file-listing setup whose BackupFileListener rewrites the
 * backup records for the current space. Starting the upgrade writes a semicolon-separated status
 * string to a secure setting, and cancelling deletes backup records on a worker thread.
 */
package com.huawei.android.common.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.UserOperationInfo;
import com.huawei.android.provider.SettingsEx;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import binding.BackupCallbackRegistry;
import listener.BackupListener;
import binding.BindResultListener;
import app.backup3.DialogUtil;
import app.backup2.FileOperation;
import app.backup2.InternalFileOperation;
import app.backup2.GetFileRespondService;
import app.backup2.NoopBackupListener;
import backupinfo.BackupFilesInfo;
import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.util3.LogUtil;
import app.backup.model2.BackupItem;
import app.backup.BackupRecordUtils;
import app.backup.UiBaseUtils;
import app.navigation.BackupReportUtils;
import app.backup.store.RecordDatabase;
import app.intent.OemInfoUtils;
import app.intent.RadarException;
import app.intent.ThreadRunner;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util2.AutoBackupNoticeDialogUtils;
import ui.ExecuteStateHolder;
import app.util2.BackupUtil;
import app.util2.BaseUtil;
import app.util.PrivacySpaceUtils;
import app.util.ReceiverRegisterHelper;
import app.util.RuntimePermissionUtils;
import app.util.StorageVolumeUtil;
import app.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public class UpgradeExecuteActivity extends ExecuteActivity {
    /**
     * Divisor that savePrivacyToMainSettings uses to store sizes and durations in thousands;
     * buildPrivacyInfo multiplies by 1000 to read them back.
     */
    private static final int BYTE_PERCENT = 1000;
    private static final String HW_BACKUP_LAST_CLICK_TIME = "hwbackup_last_click_time";
    /**
     * Settings keys for the privacy-space result. Encrypt, size and time live in Settings.Global
     * and the items in Settings.Secure. savePrivacyToMainSettings writes them, buildPrivacyInfo
     * reads them, and cleanPrivacyToMainRecord resets them.
     */
    private static final String PRIVACY_TO_MAIN_ENCRYPT = "privacy_to_main_encrypt";
    private static final String PRIVACY_TO_MAIN_ITEMS = "privacy_to_main_items";
    private static final String PRIVACY_TO_MAIN_SIZE = "privacy_to_main_size";
    private static final String PRIVACY_TO_MAIN_TIME = "privacy_to_main_time";
    private static final String THREAD_NAME_ALL_BACKUP_FILE = "GetAllBackupFileListThread";
    private static final String THREAD_NAME_BACKUP_SPEED = "backupSpeedThread";
    private static final String THREAD_NAME_DELETE_RECORD = "deleteBackupRecord";
    /**
     * Event names passed to BackupReportUtils.reportSimpleEvent: USER_CANCEL when a cancel is
     * confirmed, USER_SELECT_CANCEL when a cancel button is pressed, and USER_UPGRADE_READY when
     * an upgrade button is pressed.
     */
    private static final String USER_CANCEL = "not_upgrade_delete_data";
    private static final String USER_SELECT_CANCEL = "select_not_upgrade";
    private static final String USER_UPGRADE_READY = "select_begin_upgrade";
    /**
     * Static, so every instance shares it. bindViews resets it to 0 and highTempReceiver raises it
     * to 1, so the high-temperature dialog opens at most once per reset.
     */
    public static int highTempDialogShowCount = 0;
    /**
     * Total milliseconds spent paused, summed in onResume and reported by reportBackupStatus as
     * backgroundTime.
     */
    public long backgroundDurationMillis = 0;
    public BackupListener backupListener;
    public InternalFileOperation backupManager;
    public LinearLayout backupSpeedLayout;
    public HwTextView backupSpeedText;
    public LinearLayout backupUnfinishedBtnLayout;
    public HwButton cancelUpgradeBtn;
    public HwDialogInterface highTempDialog;
    public LinearLayout importAppUnfinishedCancelLayout;
    /**
     * Wall-clock time of the last onPause. It stays 0 until the first pause, so onResume skips the
     * sum on the first resume.
     */
    public long pausedAtMillis = 0;
    public LinearLayout executeUpgradeBtnLayout;
    public HwButton startUpgradeBtn;
    public BackupSpeedThread speedThread;
    public LinearLayout switchMainSpaceUserLayout;
    public HwButton switchMainSpaceUserBtn;
    /**
     * Set by refreshFinishUi when a backup ends without a cancel. It switches clearReadyListener,
     * getServiceListener and onPrepareBind to the file-listing setup, and it makes the home button
     * offer to cancel the upgrade.
     */
    public boolean upgradeFinished = false;
    public LinearLayout upgradeTipLayout;
    /**
     * Receives what=1 messages from BackupSpeedThread and writes the formatted rate into
     * backupSpeedText; a message whose obj is not a String is shown as 0.00.
     */
    public Handler speedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            int what = msg.what;
            Object obj = msg.obj;
            String transferRate = "0.00";
            if (obj instanceof String) {
                transferRate = (String) obj;
            }
            if (what == 1 && backupSpeedText != null) {
                String text = getString(StringIds2.backup_now_speed, getString(StringIds2.cloudbackup_Emotion_MB, transferRate));
                backupSpeedText.setText(text);
            }
        }
    };

    /**
     * Background sampler that bindViews starts and refreshFinishUi stops through cancel. It
     * reaches the activity's views only through messages to its handler.
     */
    public class BackupSpeedThread extends Thread {
        public Context context;
        public Handler handler;
        public boolean stopped = false;

        public BackupSpeedThread(Context context, Handler handler, String string) {
            super(string);
            this.context = context;
            this.handler = handler;
        }

        /**
         * Only sets the flag. The loop sees it after its current five-second sleep, so one more
         * message may still be sent.
         */
        public void cancel() {
            LogUtil.info("UpgradeExecuteActivity", "cancel BackupSpeedThread");
            this.stopped = true;
        }

        /**
         * Empty strings are dropped; calculateSpeed never returns one, so every sample is posted.
         */
        public final void sendSpeedMessage(String str) {
            if (str.isEmpty()) {
                return;
            }
            Message message = Message.obtain();
            message.what = 1;
            message.obj = str;
            this.handler.sendMessage(message);
        }

        /**
         * Converts the byte gain to thousands and the elapsed milliseconds to seconds, each
         * rounded half-up to two places (rounding mode 4). If that rate is above 1000, it divides
         * by 1000 once more and returns the result. Example: a gain of 25,000,000 bytes over 5,000
         * ms gives 25000.00 / 5.00 = 5000.00, which returns "5.00". A gain of 3,000,000 bytes
         * gives 600.00 and returns "<1.00". No growth or a null path also returns "<1.00".
         */
        public final String calculateSpeed(long startTime, long startSize, String backupPath) {
            if (backupPath == null) {
                return "<1.00";
            }
            long endTime = SystemClock.elapsedRealtime();
            long endSize = BackupServiceUtils.getPathSize(this.context, backupPath);
            if (endSize <= startSize) {
                return "<1.00";
            }
            BigDecimal bigEndSize = new BigDecimal(endSize);
            BigDecimal bigStartSize = new BigDecimal(startSize);
            BigDecimal bigByteSize = new BigDecimal(1000);
            BigDecimal bigEndTime = new BigDecimal(endTime);
            BigDecimal bigStartTime = new BigDecimal(startTime);
            BigDecimal bigTimeSize = new BigDecimal(1000);
            BigDecimal currentSpeed = bigEndSize.subtract(bigStartSize).divide(bigByteSize, 2, 4).divide(bigEndTime.subtract(bigStartTime).divide(bigTimeSize, 2, 4), 2, 4);
            BigDecimal bigDecimal1000 = new BigDecimal(1000);
            if (currentSpeed.compareTo(bigDecimal1000) > 0) {
                return currentSpeed.divide(bigDecimal1000, 2, 4).toString();
            }
            return "<1.00";
        }

        @Override
        public void run() {
            LogUtil.info("UpgradeExecuteActivity", "Start BackupSpeedThread");
            // The path for storage type 9 is resolved once, and every sample measures that same
            // path.
            String backupPath = StorageVolumeUtil.getStoragePath(this.context, 9);
            // Posts a first value so the speed line has text before the first five-second sample
            // ends.
            sendSpeedMessage("<1.00");
            // sample the written size every five seconds until cancelled
            while (!this.stopped) {
                long startTime = SystemClock.elapsedRealtime();
                long startSize = BackupServiceUtils.getPathSize(this.context, backupPath);
                // An interrupt is only logged and does not end the loop; only cancel does.
                try {
                    sleep(5000);
                } catch (InterruptedException e) {
                    LogUtil.error("UpgradeExecuteActivity", "BackupSpeedThread sleep fail");
                }
                String transferRate = calculateSpeed(startTime, startSize, backupPath);
                sendSpeedMessage(transferRate);
            }
        }
    }

    /**
     * Registered in onResume with a permission requirement and unregistered in onPause, so it acts
     * only while the activity is resumed.
     */
    public final BroadcastReceiver highTempReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                LogUtil.error("UpgradeExecuteActivity", "Invalid parameter.");
                return;
            }
            if (Objects.equals(intent.getAction(), "com.huawei.localBackup.ACTION_HIGH_TEMP")) {
                // Only the first start broadcast after a bindViews reset opens a dialog; later
                // ones are only logged.
                if (highTempDialogShowCount < 1) {
                    highTempDialogShowCount++;
                    createHighTempDialog();
                } else {
                    LogUtil.info("UpgradeExecuteActivity", "Dialog has been displayed once.");
                }
            } else if (Objects.equals(intent.getAction(), "com.huawei.localBackup.ACTION_HIGH_TEMP_CLOSE")
                    && highTempDialog != null && highTempDialog.isShowing()) {
                // Reached only for the close action while the dialog exists and is showing. A
                // close broadcast with no visible dialog falls through to the final log branch.
                highTempDialog.dismiss();
            } else {
                LogUtil.error("UpgradeExecuteActivity", "onReceive do nothing");
            }
        }
    };

    @Override
    public void clearReadyListener() {
        // After a finished backup, the ready listener is replaced so that a successful bind starts
        // listing backup files; before that, the base behavior is kept.
        if (upgradeFinished) {
            readyListener = new BindResultListener() {
                @Override
                public void onBindSucceed() {
                    UpgradeExecuteActivity.this.onBindSucceed();
                }
            };
        } else {
            super.clearReadyListener();
        }
    }

    /**
     * Starts the listing only when onPrepareBind has created backupManager. It then clears
     * readyListener in either case.
     */
    public final void onBindSucceed() {
        if (null != backupManager) {
            LogUtil.info("UpgradeExecuteActivity", "bindSucceed");
            startFetchBackupFiles();
        }
        readyListener = null;
    }

    public final void startFetchBackupFiles() {
        LogUtil.info("UpgradeExecuteActivity", "getBackupFiles start");
        // The calls run in order on a worker thread: stale summary paths are cleared, paths are
        // collected, the bound service is attached, and then the file list is requested.
        Thread getBackupFileThread = new Thread(new Runnable() {
            @Override
            public void run() {
                backupManager.getSummaryPaths().clear();
                backupManager.collectBackupPaths(false);
                backupManager.setService(clientId, remoteService);
                backupManager.getAllBackupFileList();
            }
        }, THREAD_NAME_ALL_BACKUP_FILE);
        getBackupFileThread.start();
    }

    @Override
    public BackupCallbackRegistry getServiceListener() {
        // With the flag set, a fresh GetFileRespondService becomes the service listener. Otherwise
        // the base method runs. In both cases the serviceListener field is returned.
        if (upgradeFinished) {
            serviceListener = new GetFileRespondService();
        } else {
            super.getServiceListener();
        }
        return serviceListener;
    }

    @Override
    public void onPrepareBind() {
        // Creates the file manager and its listener, then hands both, along with this activity, to
        // the service listener. If serviceListener is null, the objects are still created but not
        // connected to it.
        if (upgradeFinished) {
            backupManager = new InternalFileOperation(this);
            backupListener = new BackupFileListener();
            if (this.serviceListener != null) {
                this.serviceListener.setFileOperation(backupManager);
                this.serviceListener.setBackupListener(backupListener);
                this.serviceListener.setActivity(this);
            }
        } else {
            super.onPrepareBind();
        }
    }

    /**
     * Handles the callbacks of the listing after the backup. Only the path-list and summary
     * callbacks do work; the result callback only logs.
     */
    public class BackupFileListener extends NoopBackupListener {
        @Override
        public void onSummaryDone(boolean isSuccess) {
            LogUtil.info("UpgradeExecuteActivity", "onGetFile");
            // Each non-null list is copied, so removeDuplicateApps gets lists separate from the
            // ones the manager returned; a null list stays null and adds nothing.
            List<BackupFilesInfo> newBackupFiles = backupManager.getNewBackupFiles();
            List<BackupFilesInfo> oldBackupFiles = backupManager.getOldBackupFiles();
            List<BackupFilesInfo> newFiles = null;
            List<BackupFilesInfo> oldFiles = null;
            if (newBackupFiles != null) {
                newFiles = new ArrayList<>(newBackupFiles);
            }
            if (oldBackupFiles != null) {
                oldFiles = new ArrayList<>(oldBackupFiles);
            }
            BackupUtil.removeDuplicateApps(newFiles, oldFiles);
            List<BackupFilesInfo> files = new ArrayList<>();
            if (newFiles != null) {
                files.addAll(newFiles);
            }
            if (oldFiles != null) {
                files.addAll(oldFiles);
            }
            // Rejected entries are dropped before sorting, so they never reach the written
            // records.
            List<BackupFilesInfo> backupInfos = new ArrayList<>();
            for (BackupFilesInfo info : files) {
                if (!info.isRejected()) {
                    backupInfos.add(info);
                }
            }
            Collections.sort(backupInfos, new FileOperation.RecentFirstComparator());
            LogUtil.info("UpgradeExecuteActivity", "backup record size = " + backupInfos.size());
            // Keeps only the records that belong to the current space, then writes them as backup
            // records for storageType.
            List<BackupFilesInfo> filterFiles = filterRecordsByPrivacy(backupInfos);
            ContentValues[] recorderContentValues = BackupRecordUtils.createRecordValues(getApplicationContext(),
                    storageType, filterFiles);
            LogUtil.info("UpgradeExecuteActivity", "filter recorderContentValues length is "
                    + recorderContentValues.length);
            BackupRecordUtils.doWriteBackupRecord(getApplicationContext(), storageType, recorderContentValues, false);
            // Stores 1 under the last-click-time key in Settings.Secure and logs whether the write
            // succeeded.
            boolean isPutSuccess = Settings.Secure.putInt(getContentResolver(),
                    HW_BACKUP_LAST_CLICK_TIME, 1);
            LogUtil.infoValues("UpgradeExecuteActivity", "clearClickTime isPutSuccess:", isPutSuccess);
        }

        @Override
        public void onResult(Message msg, boolean isSuccess) {
            LogUtil.info("UpgradeExecuteActivity", "onDeleteFile");
        }

        @Override
        public void onFilePathListDone() {
            LogUtil.info("UpgradeExecuteActivity", "onGetBackupFilePathList");
            // Requesting the file summary leads on to onSummaryDone.
            backupManager.requestBackupFileSummary();
        }

        /**
         * Keeps a record only when its restricted flag matches the current space. In the main
         * space restricted records are dropped; in the privacy space unrestricted ones are.
         * Example: in the main space, one restricted and two unrestricted records return the two
         * unrestricted ones. The space is checked again for each record.
         */
        public final List<BackupFilesInfo> filterRecordsByPrivacy(List<BackupFilesInfo> backupInfos) {
            List<BackupFilesInfo> filterFiles = new ArrayList<>();
            for (BackupFilesInfo backupInfo : backupInfos) {
                if (!PrivacySpaceUtils.isInPrivacySpace(
                        HwBackupBaseApplication.getInstance()) && backupInfo.isRestricted()) {
                    LogUtil.info("UpgradeExecuteActivity", "main space filter private backUp record");
                    continue;
                }
                if (PrivacySpaceUtils.isInPrivacySpace(
                        HwBackupBaseApplication.getInstance()) && !backupInfo.isRestricted()) {
                    LogUtil.info("UpgradeExecuteActivity", "private space filter main backUp record");
                    continue;
                }
                filterFiles.add(backupInfo);
            }
            return filterFiles;
        }
    }

    @Override
    public boolean checkUserPermission() {
        // The permission check is handed to the base class's private-space check.
        return super.checkPrivateSpacePermission();
    }

    private void deleteAllBackupRecords() {
        LogUtil.info("UpgradeExecuteActivity", "delete all backup records");
        BackupRecordUtils.clearMainBackupFiles(this);
        // Clearing through deleteAllBackupRecords is done only in the main space. The privacy space
        // clears only through clearMainBackupFiles.
        if (!PrivacySpaceUtils.isInPrivacySpace(this)) {
            BackupRecordUtils.deleteAllBackupRecords();
        }
    }

    /**
     * Reporting comes first, so the status setting is written before BackupUtil.prepareOuc is
     * called.
     */
    private void goToUpgrade() {
        LogUtil.info("UpgradeExecuteActivity", "goToUpgrade!");
        reportBackupStatus();
        BackupUtil.prepareOuc(this);
    }

    @Override
    public void bindViews() {
        // Every button found here uses this activity as its click listener, so onClick dispatches
        // on the view id.
        startUpgradeBtn = (HwButton) ViewUtils.findView(this, ViewIds.start_upgrade_btn);
        startUpgradeBtn.setOnClickListener(this);
        cancelUpgradeBtn = (HwButton) ViewUtils.findView(this, ViewIds.cancel_upgrade_btn);
        cancelUpgradeBtn.setOnClickListener(this);
        executeUpgradeBtnLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.execu_upgrade_btn_layout);
        backupUnfinishedBtnLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.backup_unfinished_btn_layout);
        switchMainSpaceUserLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.switch_main_space_user_layout);

        switchMainSpaceUserBtn = (HwButton) ViewUtils.findView(this, ViewIds.switch_main_space_user_btn);
        switchMainSpaceUserBtn.setOnClickListener(this);

        HwButton unfinishedStartUpgradeBtn = (HwButton) ViewUtils.findView(this, ViewIds.unfinished_start_upgrade_btn);
        unfinishedStartUpgradeBtn.setOnClickListener(this);
        HwButton unfinishedCancelUpgradeBtn = (HwButton) ViewUtils.findView(this, ViewIds.unfinished_cancel_upgrade_btn);
        unfinishedCancelUpgradeBtn.setOnClickListener(this);

        backupSpeedText = (HwTextView) ViewUtils.findView(this, ViewIds.backup_speed_text);

        upgradeTipLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.upgrade_tip);
        importAppUnfinishedCancelLayout =
            (LinearLayout) ViewUtils.findView(this, ViewIds.import_app_unfinished_cancel_upgrade_Layout);
        HwButton importAppUnfinishedCancelUpgradeBtn =
            (HwButton) ViewUtils.findView(this, ViewIds.import_app_unfinished_cancel_upgrade_btn);
        importAppUnfinishedCancelUpgradeBtn.setOnClickListener(this);
        {
            HwButton button = (HwButton) ViewUtils.findView(this, ViewIds.execu_cancle_btn);
            if (button != null) {
                button.setTextColor(getResources().getColor(ColorRes.emui_color_8));
            }
        }
        // The base views are bound after this class's own, and the speed thread starts only after
        // binding. Each call starts a new thread.
        super.bindViews();
        speedThread = new BackupSpeedThread(this, speedHandler, THREAD_NAME_BACKUP_SPEED);
        speedThread.start();
        backupSpeedLayout = (LinearLayout) findViewById(ViewIds.backup_speed_layout);
        backupSpeedLayout.setVisibility(View.VISIBLE);
        // Resets the static counter so this screen can show the high-temperature dialog once
        // again.
        highTempDialogShowCount = 0;
    }

    @Override
    public void initViews() {
        setContentView(LayoutRes.frag_upgrade_execute_backup);
        // The layout is refreshed before binding; onConfigurationChanged repeats the refresh
        // without binding again.
        UiUtil.refreshLayout(this);
        bindViews();
    }

    @Override
    public void refreshListVisibility() {
        // The checks run in priority order. An import failure or an unfinished module comes first.
        // Then a cancel or an empty result shows only the acknowledge button. Then a failed module
        // is handled. Only a clean run shows the upgrade or switch-space buttons.
        ExecuteStateHolder.getInstance().clear();
        if (cancelBtnLayout != null) {
            cancelBtnLayout.setVisibility(View.GONE);
        }
        if (hasImportFailed || ExecuteActivity.isHasUnfinishedModule()) {
            importAppUnfinishedCancelLayout.setVisibility(View.VISIBLE);
            upgradeTipLayout.setVisibility(View.GONE);
            return;
        }
        // A cancel hides the tip here and then always returns at the next check.
        if (cancelling) {
            upgradeTipLayout.setVisibility(View.GONE);
        }

        // Only the first entry of getItemCounts is checked; null or 0 is handled like a cancel.
        Integer resultCount = backupProvider.getItemCounts()[0];
        if (resultCount == null || resultCount == 0 || cancelling) {
            if (knowBtnLayout != null) {
                knowBtnLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Makes the end time later than the start time before later code subtracts them. Example:
        // a start of 1,000 and a stale end of 900 replace the end with the current time.
        if (BackupRecordUtils.getBackupEndTime() <= BackupRecordUtils.getBackupStartTime()) {
            BackupRecordUtils.setBackupEndTime(System.currentTimeMillis());
        }

        if (hasFailedModule) {
            handlePrivacyBackupFailure();
            return;
        }

        // In the privacy space the user is offered a switch to the main space, and the run's
        // figures are saved for the main space's report. Elsewhere the upgrade buttons appear.
        if (PrivacySpaceUtils.isInPrivacySpace(this) && switchMainSpaceUserLayout != null) {
            LogUtil.info("UpgradeExecuteActivity", "privacy backup finish");
            switchMainSpaceUserLayout.setVisibility(View.VISIBLE);
            savePrivacyToMainSettings();
        } else if (executeUpgradeBtnLayout != null) {
            executeUpgradeBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sums getTimestamp over every non-null item whose getItemCount is 12; with no such item the
     * result is 0.
     */
    public final long getPrivacyDataSize() {
        long sizeData = 0L;
        for (BackupItem item : backupProvider.getItems()) {
            if (item != null && item.getItemCount() == 12) {
                sizeData += item.getTimestamp();
            }
        }
        return sizeData;
    }

    @Override
    public void refreshFinishUi() {
        LogUtil.info("UpgradeExecuteActivity", "refreshFinishUi");
        // Module values are saved and record permissions refreshed whether or not the run was
        // cancelled.
        saveModuleInfo(moduleValues);
        BackupRecordUtils.refreshBackupRecordPermissions(this.getApplicationContext());
        if (!cancelling) {
            // The flag must be set before the unbind and the new bind, so the new bind uses the
            // file-listing overrides.
            upgradeFinished = true;
            if (actionType == 113 && PrivacySpaceUtils.isInPrivacySpace(this)) {
                LogUtil.info("UpgradeExecuteActivity", "back finish, begin update status!");
                PrivacySpaceUtils.enablePrivacyBackupStatus(this);
            }
            unbindRemoteService();
            startBackupIfPermitted();
        } else {
            // A cancelled run passes 0 to AutoBackupNoticeDialogUtils.setHasBackupRecord instead
            // of binding again.
            AutoBackupNoticeDialogUtils.setHasBackupRecord(0);
        }
        if (backupSpeedLayout != null) {
            backupSpeedLayout.setVisibility(View.GONE);
        }
        // The sampler is stopped on both paths, so at most one more speed message follows.
        if (speedThread != null) {
            speedThread.cancel();
        }
        super.refreshFinishUi();
    }

    /**
     * Without the required runtime permissions nothing is bound, so the file listing does not
     * start.
     */
    public final void startBackupIfPermitted() {
        // check backup user permission
        if (RuntimePermissionUtils.hasRequiredPermissions(getApplicationContext())) {
            LogUtil.info("UpgradeExecuteActivity", "all permission ok, bindBackupService");
            bindBackupService();
        }
    }

    @Override
    public void onDialogResult(int requestcode, View v, int result) {
        // onDeleteFinished also passes request code 1001. With actionType 113 in the privacy
        // space, it turns the privacy backup status off before the base handling runs.
        if (requestcode == 1001 && actionType == 113 && PrivacySpaceUtils.isInPrivacySpace(this)) {
            boolean res = PrivacySpaceUtils.disablePrivacyBackupStatus(this);
            LogUtil.info("UpgradeExecuteActivity", "reset privacy backup status result: " + res);
        }
        super.onDialogResult(requestcode, v, result);
    }

    /**
     * The upgrade is stopped and the cancel reported first. Then the service is unbound and the
     * task moved to the back. Records are then deleted off the main thread, and finishActivity
     * runs when the deletion ends.
     */
    public void cancelUpgrade() {
        BackupUtil.stopOuUpgrade(this);
        BackupReportUtils.reportSimpleEvent(this, USER_CANCEL, 377);
        unbindRemoteService();
        moveTaskToBack(true);
        deleteBackupRecordsAsync(ret -> finishActivity(ret));
    }

    /**
     * onFinished receives true after the deletion; a null callback is allowed and is skipped.
     */
    public void deleteBackupRecordsAsync(Consumer<Object> onFinished) {
        ThreadRunner.runOnNamedThread(
                () -> deleteBackupRecordThenNotify(onFinished),
                THREAD_NAME_DELETE_RECORD);
    }

    public final void showCancelUpgradeDialog() {
        // Not cancelable, so the user must pick a button. The negative button has no listener and
        // only closes the dialog.
        AlertDialog cancelUpgradeDialog = new AlertDialog.Builder(this)
                .setMessage(StringIds2.backup_cancel_upgrade_text).setCancelable(false)
                .setNegativeButton(StringIds2.cancel, null)
                .setPositiveButton(StringIds2.backup_cancel_upgrade_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelUpgrade();
                            }
                        })
                .create();
        cancelUpgradeDialog.show();
        // The positive button is recolored after show, once the AlertDialog's buttons exist.
        cancelUpgradeDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(ColorRes.emui_color_8));
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Every non-null click clears the cancel flag first, including clicks passed on to the
        // base class.
        setCancelFlag(false);
        int id = v.getId();
        if (id == ViewIds.start_upgrade_btn
                || id == ViewIds.unfinished_start_upgrade_btn) {
            BackupReportUtils.reportSimpleEvent(this, USER_UPGRADE_READY, 375);
            goToUpgrade();
        } else if (id == ViewIds.cancel_upgrade_btn
                || id == ViewIds.unfinished_cancel_upgrade_btn
                || id == ViewIds.import_app_unfinished_cancel_upgrade_btn) {
            BackupReportUtils.reportSimpleEvent(this, USER_SELECT_CANCEL, 375);
            showCancelUpgradeDialog();
        } else if (id == ViewIds.switch_main_space_user_btn) {
            LogUtil.info("UpgradeExecuteActivity", "begin switch main space");
            // Switching to the main space also closes this screen.
            PrivacySpaceUtils.switchToMainSpace(this);
            finish();
        } else {
            super.onClick(v);
        }
    }

    private void deleteBackupRecordThenNotify(Consumer<Object> onFinished) {
        deleteAllBackupRecords();
        if (onFinished != null) {
            onFinished.accept(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A privacy-space run with actionType 113 starts by resetting the saved privacy figures,
        // so values from an earlier run are not reported.
        if (PrivacySpaceUtils.isInPrivacySpace(this) && actionType == 113) {
            cleanPrivacyToMainRecord();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UiUtil.refreshLayout(this);
    }

    /**
     * Reports every options item as handled without acting on it; the home item is handled in
     * onMenuItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            // Home while the backup runs asks to stop. After a finished backup it offers to cancel
            // the upgrade. In any other finished state it closes without animation.
            if (!executeDone) {
                // handle back logic
                handleBackNavigation();
            } else if (upgradeFinished) {
                showCancelUpgradeDialog();
            } else {
                finish();
                overridePendingTransition(0, 0);
            }
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Callback for the record deletion. The result is ignored, and the screen closes without a
     * transition animation.
     */
    public final void finishActivity(Object ret) {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Routes the stop result through onDialogResult with request code 1001, so the privacy status
     * reset there runs, then closes.
     */
    public final void onDeleteFinished(Integer ret) {
        onDialogResult(1001, null, ret);
        finish();
    }

    public final void handleBackNavigation() {
        // In the privacy space with actionType 113, the stop dialog reports back through
        // onDeleteFinished; otherwise the base stop dialog is used.
        if (actionType == 113 && PrivacySpaceUtils.isInPrivacySpace(this)) {
            DialogUtil.showStopBackupDialog(this, this::onDeleteFinished);
        } else {
            showStopDialog();
        }
    }

    /**
     * In the main space, shows the unfinished-backup buttons. In the privacy space, only
     * actionType 113 marks the privacy backup status and offers the switch to the main space;
     * other action types show nothing.
     */
    public final void handlePrivacyBackupFailure() {
        if (!PrivacySpaceUtils.isInPrivacySpace(this)) {
            if (backupUnfinishedBtnLayout != null) {
                backupUnfinishedBtnLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (actionType != 113) {
            return;
        }
        LogUtil.info("UpgradeExecuteActivity", "privacy backup hasAppFailed");
        PrivacySpaceUtils.enablePrivacyBackupStatus(this);
        if (switchMainSpaceUserLayout != null) {
            switchMainSpaceUserLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void savePrivacyToMainSettings() {
        // Values are stored in thousands, cut down to whole numbers. Example: a size of 5,500,499
        // stores 5500, and a start of 10,000 with an end of 135,400 stores 125. buildPrivacyInfo
        // later reads these back as 5,500,000 and 125,000.
        int encryStatus = !BackupRecordUtils.isEncryptionSkipped() ? 1 : 0;
        Settings.Global.putInt(getContentResolver(), PRIVACY_TO_MAIN_ENCRYPT, encryStatus);

        long sizeCount = getPrivacyDataSize();
        int sizeData = (int) (sizeCount / BYTE_PERCENT);
        Settings.Global.putInt(getContentResolver(), PRIVACY_TO_MAIN_SIZE, sizeData);

        long currentTime = BackupRecordUtils.getBackupEndTime();
        long lastTime = BackupRecordUtils.getBackupStartTime();
        int costTime = (int) ((currentTime - lastTime) / BYTE_PERCENT);
        Settings.Global.putInt(getContentResolver(), PRIVACY_TO_MAIN_TIME, costTime);

        // The photo_video entry is removed from backupInfoSnapshot before its text form is stored
        // for the privacy user.
        backupInfoSnapshot.remove("photo_video");
        Settings.Secure.putString(getContentResolver(), PRIVACY_TO_MAIN_ITEMS, backupInfoSnapshot.toString());
    }

    public void reportBackupStatus() {
        // Records an upgrade user operation with the target version before building the status
        // string.
        UserOperationInfo userOperationInfo = new UserOperationInfo("upgrade");
        userOperationInfo.setTargetVersion(BaseUtil.getTargetVersion());
        OemInfoUtils.writeUserOperationInfo(userOperationInfo);

        boolean isEncryptSkipped = BackupRecordUtils.isEncryptionSkipped();
        String isEncrypt;
        if (isEncryptSkipped) {
            isEncrypt = "false";
        } else {
            isEncrypt = "true";
        }

        long backupSize = getPrivacyDataSize();
        // Raw milliseconds, unlike the divided values in savePrivacyToMainSettings.
        long backupTime = BackupRecordUtils.getBackupEndTime() - BackupRecordUtils.getBackupStartTime();
        String backupInfo = "Encrypted:" + isEncrypt;
        backupInfo = backupInfo + ";Backup_data_size:" + backupSize;
        String backupTimeInfo = ";Backup_time:" + backupTime;
        backupInfo = backupInfo + backupTimeInfo;
        backupInfoSnapshot.remove("photo_video");

        String app = backupInfoSnapshot.get("app");
        // A literal "weixin(YES)" inside the app entry gains the size, and the changed entry is
        // put back into the snapshot. Example: with wechatSize 1024 it becomes "weixin(YES 1024)".
        if (!TextUtils.isEmpty(app)) {
            String replacedApp = app.replace("weixin(YES)", "weixin(YES " + wechatSize + ")");
            backupInfoSnapshot.put("app", replacedApp);
        }

        // append backup items
        backupInfo += ";BackupItems:" + backupInfoSnapshot.toString();

        // Each optional result is appended after a semicolon, and only when it is non-empty.
        if (!TextUtils.isEmpty(hiCreateResult)) {
            backupInfo += ";" + hiCreateResult;
        }

        if (!TextUtils.isEmpty(hiNoteResult)) {
            backupInfo += ";" + hiNoteResult;
        }

        // append privacy info
        String privacyInfo = buildPrivacyInfo();
        if (!StringUtils.isEmpty(privacyInfo)) {
            backupInfo += ";" + privacyInfo;
        }

        // Records whether a given package is installed. The segment is "; WX:1:" followed by
        // BackupRecordUtils.getWeChatInfo when it is, and "; WX:0:0" when it is not; both begin
        // with a space after the semicolon.
        if (UiUtil.isAppInstalled(HwBackupBaseApplication.getInstance(), "com.tencent.mm")) {
            backupInfo += "; WX:1:" + BackupRecordUtils.getWeChatInfo();
        } else {
            backupInfo += "; WX:0:0";
        }

        // report time spent in background
        backupInfo += ";backgroundTime:" + backgroundDurationMillis;

        // Ends with the app version and stores the whole string in a secure setting. Example
        // start: Encrypted:true;Backup_data_size:0;Backup_time:125400;BackupItems: followed by the
        // snapshot text.
        backupInfo += ";V:" + UiBaseUtils.getAppVersionName(getApplicationContext());
        Settings.Secure.putString(getContentResolver(),
                "backup_deliver_ouc_upload_status", backupInfo);
    }

    public final String buildPrivacyInfo() {
        String privacyInfo = "";
        // Returns an empty string unless a privacy user is available and actionType is 113; the
        // caller then appends nothing.
        if (!PrivacySpaceUtils.isPrivacyUserAvailable(this) || actionType != 113) {
            return privacyInfo;
        }

        // Missing keys read as 0, so an unset run reports Privacy_Encrypted:false with zero size
        // and time.
        boolean isEncrypt = Settings.Global.getInt(getContentResolver(), PRIVACY_TO_MAIN_ENCRYPT, 0)
                == 1;
        privacyInfo = "Privacy_Encrypted:" + isEncrypt;

        long dataSize = Settings.Global.getInt(getContentResolver(), PRIVACY_TO_MAIN_SIZE, 0)
               * 1000L;
        privacyInfo += ";Privacy_Backup_data_size:" + dataSize;

        long backupTime = Settings.Global.getInt(getContentResolver(), PRIVACY_TO_MAIN_TIME, 0)
                * 1000L;
        privacyInfo += ";Privacy_Backup_time:" + backupTime;

        // Items are read for the privacy user's id. If that fails, this segment is left out and
        // the earlier ones are kept.
        try {
            int userId = PrivacySpaceUtils.getPrivacyUserId(this);
            String itemString = SettingsEx.Secure.getStringForUser(getContentResolver(),
                    PRIVACY_TO_MAIN_ITEMS, userId);
            privacyInfo += ";Privacy_BackupItems:" + itemString;
        } catch (RuntimeException | RadarException e) {
            LogUtil.error("UpgradeExecuteActivity", "getRecordPrivacyToMain Exception");
        }
        return privacyInfo;
    }

    /**
     * Resets the three global values to 0 and the privacy user's item string to empty. A failure
     * on the per-user write is logged, and the global resets stay in place.
     */
    public final void cleanPrivacyToMainRecord() {
        Settings.Global.putInt(getContentResolver(), PRIVACY_TO_MAIN_ENCRYPT, 0);
        Settings.Global.putInt(getContentResolver(), PRIVACY_TO_MAIN_SIZE, 0);
        Settings.Global.putInt(getContentResolver(), PRIVACY_TO_MAIN_TIME, 0);
        try {
            int userId = PrivacySpaceUtils.getPrivacyUserId(this);
            SettingsEx.Secure.putStringForUser(getContentResolver(), PRIVACY_TO_MAIN_ITEMS, "",
                    userId);
        } catch (RuntimeException | RadarException e) {
            LogUtil.error("UpgradeExecuteActivity", "cleanRecordPrivacyToMain Exception");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UiUtil.onActivityPaused(this);
        // Unregistered here because onResume registers it again on every resume.
        this.unregisterReceiver(highTempReceiver);
        pausedAtMillis =  System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        UiUtil.onActivityResumed(this);
        IntentFilter filter = new IntentFilter();
        final String highTempBackupPropety = "com.huawei.localBackup.ACTION_HIGH_TEMP";
        final String highTempBackupCloseProperty = "com.huawei.localBackup.ACTION_HIGH_TEMP_CLOSE";
        filter.addAction(highTempBackupPropety);
        filter.addAction(highTempBackupCloseProperty);
        ReceiverRegisterHelper.registerReceiverWithPermission(this, highTempReceiver, filter,
                "com.huawei.KoBackup.permission.ACCESS", null);
        // Each resume adds the time since the last pause. Example: a pause at 10,000 and a resume
        // at 13,500 add 3,500 ms. Before the first pause the field is 0 and nothing is added.
        if (pausedAtMillis > 0) backgroundDurationMillis +=  System.currentTimeMillis() - pausedAtMillis;
    }

    public final void createHighTempDialog() {
        // A new dialog is built on every call and replaces the field. It cannot be cancelled, and
        // its only button dismisses it.
        highTempDialog = WidgetBuilder.createDialog(this);
        highTempDialog.setTitle(getResources().getString(StringIds2.backup_pause_title));
        highTempDialog.setMessage(getResources().getString(
                StringIds2.backup_pause_high_temp_message));
        highTempDialog.setCancelable(false);
        highTempDialog.setPositiveButton(StringIds2.know_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        if (highTempDialog != null && !highTempDialog.isShowing()) {
            highTempDialog.show();
            LogUtil.info("UpgradeExecuteActivity", "highTempBackupPause show");
        }
    }

    public void saveModuleInfo(List<ContentValues> values) {
        // Null or empty input writes nothing and never opens the database.
        if (values == null || values.isEmpty()) {
            return;
        }

        RecordDatabase recordDatabase = new RecordDatabase();
        // The database is closed in the finally block, including when opening failed.
        try {
            boolean isOpen = recordDatabase.open("/data/hwbackup/Huawei/Backup/module_info.db");
            if (!isOpen) {
                LogUtil.error("UpgradeExecuteActivity", "open db failed!");
                return;
            }

            // All values are inserted into the module_info table in one call, and the result is
            // logged.
            LogUtil.infoValues("UpgradeExecuteActivity", "write module table:",
                    recordDatabase.insertAll("module_info",
                    values.toArray(new ContentValues[0]), null, null, new boolean[]{true, false}));
        } finally {
            recordDatabase.close();
        }
    }
}
