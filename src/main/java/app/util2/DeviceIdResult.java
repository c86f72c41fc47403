package app.util2;

import app.util.BackupSystemProperties;
import app.util.ReflectionHelper;
import app.util3.LogUtil;
import failure.BackupException;

/**
 * Reads system properties (android.os.SystemProperties through reflection); a property that
 * cannot be read gives the default.
 */
public final class DeviceIdResult {
    private static final String TAG = "DeviceIdResult";

    private DeviceIdResult() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return BackupSystemProperties.getBooleanProperty(key, defaultValue);
    }

    /**
     * The property as a string, "" when unset, null when it cannot be read.
     */
    public static String getString(String key) {
        return BackupSystemProperties.getProperty(key);
    }

    public static int getInt(String key, int defaultValue) {
        try {
            Object result = ReflectionHelper.forClassName("android.os.SystemProperties")
                .invokeMethodWithPrimitives("getInt", key, defaultValue).getResult();
            return result instanceof Integer ? (Integer) result : defaultValue;
        } catch (BackupException e) {
            LogUtil.logError(TAG, "getInt error: " + e.getMessage());
            return defaultValue;
        }
    }
}
