/*
 * Static helpers that answer questions about packages through PackageManager and ActivityManager:
 * whether a package's install directory holds more than one APK, its version code, whether it is
 * installed or has a running process, and whether an archive entry should be scanned. The methods
 * share no state; isMultiApkPackage hands its directory listing to hasMultipleApks,
 * isVersionAtLeast builds on getVersionCode, and isScannableEntry uses isDexOrPipeFile. Failures
 * are logged through LogUtil and turned into false or -1 instead of being thrown, except in
 * hasMultipleApks, which lets IOException from path resolution reach its caller.
 */
package app.appdata;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.util3.LogUtil;

public final class AppDataUtils {
    private static final String TAG = "AppDataUtils";

    /**
     * 是否为多APK包
     *
     * @param context context
     * @param packageName packageName
     * @return 是否为多APK包
     */
    public static boolean isMultiApkPackage(Context context, String packageName) {
        String baseApkPath;
        try {
            // An unknown package throws NameNotFoundException, which the catch below turns into
            // false; sourceDir is the path of the base APK.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            baseApkPath = appInfo.sourceDir;

            if (TextUtils.isEmpty(baseApkPath)) {
                LogUtil.logError(TAG, "get base apk path failed.");
                return false;
            }

            File apkFile = new File(baseApkPath);

            // getCanonicalPath resolves links before the prefix test, so only a base APK that
            // really lies under /data/app/ goes on to the directory scan; an empty canonical path
            // also falls through to the checks below.
            if (!TextUtils.isEmpty(apkFile.getCanonicalPath())
                && !apkFile.getCanonicalPath().startsWith("/data/app/")) {
                // 非标安装路径不考虑多APK逻辑，默认为单APK
                return false;
            }

            // The parent of the base APK is the directory whose listing is searched for further
            // APK files.
            String packageRootPath = apkFile.getParent();
            if (TextUtils.isEmpty(packageRootPath)) {
                LogUtil.logError(TAG, "get package root path failed.");
                return false;
            }

            File packageDir = new File(packageRootPath);
            if (!packageDir.isDirectory()) {
                LogUtil.logError(TAG, "get package directory failed.");
                return false;
            }

            // listFiles returns null when the directory cannot be read, and both null and an empty
            // listing are reported as a single-APK package.
            File[] files = packageDir.listFiles();
            if (files == null || files.length == 0) {
                LogUtil.logError(TAG, "package has no files");
                return false;
            }
            return hasMultipleApks(files);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "NameNotFoundException: get package path failed.");
            return false;
        } catch (IOException e) {
            LogUtil.logError(TAG, "IOException: get package path failed.");
            return false;
        }
    }

    /**
     * 遍历文件夹，检测是否有多个apk
     * @param files 待检测的文件列表
     * @return 是否有多个apk
     * @throws IOException IOException
     */
    public static boolean hasMultipleApks(File[] files) throws IOException {
        int apkCount = 0;
        for (File file : files) {
            // getCanonicalPath may throw IOException, which propagates; isMultiApkPackage catches
            // it and answers false.
            String filePath = file.getCanonicalPath();
            if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".apk")) {
                apkCount++;
            }
            // The scan stops as soon as a second .apk is counted, so for [base.apk, lib,
            // split.apk] it returns true at the third entry; an empty array returns false, and the
            // suffix test is case-sensitive, so BASE.APK is not counted.
            if (apkCount > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为dex文件或管道文件，这里通过特定的名称后缀来识别
     *
     * @param fileName 文件名
     * @return boolean
     */
    public static boolean isDexOrPipeFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // Matching is by suffix only and case-sensitive: classes.dex and any name ending in
        // .000000 match, while classes.DEX does not.
        if (fileName.endsWith(".000000") || fileName.endsWith(".dex")) {
            if (LogUtil.isErrorEnabled()) {
                LogUtil.logError(TAG, "this file may be pipe or dex file");
            }
            return true;
        }
        return false;
    }

    /**
     * 获取versioncode
     * @param baseContext base context
     * @param packageName package name
     * @return versionCode
     */
    public static int getVersionCode(Context baseContext, String packageName) {
        // -1 is the value for unknown, returned for a null context, an empty name or a package
        // that is not found.
        int versionCode = -1;
        if (baseContext == null || TextUtils.isEmpty(packageName)) {
            return versionCode;
        }
        PackageInfo versionPackageInfo = null;
        try {
            PackageManager appPckManger = baseContext.getPackageManager();
            versionPackageInfo =
                appPckManger.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "get versioncode error name not found!");
        }
        if (versionPackageInfo != null) {
            versionCode = versionPackageInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * 传入versioncode，判断与当前应用版本的大小关系
     * @param baseContext base context
     * @param versionCode versionCode
     * @param packageName package name
     * @return 是否大于等于指定的versioncode
     */
    public static boolean isVersionAtLeast(Context baseContext,
        int versionCode, String packageName) {
        if (baseContext == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // An unknown package yields -1, so a threshold of 0 gives false (-1 >= 0 fails), but a
        // threshold of -1 or lower gives true even when the package is missing.
        int curPackageVersion = getVersionCode(baseContext, packageName);
        return curPackageVersion >= versionCode;
    }

    /**
     * 判断应用是否已安装
     *
     * @param context context
     * @param packageName packageName
     * @return 是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            LogUtil.logError(TAG, "context or packageName is null.");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtil.logError(TAG, "packageManager is null.");
            return false;
        }
        // Every installed package is fetched and compared by name in a linear scan; an empty or
        // null list is treated as not installed.
        List<PackageInfo> installedPackages =
            packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
        if (installedPackages == null || installedPackages.isEmpty()) {
            LogUtil.logError(TAG, "installedPackagesInfo is empty.");
            return false;
        }
        // The name comparison is exact and case-sensitive.
        for (PackageInfo packageInfo : installedPackages) {
            if (packageName.equals(packageInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询应用的运行状态
     * @param context context
     * @param pkgName pkgName
     * @return 查询应用的运行状态
     */
    public static boolean isAppRunning(Context context, final String pkgName) {
        // 获取ActivityManager
        if (context == null) {
            LogUtil.logError(TAG, "isAppRunning, context is null.");
            return false;
        }
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            LogUtil.logError(TAG, "isAppRunning, activityManager is null.");
            return false;
        }

        // 获取正在运行的进程列表，通过遍历去判断是否存在指定程序
        List<RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            LogUtil.logError(TAG, "isAppRunning, appProcesses is null.");
            return false;
        }
        // Null entries in the process list are skipped instead of ending the scan.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess == null) {
                continue;
            }
            //进程名和包名相同，说明已经启动
            if (appProcess.processName != null && appProcess.processName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断文件是否为dex文件等，此处逻辑是不加锁的dex文件和pipe等文件
     *
     * @param pkgName 包名
     * @param name file名称
     * @param type tar包中的type
     * @param curPkgLibPath 当前应用在env中的路径
     * @return 是否为file类型，是返回true，不是返回false
     */
    public static boolean isScannableEntry(String pkgName, String name, int type,
                                           String curPkgLibPath) {
        // Accepts only entries whose type is 4 or 8, then rejects the . and .. names, names that
        // isDexOrPipeFile flags, and the entry lib when pkgName equals curPkgLibPath; for name
        // lib, pkgName com.a and curPkgLibPath com.a the result is false, while with curPkgLibPath
        // com.b it is true if the type passes.
        return (type == 4 || type == 8)
                && !".".equals(name)
                && !"..".equals(name)
                && !AppDataUtils.isDexOrPipeFile(name)
                && !("lib".equals(name) && pkgName != null && pkgName.equals(curPkgLibPath));
    }
}
