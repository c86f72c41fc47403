/*
 * Shows a single non-cancelable dialog asking the user to open another backup app's setup screen
 * and reset automatic backup; the activity has no other UI. initViews hides the action bar and
 * builds the dialog using the config_info store. Confirming starts that app's InitializeActivity,
 * clears the tips_reset_auto_backup flag and closes; cancelling only closes. Each showing
 * increments a display counter in the same store, and onDestroy dismisses any dialog still open.
 */
package com.huawei.android.backup.base.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.common.activity.BaseActivity;

import app.util.SafeActivityUtils;

import app.ids.StringIds2;

import config.ConfigStore;

import app.util3.LogUtil;

public class NoticeResetAutoBackupActivity extends BaseActivity {

    private static final String LOG_TAG = "NoticeResetAutoBackupActivity";

    /**
     * Held so dismissResetDialog, which is called from both buttons and from onDestroy, can reach
     * it.
     */
    public AlertDialog resetDialog;

    @Override
    public void initViews() {
        LogUtil.logInfo(LOG_TAG, "initView");
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        showResetAutoBackupDialog(this);
    }

    @Override
    public void initData2() {
    }

    @Override
    public void onMediaAction(String action) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.logInfo(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo(LOG_TAG, "onDestroy");
        dismissResetDialog();
        super.onDestroy();
    }

    /**
     * The isShowing check makes repeat calls harmless, as on the confirm path, where the listener
     * dismisses and onDestroy then calls again.
     */
    public final void dismissResetDialog() {
        if (resetDialog != null && resetDialog.isShowing()) {
            resetDialog.dismiss();
        }
    }

    /**
     * Returns null instead of throwing when creating the store raises IllegalStateException.
     * showResetAutoBackupDialog then finishes without showing a dialog.
     */
    public final ConfigStore getConfigPreferences(Context context) {
        ConfigStore preferences = null;
        try {
            preferences = new ConfigStore(context, "config_info");
        } catch (IllegalStateException e) {
            LogUtil.logError(LOG_TAG, "get sp error");
        }
        return preferences;
    }

    public void showResetAutoBackupDialog(final Context context) {
        LogUtil.logInfo(LOG_TAG, "showResetAutoBackupDialog");
        final ConfigStore preferences = getConfigPreferences(context);
        if (preferences == null) {
            LogUtil.logInfo(LOG_TAG, "preferences is null");
            finish();
            return;
        }
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // skipInitializeActivity starts the other screen and calls finish, and this
                // callback then still writes the flag and dismisses the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    skipInitializeActivity();
                    preferences.putBoolean("tips_reset_auto_backup", false);
                    dismissResetDialog();
                }
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each listener checks for its own button, so it reacts only to the press it was
                // set on.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    LogUtil.logInfo(LOG_TAG, "dismiss, finish");
                    dismissResetDialog();
                    finish();
                }
            }
        };

        // setCancelable(false) stops the back key and outside taps from closing the dialog, so the
        // user leaves through one of the two buttons.
        resetDialog = new AlertDialog.Builder(this)
            .setMessage(StringIds2.tips_find_backup_app_and_reset_auto_backup)
            .setTitle(getStringRes(StringIds2.backup_name)).setPositiveButton(
                getStringRes(StringIds2.backup_go_setting_permissions), confirmListener)
            .setNegativeButton(getStringRes(StringIds2.cancel), cancelListener).setCancelable(false).create();

        // The counter is read before the dialog is shown and written back plus one after show, so
        // a stored 2 becomes 3.
        int showIntervalCount = preferences.getInt("show_reset_auto_backup_dialog_times");
        resetDialog.show();
        preferences.putInt("show_reset_auto_backup_dialog_times", showIntervalCount + 1);
    }

    /**
     * Starts InitializeActivity of a fixed package by explicit class name, then closes this
     * activity.
     */
    public final void skipInitializeActivity() {
        LogUtil.logInfo(LOG_TAG, "skipInitializeActivity");
        final String localBackupPackageName = "com.huawei.localBackup";
        final String localBackupInitializePageClassName = localBackupPackageName + ".InitializeActivity";
        Intent tempIntent = new Intent();
        tempIntent.setClassName(localBackupPackageName, localBackupInitializePageClassName);
        SafeActivityUtils.startActivitySafely(this, tempIntent, LOG_TAG);
        finish();
    }
}
