/*
 * Decides, when a backup is requested, whether the user must first be asked about encryption. If
 * the activity beneath this one is an encryption screen, it only passes the backup type to
 * BackupFlags and closes. Otherwise it reads "config_info". If encryption is off it shows dialog
 * 777, which leads to BackupEncryptActivity. If encryption is on but no media choice has been
 * saved it shows dialog 778, which leads to EncryptTipsChooseActivity. Otherwise it closes.
 * onDialogResult passes the "backup_mate_has_encrypt" extra on to the chosen screen.
 */
package com.huawei.android.backup.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.common.activity.BaseActivity;

import app.util.SafeActivityUtils;

import app.ids.LayoutRes;
import app.ids.StringIds2;

import java.util.List;

import app.intent.IntentExtrasUtil;

import config.ConfigStore;

import app.ui.BackupFlags;

import app.util3.LogUtil;

import app.backup3.DialogUtil;
import app.backup3.DialogParams;

public class EncryptTipsDialogActivity extends BaseActivity {
    @Override // com.huawei.android.common.activity.BaseActivity
    public void onMediaAction(String action) {
    }

    @Override // com.huawei.android.common.activity.BaseActivity
    public void initData2() {
    }

    @Override // com.huawei.android.common.activity.BaseActivity
    public void initViews() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    /**
     * Looks at the second-to-last entry of the application's activity list. For [A, B, C] it
     * checks B, and fewer than two entries give false.
     */
    public final boolean isBackupEncryptOnTop() {
        List<Activity> activityList = HwBackupBaseApplication.getInstance().getActivities();
        if (activityList == null || activityList.size() < 2) {
            return false;
        }
        Activity activity = activityList.get(activityList.size() - 2);
        if ((activity instanceof BackupEncryptActivity) || (activity instanceof EncryptTipsChooseActivity)) {
            return true;
        }
        return false;
    }

    @Override // com.huawei.android.common.activity.BaseActivity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("EncryptTipsDialogActivity", "onCreate");
        if (isBackupEncryptOnTop()) {
            Intent intentStart = getIntent();
            if (intentStart != null) {
                // The pending backup type is handed over through BackupFlags instead of showing a
                // second prompt on top of the encryption screen.
                BackupFlags.setCurrentPath(IntentExtrasUtil.getStringExtra(intentStart, "backup_mate_has_encrypt"));
            }
            finish();
            return;
        }
        setContentView(LayoutRes.activity_backup_mate_encrypt);
        ConfigStore config = new ConfigStore(getApplicationContext(), "config_info");
        // Written as true by the Done button of EncryptTipsChooseActivity.
        boolean isSettedMediaEncrypt = config.getBoolean("is_setted_mate_encrypt_media", false);
        boolean isEncrpt = config.getBoolean("encrypt_enable", false);
        LogUtil.iJoin("EncryptTipsDialogActivity", "isEncrypt = ", isEncrpt, ", isSettedMateEncryptMedia = ", isSettedMediaEncrypt);
        // Missing backup encryption takes priority; the media question is asked only once
        // encryption is enabled.
        if (!isEncrpt) {
            showEncryptDialog();
        } else if (!isSettedMediaEncrypt) {
            showMediaEncryptDialog();
        } else {
            LogUtil.i("EncryptTipsDialogActivity", "do not need show dialog, finish");
            finish();
        }
    }

    @Override // com.huawei.android.common.activity.BaseActivity, android.app.Activity
    public void onDestroy() {
        LogUtil.i("EncryptTipsDialogActivity", "onDestroy");
        super.onDestroy();
    }

    @Override // com.huawei.android.common.activity.BaseActivity
    public void onDialogResult(int dialogId, View view, int which) {
        LogUtil.iJoin("EncryptTipsDialogActivity", "processDialog, dialogId = ", dialogId);
        if (dialogId == 777) {
            // -1 opens the encryption screen, -2 only closes, and any other value is logged and
            // leaves the activity open.
            if (which == -1) {
                Intent intentStart = getIntent();
                // Without the launching intent there is no backup type to forward, so the activity
                // just closes.
                if (intentStart == null) {
                    finish();
                    return;
                }
                String autoBackupType = IntentExtrasUtil.getStringExtra(intentStart, "backup_mate_has_encrypt");
                Intent intent = new Intent(getApplicationContext(), BackupEncryptActivity.class);
                intent.putExtra("backup_mate_has_encrypt", autoBackupType);
                // The cancelled flag is set before the next screen starts, and this activity
                // closes right after.
                BackupFlags.setCancelled(true);
                SafeActivityUtils.startActivitySafely(this, intent, "EncryptTipsDialogActivity");
                finish();
            } else if (which == -2) {
                finish();
            } else {
                LogUtil.i("EncryptTipsDialogActivity", "onClick id is not process");
            }
        } else if (dialogId == 778) {
            // Same handling as dialog 777, but it opens the media encryption choice instead.
            if (which == -1) {
                Intent intentStart2 = getIntent();
                if (intentStart2 == null) {
                    finish();
                    return;
                }
                String autoBackupType2 = IntentExtrasUtil.getStringExtra(intentStart2, "backup_mate_has_encrypt");
                Intent intent2 = new Intent(getApplicationContext(), EncryptTipsChooseActivity.class);
                intent2.putExtra("backup_mate_has_encrypt", autoBackupType2);
                BackupFlags.setCancelled(true);
                SafeActivityUtils.startActivitySafely(this, intent2, "EncryptTipsDialogActivity");
                LogUtil.i("EncryptTipsDialogActivity", "start EncryptTipsChooseActivity");
                finish();
            } else if (which == -2) {
                finish();
            } else {
                LogUtil.i("EncryptTipsDialogActivity", "onClick id is not process");
            }
        } else {
            LogUtil.i("EncryptTipsDialogActivity", "not care dialogId");
        }
    }

    public final void showMediaEncryptDialog() {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(getString(StringIds2.backup_encrypt_for_media));
        dialogParams.setMessage(getString(StringIds2.encrypt_backup_mate_tips_for_media));
        dialogParams.setCallback(this);
        // Type 778 comes back through onDialogResult because this activity is the callback;
        // showing it also sets the paused flag.
        dialogParams.setType(778);
        DialogUtil.showTwoButtonDialog(dialogParams, getString(StringIds2.hwmate_define_backup_new), getString(StringIds2.cancel));
        BackupFlags.setPaused(true);
    }

    public final void showEncryptDialog() {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(getString(StringIds2.backup_encrypt));
        dialogParams.setMessage(getString(StringIds2.encrypt_backup_mate_tips));
        dialogParams.setCallback(this);
        // Type 777 is handled by the first branch of onDialogResult; showing it sets the stopped
        // flag.
        dialogParams.setType(777);
        DialogUtil.showTwoButtonDialog(dialogParams, getString(StringIds2.hwmate_define_backup_new), getString(StringIds2.cancel));
        BackupFlags.setStopped(true);
    }
}
