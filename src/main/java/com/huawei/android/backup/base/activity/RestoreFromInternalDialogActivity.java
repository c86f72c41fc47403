/*
 * Hosts a non-cancelable dialog offering a restore from internal storage after an upgrade.
 * onCreate reads the "isShowReminder" extra and calls showRestoreDialog, whose three buttons route
 * to onOneHourReminder, onRestoreNow and onNoRestoreReminder. All three handlers finish the
 * activity. The first two start the internal job scheduler, while the neutral one cancels the
 * InternalBackupJobService job. startInternalRestore picks its launch target by whether an
 * agreement still needs showing.
 */
package com.huawei.android.backup.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.autobackup.JobSchedulerHelper;
import app.backup.BackupRecordUtils;
import app.ids.StringIds2;
import app.ui.UiUtil;
import app.util.SafeActivityUtils;
import app.util3.LogUtil;

public class RestoreFromInternalDialogActivity extends Activity {
    private static final String TAG = "RestoreFromInternalDialogActivity";

    public final void onOneHourReminder(Context context, DialogInterface dialog, int which) {
        JobSchedulerHelper.startInternalJobScheduler(context);
        finish();
    }

    public final void onRestoreNow(Context context, DialogInterface dialog, int which) {
        // The restore is launched before the scheduler is started and the activity is finished.
        startInternalRestore(context);
        JobSchedulerHelper.startInternalJobScheduler(context);
        finish();
    }

    public final void onNoRestoreReminder(DialogInterface dialog, int which) {
        // A null dialog returns early: the job is not cancelled and the activity is not finished.
        if (dialog == null) {
            return;
        }
        JobSchedulerHelper.cancelJobByClassName(this,
            "com.huawei.android.backup.base.schedule.InternalBackupJobService");
        dialog.dismiss();
        finish();
    }

    public final void showRestoreDialog(boolean isShowReminder, Context context) {
        LogUtil.logInfo(TAG, "showBackupRestoreDialog");
        // setCancelable(false) blocks back and outside taps, so only one of the three buttons can
        // close the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setTitle(getString(StringIds2.upgrade_notify_restore_title))
            .setMessage(getString(StringIds2.upgrade_notify_restore_content))
            .setNegativeButton(
                getString(StringIds2.internal_one_hour_restore_reminder), (dialogInterface, which) -> {
                    onOneHourReminder(context, dialogInterface, which);
                })
            .setPositiveButton(
                getString(StringIds2.upgrade_notify_restore_button_text), (dialogInterface, which) -> {
                    onRestoreNow(context, dialogInterface, which);
                })
            .setNeutralButton(getString(StringIds2.internal_no_restore_reminder),
                (dialogInterface, which) -> {
                    onNoRestoreReminder(dialogInterface, which);
                })
            .setCancelable(false)
            .create();
        dialog.show();
        // getButton returns a button only once the dialog is shown, which is why visibility is set
        // after show(). Without the extra, isShowReminder defaults to false and the neutral button
        // is GONE.
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutralButton != null) {
            neutralButton.setVisibility(isShowReminder ? View.VISIBLE : View.GONE);
        }
    }

    public final void startInternalRestore(Context context) {
        LogUtil.logInfo(TAG, "startInternalRestore");
        Intent intent = new Intent();
        // When needShowAgreement is true, an implicit action scoped to the local backup package is
        // used; otherwise BackupToInternalActivity is targeted directly.
        if (BackupRecordUtils.needShowAgreement(context)) {
            intent.setAction("com.huawei.localBackup.RestorNotificationBackup");
            intent.setPackage("com.huawei.localBackup");
        } else {
            intent.setClass(context, BackupToInternalActivity.class);
        }
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from whatever Context is passed in, not
        // only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_from_upgrade_notification", true);
        SafeActivityUtils.startActivitySafely(context, intent, "RestoreFromInternalDialogActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logInfo(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        boolean isShowReminder = intent.getBooleanExtra("isShowReminder", false);
        showRestoreDialog(isShowReminder, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Status bar flags are disabled on both pause and resume, so they stay off each time the
        // activity changes state.
        UiUtil.disableStatusBarFlags(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UiUtil.disableStatusBarFlags(this);
    }
}
