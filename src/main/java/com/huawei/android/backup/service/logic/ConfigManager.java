/*
 * Static helpers that forward Message objects to a Handler.Callback and write an info record
 * naming the packages of archived APKs. Others delete app data folders, read labels, sizes,
 * package and account lists from the platform, read encryption settings from a record's info
 * store, map result codes and send broadcasts. No method keeps state between calls; the only
 * shared data is the constant codeMap, which mapCode reads. The three readEncrypt methods close
 * the store they open on both normal and exceptional returns. Many methods answer a null Context
 * or missing data with a fallback value (null, 0, "", an empty map or bundle, or default text)
 * instead of throwing.
 */
package com.huawei.android.backup.service.logic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.backup.service.utils.FileHelper2;

import app.backup.install.BundleAppBackupUtils;
import app.backup.store.BackupStore;
import app.util.ReflectionHelper;
import app.util3.BuildVersionUtils;
import app.util3.LogUtil;
import app.util.VersionConfig;
import app.util3.SdCardFileOperateUtils;
import failure.BackupException;
import backupinfo.BackupFileRecordInfo;
import status.BackupStatusChecker;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ConfigManager {
    // Pairs of {source code, mapped code}; codes not listed map to 6.
    public static final int[][] codeMap = new int[][]{new int[]{0, 0}, new int[]{3, 1}, new int[]{1, 2}, new int[]{4, 3}, new int[]{2, 12}, new int[]{-2, -12}, new int[]{5, 13}, new int[]{15, 20}, new int[]{11, 23}, new int[]{14, 21}, new int[]{16, 24}, new int[]{12, 27}, new int[]{13, 25}, new int[]{17, 15}, new int[]{22, 1067}, new int[]{61, 61}, new int[]{62, 62}, new int[]{9, 9}, new int[]{24, 19}, new int[]{25, 11}, new int[]{7, -7}, new int[]{30, 30}};

    /**
     * Message.obtain with a null target only builds the message: it is handed straight to the
     * callback on the calling thread rather than posted to a queue, and the callback's return
     * value is passed back. The five variants below work the same way and also return false for a
     * null callback.
     */
    public static boolean dispatchMessage(Handler.Callback msgrcvr, int msg) {
        if (msgrcvr == null) {
            return false;
        }
        return msgrcvr.handleMessage(Message.obtain(null, msg));
    }

    public static boolean dispatchMessageWithBundle(Handler.Callback msgrcvr, int msg, int progress, int otherProgress, Bundle data) {
        if (msgrcvr == null) {
            return false;
        }
        // arg1 carries progress and arg2 carries otherProgress; obj stays null and the payload
        // travels in the Bundle.
        Message m = Message.obtain(null, msg, progress, otherProgress, null);
        m.setData(data);
        return msgrcvr.handleMessage(m);
    }

    public static boolean dispatchMessageWithObject(Handler.Callback msgrcvr, int msg, int progress, int otherProgress, Object obj) {
        if (msgrcvr == null) {
            return false;
        }
        return msgrcvr.handleMessage(Message.obtain(null, msg, progress, otherProgress, obj));
    }

    public static boolean dispatchBundleMessage(Handler.Callback msgrcvr, int msg, Bundle data) {
        if (msgrcvr == null) {
            return false;
        }
        Message m = Message.obtain(null, msg);
        m.setData(data);
        return msgrcvr.handleMessage(m);
    }

    public static boolean dispatchObjectMessage(Handler.Callback msgrcvr, int msg, Object obj) {
        if (msgrcvr == null) {
            return false;
        }
        return msgrcvr.handleMessage(Message.obtain(null, msg, obj));
    }

    public static boolean dispatchObjectBundleMessage(Handler.Callback msgrcvr, int msg, Object obj, Bundle data) {
        if (msgrcvr == null) {
            return false;
        }
        Message m = Message.obtain(null, msg, obj);
        m.setData(data);
        return msgrcvr.handleMessage(m);
    }

    /**
     * Builds an info record at backupPath/dataPathName that lists every package whose APK under
     * backupPath/apk can be parsed. Nothing is written when the apk path cannot be built, no
     * archive parses, or the store cannot be opened.
     */
    public static void writeAppInfo(Context context, String backupPath, String dataPathName) {
        String apkDir = FileHelper.joinPath(new String[]{backupPath, "apk"});
        if (apkDir == null) {
            return;
        }
        List<String> pkgNames = getPackageNamesFromApks(context, apkDir);
        if (pkgNames != null && !pkgNames.isEmpty()) {
            String infoPathName = FileHelper.joinPath(new String[]{backupPath, dataPathName});
            BackupStore store = FileHelper.openBackupRecord(infoPathName, "info", "storHandlerForInfo");
            if (store == null) {
                return;
            }
            // prepare runs before any write to the store. Then phone info and version info are
            // written, followed by one module entry per package, each with a record total of 1 and
            // the package name as its name.
            BackupObject.prepare();
            BackupObjectBase.writePhoneInfo(store);
            BackupObject.writeVersionInfo(store, context);
            for (String pkg : pkgNames) {
                BackupFileModuleInfo module = new BackupFileModuleInfo();
                module.setRecordTotal(1);
                module.setSdkSupport(8);
                module.setName(pkg);
                BackupObjectBase.writeDynamicInfo(store, module);
            }
            store.close();
        }
    }

    /**
     * Deletes backupDir/appDataName. If backupDir is then left with no subfolders, or cannot be
     * listed, it also removes the "App" folder beside it in the parent. For example, deleting "x"
     * from "/sd/backup/mod" with nothing else inside also removes "/sd/backup/App". The result
     * reflects only the first deletion.
     */
    public static boolean deleteAppData(String backupDir, String appDataName) {
        boolean deletion = FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(backupDir, appDataName));
        File modulePath = SdCardFileOperateUtils.getFile(backupDir);
        File[] files = FileHelper2.listSubDirs(modulePath);
        if (files == null || files.length == 0) {
            FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(modulePath.getParent(), "App"));
        }
        return deletion;
    }

    /**
     * Registers the archive with a new AssetManager so the label resource can be resolved
     * from the APK. On any failure it falls back to defText.
     */
    public static String getApkLabel(String defText, String archiveFilePath, PackageInfo pi, Context ctx) {
        AssetManager asset;
        try {
            asset = AssetManager.class.newInstance();
        } catch (ReflectiveOperationException e) {
            LogUtil.logError("ControlThreadBase", "failed to create AssetManager");
            return defText;
        }
        // A failed addAssetPath is only logged and the label lookup below still runs; if that
        // lookup throws, defText is returned.
        try {
            ReflectionHelper.forObject(asset).invoke("addAssetPath", archiveFilePath);
        } catch (BackupException e) {
            LogUtil.logError("ControlThreadBase", "failed to call method of addAssetPath");
        }
        try {
            return new Resources(asset, ctx.getResources().getDisplayMetrics(), ctx.getResources().getConfiguration()).getString(pi.applicationInfo.labelRes);
        } catch (Resources.NotFoundException e) {
            LogUtil.logError("ControlThreadBase", "getApkName fail, resources not found, use module name.");
            return defText;
        } catch (Exception e) {
            LogUtil.logError("ControlThreadBase", "getApkName fail, use module name.");
            return defText;
        } finally {
            // Runs on every path once the AssetManager exists, including after a successful
            // return.
            asset.close();
        }
    }

    /**
     * Parses each APK path under apkDir and collects package names in path order, skipping
     * archives that do not parse. Returns null rather than an empty list when there are no paths,
     * the context is null, or nothing parsed.
     */
    public static List<String> getPackageNamesFromApks(Context context, String apkDir) {
        List<String> pathList = FileHelper.getApkFilePaths(apkDir);
        if (pathList != null && !pathList.isEmpty() && context != null) {
            List<String> list = new ArrayList(pathList.size());
            for (String path : pathList) {
                PackageInfo pi = getArchiveInfo(context, path);
                if (pi != null) {
                    list.add(pi.packageName);
                }
            }
            if (!list.isEmpty()) {
                return list;
            }
        }
        return null;
    }

    /**
     * Size in bytes of an installed package: the size BundleAppBackupUtils computes for a bundle
     * app, otherwise the length of its source APK file. Returns 0 for a null PackageManager, an
     * unknown package name or any RuntimeException.
     */
    public static long getApkSize(PackageManager pm, String pkgName, Context context) {
        if (pm == null) {
            return 0;
        }
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, 64);
            File file = SdCardFileOperateUtils.getFile(pi.applicationInfo.sourceDir);
            if (BundleAppBackupUtils.isBundleApp(context, pkgName)) {
                return BundleAppBackupUtils.getBundleAppApkSize(context, pi);
            }
            return file.length();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("ControlThreadBase", "getPackageInfo name not found.");
            return 0;
        } catch (RuntimeException e) {
            LogUtil.logError("ControlThreadBase", "getPackageInfo RuntimeException.");
            return 0;
        }
    }

    /**
     * The archive path is backupPath/appDataName/moduleName plus the APK extension; for example
     * "/b", "apps", "foo" gives "/b/apps/foo" followed by that extension. Returns "" for a null
     * context, moduleName when the archive does not parse, and otherwise the APK label with
     * moduleName as its fallback.
     */
    public static String getArchiveAppName(String backupPath, String appDataName, String moduleName, Context context) {
        if (context == null) {
            return "";
        }
        String packagePath = backupPath + File.separator + appDataName + File.separator + moduleName + FileHelper.getApkExtension();
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(packagePath, 0);
        if (info == null) {
            return moduleName;
        }
        return getApkLabel(moduleName, packagePath, info, context);
    }

    /**
     * Returns 1 when the checker reports ready, clearing the checker first; otherwise returns -1.
     */
    public static int getBackupStatus(Context context) {
        int i = -1;
        BackupStatusChecker checker = new BackupStatusChecker(context);
        if (checker.isReady()) {
            checker.clear();
            i = 1;
        }
        return i;
    }

    /**
     * Builds one nested bundle per installed package, keyed by package name and holding
     * VersionName and VersionCode. Packages on the excluded list and those whose source dir no
     * longer exists are skipped. Returns null for a null context or a null package list; otherwise
     * the bundle may be empty.
     */
    public static Bundle getInstalledAppsBundle(Context context) {
        if (context == null) {
            return null;
        }
        List<PackageInfo> installedAppList = context.getPackageManager().getInstalledPackages(64);
        if (installedAppList == null) {
            LogUtil.logInfo("ControlThreadBase", "installedAppList is null");
            return null;
        }
        Bundle ret = new Bundle();
        Set<String> excluded = BackupServiceUtils.getExcludedPackages();
        for (PackageInfo pi : installedAppList) {
            if (!excluded.contains(pi.packageName)) {
                if (FileHelper.isPathExists(pi.applicationInfo.sourceDir)) {
                    Bundle versionBundle = new Bundle();
                    versionBundle.putString("VersionName", pi.versionName);
                    versionBundle.putInt("VersionCode", pi.versionCode);
                    ret.putBundle(pi.packageName, versionBundle);
                }
            }
        }
        return ret;
    }

    /**
     * Returns every installed package keyed by name. The result is an empty map, never null, when
     * the context or the package list is null.
     */
    public static HashMap<String, PackageInfo> getInstalledAppMap(Context context) {
        if (context == null) {
            return new HashMap(0);
        }
        List<PackageInfo> installedAppList = context.getPackageManager().getInstalledPackages(64);
        if (installedAppList == null) {
            LogUtil.logInfo("ControlThreadBase", "installedAppList is null");
            return new HashMap(0);
        }
        HashMap<String, PackageInfo> installedMap = new HashMap(installedAppList.size());
        for (PackageInfo info : installedAppList) {
            installedMap.put(info.packageName, info);
        }
        return installedMap;
    }

    /**
     * Like getInstalledAppMap, but keeps only packages whose source dir exists and that are not
     * excluded.
     */
    public static HashMap<String, PackageInfo> getUserAppMap(Context context) {
        if (context == null) {
            return new HashMap(0);
        }
        List<PackageInfo> installedPackageList = context.getPackageManager().getInstalledPackages(64);
        if (installedPackageList == null) {
            LogUtil.logInfo("ControlThreadBase", "installedPackageList is null");
            return new HashMap(0);
        }
        Set<String> excluded = BackupServiceUtils.getExcludedPackages();
        HashMap<String, PackageInfo> userAppMap = new HashMap(installedPackageList.size());
        for (PackageInfo info : installedPackageList) {
            // A source dir under /system/ is dropped unless it falls under one of the two listed
            // subfolders. For example, one starting "/system/app/" is dropped, while one starting
            // "/system/delapp/" is kept, as is anything outside /system/.
            if (FileHelper.isPathExists(info.applicationInfo.sourceDir) && !excluded.contains(info.packageName) && (info.applicationInfo.sourceDir.startsWith("/system/delapp/") || info.applicationInfo.sourceDir.startsWith("/system/vendor/operator/app/") || !info.applicationInfo.sourceDir.startsWith("/system/"))) {
                userAppMap.put(info.packageName, info);
            }
        }
        return userAppMap;
    }

    /**
     * Each account becomes a nested bundle holding AccountName and AccountType, keyed by its index
     * as a string ("0", "1", ...). Returns an empty bundle, never null, when there is no
     * AccountManager or no accounts.
     */
    public static Bundle getAccountsBundle(Context context) {
        Bundle ret = new Bundle();
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager == null) {
            return ret;
        }
        Account[] accounts = accountManager.getAccounts();
        if (accounts == null || accounts.length <= 0) {
            return ret;
        }
        for (int i = 0; i < accounts.length; i++) {
            Bundle account = new Bundle();
            account.putString("AccountName", accounts[i].name);
            account.putString("AccountType", accounts[i].type);
            ret.putBundle(String.valueOf(i), account);
        }
        return ret;
    }

    /**
     * ctx is dereferenced without a check, so it must be non-null. getPackageArchiveInfo returns
     * null for a file it cannot parse, which the callers here test for.
     */
    public static PackageInfo getArchiveInfo(Context ctx, String apkPath) {
        return ctx.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    /**
     * Reads the encrypt type from the record's info store and returns 0 when the store cannot be
     * opened. If a read fails with an Exception, the error is logged and the value held so far is
     * returned. Any other Throwable closes the store and is rethrown.
     */
    public static int readEncryptType(String pathName, String fileName) {
        int encryptType = 0;
        BackupStore store = null;
        try {
            store = FileHelper.openBackupObject(new BackupFileRecordInfo(pathName, fileName, null, "info", "storHandlerForInfo"), null);
            if (store != null) {
                encryptType = FileHelper.getEncryptType(store);
            }
            if (store == null) {
                return encryptType;
            }
            store.close();
            return encryptType;
        } catch (InvalidParameterException e) {
            LogUtil.logError("ControlThreadBase", "[getRestoreFileEncryptType] invalid parameter");
            if (store == null) {
                return encryptType;
            }
            store.close();
            return encryptType;
        } catch (Exception e) {
            LogUtil.logError("ControlThreadBase", "[getRestoreFileEncryptType] error");
            if (store == null) {
                return encryptType;
            }
            store.close();
            return encryptType;
        } catch (Throwable e) {
            if (store != null) {
                store.close();
            }
            throw e;
        }
    }

    /**
     * Cipher mode of a record's files (its encrypt_type, see BackupObjectBase.writeEncryptInfo:
     * 1 for GCM), 0 when the record has none or cannot be read.
     */
    public static int readEncryptMode(String pathName, String fileName) {
        // Unlike readEncryptType, an exception from getEncryptMinVersion is not caught and reaches
        // the caller, but the finally block still closes the store.
        BackupStore store = FileHelper.openBackupObject(new BackupFileRecordInfo(pathName, fileName, null, "info", "storHandlerForInfo"), null);
        if (store == null) {
            return 0;
        }
        try {
            return FileHelper.getEncryptMinVersion(store);
        } finally {
            store.close();
        }
    }

    /**
     * Same structure as readEncryptType, but returns the soft version from the info store and logs
     * through android.util.Log. The result is 0 when the store cannot be opened.
     */
    public static int readEncryptTypeOther(String pathName, String fileName) {
        int encryptType = 0;
        BackupStore store = null;
        try {
            store = FileHelper.openBackupObject(new BackupFileRecordInfo(pathName, fileName, null, "info", "storHandlerForInfo"), null);
            if (store != null) {
                encryptType = FileHelper.getSoftVersion(store);
            }
            if (store == null) {
                return encryptType;
            }
            store.close();
            return encryptType;
        } catch (InvalidParameterException e) {
            Log.e("ControlThreadBase", "[getRestoreFileEncryptType] invalid parameter");
            if (store == null) {
                return encryptType;
            }
            store.close();
            return encryptType;
        } catch (Exception e) {
            Log.e("ControlThreadBase", "[getRestoreFileEncryptType] error!");
            if (store == null) {
                return encryptType;
            }
            store.close();
            return encryptType;
        } catch (Throwable e) {
            if (store != null) {
                store.close();
            }
            throw e;
        }
    }

    /**
     * Linear scan of codeMap. For example, mapCode(4) returns 3, mapCode(22) returns 1067, and an
     * unlisted code such as 8 returns 6.
     */
    public static int mapCode(int srcCode) {
        for (int[] entry : codeMap) {
            if (entry[0] == srcCode) {
                return entry[1];
            }
        }
        return 6;
    }

    /**
     * Does nothing for a null context; otherwise the broadcast carries only the action.
     */
    public static void sendBroadcastAction(Context context, String action) {
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }

    /**
     * Sent only with a non-null context on a release before Android Q, with type in the
     * "action_type" extra. On Q and later the call does nothing.
     */
    public static void sendRestoreBroadcast(Context context, int type) {
        if (context != null && !BuildVersionUtils.isAndroidQOrLater()) {
            Intent intent = new Intent("com.huawei.android.launcher.intent.action.RESTORE");
            intent.putExtra("action_type", type);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Whether the log may also be copied to the SD card: only debug builds keep such a copy.
     *
     * @param context context of the caller
     * @return true for a debug build with a context, else false
     */
    public static boolean isLogToSdCardAllowed(Context context) {
        return context != null && VersionConfig.isDebugEnabled();
    }
}
