package app.navigation;

import app.backup.UrlConfigUtils;

/**
 * Fallback addresses used when the address service gives none. They come from the app's URL
 * configuration (class-path /assets/config/url.properties), not from code.
 */
public final class DefaultUrls {
    /**
     * Collector address of the usage reports: "hianalytics.collect.url" of the URL configuration,
     * "" when unset.
     */
    public static final String HIANALYTICS_URL = nullToEmpty(UrlConfigUtils.getAnalyticsUrl());

    private DefaultUrls() {
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
