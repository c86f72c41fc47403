/*
 * Decides once, at class load, whether the device passes two HarmonyOS version checks, and exposes
 * the results as static flags. Both checks treat a device that lacks the harmony brand or the
 * enable property as compatible. Otherwise they compare a two-part code derived from the platform
 * version string.
 */
package app.util2;

import android.text.TextUtils;

import com.huawei.system.BuildEx;

import app.util3.LogUtil;

public class OsVersionUtils {
    public static final boolean isApiLevelCompatible;
    public static final boolean isPlatformVersionCompatible;

    /**
     * Only a three-part version counts: "4.2.0" becomes 4 × 10 + 2 = 42, while "4.2", an empty
     * string, "0" or a non-numeric part all give 0.
     */
    public static int getVersionCode(String version) {
        LogUtil.logInfoArgs("OsVersionUtils", "getHarmonyOSVersionCode = ", version);
        int versionCode = 0;
        try {
            if (TextUtils.isEmpty(version) || "0".equals(version)) {
                return 0;
            }
            if (version.contains(".")) {
                String[] split = version.split("\\.");
                if (split.length == 3) {
                    versionCode = (Integer.parseInt(split[0]) * 10) + Integer.parseInt(split[1]);
                } else {
                    LogUtil.logInfoArgs("OsVersionUtils", "num length: ", Integer.valueOf(split.length));
                }
            } else {
                LogUtil.logInfo("OsVersionUtils", "Version not contains point");
            }
        } catch (NumberFormatException e) {
            LogUtil.logError("OsVersionUtils", "getVersionCode NumberFormatException");
        } catch (Exception e) {
            LogUtil.logError("OsVersionUtils", "getVersionCode Exception");
        }
        return versionCode;
    }

    public static boolean isHarmonyOs() {
        try {
            // A missing BuildEx class or method surfaces as an Error rather than an Exception,
            // hence the separate catches; each of them yields false.
            return "harmony".equals(BuildEx.getOsBrand());
        } catch (NoSuchMethodError e) {
            LogUtil.logInfo("OsVersionUtils", "isHarmonyOS NoSuchMethodError");
            return false;
        } catch (NoClassDefFoundError e) {
            LogUtil.logInfo("OsVersionUtils", "isHarmonyOS NoClassDefFoundError");
            return false;
        } catch (Exception e) {
            LogUtil.logInfo("OsVersionUtils", "isHarmonyOS occur exception");
            return false;
        }
    }

    public static boolean isHarmonyOsEnabled() {
        return isHarmonyOs() && DeviceIdResult.getBoolean("hw_sc.build.os.enable", false);
    }

    public static boolean isPlatformVersionOk() {
        if (!isHarmonyOsEnabled()) {
            return true;
        }
        String platformVersion = DeviceIdResult.getString("hw_sc.build.platform.version");
        // Passes up to 4.2.x; an unparseable version gives 0 and so passes as well.
        return getVersionCode(platformVersion) <= 42;
    }

    public static boolean isApiLevelOk() {
        if (!isHarmonyOsEnabled()) {
            return true;
        }
        String platformVersion = DeviceIdResult.getString("hw_sc.build.platform.version");
        int apiLevel = DeviceIdResult.getInt("ro.build.hw_emui_api_level", 0);
        int versionCode = getVersionCode(platformVersion);
        LogUtil.logInfoArgs("OsVersionUtils", "version = ", versionCode + ";apiLevel = " + apiLevel);
        // Needs a code of at least 40, such as "4.0.0", and an API level of 31 or more; a missing
        // level reads as 0 and fails.
        return versionCode >= 40 && apiLevel >= 31;
    }

    static {
        isPlatformVersionCompatible = isPlatformVersionOk();
        isApiLevelCompatible = isApiLevelOk();
    }
}
