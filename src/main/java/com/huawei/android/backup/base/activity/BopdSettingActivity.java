/*
 * Provides a factory reset screen with one button. The button gets a click listener only when
 * BackupServiceUtils.isFactoryResetEnabled() is true. A click opens a two-button confirm dialog,
 * and onDialogResult sends the reset broadcast only when that dialog returns the positive button.
 * The button width follows the screen and is recomputed on configuration change.
 */
package com.huawei.android.backup.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;

import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.common.activity.BaseActivity;

import app.backup3.DialogParams;
import app.backup3.DialogUtil;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util3.LogUtil;

public class BopdSettingActivity extends BaseActivity {
    /**
     * bopd reset button
     */
    public Button mResetBtn;

    /**
     * Show the operation prompt dialog box
     *
     * @param dialogId Type of dialog box
     * @param title Dialog message
     */
    private void showResetDialog(int dialogId, String title) {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(null);
        dialogParams.setMessage(title);
        // With this activity as callback, the dialog result arrives in onDialogResult with the
        // type as its dialogId.
        dialogParams.setCallback(this);
        dialogParams.setType(dialogId);
        DialogUtil.showTwoButtonDialog(dialogParams, getString(StringIds2.install_now),
                getString(StringIds2.cancel));
    }

    @Override
    public void onMediaAction(String action) {
    }

    @Override
    public String getExtraTitle() {
        return getString(StringIds2.restore_factory_settings);
    }

    @Override
    public void initData2() {
        if (this.actionBar == null) {
            actionBar = this.getActionBar();
        }
        String title = getExtraTitle();
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void initViews() {
        setContentView(LayoutRes.act_bopdsetting);
        mResetBtn = (Button) ViewUtils
                .findActivityView(this, ViewIds.btn_bopdsetting_reset);
        UiUtil.setWidthByScreen(this, mResetBtn);

        if (BackupServiceUtils.isFactoryResetEnabled()) {
            mResetBtn.setOnClickListener(this);
        } else {
            // Without a listener and disabled, the button cannot open the dialog.
            mResetBtn.setEnabled(false);
        }
    }

    private static final int DIALOG_FACTORY_RESET = 525;

    @Override
    public void onDialogResult(int dialogId, View dialog, int which) {
        switch (dialogId) {
        case DIALOG_FACTORY_RESET:
            // -1 is DialogInterface.BUTTON_POSITIVE; any other button leaves the device untouched.
            if (which == -1) {
                DialogUtil.dismissDialog(this);
                sendFactoryResetBroadcast();
            }
            break;
        default:
            break;
        }
    }

    public void sendFactoryResetBroadcast() {
        Intent intent = new Intent("android.intent.action.FACTORY_RESET");
        // The broadcast is limited to the "android" package and asks for the low-level wipe
        // through the extra below.
        intent.setPackage("android");
        intent.putExtra("masterClearWipeDataFactoryLowlevel", true);
        intent.addFlags(0x01000000 | Intent.FLAG_RECEIVER_FOREGROUND);
        LogUtil.logDebug("BopdSettingActivity", "send message of wipe data low level");
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // super.onClick runs for every view before the reset button is checked.
        super.onClick(view);
        if (view.getId() == ViewIds.btn_bopdsetting_reset) {
            showResetDialog(DIALOG_FACTORY_RESET,
                    getString(StringIds2.restore_factory_settings_tips));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mResetBtn is set in initViews, which must have run before a configuration change
        // arrives.
        UiUtil.setWidthByScreen(this, mResetBtn);
    }
}
