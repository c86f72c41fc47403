/*
 * Collects a backup encryption password twice, checks it, and hands it on to the hint page and
 * then to storage. initViews builds the screen, onLayoutReady attaches text watchers and focus
 * listeners, and each edit or focus change re-runs validatePassword or validateRePasswordMatch and
 * updates the Next button. Next runs validateAll and opens BackupEncryptHintActivity for a result;
 * onActivityResult then saves the password with saveEncryptInfo, sets the result and finishes.
 * storageType 9 changes the rules: a 6-character minimum, letters and digits only, sensor-driven
 * orientation, hidden system bars, and a password kept in CustUiCache instead of the config store.
 */
package com.huawei.android.backup.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.app.WindowManagerEx;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.util.BackupMateUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.VersionConfig;

import app.util2.BackupUtil;
import app.util2.CustUiCache;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import app.backup.BackupRecordUtils;
import app.backup.security.AesHandler;
import app.backup.security.Pbkdf2Hash;
import app.backup.security.SecurityUtil;

import app.intent.IntentExtrasUtil;

import app.common.LimitedTextWatcher;

import app.backup.AccessibilityUtils;

import config.ConfigStore;

import app.navigation.BackupReportUtils;

import app.ui.BackupFlags;
import app.ui.BackupTask;
import app.ui.ConfigState;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util3.LogUtil;

import app.login.NoActionAccessibilityDelegate;
import app.login.NoMenuActionModeCallback;

import app.backup3.DialogUtil;

/**
 * Registered as the focus listener of both password fields in onLayoutReady and as the click
 * listener of the toggle, bottom layouts and TV buttons, so onFocusChange and onClick branch on
 * view ids.
 */
