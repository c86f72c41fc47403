/*
 * Keeps global version flags: a preset-version setting loaded once from a bundled properties file
 * when the class initialises, and four boolean switches that start false and change only through
 * their setters.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.util3.LogUtil;

public class VersionConfig {
    private static final String VERSION_FILE_NAME = "version_info.properties";

    public static boolean testEnabled;

    public static boolean previewEnabled;

    public static boolean overseasEnabled;

    public static boolean debugEnabled;

    public static String presetVersion;

    static {
        // When the resource is missing the properties stay empty, and an IOException is logged
        // rather than thrown; either way an absent key gives the default "true", and the stream is
        // closed in finally.
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = VersionConfig.class.getResourceAsStream("/assets/configParam/" + VERSION_FILE_NAME);
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            LogUtil.logError("UrlConfigUtils", "IOException: get version_info.properties failed");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.logError("UrlConfigUtils", "close version_info.properties failed");
                }
            }
        }
        presetVersion = props.getProperty("is.preset.version", "true");
    }

    public static boolean isTestEnabled() {
        return testEnabled;
    }

    public static boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public static boolean isOverseasEnabled() {
        return overseasEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Only the exact lowercase "true" counts: "TRUE" or "yes" in the file make this false.
     */
    public static boolean isPresetVersion() {
        return "true".equals(presetVersion);
    }

    public static void setTestEnabled(boolean enabled) {
        testEnabled = enabled;
    }

    public static void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    public static void setOverseasEnabled(boolean enabled) {
        overseasEnabled = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
