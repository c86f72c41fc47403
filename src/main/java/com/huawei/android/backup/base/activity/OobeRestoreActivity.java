/*
 * Reuses the record list of BackupToInternalActivity with its own layout and two choices, start
 * restore and skip. onCreate sets isOobeEntry from the entry_type extra before the base onCreate
 * runs. Both buttons start disabled and are enabled from refreshListState. Skipping goes through a
 * confirmation dialog, and restoring takes the combined or the per-file path depending on the
 * record. The activity finishes with 1000 on up navigation, 1001 after a confirmed skip, or 1002
 * when a child screen returns 1002.
 */
package com.huawei.android.backup.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.app.WindowManagerEx;
import com.huawei.uikit.hwbutton.widget.HwButton;

import app.util.SafeActivityUtils;

import app.ids.LayoutRes;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.intent.IntentExtrasUtil;

import app.backup.BackupRecordUtils;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util3.LogUtil;

import app.backup3.DialogUtil;

import app.navigation.BackupReportUtils;

/**
 * Restore entry shown during OOBE; the user's choice is returned to the caller as a result code.
 */
public class OobeRestoreActivity extends BackupToInternalActivity {

    private static final String TAG = "OobeRestoreActivity";

    private static final int OOBE_RESULT_RETURN = 1000;

    private static final int OOBE_RESULT_NO_RESTORE = 1001;

    private static final int OOBE_RESULT_RESTORE = 1002;

    /**
     * Divisor applied to oobeDataSize in logRestoreTime.
     */
    private static final long RESTORE_TIME_DIVISOR = 1800000000L;

    private static final String ENTRAR_WAY_KEY = "entry_type";

    public Button startRestoreButton;

    public Button notRestoreButton;

    /**
     * The user chose to restore.
     */
    public boolean isRestoreClicked = false;

    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate so the flag is already in place while the base class creates
        // the screen.
        isOobeEntry = IntentExtrasUtil.getBooleanExtra(getIntent(), ENTRAR_WAY_KEY, false);
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        // Done on every resume, before the base class's handling, so the bottom navigation is
        // hidden again after returning from other screens.
        UiUtil.hideBottomNavigation(getWindow());
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied after the base handling on every focus change, whether focus is gained or lost.
        WindowManagerEx.setGestureNavMode(this, 2, 2, 2);
    }

    @Override
    public boolean navigateUp() {
        LogUtil.logInfo(TAG, "oobeCode: OOBE_RESULT_RETURN");
        setResult(OOBE_RESULT_RETURN);
        SafeActivityUtils.finishActivitySafely(this);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void initData2() {
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(null);
        }
    }

    @Override
    public void initViewsNormal() {
        setContentView(LayoutRes.activity_oobe_restore);
        listCardLayout = ViewUtils.findActivityView(this, ViewIds.list_card_layout);

        moreListView = (ListView) ViewUtils.findActivityView(this, ViewIds.list_backup2out_records);
        moreListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        backupNowButton = (HwButton) ViewUtils.findActivityView(this, ViewIds.text_backup_now);

        startRestoreButton = (Button) ViewUtils.findActivityView(this, ViewIds.oobe_btn_start_restore);
        // Disabled until refreshListState has run, so neither choice can be made before the
        // records are known.
        startRestoreButton.setEnabled(false);
        startRestoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRestore();
            }
        });

        notRestoreButton = (Button) findViewById(ViewIds.oobe_btn_not_restore);
        notRestoreButton.setEnabled(false);
        notRestoreButton.setOnClickListener(view -> onSkipClicked(view));
    }

    public final void onSkipClicked(View view) {
        showNoBackupWarning();
    }

    /**
     * Non-cancelable, so the user must pick one button. The negative button confirms the skip,
     * reports it and finishes with 1001; the positive one goes on to startRestore. The dialog is
     * registered with DialogUtil.rememberDialog, and each button first calls
     * DialogUtil.dismissDialog.
     */
    public final void showNoBackupWarning() {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getString(StringIds2.no_backup_data_warning))
            .setCancelable(false)
            .setNegativeButton(StringIds2.confirm_skip_recovery, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogView, int which) {
                    DialogUtil.dismissDialog(getApplicationContext());
                    LogUtil.logInfo(TAG, "oobeCode: OOBE_RESULT_NO_RESTORE");
                    BackupReportUtils.reportDataEvent(activityContext, "click_oobe_not_restore");
                    setResult(OOBE_RESULT_NO_RESTORE);
                    SafeActivityUtils.finishActivitySafely(OobeRestoreActivity.this);
                }
            }).setPositiveButton(StringIds2.continue_recovery, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogView, int which) {
                    DialogUtil.dismissDialog(getApplicationContext());
                    startRestore();
                }
            }).create();
        DialogUtil.rememberDialog(getApplicationContext(), dialog);
        dialog.show();
    }

    /**
     * Reports the click and marks isRestoreClicked. It then runs the combined restore when
     * BackupRecordUtils reports a combined backup for storageType, and otherwise opens the
     * selected files.
     */
    public final void startRestore() {
        BackupReportUtils.reportDataEvent(activityContext, "click_oobe_start_restore");
        isRestoreClicked = true;
        if (BackupRecordUtils.isCombineBackupByRecord(activityContext, storageType)) {
            startCombineRestore();
        } else {
            openSelectedFiles();
        }
    }

    @Override
    public void logRestoreTime() {
        // Integer division rounds down, and the result is raised to at least 1. For example, an
        // oobeDataSize of 4,000,000,000 gives 2, and any size below the divisor gives 1.
        long time = oobeDataSize / RESTORE_TIME_DIVISOR;
        time = Math.max(1, time);
        TextView tipsTextView = (TextView) findViewById(ViewIds.oobe_restore_time_tips);
        // The plural form is chosen with quantity 0, while the computed value is passed as the
        // format argument.
        tipsTextView.setText(getResources().getQuantityString(StringIds.upgrade_backup_detected, 0, time));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logInfoArgs(TAG, "requestCode:", requestCode, " resultCode:", resultCode);
        if (resultCode == OOBE_RESULT_RESTORE) {
            LogUtil.logInfo(TAG, "oobeCode: OOBE_RESULT_RESTORE");
            setResult(OOBE_RESULT_RESTORE);
            SafeActivityUtils.finishActivitySafely(this);
        }
    }

    /**
     * The two choices wait for the records: restoring needs a record, skipping is offered once
     * the lists are shown.
     */
    @Override
    public void refreshListState() {
        super.refreshListState();
        if (startRestoreButton != null) {
            // hasRecords is the value left by the base class's refresh just above.
            startRestoreButton.setEnabled(hasRecords);
        }
        if (notRestoreButton != null) {
            notRestoreButton.setEnabled(true);
        }
    }
}
