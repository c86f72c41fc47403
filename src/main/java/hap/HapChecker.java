package hap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.util3.LogUtil;
import appdata.AppContext;

/**
 * Tells HAP packages (ability packages, file suffix ".hap") from APK packages, for installed apps
 * and for package files in a backup.
 */
public final class HapChecker {
    private static final String TAG = "HapChecker";

    private static final String HAP_SUFFIX = ".hap";

    private HapChecker() {
    }

    /**
     * Whether the installed package was installed from HAP files: its base file or one of its
     * split files ends in ".hap". A package that is not installed is no HAP package.
     *
     * @param packageName package name
     * @return true for an installed HAP package
     */
    public static boolean isHapPackage(String packageName) {
        Context context = AppContext.getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (isHapPath(info.sourceDir)) {
                return true;
            }
            if (info.splitSourceDirs != null) {
                for (String split : info.splitSourceDirs) {
                    if (isHapPath(split)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logDebugArgs(TAG, packageName, " is not installed");
        }
        return false;
    }

    /**
     * Same as isHapPackage.
     *
     * @param packageName package name
     * @return true for an installed HAP package
     */
    public static boolean isHapFile(String packageName) {
        return isHapPackage(packageName);
    }

    /**
     * Same as isHapPackage.
     *
     * @param packageName package name
     * @return true for an installed HAP package
     */
    public static boolean isHapApp(String packageName) {
        return isHapPackage(packageName);
    }

    /**
     * Reads the package information of a package file in a backup, APK or HAP.
     *
     * @param context context
     * @param path path of the package file
     * @param flags PackageManager flags
     * @return the package information, or null when the file cannot be parsed
     */
    public static PackageInfo getPackageInfo(Context context, String path, int flags) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageArchiveInfo(path, flags);
        } catch (RuntimeException e) {
            LogUtil.logError(TAG, "getPackageInfo: parse failed.");
            return null;
        }
    }

    private static boolean isHapPath(String path) {
        return path != null && path.endsWith(HAP_SUFFIX);
    }
}
