/*
 * Shows a non-cancelable agreement dialog when the activity is created, then checks storage and
 * personal-data runtime permissions and requests any that are missing. checkPermissions rebuilds
 * the shared ungrantedPermissions list, which requestUngrantedPermissions and showPermissionDialog
 * read afterwards, so it must run before either of them. Denied permissions lead to a dialog that
 * can open the app's settings page, and the settingsOpened flag makes onResume re-check once the
 * user comes back. Every exit path calls setResult with 0 when all permissions are granted or 1
 * otherwise, then finishes the activity.
 */
package com.huawei.android.backup.base.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.util.PreferencesUtil;
import app.util.PrivacySpaceUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;

import app.privacy.ClickSpan;

import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;

import app.backup.BackupRecordUtils;

import app.ui.PermissionUtils;
import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util3.LogUtil;

import app.login.SpanClickMovement;

import java.util.ArrayList;
import java.util.List;

public class WelcomeForOucDialogActivity extends Activity {
    private static final String TAG = "WelcomeForOucDialogActivity";

    /**
     * Passed to requestPermissions; onRequestPermissionsResult ignores callbacks that carry any
     * other code.
     */
    private static final int REQUEST_PERMISSION_CODE = 0;

    /**
     * Milliseconds to wait after every permission is granted before the activity finishes.
     */
    private static final int KEEP_DISPLAY_TIME = 300;

    /**
     * Request code handed to the permission-settings opener in openAppSettings.
     */
    private static final int OPEN_CHINA_WELCOME_CODE = 104;

    private static final double SCREEN_HEIGHT_PERCENT = 0.9;

    /**
     * Sized for the 2 storage permissions plus the up to 8 from getRequiredPermissions.
     */
    private static final int DEFAULT_PERMISSION_LIST_SIZE = 11;

    // "ungrantedPermissions" need to grant when app start
    public ArrayList<String> ungrantedPermissions = new ArrayList<>();

    /**
     * Always this activity, assigned in onCreate before any dialog or listener can use it.
     */
    public Activity hostActivity;

    /**
     * Created in showAgreementDialog; adjustDialogHeight and agreeAndContinue dereference it, so
     * they must run after it is built.
     */
    public AlertDialog dialog;

    /**
     * 0 means every checked permission is granted and 1 means not; this is the value passed to
     * setResult.
     */
    public int resultCode = 1;

    /**
     * Set by openAppSettings so the next onResume treats it as a return from the settings page.
     */
    public boolean settingsOpened = false;

    public static List<String> getStoragePermissions() {
        List<String> result = new ArrayList<>(2);
        result.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        result.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result;
    }

    /**
     * Counts for a non-TV device outside privacy space with the installed-apps permission
     * supported: 5 + 2 calendar + 1 = 8 entries. On a TV device in privacy space the list is
     * empty.
     */
    public static List<String> getRequiredPermissions(Context context) {
        List<String> requiredPermissions = new ArrayList<>(8);
        boolean isInPrivacySpace = PrivacySpaceUtils.isInPrivacySpace(context);
        if (!UiUtil.isTvDevice()) {
            requiredPermissions.add(Manifest.permission.READ_CONTACTS);
            requiredPermissions.add(Manifest.permission.WRITE_CONTACTS);
            requiredPermissions.add(Manifest.permission.READ_CALL_LOG);
            requiredPermissions.add(Manifest.permission.WRITE_CALL_LOG);
            requiredPermissions.add(Manifest.permission.READ_SMS);
            if (!isInPrivacySpace) {
                requiredPermissions.add(Manifest.permission.READ_CALENDAR);
                requiredPermissions.add(Manifest.permission.WRITE_CALENDAR);
            }
        }

        // Checks support against the application context, not the context passed in.
        boolean isSupportInstalledList =
            isInstalledListSupported(HwBackupServiceBaseApplication.getInstance().getApplicationContext());
        LogUtil.logInfoArgs(TAG,
            "Privacy space do not need permission INSTALLED_LIST and CALENDAR, value of isInPrivacySpace: ",
            isInPrivacySpace, "; isSupportInstalledList = ", isSupportInstalledList);
        if (isSupportInstalledList && !isInPrivacySpace) {
            requiredPermissions.add("com.android.permission.GET_INSTALLED_APPS");
        }
        return requiredPermissions;
    }

