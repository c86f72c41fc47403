/*
 * Detects, through reflection on platform classes loaded by name, whether the device runtime and a
 * given package are of the ark kind. It also turns dotted four-part version strings into
 * comparable longs. Static initialization runs loadArkSupported, loadArkCurrentVersion and
 * loadArkMinVersion in field order, and each loader caches the class and instance it loads in the
 * static fields below. Those fields have no initializers of their own, so values set during the
 * earlier initializers are not overwritten. Every failure is logged and collapses to false or 0,
 * so callers never see an exception.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import app.util3.BundleUtils;
import app.util3.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Pattern;

public class ArkHelpUtil {
    /**
     * This is a regex for String.split, so the escaped dot splits on a literal period rather than
     * on any character.
     */
    private static final String CUSTOM_SEPARATOR = "\\.";
    /**
     * This is the exact number of dot-separated parts parseVersion accepts; any other count yields
     * 0.
     */
    private static final int CUSTOM_VERSION_NUM = 4;
    private static final String TAG = "ArkHelpUtil";
    public static Class<?> appInfoClass;
    public static Class<?> arkPlatformClass;
    /**
     * Evaluated once at class load; the getters below return these snapshots rather than asking
     * the platform again.
     */
    public static boolean arkSupported = loadArkSupported();
    public static long arkCurrentVersion = loadArkCurrentVersion();
    public static Object arkPlatformInstance;
    public static long arkMinVersion = loadArkMinVersion();
    public static Object appInfoInstance;
    public static Object platformVersionInstance;
    public static Class<?> platformVersionClass;

    public static boolean isArkSupported() {
        return arkSupported;
    }

    /**
     * Returns true only when the platform's getPackageMode for this package gives a value whose
     * text is "OHOS_ARK". A null result, any other mode or any exception gives false; the loaded
     * class and its instance are cached for later calls.
     */
    public static boolean isArkApp(Context context, String packageName) {
        try {
            if (appInfoClass == null) {
                appInfoClass = Class.forName("com.huawei.ark.app.ArkApplicationInfo");
            }
            if (appInfoInstance == null) {
                appInfoInstance = appInfoClass.newInstance();
            }
            Object invoke = appInfoClass.getMethod("getPackageMode", new Class[] {Context.class, String.class}).invoke(appInfoInstance, new Object[]{context, packageName});
            if (invoke == null) {
                return false;
            }
            String arkAppType = invoke.toString();
            if ("OHOS_ARK".equals(arkAppType)) {
                LogUtil.logInfo(TAG, "OHOS_ARK");
                return true;
            }
        } catch (NoSuchMethodException e) {
            LogUtil.logError(TAG, "isArkApp NoSuchMethod");
        } catch (InvocationTargetException e) {
            LogUtil.logError(TAG, "isArkApp InvocationTarget");
        } catch (IllegalAccessException e) {
            LogUtil.logError(TAG, "isArkApp IllegalAccess");
        } catch (InstantiationException e) {
            LogUtil.logError(TAG, "isArkApp Instantiation");
        } catch (ClassNotFoundException e) {
            LogUtil.logError(TAG, "isArkApp ClassNotFound");
        } catch (Exception e) {
            LogUtil.logError(TAG, "isArkApp unKnown exception");
        }
        return false;
    }

    /**
     * Reads the package's manifest metadata. It returns 0 for a null context or package manager,
     * an unknown package, absent metadata, or an "ohos.ark.flag" other than "ark"; otherwise the
     * "ohos.ark.bc.version" string goes through parseVersion.
     */
    public static long getArkBcVersion(Context context, String packageName) {
        if (context == null) {
            return 0;
        }
        ApplicationInfo appInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return 0;
            }
            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, "getArkBcVersion appInfo is null");
        }
        // verify appInfo
        if (appInfo == null || appInfo.metaData == null) {
            LogUtil.logInfo(TAG, "appInfo or appInfo metaData is null");
            return 0;
        }
        // verify arkFlag
        Bundle metaData = appInfo.metaData;
        String arkFlag = BundleUtils.getSafeString(metaData, "ohos.ark.flag");
        if (!"ark".equals(arkFlag)) {
            return 0;
        }
        String arkBcVersionString = BundleUtils.getSafeString(appInfo.metaData, "ohos.ark.bc.version");
        long arkBcVersion = parseVersion(arkBcVersionString);
        LogUtil.logInfoArgs(TAG, "ark version before :", arkBcVersionString, " after: ", arkBcVersion);
        return arkBcVersion;
    }

    /**
     * The result is cached in arkSupported during class load; a non-Boolean return from
     * isArkRuntimeSupported or any exception gives false.
     */
    public static boolean loadArkSupported() {
        try {
            if (arkPlatformClass == null) {
                arkPlatformClass = Class.forName("com.huawei.ark.os.ArkPlatform");
            }
            if (arkPlatformInstance == null) {
                arkPlatformInstance = arkPlatformClass.newInstance();
            }
            Object invoke = arkPlatformClass.getMethod("isArkRuntimeSupported").invoke(arkPlatformInstance);
            if (invoke instanceof Boolean) {
                boolean arkDevice = (Boolean) invoke;
                LogUtil.logInfoArgs(TAG, "isArkSupported = ", invoke.toString());
                return arkDevice;
            }
        } catch (ClassNotFoundException e) {
            LogUtil.logError(TAG, "isArkSupported NotFound");
        } catch (IllegalAccessException e) {
            LogUtil.logError(TAG, "isArkSupported IllegalAccess");
        } catch (InvocationTargetException e) {
            LogUtil.logError(TAG, "isArkSupported InvocationTarget");
        } catch (InstantiationException e) {
            LogUtil.logError(TAG, "isArkSupported Instantiation");
        } catch (NoSuchMethodException e) {
            LogUtil.logError(TAG, "isArkSupported NoSuchMethod");
        } catch (Exception e) {
            LogUtil.logError(TAG, "isArkSupported unKnown exception");
        }
        return false;
    }

    /**
     * The star lets the empty string match, so an empty part from input like "1..2.3" passes this
     * check.
     */
    public static boolean isNumeric(String str) {
        return Pattern.matches("[0-9]*", str);
    }

    public static long parseVersion(String versionString) {
        if (TextUtils.isEmpty(versionString)) {
            return 0;
        }
        String[] numStringArray = versionString.split(CUSTOM_SEPARATOR);
        // error version num
        if (numStringArray.length != CUSTOM_VERSION_NUM) {
            return 0;
        }
        // A part that fails Long.parseLong, such as an empty part, keeps its default 0 here after
        // the error is logged.
        long[] intv = new long[CUSTOM_VERSION_NUM];
        // All parts are validated before any is parsed, so one non-digit part returns 0 rather
        // than a partly built value.
        for (int i = 0; i < numStringArray.length; i++) {
            if (!isNumeric(numStringArray[i])) {
                return 0;
            }
        }
        for (int i = 0; i < numStringArray.length; i++) {
            try {
                intv[i] = Long.parseLong(numStringArray[i]);
            } catch (NumberFormatException e) {
                LogUtil.logError(TAG, "number format error");
            }
        }
        // Each part gets eight bits, so packed values compare in version order while every part
        // stays within 0-255.
        long version = (intv[0] << 24) + (intv[1] << 16) + (intv[2] << 8) + intv[3];
        return version;
    }

    public static long getArkCurrentVersion() {
        return arkCurrentVersion;
    }

    /**
     * Shared by both version loaders. It invokes the no-argument method with the given name on the
     * cached version-platform instance and returns its String result, or "" when the result is not
     * a String or anything throws; logPrefix only labels the error logs.
     */
    private static String getVersionString(String methodName, String logPrefix) {
        String versionString = "";
        try {
            if (platformVersionClass == null) {
                platformVersionClass = Class.forName("com.huawei.ark.os.ArkPlatformVersion");
            }
            if (platformVersionInstance == null) {
                platformVersionInstance = platformVersionClass.newInstance();
            }
            Object invoke = platformVersionClass.getMethod(methodName).invoke(platformVersionInstance);
            if (invoke instanceof String) {
                versionString = (String) invoke;
                // The log label is "min" when the method name contains "Min", otherwise "cur".
                LogUtil.logInfoArgs(TAG, (methodName.contains("Min") ? "min" : "cur") + " versionString = ", versionString);
            }
        } catch (ClassNotFoundException e) {
            LogUtil.logError(TAG, logPrefix + " ClassNotFound");
        } catch (IllegalAccessException e) {
            LogUtil.logError(TAG, logPrefix + " IllegalAccess");
        } catch (InstantiationException e) {
            LogUtil.logError(TAG, logPrefix + " Instantiation");
        } catch (NoSuchMethodException e) {
            LogUtil.logError(TAG, logPrefix + " NoSuchMethod");
        } catch (InvocationTargetException e) {
            LogUtil.logError(TAG, logPrefix + " InvocationTarget");
        } catch (Exception e) {
            LogUtil.logError(TAG, logPrefix + " unKnown exception");
        }
        // An empty string here makes parseVersion return 0, which is how a missing platform shows
        // up in arkCurrentVersion and arkMinVersion.
        return versionString;
    }

    public static long loadArkCurrentVersion() {
        return parseVersion(getVersionString("getArkBCVersion", "getArkCurrentVersionOnce"));
    }

    public static long getArkMinVersion() {
        return arkMinVersion;
    }

    public static long loadArkMinVersion() {
        return parseVersion(getVersionString("getArkBCMinVersion", "getArkMinVersionOnce"));
    }
}
