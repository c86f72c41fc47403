/*
 * Shows an emergency screen with four actions: data backup, factory reset, restart and power off.
 * On a TV device the actions are rows of a fixed list built from optionItems; on other devices
 * they are four buttons. Reset, restart and power off each open a two-button confirm dialog, and
 * onDialogResult runs the action when the positive button is pressed. Backup needs the user to be
 * unlocked. If the user is still locked, startCountdown shows a wait dialog and starts
 * CountTimeTask, which polls the unlock state every second and posts ticks, then a final message,
 * to CountTimeHandler. The handler updates the dialog text and, once the user is unlocked, resumes
 * the chosen flow on the handler's thread.
 */
package com.huawei.android.backup.base.activity;

import android.annotation.NonNull;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.UserManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.ConfigStore;

import app.backup3.DialogParams;
import app.backup3.DialogUtil;

import app.ids.LayoutRes;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.intent.IntentExtrasUtil;
import app.intent.ThreadFactoryUtil;
import app.intent.VersionJudgment;

import app.util3.LogUtil;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util.PreferencesUtil;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.tv.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.tv.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Android 创建设备备份主页面
 */
public class EmergencyBaseBackupActivity extends BaseActivity {
    private static final String TAG = "EmergencyBaseBackupActivity";

    /**
     * Message codes sent by CountTimeTask to CountTimeHandler: one tick per elapsed second, then
     * one final message once the user is unlocked.
     */
    private static final int SHOW_WAIT_DIALOG = 1;
    private static final int EXEC_COMMOND = 2;
    private static final long ONE_SECOND = 1000L;

    /**
     * Dialog type ids that showConfirmDialog passes as the dialog type. They come back as the type
     * argument of onDialogResult, so each one must be distinct from the other two.
     */
    private static final int WIPE_EMMC_DATA_TIPS = 525;
    private static final int SHUT_DOWN_DEVICE_TIPS = 526;
    private static final int RESTART_DEVICE_TIPS = 527;
    /**
     * Intent extra flag; when onResume finds it true it runs onWelcomeComplete once. The flag is
     * then reset to false so a later resume does not repeat it.
     */
    private static final String EMERGENCY_WELCOME_DONE = "is_emergency_welcome_done";

    /**
     * Seconds spent waiting for unlock. It is static, so it is shared by every instance. It is
     * incremented once per tick and set back to 0 in resetCountdown.
     */
    public static int waitCount;

    public Button emergencyBackupButton;
    public Button restoreFactoryButton;
    public Button restartButton;
    public Button powerOffButton;

    /**
     * Chooses what resetCountdown starts after unlock: true runs startBackupFlow, false runs
     * startInitializeActivity.
     */
    public boolean isEmergencyBackup;
    /**
     * When true, proceedToNextStep runs completeAgreement instead of going straight to medium
     * selection.
     */
    public boolean welcomeDone = false;

    /**
     * Set in onInitViews. It decides which medium-selection activity is launched and whether the
     * three non-backup buttons are enabled.
     */
    public boolean encryptionSupported = false;

    public boolean showAgreementDialog;

    public HwDialogInterface waitDialog;

    public TextView waitMessageView;

    public ConfigStore configPrefs = null;

    /**
     * Countdown thread. It stays null until startCountdown creates it, and stopCountdownThread
     * sets it back to null.
     */
    public Thread countTimeThread;

    /**
     * Volatile because CountTimeTask reads it from the countdown thread while onDestroy clears it
     * on the main thread. A cleared handler makes the task skip further sends.
     */
    public volatile CountTimeHandler countTimeHandler;

    public HwRecyclerView bopdList;

    /**
     * List order matters: indices 0 to 3 are the cases handled in onOptionClicked.
     */
    public List<String> optionItems = new ArrayList<>();

