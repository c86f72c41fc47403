/*
 * Reads configuration facts: an integer agreement version from the app's manifest meta-data, and
 * the product locale region through reflection on system-property classes, from which
 * isChinaRegion is derived. Caught failures are logged and replaced by a fallback, 1 for the
 * version and an empty string for the region.
 */
package app.intent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.util3.LogUtil;

/**
 * VersionJudgment
 *
 */
public class VersionJudgment {
    /**
     *    getAgreementVersion
     *
     */
    public static int getAgreementVersion(Context context) {
        if (context == null) {
            LogUtil.logError("VersionJudgment", "getAgreementVersion context is null");
            return 1;
        }
        // Stays 1 unless meta-data is present, so a null PackageManager or an unknown package name
        // also yields 1.
        int version = 1;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                LogUtil.logError("VersionJudgment", "getAgreementVersion packageManager is null");
                return 1;
            }
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null
                    && appInfo.metaData != null) {
                // Bundle.getInt returns the given default when the key is absent or not an int,
                // so meta-data without this key yields 1.
                version = appInfo.metaData.getInt("agreement_version", 1);
            }
        } catch (PackageManager.NameNotFoundException error) {
            LogUtil.logError("VersionJudgment", "getAgreementVersion error NameNotFound");
        }

        LogUtil.logInfoArgs("VersionJudgment", "getAgreementVersion version = ", version);
        return version;
    }

    /**
     *    getRegion
     *
     */
    public static String getRegion() {
        String region = "";
        Object appearRegion;
        try {
            // Reflection to read the product locale region
            Class<?> c = Class.forName("com.huawei.android.os.SystemPropertiesEx");
            Method getMethod = c.getMethod("get", String.class, String.class);
            appearRegion = getMethod.invoke(null, "ro.product.locale.region", "");
            // A non-String result keeps the empty string.
            region = appearRegion instanceof String ? (String) appearRegion : region;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException ex) {
            LogUtil.logInfo("VersionJudgment", "get region except1");
            try {
                Class<?> c = Class.forName("com.huawei.android.os.SystemProperties");
                Method getMethod = c.getMethod("get", String.class, String.class);
                appearRegion = getMethod.invoke(null, "ro.product.locale.region", "");
                region = appearRegion instanceof String ? (String) appearRegion : region;
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                    | InvocationTargetException exceptionMes) {
                LogUtil.logInfo("VersionJudgment", "get region except2");
            }
        }
        return region;
    }

    /**
     *  isChinaRegion
     *
     */
    public static boolean isChinaRegion() {
        // Case is ignored, so "cn" also counts; an empty region from a failed lookup gives false.
        return "CN".equalsIgnoreCase(getRegion());
    }
}
