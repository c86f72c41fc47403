/*
 * Runs the emergency backup screen. It hides the system bars whenever the window gains focus,
 * reacts to the storage and privacy permission results, and hands off to InitializeActivity once
 * the agreement is accepted. Missing storage permission leads to a settings dialog. Missing
 * privacy permission leads to a warm tip that still lets the user continue. Full permissions go
 * straight on to the next step.
 */
package com.huawei.localBackup;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.EmergencyBaseBackupActivity;

import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;

import app.intent.VersionJudgment;

import app.util3.LogUtil;

public class EmergencyBackupActivity extends EmergencyBaseBackupActivity {
    /**
     * Used by the continue listener in onRequestPermissionsResult to move on to the next step from
     * inside the anonymous class.
     */
    public static void proceedToBackup(EmergencyBackupActivity emergencyBackupActivity) {
        emergencyBackupActivity.proceedToNextStep();
    }

    @Override
    public void onAgreementAccepted() {
        // The is_from_emergency flag makes InitializeActivity.onWelcomeComplete send the user back
        // here with is_emergency_welcome_done set. Every tracked activity is finished before the
        // new one is started.
        Intent intent = new Intent(this, InitializeActivity.class);
        intent.putExtra("key_is_dbank_version", VersionJudgment.isChinaRegion());
        HwBackupBaseApplication.getInstance().finishAllActivities();
        intent.putExtra("is_from_emergency", true);
        SafeActivityUtils.startActivitySafely(this, intent, "EmergencyBackupActivity");
    }

    public final void hideSystemBars() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // ORs extra flags into the current visibility, so flags that are already set stay
                // set.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x400b02);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Only request code 0 is handled; a null array or any other code leaves the screen
        // unchanged.
        if (grantResult != null && permissions != null && requestCode == 0) {
            for (int i = 0; i < grantResult.length; i++) {
                // -1 is PackageManager.PERMISSION_DENIED. Denied permissions are only logged,
                // because the branches below check the permissions again directly.
                if (grantResult[i] == -1) {
                    LogUtil.logInfoArgs("EmergencyBackupActivity", permissions[i], " was denied!");
                }
            }
            if (!RuntimePermissionUtils.hasStoragePermissions(this)) {
                DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A false return means the permission settings page could not be opened,
                        // and that is only logged.
                        if (!RuntimePermissionUtils.openAppPermissionSettings(EmergencyBackupActivity.this, 104)) {
                            LogUtil.logInfo("EmergencyBackupActivity", "Jump to permission settingsPage error!");
                        }
                    }
                };
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.logInfo("EmergencyBackupActivity", "Cancel the permission request!Keep this page.");
                    }
                };
                showAuthorityDialog(settingsListener, cancelListener);
            } else if (!RuntimePermissionUtils.hasPrivacyPermissions(this)) {
                DialogInterface.OnClickListener warmTipSettingsListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!RuntimePermissionUtils.openAppPermissionSettings(EmergencyBackupActivity.this, 104)) {
                            LogUtil.logInfo("EmergencyBackupActivity", "Jump to permission settingsPage error!");
                        }
                    }
                };
                DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EmergencyBackupActivity.proceedToBackup(EmergencyBackupActivity.this);
                    }
                };
                showWarmTipDialog(warmTipSettingsListener, continueListener);
            } else {
                proceedToNextStep();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.logInfoArgs("EmergencyBackupActivity", "onWindowFocusChanged, hasFocus = ", Boolean.valueOf(hasFocus));
        // Bars are hidden again each time focus comes back, before the parent handles the change.
        if (hasFocus) {
            hideSystemBars();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
