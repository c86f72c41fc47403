/*
 * Runs a combined backup on a bound remote backup service and then hands off to the upgrade step,
 * showing progress as a video, a percentage and a tip line. When the service binds, the listener
 * set in clearReadyListener either asks whether to keep an earlier internal backup or deletes old
 * records on a background thread, then bindBackupService2 loads module data (or uses a cached
 * selection) and checkAndGoBackup checks free space before startBackup calls doBackup. While the
 * backup runs, progressTask estimates progress from the size of the backup folder and
 * timeCheckTask polls every two seconds until both the record-written flag and isBackupComplete
 * are set, which leads to onBackupCompleted and goToUpgrade. Every progress change goes through
 * updateProgress and animateProgress, which share progressValue, the progress text's tag and
 * isAnimating. initKnownModules must run before onInitViews, because onInitViews uses
 * backupManager2.
 */
package com.huawei.android.common.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.BackupToInternalActivity;
import com.huawei.android.backup.base.widget.CombineBackupVideoView;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;

import app.util.CollectionUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import app.util2.AutoBackupNoticeDialogUtils;
import app.util2.BackupUtil;

import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import app.ui.PermissionUtils;
import app.ui.UiUtil;

import app.login.CombineBackupDialog;

import app.navigation.BackupReportUtils;

import app.backup.BackupRecordUtils;

import app.backup3.BackupConfig;
import app.backup3.DialogUtil;

import app.backup.model2.BackupItem;
import app.backup.datagrid.BackupMessageFilter;
import app.backup.datagrid.BackupSelectionTask;
import app.backup.datagrid.ExtendedMessageHandler;
import app.backup.datagrid.RemoteOperationTask;

import app.intent.IntentExtrasUtil;
import app.intent.ThreadRunner;

import app.privacy.ClickSpan;

import binding.BindResultListener;
import binding.BackupCallbackRegistry;

import backup.db.UpgradeDbHelper;

import upgrade.CombineUpgradeVideoListener;

