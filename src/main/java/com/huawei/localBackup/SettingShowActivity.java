/*
 * Subclass of InitializeActivity that fills the parent's launch fields from intent extras, both at
 * first init and on each new intent, before the parent's routing runs. At creation it clears a
 * full privacy-space backup status for a non-secondary user and records a private-space backup
 * record when one is found. During an update process it disables status-bar flags whenever focus
 * changes.
 */
package com.huawei.localBackup;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.huawei.android.app.WindowManagerEx;

import app.util.PrivacySpaceUtils;

import app.util2.AutoBackupNoticeDialogUtils;
import app.util2.BackupUtil;
import app.util2.BaseUtil;

import app.intent.IntentExtrasUtil;

import app.backup.BackupRecordUtils;
import app.backup.UiBaseUtils;

import app.ui.UiUtil;

import java.util.Arrays;
import java.util.List;

public class SettingShowActivity extends InitializeActivity {
    private void applyIntentExtras(Intent intent) {
        // A null intent leaves every field as it was.
        if (intent == null) {
            return;
        }
        BackupRecordUtils.setRecordEnabled(true);
        boolean z = false;
        this.fromUpgradeNotification = IntentExtrasUtil.getBooleanExtra(intent, "is_from_upgrade_notification", false);
        this.isUpdateProcess = IntentExtrasUtil.getBooleanExtra(intent, "is_update_process", false);
        this.backupReserve = IntentExtrasUtil.getStringExtra(intent, "backup-reserve");
        parseBackupReserve();
        this.backupCheckWx = getReservedInt("backup-check-wx", 0);
        this.isCombineBackup = IntentExtrasUtil.getBooleanExtra(intent, "combine-backup-switch", false);
        this.isFromCheckBackupList = IntentExtrasUtil.getBooleanExtra(intent, "is_from_check_backup_list", false);
        this.fromDisAdvanceLink = IntentExtrasUtil.getBooleanExtra(intent, "is_from_dis_advance_link", false);
        // The combine-backup switch is also persisted to the secure setting as 1 or 0.
        Settings.Secure.putInt(getContentResolver(), "combine-backup-switch", this.isCombineBackup ? 1 : 0);
        boolean isFromSettings = IntentExtrasUtil.getBooleanExtra(intent, "intent_from_settings", false);
        boolean isShowDrawer = IntentExtrasUtil.getBooleanExtra(intent, "show_drawer_menu", false);
        // fromFirstFloor is set only when both intent_from_settings and show_drawer_menu are true.
        if (isFromSettings && isShowDrawer) {
            z = true;
        }
        this.fromFirstFloor = z;
        BaseUtil.saveTargetVersion(IntentExtrasUtil.getStringExtra(intent, "targetBlVersionNumber"));
        this.memorySize = IntentExtrasUtil.getLongExtra(intent, "memorySize", 0L);
        // An update process also sets the screen orientation and copies the control XML.
        if (this.isUpdateProcess) {
            UiUtil.setScreenOrientation(this);
            BackupUtil.copyControlXmlFromOuc(this);
        }
        boolean isBackupEncrypt = false;
        // An explicit backup_noencryption extra takes precedence. Otherwise the global
        // ouc_to_backup value is split on colons, so "a:backup-noencryption" gives true, while
        // null or any list without that item gives false.
        if (intent.hasExtra("backup_noencryption")) {
            isBackupEncrypt = IntentExtrasUtil.getBooleanExtra(intent, "backup_noencryption", false);
        } else {
            String targetList = Settings.Global.getString(getContentResolver(), "ouc_to_backup");
            if (targetList != null) {
                List<String> list = Arrays.asList(targetList.split(":"));
                if (list != null && list.contains("backup-noencryption")) {
                    isBackupEncrypt = true;
                }
            }
        }
        BackupRecordUtils.saveInitEncryptWithDefaultPwd(isBackupEncrypt);
    }

    @Override
    public void onInitViews() {
        // Extras are applied before the parent's onInitViews, so its logic sees the current
        // values.
        applyIntentExtras(getIntent());
        super.onInitViews();
    }

    public final void checkPrivacyAndUpgrade() {
        // The privacy backup status is disabled only for a non-secondary user, and only when that
        // status is full.
        if (!UiBaseUtils.isSecondaryUser(this)) {
            if (PrivacySpaceUtils.isBackupStatusFull(this)) {
                PrivacySpaceUtils.disablePrivacyBackupStatus(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPrivacyAndUpgrade();
        if (BackupRecordUtils.checkBackupRecordPrivacy()) {
            AutoBackupNoticeDialogUtils.setPrivateSpaceBackupRecord(1);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIntentExtras(intent);
        // A new intent re-routes only for a settings entry or an update process; other launches
        // keep the current screen.
        if (this.fromFirstFloor || this.isUpdateProcess) {
            showWelcomeOrMain();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes matter only during an update process. Status-bar flags are disabled on
        // both gain and loss, and the gesture navigation mode is set only on gain.
        if (!this.isUpdateProcess) {
            return;
        }
        if (hasFocus) {
            UiUtil.disableStatusBarFlags(this);
            WindowManagerEx.setGestureNavMode(this, 2, 2, 2);
            return;
        }
        UiUtil.disableStatusBarFlags(this);
    }

    @Override
    public boolean checkUserPermission() {
        // The permission check is the parent's private-space permission check.
        return super.checkPrivateSpacePermission();
    }
}
