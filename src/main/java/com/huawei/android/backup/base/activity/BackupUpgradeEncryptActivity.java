/*
 * Extends the backup encryption screen with a switch that lets the user skip a custom password.
 * With the switch on, the user types a password, a repeat and a hint; with it off, the password
 * area is hidden, the fields are cleared and "123456" is passed on in place of both values. A
 * default-password flag is also saved through BackupRecordUtils. When recreate is set, initViews
 * captures the hint text and focus before super.initViews rebuilds the layout, and restoreInputs
 * puts them back. startHintActivity returns through ConfigState with result 32 below Android M, or
 * through saveEncryptInfo with result 21.
 */
package com.huawei.android.backup.base.activity;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import app.backup.BackupRecordUtils;
import app.common.LimitedTextWatcher;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.ui.ConfigState;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util3.LogUtil;

public class BackupUpgradeEncryptActivity extends BackupEncryptActivity {
    /**
     * Mirrors the switch and changes only in onEncryptSwitchChanged; it starts true, so the screen
     * acts as encrypted until the switch is seeded.
     */
    public boolean encryptSwitchOn = true;

    public HwSwitch encryptSwitch;

    public HwColumnLinearLayout passwordLayout;

    public HwTextView unencryptTips;

    /**
     * Ensures the switch is seeded from BackupRecordUtils once only; later initViews calls keep
     * the user's choice, which restoreInputs reapplies.
     */
    public boolean needsInitialSwitch = true;

    /**
     * Created once and reused, so each rebuilt switch gets the same listener.
     */
    public CompoundButton.OnCheckedChangeListener encryptSwitchListener;

    /**
     * Hint text carried across a rebuild; updateNextButtonState also counts it as saved input.
     */
    public String promptText;

    public HwEditText hintEditText;

    public HwButton startButton;

    /**
     * This and the next two flags record which field had focus before a rebuild; restoreInputs
     * checks them in the order password, hint, repeat.
     */
    public boolean hintFocused;

    public boolean passwordFocused;

    public boolean repeatFocused;

    @Override
    public void setEncryptLayout() {
        setContentView(LayoutRes.backup_encrypt_activity_new_internal);
    }

    @Override
    public void initViews() {
        // The old views must be read before super.initViews replaces them; the null checks cover
        // first creation, when no views exist yet.
        if (recreate && hintEditText != null && mPassword0 != null && mPassword1 != null) {
            promptText = hintEditText.getText().toString();
            hintFocused = hintEditText.isFocused();
            passwordFocused = mPassword0.isFocused();
            repeatFocused = mPassword1.isFocused();
        }
        super.initViews();
        // Order matters: initSwitch may change the checked state, which runs the listener, and
        // that listener uses hintEditText and startButton, so both are looked up first.
        addPasswordWatcher();
        initStartButton();
        initSwitch();
    }

    @Override
    public void onNextClick() {
        LogUtil.logInfoArgs("BackupUpgradeEncryptActivity", "onNextClick encryptSwitchOn is", encryptSwitchOn);
        // With encryption off, the parent's password flow is skipped and the result is returned
        // directly.
        if (!encryptSwitchOn) {
            startHintActivity();
        } else {
            super.onNextClick();
        }
    }

    @Override
    public void restoreInputs() {
        mPassword0.setText(strongPassword);
        mPassword1.setText(strongPassword1);
        hintEditText.setText(promptText);
        encryptSwitch.setChecked(encryptSwitchOn);

        if (passwordFocused) {
            mPassword0.requestFocus();
        } else if (hintFocused) {
            hintEditText.requestFocus();
        } else if (repeatFocused) {
            mPassword1.requestFocus();
        } else {
            LogUtil.logInfo("BackupUpgradeEncryptActivity", "resetOnRotate edit has no focus");
        }
    }

    /**
     * Left empty so that no field is given focus automatically.
     */
    @Override
    public void focusPasswordField() {
    }

