/*
 * Finds, sizes and copies the APK pieces of apps installed as a base APK plus split APKs, and
 * decides whether a tip about such an app is shown. Package lookups feed getSplitApkPaths,
 * filterBackupSplitApkPaths narrows that list to the splits the base depends on, and
 * getBundleAppApkSize adds the base and those splits. For stored backups, listSplitApkPaths walks
 * a folder for files with the APK or ".hap" extension and copySplitApkFile moves them through
 * copyStream. Device traits (locales, density bucket, CPU bitness) and the AppModule comparisons
 * feed shouldShowBundleAppTips. All methods are static and share no state, and lookups report
 * failure with empty arrays, empty lists, zero or false.
 */
package app.backup.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.content.pm.ApplicationInfoEx;

import app.backup.model.AppModule;
import app.util.StreamUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;
import hap.HapChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 捆绑应用备份工具类
 */
public class BundleAppBackupUtils {
    private static final String TAG = "BundleAppBackupUtils";

    /**
     * Copy buffer of 1024 * 1024 = 1,048,576 bytes, allocated fresh on each copyStream call.
     */
    private static final int BUFFER = 1024 * 1024;

    /**
     * Copies until read returns -1 and then flushes, but closes neither stream, so the caller owns
     * both and must close them, as copySplitApkFile does in its finally block.
     */
    public static void copyStream(FileInputStream fileInputStream, FileOutputStream fileOutputStream) throws IOException {
        byte[] buffer = new byte[BUFFER];
        int len = fileInputStream.read(buffer);
        while (len >= 0) {
            fileOutputStream.write(buffer, 0, len);
            len = fileInputStream.read(buffer);
        }
        fileOutputStream.flush();
    }

