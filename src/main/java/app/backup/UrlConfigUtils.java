/*
 * Loads a set of service URLs once, when the class is initialized, from the classpath resource
 * assets/config/url.properties, and exposes them through static fields and getters. A missing or
 * unreadable file is only logged, so each URL then falls back to the empty string.
 */
package app.backup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.util3.LogUtil;

public class UrlConfigUtils {
    public static String contactUrl;
    public static String privacyPolicyUrl;
    public static String privacyIssuesUrl;
    public static String analyticsUrl;
    public static String privacyUrl;
    public static String icpUrl;

    static {
        Properties urlProperties = new Properties();
        InputStream inputStream = null;
        try {
            String separator = File.separator;
            // The leading separator makes getResourceAsStream search from the classpath root
            // rather than this class's package; on Android File.separator is "/".
            inputStream = UrlConfigUtils.class.getResourceAsStream(separator + "assets" + separator + "config" + separator + "url.properties");
            if (inputStream != null) {
                urlProperties.load(inputStream);
            } else {
                LogUtil.logError("UrlConfigUtils", "url.properties not found");
            }
        } catch (IOException e) {
            LogUtil.logError("UrlConfigUtils", "get url properties failed");
        } finally {
            // The stream is closed whether or not load succeeded, and a failed close is only
            // logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    LogUtil.logError("UrlConfigUtils", "close url.properties failed");
                }
            }
        }
        // Each key defaults to "", so callers get an empty string rather than null for absent
        // entries.
        privacyPolicyUrl = urlProperties.getProperty("privacy.policy.url", "");
        contactUrl = urlProperties.getProperty("contact.hw.url.new", "");
        privacyIssuesUrl = urlProperties.getProperty("privacy.issues.url.new", "");
        analyticsUrl = urlProperties.getProperty("hianalytics.collect.url", "");
        privacyUrl = urlProperties.getProperty("privacy.url", "");
        icpUrl = urlProperties.getProperty("icp.url", "");
    }

    /**
     * The getters return the public fields, which keep their load-time values unless reassigned.
     */
    public static String getContactUrl() {
        return contactUrl;
    }

    public static String getAnalyticsUrl() {
        return analyticsUrl;
    }

    public static String getIcpUrl() {
        return icpUrl;
    }

    public static String getPrivacyIssuesUrl() {
        return privacyIssuesUrl;
    }

    public static String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }
}
