/*
 * Shows a one-button dialog describing the conditions under which automatic backup runs, then
 * closes. When the layout is ready, showConditionsDialog inflates the content view and asks
 * getAutoBackupConditionsText for a message chosen by the stored cur_backupstoragetype. It then
 * hands the view to DialogUtil with this activity as the callback, and onDialogResult closes the
 * screen on the positive button. For local storage the message includes start and end times read
 * from config_info, with defaults. When no text can be built, or when the user acknowledges, the
 * activity removes itself from the application's activity list and finishes.
 */
package com.huawei.android.backup.base.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.common.activity.BaseActivity;

import app.util2.BaseUtil;

import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import java.util.Calendar;

import app.backup.UiBaseUtils;

import config.ConfigStore;

import app.ui.UiUtil;
import app.ui.TimeFormatUtils;
import app.ui.ViewUtils;

import app.util3.LogUtil;

import app.backup3.DialogUtil;
import app.backup3.DialogParams;

/**
 * Activity to display dialog of backup condition
 *
 */
public class NotificationAlertActivity extends BaseActivity {
    private static final String TAG = "NotificationAlertActivity";

    /**
     * Dialog type set on DialogParams and checked in onDialogResult to recognise this dialog.
     */
    private static final int DIALOG_ID_NOTIFICATION_ALERT = 448;

    /**
     * Flags telling getAutoBackupTime whether to read the start or the end time.
     */
    private static final int TYPE_MATE_TIME_START = 1;

    private static final int TYPE_MATE_TIME_END = 2;

    /**
     * Values of cur_backupstoragetype that getAutoBackupConditionsText handles; any other value
     * produces no text.
     */
    private static final int TYPE_SDCARD = 3;

    private static final int TYPE_LOCAL = 4;

    private static final int TYPE_SHARE_FOLDER = 8;

    /**
     * Passed through BaseUtil.formatPercent into each condition string.
     */
    private static final int SPACE_PERCENT = 75;

    public TextView conditionsContentView;

    @Override
    public void onMediaAction(String action) {
    }

    @Override
    public void initViews() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    @Override
    public void initData2() {
    }

    @Override
    public void onDialogResult(int dialogId, View layout, int button) {
        LogUtil.logInfoArgs(TAG, "Click processDialog, id = ", dialogId, "，which = ", button);
        if (dialogId == DIALOG_ID_NOTIFICATION_ALERT) {
            if (button == DialogInterface.BUTTON_POSITIVE) {
                acknowledgeAndFinish();
            }
        }
    }

    @Override
    public void onLayoutReady() {
        showConditionsDialog();
        super.onLayoutReady();
    }

    /**
     * Shared exit for acknowledgement and for the no-text case; the application's activity list is
     * updated before finish.
     */
    private void acknowledgeAndFinish() {
        HwBackupBaseApplication.getInstance().removeActivity(NotificationAlertActivity.this);
        finish();
    }

    /**
     * Starts from the current date and time and replaces only the hour and minute with stored
     * values. The defaults are 22:00 for the start and 07:00 for the end, and seconds stay those
     * of the current moment. A null store or an unknown flag returns the current time unchanged.
     */
    private Calendar getAutoBackupTime(ConfigStore configStore, int timeFlag) {
        Calendar defaultTime = Calendar.getInstance();
        if (configStore == null) {
            return defaultTime;
        }
        if (timeFlag == TYPE_MATE_TIME_START) {
            defaultTime.set(Calendar.HOUR_OF_DAY,
                configStore.getIntOrDefault("autobackup_start_hour", 22));
            defaultTime.set(Calendar.MINUTE,
                configStore.getIntOrDefault("autobackup_start_minute", 0));
        } else if (timeFlag == TYPE_MATE_TIME_END) {
            defaultTime.set(Calendar.HOUR_OF_DAY,
                configStore.getIntOrDefault("autobackup_end_hour", 7));
            defaultTime.set(Calendar.MINUTE,
                configStore.getIntOrDefault("autobackup_end_minute", 0));
        } else {
            LogUtil.logInfo(TAG, "getMateBackupTimeBySharedPreferences: do nothing.");
        }
        return defaultTime;
    }

