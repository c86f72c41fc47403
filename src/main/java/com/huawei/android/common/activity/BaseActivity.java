/*
 * Serves as the abstract base of the backup screens. onCreate picks a theme from the
 * isEmui30/40/50 flags, sets orientation and adds the screen to HwBackupBaseApplication's activity
 * list, then calls the setup hooks; subclasses supply initData2, initViews and onMediaAction.
 * onStop posts a delayed message to mHandler, which may start BackupForegroundService, and
 * onResume stops that service again. Execute screens take a wake lock in onResume and drop it in
 * onPause unless a night backup runs. The three permission dialogs share mAlertDialog, and
 * onDestroy undoes the registration, receivers, wake lock and pending message.
 */
package com.huawei.android.common.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.common.foregroundservice.BackupForegroundService;
import com.huawei.cp3.widget.WidgetBuilder;

import app.util.PrivacySpaceUtils;
import app.util.ReceiverRegisterHelper;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;

import app.util2.BaseUtil;
import app.util2.BackupUtil;

import app.ids.BoolIds;
import app.ids.ColorRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.resources3.StyleIds;
import app.ids.ViewIds;

import app.notify.BackupNotifier;

import app.backup.UiBaseUtils;

import ui.ActivityFinisher;
import app.ui.DisplayCutoutHelper;
import app.ui.PermissionUtils;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;

import app.backup3.DialogParams;
import app.backup3.DialogUtil;

import app.intent.IntentExtrasUtil;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;