    @Override
    public void updateNextButtonState() {
        // With encryption off, the button is always at full opacity.
        if (!encryptSwitchOn) {
            startButton.setAlpha(1.0F);
            return;
        }

        boolean hasInput = mPassword0.length() > 0 && mPassword1.length() > 0
            && hintEditText.length() > 0 ? true : false;

        boolean hasOldPassword = strongPassword != null && strongPassword.length() > 0 ? true : false;
        boolean hasOldRePassword = strongPassword1 != null && strongPassword1.length() > 0 ? true : false;
        boolean hasPrompt = promptText != null && promptText.length() > 0 ? true : false;
        // Example: the fields are empty but the saved strongPassword, strongPassword1 and
        // promptText are all non-empty, giving alpha 1.0. Both passwords typed with an empty hint
        // and nothing saved gives 0.4. Only alpha changes here; clicks still reach onNextClick.
        hasInput = (hasOldPassword && hasOldRePassword && hasPrompt) || hasInput;
        startButton.setAlpha(hasInput ? 1.0F : 0.4F);
    }

    @Override
    public void startHintActivity() {
        LogUtil.logInfoArgs("BackupUpgradeEncryptActivity", "startHintActivity encryptSwitchOn is", encryptSwitchOn);
        String packageName = encryptSwitchOn ? mPassword0.getText().toString()
            : "123456";
        String version = encryptSwitchOn ? hintEditText.getText().toString()
            : "123456";
        // True exactly when the switch is off.
        BackupRecordUtils.saveEncryptWithDefaultPwd(!encryptSwitchOn);
        // Both branches finish the activity; they differ in where the two values are stored and in
        // the result code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ConfigState.getInstance().setVersion(version);
            ConfigState.getInstance().setRunning(true);
            ConfigState.getInstance().setPackageName(packageName);
            setResult(32);
            finish();
        } else {
            saveEncryptInfo(packageName, version);
            setResult(21);
            finish();
        }
    }

    public final void addPasswordWatcher() {
        hintEditText = (HwEditText) ViewUtils
            .findActivityView(this, ViewIds.internal_encrypt_prompt);

        if (hintEditText != null) {
            // Every edit of the hint re-evaluates the button opacity.
            LimitedTextWatcher watcher = new LimitedTextWatcher(0) {
                @Override
                public void afterTextEdited(Editable editable, boolean exceeded) {
                    updateNextButtonState();
                }
            };
            hintEditText.addTextChangedListener(watcher);
        }
    }

    public final void initSwitch() {
        encryptSwitch = (HwSwitch) ViewUtils
            .findActivityView(this, ViewIds.internal_encrypt_switch);
        passwordLayout = (HwColumnLinearLayout) ViewUtils
            .findActivityView(this, ViewIds.internal_encrypt_password_layout);
        unencryptTips = (HwTextView) ViewUtils
            .findActivityView(this, ViewIds.internal_unencrypt_tips);
        if (encryptSwitchListener == null) {
            encryptSwitchListener = (CompoundButton buttonView, boolean isChecked) -> {
                onEncryptSwitchChanged(buttonView, isChecked);
            };
        }
        encryptSwitch.setOnCheckedChangeListener(encryptSwitchListener);
        if (needsInitialSwitch) {
            boolean initWithDefaultPwd = BackupRecordUtils.getInitEncryptWithDefaultPwd();
            // The switch starts checked unless the default-password option was recorded initially.
            encryptSwitch.setChecked(!initWithDefaultPwd);
            needsInitialSwitch = false;
        }
    }

    public final void initStartButton() {
        startButton = (HwButton) ViewUtils.findActivityView(this, ViewIds.internal_backup_btn_start);
        if (startButton != null) {
            startButton.setOnClickListener(this);
        }
    }

    public final void onEncryptSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the switch itself rather than the isChecked argument.
        encryptSwitchOn = encryptSwitch.isChecked();
        passwordLayout.setVisibility(encryptSwitchOn ? View.VISIBLE : View.GONE);
        unencryptTips.setVisibility(encryptSwitchOn ? View.GONE : View.VISIBLE);
        updateNextButtonState();
        if (!encryptSwitchOn) {
            UiUtil.hideSoftInput(encryptSwitch);
            // Clearing the typed values means turning encryption back on starts with empty fields.
            mPassword0.setText("");
            hintEditText.setText("");
            mPassword1.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == ViewIds.internal_backup_btn_start) {
            LogUtil.logInfo("BackupUpgradeEncryptActivity", "click start button");
            onNextClick();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean isEncryptDialogOk() {
        // With no hint view there is nothing to validate. An empty hint moves focus there and
        // blocks continuing.
        if (hintEditText == null) {
            return true;
        }
        if (TextUtils.isEmpty(hintEditText.getText())) {
            hintEditText.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public boolean checkUserPermission() {
        // The user permission check is delegated to the private-space permission check.
        return super.checkPrivateSpacePermission();
    }
}
