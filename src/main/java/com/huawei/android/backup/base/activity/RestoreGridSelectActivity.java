/*
 * Shows the selectable contents of one backup record for restore, and handles unlocking an
 * encrypted record and deleting a record. On init it reads the record's details from the launching
 * intent, builds a RestoreGridSelectOperation and registers as the PasswordManager listener. It
 * also checks on a background thread that the backup file exists, and reports back through
 * restoreHandler. Service work resumes only after both that check and the service binding have
 * finished. Encrypted records go through a silent default-password check or a password dialog, and
 * both write derived keys into the shared ConfigState singleton. When deletion runs, media cleanup
 * and the service's completion callback are combined, and the screen finishes with result code 34
 * after both are done.
 */
package com.huawei.android.backup.base.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.fragment.RestoreAppModuleSelectFragment;
import com.huawei.android.backup.base.fragment.RestoreDbModuleSelectFragment;
import com.huawei.android.backup.base.fragment.RestoreGridSelectFragment;
import com.huawei.android.bi.bopd.CompleteBopdRestoreXmlInfo;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;

import app.backup.AccessibilityUtils;
import app.backup.BackupRecordUtils;

import binding.BackupCallbackRegistry;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import app.crypto.EncryptManager;

import app.backup3.DialogParams;
import app.backup3.DialogUtil;

import app.backup.UiBaseUtils;
import app.intent.IntentExtrasUtil;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.MenuIds;
import app.ids.StringIds2;
import app.ids.StringIds;
import app.ids.ViewIds;

import app.login.NoMenuActionModeCallback;

import app.backup.datagrid.MediaModuleManager;

import app.backup2.GetRestoreModuleRespondService;
import app.backup2.RestoreGridSelectOperation;

import security.PasswordListener;
import security.PasswordManager;
import security.RetryInfo;