import config.ConfigStore;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class CombineUpgradeExecuteActivity extends UpgradeExecuteActivity {

    private static final String LOG_TAG = "CombineUpgradeExecuteActivity";

    private static final int PROGRESS_MAX = 100;

    /**
     * Main-looper handler created in initKnownModules; every message it receives goes to
     * handleBackupMessage.
     */
    protected Handler messageHandler2;

    /**
     * Created in initKnownModules and also stored as the inherited backupProvider, so both names
     * refer to one task object.
     */
    private BackupSelectionTask backupManager2;

    /**
     * Set only when message code 3 arrives; checkAndGoBackup needs it, together with both
     * loaded-module checks, before it starts a freshly loaded backup.
     */
    private boolean appsDataDone = false;

    private boolean isFromDisAdvanceLink;

    /**
     * Extras sent with doBackup: copied from BackupConfig for a cached selection, or built by
     * buildEncryptedBundle in checkAndGoBackup.
     */
    private Bundle backupOptions = null;

    /**
     * Holds the value last passed to updateProgress, already mapped for display. It is separate
     * from the inherited field read as super.progressValue, which setProgressValue compares
     * against before mapping.
     */
    private float progressValue = 0f;

    /**
     * True only when the message filter returned modules and the activity was opened from the
     * selection page; in that case setProgressValue skips the 5-to-100 remapping.
     */
    private boolean isCachedBackup = false;

    private boolean isFromCombineSelect = false;

    /**
     * Path returned by getAvailableSpaceText at backup start; calculateBackupFolderSize measures
     * the folder at this path.
     */
    private String backupPath;

    private String backupSubPath;

    /**
     * Filled by computeStorageUsagePercent with the free storage size, not with app data, and
     * shown in the not-enough-space dialogs together with cacheSize.
     */
    private long appDataSize;

    private long cacheSize = 0;

    /**
     * Starts from the intent extra and is replaced with the manager's selected size in
     * computeStorageUsagePercent; progressTask uses it as the 100 % mark.
     */
    private long selectDataSize;

    /**
     * Space the next step needs, from the intent; checkAndGoBackup compares remainSize against it.
     */
    private long memorySize;

    /**
     * Space left after the backup, as computed in computeStorageUsagePercent.
     */
    private long remainSize;

    private CombineBackupVideoView videoView;

    private TextView progressText;

    private TextView tipText;

    private HwButton completeButton;

    private View completeLayout;

    private long dataSize = 0;

    /**
     * Raw record time from BackupRecordUtils, parsed as epoch milliseconds by
     * showBackupConfirmDialog.
     */
    private String lastBackupTime = "";

    private boolean isGoingToRestore = false;

    /**
     * Volatile because the animator callbacks clear it; while it is true, animateProgress ignores
     * new targets, and the end listener chains to the latest value instead.
     */
    private volatile boolean isAnimating = false;

    /**
     * Set in onInitViews so onActivityResult ignores request 104 until the permission dialog's
     * positive button has actually opened the settings page.
     */
    private boolean isWaitingPermission = false;

    /**
     * Set by the animation end listener once the display reaches 100; stops progressTask and is
     * one of the two conditions timeCheckTask waits for.
     */
    private boolean isBackupComplete = false;

    /**
     * Shared by progressTask and loadProgressTask: each start method sets it, so the first tick
     * after a start makes no time-based nudge, and every tick clears it.
     */
    private boolean isRefreshing = true;

    private Handler timeCheckHandler = new Handler();

    private final Runnable timeCheckTask = new Runnable() {
        @Override
        public void run() {
            // Both the service's record-written flag and the finished animation are needed;
            // otherwise the task polls again in 2000 ms until onBackupCompleted cancels it.
            if (BackupRecordUtils.isRecordWritten() && isBackupComplete) {
                onBackupCompleted();
            } else {
                timeCheckHandler.postDelayed(this, 2000);
            }
        }
    };

    private Handler progressHandler = new Handler();

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isBackupComplete) {
                return;
            }
            // Progress is estimated from bytes already written. Example: 3 GB in the folder
            // against a selectDataSize of 10 GB gives 3e9 * 100 / 1e10 = 30 %.
            long folderSize = calculateBackupFolderSize();
            double percentage = 0d;
            if (selectDataSize > 0) {
                percentage = (folderSize * ((double)PROGRESS_MAX)) / selectDataSize;
            }
            // A real jump only counts when it is more than one point above the current value;
            // smaller gains are replaced by a 0.01 nudge every ten seconds, so the display keeps
            // moving slowly.
            if (percentage - CombineUpgradeExecuteActivity.super.progressValue > 1.0) {
                setProgressValue(percentage);
            } else if (!isRefreshing) {
                setProgressValue(CombineUpgradeExecuteActivity.super.progressValue + 0.01);
            }
            isRefreshing = false;
            // Re-posts itself every ten seconds until cancelProgressTask or the isBackupComplete
            // check at the top stops it.
            progressHandler.postDelayed(this, 10 * 1000);
        }
    };

    private Handler loadProgressHandler = new Handler();

    private final Runnable loadProgressTask = new Runnable() {
        @Override
        public void run() {
            // BigDecimal from the string form compares the float exactly as printed; the display
            // creeps by 0.01 every ten seconds only while it is at or below 5, the preparation
            // range.
            if (new BigDecimal(String.valueOf(progressValue))
                    .compareTo(new BigDecimal(String.valueOf(5))) <= 0
                    && !isRefreshing) {
                updateProgress(progressValue + 0.01f);
            }
            isRefreshing = false;
            loadProgressHandler.postDelayed(this, 10 * 1000);
        }
    };


    /**
     * Resets the inherited cancel state before the intent is built, so a cancel from an earlier
     * run does not carry over. The extras set the action, storage type and encrypted flag that the
     * rest of the flow reads.
     */
    public static Intent createStartIntent(Context context) {
        ExecuteActivity.resetCancelState();
        Intent intent = new Intent(context, CombineUpgradeExecuteActivity.class);
        intent.putExtra("key_action", 113);
        intent.putExtra("key_storage", 9);
        intent.putExtra("key_is_encrpted", true);
        return intent;
    }

    @Override
    public void clearReadyListener() {
        // Once the upgrade has finished, the inherited ready listener is used unchanged.
        if (upgradeFinished) {
            super.clearReadyListener();
            return;
        }
        readyListener = new BindResultListener() {
            @Override
            public void onBindSucceed() {
                LogUtil.logInfo(LOG_TAG, "onBindSucceed");
                dataSize = BackupRecordUtils.getInternalRecordDataSize(getApplicationContext());
                // The continue-or-restore question is asked only when an internal record exists
                // with a positive size and records are enabled; otherwise old records are deleted
                // and binding continues without asking.
                if (dataSize > 0 && BackupRecordUtils.isRecordEnabled()) {
                    showBackupConfirmDialog();
                } else {
                    // The consumer runs on the deletion thread, so onReady relies on
                    // bindBackupService2 to move to the UI thread.
                    deleteBackupRecordsAsync(unused -> onReady(unused));
                    HwBackupBaseApplication.getInstance().setAgreed(true);
                }
            }

            private void onReady(Object object) {
                bindBackupService2();
            }
        };
    }

    private void showBackupConfirmDialog() {
        LogUtil.logInfo(LOG_TAG, "showBackupConfirmDialog");
        String formattedFileSize = formatSize(dataSize);
        // Throws NumberFormatException if lastBackupTime is not a number; this method is reached
        // only when a record with a positive size exists.
        Date date = new Date(Long.parseLong(lastBackupTime));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added before formatting; the date prints as
        // year/month/day with no zero padding, in Locale.ROOT.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dateString = String.format(Locale.ROOT,"%d/%d/%d", year, month, day);
        DialogParams dialogParams = new DialogParams();
        {
            // Setup confirm dialog
            dialogParams.setTitle(getString(StringIds2.dialog_title));
            String confirmMessage = getString(StringIds2.is_continue_backup_text_new, dateString, formattedFileSize);
            // Double line breaks in the localized text are collapsed to single ones for this
            // dialog.
            dialogParams.setMessage(confirmMessage.replace("\n\n", "\n"));
            dialogParams.setNegativeText(getString(StringIds2.continue_backup_button_text));
            dialogParams.setNegativeListener(new DialogInterface.OnClickListener() {
                private void onConfirmed(Object object) {
                    continueBackup();
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative button continues the backup: old records are deleted on a
                    // background thread first, and continueBackup runs only after that deletion.
                    BackupReportUtils.reportOperationEvent(getApplicationContext(), 382, "Continue backup");
                    deleteBackupRecordsAsync(object -> onConfirmed(object));
                }
            });
            dialogParams.setPositiveText(getString(StringIds2.upgrade_notify_restore_button_text));
            dialogParams.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BackupReportUtils.reportOperationEvent(getApplicationContext(), 382, "Go restore");
                    // The positive button leaves for the restore flow and finishes this activity.
                    goToRestoreForInternal();
                }
            });
        }
        showConfirmDialog(dialogParams);
    }

    /**
     * True when the agreement flag was never cleared (it defaults to true) or when the current
     * agreement version is higher than the stored one, which defaults to 1.
     */
    private boolean shouldShowAgreement() {
        ConfigStore configStore = new ConfigStore(this, "config_info");
        boolean isFirstTime = configStore.getBoolean("show_agreement_dialog", true);
        boolean upgrade = UiUtil.getAgreementVersion(this) > configStore.getInt("agreement_version", 1);
        return isFirstTime || upgrade;
    }

    private void goToRestoreForInternal() {
        // Read by onResume: if the activity resumes while this is set, records are deleted and the
        // service is bound again.
        isGoingToRestore = true;
        BackupRecordUtils.setRecordEnabled(false);
        LogUtil.logInfo(LOG_TAG, "goToRestoreForInternal");
        Intent restoreForInternalIntent = new Intent();
        if (shouldShowAgreement()) {
            // The agreement has to be shown before restoring.
            restoreForInternalIntent.setClassName(this, "com.huawei.localBackup.InitializeActivity");
            restoreForInternalIntent.putExtra("key_storage", storageType);
            restoreForInternalIntent.putExtra("is_from_upgrade_notification", true);
        } else {
            restoreForInternalIntent.setClass(this, BackupToInternalActivity.class);
        }
        SafeActivityUtils.startActivitySafely(this, restoreForInternalIntent, LOG_TAG);
        SafeActivityUtils.finishActivitySafely(this);
    }

    /**
     * The dialog cannot be dismissed by a touch outside it or by back, so the user must pick one
     * of the buttons. A button is added only when both its text is non-empty and its listener is
     * set.
     */
    private void showConfirmDialog(DialogParams dialogParams) {
        CombineBackupDialog combineBackupDialog = new CombineBackupDialog(this);
        combineBackupDialog.setTitleText(dialogParams.getTitle());
        combineBackupDialog.setMessage(dialogParams.getMessage());
        combineBackupDialog.setCanceledOnTouchOutside(false);
        combineBackupDialog.setBackPressEnabled(false);

        if (!TextUtils.isEmpty(dialogParams.getPositiveText())
            && dialogParams.getPositiveListener() != null) {
            combineBackupDialog.setPositiveButton(dialogParams.getPositiveText(),
                dialogParams.getPositiveListener());
        }

        if (!TextUtils.isEmpty(dialogParams.getNegativeText())
            && dialogParams.getNegativeListener() != null) {
              combineBackupDialog.setNegativeButton(dialogParams.getNegativeText(),
                dialogParams.getNegativeListener());
        }
        combineBackupDialog.show();
    }
    
    /**
     * Plain holder of texts and click listeners passed to showConfirmDialog and showAlertDialog;
     * the fields are public and are also reachable through the accessors.
     */
    public static class DialogParams {
        public String title;
        public String message;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public String getTitle() {
            return title;
        }

        public void setTitle(String param) {
            this.title = param;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public void setPositiveText(String positiveText) {
            this.positiveText = positiveText;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public void setNegativeText(String negativeText) {
            this.negativeText = negativeText;
        }

        public DialogInterface.OnClickListener getPositiveListener() {
            return positiveListener;
        }

        public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
        }

        public DialogInterface.OnClickListener getNegativeListener() {
            return negativeListener;
        }

        public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
        }
    }

    /**
     * Platform AlertDialog variant, used only by the permission dialog. The whole message gets one
     * colour and a 14 dp text size, and the dialog cannot be cancelled.
     */
    private void showAlertDialog(DialogParams dialogParams) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(dialogParams.getTitle());
        SpannableString spannableString = new SpannableString(dialogParams.getMessage());
        spannableString.setSpan(new ForegroundColorSpan(getColor(ColorRes.emui_tab_title_off)), 0, spannableString.length(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0,
                spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        dialog.setMessage(spannableString);
        dialog.setCancelable(false);
        if (!TextUtils.isEmpty(dialogParams.getPositiveText())
            && dialogParams.getPositiveListener() != null) {
            dialog.setPositiveButton(dialogParams.getPositiveText(), dialogParams.getPositiveListener());
        }
        if (!TextUtils.isEmpty(dialogParams.getNegativeText())
            && dialogParams.getNegativeListener() != null) {
            dialog.setNegativeButton(dialogParams.getNegativeText(), dialogParams.getNegativeListener());
        }
        dialog.show();
    }

    private void showPermissionDialog() {
        DialogParams dialogParams = new DialogParams();
        {
            // Setup alert dialog
            dialogParams.setTitle(PermissionUtils.getStorageSettingHint(this,
                    RuntimePermissionUtils.getUngrantedPermissions()));
            dialogParams.setMessage(getString(StringIds2.backup_install_app_permission_usage));
            dialogParams.setPositiveText(getStringRes(StringIds2.backup_go_setting_permissions));
            dialogParams.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Jump to the permission setting interface
                    if (!RuntimePermissionUtils.openAppPermissionSettings(CombineUpgradeExecuteActivity.this, 104)) {
                        LogUtil.logError(LOG_TAG, "Jump to permission settingsPage error!");
                    } else {
                        isWaitingPermission = false;
                    }
                }
            });
            dialogParams.setNegativeText(getStringRes(StringIds2.cancel));
            dialogParams.setNegativeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining the permissions ends the activity, because the backup cannot go on
                    // without them.
                    finish();
                }
            });
        }
        showAlertDialog(dialogParams);
    }

    @Override
    public void refreshFinishUi() {
        // WeChat or QQ data was not backed up
        if ((backupManager2.hasBackupItem("com.tencent.mm") && !hasWechat)
                || (backupManager2.hasBackupItem("com.tencent.mobileqq") && !hasQq)) {
            // The foreground/background split applies only to a cancelled combined backup with
            // storage type 9 and action 113, the values set in createStartIntent.
            boolean isFromCombine = combineBackup && backupCancelled
                    && storageType == 9
                    && actionType == 113;
            if (isFromCombine) {
                // if in foreground, show a alert dialog to let user know;
                // if in background, start an activity to inform user
                if (!inBackground) {
                    LogUtil.logInfo(LOG_TAG, "CombineUpgradeExecuteActivity not in Background,"
                            + " execution showBackupWeChatInUseDialog");
                    showInterruptDialog(getStringRes(StringIds2.backup_interrupted),
                            getStringRes(StringIds2.wechat_in_use_during_backup), getStringRes(StringIds2.backup_not_upgrade_btn));
                } else {
                    LogUtil.logInfo(LOG_TAG, "CombineUpgradeExecuteActivity in Background"
                    + ", execution BackupWeChatInUseActivity");
                    // In the background, a separate activity is started to tell the user, and the
                    // dialog is still prepared for when they return.
                    Intent intentTencent = new Intent(this, BackupWeChatInUseActivity.class);
                    intentTencent.putExtra("isCombineBackup", combineBackup);
                    startActivity(intentTencent);
                    showInterruptDialog(getStringRes(StringIds2.backup_friend_fail_tip), 
                        getStringRes(StringIds2.tencent_data_fail), getStringRes(StringIds2.backup_not_upgrade_btn));
                }
            } else {
                showInterruptDialog(getStringRes(StringIds2.backup_friend_fail_tip),
                    getStringRes(StringIds2.tencent_data_fail), getStringRes(StringIds2.backup_not_upgrade_btn));
            }
        } else {
            super.refreshFinishUi();
            // A normal finish forces the display to 100, which also lets the animation end mark
            // the backup complete.
            updateProgress(PROGRESS_MAX);
        }
    }

    @Override
    public void onDialogResult(int requestCode, View v, int result) {
        // 502 is the type set on the dialog in onServiceOccupied. Continue force-stops the other
        // clients and registers this one's callback again; any other button finishes.
        if (requestCode == 502) {
            if (result == DialogInterface.BUTTON_POSITIVE) {
                LogUtil.logInfo(LOG_TAG, "processDialog occupied Continue");
                forceStopOtherClients();
                registerServiceCallback();
            } else {
                LogUtil.logInfo(LOG_TAG, "processDialog occupied cancel");
                finish();
            }
        }
    }

    @Override
    public void onServiceOccupied() {
        LogUtil.logInfo(LOG_TAG, "showServiceOccupiedDialog");
        // Setup two button dialog
        app.backup3.DialogParams dialogInfo = new app.backup3.DialogParams();
        dialogInfo.setContext(this);
        dialogInfo.setTitle(null);
        // The localized template takes four arguments, with the same name string passed first and
        // last.
        dialogInfo.setMessage(String.format(
                Locale.ROOT,
                getString(StringIds2.service_occupied_new),
                getString(StringIds2.hisuite), getString(StringIds2.app_name), getString(StringIds2.install_now), getString(StringIds2.hisuite)));
        dialogInfo.setCallback(this);
        dialogInfo.setType(502);
        DialogUtil.showTwoButtonDialog(dialogInfo, getString(StringIds2.install_now),
            getString(StringIds2.cancel));
    }

    /**
     * Styles only the percent sign part of the text. Left to right, "42.50 %" gets the size span
     * on its last two characters and the colour on the last one; right to left, the symbol comes
     * first and the spans cover the first two characters and the first one. Those offsets assume a
     * one-character symbol. A typeface span from the theme covers the whole string.
     */
    private void applyProgressStyle(TextView progressText, String progress) {
        if (progressText == null || TextUtils.isEmpty(progress)) {
            return;
        }
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(DimenRes.text_size_16_dp));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(ColorRes.backup_content_text_color));
        String progressWithPercent;
        SpannableString ss;
        if (UiUtil.isRtlLocale()) {
            progressWithPercent = UiUtil.getPercentSymbol() +  " " + progress;
            ss = new SpannableString(progressWithPercent);
            ss.setSpan(absoluteSizeSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            progressWithPercent = progress + " " + UiUtil.getPercentSymbol();
            ss = new SpannableString(progressWithPercent);
            ss.setSpan(absoluteSizeSpan, progressWithPercent.length() - 2,
                    progressWithPercent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(foregroundColorSpan, progressWithPercent.length() - 1,
                    progressWithPercent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        ss.setSpan(new TypefaceSpan(UiUtil.getThemeString(this, 33620208)), 0,
            progressWithPercent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        progressText.setGravity(Gravity.CENTER);
        progressText.setText(ss);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logInfoArgs(LOG_TAG, "onActivityResult  ", requestCode, "**", resultCode);
        if (requestCode == 104) {
            // Only handled after the user was sent to the permission settings page
            if(isWaitingPermission){
                return;
            }
            if (RuntimePermissionUtils.hasStorageAndAppListPermissions(this)) {
                // With permissions granted, the activity is recreated so that initialisation runs
                // again with access.
                recreate();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The complete button is shown only when goToUpgrade takes the link branch; tapping it
        // reports the status, starts the next step and finishes.
        if (view.getId() == ViewIds.combine_complete_btn) {
            reportBackupStatus();
            BackupUtil.startBackupToDisAdvance(this);
            SafeActivityUtils.finishActivitySafely(this);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The video is reloaded only while it is visible, so the new configuration is applied.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.reloadPlay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which may already have run the inherited init hooks.
        combineBackup = true;
        if (!RuntimePermissionUtils.hasStoragePermissions(getApplicationContext())) {
            // Missing storage permissions make the overridden bindBackupService request them;
            // binding then continues from onRequestPermissionsResult.
            bindBackupService();
        }
        finishOtherUpgradeActivities();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVideoView();
        // All three repeating tasks are removed so their handlers stop posting to a destroyed
        // activity.
        cancelTimeCheckTask();
        cancelProgressTask();
        cancelLoadProgressTask();
        // Clears the shared task list and extras that onInitViews reads for a cached selection, so
        // the next run does not pick them up again.
        BackupConfig.getInstance().setTaskList(null);
        BackupConfig.getInstance().setExtras(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed, so a running backup cannot be left with the back key.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(
        final int requestCode,
        final String[] permission,
        final int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        if (RuntimePermissionUtils.hasStorageAndAppListPermissions(this)) {
            // Calls the inherited binding directly, since the check that this class's override
            // repeats has just passed.
            super.bindBackupService();
        } else {
            showPermissionDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isGoingToRestore) {
            deleteBackupRecordsAsync(object -> resumeOnUiThread());
            isGoingToRestore = false;
        }
    }

    private void resumeOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the inherited bindBackupService, which skips the permission request in this
                // class's override.
                CombineUpgradeExecuteActivity.super.bindBackupService();
            }
        });
    }

    @Override
    public BackupCallbackRegistry getServiceListener() {
        if (upgradeFinished) {
            return super.getServiceListener();
        }
        // Before the upgrade finishes, each call installs and returns a new ExtendedMessageHandler
        // as the service listener.
        serviceListener = new ExtendedMessageHandler();
        return serviceListener;
    }

    private void showProgressAnimation() {
        videoView.setVisibility(View.VISIBLE);
        videoView.startPlay(0);
        // One 800 ms fade-in animation object is shared by the video, the progress text and the
        // tip text, so all three appear together.
        Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(800);
        videoView.startAnimation(alphaAnim);
        progressText.setVisibility(View.VISIBLE);
        updateProgressDisplay(progressValue);
        progressText.startAnimation(alphaAnim);
        tipText.setText(StringIds2.backup_preparation);
        tipText.setVisibility(View.VISIBLE);
        tipText.startAnimation(alphaAnim);
    }

    private void startLoadProgressRefreshTask() {
        LogUtil.logInfo(LOG_TAG, "startCombineLoadProgressRefreshTask");
        // Marks the first tick so it adds no time-based nudge.
        isRefreshing = true;
        loadProgressHandler.post(loadProgressTask);
    }

    private void startProgressRefreshTask() {
        LogUtil.logInfo(LOG_TAG, "startCombineProgressRefreshTask");
        isRefreshing = true;
        progressHandler.post(progressTask);
    }

    private void startTimeCheckTask() {
        LogUtil.logInfo(LOG_TAG, "startCombineTimeCheckTask");
        // Clears any stale record-written flag before polling, so an old value cannot end the new
        // run at once.
        BackupRecordUtils.setRecordWritten(false);
        timeCheckHandler.post(timeCheckTask);
    }

    @Override
    public void bindBackupService() {
        // Asks for every ungranted permission with request code 0; the result arrives in
        // onRequestPermissionsResult, which binds or shows the permission dialog.
        if (!RuntimePermissionUtils.hasStorageAndAppListPermissions(this)) {
            requestPermissions(RuntimePermissionUtils.getUngrantedPermissions(), 0);
        } else {
            super.bindBackupService();
        }
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        Intent intent = getIntent();
        isFromDisAdvanceLink = IntentExtrasUtil.getBooleanExtra(intent, "is_from_dis_advance_link", false);
        isFromCombineSelect = IntentExtrasUtil.getBooleanExtra(intent, "is_from_combine_select", false);
        memorySize = IntentExtrasUtil.getLongExtra(intent, "memorySize", 0);
        selectDataSize = IntentExtrasUtil.getLongExtra(intent, "selectDataSize", 0);
        dataSize = BackupRecordUtils.getInternalRecordDataSize(this);
        lastBackupTime = BackupRecordUtils.getInternalRecordRawTime(this);
        isWaitingPermission = true;

        BackupMessageFilter backupMessageFilter = new BackupMessageFilter();
        List<BackupItem> backupList = backupMessageFilter.getAllModules();
        // A non-empty module list from the filter counts as cached only if the activity also came
        // from the selection page; otherwise the flag is reset.
        isCachedBackup = !CollectionUtils.isEmpty(backupList);
        if (isCachedBackup && isFromCombineSelect) {
            backupOptions = BackupConfig.getInstance().getExtras();
            // backupManager2 must already exist here, so initKnownModules has to run before this
            // method.
            backupManager2.createDelegate();
            // The module count is kept at least 1.
            totalModuleNum = backupProvider.getModuleCount() == 0 ? 1 : backupProvider.getModuleCount();
            // The extras saved by the selection page are given to the manager and, through
            // backupOptions, later to doBackup.
            backupManager2.putBackupExtras(backupOptions);
        } else {
            isCachedBackup = false;
        }
    }

    @Override
    public void initViews() {
        // The status bar is transparent
        setWindowTheme();
        // Translucent status bar, as set up by setWindowTheme just before it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(LayoutRes.act_combine_backup_execute);
        // The debug layout is always hidden.
        findViewById(ViewIds.combine_debug_layout).setVisibility(View.GONE);
        UiUtil.setScreenOrientation(this);
        bindViews();
        videoView = findViewById(ViewIds.combine_backup_view);
        videoView.setPlaybackListener(new CombineUpgradeVideoListener(this));
        progressText = findViewById(ViewIds.combine_backup_progress_text);
        // The tag holds the last animated target as a Float; animateProgress casts it back, so it
        // must always be set to a float value.
        progressText.setTag(progressValue);
        tipText = findViewById(ViewIds.combine_backup_tip_text);
        completeButton = findViewById(ViewIds.combine_complete_btn);
        completeButton.setOnClickListener(this);
        completeLayout = findViewById(ViewIds.combine_complete_layout);
        showProgressAnimation();
    }

    @Override
    public void initData2() {
        actionBar = getActionBar();
        actionBar.hide();
    }

    @Override
    public void initKnownModules() {
        // Main looper, so the manager's messages are handled on the UI thread where the views and
        // progress are updated.
        messageHandler2 = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleBackupMessage(msg);
            }
        };
        backupManager2 = new BackupSelectionTask(this);
        backupManager2.setSubHandler(messageHandler2);
        // backupProvider and backupManager2 refer to the same object.
        backupProvider = backupManager2;
    }

    @Override
    public void deleteBackupRecordsAsync(Consumer<Object> consumer) {
        // Deletion runs on a named background thread; the consumer is called on that same thread
        // once deletion has finished.
        ThreadRunner.runOnNamedThread(() -> deleteBackupRecordThenNotify(consumer), "deleteBackupFile");
    }

    private void deleteBackupRecordThenNotify(Consumer<Object> consumer) {
        BackupRecordUtils.clearHuaweiBackupFiles(getApplicationContext());
        BackupRecordUtils.clearPrivacyBackupFiles(getApplicationContext());
        // Resets the restore flag after both sets of backup files have been removed.
        AutoBackupNoticeDialogUtils.setRestoreDataFlag(0, false);
        // A null consumer just means no one is notified when deletion ends.
        if (consumer != null) {
            consumer.accept(Boolean.TRUE);
        }
    }

    private void bindBackupService2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the bound service and the manager must exist; otherwise the error is logged
                // and the activity finishes.
                if (remoteService != null && backupManager2 != null) {
                    backupManager2.initLoading();
                    RemoteOperationTask operationTask = backupManager2;
                    operationTask.setService(clientId, remoteService);
                    if (isCachedBackup) {
                        tipText.setText(StringIds2.data_backuping);
                        // For a cached selection nothing is loaded: checkAndGoBackup finds the
                        // modules not loaded and starts the backup through its cached branch.
                        checkAndGoBackup();
                    } else {
                        tipText.setText(StringIds2.backup_preparation);
                        // Loading reports back through handleBackupMessage; the creep task keeps
                        // the display moving during the preparation range meanwhile.
                        backupManager2.loadBackupData();
                        startLoadProgressRefreshTask();
                    }
                    return;
                }
                LogUtil.logError(LOG_TAG, "mService or executeOperation is null");
                finish();
            }
        });
    }

    private void continueBackup() {
        BackupReportUtils.reportUpgradeBackupEvent(getApplicationContext(), 372);
        String str = "hasNightBackupFile";
        // Clears this secure setting to an empty string before the service is bound again.
        Settings.Secure.putString(
            HwBackupBaseApplication.getInstance().getApplicationContext().getContentResolver(),
            str, "");
        LogUtil.logInfo(LOG_TAG, "continueBackup.");
        resumeOnUiThread();
    }

    private void animateProgress(final float target) {
        if (isAnimating) {
            return;
        }

        // The tag holds the value shown last; a target that is not above it is ignored, so the
        // display never moves backwards.
        float lastProgressValue = (float)progressText.getTag();
        if (target <= lastProgressValue) {
            return;
        }
        progressText.setTag(target);
        isAnimating = true;
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(lastProgressValue, target);
        // The difference is cut to whole points before scaling, so 2.7 points give 2 * 250 = 500
        // ms and a gain under one point animates in 0 ms.
        long duration = (long) (target - lastProgressValue) * 250;
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float realTime = (float) animation.getAnimatedValue();
                updateProgressDisplay(realTime);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                float end = (float)progressText.getTag();
                BigDecimal endValue = new BigDecimal(String.valueOf(end));
                BigDecimal targetValue = new BigDecimal(String.valueOf(target));
                BigDecimal oneHundredValue = new BigDecimal(String.valueOf(PROGRESS_MAX));
                // Completion needs both the stored tag and this animation's target at 100 or more.
                if (endValue.compareTo(oneHundredValue) >= 0 && targetValue.compareTo(oneHundredValue) >= 0) {
                    // Backup complete
                    isBackupComplete = true;
                    tipText.setText(StringIds2.backup_finish_custom_backup);
                }
                // If updateProgress changed the value while this animation ran, another animation
                // to the latest value starts, so updates blocked by isAnimating are not lost.
                if (progressValue != (float)progressText.getTag()) {
                    animateProgress(progressValue);
                }
                valueAnimator.removeAllListeners();
                valueAnimator.cancel();
            }
        });
        valueAnimator.start();
    }

    private void updateProgressDisplay(float value) {
        // The video frame follows the integer part of the value, and only for values in (0.1,
        // 100].
        if (videoView != null && value > 0.1f && value <= PROGRESS_MAX) {
            videoView.transformVideo((int)value);
        }
        if (progressText != null) {
            // Always two fraction digits in the default locale, so 3 is shown as 3.00 and 42.5 as
            // 42.50 before the percent sign is styled.
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMinimumFractionDigits(2);
            numberFormat.setMaximumFractionDigits(2);
            String result = numberFormat.format(value);
            progressText.setText(result);
            applyProgressStyle(progressText, result);
        }
    }

    private void updateProgress(float value) {
        BigDecimal valueBig = new BigDecimal(String.valueOf(value));
        BigDecimal oneHundredBig = new BigDecimal(String.valueOf(PROGRESS_MAX));
        BigDecimal fiveBig = new BigDecimal(String.valueOf(5));
        // The tip reads "preparation" at 5 or below (never for a cached selection) and "backing
        // up" below 100; at 100 it is left for the animation end to replace.
        if (!isCachedBackup && valueBig.compareTo(fiveBig) <= 0) {
            tipText.setText(StringIds2.backup_preparation);
        } else if (valueBig.compareTo(oneHundredBig) < 0) {
            tipText.setText(StringIds2.data_backuping);
        }
        progressValue = value;
        animateProgress(progressValue);
    }

    /**
     * Entry for the video listener, which holds the activity: passes the playback state on to
     * onVideoStateChanged.
     */
    public static void invokeUpdateVideoState(CombineUpgradeExecuteActivity activity, int state, int extra) {
        if (activity != null) {
            activity.onVideoStateChanged(state, extra);
        }
    }

    /**
     * Called by the video listener when the playback state changes.
     */
    public void onVideoStateChanged(int state, int extra) {
        // State 3 releases the player and returns; state 1 restarts playback; other states are
        // ignored.
        if (state == 3) {
            videoView.releasePlayer();
            return;
        }
        if (state == 1) {
            videoView.restartPlay();
        }
    }


    private void cancelLoadProgressTask() {
        loadProgressHandler.removeCallbacks(loadProgressTask);
    }

    private void cancelTimeCheckTask() {
        timeCheckHandler.removeCallbacks(timeCheckTask);
    }

    private void cancelProgressTask(){
        progressHandler.removeCallbacks(progressTask);
    }

    @Override
    public void setProgressValue(double percentage) {
        // Lower percentages are dropped, so the inherited value never decreases.
        if (percentage < super.progressValue) {
            // do not update progress
            return;
        }
        super.setProgressValue(percentage);
        if (isCachedBackup) {
            updateProgress((float) super.progressValue);
        } else {
            // Without a cache, the first 5 points are used by preparation, so backup progress is
            // scaled into 5–100: 40 % becomes 40 * 95 / 100 + 5 = 43.
            updateProgress((float) (super.progressValue * 95) / PROGRESS_MAX + 5);
        }
    }
    private void checkAndGoBackup() {
        // A fresh load starts only after the app module, the system module and the app data
        // (message code 3) are all ready; each of those message paths calls this method again.
        if (backupManager2.isAppLoaded() && backupManager2.isSystemModuleLoaded() && appsDataDone) {
            LogUtil.logInfo(LOG_TAG, "checkAndGoBackup data load complete goBackup.");
            cancelLoadProgressTask();
            backupManager2.selectAppModule();
            backupManager2.setAllModulesChecked(null);
            // Must run after setAllModulesChecked, because it reads the selected data size and
            // sets remainSize and appDataSize, which the branches and dialogs below use.
            int remainPercent = computeStorageUsagePercent(true);
            LogUtil.logInfoArgs(LOG_TAG, "get remainSize:", remainSize, " ,upgradeMemorySize:", memorySize,
                " ,percent:", remainPercent);
            // Below 10 % the backup is refused; if there is enough, the space left after the
            // backup is still compared with what the upgrade needs.
            if (remainPercent < 10) {
                showBackupSpaceNotEnough();
            } else if (remainSize < memorySize) {
                showUpgradeSpaceNotEnough();
            } else {
                backupManager2.prepareBackupSelection();
                backupManager2.createDelegate();
                totalModuleNum = backupProvider.getModuleCount() == 0 ? 1 : backupProvider.getModuleCount();
                parseIntentData();
                // The bundle is built for storage type 9, and the flag for the messaging app is
                // added to it.
                backupOptions = backupManager2.buildEncryptedBundle(9);
                BundleUtils.putSafeInt(backupOptions, "backup-check-wx", backupCheckWx);
                startBackup();
            }
        } else {
            // Until loading completes, only a cached selection goes straight to the backup.
            if (isCachedBackup) {
                LogUtil.logInfo(LOG_TAG, "checkAndGoBackup data cached goBackup.");
                cancelLoadProgressTask();
                startBackup();
            }
        }
    }

    private void startBackup() {
        LogUtil.logInfo(LOG_TAG, "startBackup.");
        FileHelper.setAccountName(UiUtil.getTimestampString());
        // The old-version path is also kept in backupPath, where calculateBackupFolderSize looks.
        String backupPathForOldVersion = backupManager2.getAvailableSpaceText();
        backupPath = backupPathForOldVersion;
        String backupSubPath = backupManager2.getBackupPath();
        this.backupSubPath = backupSubPath;
        LogUtil.logInfoArgs(LOG_TAG, "initData, totalModuleNum = ", totalModuleNum);
        // The privacy record time set here is compared with the internal record time in
        // onBackupCompleted.
        BackupRecordUtils.setPrivacyRecordTime(System.currentTimeMillis());
        BackupReportUtils.setBackupStartTime(System.currentTimeMillis());
        BackupRecordUtils.setRecordVersion(0);
        try {
            remoteService.doBackup(clientId, backupPathForOldVersion, backupSubPath, backupManager2.getItemNames(), backupOptions);
            // The progress and completion tasks start only after doBackup returns without
            // throwing.
            startProgressRefreshTask();
            startTimeCheckTask();
            logBackupExecutions();
        } catch (RemoteException e) {
            LogUtil.logError(LOG_TAG, "checkAndGoBackup RemoteException.");
            // Any failure to start the backup ends the activity.
            finish();
        } catch (Exception e) {
            LogUtil.logError(LOG_TAG, "checkAndGoBackup Exception.");
            finish();
        } finally {
            // The ready listener is dropped whether doBackup succeeded or failed.
            readyListener = null;
        }
    }

    private long calculateBackupFolderSize() {
        try {
            File backupFileFolder = SdCardFileOperateUtils.getFile(backupPath);
            if (backupFileFolder.exists() && backupFileFolder.isDirectory()) {
                // Walks the whole tree and adds the lengths of regular files in parallel;
                // try-with-resources closes the directory stream.
                try (Stream<Path> paths = Files.walk(backupFileFolder.toPath())) {
                    return paths
                            .parallel()
                            .filter(path -> isRegularFile(path))
                            .mapToLong(path -> getFileSize(path))
                            .sum();
                }
            } else {
                LogUtil.logWarn(LOG_TAG, "backupFileFolder is not exist");
                return 0L;
            }
        } catch (SecurityException e) {
            LogUtil.logError(LOG_TAG, "checkBackupFolderSize, No permission to access folder");
        } catch (IOException e) {
            LogUtil.logError(LOG_TAG, "checkBackupFolderSize, IO error while calculating folder size");
        } catch (Exception e) {
            LogUtil.logError(LOG_TAG, "checkBackupFolderSize error");
        }
        // Every error path returns 0, which makes progressTask fall back to its 0.01 nudges.
        return 0L;
    }

    private static boolean isRegularFile(Path path) {
        return path.toFile().isFile();
    }

    private static long getFileSize(Path path) {
        return path.toFile().length();
    }

    private int computeStorageUsagePercent(boolean isWeChatAdded) {
        StorageManager storageManager = getSystemService(StorageManager.class);
        // Compute storage usage percentage
        long totalSize = StorageVolumeUtil.getInternalStorageSize(storageManager);
        // This is the free storage size, despite the field name.
        appDataSize = StorageVolumeUtil.getFreeStorageSize(this, storageType);
        cacheSize = BackupRecordUtils.getInternalRecordDataSize(this);
        selectDataSize = backupManager2.getSelectedDataSize();
        // With isWeChatAdded, remainSize2 is the space that will be used after the backup.
        // Example: total 128 GB, free 30, cache 2, selected 10 gives 128 − 30 − 2 + 10 = 106.
        long remainSize2 = totalSize - appDataSize - cacheSize;
        if (isWeChatAdded) {
            remainSize2 += selectDataSize;
        }
        int percent;
        // In the example, remainSize = 128 − 106 = 22 GB, and the result is (int)(100 − 106 / 128
        // * 100) = (int) 17.19 = 17, which passes the 10 % check.
        remainSize = totalSize - remainSize2;
        if (totalSize != 0) {
            percent = (int)(100.0d - (double) remainSize2 / totalSize * 100.0d); // below 10 the backup is refused
        } else {
            // A zero total gives 0, which is below the 10 % threshold in checkAndGoBackup.
            percent = 0;
        }
        return percent;
    }

    private void showBackupSpaceNotEnough() {
        String title = getString(StringIds2.internal_temporary_storage);
        String storageUsed = Formatter.formatFileSize(this, appDataSize + cacheSize);
        String tempSelectedSize = Formatter.formatFileSize(this, selectDataSize);
        final String prompt = getString(StringIds2.backup_storage_tips, title, storageUsed, tempSelectedSize);
        // "10%" matches the threshold checked in checkAndGoBackup.
        final String message = getString(StringIds2.backup_space_not_enough_tip, "10%");
        showNotEnoughSpaceDialog(prompt, message, storageUsed, tempSelectedSize);
    }

    private void showUpgradeSpaceNotEnough() {
        String title = getString(StringIds2.internal_temporary_storage);
        String storageUsed = Formatter.formatFileSize(this, appDataSize + cacheSize);
        String tempSelectedSize = Formatter.formatFileSize(this, selectDataSize);
        // Positive here, because this dialog is only shown when remainSize < memorySize.
        String missingSize = Formatter.formatFileSize(this, memorySize - remainSize);
        final String prompt = getString(StringIds2.backup_storage_tips, title,
            storageUsed, tempSelectedSize);
        final String message = getString(StringIds2.backup_insufficient_space_for_upgrade, missingSize);
        showNotEnoughSpaceDialog(prompt, message, storageUsed, tempSelectedSize);
    }

    private void showNotEnoughSpaceDialog(String firstMsg, String secondMsg,
        String availableSpaceOld, String tempSelectedSize) {
        DialogParams dialogParams = new DialogParams();
        {
            // Setup alert dialog
            dialogParams.setTitle(getStringRes(StringIds2.no_enough_space_custom_backup));
            dialogParams.setMessage(firstMsg + "\n" + secondMsg);
            dialogParams.setPositiveText(getStringRes(StringIds2.clear_storage_space));
            dialogParams.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openStorageCleanup();
                }
            });
            dialogParams.setNegativeText(getStringRes(StringIds2.reselect_custom_backup_data));
            dialogParams.setNegativeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openSelectDataPage();
                }
            });
        }
        showConfirmDialog(dialogParams);
        // After the dialog is shown, the total, available and expected sizes are reported with
        // event 381.
        StorageManager storageManager = getSystemService(StorageManager.class);
        long totalSize = StorageVolumeUtil.getInternalStorageSize(storageManager);
        String totalText =  Formatter.formatFileSize(this, totalSize);
        BackupReportUtils.reportOperationEvent(this,381, "Total: " + totalText +"; Available: "+availableSpaceOld + "; Expected Backup: " + tempSelectedSize);
    }

    private void showInterruptDialog(String title, String textKey, String okButton) {
        DialogParams dialogParams = new DialogParams();
        {
            dialogParams.setTitle(title);
            dialogParams.setMessage(textKey);
            dialogParams.setPositiveText(okButton);
            dialogParams.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both the backup and the upgrade are cancelled by the only button.
                    cancelBackup();
                    cancelUpgrade();
                }
            });
        }
        // The tip line also shows the dialog title behind the dialog.
        tipText.setText(dialogParams.getTitle());
        showConfirmDialog(dialogParams);
    }

    private void openStorageCleanup() {
        BackupReportUtils.reportUpgradeBackupEvent(this, 374);
        ClickSpan.openSystemManagerCleaner(this);
        // The service is unbound before this activity finishes, after the cleaner has been opened.
        unbindRemoteService();
        SafeActivityUtils.finishActivitySafely(this);
    }

    private void openSelectDataPage() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), CombineUpgradeSelectDataActivity.class);
        // Passes the link flag and the upgrade space need back, so the next run, started from the
        // selection page, reads them again in onInitViews.
        intent.putExtra("is_from_dis_advance_link", isFromDisAdvanceLink);
        intent.putExtra("combine-backup-switch", true);
        intent.putExtra("memorySize", memorySize);
        SafeActivityUtils.startActivitySafely(this, intent, LOG_TAG);
        unbindRemoteService();
        SafeActivityUtils.finishActivitySafely(this);
    }

    private void handleBackupMessage(Message msg) {
        if (msg == null) {
            LogUtil.logError(LOG_TAG, "handleMessage: msg should not be null.");
            return;
        }

        LogUtil.logInfoArgs(LOG_TAG, "messageCode = ", msg.what);
        switch (msg.what) {
            case 3:
                LogUtil.logInfo(LOG_TAG, "appsDataGetDone");
                appsDataDone = true;
                // Each loading step moves the display to a whole number: 1.37 becomes floor(3.37)
                // = 3.
                updateProgress((float) Math.floor(progressValue + 2));
                backupManager2.onAppsDataReady();
                checkAndGoBackup();
                break;
            case 8:
                // Message 8 carries the module name in obj; the app module adds 2 points and is
                // marked loaded, while the system module adds 1 and may start the backup.
                if (backupManager2.isAppLoaded() && "appmodule".equals(msg.obj)) {
                    LogUtil.logInfo(LOG_TAG, "AppListModuleLoaded");
                    updateProgress((float) Math.floor(progressValue + 2));
                    backupManager2.markModuleLoaded(4);
                } else if (backupManager2.isSystemModuleLoaded() && "systemmodule".equals(msg.obj)) {
                    LogUtil.logInfo(LOG_TAG, "SystemModuleLoaded");
                    updateProgress((float) Math.floor(progressValue + 1));
                    checkAndGoBackup();
                }
                break;
            default:
                break;
        }
    }

    private void finishOtherUpgradeActivities() {
        HwBackupBaseApplication instance = HwBackupBaseApplication.getInstance();
        List<Activity> activities = instance.getActivities();
        if (activities != null && !activities.isEmpty()) {
            // Iterates over a copy so entries can be removed from the application's list during
            // the loop.
            for (Activity activity : new ArrayList<>(activities)) {
                if (activity instanceof CombineUpgradeExecuteActivity) {
                    // Instances of this class, this one included, are taken out of the list so
                    // that finishAllActivities does not finish them; only this instance is put
                    // back afterwards.
                    instance.removeActivity(activity);
                }
            }
            instance.finishAllActivities();
            HwBackupBaseApplication.getInstance().addActivity(this);
        }
    }

    private void goToUpgrade() {
        // The upgrade database is copied from the backup directory before either branch continues.
        UpgradeDbHelper.getInstance(this).copyFromBackupDir(this);
        // From the link, the activity stays open with the complete button shown; otherwise it
        // reports, prepares the next step and finishes.
        if (isFromDisAdvanceLink) {
            tipText.setText(StringIds2.backup_finish_custom_backup);
            completeLayout.setVisibility(View.VISIBLE);
        } else {
            reportBackupStatus();
            BackupUtil.prepareOuc(this);
            SafeActivityUtils.finishActivitySafely(this);
        }
    }

    private void releaseVideoView() {
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.releasePlayer();
        }
    }

    private void onBackupCompleted() {
        // The internal record time is moved to now only if it is not newer than the privacy record
        // time set in startBackup.
        if (BackupRecordUtils.getInternalRecordTime() <= BackupRecordUtils.getPrivacyRecordTime()) {
            BackupRecordUtils.setInternalRecordTime(System.currentTimeMillis());
        }
        BackupRecordUtils.setBackupEndTime(System.currentTimeMillis());
        // The flag is reset and both tasks are cancelled before goToUpgrade, so timeCheckTask
        // cannot run this method twice.
        BackupRecordUtils.setRecordWritten(false);
        cancelTimeCheckTask();
        cancelProgressTask();
        goToUpgrade();
    }

    private String formatSize(long size) {
        // Zero gives an empty string instead of a formatted "0 B".
        if (size != 0) {
            return Formatter.formatFileSize(this, size);
        } else {
            return "";
        }
    }

    private void logBackupExecutions() {
        // An empty or missing item list is not reported.
        if (backupManager2.getItemNames() == null ||
            backupManager2.getItemNames().length == 0) {
            return;
        }
        StringBuilder result = new StringBuilder();
        for (String item : backupManager2.getItemNames()) {
            result.append(item);
            result.append(",");
        }
        String resultString;
        // Joined names (each followed by a comma) longer than 1024 characters are replaced by the
        // item count.
        if(result.length() > 1024){
            resultString = "Too many executions!";
            resultString+="Total Number: " + backupManager2.getItemNames().length;
        } else {
            resultString = result.toString();
        }
        // The event code depends on whether the activity was opened from the selection page.
        if (IntentExtrasUtil.getBooleanExtra(getIntent(), "is_from_combine_select", false)) {
                BackupReportUtils.reportOperationEvent(this,389, resultString);
        } else {
            BackupReportUtils.reportOperationEvent(this,380, resultString);
        }
    }
}