    /**
     * Returns true only when running on P or later, the installed-apps permission is defined on
     * the device, its defining package resolves, the permission is dangerous and that package has
     * the system flag.
     */
    public static boolean isInstalledListSupported(Context context) {
        // getProtection, used at the end, needs API 28, so older releases return false before
        // touching the package manager.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            LogUtil.logWarn(TAG, "packageManager is null");
            return false;
        }
        PermissionInfo permissionInfo;
        try {
            permissionInfo = pm.getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "pm name not found");
            permissionInfo = null;
        }
        if (permissionInfo == null) {
            LogUtil.logWarn(TAG, "permissionInfo is null, return false");
            return false;
        }
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = pm.getApplicationInfo(permissionInfo.packageName, 0);
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtil.logError(TAG, "getApplicationInfo, name not found");
            return false;
        } catch (Exception e) {
            LogUtil.logError(TAG, "isSupportInstalledList error");
            return false;
        }

        if (applicationInfo == null) {
            LogUtil.logWarn(TAG, "applicationInfo is null, return false");
            return false;
        }
        // getProtection keeps only the base protection type, so extra protection flags do not
        // affect the comparison.
        return permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS
            && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public final void adjustDialogHeight() {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // set height in dialog
            layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * SCREEN_HEIGHT_PERCENT);
            window.setAttributes(layoutParams);
        }
    }

    public final void requestUngrantedPermissions() {
        // With nothing missing no request is made and the activity finishes straight away, without
        // calling setResult here.
        if (ungrantedPermissions == null || ungrantedPermissions.isEmpty()) {
            LogUtil.logInfo(TAG, "no permissions needed to request");
            SafeActivityUtils.finishActivitySafely(hostActivity);
            return;
        }
        // The grant outcome arrives in onRequestPermissionsResult under REQUEST_PERMISSION_CODE.
        requestPermissions(ungrantedPermissions.toArray(new String[0]), REQUEST_PERMISSION_CODE);
    }

    public final SpannableString buildPrivacyText() {
        SpannableString spannableConnect = new SpannableString(getString(StringIds2.connect_network));
        SpannableString spannablePrivacyTitle = new SpannableString(getString(StringIds2.privacy_title_text));
        SpannableString spannablePermissionDesc = new SpannableString(getString(StringIds2.permission_description));
        // The three phrases are substituted into the full text as format arguments, which keeps
        // only their text. The apply methods below therefore find each phrase again in the
        // formatted result and attach its click span there.
        Object[] serviceTerms = new Object[]{spannableConnect, spannablePrivacyTitle, spannablePermissionDesc};
        SpannableString spannableCon =
            new SpannableString(getString(StringIds2.privacy_short_text_phone_new, serviceTerms));

        applyConnectNetworkSpan(spannableCon, spannableConnect);
        applyPrivacyTitleSpan(spannableCon, spannablePrivacyTitle);
        applyPermissionDescSpan(spannableCon, spannablePermissionDesc);
        return spannableCon;
    }

    public final void agreeAndContinue() {
        dialog.dismiss();
        // Records in the config_info preferences that the agreement dialog was accepted, before
        // permissions are requested.
        new PreferencesUtil(this, "config_info").putBoolean("show_agreement_dialog", false);
        requestUngrantedPermissions();
    }

    public final boolean checkPermissions() {
        // Starts true only on M or later, so below M the method returns false even if the loop
        // flags nothing.
        boolean isAllGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // Cleared first because this runs again from onResume and onRequestPermissionsResult;
        // without it entries would repeat.
        ungrantedPermissions.clear();
        List<String> permissions = new ArrayList<>(DEFAULT_PERMISSION_LIST_SIZE);
        permissions.addAll(WelcomeForOucDialogActivity.getStoragePermissions());
        permissions.addAll(WelcomeForOucDialogActivity.getRequiredPermissions(this));
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Any single denied permission forces the result code to 1.
                resultCode = 1;
                ungrantedPermissions.add(permission);
                LogUtil.logInfoArgs(TAG, permission, " was ungranted!");
                isAllGranted = false;
            }
        }
        LogUtil.logInfoArgs(TAG, "Permission authorization result:", isAllGranted);
        return isAllGranted;
    }

    public final void applyPermissionDescSpan(SpannableString spannableCon, SpannableString spannablePermissionDesc) {
        String permissionDescText = spannablePermissionDesc.toString();
        // indexOf finds only the first occurrence. For example, if the formatted text is "See the
        // permission notice" and the phrase is "permission notice", the span covers 8 to 25. When
        // the phrase is not found (-1), no span is added.
        int descDStart = spannableCon.toString().indexOf(permissionDescText);
        if (descDStart != -1) {
            spannableCon.setSpan(new ClickSpan(this, true, 11), descDStart,
                descDStart + permissionDescText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final void applyPrivacyTitleSpan(SpannableString spannableCon, SpannableString spannablePrivacyTitle) {
        String privacyTitleText = spannablePrivacyTitle.toString();
        // Same lookup as the other span helpers: first occurrence only, skipped when absent.
        int privacyDStart = spannableCon.toString().indexOf(privacyTitleText);
        if (privacyDStart != -1) {
            spannableCon.setSpan(new ClickSpan(this, true, 5), privacyDStart,
                privacyDStart + privacyTitleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logInfo(TAG, "onCreate");
        hostActivity = this;
        // Runs during onCreate, so the permission check and any request start as soon as the
        // activity is created.
        showAgreementDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logInfo(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        UiUtil.disableStatusBarFlags(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION_CODE) {
            return;
        }
        // Re-checks every permission itself instead of reading grantResults, which also refreshes
        // ungrantedPermissions for the dialog's message.
        if (!checkPermissions()) {
            // The positive button opens settings; the negative button reports 1 and finishes.
            showPermissionDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAppSettings();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resultCode = 1;
                    hostActivity.setResult(resultCode);
                    SafeActivityUtils.finishActivitySafely(hostActivity);
                }
            });
        } else {
            LogUtil.logInfo(TAG, "all permission ok, finish!");
            resultCode = 0;
            hostActivity.setResult(resultCode);
            // Passing 0 for both animations suppresses the transition animation.
            overridePendingTransition(0, 0);
            // Finishing is posted KEEP_DISPLAY_TIME (300 ms) later on a Handler bound to this
            // thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SafeActivityUtils.finishActivitySafely(hostActivity);
                }
            }, KEEP_DISPLAY_TIME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on the first resume, when the flag is still false, so nothing happens then.
        // After a return from settings the activity always finishes, with 0 or 1 depending on the
        // fresh check.
        if (settingsOpened) {
            if (checkPermissions()) {
                resultCode = 0;
            } else {
                resultCode = 1;
            }
            hostActivity.setResult(resultCode);
            SafeActivityUtils.finishActivitySafely(hostActivity);
        }
        UiUtil.disableStatusBarFlags(this);
    }

    public final void openAppSettings() {
        // If the settings page cannot be opened, the activity reports 1 and finishes at once.
        if (!RuntimePermissionUtils.openAppPermissionSettings(this, OPEN_CHINA_WELCOME_CODE)) {
            LogUtil.logError(TAG, "Jump to permission settingsPage error!");
            resultCode = 1;
            hostActivity.setResult(resultCode);
            SafeActivityUtils.finishActivitySafely(hostActivity);
        }
        // Set even when opening failed, so a later onResume would run the re-check again.
        settingsOpened = true;
    }

    public final void setButtonListeners(HwButton cancelButton, HwButton agreeButton) {
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeAndContinue();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultCode = 1;
                hostActivity.setResult(resultCode);
                SafeActivityUtils.finishActivitySafely(hostActivity);
            }
        });
    }

    public final void applyConnectNetworkSpan(SpannableString spannableCon, SpannableString spannableConnect) {
        String connectText = spannableConnect.toString();
        int connectStart = spannableCon.toString().indexOf(connectText);
        if (connectStart != -1) {
            // Like the other span helpers, only the first match gets a span, and a missing phrase
            // is skipped.
            spannableCon.setSpan(new ClickSpan(this, true, 2), connectStart,
                connectStart + connectText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final void showAgreementDialog() {
        View view = LayoutInflater.from(this).inflate(LayoutRes.fragment_welcome_china, null);
        HwTextView declarationTextView = ViewUtils.findChildView(view, ViewIds.use_declaration_text_view);
        declarationTextView.setMovementMethod(new SpanClickMovement());
        declarationTextView.setText(buildPrivacyText());
        HwButton cancelButton = ViewUtils.findChildView(view, ViewIds.cancel_button);
        HwButton agreeButton = ViewUtils.findChildView(view, ViewIds.agree_button);
        setButtonListeners(cancelButton, agreeButton);
        // setCancelable(false) means the dialog closes only through the two buttons.
        dialog = new AlertDialog.Builder(this).setCancelable(false).setView(view).create();
        // checkPermissions is the left operand, so it always runs here and fills
        // ungrantedPermissions before either branch below. The result code becomes 0 only when
        // everything is granted and no agreement is needed.
        if (checkPermissions() && !BackupRecordUtils.needShowAgreement(this)) {
            resultCode = 0;
        }
        // needShowAgreement is called a second time here. When it is true the dialog is shown and
        // the result stays 1 until the user agrees. Otherwise agreeAndContinue runs at once,
        // dismissing a dialog that was never shown.
        if (BackupRecordUtils.needShowAgreement(this)) {
            dialog.show();
            // set height in dialog
            adjustDialogHeight();
            resultCode = 1;
        } else {
            agreeAndContinue();
        }
    }

    public final void showPermissionDialog(DialogInterface.OnClickListener listenerGo,
        DialogInterface.OnClickListener listenerCancel) {
        String[] permissionLabelArray = PermissionUtils.getPermissionLabelArray(this,
            ungrantedPermissions.toArray(new String[0]));
        // The string resource is chosen by the number of labels. For example, 3 denied permissions
        // look up backup_migration_permissions3, and the labels fill that string's format
        // arguments.
        String permissionLabel = "backup_migration_permissions" + permissionLabelArray.length;
        int strIdPermission = getResources().getIdentifier(permissionLabel, "string", getPackageName());
        Dialog mPermissionDialog = (new AlertDialog.Builder(this).setTitle(getString(StringIds2.backup_authority_statement))
            .setMessage(getString(strIdPermission, permissionLabelArray))
            .setPositiveButton(getString(StringIds2.backup_go_setting_permissions), listenerGo)
            .setNegativeButton(getString(StringIds2.cancel), listenerCancel)).setCancelable(false).create();
        // Set again on the created dialog, so a back press or an outside touch cannot close it
        // without one of the two buttons.
        mPermissionDialog.setCancelable(false);
        mPermissionDialog.show();
    }
}