public class BackupEncryptActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Used as the request code when the hint page starts, but onActivityResult compares it against
     * resultCode, so the hint page must return this value as its result.
     */
    private static final int ACTION_ENTER_PASSWORD_ACTIVITY = 24;
    private static final float DEFAULT_BACKGROUND_ALPHA = 0.38F;
    private static final String TAG = "BackupEncryptActivity";
    public int action;
    /**
     * One toggle drives both fields, so the two passwords are always shown or hidden together.
     */
    public boolean displayFirst = false;
    public ImageButton firsetDisPlayView;
    public HwErrorTipTextLayout firstErrorTipText;
    public float fontSize;
    /**
     * Set to true only while onNextClick runs; announceError checks it, so live validation while
     * typing is not spoken through rightLayout.
     */
    public boolean hasFocus = false;
    public Locale locale;
    public HwEditText mPassword0;
    public HwEditText mPassword1;
    public HwCheckBox mediaEncryptCheckBox;
    public HwTextView mediaEncryptTextView;
    public HwButton nextButtonTv;
    public ImageView nextIconView;
    public HwTextView nextTextView;
    public HwColumnLinearLayout paddingHelper;
    public LinearLayout rightLayout;
    public HwErrorTipTextLayout secondErrorTipText;
    public HwButton skipButtonTv;
    /**
     * Snapshots of both field texts taken in onConfigurationChanged before the layout is rebuilt;
     * restoreInputs writes them back, and updateNextButtonState treats a non-empty snapshot as
     * input.
     */
    public String strongPassword;
    public String strongPassword1;
    public boolean firstPasswordFocused;
    /**
     * Set in onResume and cleared in onPause.
     */
    public boolean resumed;
    /**
     * True only across the initViews and onLayoutReady calls of a layout reload, which tells
     * onLayoutReady to call restoreInputs.
     */
    public boolean recreate = false;

    public LinearLayout mateMediaLayout;
    public LinearLayout mateMediaLayoutPreset;
    public boolean mateEncrypt = false;

    public HwDialogInterface dialog;
    /**
     * Created lazily on the "config_info" store by whichever method needs it first, so code must
     * check it for null before use.
     */
    public ConfigStore sp = null;
    /**
     * Read from the "key_storage" extra in readStorageType, with 2 as the default; the value 9
     * selects the alternate rules used throughout the class.
     */
    public int storageType = 2;

    /**
     * Runs on the Timer's own thread after the delay set in showKeyboardDelayed, and asks the
     * input method to show the keyboard for the given field.
     */
    public static class DelayedShowKeyboardTask extends TimerTask {
        public EditText mEditText;

        public DelayedShowKeyboardTask(EditText edittext) {
            this.mEditText = edittext;
        }

        @Override
        public void run() {
            // The instanceof check skips the call when the service is missing; the same lookup is
            // repeated for the cast, and flag value 2 is passed to showSoftInput.
            if (this.mEditText.getContext().getSystemService("input_method") instanceof InputMethodManager) {
                ((InputMethodManager) this.mEditText.getContext().getSystemService("input_method"))
                        .showSoftInput(this.mEditText, 2);
            }
        }
    }

    /**
     * Swaps the text under the media checkbox between the encrypt and unencrypt tips; any other
     * view id is ignored.
     */
    public class MediaCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            if (view != null && view.getId() == ViewIds.media_encrypt_checkBox) {
                if (isChecked) {
                    mediaEncryptTextView.setText(StringIds2.media_encrypt_tips);
                } else {
                    mediaEncryptTextView.setText(StringIds2.media_unencrypt_tips);
                }
            }
        }
    }

    /**
     * Built once per initViews call and shown by showResetTipIfNeeded; it cannot be cancelled by
     * back or touch outside, and its positive button stores false under "tips_reset_auto_backup",
     * so after that it no longer appears.
     */
    private void initResetTipDialog() {
        dialog = WidgetBuilder.createDialog(this);
        dialog.setMessage(StringIds2.tips_reset_auto_backup);
        dialog.setShowingOnClick(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(StringIds2.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sp.putBoolean("tips_reset_auto_backup", false);
            }
        });
    }

    /**
     * Each call creates a new Timer and shows the keyboard after 200 ms.
     */
    public final void showKeyboardDelayed(EditText field) {
        new Timer().schedule(new DelayedShowKeyboardTask(field), 200L);
    }

    /**
     * Speaks the message through rightLayout only during onNextClick and only for a non-empty
     * message, so a null from a passing validation is ignored.
     */
    public final void announceError(String msg) {

        if (!hasFocus) {
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        rightLayout.announceForAccessibility(msg);

    }

    /**
     * Must run before any of the tip, length or format getters below, since they all branch on
     * storageType; initViews calls it right after the layout is set and before the format note is
     * filled in.
     */
    public final void readStorageType() {
        Intent intent = getIntent();
        if (intent != null) {
            storageType = IntentExtrasUtil.getIntExtra(intent, "key_storage", 2);
        }
        if (storageType == 9) {
            UiUtil.setOrientationDependOnSensor(this);
        }
    }

    /**
     * The format note text, filled with the minimum and maximum lengths in initViews.
     */
    public final int getLengthTipResId() {
        return storageType == 9
                ? StringIds2.backup_internal_tips1 : StringIds2.input_password_content_length_tips;
    }

    /**
     * Used for an empty or null password, for example by getEmptyTipResId and the null path of
     * validatePassword.
     */
    public final int getContentTipResId() {
        return storageType == 9
                ? StringIds2.input_password_content_tips : StringIds2.input_password_content_contain_tips;
    }

    /**
     * With any storageType other than 9, this is the same string as getContentTipResId.
     */
    public final int getMultiErrorTipResId() {
        return storageType == 9 ?
                StringIds2.pwd_multiple_errors : StringIds2.input_password_content_contain_tips;
    }

    /**
     * An empty password gets the content tip and a non-empty one gets the multi-error tip; for
     * example "" gives the content tip, while "abc" with storageType 2 gives
     * input_password_content_contain_tips.
     */
    public final int getEmptyTipResId(String password) {
        return TextUtils.isEmpty(password) ?
                getContentTipResId() : getMultiErrorTipResId();
    }

    /**
     * The minimum length is 6 for storageType 9 and 8 otherwise; the maximum is a fixed 32 in the
     * checks below.
     */
    public final int getMinPasswordLength() {
        return storageType == 9 ? 6 : 8;
    }

    public void setEncryptLayout() {
        setContentView(LayoutRes.backup_encrypt_activity_new);
    }

    /**
     * The input filter allows up to 127 characters while validation caps at 32, so an overlong
     * password can be typed and then shows the too-long error instead of being cut off.
     */
    public final void initPasswordFields() {
        mPassword0 = (HwEditText) ViewUtils.findView(this, ViewIds.encryption_password);
        mPassword1 = (HwEditText) ViewUtils.findView(this, ViewIds.encryption_re_password);
        InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(127) };
        setupEditText(mPassword0, filters);
        setupEditText(mPassword1, filters);
        // With a screen reader on, a click on either field opens the keyboard after a delay;
        // otherwise both fields get a plain delegate and are removed from accessibility.
        if (BackupUtil.isScreenReaderEnabled(this)) {
            mPassword0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showKeyboardDelayed(mPassword0);
                }
            });
            mPassword1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showKeyboardDelayed(mPassword1);
                }
            });
        } else {
            mPassword0.setAccessibilityDelegate(new View.AccessibilityDelegate());
            mPassword0.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mPassword1.setAccessibilityDelegate(new View.AccessibilityDelegate());
            mPassword1.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        // On TV layouts the padding view tracks the keyboard: the root height minus the visible
        // frame bottom gives the keyboard height, for example 1080 − 700 = 380 > 0 makes the
        // padding GONE, and 0 makes it INVISIBLE, which still takes up space.
        if (UiUtil.isTvLayout()) {
            paddingHelper = (HwColumnLinearLayout) ViewUtils.findView(this,
                    ViewIds.empty_title);
            mPassword1.getViewTreeObserver().addOnGlobalLayoutListener(
                   new ViewTreeObserver.OnGlobalLayoutListener() {
                       @Override
                       public void onGlobalLayout() {
                           int height = mPassword1.getRootView().getHeight();
                           Rect rect = new Rect();
                           mPassword1.getWindowVisibleDisplayFrame(rect);
                           int keyboardHeight = height - rect.bottom;
                           boolean visible = keyboardHeight > 0;
                           if (visible) {
                               paddingHelper.setVisibility(View.GONE);
                           } else {
                               paddingHelper.setVisibility(View.INVISIBLE);
                           }
                       }
                   }
            );
        }
    }

    /**
     * Turns off text selection, long press and both action-mode menus, so the fields offer no copy
     * or paste actions.
     */
    public final void setupEditText(HwEditText editText, InputFilter[] filters) {
        editText.setFilters(filters);
        editText.setTextIsSelectable(false);
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(new NoMenuActionModeCallback());
        editText.setCustomInsertionActionModeCallback(new NoMenuActionModeCallback());
    }

    /**
     * Returns true here and is called in onNextClick right after validateAll.
     */
    public boolean isEncryptDialogOk() {
        return true;
    }

    /**
     * Null counts as too short; for example "Ab1" with a minimum of 8 is too short.
     */
    public final boolean isPasswordTooShort(String password) {
        return password == null || password.length() < getMinPasswordLength();
    }

    /**
     * Null also counts as too long, so a null password fails both length checks.
     */
    public final boolean isPasswordTooLong(String password) {
        return password == null || password.length() > 32;
    }

    /**
     * For storageType 9 the whole password must be letters and digits; otherwise three lookaheads
     * require at least one upper-case letter, one lower-case letter and one digit anywhere, and
     * other characters are allowed. For example "Abc12345" passes, and "abc12345" fails for lack
     * of an upper-case letter.
     */
    public final boolean isPasswordFormatValid(String password) {
        if (password == null || password.length() == 0) {
            return false;
        }
        String regex = storageType == 9
                ? "[a-zA-Z0-9]+" : ".*(?=.*[A-Z]).*(?=.*[a-z]).*(?=.*[0-9]).*";
        boolean isValid = Pattern.matches(regex, password);
        LogUtil.infoParts(TAG, "isCharAndNum=", isValid);
        return isValid;
    }

    /**
     * Only characters from '!' to '~' are allowed, so a space, a control character or any
     * non-ASCII letter makes this true; null is true and an empty string is false.
     */
    public final boolean hasIllegalChar(String password) {
        if (password == null) {
            return true;
        }
        char[] charArray = password.toCharArray();
        for (char temp : charArray) {
            if (temp < '!' || temp > '~') {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when there is an error, so validateAll negates it. When the entries are equal,
     * only the first field is checked for illegal characters; when they differ, focus always moves
     * to the second field.
     */
    public final boolean checkMatch(String password0, String password1) {
        if (password0.equals(password1)) {
            if (hasIllegalChar(mPassword0.getText().toString())) {
                mPassword0.requestFocus();
                if (null != firstErrorTipText && UiUtil.useErrorTipLayout) {
                    firstErrorTipText.h(getResources().getString(StringIds2.pwd_illegal_character));
                } else {
                    mPassword0.setError(getResources().getString(StringIds2.pwd_illegal_character));
                }
                return true;
            } else {
                return false;
            }
        } else {
            // An empty second field that does not have focus gets its hint spoken instead of a
            // mismatch error.
            if (TextUtils.isEmpty(password1) && !mPassword1.hasFocus()) {
                mPassword1.announceForAccessibility(mPassword1.getHint().toString());
            } else {
                if (null != secondErrorTipText && UiUtil.useErrorTipLayout) {
                    secondErrorTipText.h(getResources().getString(StringIds2.pwd_input_no_match));
                } else {
                    mPassword1.setError(getResources().getString(StringIds2.pwd_input_no_match));
                }
            }
            mPassword1.requestFocus();
            return true;
        }

    }

    /**
     * Runs the checks in a fixed order and stops at the first failure: minimum length, the
     * 32-character maximum, the character classes, then checkMatch. For example "Ab1" with a
     * minimum of 8 reports too short and never reaches the match check.
     */
    public final boolean validateAll() {
        String password0 = this.mPassword0.getText().toString();
        int min = getMinPasswordLength();
        if (TextUtils.isEmpty(password0)
                || password0.length() < min) {
            this.mPassword0.requestFocus();
            if (null != this.firstErrorTipText && UiUtil.useErrorTipLayout) {
                this.firstErrorTipText.h(getResources().getString(StringIds2.pwd_too_short, min));
            } else {
                this.mPassword0.setError(getResources().getString(
                        StringIds2.pwd_too_short, min));
            }
            // This branch speaks through announcePasswordTooShort, which does not depend on
            // hasFocus, while the too-long branch below goes through announceError.
            announcePasswordTooShort();
            return false;
        } else if (password0.length() > 32) {
            this.mPassword0.requestFocus();
            if (null != this.firstErrorTipText && UiUtil.useErrorTipLayout) {
                this.firstErrorTipText.h(getResources().getString(StringIds2.pwd_too_long, 32));
            } else {
                this.mPassword0.setError(getResources().getString(StringIds2.pwd_too_long, 32));
            }
            announceError(getResources().getString(StringIds2.pwd_too_long, 32));
            return false;
        } else {
            // Read only once both length checks have passed, and used only by checkMatch.
            String password1 = this.mPassword1.getText().toString();
            if (!isPasswordFormatValid(password0)) {
                this.mPassword0.requestFocus();
                if (null != this.firstErrorTipText && UiUtil.useErrorTipLayout) {
                    this.firstErrorTipText.h(getResources().getString(getMultiErrorTipResId()));
                } else {
                    this.mPassword0.setError(getResources().getString(getMultiErrorTipResId()));
                }
                return false;
            }
            return !checkMatch(password0, password1);
        }
    }

    /**
     * Stores either the plain password in CustUiCache (storageType 9) or a salted, encrypted hash
     * in the "config_info" store.
     */
    public void saveEncryptInfo(String password, String prompt) {

        if (storageType == 9) {
            LogUtil.info(TAG, "storage type is internal, don`t save to sp.");
            CustUiCache.getInstance().storePassword(password, prompt);
            // This backup's record is under the user's password, not the default one of a skip.
            BackupRecordUtils.saveEncryptWithDefaultPwd(false);
            return;
        }

        if (this.sp == null) {
            this.sp = new ConfigStore(this, "config_info");
        }
        // A new 16-byte salt (32 hex characters, as the per-backup key check reads it) is stored and
        // passed to FileHelper before hashing. If the hash comes back null, the method returns with
        // the salt and prompt already written but no key.
        String randomNumber = SecurityUtil.randomHex(16);
        this.sp.putString("encrypt_salt", randomNumber);
        FileHelper.setUserSuffix(randomNumber);
        this.sp.putString("encrypt_password_prompt", prompt);
        String passwordHash = Pbkdf2Hash.hashLight(password, randomNumber);
        if (passwordHash == null) {
            LogUtil.info(TAG, "pwd is null, return");
            return;
        }
        // getIv is read right after encryptByFlag and stored next to the encrypted key under
        // "encrypt_keystore_iv".
        this.sp.putString("encrypt_pwkey", AesHandler.encryptByFlag(passwordHash, false));
        this.sp.putString("encrypt_keystore_iv", AesHandler.getIv());
    }

    /**
     * TV layouts change the image; other layouts change the background and update the toggle's
     * accessibility description to match.
     */
    private void updatePassVisibility(ImageButton button, boolean visible) {
        if (UiUtil.isTvLayout()) {
            if (visible) {
                button.setImageResource(DrawableIds.ic_pass_can_see);
            } else {
                button.setImageResource(DrawableIds.ic_pass_can_not_see);
            }
        } else {
            AccessibilityUtils.setToggleDescription(button, visible);
            if (visible) {
                button.setBackgroundResource(DrawableIds.ic_pass_display);
            } else {
                button.setBackgroundResource(DrawableIds.ic_pass_undisplay);
            }
        }
    }

    /**
     * The font scale and locale are recorded so onConfigurationChanged can finish the screen when
     * either changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fontSize = getResources().getConfiguration().fontScale;
        this.locale = getResources().getConfiguration().locale;
    }

    /**
     * With a null intent this returns before reading anything, leaving action at 0 and mateEncrypt
     * false, so no media option is shown.
     */
    @Override
    public void onInitViews() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        this.action = IntentExtrasUtil.getIntExtra(intent, "key_action", 113);
        mateEncrypt = BackupMateUtils.isMateEncryptSupported();
    }

    /**
     * Sets the inherited isEmui30 and actionBar fields; the title is set only when an action bar
     * exists.
     */
    @Override
    public void initData2() {
        String backupEncrytp = getString(StringIds2.backup_encrypt);
        isEmui30 = WidgetBuilder.isEmui30();
        actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(backupEncrytp);
    }

    /**
     * Also called again from onConfigurationChanged on a layout reload, so every lookup, listener
     * and the reset dialog are created again on the new views.
     */
    @Override
    public void initViews() {
        setEncryptLayout();
        // Preset versions only show a layout, while other versions also wire the media checkbox;
        // onActivityResult reads the checkbox under the same condition.
        if (mateEncrypt) {
            if (VersionConfig.isPresetVersion()) {
                mateMediaLayoutPreset = (LinearLayout) ViewUtils.findView(this, ViewIds.mate_media_preset_ll);
                mateMediaLayoutPreset.setVisibility(View.VISIBLE);
            } else {
                mateMediaLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.mate_media_ll);
                mediaEncryptCheckBox = (HwCheckBox) ViewUtils.findView(this, ViewIds.media_encrypt_checkBox);
                mediaEncryptTextView = (HwTextView) ViewUtils.findView(this, ViewIds.media_encrypt_textview);

                UiUtil.setCheckBoxStyle(this, mediaEncryptCheckBox);
                mediaEncryptCheckBox.setOnCheckedChangeListener(new MediaCheckedListener());
                mateMediaLayout.setVisibility(View.VISIBLE);
            }
        }
        this.firstErrorTipText = (HwErrorTipTextLayout) ViewUtils.findView(this, ViewIds.input_password_frist);
        this.secondErrorTipText = (HwErrorTipTextLayout) ViewUtils.findView(this, ViewIds.input_password_second);
        readStorageType();
        // FLAG_SECURE keeps the window's contents out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // State 1 is set here on setup and state 2 in finish.
        new BackupTask(this).setState(1);
        TextView note = (TextView) ViewUtils.findView(this, ViewIds.password_format);
        // For example storageType 9 fills backup_internal_tips1 with 6 and 32, while other types
        // fill input_password_content_length_tips with 8 and 32.
        note.setText(getString(getLengthTipResId(),
                getMinPasswordLength(), 32));
        initPasswordFields();

        firsetDisPlayView = (ImageButton) ViewUtils.findView(this,
                ViewIds.display_pass_first);
        AccessibilityUtils.initToggleButton(firsetDisPlayView);
        firsetDisPlayView.setContentDescription(getString(StringIds2.talkback_show_password));
        firsetDisPlayView.setOnClickListener(this);

        // initButtonsTv must run before updateNextButtonState, which enables nextButtonTv on TV
        // layouts.
        if (UiUtil.isTvLayout()) {
            initButtonsTv();
        }

        HwTextView skipText = (HwTextView) ViewUtils.findView(this,
                ViewIds.encrypt_skip_button);
        skipText.setAccessibilityDelegate(new NoActionAccessibilityDelegate());
        // On non-TV layouts the back arrow is tinted to the skip text's color; the next arrow
        // below is tinted the same way, and updateNextButtonState changes its alpha.
        if (!UiUtil.isTvLayout()) {
            ImageView prev = (ImageView) ViewUtils.findView(this, ViewIds.ic_stepper_left);
            prev.setColorFilter(skipText.getCurrentTextColor());
        }
        skipText.setAccessibilityDelegate(new NoActionAccessibilityDelegate());


        nextTextView = (HwTextView) ViewUtils.findView(this,
                ViewIds.encrypt_next_button);
        nextTextView.setAccessibilityDelegate(new NoActionAccessibilityDelegate());

        if (!UiUtil.isTvLayout()) {
            nextIconView = (ImageView) ViewUtils.findView(this, ViewIds.ic_stepper_right);
            nextIconView.setColorFilter(nextTextView.getCurrentTextColor());
        }

        // Must come after the toggle and both error tip layouts have been found, because it uses
        // them to set the toggle image and IME options.
        initBottomLayout();
        initResetTipDialog();
        ensureStoragePermission();
    }

    /**
     * The left layout skips and the right one goes next, both through onClick; with storageType 9
     * the left layout gets a NoActionAccessibilityDelegate.
     */
    public final void initBottomLayout() {
        LinearLayout leftLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.layout_left);
        if (storageType == 9) {
            leftLayout.setAccessibilityDelegate(new NoActionAccessibilityDelegate());
        }
        rightLayout = (LinearLayout) ViewUtils.findView(this, ViewIds.layout_right);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        updatePassVisibility(this.firsetDisPlayView, this.displayFirst);
        getWindow().getDecorView().setContentDescription(getExtraTitle());
        setImeOptions(firstErrorTipText, secondErrorTipText);
        getWindow().addPrivateFlags(524288);
    }

    /**
     * Hides the regular button row and shows the TV row, whose Next and Skip buttons go through
     * the same onClick branches as the layouts.
     */
    public final void initButtonsTv() {
        nextButtonTv = (HwButton) ViewUtils.findView(this,
                ViewIds.encrypt_next_button_tv);
        skipButtonTv = (HwButton) ViewUtils.findView(this,
                ViewIds.encrypt_skip_button_tv);
        ViewUtils.findView(this, ViewIds.button_layout).setVisibility(View.GONE);
        ViewUtils.findView(this, ViewIds.button_layout_tv).setVisibility(View.VISIBLE);
        nextButtonTv.setOnClickListener(this);
        skipButtonTv.setOnClickListener(this);
        nextButtonTv.setAccessibilityDelegate(new NoActionAccessibilityDelegate());
    }

    /**
     * Reached only from onActivityResult on API levels below 23; it sets result 32 and starts the
     * follow-up flow without calling saveEncryptInfo.
     */
    public void onSaveSuccess() {
        ConfigState.getInstance().setRunning(true);
        ConfigState.getInstance().setPackageName(this.mPassword0.getText().toString());
        setResult(32);
        startBackupFlow();
        finish();
    }

    /**
     * The pre-23 skip path: it clears the running state and returns 28, while the newer path in
     * onClick returns 28 with a skip extra.
     */
    public void onSkip() {
        ConfigState.getInstance().setRunning(false);
        setResult(28);
        finish();
    }

    /**
     * If the first field has focus and fails the full mode-2 check, focus stays there. Otherwise,
     * on non-TV layouts with the second field unfocused, or when the second field is still a
     * prefix of the first, validateAll and isEncryptDialogOk decide whether the hint page opens;
     * if neither holds, focus goes to the second field. For example "Ab" against "Abc12345" passes
     * the prefix test but then fails checkMatch.
     */
    public void onNextClick() {
        hasFocus = true;
        if (mPassword0.isFocused() && !validatePassword(mPassword0.getText().toString(), 2)) {
            mPassword0.requestFocus();
        } else if ((!UiUtil.isTvLayout() && !mPassword1.isFocused())
                || validateRePasswordMatch(mPassword1.getText().toString())) {
            if (validateAll() && isEncryptDialogOk()) {
                InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mPassword1.getWindowToken(), 0);
                }
                startHintActivity();
            }
        } else {
            mPassword1.requestFocus();
        }
        // Cleared on every path, so announcements are spoken only during this call.
        hasFocus = false;
    }

    /**
     * Called in onLayoutReady before the new text watchers are added, so writing the restored text
     * does not set off live validation.
     */
    public void restoreInputs() {
        mPassword0.setText(strongPassword);
        mPassword1.setText(strongPassword1);
        if (firstPasswordFocused) {
            mPassword0.requestFocus();
        } else {
            mPassword1.requestFocus();
        }
    }

    /**
     * Reads "backup_mate_has_encrypt" from the launching intent: one-key backup closes all
     * activities and opens GridSelectDataActivity with its backup extras, auto backup goes to
     * UiUtil.startAutoBackup, and any other value does nothing.
     */
    public final void startBackupFlow() {
        Intent data = getIntent();
        if (data == null) {
            return;
        }
        String autoBackupType = IntentExtrasUtil.getStringExtra(data, "backup_mate_has_encrypt");
        LogUtil.infoParts(TAG, "startOneKeyBackup, autoBackupType = ", autoBackupType);
        if ("type_one_key_backup".equals(autoBackupType)) {
            HwBackupBaseApplication.getInstance().finishAllActivities();
            Intent fromPhoneCloneIntent = new Intent(this, GridSelectDataActivity.class);
            fromPhoneCloneIntent.putExtra("key_action", 113);
            fromPhoneCloneIntent.putExtra("key_storage", 4);
            fromPhoneCloneIntent.putExtra("key_autobackup", true);
            fromPhoneCloneIntent.putExtra("key_backup_friend", true);
            fromPhoneCloneIntent.setFlags(268435456);
            SafeActivityUtils.startActivitySafely(this, fromPhoneCloneIntent, TAG);
        } else if ("type_auto_backup".equals(autoBackupType)) {
            UiUtil.startAutoBackup(this);
        } else {
            LogUtil.info(TAG, "do nothing");
        }
    }

    /**
     * Called from onDestroy, so it runs on every teardown, including after a save or a skip.
     */
    public final void showEncryptTips() {
        String autoBackupType = BackupFlags.getAutoBackupType();
        if (autoBackupType == null) {
            return;
        }

        ConfigStore sharePreferences = new ConfigStore(getApplicationContext(), "config_info");
        boolean encryptSet = sharePreferences.getBoolean("encrypt_enable", false);
        boolean isEncryptDialogShow = BackupFlags.isEncryptDialogShow();
        boolean isFinishFlag2 = BackupFlags.isFinishFlag();
        boolean isMateEncryptMediaSet = sharePreferences.getBoolean("is_setted_mate_encrypt_media", false);
        // isEncrypt is true unless both "encrypt_enable" and "is_setted_mate_encrypt_media" are
        // stored as true; for example true and false give isEncrypt true.
        boolean isEncrypt = !(encryptSet && isMateEncryptMediaSet);
        LogUtil.infoParts(TAG, "startEncryptDialog, isEncrypt = ", encryptSet,
                ", autoBackupType.isEmpty() = ", autoBackupType.isEmpty(),
                ", isEncryptDialogShow = ", isEncryptDialogShow);

        // The tips page opens only for a non-empty type, with isEncrypt true, and unless both the
        // dialog-shown flag and the finish flag are set.
        if ((!autoBackupType.isEmpty()) && (isEncrypt) && !(isEncryptDialogShow && isFinishFlag2)) {
            Intent intent = new Intent(BackupEncryptActivity.this, EncryptTipsDialogActivity.class);
            intent.putExtra("backup_mate_has_encrypt", autoBackupType);
            SafeActivityUtils.startActivitySafely(BackupEncryptActivity.this, intent, TAG);
        }
    }

    /**
     * Passes storageType on to the hint page; its reply is handled by the resultCode branch in
     * onActivityResult.
     */
    public void startHintActivity() {
        Intent intent = new Intent(BackupEncryptActivity.this, BackupEncryptHintActivity.class);
        intent.putExtra("key_storage", storageType);
        SafeActivityUtils.startActivityForResultSafely(BackupEncryptActivity.this, intent, ACTION_ENTER_PASSWORD_ACTIVITY, TAG);
    }

    @Override
    public void onResume() {
        // The window flags are updated with false before super.onResume, and onPause updates them
        // with true.
        UiUtil.updateWindowFlags(getWindow(), false);
        super.onResume();
        this.resumed = true;
        updateNextButtonState();
    }

    /**
     * Next is enabled when either field has text, or when either saved snapshot is non-empty; the
     * snapshots are only written on reload and never cleared here, so after a reload with typed
     * text the button stays enabled even if both fields are emptied.
     */
    public void updateNextButtonState() {
        int len0 = this.mPassword0.length();
        int len1 = this.mPassword1.length();
        boolean enableSetting = (len0 > 0) || (len1 > 0);

        boolean isWeakPassword0 = (null != strongPassword) && (strongPassword.length() > 0);
        boolean isWeakPassword1 = (null != strongPassword1) && (strongPassword1.length() > 0);

        if (isWeakPassword0 || isWeakPassword1) {
            enableSetting = true;
        }

        if (UiUtil.isTvLayout()) {
            nextButtonTv.setEnabled(enableSetting);
        } else {
            nextTextView.setEnabled(enableSetting);
        }
        // On non-TV layouts a disabled Next dims its icon to 0.38 alpha and is also disabled for
        // accessibility.
        if (!UiUtil.isTvLayout()) {
            nextIconView.setAlpha(enableSetting ? 1.0F : DEFAULT_BACKGROUND_ALPHA);
            if (enableSetting) {
                AccessibilityUtils.enableView(rightLayout);
            } else {
                AccessibilityUtils.disableView(rightLayout);
            }
        }
    }

    /**
     * A font scale change larger than 1e-7 or a locale change finishes the activity; the reload
     * branch below can still run in the same call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (storageType == 9) {
            UiUtil.setOrientationDependOnSensor(this);
        }
        if (Math.abs(this.fontSize - newConfig.fontScale) > 1.0E-7f
                || !this.locale.equals(newConfig.locale)) {
            finish();
        }
        // The reload keeps the typed text and which field had focus in the snapshots, sets
        // recreate so onLayoutReady restores them, then rebuilds with initViews and onLayoutReady.
        if (this.isOrientationUnlocked && UiUtil.needReloadLayout(this)) {
            if (!(mPassword0 == null || mPassword1 == null)) {
                this.strongPassword = mPassword0.getText().toString();
                this.strongPassword1 = mPassword1.getText().toString();
                this.firstPasswordFocused = mPassword0.isFocused();
            }
            this.recreate = true;
            initViews();
            onLayoutReady();
            this.recreate = false;
        }
    }

    /**
     * Works only when both error tip layouts and both fields are found. When bit 0x2000000 is set,
     * the whole option value is replaced, 0 for the first field and 6 for the second, which also
     * clears any other bits.
     */
    public final void setImeOptions(HwErrorTipTextLayout firstViseLayout, HwErrorTipTextLayout secondViseLayout) {
        if (firstViseLayout == null || secondViseLayout == null) {
            return;
        }

        HwEditText firstEdit = (HwEditText) ViewUtils.findView(this, ViewIds.encryption_password);
        HwEditText secondEdit = (HwEditText) ViewUtils.findView(this, ViewIds.encryption_re_password);
        if (firstEdit == null || secondEdit == null) {
            return;
        }

        int optionOfFirst = firstEdit.getImeOptions();
        int optionOfSecond = secondEdit.getImeOptions();

        if ((optionOfFirst & 0x2000000) != 0) {
            firstEdit.setImeOptions(0);
        }
        if ((optionOfSecond & 0x2000000) != 0) {
            secondEdit.setImeOptions(6);
        }
    }

    /**
     * Only storageType 9 changes system bars: they are hidden with gesture navigation mode values
     * 2 when the window gains focus, and shown again when it loses focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (storageType == 9) {
            if (hasFocus) {
                UiUtil.hideSystemBars(this);
                WindowManagerEx.setGestureNavMode(this, 2, 2, 2);
            } else {
                UiUtil.showSystemBars(this);
            }
        }
    }

    /**
     * Runs on both gaining and losing focus, because paramBoolean is ignored.
     */
    @Override
    public void onFocusChange(View view, boolean paramBoolean) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // An event on the first field clears the second field's error; TV layouts also re-run the
        // mode-0 check and the prefix match.
        if (id == ViewIds.encryption_password) {
            if (null != secondErrorTipText
                    && UiUtil.useErrorTipLayout) {
                secondErrorTipText.h("");
            } else {
                mPassword1.setError("");
            }
            if (UiUtil.isTvLayout()) {
                validatePassword(mPassword0.getText().toString(), 0);
                String strongPassword1 = mPassword1.getText().toString();
                validateRePasswordMatch(strongPassword1);
            }
        } else if (id == ViewIds.encryption_re_password) {
            validatePassword(mPassword0.getText().toString(), 1);
            if (UiUtil.isTvLayout()) {
                String strongPassword1 = mPassword1.getText().toString();
                validateRePasswordMatch(strongPassword1);
            }
        } else {
            if (UiUtil.isTvLayout()) {
                String strongPassword1 = mPassword1.getText().toString();
                validateRePasswordMatch(strongPassword1);
            }
            LogUtil.warn(TAG, "BackupEncryptActivity onFocusChange not process this view");
        }

        updateNextButtonState();
    }

    /**
     * Request 104 is the return from the permission settings page; ACTION_ENTER_PASSWORD_ACTIVITY
     * is matched against resultCode from the hint page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 104) {
            // Back from the permission settings page
            if (RuntimePermissionUtils.hasRequiredPermissions(getApplicationContext())) {
                showResetTipIfNeeded();
            } else {
                ensureStoragePermission();
            }
        } else if (resultCode == ACTION_ENTER_PASSWORD_ACTIVITY) {
            // The media choice is stored only when the checkbox was created in initViews, that is,
            // for mate encryption on a non-preset version.
            if (mateEncrypt && !VersionConfig.isPresetVersion()) {
                if (sp == null) {
                    sp = new ConfigStore(getApplicationContext(), "config_info");
                }
                sp.putBoolean("is_mate_encrypt_media", mediaEncryptCheckBox.isChecked());
                sp.putBoolean("is_setted_mate_encrypt_media", true);
            }
            // Below API 23 the password is not saved here and onSaveSuccess returns 32; from 23 on
            // the password and the hint page's prompt are saved and the result is 21, and a null
            // data gives an empty prompt.
            if (Build.VERSION.SDK_INT < 23) {
                onSaveSuccess();
            } else {
                String passwordPrompt = data != null
                        ? IntentExtrasUtil.getStringExtra(data, "password_prompt") : "";
                saveEncryptInfo(mPassword0.getText().toString(), passwordPrompt);
                setResult(21);
                startBackupFlow();
                finish();
            }
        } else {
            LogUtil.info(TAG, "Other resultCode, do nothing!");
        }

    }

    /**
     * The flag defaults to true, so the tip shows on each visit until its positive button stores
     * false.
     */
    private void showResetTipIfNeeded() {
        if (sp == null) {
            sp = new ConfigStore(getApplicationContext(), "config_info");
        }
        if (sp.getBoolean("tips_reset_auto_backup", true)) {
            dialog.show();
        }
    }

    /**
     * The skip result 28 is set before super so it is what the caller receives.
     */
    @Override
    public void onBackPressed() {
        BackupReportUtils.report(this, false);
        setResult(28);
        super.onBackPressed();
    }

    @Override
    public void onDialogDismiss(int type) {
    }

    @Override
    public void onDialogResult(int dialogId, View view, int which) {
        // Dialog 1057 finishes the screen only when which is -1; other dialogs go to the base
        // class.
        if (dialogId == 1057) {
            if (which == -1) {
                finish();
            }
        } else {
            super.onDialogResult(dialogId, view, which);
        }
    }

    /**
     * Both the reset dialog and any shared dialog are dismissed before ConfigState is released.
     */
    @Override
    public void onDestroy() {
        LogUtil.info(TAG, "onDestroy");
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        DialogUtil.dismissDialog(this);
        ConfigState.release(this);
        showEncryptTips();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        UiUtil.updateWindowFlags(getWindow(), true);
        super.onPause();
        this.resumed = false;
    }

    /**
     * Checks the first password; mode 0 checks only the maximum length and characters,
     * mode 1 checks everything but the maximum length first, mode 2 checks everything.
     */
    public final boolean validatePassword(String passWord, int mode) {
        // Each failing check overwrites strVal, so the last one wins; with two or more failures
        // the multiple-errors text replaces it. For example "abc" in mode 1 with the 8-character
        // minimum is too short and lacks an upper-case letter and a digit, so multiCount is 2. In
        // mode 2 an overlong password is counted only once, so length alone gives the too-long
        // text.
        int multiCount = 0;
        // A null password speaks the content tip straight through rightLayout, not through
        // announceError, so this is not limited to onNextClick.
        if (passWord == null) {
            rightLayout.announceForAccessibility(getString(getContentTipResId()));
            return false;
        }

        String strVal = null;

        // Modes 0 and 2 check the maximum length first, so in mode 2 an overlong password is
        // counted once here.
        if ((mode == 0 || mode == 2) && isPasswordTooLong(passWord)) {
            strVal = getStringRes(StringIds2.pwd_too_long);
            multiCount++;
        }

        if (mode == 1 || mode == 2) {
            // An empty password is not counted as too short; it fails the character-class check
            // instead and gets the content tip. For example "" in mode 2 gives a multiCount of 1
            // and the content tip.
            if (isPasswordTooShort(passWord) && passWord.length() > 0) {
                strVal = getResources().getString(
                        StringIds2.pwd_too_short, getMinPasswordLength());
                multiCount++;
            }
            if (mode == 1 && isPasswordTooLong(passWord)) {
                strVal = getStringRes(StringIds2.pwd_too_long);
                multiCount++;
            }
        }

        if (mode == 1 || mode == 2) {
            if (!isPasswordFormatValid(passWord)) {
                strVal = getResources().getString(getEmptyTipResId(passWord));
                multiCount++;
            }
        }

        // The character check runs in every mode, so typing a space into the first field shows the
        // illegal-character error at once.
        if (hasIllegalChar(passWord)) {
            strVal = getStringRes(StringIds2.pwd_illegal_character);
            multiCount++;
        }

        if (multiCount > 1) {
            strVal = getStringRes(StringIds2.pwd_multiple_errors);
        }

        // A null strVal clears the field's error, and announceError ignores it, so a pass is
        // silent.
        showPasswordError(strVal);
        announceError(strVal);
        if (null == strVal) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes to the tip layout when that layout is used and present, otherwise sets the error on
     * the first field, where null clears it.
     */
    public final void showPasswordError(String msg) {
        if (UiUtil.useErrorTipLayout && firstErrorTipText != null) {
            if (TextUtils.isEmpty(msg)) {
                firstErrorTipText.h("");
            } else {
                firstErrorTipText.h(msg);
            }
        } else {
            mPassword0.setError(msg);
        }
    }

    /**
     * The second entry passes while it is a prefix of the first, so partial typing shows no error;
     * for example "Abc" against "Abc12345" passes, "Abd" fails and is spoken, and an empty entry
     * always passes and clears the error.
     */
    public final boolean validateRePasswordMatch(String passWord) {
        boolean z = false;
        if (passWord == null) {
            return false;
        }
        String strVal = null;
        if (!mPassword0.getText().toString().startsWith(passWord)) {
            strVal = getStringRes(StringIds2.pwd_input_no_match);
            announceNoMatch();
        }
        if (strVal == null) {
            strVal = "";
        }
        if (null != secondErrorTipText && UiUtil.useErrorTipLayout) {
            secondErrorTipText.h(strVal);
        } else {
            mPassword1.setError(strVal);
        }
        if (strVal.isEmpty()) {
            z = true;
        }
        return z;
    }

    /**
     * State 2 is set after super.finish on every finish path.
     */
    @Override
    public void finish() {
        super.finish();
        new BackupTask(this).setState(2);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Only request code 0 is handled; each denied permission is logged before the overall
        // check.
        if (grantResults != null && permissions != null && requestCode == 0) {
            int length = grantResults.length;
            for (int i = 0; i < length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    LogUtil.infoParts(TAG, permissions[i], " was denied!");
                }
            }

            // While required permissions are still missing, the dialog's continue button opens app
            // settings with request 104, which comes back to onActivityResult, and cancel returns
            // 28 and finishes.
            if (!(RuntimePermissionUtils.hasRequiredPermissions(this))) {
                DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (!RuntimePermissionUtils.openAppPermissionSettings(BackupEncryptActivity.this, 104)) {
                            LogUtil.error(TAG, "Jump to permission settingsPage error!");
                        }
                    }
                };
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(28);
                        finish();
                    }
                };
                showAuthorityDialog(continueListener, cancelListener);
            } else {
                showResetTipIfNeeded();
            }
        }
    }

    /**
     * Behaves like back: it reports, hides the keyboard and returns 28 before the base navigation.
     */
    @Override
    public boolean navigateUp() {
        BackupReportUtils.report(this, false);
        UiUtil.hideSoftInput(findViewById(ViewIds.layout_left));
        setResult(28);
        return super.navigateUp();
    }

    /**
     * The order matters: focus and the button state come first, then inputs are restored before
     * the watchers are attached, and the visibility toggle is applied to both fields last.
     */
    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        focusPasswordField();
        updateNextButtonState();

        // While the first field is edited, only mode 0 (maximum length and characters) runs; the
        // other checks wait for focus changes or Next.
        LimitedTextWatcher passWord0 = new LimitedTextWatcher(0) {
            @Override
            public void afterTextEdited(Editable editable, boolean exceeded) {
                updateNextButtonState();
                validatePassword(editable.toString(), 0);
            }
        };

        LimitedTextWatcher passWord1 = new LimitedTextWatcher(0) {
            @Override
            public void afterTextEdited(Editable editable, boolean exceeded) {
                updateNextButtonState();
                validateRePasswordMatch(editable.toString());
            }
        };

        if (this.recreate) {
            restoreInputs();
        }
        this.mPassword0.addTextChangedListener(passWord0);
        this.mPassword1.addTextChangedListener(passWord1);
        this.mPassword0.setOnFocusChangeListener(this);
        this.mPassword1.setOnFocusChangeListener(this);
        setPasswordVisible(mPassword0, displayFirst);
        setPasswordVisible(mPassword1, displayFirst);
    }

    /**
     * Overridable; the base version focuses the first field.
     */
    public void focusPasswordField() {
        this.mPassword0.requestFocus();
    }

    /**
     * Sent only when accessibility is enabled, as a window-state event carrying the too-short text
     * with the current minimum.
     */
    public final void announcePasswordTooShort() {
        AccessibilityManager am = (AccessibilityManager) getSystemService("accessibility");
        if (am != null && am.isEnabled()) {
            String msg = getResources().getString(
                    StringIds2.pwd_too_short, getMinPasswordLength());
            // The event is sent only when accessibility is enabled.
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            event.setClassName(getClass().getName());
            event.setPackageName(getPackageName());
            event.getText().add(msg);
            event.setAddedCount(msg.length());
            am.sendAccessibilityEvent(event);
        }
    }

    /**
     * super.onClick runs first for every view, then the id picks the toggle, next, or skip branch.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        super.onClick(view);
        int id = view.getId();
        LogUtil.infoParts(TAG, id);
        if (id == ViewIds.display_pass_first) {
            displayFirst = !displayFirst;
            updatePassVisibility(firsetDisPlayView, displayFirst);
            setPasswordVisible(mPassword0, displayFirst);
            setPasswordVisible(mPassword1, displayFirst);
            // When the passwords are shown, both field texts are also sent as an accessibility
            // event.
            if (displayFirst) {
                announcePasswordContent();
                mPassword0.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPassword0.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (id == ViewIds.layout_right || id == ViewIds.encrypt_next_button_tv) {
            onNextClick();
        } else if (id == ViewIds.layout_left || id == ViewIds.encrypt_skip_button_tv) {
            BackupReportUtils.report(this, false);
            UiUtil.hideSoftInput(view);
            // From API 23 skip returns 28 with "key_skip_password" set; older versions go through
            // onSkip, which also clears the running state.
            if (Build.VERSION.SDK_INT >= 23) {
                setResult(28, new Intent().putExtra("key_skip_password", true));
                finish();
            } else {
                onSkip();
            }
        } else {
            LogUtil.warn(TAG, "BackupEncryptActivity onClick not process this view");
        }
    }

    /**
     * After changing how the text is shown, the cursor is placed at the end of the text.
     */
    public final void setPasswordVisible(HwEditText pass, boolean displayFg) {
        if (displayFg) {
            pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        pass.setSelection(pass.length());
    }

    /**
     * Sent only when accessibility is enabled, once for each failing prefix check in
     * validateRePasswordMatch.
     */
    public final void announceNoMatch() {
        AccessibilityManager am = (AccessibilityManager) getSystemService("accessibility");
        if (am != null && am.isEnabled()) {
            String msg = getResources().getString(StringIds2.pwd_input_no_match);
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            event.setClassName(getClass().getName());
            event.setPackageName(getPackageName());
            event.getText().add(msg);
            event.setAddedCount(msg.length());
            am.sendAccessibilityEvent(event);
        }
    }

    /**
     * Joins the two entries with a period into one event, sent only when accessibility is enabled.
     */
    public final void announcePasswordContent() {
        AccessibilityManager am = (AccessibilityManager) getSystemService("accessibility");
        if (am != null && am.isEnabled()) {
            String msg = mPassword0.getText().toString() + "." + mPassword1.getText().toString();
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            event.setClassName(getClass().getName());
            event.setPackageName(getPackageName());
            event.getText().add(msg);
            event.setAddedCount(msg.length());
            am.sendAccessibilityEvent(event);
        }
    }

    /**
     * Left empty, so media actions do nothing on this screen.
     */
    @Override
    public void onMediaAction(String action) {

    }
}
