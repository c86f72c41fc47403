/*
 * Lets the user choose whether media in a backup is encrypted, then starts the backup path named
 * by the launching intent, first asking for the app lock password when locked apps exist.
 * initViews binds the checkbox, Cancel and Done views and wires their listeners. The checkbox
 * swaps the tips text. Done saves the choice in the "config_info" store and either starts the app
 * lock check with request code 110 or goes straight to startBackupByType. onActivityResult handles
 * code 110 by saving the locked apps when the check did not return OK, then dispatches the backup.
 */
package com.huawei.android.backup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.schedule.PollingAutoBackupService;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;

import app.util.SafeActivityUtils;
import app.util.CollectionUtils;

import app.util2.BackupUtil;

import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;

import java.util.List;

import app.intent.IntentExtrasUtil;

import config.ConfigStore;

import app.ui.ViewUtils;

import app.util3.LogUtil;

public class EncryptTipsChooseActivity extends BaseActivity {
    public TextView cancelView;
    public TextView doneView;
    public CheckBox encryptCheckBox;
    public TextView encryptTextView;
    /**
     * Store named "config_info", created in initViews only if it is still null; Done writes the
     * media choice here and onActivityResult writes the locked-app list.
     */
    public ConfigStore mConfigF;
    /**
     * Application context, assigned in onCreate and used for the config store and every BackupUtil
     * query.
     */
    public Context mContext;
    /**
     * Locked-app list captured by Done just before the password check starts; onActivityResult
     * reads it once the check returns.
     */
    public List<String> mLockedApps;

    @Override // com.huawei.android.common.activity.BaseActivity
    public void onMediaAction(String action) {
    }

    @Override // com.huawei.android.common.activity.BaseActivity
    public void initData2() {
        this.actionBar = getActionBar();
        // The title is set only when both the string and the action bar exist, so a missing action
        // bar leaves the screen untitled.
        String mTitle = getString(StringIds2.backup_encrypt_for_media);
        if (mTitle != null && this.actionBar != null) {
            this.actionBar.setTitle(mTitle);
        }
    }

    @Override // com.huawei.android.common.activity.BaseActivity
    public void initViews() {
        setContentView(LayoutRes.activity_encrypt_tips_choose);
        LogUtil.i("EncryptTipsChooseActivity", "onCreate");
        this.encryptCheckBox = (CheckBox) ViewUtils.get(this, ViewIds.choose_encrypt_checkBox);
        this.cancelView = (TextView) ViewUtils.get(this, ViewIds.choose_encrypt_cancel);
        this.doneView = (TextView) ViewUtils.get(this, ViewIds.choose_encrypt_done);
        this.encryptTextView = (TextView) ViewUtils.get(this, ViewIds.choose_encrypt_text);
        // The store depends on mContext, which onCreate assigns before calling super.onCreate.
        if (this.mConfigF == null) {
            this.mConfigF = new ConfigStore(this.mContext, "config_info");
        }
        // Listeners are wired after the view lookups, because each one dereferences a view field
        // that is null until then.
        setEncryptCheckListener();
        setCancelClickListener();
        setDoneClickListener();
    }

