/*
 * Hides the action bar and calls ensureContactPermission when views are set up. It finishes as
 * soon as RuntimePermissionUtils reports the required permissions held. A result for request code
 * 0 logs each denial, then either finishes or shows a dialog whose confirm button opens app
 * settings with code 104 and whose cancel button finishes. Returning with code 104 finishes when
 * permissions are now held, and otherwise calls ensureContactPermission again.
 */
package com.huawei.android.backup.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.common.activity.BaseActivity;

import app.util.RuntimePermissionUtils;

import app.util3.LogUtil;

public class PermissionRequestActivity extends BaseActivity {
    @Override
    public void initData2() {
    }

    @Override
    public void initViews() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        ensureContactPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than 104 go to the default handling.
        if (requestCode != 104) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (RuntimePermissionUtils.hasRequiredPermissions(getApplicationContext())) {
            finish();
        } else {
            ensureContactPermission();
        }
    }

    @Override
    public void onMediaAction(String action) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 with non-null arrays is handled; any other result is ignored.
        if (grantResults != null && permissions != null && requestCode == 0) {
            for (int i = 0; i < grantResults.length; i++) {
                // -1 is PackageManager.PERMISSION_DENIED; each denied permission is logged by
                // name.
                if (grantResults[i] == -1) {
                    LogUtil.logInfoArgs("PermissionRequestActivity", permissions[i], " was denied!");
                }
            }
            if (!RuntimePermissionUtils.hasRequiredPermissions(this)) {
                showMigrationPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A failed jump only logs an error, and this activity stays open.
                        if (!RuntimePermissionUtils.openAppPermissionSettings(PermissionRequestActivity.this, 104)) {
                            LogUtil.logError("PermissionRequestActivity", "Jump to permission settingsPage error!");
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionRequestActivity.this.finish();
                    }
                });
                return;
            }
            LogUtil.logInfo("PermissionRequestActivity", "all permission ok, finish!");
            finish();
        }
    }
}
