package util;

import android.content.Context;
import android.content.pm.PackageManager;

import app.util.RuntimePermissionUtils;

/**
 * Device features the execute screen depends on.
 */
public final class DeviceFeatureUtil {
    private DeviceFeatureUtil() {
    }

    /**
     * True when restored apps need not be watched: an app holding INSTALL_PACKAGES installs them
     * itself and learns each result from the service, so it has no use for package-added
     * broadcasts. Without the permission the apps are installed outside the app, and the execute
     * screen watches for them (the same permission picks the row texts in ExecuteActListAdapter).
     */
    public static boolean isPackageWatchDisabled(Context context) {
        return context != null && RuntimePermissionUtils.hasInstallPermission(context);
    }

    /**
     * True when the device has Wi-Fi, so Wi-Fi configurations can be backed up and restored.
     */
    public static boolean isWifiConfigSupported(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_WIFI);
    }
}
