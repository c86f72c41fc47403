/*
 * Holds one analytics instance's app-id variants, its channel id and four per-type report configs,
 * and picks a config by a type string.
 */
package app.analytics;

import app.logging.Logger2;

public class AnalyticsInstData {
    public String appIdMain;

    public String appIdCustom;

    public String appIdBackup;

    public String appIdFallback;

    public String channelId;

    public AnalyticsRecord operConfig;

    public AnalyticsRecord maintConfig;

    public AnalyticsRecord diffPrivacyConfig;

    public AnalyticsRecord preinstallConfig;

    /**
     * Matching is exact and case-sensitive: "oper", "maint", "diffprivacy" and "preins" map to
     * their fields, while any other value, including null, logs a warning and returns null.
     */
    public AnalyticsRecord getConfig(String type) {
        if ("oper".equals(type)) {
            return this.operConfig;
        }
        if ("maint".equals(type)) {
            return this.maintConfig;
        }
        if ("diffprivacy".equals(type)) {
            return this.diffPrivacyConfig;
        }
        if ("preins".equals(type)) {
            return this.preinstallConfig;
        }
        Logger2.warn("HAID", "HiAnalyticsInstData.getConfig(type): wrong type!");
        return null;
    }
}
