/*
 * Static helpers for a backup app: device and environment checks (network, root state, running
 * services, accessibility, foreground state), queries to an app-lock content provider,
 * right-to-left mirroring of views and bitmaps, intents that drive an upgrade activity, duplicate
 * marking across two backup lists, size formatting and signing-certificate hashing. The only
 * mutable shared state is the static flag, which is read and written through getFlag and setFlag.
 * formatSize sends its number through formatNumber2 and then trimZeroSuffix. removeDuplicateApps
 * runs one pass per list, and both passes decide sameness with isSameBackupSession.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.provider.Settings;
import android.securitydiagnose.HwSecurityDiagnoseManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.view.accessibility.AccessibilityManager;

import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.backup.service.utils.BackupServiceUtils;

import app.backup.BackupRecordUtils;
import app.backup3.LocaleUtil;
import config.ConfigStore;
import app.ids.StringIds2;
import backupinfo.BackupFilesInfo;
import app.ui.UiUtil;
import app.util.SafeActivityUtils;
import app.util3.BuildVersionUtils;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BackupUtil extends BaseUtil {
    /**
     * Matches digits, any single character (the dot is unescaped), "00", one space, then word
     * characters. For example, "12.00 MB" matches as a whole, which lets trimZeroSuffix turn it
     * into "12 MB".
     */
    public static final Pattern zeroSuffixPattern = Pattern.compile("(\\d*).[0][0] (\\w*)");
    /**
     * Process-wide value set only through setFlag. setFlag's parameter name suggests it marks a
     * cancel request, but nothing in this class reads it except getFlag.
     */
    public static boolean flag = false;

    /**
     * Builds an implicit intent that carries only the action. Returns true when at least one
     * activity resolves for it, and false for a null context.
     */
    public static boolean hasActivityForAction(Context ctx, String action) {
        if (ctx == null) {
            return false;
        }
        return ctx.getPackageManager().queryIntentActivities(new Intent(action), 65536).size() > 0;
    }

    // Compares the suffix after the last '_' of the folder that follows "Backup/" in both paths.
    public static boolean isSameBackupSession(String pkgKey1, String pkgKey2) {
        // Both keys must be non-null and contain "Backup/". The folder name is the text after the
        // first "Backup/" up to the next "/". Example: "/a/Backup/x_7/f" and "/b/Backup/y_7/g"
        // give "x_7" and "y_7". Their suffixes are "_7" and "_7", including the underscore, so the
        // result is true.
        if (!(pkgKey1 == null || pkgKey2 == null || !pkgKey1.contains("Backup/") || !pkgKey2.contains("Backup/"))) {
            String tmp1 = pkgKey1.split("Backup/")[1].split("/")[0];
            String tmp2 = pkgKey2.split("Backup/")[1].split("/")[0];
            int index1 = tmp1.lastIndexOf("_");
            int index2 = tmp2.lastIndexOf("_");
            // A folder name with no underscore can never match, so the method falls through to
            // false.
            if (index1 >= 0 && index2 >= 0) {
                return tmp1.substring(index1).equals(tmp2.substring(index2));
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context contextParam) {
        // The WeakReference is dereferenced right away, so context is just contextParam. A null
        // argument still returns false.
        Context context = new WeakReference<>(contextParam).get();
        if (context == null) {
            return false;
        }
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService("connectivity");
        if (conn != null) {
            NetworkInfo[] networkInfos = conn.getAllNetworkInfo();
            if (networkInfos == null) {
                LogUtil.logWarn("Util", "networkInfos is null");
                return false;
            }
            // The first network in CONNECTED state, of any type, is enough to return true. Null
            // entries in the array are skipped.
            for (NetworkInfo netWorkState : networkInfos) {
                if (netWorkState != null && netWorkState.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } else {
            LogUtil.logWarn("Util", "couldn't get connectivity manager");
        }
        LogUtil.logInfo("Util", "Network is not available");
        return false;
    }

    public static boolean isRooted() {
        // Before Android Q this returns false without asking the security diagnose manager. From Q
        // on, any status above zero counts as rooted.
        return BuildVersionUtils.isAndroidQOrLater() && HwSecurityDiagnoseManager.getInstance().getRootStatusSync() > 0;
    }

    public static boolean isSupportAppLockCheck(Context context) {
        // TV devices and TV mode are excluded before the provider is contacted, so they always
        // report no support.
        if (!BaseUtil.isAndroidPOrLater() || context == null || UiUtil.isTvDevice() || UiUtil.isTvMode(context)) {
            return false;
        }
        Bundle reslutBundle = null;
        Uri applockUri = Uri.parse("content://com.huawei.systemmanager.applockprovider");
        try {
            // A SecurityException from the provider leaves the bundle null, which is treated as
            // unsupported rather than propagated.
            reslutBundle = context.getContentResolver().call(applockUri, "support_clone_verify", null, null);
        } catch (SecurityException e) {
            LogUtil.logError("Util", "isSupportAppLockCheck Exception");
        }
        if (reslutBundle != null) {
            // A bundle that lacks the "isSupport" key also yields false.
            boolean isSupport = BundleUtils.getSafeBoolean(reslutBundle, "isSupport", false);
            LogUtil.logInfoArgs("Util", "isSupport:", isSupport);
            return isSupport;
        }
        return false;
    }

    /**
     * Same provider call as isSupportAppLockCheck but with a different method name, and without
     * the TV exclusions.
     */
    public static boolean isSupportCloneVerifyLockScreen(Context context) {
        if (!BaseUtil.isAndroidPOrLater() || context == null) {
            return false;
        }
        Bundle reslutBundle = null;
        Uri applockUri = Uri.parse("content://com.huawei.systemmanager.applockprovider");
        try {
            reslutBundle = context.getContentResolver().call(applockUri, "support_clone_verify_lock_screen", null, null);
        } catch (SecurityException e) {
            LogUtil.logError("Util", "isSupportCloneVerifyLockScreen Exception");
        }
        if (reslutBundle != null) {
            boolean isSupport = BundleUtils.getSafeBoolean(reslutBundle, "isSupport", false);
            LogUtil.logInfoArgs("Util", "isSupport:", isSupport);
            return isSupport;
        }
        return false;
    }

    public static void mirrorView(View view) {
        // Only ever sets the scale to -1. In a left-to-right locale the view's current scale is
        // left as it is, so a view flipped earlier stays flipped.
        if (LocaleUtil.isRtlLanguage() && view != null) {
            view.setScaleX(-1.0f);
        }
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        if (context == null || BackupServiceUtils.isBlank(serviceClassName)) {
            LogUtil.logError("Util", "isServiceRunning: some Unknow error, pls check.");
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService("activity");
        if (manager == null) {
            LogUtil.logError("Util", "isServiceRunning: ActivityManager get null, pls check.");
            return false;
        }
        // Integer.MAX_VALUE asks for every running service, so the class-name match below is not
        // cut short by a limit.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            LogUtil.logError("Util", "isServiceRunning: RunningService lists is null.");
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            // The match is an exact comparison with the service component's class name. The first
            // match ends the search.
            if (!(service == null || service.service == null || !service.service.getClassName().equals(serviceClassName))) {
                LogUtil.logInfoArgs("Util", "isServiceRunning: Service is running : ", serviceClassName);
                return true;
            }
        }
        LogUtil.logInfoArgs("Util", "isServiceRunning: Service is not running : ", serviceClassName);
        return false;
    }

    public static boolean isScreenReaderEnabled(Context context) {
        boolean z = false;
        if (context == null) {
            LogUtil.logError("Util", "isScreenReaderEnabled: context == null");
            return false;
        }
        // The secure setting defaults to 1 when it is missing, so a device that never wrote it is
        // reported as having the screen reader on.
        if (Settings.Secure.getInt(context.getContentResolver(), "accessibility_screenreader_enabled", 1) == 1) {
            z = true;
        }
        return z;
    }

    public static boolean isScreenReaderAndAccessibilityEnabled(Context context) throws RuntimeException {
        if (context == null) {
            return false;
        }
        boolean accessibilityEnabled;
        boolean spokenFeedbackEnabled;
        if (((AccessibilityManager) context.getSystemService("accessibility")).isEnabled()) {
            accessibilityEnabled = true;
        } else {
            accessibilityEnabled = false;
        }
        if (isScreenReaderEnabled(context)) {
            spokenFeedbackEnabled = true;
        } else {
            spokenFeedbackEnabled = false;
        }
        // Returns true only when the system accessibility manager is enabled and the screen-reader
        // setting reads 1.
        if (!accessibilityEnabled || !spokenFeedbackEnabled) {
            return false;
        }
        return true;
    }

    public static void applyRtlMirror(View view, int errorCode) {
        if (view != null) {
            // A code outside the special set always resets the view to unflipped. A special code
            // flips the view only in right-to-left locales; otherwise the scale is left unchanged.
            if (!isSpecialStatusCode(errorCode)) {
                view.setScaleX(1.0f);
            } else if (LocaleUtil.isRtlLanguage()) {
                view.setScaleX(-1.0f);
            }
        }
    }

    public static boolean isSpecialStatusCode(int code) {
        // Seven fixed status codes count as special. Any other value, including zero and
        // negatives, does not.
        return code == 500 || code == 501 || code == 505 || code == 506 || code == 514 || code == 515 || code == 520;
    }

    /**
     * Entries are never removed, despite the method name. Duplicates are marked invalid with
     * setValid(false), and the list sizes stay the same. Each pass is skipped when its own list is
     * empty.
     */
    public static void removeDuplicateApps(List<BackupFilesInfo> listOne, List<BackupFilesInfo> listTwo) {
        if (listOne != null && listTwo != null) {
            if (listOne.size() > 0) {
                removeDuplicatesInFirst(listOne, listTwo);
            }
            if (listTwo.size() > 0) {
                removeDuplicatesInSecond(listOne, listTwo);
            }
        }
    }

    /**
     * For each listOne entry, compares it against every other listOne entry and then against every
     * listTwo entry. Marked entries still act as comparison targets, so both members of a
     * duplicate pair get marked.
     */
    public static void removeDuplicatesInFirst(List<BackupFilesInfo> listOne, List<BackupFilesInfo> listTwo) {
        if (listOne != null && listTwo != null) {
            int length = listOne.size();
            for (int index = 0; index < length; index++) {
                String pkgName = null;
                String pkgKey = null;
                String pkgNameStr = null;
                String pkgKeyStr = null;
                BackupFilesInfo backupFilesInfo = listOne.get(index);
                if (backupFilesInfo != null) {
                    pkgName = backupFilesInfo.getPkgName();
                    pkgKey = backupFilesInfo.getPkgKey();
                }
                for (int j = 0; j < length; j++) {
                    BackupFilesInfo backupFilesInfoCur = listOne.get(j);
                    if (backupFilesInfoCur != null) {
                        pkgNameStr = backupFilesInfoCur.getPkgName();
                        pkgKeyStr = backupFilesInfoCur.getPkgKey();
                    }
                    if (index != j) {
                        // Two entries that both have a null package name count as duplicates, even
                        // without comparing their keys.
                        if (pkgName == null && pkgNameStr == null) {
                            listOne.get(index).setValid(false);
                        }
                        // A matching package name alone is not enough. The keys must also come
                        // from the same backup session, as decided by isSameBackupSession.
                        if (pkgName != null && pkgName.equals(pkgNameStr)) {
                            if (isSameBackupSession(pkgKey, pkgKeyStr)) {
                                listOne.get(index).setValid(false);
                            }
                        }
                    }
                }
                // Only the listOne entry is marked here. The matching listTwo entry is marked
                // later by removeDuplicatesInSecond.
                for (BackupFilesInfo curInfo : listTwo) {
                    if (curInfo != null) {
                        pkgNameStr = curInfo.getPkgName();
                        pkgKeyStr = curInfo.getPkgKey();
                    }
                    if (pkgName == null && pkgNameStr == null) {
                        listOne.get(index).setValid(false);
                    }
                    if (pkgName != null && pkgName.equals(pkgNameStr)) {
                        if (isSameBackupSession(pkgKey, pkgKeyStr)) {
                            listOne.get(index).setValid(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of removeDuplicatesInFirst with the roles of the lists swapped. It marks listTwo
     * entries that duplicate another listTwo entry or any listOne entry.
     */
    public static void removeDuplicatesInSecond(List<BackupFilesInfo> listOne, List<BackupFilesInfo> listTwo) {
        if (listOne != null && listTwo != null) {
            int length = listTwo.size();
            for (int index = 0; index < length; index++) {
                String pkgName = null;
                String pkgKey = null;
                String pkgNameStr = null;
                String pkgKeyStr = null;
                BackupFilesInfo backupFilesInfo = listTwo.get(index);
                if (backupFilesInfo != null) {
                    pkgName = backupFilesInfo.getPkgName();
                    pkgKey = backupFilesInfo.getPkgKey();
                }
                for (int j = 0; j < length; j++) {
                    BackupFilesInfo backupFilesInfoCur = listTwo.get(j);
                    if (backupFilesInfoCur != null) {
                        pkgNameStr = backupFilesInfoCur.getPkgName();
                        pkgKeyStr = backupFilesInfoCur.getPkgKey();
                    }
                    if (index != j) {
                        if (pkgName == null && pkgNameStr == null) {
                            listTwo.get(index).setValid(false);
                        }
                        if (pkgName != null && pkgName.equals(pkgNameStr)) {
                            if (isSameBackupSession(pkgKey, pkgKeyStr)) {
                                listTwo.get(index).setValid(false);
                            }
                        }
                    }
                }
                for (BackupFilesInfo curInfo : listOne) {
                    if (curInfo != null) {
                        pkgNameStr = curInfo.getPkgName();
                        pkgKeyStr = curInfo.getPkgKey();
                    }
                    if (pkgName == null && pkgNameStr == null) {
                        listTwo.get(index).setValid(false);
                    }
                    if (pkgName != null && pkgName.equals(pkgNameStr)) {
                        if (isSameBackupSession(pkgKey, pkgKeyStr)) {
                            listTwo.get(index).setValid(false);
                        }
                    }
                }
            }
        }
    }

    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean isCancel) {
        flag = isCancel;
    }

    /**
     * Finds the service the same way isServiceRunning does, then kills the process that hosts it.
     * Only the first matching service's process is killed.
     */
    public static void stopRunningService(Context context, String serviceClassName) {
        if (context == null || TextUtils.isEmpty(serviceClassName)) {
            LogUtil.logError("Util", "stopRunningService: some Unknow error, pls check.");
            return;
        }
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService("activity");
        if (mActivityManager == null) {
            LogUtil.logError("Util", "stopRunningService: ActivityManager get null, pls check.");
            return;
        }
        List<ActivityManager.RunningServiceInfo> mServiceInfos = mActivityManager.getRunningServices(Integer.MAX_VALUE);
        if (mServiceInfos == null) {
            LogUtil.logError("Util", "stopRunningService: RunningService lists is null.");
            return;
        }
        for (ActivityManager.RunningServiceInfo service : mServiceInfos) {
            if (!(service == null || service.service == null || !service.service.getClassName().equals(serviceClassName))) {
                LogUtil.logInfoArgs("Util", "stopRunningService: Service is running : ", serviceClassName);
                // Killing by pid ends the whole hosting process, not just the named service.
                android.os.Process.killProcess(service.pid);
                return;
            }
        }
        LogUtil.logInfoArgs("Util", "stopRunningService: Service is not running : ", serviceClassName);
    }

    /**
     * prepareOuc, stopOuUpgrade and startBackupToDisAdvance target the same explicit activity with
     * the same flags and differ only in the intent action. Launching goes through
     * SafeActivityUtils.
     */
    public static void prepareOuc(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.android.hwouc", "com.huawei.android.hwouc.ohupgrade.upgrade.ui.OHUpgradeActivity");
        intent.setAction("com.huawei.android.hwouc.intent.prepare");
        intent.setFlags(268435456);
        SafeActivityUtils.startActivitySafely(context, intent, "Util");
    }

    public static void stopOuUpgrade(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.android.hwouc", "com.huawei.android.hwouc.ohupgrade.upgrade.ui.OHUpgradeActivity");
        intent.setAction("com.huawei.android.hwouc.intent.stopUpgrade");
        intent.setFlags(268435456);
        SafeActivityUtils.startActivitySafely(context, intent, "Util");
    }

    public static void startBackupToDisAdvance(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.android.hwouc", "com.huawei.android.hwouc.ohupgrade.upgrade.ui.OHUpgradeActivity");
        intent.setAction("com.huawei.android.hwouc.intent.backupToDisAdvance");
        intent.setFlags(268435456);
        SafeActivityUtils.startActivitySafely(context, intent, "Util");
    }

    /**
     * Uses an explicit component intent with query flags 0. Returns true when the package manager
     * resolves at least one activity for it, and false when any argument is null.
     */
    public static boolean isActivityAvailable(Context context, String packageName, String className) {
        boolean z = false;
        if (context == null || packageName == null || className == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.queryIntentActivities(intent, 0).size() != 0) {
            z = true;
        }
        return z;
    }

    public static boolean isApkInstalled(Context context, String pkg) {
        // An empty or null package name returns false without looking anything up.
        if (!TextUtils.isEmpty(pkg)) {
            if (context == null) {
                return false;
            }
            try {
                // Success is decided by getApplicationInfo not throwing. The logged info is masked
                // first through StorageVolumeUtil.maskFileName.
                LogUtil.logInfoArgs("Util", "installed apk info :", StorageVolumeUtil.maskFileName(context.getPackageManager().getApplicationInfo(pkg, 8192).toString()));
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.logInfo("Util", "Hisuite is not installed");
            }
        }
        return false;
    }

    // Decodes a drawable resource and flips it horizontally for right-to-left languages.
    public static Bitmap getMirroredBitmap(Context context, int resId) {
        if (context == null) {
            return null;
        }
        // In a left-to-right locale the decoded bitmap is returned as is. Otherwise a new bitmap
        // of the same size and config receives the flipped copy.
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        if (LocaleUtil.isRtlLanguage()) {
            Bitmap mirrored = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
            Canvas canvas = new Canvas(mirrored);
            Paint paint = new Paint();
            Matrix matrix = new Matrix();
            matrix.setScale(-1.0f, 1.0f);
            // The scale of -1 maps x to -x, and the translation shifts it back into view. With
            // width 100, pixel x=10 goes to -10 and then to 90.
            matrix.postTranslate(source.getWidth(), 0.0f);
            canvas.drawBitmap(source, matrix, paint);
            return mirrored;
        }
        return source;
    }

    public static void copyControlXmlFromOuc(Context context) {
        LogUtil.logInfo("Util", "getControlXmlFromOuc begin");
        // try-with-resources closes the provider stream on every exit path, including the early
        // returns below.
        try (InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse("content://com.huawei.hwouc.provider.ControlStrategyProvider/files"))) {
            if (inputStream == null) {
                LogUtil.logInfo("Util", "inputStream is null");
                return;
            }
            File file = new File("/data/hwbackup/control_strategy_cust.xml");
            // An existing copy must be deleted before a new one is created. If the delete fails,
            // the old file stays in place and nothing is copied.
            if (file.exists() && !file.delete()) {
                LogUtil.logInfo("Util", "delete sourceFile fail");
                return;
            }
            boolean createFlag = file.createNewFile();
            if (!createFlag) {
                LogUtil.logError("Util", "create file fail");
                return;
            }
            // The nested try closes the output stream before refreshFilePermissions runs on the
            // finished file.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                FileUtils.copy(inputStream, outputStream);
            }
            BackupRecordUtils.refreshFilePermissions(file);
        } catch (FileNotFoundException e) {
            LogUtil.logError("Util", "error! file not found. getControlXmlFromOuc failed");
        } catch (IOException e2) {
            LogUtil.logError("Util", "error! IOException. getControlXmlFromOuc failed");
        }
        LogUtil.logInfo("Util", "getControlXmlFromOuc success");
    }

    public static boolean isFromTest(Context context) {
        boolean isFromTest = false;
        // Reads from the "test_temp" store. A missing key leaves the result false.
        ConfigStore configStore = new ConfigStore(context, "test_temp");
        if (configStore.containsKey("isFromTest")) {
            isFromTest = configStore.getBoolean("isFromTest");
            LogUtil.logInfoArgs("Util", "Start From Test: ", isFromTest);
        }
        return isFromTest;
    }

    public static String formatNumber2(Object num) {
        // Formats with the default locale's grouping and separators. For example, 1234567 becomes
        // "1,234,567" in an English locale.
        Format formatNumber = NumberFormat.getNumberInstance(Locale.getDefault());
        // This fallback is what gets returned when format throws. A null num, for example, yields
        // "null".
        String rtnData = String.valueOf(num);
        try {
            rtnData = formatNumber.format(num);
        } catch (IllegalArgumentException e) {
            LogUtil.logError("Util", "getLocaleFormatNum params Illegal error");
        } catch (Exception e2) {
            LogUtil.logError("Util", "getLocaleFormatNum params invalid error");
        }
        return rtnData;
    }

    public static List<String> getLockedAppList(Context context) {
        // Null means one of four things: the OS is before P, the context is null, the provider
        // call failed or returned nothing, or reading the list threw.
        if (!BaseUtil.isAndroidPOrLater() || context == null) {
            return null;
        }
        Bundle bundle = null;
        Uri applockUri = Uri.parse("content://com.huawei.systemmanager.applockprovider");
        try {
            // The provider method receives the string "0" as its argument, and no extras.
            bundle = context.getContentResolver().call(applockUri, "get_lockedapp_list", String.valueOf(0), null);
        } catch (SecurityException e) {
            LogUtil.logError("Util", "getLockAppList Exception");
        }
        LogUtil.logInfo("Util", "getLockAppList bundle");
        if (bundle == null) {
            return null;
        }
        try {
            return BundleUtils.getSafeStringArrayList(bundle, "locked_list");
        } catch (ArrayIndexOutOfBoundsException e2) {
            LogUtil.logError("Util", "getLockAppList ArrayIndexOutOfBoundsException");
            return null;
        }
    }

    /**
     * Returns -1 before Android P, for a null context, when the query throws SQLiteException or
     * SecurityException, or when the cursor is empty.
     */
    public static int getAppLockPasswordType(Context context) {
        if (!BaseUtil.isAndroidPOrLater() || context == null) {
            return -1;
        }
        int passwordtype = -1;
        Cursor cursor = null;
        Uri passwordTypeUri = Uri.parse("content://com.huawei.systemmanager.applockprovider/passwordtype");
        try {
            cursor = context.getContentResolver().query(passwordTypeUri, null, null, null);
        } catch (SQLiteException e) {
            LogUtil.logError("Util", "getAppLockPasswordType query fail");
        } catch (SecurityException e2) {
            LogUtil.logError("Util", "getAppLockPasswordType error");
        }
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        // Only the first row is read, from its "passwordType" column. The cursor is closed on this
        // path and on the empty path above.
        cursor.moveToNext();
        passwordtype = cursor.getInt(cursor.getColumnIndex("passwordType"));
        LogUtil.logInfoArgs("Util", "getAppLockPasswordType=", passwordtype);
        cursor.close();
        return passwordtype;
    }

    /**
     * Same URI and same fallback rules as getAppLockPasswordType. The difference is that this
     * reads the "lockScreenPasswordType" column of the first row.
     */
    public static int getLockScreenPasswordType(Context context) {
        if (!BaseUtil.isAndroidPOrLater() || context == null) {
            return -1;
        }
        int passwordType = -1;
        Cursor cursor = null;
        Uri passwordTypeUri = Uri.parse("content://com.huawei.systemmanager.applockprovider/passwordtype");
        try {
            cursor = context.getContentResolver().query(passwordTypeUri, null, null, null);
        } catch (SQLiteException e) {
            LogUtil.logError("Util", "getLockScreenPasswordType SQL error");
        } catch (SecurityException e2) {
            LogUtil.logError("Util", "getLockScreenPasswordType error");
        }
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        cursor.moveToNext();
        passwordType = cursor.getInt(cursor.getColumnIndex("lockScreenPasswordType"));
        LogUtil.logInfoArgs("Util", "getLockScreenPasswordType=", passwordType);
        cursor.close();
        return passwordType;
    }

    public static String formatSize(Context mContext, long size) {
        if (mContext == null) {
            return null;
        }
        // Pattern "0.##" with HALF_UP keeps at most two decimals and drops trailing zeros. The
        // English symbols force '.' as the separator, so Double.valueOf can parse the text back.
        DecimalFormat decimalStr = new DecimalFormat();
        decimalStr.setRoundingMode(RoundingMode.HALF_UP);
        decimalStr.applyPattern("0.##");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        decimalStr.setDecimalFormatSymbols(symbols);
        int i = 1024;
        // Above SDK 26 the step between units is 1000, otherwise 1024.
        if (Build.VERSION.SDK_INT > 26) {
            i = 1000;
        }
        float fileSize = size;
        int resId = StringIds2.cloudbackup_Emotion_B;
        // A unit step happens only when the value exceeds 900, so a value between 900 and the
        // divisor moves up with a result below 1. With divisor 1000, 950 bytes become "0.95" KB;
        // with 1024 they become 0.9277, shown as "0.93".
        if (fileSize > 900.0f) {
            resId = StringIds2.cloudbackup_Emotion_KB;
            fileSize /= i;
        }
        // Example with divisor 1000: 2,500,000 goes to 2500 KB, then to 2.5 MB, and stops there
        // because 2.5 is not above 900.
        if (fileSize > 900.0f) {
            resId = StringIds2.cloudbackup_Emotion_MB;
            fileSize /= i;
        }
        if (fileSize > 900.0f) {
            resId = StringIds2.cloudbackup_Emotion_GB;
            fileSize /= i;
        }
        String fileSizeString = null;
        try {
            // The two-decimal English text is parsed back into a Double. formatNumber2 then
            // reformats it for the current locale before it is inserted into the unit string.
            fileSizeString = mContext.getString(resId, formatNumber2(Double.valueOf(decimalStr.format(fileSize))));
        } catch (NumberFormatException e) {
            LogUtil.logError("Util", "getLocaleFormatNum number format error");
        } catch (Exception e2) {
            LogUtil.logError("Util", "formatSpace exception");
            // Any other exception falls back to the plain English-formatted number, without locale
            // grouping.
            fileSizeString = mContext.getString(resId, decimalStr.format(fileSize));
        }
        return trimZeroSuffix(fileSizeString);
    }

    public static String trimZeroSuffix(String fileSizeString) {
        if (fileSizeString == null) {
            return null;
        }
        Matcher matcher = zeroSuffixPattern.matcher(fileSizeString);
        // The whole string must match zeroSuffixPattern. Then every ".00" in it is removed; for
        // example, "5.00 GB" becomes "5 GB".
        if (matcher.matches()) {
            return fileSizeString.replace(".00", "");
        }
        return fileSizeString;
    }

    public static String getAppSha256(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        String sharedconfig = null;
        try {
            StringBuffer result = new StringBuffer();
            // Only the first signing certificate is hashed, and the package info is looked up
            // through the application-wide context.
            byte[] publicKey = HwBackupServiceBaseApplication.getInstance().getApplicationContext().getPackageManager().getPackageInfo(pkgName, 64).signatures[0].toByteArray();
            MessageDigest publicKeyData = MessageDigest.getInstance("SHA256");
            byte[] resultTmp = publicKeyData.digest(publicKey);
            for (int i = 0; i < resultTmp.length; i++) {
                // Masking with 255 turns a negative byte into its unsigned value, so -1 becomes
                // "FF". A single hex digit gets a leading "0", so 0x0A becomes "0A", and a 32-byte
                // digest always gives 64 characters.
                String temp = Integer.toHexString(resultTmp[i] & 255).toUpperCase(Locale.ENGLISH);
                if (temp.length() == 1) {
                    result.append("0");
                }
                result.append(temp);
            }
            sharedconfig = result.toString();
        } catch (PackageManager.NameNotFoundException e1) {
            LogUtil.logError("Util", "NameNotFound of getSha256");
        } catch (NoSuchAlgorithmException e2) {
            LogUtil.logError("Util", "NoSuchAlgorithm of getSha256");
        } catch (RuntimeException e3) {
            LogUtil.logError("Util", "RuntimeException of getSha256");
        }
        return sharedconfig;
    }

    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            LogUtil.logError("Util", "isAppOnForeground, context is null.");
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager == null) {
            LogUtil.logError("Util", "isAppOnForeground, activityManager is null.");
            return false;
        }
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            LogUtil.logError("Util", "isAppOnForeground, appProcesses is null.");
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The process name must equal this app's package name exactly, and its importance must
            // equal 100. Other processes of the app, such as ones with a ":suffix" name, are not
            // considered.
            if (appProcess != null && appProcess.processName != null && appProcess.processName.equals(packageName)
                    && appProcess.importance == 100) {
                return true;
            }
        }
        return false;
    }

    /** Shows the partner-device picture, mirrored for right-to-left languages. */
    public static void loadMateImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(app.ids.DrawableIds.hwmate_image);
        // mirrorView only flips in right-to-left locales and never resets the scale, so a reused
        // ImageView keeps any earlier flip.
        mirrorView(imageView);
    }
}
