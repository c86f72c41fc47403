package app.util;

import app.util3.LogUtil;

import failure.BackupException;

/**
 * systemProperties stays null if android.os.SystemProperties cannot be found; every getter then
 * returns null or the caller's default without throwing.
 */
public class BackupSystemProperties {
    public static ReflectionHelper systemProperties;

    static {
        try {
            systemProperties = ReflectionHelper.forClassName("android.os.SystemProperties");
        } catch (BackupException exception) {
            LogUtil.logError("BackupSystemProperties", "cannot find the class of SystemProperties");
        }
    }

    /**
     * To get the specified property.
     *
     * @param key the key of the property
     * @return the value of the property
     */
    public static String getProperty(String key) {
        // A null return means the lookup itself failed, not that the property is empty.
        if (systemProperties == null) {
            return null;
        }
        try {
            Object result = systemProperties.invokeMethod("get", key).getResult();
            return (String) result;
        } catch (BackupException bex) {
            LogUtil.logError("BackupSystemProperties", "cannot find the method of SystemProperties.get(String key)");
        }
        return null;
    }

    /**
     * To get the specified property.
     *
     * @param key the key of the property
     * @param isDefaultValue the default value of boolean property
     * @return the value of the property
     */
    public static boolean getBooleanProperty(String key, boolean isDefaultValue) {
        if (systemProperties == null) {
            return isDefaultValue;
        }
        try {
            // The primitive-aware call is needed because SystemProperties.getBoolean takes a
            // primitive boolean, which would not match a boxed Boolean argument.
            Object result = systemProperties.invokeMethodWithPrimitives("getBoolean", key, isDefaultValue).getResult();
            return (Boolean) result;
        } catch (BackupException bex) {
            LogUtil.logError("BackupSystemProperties",
                        "cannot find the method ofSystemProperties.getBoolean(String key, boolean isDefaultValue)");
        }
        return isDefaultValue;
    }

    /**
     * To get the specified property with default value.
     *
     * @param key the key of the property
     * @param defaultValue the default value of property
     * @return the value of the property
     */
    public static String getPropertyWithDefault(String key, String defaultValue) {
        if (systemProperties == null) {
            return defaultValue;
        }
        try {
            Object result = systemProperties.invokeMethod("get", key, defaultValue).getResult();
            return (String) result;
        } catch (BackupException bex) {
            LogUtil.logError("BackupSystemProperties",
                "cannot find the method of SystemProperties.get(String key, String value)");
        }
        return defaultValue;
    }
}
