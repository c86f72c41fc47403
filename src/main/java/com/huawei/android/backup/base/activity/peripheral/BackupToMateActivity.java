/*
 * Runs the backup-to-peripheral screen for storage volume type 4, on top of the USB backup screen
 * it extends. initData checks whether that volume has a storage path. If it does, it may open the
 * encrypt tips activity. If not, it shows a progress dialog that cannot be cancelled and starts a
 * one-second Timer whose task polls the mount state, waits for the volume, sends message 273 to
 * the inherited scanHandler, and then removes the dialog and the timer. The auto-backup time mode
 * is chosen in dialog 524 and in MateTimeSetActivity: mode 1 is a scheduled window and mode 2 is
 * on connect. Start and end calendars are cached in fields and saved as hour and minute keys in
 * ConfigStore.
 */
package com.huawei.android.backup.base.activity.peripheral;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.EncryptTipsDialogActivity;
import com.huawei.android.backup.base.activity.MateTimeSetActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.util3.BundleUtils;
import app.util3.LogUtil;
import config.ConfigStore;
import app.backup3.DialogUtil;
import app.util2.BaseUtil;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.intent.IntentExtrasUtil;
import app.notify.BackupMateNotifier;
import app.navigation.BackupReportUtils;
import app.ui.BackupFlags;
import app.ui.TimeFormatUtils;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util.BackupMateUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class BackupToMateActivity extends BackupToUsbActivity {
    /**
     * At most one live Timer at a time: startCheckTimer cancels any previous one, and
     * stopCheckTimer cancels it and clears the field.
     */
    public Timer checkMountedTimer = null;

    /**
     * Comes from the intent extra and defaults to true. initViews4 uses it only to decide whether
     * to show the usb_disable notice when the volume has no path.
     */
    public boolean isBackupMateMounted = true;

    /**
     * Loaded lazily from config by getEndTime and replaced by setEndTime. It is volatile, so a
     * write on one thread is visible to reads on another.
     */
    public volatile Calendar endCalendar = null;

    public volatile Calendar startCalendar = null;

    /**
     * Set from the MateTimeSetActivity result. showTimeSettingDialog consumes it, resetting it to
     * false after preselecting the user-defined radio.
     */
    public volatile boolean fromMateTimeSet = false;

    /**
     * These radios are rebound each time showTimeSettingDialog inflates a new view. They stay null
     * until the first dialog, so onClick and onDialogResult check them for null.
     */
    public RadioButton userDefinedRadio;

    public RadioButton onConnectRadio;

    /**
     * Holds the waiting dialog while it exists. dismissMountedDialog clears it once the dialog has
     * been closed.
     */
    public HwProgressDialogInterface mountedDialog = null;

    // 1:定时， 2:联接
    public int backupTimeType = 1;

    /**
     * Keeps only weak references, so the scheduled task does not keep the activity or the handler
     * reachable after they are released.
     */
    public static class CheckMateMountedTimerTask extends TimerTask {
        public final WeakReference<BackupToMateActivity> activityRef;
        public final WeakReference<Handler> scanHandlerRef;

        /**
         * TimerTask to check mountState
         *
         * @param scanHandler         scanHandler
         * @param backupToMateActivity BackupToMateActivity
         */
        public CheckMateMountedTimerTask(Handler scanHandler, BackupToMateActivity backupToMateActivity) {
            // Null arguments are only logged and construction goes on. run() then returns early if
            // the activity is gone, or logs if the handler is gone.
            if (scanHandler == null || backupToMateActivity == null) {
                LogUtil.logError("BackupToMateActivity", "CheckMateMountedTimerTask: ScanHandler or "
                    + "backupToMateActivity cannot be null.");
            }
            scanHandlerRef = new WeakReference<>(scanHandler);
            activityRef = new WeakReference<>(backupToMateActivity);
        }

        @Override
        public void run() {
            boolean isMounted;
            // The loop runs for retryTime values 10 down to 0, which is 11 passes of up to one
            // second each, so a mounted device waits at most about 11 s for its path.
            int retryTime = 10;

            BackupToMateActivity backupToMateActivity = activityRef.get();
            if (backupToMateActivity == null) {
                LogUtil.logWarn("BackupToMateActivity", "CheckMateMountedTimerTask: "
                    + "backupToMateActivity is null.");
                return;
            }

            isMounted = BackupMateUtils.isDevMounted();
            LogUtil.logInfoArgs("BackupToMateActivity",
                    "CheckMateMountedTimerTask: Timer every 1s once, isMounted = ", isMounted);
            // Checked on every tick before the mount check. Once the broadcast is no longer
            // registered, the task leaves for medium selection, closes the dialog and cancels its
            // own timer.
            if (!BackupMateUtils.isMateBroadcastRegistered()) {
                backupToMateActivity.goToOuterMediumSelectionIfNeeded();
                backupToMateActivity.dismissMountedDialog();
                backupToMateActivity.stopCheckTimer();
                return;
            }

            // When the device is not mounted, this tick does nothing and the next one runs a
            // second later.
            if (isMounted) {
                Handler scanHandlerSt = scanHandlerRef.get();
                if (scanHandlerSt != null) {
                    // Blocks the Timer thread while it waits. Because Timer runs its tasks in
                    // sequence on one thread, no other tick overlaps this wait.
                    while (!backupToMateActivity.isStorageVolumeExist(4)
                            && retryTime >= 0) {
                        // The broadcast check is repeated inside the wait, so losing the
                        // registration mid-wait still ends everything at once.
                        if (!BackupMateUtils.isMateBroadcastRegistered()) {
                            backupToMateActivity.goToOuterMediumSelectionIfNeeded();
                            backupToMateActivity.dismissMountedDialog();
                            backupToMateActivity.stopCheckTimer();
                            return;
                        }
                        retryTime--;
                        LogUtil.logInfoArgs("BackupToMateActivity",
                                "Mounted ok, wait exist path...... retryTime = ", retryTime);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            LogUtil.logErrorArgs("BackupToMateActivity",
                                    "InterruptedException, e = ", e.getClass());
                            break;
                        }
                    }
                    // The handler is read again because it may have been collected during the
                    // sleeps.
                    scanHandlerSt = scanHandlerRef.get();
                    if (scanHandlerSt != null) {
                        // Sent whether or not the volume appeared within the retries.
                        scanHandlerSt.sendEmptyMessage(273);
                    }
                } else {
                    LogUtil.logWarn("BackupToMateActivity", "Error, scanHandler is null.");
                }
                // Once a mount is seen, the dialog and the timer are always torn down, so message
                // 273 is sent at most once per timer.
                backupToMateActivity.dismissMountedDialog();
                backupToMateActivity.stopCheckTimer();
            }
        }
    }

    private void dismissMountedDialog() {
        LogUtil.logInfo("BackupToMateActivity", "closeMountedDialog.");
        // A dialog that exists but is no longer showing keeps its reference.
        if (mountedDialog != null && mountedDialog.isShowing()) {
            try {
                mountedDialog.dismiss();
            } catch (IllegalArgumentException e) {
                LogUtil.logErrorArgs("BackupToMateActivity", "progressDialog.dismiss error ", e.getClass());
            }
            mountedDialog = null;
        }
    }

    @Override
    public void onInitViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Read before delegating to super.onInitViews(). A missing extra counts as mounted.
            isBackupMateMounted = IntentExtrasUtil.getBooleanExtra(intent,
                    "key_is_backup_mate_mounted", true);
        }

        super.onInitViews();
    }

    @Override
    public void initData() {
        // On TV devices none of the setup below runs: no mount check, timer, views or listeners.
        if (UiUtil.isTvDevice()) {
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            isBackupMate = IntentExtrasUtil.getBooleanExtra(intent, "key_is_backup_mate_type", false);
            // Also pushed into the shared BackupMateUtils flag, which BackupToSdActivity.onCreate
            // resets to false.
            BackupMateUtils.setBackupFlag(isBackupMate);
        }

        // Only logged. The hasStoragePath branch below sets the final value.
        deviceMounted = isStorageVolumeExist(4);
        LogUtil.logInfoArgs("BackupToMateActivity",
                "initViewByDeviceType: isDeviceMounted = ", deviceMounted);
        // If a path exists, the screen counts as mounted and may offer the encrypt tips. Otherwise
        // it blocks behind the loading dialog and polls every second.
        if (StorageVolumeUtil.hasStoragePath(this, 4)) {
            LogUtil.logInfo("BackupToMateActivity", "Now backupMate is not mounted first, but now is ready.");
            deviceMounted = true;
            showEncryptDialog();
        }
        else {
            LogUtil.logInfo("BackupToMateActivity",
                    "Now backupMate is not mounted, will show loading dialog and start Timer.");
            deviceMounted = false;
            showMountedDialog(getString(StringIds2.is_prepare_data));
            startCheckTimer();
        }
        LogUtil.logInfoArgs("BackupToMateActivity", "isDeviceMounted = ", deviceMounted);

        // The views are bound after the mount decision because initViews4 reads deviceMounted to
        // choose between live and cached sizes.
        initViews4();
        setupListeners();
    }

    /**
     * Opens EncryptTipsDialogActivity only if all of these hold: the current path is non-empty,
     * the intent carried is_backup_mate_from_dialog true, and either encryption is off or the
     * media-encrypt setting has not been recorded. For example, with both config flags true
     * nothing opens. The path travels as the backup_mate_has_encrypt extra.
     */
    public final void showEncryptDialog() {
        String mUsdiskDirectories = BackupFlags.getCurrentPath();
        ConfigStore mConfigStore = new ConfigStore(HwBackupBaseApplication.getInstance(), "config_info");
        boolean isEncrypt = mConfigStore.getBoolean("encrypt_enable", false);

        boolean isShowedMateEncryptMedia =  mConfigStore.getBoolean("is_setted_mate_encrypt_media", false);
        Intent intent = getIntent();

        boolean isFromDialog = false;
        if (intent != null) {
            isFromDialog = IntentExtrasUtil.getBooleanExtra(intent,
                    "is_backup_mate_from_dialog", false);
        }
        LogUtil.logInfoArgs("BackupToMateActivity", "showEncryptDialog, isEncrypt = ", isEncrypt,
                ", autoBackupType.isEmpty() = ", mUsdiskDirectories.isEmpty(), ", isFromDialog = ", isFromDialog,
                "isShowedMateEncryptMedia = ", isShowedMateEncryptMedia);
        if ((!isEncrypt || !isShowedMateEncryptMedia) && !mUsdiskDirectories.isEmpty()
                && isFromDialog) {
            Intent encryptDialogIntent = new Intent(HwBackupBaseApplication
                    .getInstance().getApplicationContext(),
                    EncryptTipsDialogActivity.class);
            // The activity is started from the application context, not an Activity, so Android
            // requires FLAG_ACTIVITY_NEW_TASK.
            encryptDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            encryptDialogIntent.putExtra("backup_mate_has_encrypt",
                    mUsdiskDirectories);
            SafeActivityUtils.startActivitySafely(HwBackupBaseApplication
                            .getInstance().getApplicationContext(),
                    encryptDialogIntent, "BackupToMateActivity");
        }
    }

    /**
     * Does nothing while a dialog is already showing. Back and outside touches cannot close it, so
     * it stays up until dismissMountedDialog runs from the timer task or onDestroy.
     */
    public final void showMountedDialog(String msg) {
        if (mountedDialog != null && mountedDialog.isShowing()) {
            LogUtil.logError("BackupToMateActivity", "Already have a showing dialog.");
            return;
        }

        LogUtil.logInfo("BackupToMateActivity", "showMountedDialog.");
        mountedDialog = WidgetBuilder.createProgressDialog(this);
        mountedDialog.setMessage(msg);
        mountedDialog.setCancelable(false);
        mountedDialog.setCanceledOnTouchOutside(false);
        mountedDialog.show();
    }

    public final void startCheckTimer() {
        // 启动检查挂载定时器
        if (checkMountedTimer != null) {
            // Cancelling the old timer first keeps two polling tasks from running side by side.
            checkMountedTimer.cancel();
        }
        checkMountedTimer = new Timer();
        // The first check runs after 1000 ms, then every 1000 ms. The inherited scanHandler is
        // passed in as the target for message 273.
        checkMountedTimer.schedule(new CheckMateMountedTimerTask(scanHandler, this), 1000, 1000);
    }

    public final void stopCheckTimer() {
        LogUtil.logInfo("BackupToMateActivity", "Will stopCheckMateMountedTimer.");
        if (checkMountedTimer != null) {
            checkMountedTimer.cancel();
            checkMountedTimer = null;
        }
    }

    /**
     * Binds the inherited view fields, picks the device icon and name, and fills the storage usage
     * display.
     */
    public final void initViews4() {
        ImageView imageView = (ImageView) ViewUtils.findActivityView(this, ViewIds.img_device_sign);
        imageView.setImageResource(DrawableIds.icon_server);

        deviceNameView = (HwTextView) ViewUtils.findActivityView(this, ViewIds.text_outside_device_name);
        deviceNameView.setText(UiUtil.getFirstNotifyTitle(getApplicationContext()));
        TextView textAutoBackupExplain = (TextView) ViewUtils
                .findActivityView(this, ViewIds.text_auto_backup_explain);
        // The auto-backup explanation is hidden on every non-TV device.
        if (!UiUtil.isTvDevice()) {
            textAutoBackupExplain.setVisibility(View.GONE);
        }
        loadingBar = (HwProgressBar) ViewUtils.findActivityView(this, ViewIds.pro_backup_records);
        listCardLayout = ViewUtils.findActivityView(this, ViewIds.list_card_layout);
        moreListView = (ListView) ViewUtils.findActivityView(this, ViewIds.list_backup2out_records);
        emptyLayout = (LinearLayout) ViewUtils.findActivityView(this, ViewIds.linelayout_no_records);
        scrollView = (ScrollView) ViewUtils.findActivityView(this, ViewIds.srollview_all);
        contentDiv = ViewUtils.findActivityView(this, ViewIds.layout_create_btn);

        long totalStorageSize;
        long availableSize;
        // Mounted: live sizes for volume 4 are read and cached for later. Not mounted: the cached
        // sizes from the last mount are shown, and the record and empty layouts are hidden.
        if (deviceMounted) {
            availableSize = StorageVolumeUtil.getFreeStorageSize(this, 4);
            totalStorageSize = StorageVolumeUtil.getTotalStorageSize(this, 4);
            // 将获取到的存储空间大小存到SharedPreference里面，在U盘拔出以后需要用到。
            configStore.putLong("last_storage_total_size", totalStorageSize);
            configStore.putLong("last_storage_remain_size", availableSize);
            TextView noDeviceText = (TextView) ViewUtils.findActivityView(this, ViewIds.no_device);
            ViewUtils.setVisibilitySafely(noDeviceText, View.GONE);
        } else {
            // The usb_disable notice appears only if the intent said mounted or the device reports
            // mounted. Otherwise the text keeps its layout default.
            if (isBackupMateMounted || BackupMateUtils.isDevMounted()) {
                TextView noDeviceText = (TextView) ViewUtils.findActivityView(this, ViewIds.no_device);
                noDeviceText.setText(StringIds2.usb_disable);
                ViewUtils.setVisibilitySafely(noDeviceText, View.VISIBLE);
            }
            totalStorageSize = configStore.getLong("last_storage_total_size");
            availableSize = configStore.getLong("last_storage_remain_size");
            LinearLayout mateBackupRecordLayout = (LinearLayout) ViewUtils
                    .findActivityView(this, ViewIds.layout_backuprecord);
            ViewUtils.setVisibilitySafely(mateBackupRecordLayout, View.GONE);
            ViewUtils.setVisibilitySafely(emptyLayout, View.GONE);
        }


        // Both branches feed the same usage display, so an absent device still shows its last
        // known figures.
        updateStorageUsage(availableSize, totalStorageSize);
    }

    @Override
    public void openOrCloseSwitch(View view) {
        // Turning the switch on reloads the time mode from config and refreshes the label, and
        // starts the polling service only for mode 2. Turning it off only hides the view and does
        // not stop polling here.
        if (autoBackupSwitch.isChecked()) {
            ViewUtils.setVisibilitySafely(view, View.VISIBLE);
            backupTimeType = configStore.getInt("autobackup_time_type");
            updateTimeText();
            // 当前为联接时间时，开启监听
            if (backupTimeType == 2) {
                UiUtil.startPollingBackupService(this.getApplicationContext());
            }
        } else {
            ViewUtils.setVisibilitySafely(view, View.GONE);
        }
    }

    /**
     * 更新时间标签显示
     */
    public final void updateTimeText() {
        TextView timeExplain = (TextView) ViewUtils.findActivityView(this, ViewIds.tv_autobackup_time_explain);
        UiUtil.fixTextDirection(timeExplain);

        // Mode 2 shows the on-connect text. Any other value shows the time-window summary.
        if (backupTimeType == 2) {
            timeExplain.setText(getString(StringIds2.auto_backup_onconnect));
        } else {
            timeExplain.setText(getBackupTimeSummary());
        }

        limitTimeTextWidth(timeExplain);
    }

    /**
     * Loads the start time (default 22:00) and end time (default 07:00) from config. Each is
     * loaded twice: once for formatting and once for the comparison. If isBefore(start, end) is
     * true, the sameday string is used; otherwise the detail string is used.
     */
    public final String getBackupTimeSummary() {
        String startTimeText = TimeFormatUtils.formatTime(getApplicationContext(),
                loadBackupTime(getConfigStore(), 1));
        String endTimeText = TimeFormatUtils.formatTime(getApplicationContext(),
                loadBackupTime(getConfigStore(), 2));
        if (TimeFormatUtils.isBefore(loadBackupTime(getConfigStore(), 1), loadBackupTime(getConfigStore(), 2))) {
            return getString(StringIds2.backup_time_userdefined_sameday, startTimeText, endTimeText);
        }
        return getString(StringIds2.backup_time_userdefined_detail, startTimeText, endTimeText);
    }

    /**
     * Caps the label at 60 % of the screen width left after the two rows' horizontal margins and
     * the icon width. Example: a 1080 px screen with margins of 32 and 48 and a 72 px icon leaves
     * 928; 928 × 0.6 = 556.8, which the int cast truncates to 556.
     */
    public final void limitTimeTextWidth(TextView mTimeExplain) {
        int timeListLeftRightMargin = getHorizontalMargins(
            ViewUtils.findActivityView(this, ViewIds.layout_autoback_time_list));
        int dataListLeftRightMargin = getHorizontalMargins(
            ViewUtils.findActivityView(this, ViewIds.text_backup_data_list));
        // 计算时间menu除label文字外其它控件宽度之和
        int otherViewsWidth = timeListLeftRightMargin + dataListLeftRightMargin + ViewUtils.findActivityView(this,
            ViewIds.img_backup_data_list).getLayoutParams().width;
        // 设置时间文字最大宽度，为剩余宽度的60%
        int lableWidth = (int) ((UiUtil.getScreenWidth(this) - otherViewsWidth) * ((float) 60 / (float) 100));
        mTimeExplain.setMaxWidth(lableWidth);
    }

    /**
     * Only LinearLayout.LayoutParams margins are counted, and any other params type gives 0. Using
     * start and end margins keeps the sum correct in right-to-left layouts.
     */
    public final int getHorizontalMargins(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int horizontalMargins = 0;
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            horizontalMargins = params.getMarginStart() + params.getMarginEnd();
        }
        return horizontalMargins;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Reloads start and end from config before opening the dialog, so edits not yet saved in
        // the cached calendars are discarded.
        if (id == ViewIds.layout_autoback_time_list) {
            setStartTime(loadBackupTime(getConfigStore(), 1));
            setEndTime(loadBackupTime(getConfigStore(), 2));
            showTimeSettingDialog();
        }
        // The radios are null until showTimeSettingDialog has run. Without this guard, a click on
        // a row would dereference null.
        boolean isModelNotExist = (onConnectRadio == null) || (userDefinedRadio == null);
        if (id == ViewIds.ll_connected && !isModelNotExist) {
            onConnectRadio.setChecked(true);
            userDefinedRadio.setChecked(false);
        }
        // Choosing scheduled also opens the time page. openMateTimeSetPage closes the current
        // dialog first.
        if (id == ViewIds.ll_scheduled && !isModelNotExist) {
            onConnectRadio.setChecked(false);
            userDefinedRadio.setChecked(true);
            openMateTimeSetPage();
        }
        // Every click, handled here or not, is also passed to the superclass.
        super.onClick(v);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDialogResult(int dialogId, View view, int which) {
        super.onDialogResult(dialogId, view, which);
        // Only the positive button of dialog 524 applies a choice. On-connect saves mode 2.
        // Otherwise mode 1 is saved together with the current start and end times. If the radios
        // are null, the previous mode is reported and applied unchanged.
        if (dialogId == 524 && which == DialogInterface.BUTTON_POSITIVE) {
            if (onConnectRadio != null && userDefinedRadio != null) {
                if (onConnectRadio.isChecked()) {
                    configStore.putInt("autobackup_time_type", 2);
                    backupTimeType = 2;
                } else {
                    configStore.putInt("autobackup_time_type", 1);
                    saveBackupTimeConfig();
                    backupTimeType = 1;
                }
            }
            BackupReportUtils.reportMateAutoBackupType(this, backupTimeType);
            updateTimeText();
            // Applied last, so the polling service matches the mode just saved: stopped for 1,
            // started for 2.
            applyBackupType(backupTimeType);
            return;
        }
        LogUtil.logError("BackupToMateActivity", "dialogId is not auto backup time or which is not positive button!");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 38 is handled. Anything else returns after the superclass has seen it.
        if (resultCode != 38) {
            return;
        }
        if (data == null) {
            LogUtil.logError("BackupToMateActivity", "intent is null");
            return;
        }
        // If unparceling the extras throws BadParcelableException, the error is logged and the
        // dialog is not reopened.
        try {
            Bundle extras = IntentExtrasUtil.getExtras(data);
            if (extras != null) {
                setFromMateTimeSet(BundleUtils.getSafeBoolean(extras, "key_is_from_mate_time_set"));
                Object startTimeTmp = BundleUtils.getSafeObject(extras, "key_mate_time_set_start");
                // The instanceof check filters out null and wrong types, so the cached start time
                // stays as it was.
                if (startTimeTmp instanceof Calendar) {
                    setStartTime((Calendar) startTimeTmp);
                }
                Object endTimeTmp = BundleUtils.getSafeObject(extras, "key_mate_time_set_end");
                if (endTimeTmp instanceof Calendar) {
                    setEndTime((Calendar) endTimeTmp);
                }
            }
            // Reopens the time dialog. If the flag above was set, the user-defined option is
            // preselected.
            showTimeSettingDialog();
        } catch (BadParcelableException e) {
            LogUtil.logError("BackupToMateActivity", "remoteException onActivityResult!");
        }
    }

    /**
     * Loads once, then returns the cached value until setEndTime replaces it.
     */
    public final Calendar getEndTime() {
        if (endCalendar == null) {
            endCalendar = loadBackupTime(getConfigStore(), 2);
        }
        return endCalendar;
    }

    public final void setEndTime(Calendar endTime) {
        this.endCalendar = endTime;
    }

    public final Calendar getStartTime() {
        if (startCalendar == null) {
            startCalendar = loadBackupTime(getConfigStore(), 1);
        }
        return startCalendar;
    }

    public final void setStartTime(Calendar startTime) {
        this.startCalendar = startTime;
    }

    public final boolean isFromMateTimeSet() {
        return fromMateTimeSet;
    }

    public final void setFromMateTimeSet(boolean fromMateTimeSet) {
        this.fromMateTimeSet = fromMateTimeSet;
    }

    /**
     * Starts from the current date and time and replaces only the hour and minute, so seconds and
     * milliseconds stay those of the call. A null store or a selector other than 1 or 2 returns
     * the current time unchanged.
     */
    public final Calendar loadBackupTime(ConfigStore configStore, int startOrEnd) {
        Calendar calendar = Calendar.getInstance();
        if (configStore == null) {
            return calendar;
        }
        if (startOrEnd == 1) {
            calendar.set(Calendar.HOUR_OF_DAY, configStore.getIntOrDefault(
                    "autobackup_start_hour",
                    22));
            calendar.set(Calendar.MINUTE, configStore.getIntOrDefault(
                    "autobackup_start_minute",
                    0));
        } else if (startOrEnd == 2) {
            calendar.set(Calendar.HOUR_OF_DAY, configStore.getIntOrDefault(
                    "autobackup_end_hour",
                    7));
            calendar.set(Calendar.MINUTE, configStore.getIntOrDefault(
                    "autobackup_end_minute",
                    0));
        } else {
            LogUtil.logInfo("BackupToMateActivity", "getMateBackupTimeBySharedPreferences: do nothing.");
        }
        return calendar;
    }

    /**
     * Only hour and minute are saved. If the field is null, a config_info store is created first.
     */
    public final void saveBackupTimeConfig() {
        if (getStartTime() == null || getEndTime() == null) {
            return;
        }

        if (configStore == null) {
            configStore = new ConfigStore(getApplicationContext(), "config_info");
        }
        configStore.putInt("autobackup_start_hour",
                getStartTime().get(Calendar.HOUR_OF_DAY));
        configStore.putInt("autobackup_start_minute",
                getStartTime().get(Calendar.MINUTE));
        configStore.putInt("autobackup_end_hour",
                getEndTime().get(Calendar.HOUR_OF_DAY));
        configStore.putInt("autobackup_end_minute",
                getEndTime().get(Calendar.MINUTE));
    }

    /**
     * Inflates a fresh view on every call and rebinds the radios and row listeners to it. When the
     * flag was set by the time page, the flag is consumed and user-defined is preselected;
     * otherwise the selection follows backupTimeType.
     */
    public final void showTimeSettingDialog() {
        LayoutInflater inflater = LayoutInflater.from(BackupToMateActivity.this);
        View view = inflater.inflate(LayoutRes.dialog_autobackup_time, null);

        onConnectRadio = (RadioButton) ViewUtils
            .findChildView(view, ViewIds.rb_backup_onconnect_list);
        userDefinedRadio = (RadioButton) ViewUtils
            .findChildView(view, ViewIds.rb_backup_time_userdefined_list);
        LinearLayout scheduled = (LinearLayout) ViewUtils.findChildView(view, ViewIds.ll_scheduled);
        LinearLayout connected = (LinearLayout) ViewUtils.findChildView(view, ViewIds.ll_connected);
        scheduled.setOnClickListener(this);
        connected.setOnClickListener(this);
        // 从快速设置页回到backup to mate时需要默认选中快速设置
        if (isFromMateTimeSet()) {
            setFromMateTimeSet(false);
            if (onConnectRadio != null && userDefinedRadio != null) {
                onConnectRadio.setChecked(false);
                userDefinedRadio.setChecked(true);
            }
        } else {
            if (backupTimeType == 2) {
                onConnectRadio.setChecked(true);
                userDefinedRadio.setChecked(false);
            } else {
                onConnectRadio.setChecked(false);
                userDefinedRadio.setChecked(true);
            }
        }

        TextView userDefinedTime = (TextView) ViewUtils
            .findChildView(view, ViewIds.tv_backup_time_userdefined_list);
        // The description is filled with 75 formatted as a percentage.
        userDefinedTime.setText(getString(StringIds2.auto_backup_description_mate,
            BaseUtil.formatPercent(75)));

        // Dialog id 524 routes the button result back to onDialogResult, with this activity as the
        // listener.
        DialogUtil.showCustomViewDialog(this, getString(StringIds2.auto_backup_time), view, this,
            524);
    }

    /**
     * Closes the open dialog, then starts MateTimeSetActivity with the cached calendars, storage
     * type 4 and request code 38.
     */
    public final void openMateTimeSetPage() {
        DialogUtil.dismissDialog(this);

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MateTimeSetActivity.class);
        intent.putExtra("key_mate_time_set_start", getStartTime());
        intent.putExtra("key_mate_time_set_end", getEndTime());
        intent.putExtra("key_storage", 4);
        SafeActivityUtils.startActivityForResultSafely(BackupToMateActivity.this,
                intent,
                38,
                "BackupToMateActivity");
    }

    public final void applyBackupType(int mateBackupType) {
        LogUtil.logInfoArgs("BackupToMateActivity", "mateBackupType = ", mateBackupType);

        // 1 stops the polling service, 2 starts it, and any other value only logs.
        if (mateBackupType == 1) {
            UiUtil.stopPollingBackupService(this.getApplicationContext());
        } else if (mateBackupType == 2) {
            UiUtil.startPollingBackupService(this.getApplicationContext());
        } else {
            LogUtil.logInfo("BackupToMateActivity", "Other backup type, do nothing");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.logInfo("BackupToMateActivity", "onCreate.");
        super.onCreate(savedInstanceState);

        BackupMateNotifier mateNotifier = new BackupMateNotifier(getApplicationContext());
        mateNotifier.clearNotification2(2000);

        if (savedInstanceState != null) {
            // Restores the flag that onSaveInstanceState stored under SaveState.
            restoredSaveState = BundleUtils.getSafeBoolean(savedInstanceState, "SaveState");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Stores stateSaved under SaveState, which onCreate reads back into restoredSaveState.
            outState.putBoolean("SaveState", stateSaved);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the Timer stops any further ticks. A run already in progress still finishes,
        // but it holds the activity only weakly.
        dismissMountedDialog();
        stopCheckTimer();

        super.onDestroy();
    }
}
