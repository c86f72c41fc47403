/*
 * Shows a dialog as soon as the screen is created, and its one button hands over to an upgrade
 * execute screen. The button reads the launching intent's isCombineBackup extra to pick the
 * target, starts it and finishes this screen. mInUseDialog holds the dialog, which is replaced on
 * each show and dismissed in onDestroy. onPause and onResume both reapply
 * UiUtil.disableStatusBarFlags.
 */
package com.huawei.android.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.ids.StringIds2;

import app.util3.LogUtil;

import app.ui.UiUtil;

public class BackupWeChatInUseActivity extends Activity {
    public AlertDialog mInUseDialog;

    public final void openUpgradeActivity(DialogInterface dialog, int which) {
        // A missing extra reads as false, so an intent without isCombineBackup opens
        // UpgradeExecuteActivity. Both targets get the same flags, and this screen finishes after
        // either start.
        if (!getIntent().getBooleanExtra("isCombineBackup", false)) {
            Intent intent = new Intent(this, UpgradeExecuteActivity.class);
            intent.addFlags(537001984);
            startActivity(intent);
        } else {
            Intent combineIntent = new Intent(this, CombineUpgradeExecuteActivity.class);
            combineIntent.addFlags(537001984);
            startActivity(combineIntent);
        }
        finish();
    }

    public final void showWeChatInUseDialog(String title, String message, String btnText) {
        LogUtil.logInfo("BackupWeChatInUseActivity", "showWeChatInUseDialog");
        // Any earlier dialog is dismissed and dropped first, so calling this twice leaves a single
        // dialog on screen.
        Dialog dialog = this.mInUseDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                this.mInUseDialog.dismiss();
            }
            this.mInUseDialog = null;
        }
        this.mInUseDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(btnText, (dialog2, which) -> BackupWeChatInUseActivity.this.openUpgradeActivity(dialog2, which)).create();
        // Touches outside the dialog leave it open, so the button is what leads on to the next
        // screen.
        this.mInUseDialog.setCanceledOnTouchOutside(false);
        this.mInUseDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logInfo("BackupWeChatInUseActivity", "BackupWeChatInUseActivity onCreate");
        showWeChatInUseDialog(getString(StringIds2.backup_interrupted), getString(StringIds2.wechat_in_use_during_backup), getString(StringIds2.know_btn));
    }

    @Override
    public void onDestroy() {
        // Dismissed before destruction so the dialog window does not outlive the activity.
        Dialog dialog = this.mInUseDialog;
        if (dialog != null && dialog.isShowing()) {
            this.mInUseDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        UiUtil.disableStatusBarFlags(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UiUtil.disableStatusBarFlags(this);
    }


}