public abstract class BaseActivity extends Activity implements DialogUtil.DialogCallback,
    View.OnClickListener {
    private static final String TAG = "BaseActivity";

    /**
     * Static, so one value is shared by every screen; the user-switch receiver resets it to true
     * when the user goes to the background.
     */
    public static boolean sShowFirstTip = true;

    /** 是否为EMUI3 */
    public boolean isEmui30;

    /** 是否为EMUI4 */
    public boolean isEmui40;

    /** 是否为EMUI5 */
    public boolean isEmui50;

    public ActionBar actionBar;

    /**
     * Created lazily by acquireWakeLock and set back to null only after a successful release;
     * while it is non-null, acquireWakeLock creates no second lock.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * Written by handleStorageChanged with whether this screen was the application's top activity
     * when the storage change arrived.
     */
    public volatile boolean storageChanged = false;

    /**
     * One slot shared by showAuthorityDialog, showWarmTipDialog and showMigrationPermissionDialog;
     * each dismisses the showing dialog before replacing it, and onDestroy dismisses whatever is
     * left.
     */
    public AlertDialog mAlertDialog;

    public boolean isStarted = false;

    /**
     * Null until registerSdCardReceiver runs and reset to null on unregister, so unregistering on
     * a screen that never registered does nothing.
     */
    public BroadcastReceiver mReceiver = null;

    public BroadcastReceiver mUserReceiver = null;

    /**
     * Set to true only by setOrientation when it leaves orientation free; nothing here resets it.
     */
    public boolean isOrientationUnlocked = false;

    /**
     * Handles only message 0, which onStop posts with a 200 ms delay and onDestroy removes; any
     * other what value is ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.logInfo(BaseActivity.TAG, "handleMessage");
            if (msg == null || msg.what != 0) {
                return;
            }
            // Checks run in order: a finishing screen stops first, then a top screen outside the
            // execute flow; only after both does it read the agreement and foreground state, and
            // it starts the service only if the user agreed and the app is in the background.
            if (BaseActivity.this.isFinishing()) {
                LogUtil.logInfo(BaseActivity.TAG, "startBackupForegroundService, isFinishing return");
            } else if (!BaseActivity.isBackupActivityOnTop(BaseActivity.this)) {
                LogUtil.logInfo(BaseActivity.TAG, "not ExecuteActivity return");
            } else {
                boolean isAgree = HwBackupBaseApplication.getInstance().isAgreed();
                boolean isAppOnForeground = BackupUtil.isAppOnForeground(BaseActivity.this.getApplicationContext());
                LogUtil.logInfoArgs(BaseActivity.TAG, "isAppOnForeground = ", Boolean.valueOf(isAppOnForeground));
                if (isAgree && !isAppOnForeground) {
                    BaseActivity.startForegroundServiceFrom(BaseActivity.this);
                }
            }
        }
    };

    /**
     * Called from onCreate right after initActionBar, and skipped entirely on TV devices.
     */
    public abstract void initData2();

    /**
     * Called from onCreate on every device, after the onInitViews hook and before the font scale
     * is clamped.
     */
    public abstract void initViews();

    public static void setShowFirstTip(boolean isShowFirstTip) {
        sShowFirstTip = isShowFirstTip;
    }

    /**
     * Set when the system theme changed while a screen was open; shared by every screen.
     */
    public static boolean sThemeChanged = false;

    public static void setThemeChanged(boolean isThemeChanged) {
        sThemeChanged = isThemeChanged;
    }

    public static boolean isThemeChanged() {
        return sThemeChanged;
    }

    /**
     * Static bridge that lets the handler reach the instance check; equivalent to calling
     * isTopActivityInBackupFlow on the given screen.
     */
    public static boolean isBackupActivityOnTop(BaseActivity activity) {
        return activity.isTopActivityInBackupFlow();
    }

    public static void startForegroundServiceFrom(BaseActivity activity) {
        activity.startBackupForegroundService();
    }

    public void onMediaIntent(Intent intent) {
    }

    public void onUserBackground() {
    }

    /**
     * Returns the package's versionName, or null when the package is not installed;
     * isHicloudInstalled skips null versions.
     */
    public final String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 16384).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "getAppVersionName NameNotFoundException");
            return null;
        }
    }

    /**
     * 通过Id,获取资源文件里的字符串值
     * @param resId 资源文件Id
     * @return 字符串
     */
    public String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    /**
     * 获取附加的标题
     *
     * @return 附加标题
     */
    public String getExtraTitle() {
        // Default of null; screens with an extra title override this.
        return null;
    }

    /**
     * 限制字体缩放比例,超过2.0时按2.0处理.
     *
     * @param config 配置对象
     */

    public void limitFontScale(Configuration config) {
        // Caps a configuration handed in by the system. For example, a fontScale of 3.0 becomes
        // 2.0 and the resources are updated, while 1.5 is left untouched and nothing is updated.
        if (config == null) {
            return;
        }
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        if (config.fontScale > 2.0f) {
            config.fontScale = 2.0f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    /**
     * 判断能响应该action的hicloud应用是否已安装.
     *
     * @param type 意图action
     * @return boolean 是否安装
     */
    public boolean isHicloudInstalled(String type) {
        // Looks up activities that answer the action; an empty list only logs and the method
        // returns false.
        List<ResolveInfo> listInfo = getPackageManager().queryIntentActivities(new Intent(type), 32);
        boolean isHicloudInstalled = false;
        if (listInfo.size() == 0) {
            LogUtil.logInfoArgs(TAG, "hicloud apk is not install : ", type);
        } else {
            for (ResolveInfo resolveInfo : listInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                String versionName = getAppVersionName(this, packageName);
                // CM、CMCC版本不计入
                if (versionName != null && !versionName.endsWith("CM") && !versionName.endsWith("CMCC")) {
                    isHicloudInstalled = true;
                }
                LogUtil.logInfoArgs(TAG, "packageName:", StorageVolumeUtil.maskFileName(packageName), " & versionName:", versionName);
            }
        }
        LogUtil.logInfoArgs(TAG, type, " : status = ", Boolean.valueOf(isHicloudInstalled));
        return isHicloudInstalled;
    }

    /**
     * 初始化标题栏.
     */
    public void initActionBar() {
        // getActionBar is overridden to build and cache the bar, so the field is filled only on
        // the first call.
        if (this.actionBar == null) {
            this.actionBar = getActionBar();
        }
        setupActionBar();
    }

    /**
     * The back arrow is set before onActionBarReady, so subclasses see the final home-as-up state
     * there.
     */
    public final void setupActionBar() {
        setDisplayHomeAsUp();
        onActionBarReady();
    }

    public void onInitViews() {
    }

    /**
     * Orientation is unlocked only when the resource allows it and the device is isEmui50 or a
     * tablet. Otherwise a fixed orientation is requested. isOrientationUnlocked records which
     * branch ran.
     */
    public final void setOrientation() {
        if (getResources().getBoolean(BoolIds.IsSupportOrientation) && (this.isEmui50 || UiUtil.isPad(this))) {
            this.isOrientationUnlocked = true;
            setRequestedOrientation(-1);
            return;
        }
        setRequestedOrientation(1);
    }

    /**
     * 根据权限标识显示对应的权限说明项
     */
    public final void showPermissionItems(View view, String[] permissionKeys) {
        if (view == null || permissionKeys == null) {
            LogUtil.logInfo(TAG, "view or permissions is null.");
            return;
        }
        // The five rows are looked up once; each recognised key then reveals its row, unknown keys
        // are ignored and repeated keys are harmless. Rows are never hidden here, so they keep the
        // visibility the layout gave them.
        LinearLayout contactPermissionLayout = (LinearLayout) ViewUtils.findChildView(view, ViewIds.contact_permission);
        LinearLayout smsPermissionLayout = (LinearLayout) ViewUtils.findChildView(view, ViewIds.sms_permission);
        LinearLayout callLogPermissionLayout = (LinearLayout) ViewUtils.findChildView(view, ViewIds.call_log_permission);
        LinearLayout calendarPermissionLayout = (LinearLayout) ViewUtils.findChildView(view, ViewIds.calender_permission);
        LinearLayout appListPermissionLayout = (LinearLayout) ViewUtils.findChildView(view, ViewIds.app_list_permission);
        for (String permission : permissionKeys) {
            switch (permission) {
                case "calendar":
                    calendarPermissionLayout.setVisibility(View.VISIBLE);
                    break;
                case "app":
                    appListPermissionLayout.setVisibility(View.VISIBLE);
                    break;
                case "sms":
                    smsPermissionLayout.setVisibility(View.VISIBLE);
                    break;
                case "calllog":
                    callLogPermissionLayout.setVisibility(View.VISIBLE);
                    break;
                case "contact":
                    contactPermissionLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Answers whether the screen the application tracks last is one of the three execute screens;
     * it returns false for an empty or null list, a null activity, a null component or a null
     * class name.
     */
    public final boolean isTopActivityInBackupFlow() {
        String upgradeExecuteActivity = UpgradeExecuteActivity.class.getName();
        String executeActivity = ExecuteActivity.class.getName();
        String combineExecuteActivity = CombineUpgradeExecuteActivity.class.getName();
        List<Activity> executeActivityList = HwBackupBaseApplication.getInstance().getActivities();
        if (executeActivityList == null || executeActivityList.isEmpty()) {
            return false;
        }
        // The last list entry is taken as the top; screens add themselves in onCreate and remove
        // themselves in onDestroy.
        Activity topActivity = executeActivityList.get(executeActivityList.size() - 1);
        if (topActivity == null) {
            return false;
        }
        ComponentName component = topActivity.getComponentName();
        if (component == null) {
            return false;
        }
        String className = component.getClassName();
        if (className == null) {
            return false;
        }
        String[] executeActivityNames = {executeActivity, upgradeExecuteActivity, combineExecuteActivity};
        // Compares exact class names, so a subclass of one of these screens does not count as
        // being in the flow.
        return Arrays.stream(executeActivityNames).anyMatch(name -> className.equals(name));
    }

    public final boolean isExecuteActivity(Context context) {
        // Uses instanceof, so unlike isTopActivityInBackupFlow, subclasses of ExecuteActivity
        // count here.
        return context instanceof ExecuteActivity;
    }

    /**
     * Shown by onCreate when checkUserPermission fails; the dialog cannot be cancelled, and
     * onDialogResult only logs its type 515.
     */
    public final void showChildUserTipDialog() {
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(getString(StringIds2.child_user_tip));
        params.setCallback(this);
        params.setType(515);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonDialog(params, 1);
    }

    /**
     * Takes one wake lock, tagged "DPA", at most once; onResume calls it only for execute screens.
     */
    public void acquireWakeLock() {
        LogUtil.logInfo(TAG, "try wakeLock");
        if (this.wakeLock != null) {
            return;
        }
        PowerManager powerManager = (PowerManager) getSystemService("power");
        if (powerManager != null) {
            // A night backup uses a different lock level than a normal run, and onPause keeps the
            // lock during a night backup.
            if (GridSelectDataActivity.isNightBackup()) {
                LogUtil.logInfo(TAG, "open NightBackup wakelock");
                this.wakeLock = powerManager.newWakeLock(1, "DPA");
            } else {
                LogUtil.logInfo(TAG, "open Normal wakelock");
                this.wakeLock = powerManager.newWakeLock(536870918, "DPA");
            }
        }
        if (this.wakeLock != null) {
            this.wakeLock.acquire();
            LogUtil.logInfo(TAG, "wakelock acquire.");
        }
    }

    /**
     * storageChanged is overwritten with whether this activity is on top. If it is, a
     * non-cancelable dialog of type 512 is shown, and onDialogResult finishes the activity on the
     * matching answer. Otherwise the activity finishes at once.
     */
    public void handleStorageChanged() {
        this.storageChanged = HwBackupBaseApplication.getInstance().isTopActivity(this);
        if (this.storageChanged) {
            DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getString(StringIds2.outside_storage_changed));
            params.setCallback(this);
            params.setType(512);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonDialog(params, 1);
            return;
        }
        SafeActivityUtils.finishActivitySafely(this);
    }

    public void registerReceivers() {
        registerSdCardReceiver();
        registerUserSwitchReceiver();
    }

    /**
     * Media changes are routed first to onMediaIntent with the whole intent, then to onMediaAction
     * with just the action.
     */
    public void registerSdCardReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addAction("android.intent.action.MEDIA_REMOVED");
        // Media broadcasts carry a file: data URI, and a filter without this scheme would not
        // match them.
        filter.addDataScheme("file");
        this.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.logInfo(BaseActivity.TAG, " onReceive sd change");
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                LogUtil.logInfoArgs(BaseActivity.TAG, " registerSdCardReceiver: action = ", action);
                // A mount broadcast flagged with filemanager.isFileFlag is dropped; eject and
                // remove broadcasts always pass through.
                if (IntentExtrasUtil.getBooleanExtra(intent, "filemanager.isFileFlag", false) && "android.intent.action.MEDIA_MOUNTED".equals(action)) {
                    return;
                }
                BaseActivity.this.onMediaIntent(intent);
                BaseActivity.this.onMediaAction(action);
            }
        };
        ReceiverRegisterHelper.registerReceiver(this, this.mReceiver, filter);
    }

    public abstract void onMediaAction(String action);

    public void registerUserSwitchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.USER_BACKGROUND");
        this.mUserReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    LogUtil.logInfo(BaseActivity.TAG, "intent is null");
                    return;
                }
                LogUtil.logInfo(BaseActivity.TAG, "user switch receiver");
                // Cancels notification 2000, lets the subclass react, resets the first-tip flag
                // and then finishes every tracked activity, in that order.
                if ("android.intent.action.USER_BACKGROUND".equals(intent.getAction())) {
                    new BackupNotifier(BaseActivity.this.getApplicationContext()).cancelById(2000);
                    BaseActivity.this.onUserBackground();
                    BaseActivity.setShowFirstTip(true);
                    HwBackupBaseApplication.getInstance().finishAllActivities();
                }
            }
        };
        ReceiverRegisterHelper.registerReceiver(this, this.mUserReceiver, filter);
    }

    /**
     * Does nothing for a null bar or before Android P. NoSuchMethodError is caught so that a
     * runtime without the ActionBarEx method only logs.
     */
    public final void setActionBarBackground(ActionBar actionBar, ColorDrawable drawable) {
        if (actionBar == null) {
            return;
        }
        try {
            if (BaseUtil.isAndroidPOrLater()) {
                ActionBarEx.setAppbarBackground(actionBar, drawable);
            }
        } catch (NoSuchMethodError exception) {
            LogUtil.logError(TAG, "setActionBarBackground error, NoSuchMethodError");
        } catch (Exception exception2) {
            LogUtil.logError(TAG, "setActionBarBackground error");
        }
    }

    /**
     * 显示回退按钮
     */
    public void setDisplayHomeAsUp() {
        if (this.actionBar != null) {
            // The arrow follows isShowBackIcon, which subclasses override to hide it; with no
            // action bar this does nothing.
            this.actionBar.setDisplayHomeAsUpEnabled(isShowBackIcon());
        }
    }

    /**
     * Whether the title bar shows the back button.
     */
    public boolean isShowBackIcon() {
        return true;
    }

    /**
     * ActionBar准备好之后要做的事情
     */
    public void onActionBarReady() {
    }

    public void updateWindowFlags() {
        // Adds window flag 1024 on landscape phones and clears it in portrait or on tablets;
        // onCreate and onConfigurationChanged call it so it follows rotation.
        if (UiUtil.isPortrait(this) || UiUtil.isPad(this)) {
            getWindow().clearFlags(1024);
        } else {
            getWindow().addFlags(1024);
        }
    }

    @Override
    public void onDialogResult(int dialogId, View ignoredView, int which) {
        // Types 512 (the storage dialog) and 667 dismiss the dialog and finish this screen only
        // when which is -1; type 517 finishes every tracked activity; any other type, such as 515,
        // is only logged.
        if (dialogId != 512 && dialogId != 667) {
            if (dialogId == 517) {
                HwBackupBaseApplication.getInstance().finishAllActivities();
            } else {
                LogUtil.logInfoArgs(TAG, "dialogId is:", Integer.valueOf(dialogId));
            }
        } else {
            DialogUtil.dismissDialog(this);
            if (which == -1) {
                SafeActivityUtils.finishActivitySafely(this);
            }
        }
    }

    public void onLayoutReady() {
    }

    /**
     * 设置窗口背景及状态栏样式
     */
    public void setWindowTheme() {
        Window window = getWindow();
        window.setBackgroundDrawable(getResources().getDrawable(DrawableIds.activity_combine_layout_background_color));
        // Masks the current system UI visibility with -8209, clearing the bits it leaves out and
        // keeping all others.
        int visibility = window.getDecorView().getSystemUiVisibility() & -8209;
        window.getDecorView().setSystemUiVisibility(visibility);
    }

    public void onValue(int result) {
    }

    /**
     * A dialog shown with this activity as its callback was dismissed. Screens that react to it
     * override this.
     */
    @Override
    public void onDialogDismiss(int type) {
    }

    /**
     * 显示申请授权对话框
     *
     * @param settingListener 去设置按钮监听
     * @param cancelListener 取消按钮监听
     */
    public void showAuthorityDialog(DialogInterface.OnClickListener settingListener, DialogInterface.OnClickListener cancelListener) {
        if (this.mAlertDialog != null && this.mAlertDialog.isShowing()) {
            this.mAlertDialog.dismiss();
        }
        String permissionName = getString(StringIds2.permission_storage_title_new);
        String message = getString(StringIds2.backup_migration_permissions_new, permissionName);
        // The builder's setCancelable(false) is overridden by setCancelable(true) on the created
        // dialog, so the back key can still cancel it.
        this.mAlertDialog = new AlertDialog.Builder(this).setTitle(getStringRes(StringIds2.backup_authority_statement_new)).setMessage(message).setPositiveButton(getStringRes(StringIds2.backup_go_setting_permissions), settingListener).setNegativeButton(getStringRes(StringIds2.cancel), cancelListener).setCancelable(false).create();
        this.mAlertDialog.setCancelable(true);
        this.mAlertDialog.show();
    }

    /**
     * 显示温馨提示对话框
     *
     * @param settingListener  去设置按钮监听
     * @param cancelListener 取消按钮监听
     */
    public void showWarmTipDialog(DialogInterface.OnClickListener settingListener, DialogInterface.OnClickListener cancelListener) {
        if (this.mAlertDialog != null && this.mAlertDialog.isShowing()) {
            this.mAlertDialog.dismiss();
        }
        // Only the rows for ungranted permission groups are revealed in the inflated layout before
        // it becomes the dialog body.
        String[] permissionKeys = PermissionUtils.getPermissionKeyArray(this, RuntimePermissionUtils.getUngrantedPermissions());
        View view = LayoutInflater.from(this).inflate(LayoutRes.dialog_warm_tip, null);
        showPermissionItems(view, permissionKeys);
        this.mAlertDialog = new AlertDialog.Builder(this).setTitle(getString(StringIds2.backup_warm_tip)).setView(view).setPositiveButton(getStringRes(StringIds2.backup_go_setting_permissions), settingListener).setNegativeButton(StringIds2.next_btn, cancelListener).setCancelable(false).create();
        this.mAlertDialog.setCancelable(true);
        this.mAlertDialog.show();
    }

    @Override
    public void finish() {
        // Failures of the platform finish are logged rather than thrown, and
        // ActivityFinisher.finishWithCode(2) runs after it in every case.
        try {
            super.finish();
        } catch (ActivityNotFoundException | SecurityException exception) {
            LogUtil.logError(TAG, "finish fail");
        } catch (Exception exception2) {
            LogUtil.logError(TAG, "finish error");
        }
        new ActivityFinisher(this).finishWithCode(2);
    }

    /**
     * 显示权限申请弹出框
     *
     * @param settingListener 去设置按钮监听
     * @param cancelListener 取消按钮监听
     */
    public void showMigrationPermissionDialog(DialogInterface.OnClickListener settingListener,
                                                 DialogInterface.OnClickListener cancelListener) {
        if (this.mAlertDialog != null && this.mAlertDialog.isShowing()) {
            this.mAlertDialog.dismiss();
        }
        // Selects the message by the number of ungranted labels. For example, two labels resolve
        // "backup_migration_permissions2" and fill it with both labels, so a string resource must
        // exist for each count that can occur.
        String[] permissionArr = PermissionUtils.getPermissionLabelArray(this, RuntimePermissionUtils.getUngrantedPermissions());
        String prefix = "backup_migration_permissions";
        String suffix = String.valueOf(permissionArr.length);
        int messageId = getResources().getIdentifier(prefix + suffix, "string", getPackageName());
        this.mAlertDialog = new AlertDialog.Builder(this).setTitle(getStringRes(StringIds2.backup_authority_statement)).setMessage(getString(messageId, (Object[]) permissionArr)).setPositiveButton(getStringRes(StringIds2.backup_go_setting_permissions), settingListener).setNegativeButton(getStringRes(StringIds2.cancel), cancelListener).setCancelable(false).create();
        this.mAlertDialog.setCancelable(true);
        this.mAlertDialog.show();
    }

    /**
     * Wraps the platform bar through WidgetBuilder once and caches it. The background is reapplied
     * on every call, including the call from initActionBar.
     */
    @Override
    public ActionBar getActionBar() {
        if (this.actionBar == null) {
            ActionBar platformBar = super.getActionBar();
            this.actionBar = WidgetBuilder.getActionBarUtil().getActionBar(platformBar, this);
        }
        // A window without an action bar (a theme with none) leaves nothing to style.
        if (this.actionBar == null) {
            return null;
        }
        ColorDrawable themeColorDrawable = new ColorDrawable(getResources().getColor(ColorRes.emui_appbar_subbg));
        // Unsupported versions get both the main and split backgrounds set directly; others go
        // through setActionBarBackground, which applies only on Android P or later.
        if (UiUtil.isUnsupportedEmui()) {
            this.actionBar.setBackgroundDrawable(themeColorDrawable);
            this.actionBar.setSplitBackgroundDrawable(themeColorDrawable);
        } else {
            setActionBarBackground(this.actionBar, themeColorDrawable);
        }
        return this.actionBar;
    }

    /**
     * Reached from mHandler after onStop. From API 26 startForegroundService is used, as the
     * platform requires for a service started from the background; any exception is logged, not
     * thrown.
     */
    public final void startBackupForegroundService() {
        LogUtil.logInfo(TAG, "startBackupForegroundService");
        Intent backupForegroundIntent = new Intent();
        backupForegroundIntent.setComponent(new ComponentName(getPackageName(), BackupForegroundService.class.getName()));
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(backupForegroundIntent);
            } else {
                startService(backupForegroundIntent);
            }
        } catch (InvalidParameterException exception) {
            LogUtil.logError(TAG, "Be careful, startBackupForegroundService occur exception");
        } catch (Exception exception2) {
            LogUtil.logError(TAG, "startBackupForegroundService occur normal exception");
        }
    }

    public void startHiCloudActivity(String action) {
        LogUtil.logInfoArgs(TAG, "startHiCloudActivity action = ", action);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.hidisk", "com.huawei.android.hicloud.ui.activity.WelcomeToBackupMainActivity"));
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    public void stopBackupForegroundService() {
        // Stops the service only when it is running; onResume calls this so the foreground service
        // ends once a screen is visible again.
        if (!BackupUtil.isServiceRunning(this, "com.huawei.android.common.foregroundservice.BackupForegroundService")) {
            return;
        }
        Intent foregroundIntent = new Intent();
        foregroundIntent.setClassName(this, BackupForegroundService.class.getName());
        stopService(foregroundIntent);
    }

    public void unregisterReceivers() {
        unregisterSdCardReceiver();
        unregisterUserSwitchReceiver();
    }

    public void unregisterSdCardReceiver() {
        if (this.mReceiver == null) {
            return;
        }
        unregisterReceiver(this.mReceiver);
        this.mReceiver = null;
    }

    public void unregisterUserSwitchReceiver() {
        if (this.mUserReceiver == null) {
            return;
        }
        unregisterReceiver(this.mUserReceiver);
        this.mUserReceiver = null;
    }

    public final void clampFontScale() {
        // Caps the current resources configuration at 2.0 rather than an incoming one; onCreate
        // calls it after initViews.
        Resources resources = getResources();
        if (resources == null || resources.getConfiguration() == null) {
            return;
        }
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale > 2.0f) {
            configuration.fontScale = 2.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The id is looked up in the system resources by name on each click; a match finishes this
        // screen, and any other view is ignored.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")) {
            SafeActivityUtils.finishActivitySafely(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Reapplies the font cap and window flags on every configuration change, so rotation or a
        // font change keeps them in force.
        super.onConfigurationChanged(config);
        limitFontScale(config);
        updateWindowFlags();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtil.logInfo(TAG, "onCreate");
        LogUtil.initContext(getApplicationContext());
        this.isEmui30 = WidgetBuilder.isEmui30();
        this.isEmui40 = WidgetBuilder.isEmui40();
        this.isEmui50 = WidgetBuilder.isEmui50();
        if (this.isEmui40) {
            UiUtil.setActivityBackgroundColor(this, ColorRes.emui_appbar_subbg);
        }
        // Chooses the theme. The cp3 theme is used when neither isEmui30 nor isEmui40 is set. The
        // primary theme is used when one of them is set and isEmui50 is not. Otherwise the current
        // theme is kept.
        if (!this.isEmui30 && !this.isEmui40) {
            setTheme(StyleIds.cp3_Theme_Emui);
        } else if (!this.isEmui50) {
            setTheme(StyleIds.PrimaryColorTheme);
        } else {
            LogUtil.logDebug(TAG, "emui is equal or grate than 5.0");
        }
        setOrientation();
        // Registration makes this screen visible to isTopActivityInBackupFlow and to
        // finishAllActivities until onDestroy removes it.
        HwBackupBaseApplication.getInstance().addActivity(this);
        DisplayCutoutHelper.getInstance().applySideMode(this);
        updateWindowFlags();
        // TV devices skip the action bar and initData2, but still get onInitViews and initViews.
        if (!UiUtil.isTvDevice()) {
            initActionBar();
            initData2();
        }
        onInitViews();
        initViews();
        clampFontScale();
        // Removing the split line is tried only when isEmui50 is false and a bar exists; failure
        // is only logged.
        if (!this.isEmui50 && this.actionBar != null && !UiUtil.setNoSplitLine(this.actionBar)) {
            LogUtil.logError(TAG, "Failed to remove split line");
        }
        // A secondary user gets the tip dialog and returns early, so onLayoutReady never runs and
        // no receivers are registered; the null checks in unregister cover that case.
        if (!checkUserPermission()) {
            showChildUserTipDialog();
            return;
        }
        onLayoutReady();
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo(TAG, "onDestroy");
        // Removing message 0 stops a pending foreground-service check from firing after
        // destruction.
        this.mHandler.removeMessages(0);
        releaseWakeLock();
        HwBackupBaseApplication.getInstance().removeActivity(this);
        unregisterReceivers();
        if (this.mAlertDialog != null) {
            this.mAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            return navigateUp();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Execute screens drop the wake lock on pause, except during a night backup, when it stays
        // held.
        if (isExecuteActivity(this) && !GridSelectDataActivity.isNightBackup()) {
            releaseWakeLock();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isExecuteActivity(this)) {
            acquireWakeLock();
        }
        LogUtil.logInfoArgs(TAG, "onResume，isEmui30 = ", Boolean.valueOf(this.isEmui30), ",isEmui40 = ", Boolean.valueOf(this.isEmui40), ",isEmui50 = ", Boolean.valueOf(this.isEmui50));
        // Stops a foreground service started by an earlier onStop, now that a screen is visible
        // again.
        stopBackupForegroundService();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logInfo(TAG, "onStop");
        // 延迟检查是否需要启动前台服务
        if (!isFinishing()) {
            // The check runs 200 ms later, and a finishing screen posts nothing; if the screen is
            // destroyed first, onDestroy removes the message.
            this.mHandler.sendEmptyMessageDelayed(0, 200);
        }
    }

    /**
     * The ensure methods check with the application context and the request methods check again
     * with the activity, so a request is made only when both checks fail.
     */
    public void ensureStoragePermission() {
        if (!RuntimePermissionUtils.hasStoragePermissions(getApplicationContext())) {
            LogUtil.logInfo(TAG, "Permission not enough , will request it.");
            requestStoragePermission();
        }
    }

    public void ensureCallLogPermission() {
        if (!RuntimePermissionUtils.hasPrivacyPermissions(getApplicationContext())) {
            LogUtil.logInfo(TAG, "Permission not enough , will request it.");
            requestCallLogPermission();
        }
    }

    public void ensureContactPermission() {
        if (!RuntimePermissionUtils.hasRequiredPermissions(getApplicationContext())) {
            LogUtil.logInfo(TAG, "Permission not enough , will request it.");
            requestContactPermission();
        }
    }

    public void requestStoragePermission() {
        if (!RuntimePermissionUtils.hasStoragePermissions(this)) {
            // Every ungranted permission is requested at once with request code 0, the same code
            // the other request methods use.
            requestPermissions(RuntimePermissionUtils.getUngrantedPermissions(), 0);
        }
    }

    public void requestCallLogPermission() {
        if (!RuntimePermissionUtils.hasPrivacyPermissions(this)) {
            requestPermissions(RuntimePermissionUtils.getUngrantedPermissions(), 0);
        }
    }

    public void requestContactPermission() {
        if (!RuntimePermissionUtils.hasRequiredPermissions(this)) {
            // Delegates to requestOverseaPermissions, which subclasses override to request groups
            // in turn.
            requestOverseaPermissions();
        }
    }

    /**
     * Asks for every ungranted permission at once, with request code 0. A screen whose region
     * asks for the permission groups one after another overrides this.
     */
    public void requestOverseaPermissions() {
        String[] ungranted = RuntimePermissionUtils.getUngrantedPermissions();
        if (ungranted != null && ungranted.length > 0) {
            requestPermissions(ungranted, 0);
        }
    }

    public boolean checkPrivateSpacePermission() {
        LogUtil.logInfo(TAG, "checkPrivateSpaceUserPermission");
        // Passes inside a privacy space even for a secondary user; elsewhere it matches
        // checkUserPermission.
        return PrivacySpaceUtils.isInPrivacySpace(this) || !UiBaseUtils.isSecondaryUser(this);
    }

    public boolean checkUserPermission() {
        LogUtil.logInfo(TAG, "checkUserPermission");
        // False for a secondary user, which makes onCreate show the child-user tip and stop there.
        return !UiBaseUtils.isSecondaryUser(this);
    }

    public void releaseWakeLock() {
        // Releases only a lock that is still held; the field becomes null only after a successful
        // release, and failures are logged.
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            try {
                this.wakeLock.release();
                LogUtil.logInfo(TAG, "wakelock release.");
                this.wakeLock = null;
            } catch (IllegalArgumentException exception) {
                LogUtil.logError(TAG, "Release WakeLock fail, invalid param.");
            } catch (Exception exception2) {
                LogUtil.logError(TAG, "Exception Release WakeLock!");
            }
        }
    }

    public boolean navigateUp() {
        // Used for the home arrow: it finishes this screen and always reports the item as handled.
        SafeActivityUtils.finishActivitySafely(this);
        return true;
    }
}