    /**
     * Lets only the first binding of row 0 take focus.
     */
    public boolean firstFocusPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Other activities of the application are finished before this screen builds itself.
        BaseActivity.setShowFirstTip(false);
        HwBackupBaseApplication.getInstance().finishAllActivities();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInitViews() {
        // Added in the same order as the switch in onOptionClicked: backup, reset, restart, power
        // off.
        optionItems.add(getString(StringIds2.data_backup));
        optionItems.add(getString(StringIds2.restore_factory_settings));
        optionItems.add(getString(StringIds2.restart_new));
        optionItems.add(getString(StringIds2.power_off));

        // Read before initViews runs, because initButtons uses it to enable or disable buttons.
        encryptionSupported = BackupServiceUtils.isBopdSupported();
    }

    @Override
    public void initViews() {
        // Also runs again from onConfigurationChanged, so the layout is inflated again and views
        // and listeners are looked up again.
        setContentView(LayoutRes.emergency_backup);
        if (UiUtil.isTvDevice()) {
            initView();
        } else {
            initButtons();

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            applyImmersiveStatusBar();
        }
    }

    @Override
    public void initData2() {
        if (actionBar == null) {
            actionBar = getActionBar();
        }

        String title = getString(StringIds2.emergency_backup);
        actionBar.setTitle(title);
    }

    @Override
    public void onDialogResult(int type, View obj, int which) {
        // Only the positive button acts; any other button value leaves the dialog to DialogUtil
        // and does nothing here.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        switch (type) {
            case WIPE_EMMC_DATA_TIPS:
                DialogUtil.dismissDialog(this);
                sendWipeDataBroadcast();
                break;
            case SHUT_DOWN_DEVICE_TIPS:
                DialogUtil.dismissDialog(this);
                requestShutdown();
                break;
            case RESTART_DEVICE_TIPS:
                DialogUtil.dismissDialog(this);
                rebootDevice();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logInfoArgs(TAG, " onActivityResult resultCode= ", resultCode);
        // For request 104 the permissions are checked again in order, storage first and then
        // privacy. Each missing one is requested again, and only when both are granted does the
        // flow continue.
        if (requestCode == 104) {
            boolean hasStorage = RuntimePermissionUtils.hasStoragePermissions(getApplicationContext());
            boolean hasPrivacy = RuntimePermissionUtils.hasPrivacyPermissions(getApplicationContext());
            if (!hasStorage) {
                ensureStoragePermission();
            } else if (!hasPrivacy) {
                ensureCallLogPermission();
            } else {
                proceedToNextStep();
            }
        } else if (resultCode == 41) {
            this.onWelcomeComplete();
        }
    }

    @Override
    public void onMediaAction(String deviceInfo) {
        // Unsupported Operation
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == ViewIds.btn_emergency_backup) {
            // The button path marks a full backup, so a delayed start after unlock goes through
            // startBackupFlow.
            isEmergencyBackup = true;
            // A locked user cannot start at once; the countdown waits for unlock and then
            // continues the flow.
            if (isUserUnlocked2()) {
                startBackupFlow();
            } else {
                startCountdown();
            }
        } else if (id == ViewIds.btn_restore_factory_settings) {
            showConfirmDialog(WIPE_EMMC_DATA_TIPS, getString(StringIds2.restore_factory_settings_tips));
        } else if (id == ViewIds.btn_restart) {
            showConfirmDialog(RESTART_DEVICE_TIPS, getString(StringIds2.restart_tips));
        } else if (id == ViewIds.btn_power_off) {
            showConfirmDialog(SHUT_DOWN_DEVICE_TIPS, getString(StringIds2.power_off_tips));
        } else {
            LogUtil.logWarn(TAG, "EmergencyBaseBackupActivity not process this onClick");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        initViews();
    }

