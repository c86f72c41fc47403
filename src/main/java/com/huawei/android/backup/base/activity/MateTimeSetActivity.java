/*
 * Lets the user pick the start and end of an automatic backup window and hands both times back to
 * the caller. initViews reads the storage type and the two Calendar values from the launching
 * intent, shows them, and makes the two rows clickable. onClick opens a TimePickerDialog for the
 * chosen row; its callback edits that Calendar in place and then calls updateTimeView to refresh
 * both labels. Back or home returns both Calendars in a result intent. onMediaAction and onRestart
 * close or redirect the screen when the storage path for this screen's type is gone, deferring the
 * redirect through waitingForRestart while the app is in the background.
 */
package com.huawei.android.backup.base.activity;

import android.app.ActionBar;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.common.activity.BaseActivity;

import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import app.util2.BackupUtil;

import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.intent.IntentExtrasUtil;

import app.ui.TimeFormatUtils;
import app.ui.ViewUtils;

import app.util3.BundleUtils;
import app.util3.LogUtil;

import config.ConfigStore;

import java.util.Calendar;

public class MateTimeSetActivity extends BaseActivity {

    private static final String TAG = "MateTimeSetActivity";

    /**
     * Type codes passed to showTimePicker and updateTimeView to say which of the two times is
     * being set.
     */
    private static final int TYPE_MATE_TIME_START = 1;

    private static final int TYPE_MATE_TIME_END = 2;

    /**
     * Storage type used when the launching intent carries no key_storage extra.
     */
    private static final int TYPE_LOCAL = 4;

    /**
     * Start time
     */
    public Calendar startTime = null;

    /**
     * End time
     */
    public Calendar endTime = null;

    /**
     * Start time text view
     */
    public TextView startTimeView;

    /**
     * End time text view
     */
    public TextView endTimeView;

    /**
     * Set when storage was lost while the app was in the background, so that onRestart rather than
     * onMediaAction opens OuterMediumSelectionActivity; cleared before each such redirect.
     */
    public boolean waitingForRestart = false;

    /**
     * Kept in a field so showTimePicker can check whether an earlier picker is still on screen.
     */
    public TimePickerDialog timePickerDialog;

    /**
     * Taken from the key_storage extra in initViews; onMediaAction checks for its storage path and
     * compares it with the stored cur_backupstoragetype.
     */
    public int storageType;

    /**
     * Stores the edited time in the matching field and refreshes the labels, and does nothing if
     * the time is null or the views have not been found yet. The end label is rewritten on every
     * call, including a start change, because its wording depends on both times. When
     * isBefore(startTime, endTime) is false, the end time is wrapped in the next-day string.
     */
    public final void updateTimeView(int type, Calendar time) {
        if (time == null || startTimeView == null || endTimeView == null) {
            return;
        }

        if (type == TYPE_MATE_TIME_START) {
            startTimeView.setText(TimeFormatUtils.formatTime(getApplicationContext(), time));
            startTime = time;
        } else if (type == TYPE_MATE_TIME_END) {
            endTime = time;
        } else {
            // An unknown type changes no field, but the end label below is still rewritten from
            // the current values.
            LogUtil.logInfo(TAG, "type is not TYPE_MATE_TIME_START or TYPE_MATE_TIME_END");
        }
        if (TimeFormatUtils.isBefore(startTime, endTime)) {
            endTimeView.setText(TimeFormatUtils.formatTime(getApplicationContext(), endTime));
        } else {
            endTimeView.setText(getString(StringIds2.scheduled_backups_end_nextday,
                TimeFormatUtils.formatTime(getApplicationContext(), endTime)));
        }
    }