    @Override // com.huawei.android.common.activity.BaseActivity, android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110 is the app lock password check started by launchAppLockAuth
        if (requestCode == 110) {
            // The old entry is removed on every result, so an OK result leaves no stored list at
            // all.
            this.mConfigF.remove("locked_apps");
            // Runs when the result is not Activity.RESULT_OK (-1) and a list was captured; each
            // package gets a trailing ';', so [a, b] is stored as "a;b;".
            if (!(resultCode == -1 || this.mLockedApps == null)) {
                StringBuffer appStringBuffer = new StringBuffer();
                for (String packageName : this.mLockedApps) {
                    appStringBuffer.append(packageName);
                    appStringBuffer.append(";");
                }
                this.mConfigF.putString("locked_apps", appStringBuffer.toString());
            }
            // The backup proceeds whatever the outcome of the password check.
            startBackupByType();
        }
    }

    @Override // com.huawei.android.common.activity.BaseActivity
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the context is already available to anything the base
        // onCreate runs.
        this.mContext = getApplicationContext();
        super.onCreate(savedInstanceState);
        LogUtil.i("EncryptTipsChooseActivity", "onCreate");
    }

    /**
     * Asks the system manager's app lock screen for the password and picks its input hint. With
     * needCheckLockScreen, lock screen types 1 and 2 get the password hint, 3 and 4 the PIN hint,
     * 5 the pattern hint, and any other value falls back to the password hint. Without it, the
     * generic app lock hint is used.
     */
    public void launchAppLockAuth(boolean needCheckLockScreen) {
        Intent intent = new Intent("huawei.intent.action.APPLOCK_AUTH_PASSWORD");
        intent.setPackage("com.huawei.systemmanager");
        if (needCheckLockScreen) {
            int screenLockType = BackupUtil.getLockScreenPasswordType(this.mContext);
            if (screenLockType == 1 || screenLockType == 2) {
                intent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips_lockscreen_password));
            } else if (screenLockType == 3 || screenLockType == 4) {
                intent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips_lockscreen_pin));
            } else if (screenLockType != 5) {
                intent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips_lockscreen_password));
            } else {
                intent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips_lockscreen_pattern));
            }
        } else {
            intent.putExtra("input_hint", getString(StringIds2.backup_app_lock_tips));
        }
        // Request code 110 must match the check in onActivityResult, or the result is ignored and
        // the backup never starts.
        SafeActivityUtils.startActivityForResultSafely(this, intent, 110, "EncryptTipsChooseActivity");
    }

    public final void setCancelClickListener() {
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel closes without saving a choice or starting any backup.
                EncryptTipsChooseActivity.this.finish();
            }
        });
    }

    public final void setEncryptCheckListener() {
        this.encryptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                if (isCheck) {
                    // Checked shows the encrypt tips, unchecked shows the unencrypted tips; the
                    // text follows every toggle.
                    EncryptTipsChooseActivity.this.encryptTextView.setText(StringIds2.media_encrypt_tips);
                } else {
                    EncryptTipsChooseActivity.this.encryptTextView.setText(StringIds2.media_unencrypt_tips);
                }
            }
        });
    }

    public final void setDoneClickListener() {
        this.doneView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are written before any branching. Setting
                // is_setted_mate_encrypt_media stops EncryptTipsDialogActivity from asking about
                // media again.
                EncryptTipsChooseActivity.this.mConfigF.putBoolean("is_mate_encrypt_media", EncryptTipsChooseActivity.this.encryptCheckBox.isChecked());
                EncryptTipsChooseActivity.this.mConfigF.putBoolean("is_setted_mate_encrypt_media", true);
                // Locked apps need the app lock password confirmed before the backup starts
                if (BackupUtil.isSupportAppLockCheck(EncryptTipsChooseActivity.this.mContext)
                        && CollectionUtils.isNotEmpty(BackupUtil.getLockedAppList(EncryptTipsChooseActivity.this.mContext))
                        && BackupUtil.hasActivityForAction(EncryptTipsChooseActivity.this.mContext, "huawei.intent.action.APPLOCK_AUTH_PASSWORD")) {
                    // Kept in a field so onActivityResult can store it if the password check does
                    // not succeed.
                    EncryptTipsChooseActivity.this.mLockedApps = BackupUtil.getLockedAppList(EncryptTipsChooseActivity.this.mContext);
                    int lockType = BackupUtil.getAppLockPasswordType(EncryptTipsChooseActivity.this.mContext);
                    // Type 1 uses the app lock hint. Type 2 uses the lock screen hint only when
                    // lock screen verification is supported. Anything else skips the check and
                    // starts the backup directly.
                    if (lockType == 1) {
                        EncryptTipsChooseActivity.this.launchAppLockAuth(false);
                    } else if (BackupUtil.isSupportCloneVerifyLockScreen(EncryptTipsChooseActivity.this.mContext) && lockType == 2) {
                        EncryptTipsChooseActivity.this.launchAppLockAuth(true);
                    } else {
                        EncryptTipsChooseActivity.this.startBackupByType();
                        LogUtil.iJoin("EncryptTipsChooseActivity", "this app lock type not support: ", lockType);
                    }
                } else {
                    EncryptTipsChooseActivity.this.startBackupByType();
                }
            }
        });
    }

    /**
     * Dispatches on the "backup_mate_has_encrypt" extra. A null intent, or a type that matches
     * none of the four cases, does nothing and leaves this screen open.
     */
    private void startBackupByType() {
        Intent intent = getIntent();
        if (intent != null) {
            String autoBackupType = IntentExtrasUtil.getStringExtra(intent, "backup_mate_has_encrypt");
            LogUtil.iJoin("EncryptTipsChooseActivity", "startOneKeyBackup, autoBackupType = ", autoBackupType);
            if ("type_one_key_backup".equals(autoBackupType)) {
                // Closes every tracked activity first, then opens the grid selection. 268435456 is
                // Intent.FLAG_ACTIVITY_NEW_TASK.
                HwBackupBaseApplication.getInstance().finishAllActivities();
                Intent intentQuickGrid = new Intent(this, GridSelectDataActivity.class);
                intentQuickGrid.putExtra("key_action", 113);
                intentQuickGrid.putExtra("key_storage", 4);
                intentQuickGrid.putExtra("key_autobackup", false);
                intentQuickGrid.putExtra("key_backup_friend", true);
                intentQuickGrid.setFlags(268435456);
                SafeActivityUtils.startActivitySafely(this, intentQuickGrid, "EncryptTipsChooseActivity");
            } else if ("type_auto_backup".equals(autoBackupType)) {
                Intent intent2 = new Intent();
                // Starts the polling auto-backup service by class name, then closes.
                intent2.setClassName(this, PollingAutoBackupService.class.getName());
                startService(intent2);
                finish();
            } else if ("type_normal_backup".equals(autoBackupType)) {
                // Normal backup returns result 102 and set-auto-backup returns 103 to the activity
                // that launched this one.
                setResult(102);
                finish();
            } else if ("type_set_auto_backup".equals(autoBackupType)) {
                setResult(103);
                finish();
            } else {
                LogUtil.i("EncryptTipsChooseActivity", "do nothing");
            }
        }
    }
}
