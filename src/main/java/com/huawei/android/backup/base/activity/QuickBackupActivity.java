/*
 * Acts as a pass-through launcher. onCreate builds an explicit intent for the local backup
 * package's InitializeActivity and starts it through SafeActivityUtils. It then finishes itself at
 * once, so it never shows its own UI.
 */
package com.huawei.android.backup.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.util.SafeActivityUtils;
import app.util3.LogUtil;

/**
 * Starts the local backup initialize activity from quick backup.
 */
public class QuickBackupActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setClassName("com.huawei.localBackup", "com.huawei.localBackup.InitializeActivity");
        SafeActivityUtils.startActivitySafely(this, intent, "QuickBackupActivity");
        LogUtil.logInfo("QuickBackupActivity", "start QuickBackupActivity");
        SafeActivityUtils.finishActivitySafely(this);
    }
}