    public final String getAutoBackupConditionsText() {
        // Opens its own store on the application context. The result is null for any storage type
        // not handled below, and showConditionsDialog treats that as nothing to show.
        ConfigStore configStore = new ConfigStore(getApplicationContext(), "config_info");
        int curBackupStorageType = configStore.getInt("cur_backupstoragetype");
        LogUtil.logInfoArgs(TAG, "curBackupStorageType = ", curBackupStorageType);
        String autoBackupConditionsText = null;
        if (curBackupStorageType == TYPE_SDCARD) {
            autoBackupConditionsText =
                getString(StringIds2.auto_backup_description_sd, BaseUtil.formatPercent(SPACE_PERCENT));
        } else if (curBackupStorageType == TYPE_SHARE_FOLDER) {
            String sharePercent = BaseUtil.formatPercent(SPACE_PERCENT);
            if (UiBaseUtils.isOptbRom()) {
                autoBackupConditionsText = getString(StringIds2.auto_backup_description_share_folder_wlan, sharePercent);
            } else {
                autoBackupConditionsText = getString(StringIds2.auto_backup_description_share_folder, sharePercent);
            }
        } else if (curBackupStorageType == TYPE_LOCAL) {
            autoBackupConditionsText = buildCustomConditionsText(configStore);
        } else {
            LogUtil.logInfo(TAG, "It can't happen here");
        }
        return autoBackupConditionsText;
    }

    /**
     * Both string resources receive the percentage, the start and the end in that order. Which
     * resource is used depends on TimeFormatUtils.isBefore(start, end).
     */
    public final String buildCustomConditionsText(ConfigStore configStore) {
        Calendar startTime = getAutoBackupTime(configStore, TYPE_MATE_TIME_START);
        Calendar endTime = getAutoBackupTime(configStore, TYPE_MATE_TIME_END);
        String startTimeStr = TimeFormatUtils.formatTime(getApplicationContext(), startTime);
        String endTimeStr = TimeFormatUtils.formatTime(getApplicationContext(), endTime);
        String sharePercent = BaseUtil.formatPercent(SPACE_PERCENT);
        if (TimeFormatUtils.isBefore(startTime, endTime)) {
            return getString(StringIds2.auto_backup_conditions_text, sharePercent, startTimeStr, endTimeStr);
        } else {
            return getString(StringIds2.auto_backup_conditions_custom_defined_text, sharePercent, startTimeStr,
                endTimeStr);
        }
    }

    /**
     * The content view is inflated with no parent and handed whole to the dialog. If the text is
     * null or empty, the activity closes without showing a dialog.
     */
    public final void showConditionsDialog() {
        String layoutTag = "backup_notification_alert_dialog_view";
        int layoutId = UiUtil.getCp3LayoutId(this, layoutTag, LayoutRes.backup_notification_alert_dialog_view);
        final View contentView = LayoutInflater.from(this).inflate(layoutId, null);
        conditionsContentView = (TextView) ViewUtils.findChildView(contentView, ViewIds.backup_conditions_content);
        String autoBackupConditions = getAutoBackupConditionsText();
        if (TextUtils.isEmpty(autoBackupConditions)) {
            LogUtil.logInfo(TAG, "autoBackupConditions is null");
            acknowledgeAndFinish();
            return;
        }
        conditionsContentView.setText(autoBackupConditions);

        showAlertDialog(contentView);
    }

    /**
     * Non-cancelable, ignoring outside touches, and with a positive button only. The button result
     * arrives in onDialogResult because this activity is set as the callback, and the type field
     * carries DIALOG_ID_NOTIFICATION_ALERT for the id check there.
     */
    public final void showAlertDialog(View contentView) {
        DialogParams dialog = new DialogParams();
        dialog.setContext(this);
        dialog.setTitle(null);
        dialog.setContentView(contentView);
        dialog.setCallback(this);
        dialog.setType(DIALOG_ID_NOTIFICATION_ALERT);
        dialog.setPositiveText(getString(StringIds2.know_btn));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCustomStyle(true);
        DialogUtil.showFullDialog(dialog);
    }
}
