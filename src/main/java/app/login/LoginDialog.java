/*
 * A login prompt for a SambaDevice takes a user name, a password and an auto-login choice. The
 * constructor first empties the device's stored name and password. Watchers then copy every edit
 * straight into the device, and the checkbox sets its remember flag, so the OK listener can read
 * the credentials from the device itself. While the dialog is showing, the window carries
 * FLAG_SECURE; dismissDialog removes it and restores the window flags. The eye icon switches the
 * password between masked and plain text.
 */
package app.login;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.hidisk.samba.model.SambaDevice;

import app.backup.AccessibilityUtils;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util3.InvalidPathChecker;
import app.util3.LogUtil;

public class LoginDialog extends View.AccessibilityDelegate {
    public SambaDevice device;

    public Context context;

    public HwDialogInterface dialog;

    public EditText userIdEdit;

    public EditText pwdEdit;

    public ImageView showPwdIcon;

    public CheckBox autoLoginBox;

    public Window dialogWindow;

    public boolean passwordVisible;

    /**
     * Every edit is written straight into device when a device is set.
     */
    public class UserNameWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            if (device != null) {
                device.setUserName(editable.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Works like UserNameWatcher but for the password. The whole current text is stored as a plain
     * string on the device after each change.
     */
    public class PasswordWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            if (device != null) {
                device.setPwd(editable.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    public class AutoLoginListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Checking the id ties the remember flag to the auto-login box only, and a null device
            // makes the change a no-op.
            if ((button != null) && (device != null) && (button.getId() == ViewIds.cb_auto_login)) {
                device.setRememberPWD(isChecked);
            }
        }
    }

    public LoginDialog(SambaDevice device, Context context, DialogInterface.OnClickListener listenerOk,
            DialogInterface.OnClickListener listenerCancel) {
        this.device = device;
        // Clearing happens before any watcher is attached. If OK is pressed without typing, the
        // device therefore holds empty strings, not stale credentials.
        clearDeviceCredentials();
        this.context = context;
        dialog = WidgetBuilder.createDialog(context);
        View view = LayoutInflater.from(context).inflate(LayoutRes.share_folder_login_dialog, null);

        if (device != null) {
            // Without a device the title stays unset, and the watchers and checkbox listener
            // ignore all input.
            dialog.setTitle(InvalidPathChecker.formatLoginTitle(context.getString(StringIds2.login_title), device.getServerName()));
        }
        userIdEdit = (EditText) ViewUtils.findChildView(view, ViewIds.login_edtId);
        AccessibilityUtils.setClickableAction(userIdEdit);
        pwdEdit = (EditText) ViewUtils.findChildView(view, ViewIds.login_edtPwd);
        showPwdIcon = (ImageView) ViewUtils.findChildView(view, ViewIds.iv_isshoewpwd);
        AccessibilityUtils.setCheckableOnly(showPwdIcon);
        showPwdIcon.setContentDescription(context.getString(StringIds2.talkback_show_password));

        autoLoginBox = (CheckBox) ViewUtils.findChildView(view, ViewIds.cb_auto_login);
        UiUtil.setCheckBoxStyle(context, autoLoginBox);
        userIdEdit.setInputType(InputType.TYPE_CLASS_TEXT
               | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        /* copy, select and long click are not allowed with password input */
        pwdEdit.setAccessibilityDelegate(this);
        pwdEdit.setTextIsSelectable(false);
        pwdEdit.setLongClickable(false);
        pwdEdit.setCustomSelectionActionModeCallback(new NoMenuActionModeCallback());

        showPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordVisible starts as false, which matches the masked field. Each tap flips
                // it and applies the new state.
                passwordVisible = !passwordVisible;
                applyPasswordVisibility(passwordVisible);
            }
        });
        userIdEdit.addTextChangedListener(new UserNameWatcher());
        pwdEdit.addTextChangedListener(new PasswordWatcher());
        autoLoginBox.setOnCheckedChangeListener(new AutoLoginListener());

        userIdEdit.requestFocus();
        dialog.setCustomContentView(view);
        dialog.setNegativeButton(StringIds2.cancel, listenerCancel);
        dialog.setPositiveButton(StringIds2.btn_ok, listenerOk);
        dialog.setCanceledOnTouchOutside(false);
        // The window is read and FLAG_SECURE is added right after show. The flag keeps the login
        // content out of screenshots and non-secure displays.
        dialog.show();

        dialogWindow = dialog.getDialogWindow();
        if (dialogWindow != null) {
            UiUtil.setWindowHwFlags(dialogWindow, false);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void dismissDialog() {
        // Acts only while the dialog is showing. Because the dialog is then set to null, later
        // calls do nothing and getDialog returns null.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            if (dialogWindow != null) {
                // Undoes the constructor's window setup in reverse order: first FLAG_SECURE is
                // cleared, then the window flags are set back.
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                UiUtil.setWindowHwFlags(dialogWindow, true);
            }
        }
    }

    public HwDialogInterface getDialog() {
        return dialog;
    }

    public final void clearDeviceCredentials() {
        if (device != null) {
            device.setPwd("");
            device.setUserName("");
        }
    }

    public final void applyPasswordVisibility(boolean visible) {
        // The accessibility checked state and the icon image both follow the visibility, so
        // TalkBack reports the same state that is drawn.
        AccessibilityUtils.setCheckedState(showPwdIcon, visible);
        int resId = visible ? DrawableIds.ic_pass_display : DrawableIds.ic_pass_undisplay;
        if (showPwdIcon != null) {
            showPwdIcon.setBackgroundResource(resId);
        }
        TextView passwordText = pwdEdit;
        if (passwordText != null) {
            if (visible) {
                passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            try {
                // Puts the caret after the last character, so typing continues at the end after
                // the masking changes. A failure is only logged, together with the text length.
                pwdEdit.setSelection(pwdEdit.getText().length());
            } catch (IndexOutOfBoundsException exception) {
                LogUtil.logErrorArgs(
                        "LoginDialogHw",
                        "edittext set selection IndexOutOfBoundsException",
                        pwdEdit.getText().length());
            } catch (Exception exception) {
                LogUtil.logErrorArgs("LoginDialogHw", "edittext set selection error",
                        pwdEdit.getText().length());
            }
        }
    }
}