    /**
     * Joins every system locale as language-country with ";" between entries, e.g. "en-US;zh-CN".
     * Below Android N it returns "" without reading any locale.
     */
    public static String getLocalesString() {
        int localeListSize;
        StringBuilder builder = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localeListSize = LocaleList.getDefault().size();
        } else {
            return builder.toString();
        }
        for (int i = 0; i < localeListSize; i++) {
            Locale sourceLocale = LocaleList.getDefault().get(i);
            // A null entry adds nothing but still gets its separator, so a null first locale of
            // two gives ";zh-CN", and a locale with no country gives e.g. "fr-".
            if (sourceLocale != null) {
                builder.append(sourceLocale.getLanguage() + "-" + sourceLocale.getCountry());
            }
            if (i < localeListSize - 1) {
                builder.append(";");
            }
        }
        return builder.toString();
    }

    /**
     * 根据包名，获取应用的所有splitApk的路径
     *
     * @param context     context
     * @param packageName 包名
     * @return splitApk路径数组
     */
    public static String[] getSplitApkPathsByPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            LogUtil.logError(TAG, "getSplitApkPaths: context or packageName is null.");
            return new String[0];
        }
        // Returns empty below O, so isBundleApp is always false there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new String[0];
        }
        PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            LogUtil.logErrorArgs(TAG, "getSplitApkPaths: packageInfo is null. packageName = ",
                StorageVolumeUtil.maskFileName(packageName));
        } catch (RuntimeException runtimeException) {
            LogUtil.logErrorArgs(TAG, "getSplitApkPaths, RuntimeException. packageName = ",
                StorageVolumeUtil.maskFileName(packageName));
        }

        if (packageInfo == null) {
            return new String[0];
        }
        // splitSourceDirs holds only the split APK paths, and the base APK path (sourceDir) is not
        // part of it.
        String[] splitApkPaths = packageInfo.applicationInfo.splitSourceDirs;
        if (splitApkPaths == null || splitApkPaths.length == 0) {
            return new String[0];
        } else {
            return splitApkPaths;
        }
    }

    /**
     * 根据包信息，获取应用的所有splitApk的路径
     *
     * @param packageInfo packageInfo
     * @return splitApk路径数组
     */
    public static String[] getSplitApkPaths(PackageInfo packageInfo) {
        if (packageInfo == null) {
            LogUtil.logError(TAG, "getSplitApkPaths: packageInfo is null.");
            return new String[0];
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new String[0];
        } else {
            String[] splitApkPaths = packageInfo.applicationInfo.splitSourceDirs;
            if (splitApkPaths == null || splitApkPaths.length == 0) {
                return new String[0];
            } else {
                return splitApkPaths;
            }
        }
    }

    /**
     * 根据包名，获取应用的需要备份的splitApk的路径
     *
     * @param context     context
     * @param packageName 包名
     * @return splitApk路径数组
     */
    public static String[] getBackupSplitApkPathsByPackage(Context context, String packageName, int backupVersion) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            LogUtil.logError(TAG, "getBackupSplitApkPaths: context or packageName is null.");
            return new String[0];
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LogUtil.logWarn(TAG,
                "getBackupSplitApkPaths: Build.VERSION.SDK_INT is before O, can't get split apk paths.");
            return new String[0];
        }

        PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            LogUtil.logErrorArgs(TAG, "getBackupSplitApkPaths: packageInfo is null. packageName = ",
                StorageVolumeUtil.maskFileName(packageName));
        } catch (RuntimeException runtimeException) {
            LogUtil.logErrorArgs(TAG, "getBackupSplitApkPaths, RuntimeException. packageName = ",
                StorageVolumeUtil.maskFileName(packageName));
        }
        if (packageInfo == null) {
            return new String[0];
        }
        return filterBackupSplitApkPaths(packageInfo);
    }

    /**
     * 根据base的依赖关系，筛选需要备份的splitApk的路径
     *
     * @param packageInfo packageInfo
     * @return splitApk路径数组
     */
    public static String[] filterBackupSplitApkPaths(PackageInfo packageInfo) {
        String[] allSplitApkPaths = getSplitApkPaths(packageInfo);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return allSplitApkPaths;
        }
        SparseArray<int[]> hwSplitFlags;
        try {
            hwSplitFlags = ApplicationInfoEx.getSplitDependencies(packageInfo.applicationInfo);
        } catch (NoSuchMethodError noSuchMethodError) {
            LogUtil.logError(TAG, "call ApplicationInfoEx.getSplitDependencies throws NoSuchMethodError.");
            return allSplitApkPaths;
        } catch (Exception exception) {
            LogUtil.logError(TAG, "Exception: call ApplicationInfoEx.getSplitDependencies failed.");
            return allSplitApkPaths;
        }
        if (hwSplitFlags == null || hwSplitFlags.size() == 0) {
            LogUtil.logError(TAG, "getBackupSplitApkPaths: hwSplitFlags is empty.");
            return allSplitApkPaths;
        }
        final int BASE_APK_INDEX = 0;
        // With no split paths at all there is nothing to pick from, so the result is empty even
        // though dependency data exists.
        if (allSplitApkPaths.length <= BASE_APK_INDEX) {
            LogUtil.logError(TAG, "getBackupSplitApkPaths: allSplitApkPaths is empty.");
            return new String[0];
        }
        int[] baseDependencies = hwSplitFlags.get(0);
        if (baseDependencies == null || baseDependencies.length == 0) {
            LogUtil.logError(TAG, "getBackupSplitApkPaths: baseDependencies is empty.");
            return allSplitApkPaths;
        }
        final int ACTUAL_INDEX_OFFSET = 1;
        List<String> backupApkPaths = new ArrayList<>();
        // Entries are shifted down by one because index 0 of the dependency data does not map to
        // splitSourceDirs. For splits [a, b, c] and dependencies {1, 3}, indices 0 and 2 give [a,
        // c]. An entry of 0 (index -1) or 4 (index 3) is dropped by the range check.
        for (final int sourceIndex : baseDependencies) {
            // 实际的索引是sourceIndex减去1
            final int actualIndex = sourceIndex - ACTUAL_INDEX_OFFSET;
            if (actualIndex >= 0 && actualIndex < allSplitApkPaths.length) {
                backupApkPaths.add(allSplitApkPaths[actualIndex]);
            }
        }
        return backupApkPaths.toArray(new String[backupApkPaths.size()]);
    }

    /**
     * 按包名获取应用的apk和split apk的大小之和
     *
     * @param context     context
     * @param packageInfo 包信息
     * @return apk和split apk的大小之和
     */
    public static long getBundleAppApkSize(Context context, PackageInfo packageInfo) {
        if (packageInfo == null) {
            LogUtil.logError(TAG, "getBundleAppApkSize: packageInfo is null.");
            return 0L;
        }

        long apkSize = 0L;
        File apkFile = SdCardFileOperateUtils.getFile(packageInfo.applicationInfo.sourceDir);
        if (apkFile.exists()) {
            apkSize = apkFile.length();
        }

        // Looks up the package again by name rather than using packageInfo directly, so a package
        // that can't be found adds no split sizes.
        String[] splitApkArr = getBackupSplitApkPathsByPackage(context, packageInfo.packageName, 1);
        if (splitApkArr == null) {
            LogUtil.logWarn(TAG, "getBundleAppApkSize: splitApkArr is null.");
        } else {
            for (String apkPath : splitApkArr) {
                File splitApkFile = SdCardFileOperateUtils.getFile(apkPath);
                if (splitApkFile.exists()) {
                    apkSize += splitApkFile.length();
                }
            }
        }
        return apkSize;
    }

    /**
     * getCpuBitness
     *
     * @return String
     */
    public static String getCpuBitness() {
        if (Build.SUPPORTED_64_BIT_ABIS.length != 0) {
            return "64";
        } else {
            return "32";
        }
    }

    /**
     * 获取密度
     *
     * @param activity activity
     * @return 密度
     */
    public static int getDensityDpi(Context activity) {
        if (activity == null) {
            LogUtil.logError(TAG, "getDensityDpi: activity is null.");
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay()
            .getRealMetrics(dm);
        return dm.densityDpi;
    }

    /**
     * getDensityName
     *
     * @param densityDpi densityDpi
     * @return String
     */
    public static String getDensityName(int densityDpi) {
        if (densityDpi < 120) {
            return "ldpi";
        } else if (densityDpi < 160) {
            return "mdpi";
        } else if (densityDpi < 240) {
            return "hdpi";
        } else if (densityDpi < 320) {
            return "xhdpi";
        } else if (densityDpi < 480) {
            return "xxhdpi";
        } else {
            return "xxxhdpi";
        }
    }

    /**
     * 获取语言
     *
     * @return 语言
     */
    public static String getPrimaryLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        if (locale != null) {
            return locale.getLanguage() + "-" + locale.getCountry();
        } else {
            return "";
        }
    }

    /**
     * 获取目录下应用的split apk文件路径列表
     *
     * @param packageName 包名
     * @param dirPath     目录
     * @param isHapFile   文件格式
     * @return split apk文件路径列表
     */
    public static ArrayList<String> getSplitApkPathsFromRecord(String packageName, String dirPath, boolean isHapFile) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(dirPath)) {
            LogUtil.logError(TAG, "getSplitApkPathsFormRecord: packageName or path is empty.");
            return new ArrayList<>(0);
        }

        ArrayList<String> splitApkPathsList =
            listSplitApkPaths(dirPath + File.separator + packageName, isHapFile);
        if (splitApkPathsList.size() > 0) {
            return splitApkPathsList;
        } else {
            return new ArrayList<>(0);
        }
    }

    /**
     * 递归获取split apk文件路径列表
     *
     * @param path      split apk上层目录
     * @param isHapFile 是否hap文件
     * @return split apk路径列表
     */
    public static ArrayList<String> listSplitApkPaths(String path, boolean isHapFile) {
        // Matches by extension only. isHapFile selects ".hap", and otherwise the extension comes
        // from FileHelper.getApkExtension().
        ArrayList<String> splitApkPathsList = new ArrayList<>(0);
        File file = SdCardFileOperateUtils.getFile(path);
        String type = FileHelper.getApkExtension();
        if (isHapFile) {
            type = ".hap";
        }
        // Paths of files found inside a directory come from getCanonicalPath, while a path passed
        // in that names a matching file is returned exactly as given.
        if (file.isDirectory()) {
            // 递归查找文件列表并返回
            File[] files = file.listFiles();
            // A directory that is empty or can't be listed (listFiles returns null) adds nothing.
            if (files == null || files.length <= 0) {
                return splitApkPathsList;
            }
            for (File tempFile : files) {
                ArrayList<String> list;
                try {
                    list = listSplitApkPaths(tempFile.getCanonicalPath(), isHapFile);
                } catch (IOException exception) {
                    LogUtil.logError(TAG, "getSplitApkPaths: getCanonicalPath error.");
                    continue;
                }
                if (list.size() > 0) {
                    splitApkPathsList.addAll(list);
                }
            }
        } else if (file.isFile() && path.endsWith(type)) {
            // 找到split apk文件，添加完整路径
            splitApkPathsList.add(path);
        } else {
            LogUtil.logDebug(TAG, "getSplitApkPaths: do nothing.");
        }
        return splitApkPathsList;
    }

    /**
     * 判断应用是否是捆绑应用
     *
     * @param context     context
     * @param packageName 包名
     * @return 是否是捆绑应用
     */
    public static boolean isBundleApp(Context context, String packageName) {
        return !HapChecker.isHapFile(packageName) &&
            BundleAppBackupUtils.getSplitApkPathsByPackage(context, packageName).length > 0;
    }

    /**
     * 是否在列表中
     *
     * @param appModule 应用信息
     * @return 是否在列表中
     */
    public static boolean isModuleInList(AppModule appModule) {
        String sourceVersionCode = appModule.getVersion();
        String targetVersionCodeList = appModule.getDataPath();
        if (TextUtils.isEmpty(sourceVersionCode) || TextUtils.isEmpty(targetVersionCodeList)) {
            return false;
        }
        String[] targetVersionCodeArray = targetVersionCodeList.split(";");
        for (String versionCode : targetVersionCodeArray) {
            if (sourceVersionCode.equals(versionCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拷贝APK文件
     *
     * @param sourceFilePath 源文件路径
     * @param destFilePath   目的文件路径
     * @param deleteSource   是否删除原始文件
     * @return 拷贝是否成功
     */
    public static boolean copySplitApkFile(String sourceFilePath, String destFilePath, boolean deleteSource) {
        File sourceFile = SdCardFileOperateUtils.getFile(sourceFilePath);
        if (!sourceFile.exists()) {
            LogUtil.logError(TAG, "copySplitApkFile: sourceFile is not exists.");
            return false;
        }

        File destFile = SdCardFileOperateUtils.getFile(destFilePath);
        File destFileParentFile = SdCardFileOperateUtils.getFile(destFile.getParent());

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean isCopied = false;
        try {
            if (!destFileParentFile.exists()) {
                if (!destFileParentFile.mkdirs()) {
                    LogUtil.logInfo(TAG, "copySplitApkFile: destFileParentFile.mkdirs fail.");
                    return false;
                }
            }

            if (!destFile.exists() && !destFile.createNewFile()) {
                LogUtil.logInfo(TAG, "copySplitApkFile: destFile.createNewFile fail.");
                return false;
            }

            fileInputStream = SdCardFileOperateUtils.getFileInputStream(sourceFile);
            fileOutputStream = SdCardFileOperateUtils.getFileOutputStream(destFile);
            if (fileInputStream == null || fileOutputStream == null) {
                return false;
            }
            copyStream(fileInputStream, fileOutputStream);
            isCopied = true;
            // This return still runs the finally block, so the streams are closed and the source
            // is deleted before the caller sees true.
            return true;
        } catch (IOException exception) {
            LogUtil.logError(TAG, "copySplitApkFile: copyFile fail, IOException.");
        } catch (Exception exception) {
            LogUtil.logError(TAG, "copySplitApkFile: copyFile error.");
        } finally {
            // Both closes run whether or not the copy worked.
            StreamUtils.closeStream(fileOutputStream);
            StreamUtils.closeStream(fileInputStream);
            // The source is deleted only after the copy has completed.
            if (deleteSource && isCopied) {
                FileHelper.deleteRecursively(sourceFile);
            }
        }
        return false;
    }

    /**
     * 是否是相同的版本号
     *
     * @param appModule 应用信息
     * @return 是否是相同的版本号
     */
    public static boolean isSameVersionName(AppModule appModule) {
        String sourceVersionName = appModule.getPath();
        String targetVersionName = appModule.getAppName();

        if (TextUtils.isEmpty(sourceVersionName) || TextUtils.isEmpty(targetVersionName)) {
            return true;
        }
        return sourceVersionName.equals(targetVersionName);
    }

    /**
     * 是否是相同分辨率
     *
     * @param appModule 应用信息
     * @return 是否是相同分辨率
     */
    public static boolean isSameDensity(AppModule appModule) {
        String sourceDensity = getDensityName(appModule.getPosition());
        String targetDensity = getDensityName(appModule.getState());
        return sourceDensity.equals(targetDensity);
    }

    /**
     * 是否要展示捆绑应用提示
     *
     * @param appModule 应用信息
     * @return 是否要展示捆绑应用提示
     */
    public static boolean shouldShowBundleAppTips(AppModule appModule) {
        if (appModule == null) {
            LogUtil.logError(TAG, "isShowBundleAppTips: module is null.");
            return false;
        }
        if (!appModule.isRunning()) {
            return false;
        }
        if (!appModule.isSelected()) {
            return true;
        }
        return !isSameVersionName(appModule) ||
            !BundleAppBackupUtils.isModuleInList(appModule) ||
            !BundleAppBackupUtils.isSameDensity(appModule);
    }
}
