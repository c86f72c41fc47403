/*
 * Lets the user type an optional backup password hint, then skip or complete. The caller gets
 * result code 24 in both cases. On completion the hint travels through ConfigState before Android
 * M, and as the "password_prompt" intent extra from M on. A "key_storage" extra of 9 selects a
 * mode that locks screen orientation, adjusts gesture navigation on focus and does not write
 * encrypt_enable to the config store. On orientation-unlocked pads and in that mode, font-scale
 * changes rebuild the views while keeping the typed text.
 */
package com.huawei.android.backup.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;

import com.huawei.android.app.WindowManagerEx;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.intent.IntentExtrasUtil;

import app.backup.AccessibilityUtils;

import app.backup3.DialogUtil;

import app.ui.ConfigState;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util3.LogUtil;

import config.ConfigStore;

import app.common.LimitedTextWatcher;

/**
 * 设置备份密码提示
 *
 */
public class BackupEncryptHintActivity extends BaseActivity {
    private static final String TAG = "BackupEncryptHintActivity";

    public HwEditText passwordEdit;
    public HwTextView skipButton;
    public HwTextView completeButton;
    public boolean isRefreshing = false;
    public String password;
    public ConfigStore configStore = null;
    public HwButton skipButtonTv;
    public HwButton nextButtonTv;
    /**
     * Defaults to 2 when the launching intent is null or lacks "key_storage"; in this class only
     * the value 9 changes behavior.
     */
    public int storageType = 2;

    @Override
    public void limitFontScale(Configuration configuration) {
        super.limitFontScale(configuration);
        if (storageType == 9) {
            UiUtil.setScreenOrientation(this);
        }
        if ((isOrientationUnlocked && UiUtil.isPad(this))
                || storageType == 9) {
            // The text is captured before initViews replaces the content view and its edit field.
            // onLayoutReady restores it while isRefreshing is true.
            if (passwordEdit != null) {
                password = passwordEdit.getText().toString();
            }
            isRefreshing = true;
            initViews();
            onLayoutReady();
            isRefreshing = false;
        }
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        Intent intent = getIntent();
        if (intent != null) {
            storageType = IntentExtrasUtil.getIntExtra(intent,
                "key_storage", 2);
        }
        if (storageType != 9) {
            return;
        }
        UiUtil.setScreenOrientation(this);
    }

    @Override
    public void initData2() {
    }

    @Override
    public void initViews() {
        setContentView(LayoutRes.backup_encrypt_hint_activity);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the hint
        // is typed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        passwordEdit = (HwEditText) ViewUtils.findActivityView(this,
            ViewIds.encryption_password_prompt);
        AccessibilityUtils.setClickableAction(passwordEdit);
        skipButton = (HwTextView) ViewUtils.findActivityView(this, ViewIds.hint_skip_button);
        completeButton = (HwTextView) ViewUtils.findActivityView(this,
            ViewIds.hint_complete_button);
        skipButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        // The TV buttons are looked up, and their row (gone in the layout) shown, only on TV
        // devices. Off TV, skipButtonTv and nextButtonTv stay null.
        if (UiUtil.isTvDevice()) {
            skipButtonTv = (HwButton) ViewUtils.findActivityView(this, ViewIds.hint_skip_button_tv);
            nextButtonTv = (HwButton) ViewUtils.findActivityView(this,
                ViewIds.hint_next_button_tv);
            skipButtonTv.setOnClickListener(this);
            nextButtonTv.setOnClickListener(this);
            ((View) skipButtonTv.getParent()).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        if (passwordEdit == null || completeButton == null) {
            return;
        }
        // Only a rebuild restores the saved text; on first layout the field keeps its inflated
        // content.
        if (isRefreshing) {
            passwordEdit.setText(password);
        }
        passwordEdit.requestFocus();
        if (passwordEdit.length() > 0) {
            completeButton.setEnabled(true);
        } else {
            completeButton.setEnabled(false);
        }
        // The watcher keeps the complete button enabled exactly while the field is non-empty,
        // matching the initial state set above. A rebuild attaches a fresh watcher to the new
        // field.
        LimitedTextWatcher listener = new LimitedTextWatcher(0) {
            @Override
            public void afterTextEdited(Editable editable, boolean afterJudge) {
                if (editable == null) {
                    return;
                }
                if (editable.length() > 0) {
                    completeButton.setEnabled(true);
                } else {
                    completeButton.setEnabled(false);
                }
            }
        };
        passwordEdit.addTextChangedListener(listener);
    }

    @Override
    public void onMediaAction(String action) {
    }

    public final void saveEncryptEnable() {
        if (storageType == 9) {
            LogUtil.i(TAG, "setEncryptEnable: internal data no save to sp.");
            return;
        }
        // The store is created on first use and reused on later clicks.
        if (configStore == null) {
            configStore = new ConfigStore(this, "config_info");
        }
        configStore.putBoolean("encrypt_enable", true);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        super.onClick(view);
        // Hides the keyboard before any branch so it does not stay up after finish.
        UiUtil.hideSoftInput(view);
        int id = view.getId();
        if (id == ViewIds.hint_skip_button || id == ViewIds.hint_skip_button_tv) {
            saveEncryptEnable();
            // Skipping clears any hint held in ConfigState, so a hint from an earlier visit is not
            // carried over.
            ConfigState.getInstance().setVersion(null);
            setResult(24);
            finish();
        } else if (id == ViewIds.hint_complete_button || id == ViewIds.hint_next_button_tv) {
            saveEncryptEnable();
            // Below API 23 the hint is handed over through the ConfigState singleton, and from 23
            // on through the result intent. Both paths return code 24.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ConfigState.getInstance().setVersion(passwordEdit.getText().toString());
                setResult(24);
            } else {
                Intent intent = new Intent();
                intent.putExtra("password_prompt", passwordEdit.getText().toString());
                setResult(24, intent);
            }
            finish();
        } else {
            LogUtil.i(TAG, "onClick id is not process");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogUtil.dismissDialog(this);
    }

    @Override
    public void onPause() {
        // Window flags are switched on when paused and off when resumed, so the setting applies
        // only while the screen is not in the foreground.
        UiUtil.setWindowHwFlags(getWindow(), true);
        super.onPause();
    }

    @Override
    public void onResume() {
        UiUtil.setWindowHwFlags(getWindow(), false);
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (storageType != 9) {
            return;
        }
        // In storage mode 9, status bar flags are cleared both on gaining and on losing focus,
        // while the gesture navigation mode is set only on gaining it.
        if (hasFocus) {
            UiUtil.disableStatusBarFlags(this);
            WindowManagerEx.setGestureNavMode(this, 2, 2, 2);
        } else {
            UiUtil.disableStatusBarFlags(this);
        }
    }
}