    /**
     * Opens a picker seeded with the Calendar's hour and minute and the device's 12/24-hour
     * setting. The listener writes the choice into that same Calendar object, so the field it came
     * from is already changed before updateTimeView assigns it again. A null time opens nothing.
     */
    public final void showTimePicker(final Calendar time, final int type) {
        // 已经有一个弹框了，不再弹出新的弹框
        boolean isShowing = timePickerDialog != null && timePickerDialog.isShowing();
        if (time != null && !isShowing) {
            timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hour, int minute) {
                    // Only hour and minute are replaced; the date, seconds and milliseconds of the
                    // Calendar stay as they were.
                    time.set(Calendar.HOUR_OF_DAY, hour);
                    time.set(Calendar.MINUTE, minute);
                    LogUtil.logInfoArgs(TAG, "format = ", time.get(Calendar.HOUR_OF_DAY), ":",
                        time.get(Calendar.MINUTE));
                    // refresh time
                    updateTimeView(type, time);
                    LogUtil.logInfo(TAG, "after refresh");
                }
            }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
                TimeFormatUtils.is24HourFormat(getApplicationContext()));

            timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LogUtil.logInfo(TAG, "after dismiss");
                }
            });
            timePickerDialog.setTitle(StringIds2.scheduled_backups_timeset);
            timePickerDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getExtraTitle() {
        return getString(StringIds2.scheduled_backups);
    }

    @Override
    public void initData2() {
        if (actionBar == null) {
            actionBar = getActionBar();
        }
        String title = getExtraTitle();
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void initViews() {
        // The extras are read before the layout is set, so the labels can be filled as soon as the
        // views are found. A missing extra or a value that is not a Calendar leaves that field
        // null.
        Intent intent = getIntent();
        if (intent != null) {
            storageType = IntentExtrasUtil.getIntExtra(intent, "key_storage", TYPE_LOCAL);
            Bundle extras = IntentExtrasUtil.getExtras(intent);
            if (extras != null) {
                startTime = getCalendarFromBundle(extras, "key_mate_time_set_start");
                endTime = getCalendarFromBundle(extras, "key_mate_time_set_end");
            }
        }
        setContentView(LayoutRes.act_matetimeset);
        startTimeView = (TextView) ViewUtils.findActivityView(this, ViewIds.tv_autobackup_time_start);
        endTimeView = (TextView) ViewUtils.findActivityView(this, ViewIds.tv_autobackup_time_end);

        // Same start and end labelling as updateTimeView, applied once to the initial values.
        startTimeView.setText(TimeFormatUtils.formatTime(getApplicationContext(), startTime));
        if (TimeFormatUtils.isBefore(startTime, endTime)) {
            endTimeView.setText(TimeFormatUtils.formatTime(getApplicationContext(), endTime));
        } else {
            endTimeView.setText(getString(StringIds2.scheduled_backups_end_nextday,
                TimeFormatUtils.formatTime(getApplicationContext(), endTime)));
        }

        LinearLayout startTimeLayout = (LinearLayout) ViewUtils.findActivityView(this, ViewIds.ll_autoback_time_start);
        LinearLayout endTimeLayout = (LinearLayout) ViewUtils.findActivityView(this, ViewIds.ll_autoback_time_end);

        // The activity itself is the listener; onClick tells the two rows apart by view id.
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        super.onClick(view);
        int id = view.getId();
        if (id == ViewIds.ll_autoback_time_start) {
            showTimePicker(startTime, TYPE_MATE_TIME_START);
        } else if (id == ViewIds.ll_autoback_time_end) {
            showTimePicker(endTime, TYPE_MATE_TIME_END);
        } else {
            LogUtil.logWarn(TAG, "MateTimeSetActivity not process the click event");
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("key_is_from_mate_time_set", true);
        intent.putExtra("key_mate_time_set_start", startTime);
        intent.putExtra("key_mate_time_set_end", endTime);
        setResult(38, intent);
        finish();
    }

    @Override
    public void onMediaAction(String action) {
        if (StorageVolumeUtil.hasStoragePath(MateTimeSetActivity.this, storageType)) {
            return;
        }
        if (HwBackupBaseApplication.getInstance().isTopActivity(MateTimeSetActivity.this)) {
            int currentType =
                new ConfigStore(MateTimeSetActivity.this, "config_info").getInt("cur_backupstoragetype");
            if (storageType == currentType) {
                finish();
            } else if (BackupUtil.isAppOnForeground(getApplicationContext())) {
                waitingForRestart = false;
                Intent intent = new Intent(getApplicationContext(), OuterMediumSelectionActivity.class);
                SafeActivityUtils.startActivitySafely(MateTimeSetActivity.this, intent, TAG);
                finish();
            } else {
                LogUtil.logInfo(TAG, "Backup on Background, goto OMSActivity when onRestart.");
                waitingForRestart = true;
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (waitingForRestart) {
            waitingForRestart = false;
            Intent intent = new Intent(getApplicationContext(), OuterMediumSelectionActivity.class);
            SafeActivityUtils.startActivitySafely(this, intent, TAG);
            finish();
        }
    }

    /**
     * Returns null both when the key is missing and when it holds something other than a Calendar,
     * so callers handle one case.
     */
    public final Calendar getCalendarFromBundle(Bundle data, String key) {
        Object object = BundleUtils.getSafeObject(data, key);
        if (object instanceof Calendar) {
            return (Calendar) object;
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
