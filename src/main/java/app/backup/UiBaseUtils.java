/*
 * Static UI helpers that check the running user, ROM system properties and the launching intent,
 * pick or format display strings, read the app's version name and count grid columns. Most methods
 * return false, an empty string or 0 for null inputs or failed lookups instead of throwing.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemProperties;
import android.widget.TextView;

import app.ids.StringIds2;
import app.intent.IntentExtrasUtil;
import app.util3.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UiBaseUtils {
    /**
     * Calls UserHandle.myUserId by reflection; any id above 0 counts as secondary, and a
     * non-Integer result or any reflection failure gives false.
     */
    public static boolean isSecondaryUser(Context context) {
        try {
            Class<?> cls = Class.forName("android.os.UserHandle");
            Object obj = cls.getMethod("myUserId", new Class[0]).invoke(cls, new Object[0]);
            if (!(obj instanceof Integer)) {
                return false;
            }
            if (((Integer) obj).intValue() > 0) {
                return true;
            }
            return false;
        } catch (IllegalArgumentException e) {
            LogUtil.logError("UiBaseUtils", "IllegalArgument getUserIdFailed");
            return false;
        } catch (Exception e2) {
            LogUtil.logError("UiBaseUtils", "getUserIdFailed");
            return false;
        }
    }

    /**
     * Both properties must match case-insensitively ("zh" and "cn"); if reading throws, both stay
     * empty and the result is false.
     */
    public static boolean isChinaRom() {
        String locale = "";
        String region = "";
        try {
            locale = SystemProperties.get("ro.product.locale.language", "");
            region = SystemProperties.get("ro.product.locale.region", "");
        } catch (IllegalArgumentException e) {
            LogUtil.logError("UiBaseUtils", "isChinaROM IllegalArgument!");
        } catch (Exception e2) {
            LogUtil.logError("UiBaseUtils", "isChinaROM Exception!");
        }
        if (!"zh".equalsIgnoreCase(locale) || !"cn".equalsIgnoreCase(region)) {
            return false;
        }
        return true;
    }

    /**
     * True only when the property equals "156" exactly; a missing property reads as "".
     */
    public static boolean isOptbRom() {
        if ("156".equals(SystemProperties.get("ro.config.hw_optb", ""))) {
            return true;
        }
        return false;
    }

    /**
     * Reads the int extra "key_storage" with default 2, so a missing extra gives false; only the
     * value 9 gives true.
     */
    public static boolean isStorageIntent(Activity mActivity) {
        if (mActivity == null) {
            return false;
        }
        Intent intent = mActivity.getIntent();
        if (intent == null || IntentExtrasUtil.getIntExtra(intent, "key_storage", 2) != 9) {
            return false;
        }
        return true;
    }

    /**
     * resIdForOptbRom is always resolved first, even on other ROMs, so both ids must be valid
     * string resources.
     */
    public static void setTextByRom(Context context, TextView tv, int resIdForOptbRom, int resIdForOtherRom) {
        if (context == null || tv == null) {
            return;
        }
        String str = context.getString(resIdForOptbRom);
        if (!isOptbRom()) {
            str = context.getString(resIdForOtherRom);
        }
        tv.setText(str);
    }

    /**
     * Replaces the literal placeholder "Android x.x" with "Android " plus the release's
     * major.minor number; for example, release "8.1.0" gives "Android 8.1", while "12" has no
     * dotted pair and becomes "Android 12".
     */
    public static String getSignatureConflictMessage(Resources resources) {
        if (resources == null) {
            return "";
        }
        String signatureConflictMsg = resources.getString(StringIds2.app_signature_conflict);
        String version = "Android " + extractVersionNumber(Build.VERSION.RELEASE);
        if (signatureConflictMsg.contains("Android x.x")) {
            return signatureConflictMsg.replace("Android x.x", version);
        }
        return signatureConflictMsg;
    }

    /**
     * Returns "" for a null context, manager or package info, and when the app's own package is
     * not found.
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return "";
            }
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 16384);
            if (packageInfo == null) {
                return "";
            }
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("UiBaseUtils", "pm name not found");
        }
        return version;
    }

    /**
     * Returns the first dotted number pair anywhere in the string, for example "10.0.1" gives
     * "10.0"; input without such a pair is returned unchanged.
     */
    public static String extractVersionNumber(String version) {
        Matcher matcher = Pattern.compile("[0-9]+\\.[0-9]+").matcher(version);
        if (matcher.find()) {
            return matcher.group();
        }
        return version;
    }

    /** Number of grid columns for the activity's window, as laid out by UiUtil.getGridConfig. */
    public static int getGridColumns(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // A null activity and a null config both give 0.
        app.ui.UiUtil.GridConfig config = app.ui.UiUtil.getGridConfig(activity);
        return config == null ? 0 : config.getColumns();
    }
}