import app.ui.ConfigState;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class RestoreGridSelectActivity extends GridSelectDataActivity implements PasswordListener {
    private static final String TAG = "RestoreGridSelectActivity";

    public String backupDevice;

    public String deviceModel;

    public String osVersion;

    public long backupSize;

    public long totalSize;

    public String savePath;

    public String fileName;

    public String backupTime;

    public boolean bopdRecord;

    public boolean deleteMediaData;

    public boolean encrypted;

    public String passwordCheck;

    public int encryptType;

    public int softVersion;

    /**
     * Set by GridSelectCallback.onResult. Paired with mediaDeleteFinished so that whichever of the
     * two events arrives second triggers setDeleteResultAndFinish.
     */
    public boolean mediaThreadDone = false;

    /**
     * Set on the main thread when the media deletion thread posts message 9.
     */
    public boolean mediaDeleteFinished = false;

    /**
     * Becomes true after the default-password check or the dialog check succeeds. After that,
     * onStartRestoreClicked refreshes the selection without asking again.
     */
    public boolean passwordVerified = false;

    public HwDialogInterface passwordDialog;

    public HwErrorTipTextLayout passwordErrorLayout;

    public String passwordPromptMsg;

    public String pwKeyIv;

    public String pwKeySalt;

    public String perBackupKey;

    public CompleteBopdRestoreXmlInfo restoreInfo;

    public int restoreItem;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * both worker threads hand their results to the UI thread here. Message 9 comes from
     * startDeleteMediaThread and message 111 from the file-existence thread started in
     * initIntentValues.
     */
    public Handler restoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logInfoArgs(TAG, "media delete operation = ", msg.what);
            if (msg.what == 9) {
                mediaDeleteFinished = true;
                // If onResult has not run yet, it will see mediaDeleteFinished and finish the
                // screen itself.
                if (mediaThreadDone) {
                    setDeleteResultAndFinish();
                }
            } else if (msg.what == 111) {
                // Clearing the flag first lets resumeMateBackup go past its wait. If the service
                // is not bound yet, the later bind callback makes the same call and now finds the
                // check complete.
                checkingFileExist = false;
                if (serviceConnected) {
                    resumeMateBackup();
                }
            } else {
                LogUtil.logWarn(TAG, "restoreHandler not process this message");
            }
        }
    };

    public TextView passwordHintView;

    public boolean passwordVisible = false;

    public ImageButton showPasswordButton;

    public EditText passwordEdit;

    public EditText lockEdit;

    public boolean dialogShowing = false;

    public PasswordManager passwordManager;

    /**
     * Count shown in the plural error message. showPasswordDialog starts it at 5, and
     * showPasswordError overwrites it from the password manager.
     */
    public int remainingRetries;

    public Button positiveButton;

    /**
     * Limits the spoken lockout countdown to one announcement per lock period. onRetryInfo clears
     * it after announcing and sets it again once the countdown reaches zero seconds.
     */
    public boolean announceEnabled = true;

    /**
     * Set true the first time resumeMateBackup runs. The handler's message-111 branch uses it to
     * decide whether to resume immediately.
     */
    public boolean serviceConnected = false;

    /**
     * Volatile because it is read and written across the checker thread and the UI thread. While
     * true, resumeMateBackup only logs and waits.
     */
    public volatile boolean checkingFileExist = false;

    /**
     * Holds whether the backup file was found. It is false when savePath is empty, and
     * resumeMateBackup then shows the empty-data dialog instead of continuing.
     */
    public volatile boolean mediaDeleteDone = true;

    @Override
    public void onMediaAction(String path) {
        // While the record's storage type still has a path, the media event is ignored. Otherwise
        // the screen either reacts in place (when on top) or closes.
        if (StorageVolumeUtil.hasStoragePath(this, storageType)) {
            return;
        }
        if (HwBackupBaseApplication.getInstance().isTopActivity(this)) {
            handleStorageChanged();
        } else {
            SafeActivityUtils.finishActivitySafely(this);
        }
    }

    /**
     * Encrypted records must be unlocked before the grid refreshes. Unencrypted records refresh
     * right away after ConfigState's enabled flag is set false, which is the counterpart of the
     * true value set after a successful password check.
     */
    public void onStartRestoreClicked() {
        if (encrypted) {
            if (!passwordVerified) {
                // Prevents stacking a second password dialog when the button is pressed while one
                // is open.
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    return;
                }
                if (tryDefaultPassword()) {
                    gridFragment.onSelectRefresh();
                    return;
                } else {
                    showPasswordDialog();
                    return;
                }
            }
            gridFragment.onSelectRefresh();
            return;
        }
        ConfigState.getInstance().setEnabled(false);
        gridFragment.onSelectRefresh();
    }

    /**
     * Silent unlock attempt for records whose storage type is 9 and which BackupRecordUtils
     * reports as encrypted with the default password. The branches mirror PasswordConfirmListener,
     * using the fixed default string in place of typed input. Returns true only after a branch
     * accepts the password, in which case it marks the record verified and enables ConfigState.
     */
    public final boolean tryDefaultPassword() {
        if (storageType != 9) {
            return false;
        }
        boolean isEncryptWithDefaultPwd = BackupRecordUtils.isEncryptWithDefaultPwd(this, serviceStarted);
        LogUtil.logInfoArgs(TAG, "checkEncryptWithDefaultPwd useDefault:", isEncryptWithDefaultPwd);
        if (!isEncryptWithDefaultPwd) {
            return false;
        }
        boolean check;
        // A requested restart takes the two-key check. A record without a salt uses the direct
        // password check. Otherwise the serviceStarted flag chooses between the restore-key
        // derivation and the per-backup-key check.
        if (restartRequested) {
            check = checkPasswordAgainstStored("123456");
        } else if (TextUtils.isEmpty(pwKeySalt)) {
            check = EncryptManager.checkPassword("123456", passwordCheck, encryptType, softVersion);
            ConfigState.getInstance().setPackageName("123456");
        } else if (serviceStarted) {
            String restoreKey = EncryptManager.getRestoreFileEncryptType("123456");
            if (restoreKey == null) {
                check = false;
            } else {
                ConfigState.getInstance().setPackageName(restoreKey);
                ConfigState.getInstance()
                        .setAppName(EncryptManager.buildEncryptPassword("123456", pwKeySalt));
                ConfigState.getInstance()
                        .setPath(EncryptManager.buildDecryptPassword("123456", pwKeySalt));
                check = true;
            }
        } else {
            String backupKey = EncryptManager.checkPerBackupKey("123456", pwKeySalt, perBackupKey);
            if (backupKey == null) {
                check = false;
            } else {
                ConfigState.getInstance().setPackageName(backupKey);
                ConfigState.getInstance()
                        .setAppName(EncryptManager.buildEncryptPassword("123456", pwKeySalt));
                ConfigState.getInstance()
                        .setPath(EncryptManager.buildDecryptPassword("123456", pwKeySalt));
                check = true;
            }
        }
        LogUtil.logInfoArgs(TAG, "checkEncryptWithDefaultPwd check:", check);
        if (!check) {
            return false;
        }
        passwordVerified = true;
        ConfigState.getInstance().setEnabled(true);
        return true;
    }

    /**
     * Each call starts a new Timer. The 200 ms delay gives the dialog time to show and the field
     * time to take focus before the forced soft-keyboard request runs off the UI thread.
     */
    public final void showSoftInputDelayed() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) passwordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(passwordEdit, InputMethodManager.SHOW_FORCED);
            }
        }, 200L);
    }

    /**
     * On API 24+ with an error-tip layout, only that layout's text is checked and reset, and the
     * method returns without touching the EditText's own error. Typed text is cleared only when an
     * error was actually present, so a plain tap keeps a fresh entry.
     */
    public final void clearPasswordError() {
        if (UiUtil.isApi24OrHigher) {
            HwErrorTipTextLayout hwErrorTipTextLayout = passwordErrorLayout;
            if (hwErrorTipTextLayout != null) {
                if (!TextUtils.isEmpty(hwErrorTipTextLayout.d().toString())) {
                    passwordErrorLayout.h("");
                    passwordEdit.setText("");
                }
                return;
            }
        }
        if (passwordEdit.getError() != null && !TextUtils.isEmpty(passwordEdit.getError().toString())) {
            passwordEdit.setError(null);
            passwordEdit.setText("");
        }
    }

    public final void bindPasswordEditClick() {
        passwordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSoftInputDelayed();
                // On TV, clicking the field also wipes the previous error and text so a new
                // password can be entered.
                if (UiUtil.isTvDevice()) {
                    clearPasswordError();
                }
            }
        });
    }

    /**
     * Reverses configureDialogWindow's window-flag change and brings back the action button that
     * showPasswordDialog hid.
     */
    public final void bindDialogDismissListener() {
        passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                UiUtil.setWindowHwFlags(getWindow(), true);
                dialogShowing = false;
                gridFragment.actionButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * TV devices switch the foreground image. Other devices switch the background and also set the
     * checked accessibility state, so the toggle is announced as on or off.
     */
    public final void updateShowPasswordButton(ImageButton imageButton, boolean visible) {
        if (visible) {
            if (UiUtil.isTvDevice()) {
                imageButton.setImageResource(DrawableIds.ic_pass_can_see);
            } else {
                AccessibilityUtils.setCheckedState(imageButton, true);
                imageButton.setBackgroundResource(DrawableIds.ic_pass_display);
            }
        } else if (UiUtil.isTvDevice()) {
            imageButton.setImageResource(DrawableIds.ic_pass_can_not_see);
        } else {
            AccessibilityUtils.setCheckedState(imageButton, false);
            imageButton.setBackgroundResource(DrawableIds.ic_pass_undisplay);
        }
    }

    /**
     * After the transformation swap, the cursor is moved to the end of the text. Failures only log
     * the length, so the password never reaches the log.
     */
    public final void updatePasswordEditVisibility(EditText et, boolean visible) {
        if (visible) {
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        try {
            et.setSelection(et.length());
        } catch (IndexOutOfBoundsException e) {
            LogUtil.logErrorArgs(TAG, "edittext set selection IndexOutOfBoundsException", et.length());
        } catch (Exception e) {
            LogUtil.logErrorArgs(TAG, "edittext set selection error", et.length());
        }
    }

    public final void updatePasswordHint(String hint) {
        if (passwordHintView == null) {
            return;
        }
        // An empty or null hint hides the hint row. A present hint is formatted into the
        // password_hint string.
        if (TextUtils.isEmpty(hint)) {
            passwordHintView.setVisibility(View.GONE);
        } else {
            passwordHintView.setText(getString(StringIds2.password_hint, hint));
        }
    }

    /**
     * D-pad focus links for TV that connect the field, the show-password button and both dialog
     * buttons. showPasswordDialog calls it only after the dialog is shown.
     */
    public final void setupPasswordFocusOrder() {
        Button positiveBtn = passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeBtn = passwordDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        showPasswordButton.setImageResource(DrawableIds.ic_pass_can_not_see);
        showPasswordButton.setNextFocusDownId(positiveBtn.getId());
        showPasswordButton.setNextFocusRightId(negativeBtn.getId());
        negativeBtn.setNextFocusUpId(passwordEdit.getId());
        positiveBtn.setNextFocusUpId(passwordEdit.getId());
        passwordEdit.setNextFocusDownId(negativeBtn.getId());
        passwordEdit.setNextFocusRightId(ViewIds.display_pass_first);
        showPasswordButton.setNextFocusLeftId(ViewIds.encryption_password);
    }

    @Override
    public void onInitViews() {
        // Must run before initFragment, which reads savePath, fileName, storageType and
        // serviceStarted from the fields set here.
        initIntentValues();
        initFragment();
        if (getApplicationContext() != null) {
            passwordManager = PasswordManager.getInstance(getApplicationContext(), "com.huawei.KoBackup", 0);
            passwordManager.setListener(this);
        }
        // Private window flag 0x80000
        getWindow().addPrivateFlags(524288);
    }

    public void initFragment() {
        selectManager = new RestoreGridSelectOperation(getApplicationContext(), UiBaseUtils.isStorageIntent(this),
                serviceStarted, false);
        selectManager.setKeyPrompt(savePath);
        selectManager.setPasswordHint(fileName);
        selectManager.setGridCount(storageType);
        selectManager.setRecorderSelected(true);
    }

    /**
     * Used when a restart was requested. With no salt, the typed password is checked directly.
     * Otherwise two independent checks must both pass: the typed input must yield a restore key,
     * and the per-backup key must validate against the stored salt. Each check that succeeds
     * writes its own ConfigState fields (packageName/appName/path for the first,
     * dir/token/fileName for the second), even if the other check fails.
     */
    public final boolean checkPasswordAgainstStored(String input) {
        boolean result = false;
        boolean userKeyValid;
        boolean backupKeyValid;
        if (TextUtils.isEmpty(pwKeySalt)) {
            userKeyValid = EncryptManager.checkPassword(input, passwordCheck, encryptType, softVersion);
            ConfigState.getInstance().setPackageName(input);
            return userKeyValid;
        }
        String restoreFileEncryptType = EncryptManager.getRestoreFileEncryptType(input);
        if (restoreFileEncryptType != null) {
            userKeyValid = true;
            ConfigState.getInstance().setPackageName(restoreFileEncryptType);
            ConfigState.getInstance().setAppName(EncryptManager.buildEncryptPassword(input, pwKeyIv));
            ConfigState.getInstance().setPath(EncryptManager.buildDecryptPassword(input, pwKeyIv));
        } else {
            userKeyValid = false;
        }
        String checkPerBackupKey =
                EncryptManager.checkPerBackupKey("123456", pwKeySalt, perBackupKey);
        if (checkPerBackupKey != null) {
            backupKeyValid = true;
            ConfigState.getInstance().setDir(checkPerBackupKey);
            ConfigState.getInstance().setToken(EncryptManager.buildEncryptPassword("123456", pwKeySalt));
            ConfigState.getInstance().setFileName(EncryptManager.buildDecryptPassword("123456", pwKeySalt));
        } else {
            backupKeyValid = false;
        }
        // Returns true only when both keys are valid. For example, a valid restore key with a null
        // per-backup key returns false.
        if (userKeyValid && backupKeyValid) {
            result = true;
        }
        return result;
    }

    /**
     * Hides the EditText taken from the error-tip layout from accessibility services. It also
     * clears the no-fullscreen IME flag, replacing every IME option with 0.
     */
    public final void configureErrorTipAccessibility(HwErrorTipTextLayout hwErrorTipTextLayout) {
        EditText et;
        if (hwErrorTipTextLayout == null || (et = hwErrorTipTextLayout.c()) == null) {
            return;
        }
        et.setAccessibilityDelegate(new View.AccessibilityDelegate());
        et.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        if ((et.getImeOptions() & EditorInfo.IME_FLAG_NO_FULLSCREEN) != 0) {
            et.setImeOptions(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag and invalidating the menu lets onPrepareOptionsMenu show the title-bar
        // items again.
        if (fragmentShown) {
            fragmentShown = false;
            invalidateOptionsMenu();
        }
        if (backListFragment != null) {
            // When the open sub-list fragment handles back itself, nothing else happens.
            // Otherwise, with an empty back stack the operation is released and the activity goes
            // back. With a non-empty stack the sub-list is popped, and the screen returns to the
            // grid with fragmentType reset to 1.
            if (!backListFragment.isBackHandled()) {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    releaseSelectFragment();
                    super.onBackPressed();
                } else {
                    getFragmentManager().popBackStack();
                    refreshFragment();
                    backListFragment = null;
                    fragmentType = 1;
                }
            }
        } else {
            releaseSelectFragment();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When dialogShown (from the entry_type extra) is true, no title-bar menu is inflated, but
        // true is still returned.
        if (dialogShown) {
            return true;
        }
        getMenuInflater().inflate(MenuIds.restore_title_bar_menu, menu);
        return true;
    }

    @Override
    public Fragment createGridFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", action);
        bundle.putInt("key_storage", storageType);
        bundle.putString("key_save_path", savePath);
        bundle.putInt("key_restore_item", restoreItem);
        // The bundle keys match the extras read in initIntentValues, so the fragment sees the same
        // action, storage, path and restore item.
        gridFragment = RestoreGridSelectFragment.newInstance(bundle, bopdRecord, restoreInfo);

        gridFragment.setLoaded(serviceStarted);
        gridFragment.setNeedRefresh(restartRequested);
        gridFragment.setOptionO(dialogShown);
        gridFragment.setOptionP(dialogPending);

        if (UiUtil.isTvDevice()) {
            gridFragment.setTitleView(titleView);
        } else {
            gridFragment.setActionBar(actionBar);
        }

        return gridFragment;
    }

    @Override
    public void onDestroy() {
        // Dismissing first avoids leaving the dialog window attached. Removing handler messages
        // stops a pending 9 or 111 from finishing or resuming a destroyed activity.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
        if (restoreHandler != null) {
            restoreHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (passwordManager != null && passwordManager.isListenerRegistered(this)) {
            passwordManager.unregisterListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        // The delete item is reported as consumed even when the grid fragment is not a
        // RestoreGridSelectFragment.
        if (menuItem.getItemId() == ViewIds.delete_backup_record) {
            if (gridFragment instanceof RestoreGridSelectFragment) {
                ((RestoreGridSelectFragment) gridFragment).showDeleteDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return false;
        }
        // While a sub-list fragment is shown, every menu item is hidden and disabled. Otherwise
        // all items are visible and enabled.
        boolean visible = !fragmentShown;
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            menu.getItem(i).setVisible(visible);
            menu.getItem(i).setEnabled(visible);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void createSubFragment(int fragType) {
        fragmentType = fragType;
        // Types 500, 502 and 508 open the database module list, and 507 opens the app module list.
        // Any other type leaves backListFragment unchanged.
        switch (fragType) {
            case 500:
            case 502:
            case 508:
                backListFragment = RestoreDbModuleSelectFragment.newInstance2(fragType);
                if (!UiUtil.isTvDevice()) {
                    backListFragment.setActionBar(actionBar);
                }
                break;
            case 507:
                backListFragment = RestoreAppModuleSelectFragment.newInstance(fragType);
                if (!UiUtil.isTvDevice()) {
                    backListFragment.setActionBar(actionBar);
                }
                break;
            default:
                break;
        }
        if (UiUtil.isTvDevice() && actionBar != null) {
            actionBar.hide();
            backListFragment.setTitleView(titleView);
        }
    }

    public void dismissAlert() {
        DialogUtil.dismissDialog(this);
    }

    /**
     * A RemoteException from the service reset is only logged. The delete flow then relies on the
     * service callback to finish.
     */
    public void deleteBackupFiles() {
        try {
            selectManager.onRemoteReset();
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "deleteBackupFiles RemoteException");
        }
    }

    /**
     * Reached from the service-bind callback and from message 111, in either order. Example: the
     * bind arrives while the file check still runs, so it only logs. When the check ends, message
     * 111 sees serviceConnected and calls this again, which now proceeds or shows the empty-data
     * alert.
     */
    @Override
    public void resumeMateBackup() {
        LogUtil.logInfo(TAG, "doOnServiceBindSuccess");
        serviceConnected = true;
        if (checkingFileExist) {
            LogUtil.logInfo(TAG, " isCheckingBackupFileExist is true");
        } else if (!mediaDeleteDone) {
            showEmptyDataAlertOnce();
        } else {
            super.resumeMateBackup();
        }
    }

    private void releaseSelectFragment() {
        selectManager.onDestroy();
    }

    /**
     * Runs only when the intent asked for media deletion. Otherwise message 9 never arrives, and
     * onResult does not wait for it.
     */
    public void startDeleteMediaThread() {
        if (deleteMediaData) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // replace removes every "/AutoBackup" occurrence. For example,
                    // "/storage/a/AutoBackup/rec" becomes "/storage/a/rec".
                    MediaModuleManager.getInstance().deleteAllMediaData(savePath.replace("/AutoBackup", ""));
                    restoreHandler.sendEmptyMessage(9);
                }
            }, "DeleteAllMediaThread").start();
        }
    }

    /**
     * Non-cancelable dialog of type 3. Its result comes back to onDialogResult, where a positive
     * click closes the screen.
     */
    public void showEmptyDataDialog() {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(null);
        dialogParams.setMessage(getStringRes(StringIds2.data_is_empty));
        dialogParams.setCallback(this);
        dialogParams.setType(3);
        dialogParams.setCancelable(false);
        dialogParams.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonDialog(dialogParams, 1);
    }

    /**
     * Non-cancelable dialog of type 8, shown from GridSelectCallback.onModuleReady. It is handled
     * like the empty-data dialog.
     */
    public void showReadStorageErrorDialog() {
        String message = getStringRes(StringIds2.read_storage_error);
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(null);
        dialogParams.setMessage(message);
        dialogParams.setCallback(this);
        dialogParams.setType(8);
        dialogParams.setCancelable(false);
        dialogParams.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonDialog(dialogParams, 1);
    }

    @Override
    public void onDialogResult(int dialogId, View view, int userChoice) {
        // Dialog types 3, 8 and 512 are handled here. Every other dialog result goes to the parent
        // class.
        if (dialogId == 3 || dialogId == 8 || dialogId == 512) {
            handleDialogChoice(userChoice);
        } else {
            super.onDialogResult(dialogId, view, userChoice);
        }
    }

    /**
     * Builds the password dialog each time it is called. Text selection, long-press and the
     * copy/paste action modes are disabled on the field. dialogShowing is set before show()
     * because setPasswordLockView does nothing while it is false. positiveButton is fetched after
     * show() and before the lock check, since setPasswordLockView enables and disables it.
     */
    public final void showPasswordDialog() {
        passwordDialog = WidgetBuilder.createDialog(this);
        passwordDialog.setTitle(StringIds2.encryption_password);
        View inflatePasswordView = inflatePasswordView();
        passwordDialog.setCustomContentView(inflatePasswordView);
        passwordDialog.setShowingOnClick(true);
        passwordDialog.setCancelable(false);
        passwordEdit = (EditText) ViewUtils.findChildView(inflatePasswordView, ViewIds.encryption_password);
        passwordEdit.setTextIsSelectable(false);
        passwordEdit.setLongClickable(false);
        passwordEdit.setCustomSelectionActionModeCallback(new NoMenuActionModeCallback());
        passwordEdit.setCustomInsertionActionModeCallback(new NoMenuActionModeCallback());
        lockEdit = (EditText) ViewUtils.findChildView(inflatePasswordView, ViewIds.decrypt_lock_edit);
        AccessibilityUtils.setTextViewRole(lockEdit);
        showPasswordButton = (ImageButton) ViewUtils.findChildView(inflatePasswordView, ViewIds.display_pass_first);
        AccessibilityUtils.setCheckableOnly(showPasswordButton);
        showPasswordButton.setContentDescription(getString(StringIds2.talkback_show_password));
        passwordHintView = (TextView) ViewUtils.findChildView(inflatePasswordView, ViewIds.decrypt_pwd_hint);
        bindPasswordEditClick();
        updatePasswordHint(passwordPromptMsg);
        remainingRetries = 5;
        passwordDialog.setPositiveButton(StringIds2.btn_ok, new PasswordConfirmListener());
        passwordDialog.setNegativeButton(StringIds2.cancel, new PasswordCancelListener());
        showPasswordButton.setOnClickListener(new PasswordVisibilityListener());
        bindDialogDismissListener();
        dialogShowing = true;
        gridFragment.actionButton.setVisibility(View.GONE);
        passwordDialog.show();
        if (UiUtil.isTvDevice()) {
            setupPasswordFocusOrder();
        }
        configureDialogWindow();
        showSoftInputDelayed();
        positiveButton = passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (passwordManager == null) {
            return;
        }
        // With no attempts left in the password manager, the dialog opens directly in the locked
        // state with the current countdown.
        if (passwordManager.getAttempts() <= 0) {
            setPasswordLockView(true);
            onRetryInfo(passwordManager.getRetryInfo());
        }
    }

    public final void configureDialogWindow() {
        Window dialogWindow = passwordDialog.getDialogWindow();
        if (dialogWindow != null) {
            UiUtil.setWindowHwFlags(dialogWindow, false);
            // FLAG_SECURE keeps the dialog's contents out of screenshots and non-secure displays
            // while a password is typed.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Only the API 24+ EMUI 5 layout provides the error-tip layout. For the other two layouts,
     * passwordErrorLayout is not assigned here, and the error paths use EditText.setError when it
     * is null.
     */
    public final View inflatePasswordView() {
        View view;
        if (isEmui50) {
            if (UiUtil.isApi24OrHigher) {
                view = LayoutInflater.from(this).inflate(LayoutRes.dialog_decrypt_new, null);
                passwordErrorLayout =
                        (HwErrorTipTextLayout) ViewUtils.findChildView(view, ViewIds.input_password_frist);
                configureErrorTipAccessibility(passwordErrorLayout);
            } else {
                view = LayoutInflater.from(this).inflate(LayoutRes.dialog_decrypt, null);
            }
        } else {
            view = LayoutInflater.from(this).inflate(LayoutRes.dialog_decrypt_emui4, null);
        }
        return view;
    }

    /**
     * Does nothing unless the dialog is showing. Locking clears input and errors, hides the field
     * and toggle, shows lockEdit for the countdown and disables OK, and on TV moves focus to
     * Cancel. Unlocking reverses these steps and reopens the keyboard. Exceptions are only logged.
     */
    public final void setPasswordLockView(boolean locked) {
        if (!dialogShowing) {
            return;
        }
        try {
            passwordEdit.setText("");
            if (UiUtil.isApi24OrHigher && passwordErrorLayout != null) {
                passwordErrorLayout.h("");
            } else {
                passwordEdit.setError(null);
            }
            passwordEdit.setVisibility(View.GONE);
            positiveButton.setEnabled(!locked);
            if (locked) {
                if (passwordErrorLayout != null) {
                    passwordErrorLayout.setVisibility(View.GONE);
                }
                showPasswordButton.setVisibility(View.GONE);
                lockEdit.setVisibility(View.VISIBLE);
                lockEdit.setFocusable(false);
                passwordEdit.setEnabled(false);
                if (UiUtil.isTvDevice()) {
                    passwordDialog.getButton(DialogInterface.BUTTON_NEGATIVE).requestFocus();
                }
            } else {
                if (passwordErrorLayout != null) {
                    passwordErrorLayout.setVisibility(View.VISIBLE);
                }
                showPasswordButton.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                lockEdit.setVisibility(View.GONE);
                passwordEdit.setFocusable(true);
                passwordEdit.setEnabled(true);
                showSoftInputDelayed();
            }
        } catch (IllegalArgumentException e) {
            LogUtil.logError(TAG, "handleLockView IllegalArgumentException");
        } catch (Exception e) {
            LogUtil.logError(TAG, "handleLockView Exception");
        }
    }

    public final void showPasswordError() {
        // Keeps the dialog open after the OK click so the user can retry.
        passwordDialog.setShowingOnClick(true);
        try {
            if (passwordManager != null) {
                remainingRetries = passwordManager.getRemainingRetries();
            }
        } catch (IllegalStateException e) {
            LogUtil.logError(TAG, "doCheckFail IllegalStateException");
        }
        // Zero or fewer retries switches to the locked view. For example, 3 retries left selects
        // the pwd_error plural for quantity 3, with "3" formatted for the locale.
        if (remainingRetries <= 0) {
            setPasswordLockView(true);
        } else {
            String quantityString = getResources().getQuantityString(StringIds.pwd_error,
                    remainingRetries, NumberFormatUtil.formatNumber(Integer.valueOf(remainingRetries)));
            // Matches clearPasswordError: the error-tip layout is used on API 24+, and the
            // EditText's own error otherwise.
            if (UiUtil.isApi24OrHigher && passwordErrorLayout != null) {
                passwordErrorLayout.h(quantityString);
                passwordErrorLayout.announceForAccessibility(quantityString);
                if (UiUtil.isTvDevice()) {
                    passwordEdit.setText("");
                }
            } else {
                passwordEdit.setError(quantityString);
            }
            passwordEdit.requestFocus();
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
    }

    @Override
    public void initListener() {
        backupListener = new GridSelectCallback();
    }

    @Override
    public void onLockReleased() {
        setPasswordLockView(false);
    }

    /**
     * Builds the lock countdown text from the remaining milliseconds. Note that seconds is the
     * total seconds, not the remainder after minutes. Example: 3,725,000 ms gives minutes 62 and
     * hours 1, so the hour string shows 1 h 2 min. 150,000 ms gives the minute plural with 2.
     * 45,000 ms gives the seconds plural with 45.
     */
    @Override
    public void onRetryInfo(RetryInfo retryInfo) {
        String quantityString;
        if (retryInfo == null) {
            return;
        }
        long remainingMillis = retryInfo.getRemainingMillis();
        int minutes = (int) (remainingMillis / 60000L);
        int seconds = (int) (remainingMillis / 1000L);
        int hours = minutes / 60;
        if (hours > 0) {
            quantityString = getString(StringIds2.pwd_input_retry_hour,
                    NumberFormatUtil.formatNumber(Integer.valueOf(hours)),
                    NumberFormatUtil.formatNumber(Integer.valueOf(minutes % 60)));
        } else if (minutes > 0) {
            quantityString = getResources().getQuantityString(StringIds.pwd_input_retry_min,
                    minutes, Integer.valueOf(minutes));
        } else {
            quantityString = getResources().getQuantityString(
                    StringIds.pwd_input_retry_second,
                    seconds, Integer.valueOf(seconds));
        }
        if (dialogShowing) {
            if (lockEdit != null) {
                lockEdit.setText(quantityString);
            }
        }
        if (announceEnabled) {
            if (lockEdit != null) {
                lockEdit.announceForAccessibility(quantityString);
                announceEnabled = false;
            }
        }
        if (seconds <= 0) {
            announceEnabled = true;
        }
    }

    @Override
    public void finish() {
        // Every finish path releases the operation's services first, including the result, cancel
        // and dialog exits.
        selectManager.releaseServices();
        super.finish();
    }

    public String getBackupTime() {
        return backupTime;
    }

    /**
     * The restore starts: this screen stops hearing the service, whose messages now go to the
     * execute screen that registers its own callback.
     */
    public void onJumpToExecute() {
        turnOffResponse();
    }

    @Override
    public BackupCallbackRegistry getServiceListener() {
        // A new listener is created and stored on each call.
        serviceListener = new GetRestoreModuleRespondService();
        return serviceListener;
    }

    @Override
    public boolean checkUserPermission() {
        return super.checkPrivateSpacePermission();
    }

    /**
     * Receives progress from the restore service for this screen and maps each callback to a grid
     * update, an error dialog or the delete-finish check.
     */
    public class GridSelectCallback extends GridSelectDataActivity.ReselectCallback {
        public GridSelectCallback() {
            super();
        }

        @Override
        public void onStepDone() {
            gridFragment.onSelectAllChanged(true);
            gridFragment.onLayoutHide();
            // The record's app sizes are in (message 79): with its app list they complete the apps' data.
            gridFragment.worker.onVisibilityChanged(true);
        }

        @Override
        public void onRestoreDone() {
            // Clears the selection, the opposite of onStepDone, which selects all.
            gridFragment.onSelectAllChanged(false);
            gridFragment.onLayoutHide();
        }

        /**
         * This callback shows the storage-read error dialog. Its positive button closes the
         * screen.
         */
        @Override
        public void onModuleReady() {
            showReadStorageErrorDialog();
        }

        /**
         * mediaThreadDone is set even when finished is false. The screen finishes only when
         * finished is true and media deletion was either not requested or already done. Example:
         * deletion requested but not done yet, so this returns, and message 9 later sees
         * mediaThreadDone and finishes.
         */
        @Override
        public void onResult(Message message, boolean finished) {
            boolean waitForMediaDelete = true;
            mediaThreadDone = true;
            if (!deleteMediaData || mediaDeleteFinished) {
                waitForMediaDelete = false;
            }
            if (finished && !waitForMediaDelete) {
                setDeleteResultAndFinish();
            }
        }
    }

    /**
     * Checks the typed password with the same branches as tryDefaultPassword. Where a key must be
     * derived (salt present), a null key shows the error and returns early. On success it hides
     * the keyboard, lets the dialog close, enables ConfigState, resets the lockout counter, stops
     * service responses for this screen and refreshes the grid.
     */
    public class PasswordConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            String encryptPassword = passwordEdit.getText().toString();
            boolean check;
            if (restartRequested) {
                check = checkPasswordAgainstStored(encryptPassword);
            } else if (TextUtils.isEmpty(pwKeySalt)) {
                check = EncryptManager.checkPassword(encryptPassword, passwordCheck, encryptType, softVersion);
                ConfigState.getInstance().setPackageName(encryptPassword);
            } else if (serviceStarted) {
                String restoreKey =
                        EncryptManager.getRestoreFileEncryptType(encryptPassword);
                if (restoreKey != null) {
                    check = true;
                    ConfigState.getInstance().setPackageName(restoreKey);
                    ConfigState.getInstance().setAppName(EncryptManager.buildEncryptPassword(encryptPassword, pwKeySalt));
                    ConfigState.getInstance().setPath(EncryptManager.buildDecryptPassword(encryptPassword, pwKeySalt));
                } else {
                    showPasswordError();
                    return;
                }
            } else {
                String backupKey = EncryptManager.checkPerBackupKey(encryptPassword,
                        pwKeySalt, perBackupKey);
                if (backupKey != null) {
                    check = true;
                    ConfigState.getInstance().setPackageName(backupKey);
                    ConfigState.getInstance().setAppName(EncryptManager.buildEncryptPassword(encryptPassword, pwKeySalt));
                    ConfigState.getInstance().setPath(EncryptManager.buildDecryptPassword(encryptPassword, pwKeySalt));
                } else {
                    showPasswordError();
                    return;
                }
            }
            if (!check) {
                showPasswordError();
                return;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
            }
            passwordDialog.setShowingOnClick(false);
            passwordVerified = true;
            ConfigState.getInstance().setEnabled(true);
            dialogShowing = false;
            gridFragment.actionButton.setVisibility(View.VISIBLE);
            if (passwordManager != null) {
                // Successful entry clears the failure count kept by the password manager.
                passwordManager.resetLock(getApplicationContext());
            }
            turnOffResponse();
            gridFragment.onSelectRefresh();
            passwordDialog.dismiss();
        }
    }

    public class PasswordVisibilityListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Flips the shown/hidden state, then updates the toggle's look and the field's
            // transformation together.
            passwordVisible = !passwordVisible;
            updateShowPasswordButton(showPasswordButton, passwordVisible);
            updatePasswordEditVisibility(passwordEdit, passwordVisible);
            if (passwordVisible) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    public class PasswordCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogShowing = false;
            gridFragment.actionButton.setVisibility(View.VISIBLE);
            passwordDialog.setShowingOnClick(false);
            passwordDialog.dismiss();
            // When both intent flags dialogShown and dialogPending are true, cancelling also
            // finishes the activity.
            if (dialogShown && dialogPending) {
                finish();
            }
        }
    }

    /**
     * Only a positive click acts: it closes the alert and finishes the screen. Other buttons are
     * ignored.
     */
    public final void handleDialogChoice(int userChoice) {
        if (userChoice == DialogInterface.BUTTON_POSITIVE) {
            dismissAlert();
            finish();
        }
    }

    /**
     * Returns result code 34 carrying the record's file name, save path and storage type, then
     * finishes.
     */
    public final void setDeleteResultAndFinish() {
        dismissAlert();
        LogUtil.logInfo(TAG, "Confirm delete, delete end.");
        Intent intent = new Intent();
        intent.putExtra("key_file_name", fileName);
        intent.putExtra("key_save_path", savePath);
        intent.putExtra("key_storage", storageType);
        setResult(34, intent);
        finish();
    }

    public void initIntentValues() {
        // action is set to 114 before reading extras, so createGridFragment always passes 114.
        action = 114;
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to storage 2, restore item -1, encryption off, encryptType
            // 0 and softversion 7001000.
            storageType = IntentExtrasUtil.getIntExtra(intent, "key_storage", 2);
            restoreItem = IntentExtrasUtil.getIntExtra(intent, "key_restore_item", -1);
            savePath = IntentExtrasUtil.getStringExtra(intent, "key_save_path");
            fileName = IntentExtrasUtil.getStringExtra(intent, "key_file_name");
            backupTime = IntentExtrasUtil.getStringExtra(intent, "key_backup_time");
            deleteMediaData = IntentExtrasUtil.getBooleanExtra(intent, "key_is_delete_mediadata", false);
            encrypted = IntentExtrasUtil.getBooleanExtra(intent, "key_is_encrypt", false);
            encryptType = IntentExtrasUtil.getIntExtra(intent, "key_encrypt_type", 0);
            passwordCheck = IntentExtrasUtil.getStringExtra(intent, "key_password_check");
            softVersion = IntentExtrasUtil.getIntExtra(intent, "key_softversion", 7001000);
            passwordPromptMsg = IntentExtrasUtil.getStringExtra(intent, "key_password_promptmsg");
            pwKeySalt = IntentExtrasUtil.getStringExtra(intent, "key_pwkeysalt");
            perBackupKey = IntentExtrasUtil.getStringExtra(intent, "key_perbackupkey");
            bopdRecord = IntentExtrasUtil.getBooleanExtra(intent, "key_bopd_record", false);
            serviceStarted = IntentExtrasUtil.getBooleanExtra(intent, "key_single_record", false);
            dialogShown = IntentExtrasUtil.getBooleanExtra(intent, "entry_type", false);
            dialogPending = IntentExtrasUtil.getBooleanExtra(intent, "key_is_oobe_restore_start", false);
            LogUtil.logInfo(TAG, "initIntentValue isOobeRestoreStart: " + dialogPending);
            Serializable serializableExtra =
                    IntentExtrasUtil.getSerializableExtra(intent, "key_restoreinfo");
            // restoreInfo is kept only when the extra has the expected type. Otherwise it stays
            // null.
            if (serializableExtra instanceof CompleteBopdRestoreXmlInfo) {
                restoreInfo = (CompleteBopdRestoreXmlInfo) serializableExtra;
            }
            // An empty path shows the empty-data alert at once and leaves mediaDeleteDone false.
            // Otherwise checkingFileExist blocks resumeMateBackup until the thread posts message
            // 111.
            if (TextUtils.isEmpty(savePath)) {
                mediaDeleteDone = false;
                showEmptyDataAlertOnce();
            } else {
                checkingFileExist = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = SdCardFileOperateUtils.getFile(savePath + File.separator + fileName);
                        // Written on the checker thread and read on the UI thread after message
                        // 111, which is why the field is volatile.
                        mediaDeleteDone = file.exists();
                        restoreHandler.sendEmptyMessage(111);
                    }
                }, "checkRestoreFileExistThread").start();
            }
        }
    }

    /**
     * Reached from initIntentValues and resumeMateBackup, and shows the empty-data dialog each
     * time it is called.
     */
    public final void showEmptyDataAlertOnce() {
        showEmptyDataDialog();
    }
}