    /**
     * The index is the adapter position of the clicked TV row. RecyclerView.NO_POSITION (-1) ends
     * up in default. Row 0 clears isEmergencyBackup, so both the immediate and the delayed path
     * start InitializeActivity rather than the backup flow.
     */
    private void onOptionClicked(int index) {
        switch (index) {
            case 0:
                isEmergencyBackup = false;
                if (isUserUnlocked2()) {
                    startInitializeActivity();
                } else {
                    startCountdown();
                }
                break;
            case 1:
                showConfirmDialog(WIPE_EMMC_DATA_TIPS, getString(StringIds2.restore_factory_settings_tips));
                break;
            case 2:
                showConfirmDialog(RESTART_DEVICE_TIPS, getString(StringIds2.restart_tips));
                break;
            case 3:
                showConfirmDialog(SHUT_DOWN_DEVICE_TIPS, getString(StringIds2.power_off_tips));
                break;
            default:
                LogUtil.logWarn(TAG, "EmergencyBaseBackupActivity not process this onClick");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending ticks are removed and the field is cleared. From then on getCountHandlerOf
        // returns null and CountTimeTask stops posting to a destroyed activity.
        if (countTimeHandler != null) {
            countTimeHandler.removeCallbacksAndMessages(null);
            countTimeHandler = null;
        }

        // The interrupt wakes the task from its sleep, and it returns.
        stopCountdownThread();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the translucent status and navigation flags while the screen is paused.
        clearKeepScreenFlag();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyImmersiveStatusBar();
        Intent intent = getIntent();
        // The extra is consumed once and set to false right away, so returning from another screen
        // does not run the welcome step again.
        if (intent != null && IntentExtrasUtil.getBooleanExtra(intent, EMERGENCY_WELCOME_DONE, false)) {
            onWelcomeComplete();
            intent.putExtra(EMERGENCY_WELCOME_DONE, false);
        }
    }

    public void onAgreementAccepted() {
        // Unsupported Operation
    }

    public void applyImmersiveStatusBar() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        Window window = getWindow();
        View decorView = window.getDecorView();
        // OR-ing with the current visibility keeps flags that are already set and adds the layout
        // and light status bar flags.
        decorView.setSystemUiVisibility(
                decorView.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // A transparent status bar is used when the system property is true or the API level is
        // above Android P (28); otherwise the translucent status flag is set.
        if (SystemProperties.getBoolean("ro.config.hw_tint", false) || currentApiVersion > Build.VERSION_CODES.P) {
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Setting welcomeDone first makes proceedToNextStep go to completeAgreement after the
     * permission chain that starts here.
     */
    public final void onWelcomeComplete() {
        LogUtil.logInfo(TAG, "doOnWelcomeActivityComplete.");
        welcomeDone = true;
        ensureContactPermission();
    }

    /**
     * Reached once storage and privacy permissions are both held. It finishes the agreement if the
     * welcome step is done, and otherwise goes straight to medium selection.
     */
    public void proceedToNextStep() {
        if (welcomeDone) {
            completeAgreement();
        } else if (encryptionSupported) {
            startBopdSelection();
        } else {
            startOuterMediumSelection();
        }
    }

    public final void startBackupFlow() {
        // If initPreferences fails it has already logged the error, and the flow stops here.
        if (!initPreferences()) {
            return;
        }

        // onAgreementAccepted is taken only when the dialog is still due and the region check
        // passes. In this class that method is empty.
        if (showAgreementDialog && VersionJudgment.isChinaRegion()) {
            onAgreementAccepted();
        } else {
            startAgreementFlow();
        }
    }

    public final void startAgreementFlow() {
        // With all required permissions the agreement step is skipped. Without them welcomeDone is
        // cleared and the contact permission request starts.
        if (RuntimePermissionUtils.hasRequiredPermissions(getApplicationContext())) {
            if (encryptionSupported) {
                startBopdSelection();
            } else {
                startOuterMediumSelection();
            }
        } else {
            welcomeDone = false;
            ensureContactPermission();
        }
    }

    /**
     * Stores the agreement version and turns off show_agreement_dialog. The next initPreferences
     * then reads false and takes startAgreementFlow.
     */
    public void completeAgreement() {
        showAgreementDialog = false;
        if (configPrefs == null) {
            configPrefs = new ConfigStore(this, "config_info");
        }
        configPrefs.putInt("agreement_version", UiUtil.getAgreementVersion(this));
        configPrefs.putBoolean("show_agreement_dialog", false);
        if (encryptionSupported) {
            startBopdSelection();
        } else {
            startOuterMediumSelection();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Clears the welcome extra so onResume does not run onWelcomeComplete again.
            intent.putExtra(EMERGENCY_WELCOME_DONE, false);
        }
    }

    /**
     * Returns false if verifyPasswordState or any preference step throws IllegalStateException.
     * Each call also writes is_backing_or_restoring as false. showAgreementDialog defaults to true
     * when the key is missing.
     */
    public final boolean initPreferences() {
        try {
            UiUtil.verifyPasswordState();
            // 备份恢复状态的SharedPreferences
            PreferencesUtil mPreferencesUtil = new PreferencesUtil(this, "config_info_service");
            mPreferencesUtil.putBoolean("is_backing_or_restoring", false);

            configPrefs = new ConfigStore(this, "config_info");
            showAgreementDialog = configPrefs.getBoolean("show_agreement_dialog", true);
            if (BackupServiceUtils.shouldResetEncryptSettings()) {
                configPrefs.putBoolean("encrypt_settings", false);
            }
        } catch (IllegalStateException e) {
            LogUtil.logError(TAG, "init sp error");
            return false;
        }

        return true;
    }

    /**
     * Builds an untitled two-button dialog with this activity as callback. The tips value comes
     * back as the type in onDialogResult, where it selects the action.
     */
    public void showConfirmDialog(int tips, String message) {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this);
        dialogParams.setTitle(null);
        dialogParams.setMessage(message);
        dialogParams.setCallback(this);
        dialogParams.setType(tips);
        DialogUtil.showTwoButtonDialog(dialogParams, getString(StringIds2.install_now),
            getString(StringIds2.cancel));
    }

    /**
     * Launched when encryption is supported; the launch goes through SafeActivityUtils.
     */
    public void startBopdSelection() {
        Intent intent = new Intent();
        intent.setClass(this, BopdOuterMediumSelectionActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    public void startOuterMediumSelection() {
        Intent intent = new Intent();
        intent.setClass(this, OuterMediumSelectionActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    /**
     * Can be called more than once. The existing handler and dialog are reused, and an existing
     * dialog gets fresh text from waitCount and is shown again. A new thread is created only when
     * the field is null.
     */
    public final void startCountdown() {
        if (countTimeHandler == null) {
            countTimeHandler = new CountTimeHandler(this);
        }

        if (waitDialog == null) {
            showWaitDialog();
        } else {
            refreshWaitTips(waitCount);
            waitDialog.show();
        }

        if (countTimeThread == null) {
            // The thread is created through ThreadFactoryUtil with the name countTimeThread and
            // CountTimeTask as its body.
            countTimeThread = ThreadFactoryUtil.createThread(new CountTimeTask(), "countTimeThread", true);
        }
    }

    /**
     * If the system service is not a UserManager, the user counts as locked and the countdown path
     * is taken.
     */
    public final boolean isUserUnlocked2() {
        Object obj = getSystemService(Context.USER_SERVICE);
        if (obj instanceof UserManager) {
            return ((UserManager) obj).isUserUnlocked();
        } else {
            return false;
        }
    }

    public final String getWaitTipsText(int count) {
        // count both selects the plural form and fills the placeholder; for example 5 picks the
        // plural form for five and shows 5.
        return getResources().getQuantityString(StringIds.emergency_backup_wait_tips, count, count);
    }

    public final void showWaitDialog() {
        // The dialog cannot be cancelled by back or an outside touch. Its only button just
        // dismisses it, and the countdown thread keeps running.
        waitDialog = WidgetBuilder.createDialog(this);
        waitDialog.setTitle(getString(StringIds2.friendly_tips));
        View view = LayoutInflater.from(this).inflate(LayoutRes.tip_wait_message, null);
        waitMessageView = (TextView) view.findViewById(ViewIds.text_wait_message);
        waitMessageView.setText(getWaitTipsText(waitCount));
        waitDialog.setCustomContentView(view);
        waitDialog.setShowingOnClick(true);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.setPositiveButton(
                getString(StringIds2.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int idx) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        waitDialog.show();
    }

    /**
     * The text always comes from the static waitCount; the dialog and the text view must both
     * exist.
     */
    public final void refreshWaitTips(int count) {
        if (waitDialog != null && waitMessageView != null) {
            waitMessageView.setText(getWaitTipsText(waitCount));
        }
    }

    /**
     * Runs on the handler's thread after unlock. The flow continues only if the wait dialog is
     * still showing, so dismissing it earlier means nothing starts. The dialog is dismissed after
     * the next activity has been started.
     */
    public final void resetCountdown() {
        stopCountdownThread();
        waitCount = 0;
        if (waitDialog != null && waitDialog.isShowing()) {
            if (isEmergencyBackup) {
                startBackupFlow();
            } else {
                startInitializeActivity();
            }
            waitDialog.dismiss();
        }
    }

    public final void stopCountdownThread() {
        if (countTimeThread != null) {
            try {
                // The interrupt ends the sleep in CountTimeTask, which returns. Clearing the field
                // lets the next startCountdown create a new thread. If a SecurityException is
                // thrown, the field keeps its old value.
                countTimeThread.interrupt();
                countTimeThread = null;
            } catch (SecurityException e) {
                LogUtil.logError(TAG, "Security error");
            }
        }
    }

    private void sendWipeDataBroadcast() {
        // A factory reset broadcast with the low-level wipe extra, addressed only to the android
        // package.
        final Intent wipeDataIntent = new Intent("android.intent.action.FACTORY_RESET");
        wipeDataIntent.setPackage("android");
        wipeDataIntent.putExtra("masterClearWipeDataFactoryLowlevel", true);
        wipeDataIntent.addFlags(0x11000000);
        LogUtil.logDebug(TAG, "send message of wipe data low level");
        sendBroadcast(wipeDataIntent);
    }

    public final void requestShutdown() {
        // KEY_CONFIRM is false because the user has already confirmed in showConfirmDialog.
        Intent intent = new Intent("com.android.internal.intent.action.REQUEST_SHUTDOWN");
        intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    public final void rebootDevice() {
        // Reboots with a null reason. If the service is not a PowerManager, nothing happens.
        Object powerManager = this.getSystemService(Context.POWER_SERVICE);
        if (powerManager instanceof PowerManager) {
            PowerManager manager = (PowerManager) powerManager;
            manager.reboot(null);
        }
    }

    /**
     * The target is named by a class-name string and resolved in this app's package.
     */
    public final void startInitializeActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.huawei.localBackup.InitializeActivity");
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    public void clearKeepScreenFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * TV layout. The title is found inside the bopd_title container. The list gets a non-scrolling
     * layout manager and an adapter that reads optionItems.
     */
    public final void initView() {
        LogUtil.logError(TAG, "InitView tv.");
        bopdList = findViewById(ViewIds.bopd_list);
        TextView titleText = (HwTextView) ViewUtils.findChildView(findViewById(ViewIds.bopd_title),
            ViewIds.hwappbarpattern_title);

        RecyclerView.LayoutManager linearLayoutManager = new NonScrollLinearLayoutManager(this);
        bopdList.setLayoutManager(linearLayoutManager);

        titleText.setText(getString(StringIds2.emergency_backup_new));
        RecyclerView.Adapter infoAdapter = new ButtonListAdapter();
        bopdList.setAdapter(infoAdapter);
    }

    private void initButtons() {
        emergencyBackupButton = (Button) ViewUtils.findActivityView(this, ViewIds.btn_emergency_backup);
        restoreFactoryButton = (Button) ViewUtils.findActivityView(this, ViewIds.btn_restore_factory_settings);
        restartButton = (Button) ViewUtils.findActivityView(this, ViewIds.btn_restart);
        powerOffButton = (Button) ViewUtils.findActivityView(this, ViewIds.btn_power_off);
        View titleContainer = ViewUtils.findActivityView(this, ViewIds.about_rl);
        int actionBarHeight = UiUtil.getActionBarHeight(this);
        // Pushes the title area down by the action bar height, so it sits where the hidden action
        // bar would be.
        UiUtil.setTopMargin(titleContainer, actionBarHeight);

        emergencyBackupButton.setOnClickListener(this);

        // Without encryption support only the backup button gets a listener, and the other three
        // are disabled.
        if (encryptionSupported) {
            restoreFactoryButton.setOnClickListener(this);
            restartButton.setOnClickListener(this);
            powerOffButton.setOnClickListener(this);
        } else {
            restoreFactoryButton.setEnabled(false);
            restartButton.setEnabled(false);
            powerOffButton.setEnabled(false);
        }
    }

    public static int getWaitCount() {
        return waitCount;
    }

    /**
     * Post-increment: returns the old value, for example 2 while waitCount becomes 3. The handler
     * ignores the result.
     */
    public static int incrementWaitCount() {
        return waitCount++;
    }

    /**
     * Static accessors that let the nested classes reach members of a given activity.
     */
    public static void refreshWaitTipsOf(final EmergencyBaseBackupActivity emergencyBaseBackupActivity, int count) {
        emergencyBaseBackupActivity.refreshWaitTips(count);
    }

    public static void resetCountdownOf(final EmergencyBaseBackupActivity emergencyBaseBackupActivity) {
        emergencyBaseBackupActivity.resetCountdown();
    }

    public static boolean isUnlockedOf(final EmergencyBaseBackupActivity emergencyBaseBackupActivity) {
        return emergencyBaseBackupActivity.isUserUnlocked2();
    }

    public static CountTimeHandler getCountHandlerOf(final EmergencyBaseBackupActivity emergencyBaseBackupActivity) {
        return emergencyBaseBackupActivity.countTimeHandler;
    }

    public static List getOptionItemsOf(final EmergencyBaseBackupActivity emergencyBaseBackupActivity) {
        return emergencyBaseBackupActivity.optionItems;
    }

    public static void onOptionClickedOf(final EmergencyBaseBackupActivity emergencyBaseBackupActivity, int position) {
        emergencyBaseBackupActivity.onOptionClicked(position);
    }

    public static boolean isFirstFocusPendingOf(final EmergencyBaseBackupActivity emergencyBaseBackupActivity) {
        return emergencyBaseBackupActivity.firstFocusPending;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setFirstFocusPendingOf(final EmergencyBaseBackupActivity emergencyBaseBackupActivity,
        boolean isFirst) {
        emergencyBaseBackupActivity.firstFocusPending = isFirst;
        return emergencyBaseBackupActivity.firstFocusPending;
    }

    /**
     * Static, and holds the activity only through a weak reference, so queued messages do not keep
     * a finished activity alive.
     */
    public static class CountTimeHandler extends Handler {
        public WeakReference<EmergencyBaseBackupActivity> activityRef;

        public CountTimeHandler(EmergencyBaseBackupActivity emergencyBaseBackupActivity) {
            activityRef = new WeakReference<EmergencyBaseBackupActivity>(emergencyBaseBackupActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            EmergencyBaseBackupActivity emergencyActivity = activityRef.get();
            // The reference is null once the activity has been collected; the message is then
            // logged and dropped.
            if (msg == null || emergencyActivity == null) {
                LogUtil.logError(TAG, "handleMessage: msg or emergencyActivity is null.");
                return;
            }
            switch (msg.what) {
                case SHOW_WAIT_DIALOG:
                    // Each tick adds one second; after three ticks waitCount is 3 and the dialog
                    // shows 3.
                    EmergencyBaseBackupActivity.incrementWaitCount();
                    EmergencyBaseBackupActivity.refreshWaitTipsOf(emergencyActivity,
                        EmergencyBaseBackupActivity.getWaitCount());
                    break;
                case EXEC_COMMOND:
                    EmergencyBaseBackupActivity.resetCountdownOf(emergencyActivity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each loop turn sleeps first, sends a tick, and then checks the unlock state again. If unlock
     * happens at 2.5 seconds, ticks are sent at 1, 2 and 3 seconds and then EXEC_COMMOND. If the
     * user is already unlocked, only EXEC_COMMOND is sent.
     */
    public class CountTimeTask implements Runnable {
        @Override
        public void run() {
            while (!isUnlockedOf(EmergencyBaseBackupActivity.this)) {
                try {
                    Thread.sleep(ONE_SECOND);
                    CountTimeHandler handler = EmergencyBaseBackupActivity.getCountHandlerOf(
                        EmergencyBaseBackupActivity.this);
                    if (handler != null) {
                        handler.sendEmptyMessage(
                            SHOW_WAIT_DIALOG);
                    }
                } catch (InterruptedException e) {
                    // Interruption comes from stopCountdownThread; the task returns without
                    // sending EXEC_COMMOND.
                    LogUtil.logInfo(TAG, "CountTimeTask, interrupt");
                    return;
                }
            }
            CountTimeHandler handler = EmergencyBaseBackupActivity.getCountHandlerOf(EmergencyBaseBackupActivity.this);
            if (handler != null) {
                handler.sendEmptyMessage(
                    EXEC_COMMOND);
            }
        }
    }

    public class ButtonListAdapter extends RecyclerView.Adapter<ButtonListAdapter.ButtonViewHolder> {
        public class ButtonViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView titleView;

            public ButtonViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                titleView = (TextView) ViewUtils.findChildView(itemView, ViewIds.hwlistpattern_title);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final ButtonViewHolder holder, final int position) {
            LogUtil.logInfoArgs(TAG, "get position = ", position);
            // Positions outside optionItems leave the holder unchanged.
            if (position >= 0 && position < EmergencyBaseBackupActivity.getOptionItemsOf(
                EmergencyBaseBackupActivity.this).size()) {
                String title = (String) EmergencyBaseBackupActivity.getOptionItemsOf(EmergencyBaseBackupActivity.this)
                    .get(position);
                holder.titleView.setText(title);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the holder's current adapter position at click time instead of the
                        // position captured at bind time.
                        final int realPosition = holder.getAdapterPosition();
                        EmergencyBaseBackupActivity.onOptionClickedOf(EmergencyBaseBackupActivity.this, realPosition);
                    }
                });

                // Only the first binding of row 0 requests focus. The flag is then cleared so a
                // rebind does not move focus back.
                if (position == 0 && EmergencyBaseBackupActivity.isFirstFocusPendingOf(
                    EmergencyBaseBackupActivity.this)) {
                    EmergencyBaseBackupActivity.setFirstFocusPendingOf(EmergencyBaseBackupActivity.this, false);
                    holder.itemView.requestFocus();
                }
            }
        }

        @NonNull
        @Override
        public ButtonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LogUtil.logInfo(TAG, "onCreateViewHolder.");
            // A plain view is used only when no parent is given; otherwise the button_items row is
            // inflated.
            View view = new View(getApplicationContext());
            if (viewGroup != null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.button_items, viewGroup, false);
            }
            return new ButtonViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return EmergencyBaseBackupActivity.getOptionItemsOf(EmergencyBaseBackupActivity.this).size();
        }
    }

    /**
     * Vertical scrolling is turned off, so the list shows its rows in place without scrolling.
     */
    public static class NonScrollLinearLayoutManager extends LinearLayoutManager {
        public NonScrollLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
