/*
 * Small static helpers: locale percent and number formatting, the device model, and the Android 9
 * check. Two of them store and read a target version string under "targetBlVersionNumber" in the
 * "config_info" ConfigStore.
 */
package app.util2;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;

import java.text.NumberFormat;

import config.ConfigStore;
import app.util3.LogUtil;

/**
 * base util
 *
 */
public abstract class BaseUtil {
    private static final String TAG = "BaseUtil";

    /**
     * Values outside 0..100 are replaced by 0 before dividing by 100. So 45 formats as the
     * locale's form of 45%, and 150 or -3 as 0%.
     */
    public static String formatPercent(int data) {
        int currentData = data > 100 || data < 0 ? 0 : data;
        NumberFormat percent = NumberFormat.getPercentInstance();
        return percent.format(currentData / 100.0);
    }

    /**
     * Null gives "". NumberFormat.format(Object) accepts only Number values and throws
     * IllegalArgumentException for anything else.
     */
    public static String formatNumber(Object object) {
        if (object == null) {
            return "";
        }
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        return numberFormat.format(object);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * save infomation into ConfigStore
     *
     * @param targetVersion configStore infomation
     */
    public static void saveTargetVersion(String targetVersion) {
        // Empty or null input is logged and ignored, so an existing stored version is never
        // overwritten with an empty one.
        if (TextUtils.isEmpty(targetVersion)) {
            LogUtil.logWarn(TAG, "saveTargetVersion targetVersion is empty");
            return;
        }
        try {
            ConfigStore configStore = new ConfigStore(HwBackupBaseApplication.getInstance()
                    .getApplicationContext(), "config_info");
            configStore.putString("targetBlVersionNumber", targetVersion);
        } catch (IllegalStateException e) {
            LogUtil.logError(TAG, "saveTargetVersion get sp error");
        }
    }

    /**
     * Returns "" when the store cannot be opened; otherwise it returns whatever
     * ConfigStore.getString gives back, and an empty result is only logged.
     */
    public static String getTargetVersion() {
        String targetVersion = "";
        try {
            ConfigStore configStore = new ConfigStore(HwBackupBaseApplication.getInstance()
                    .getApplicationContext(), "config_info");
            targetVersion = configStore.getString("targetBlVersionNumber");
        } catch (IllegalStateException e) {
            LogUtil.logError(TAG, "saveTargetVersion get sp error");
        }

        if (TextUtils.isEmpty(targetVersion)) {
            LogUtil.logWarn(TAG, "getTargetVersion targetVersion is empty");
        }
        return targetVersion;
    }

    /**
     * True for API level 28 or higher, or when the release string is exactly "P".
     */
    public static boolean isAndroidPOrLater() {
        return (android.os.Build.VERSION.SDK_INT >= 28)
                || ("P".equals(android.os.Build.VERSION.RELEASE));
    }
}
