package app.analytics;

import android.content.Context;

/**
 * Process-wide settings of the analytics SDK, held by CollectionManager: the host app's id and name,
 * its context and the cached EMUI version. All fields are public and start empty (null).
 */
public class AnalyticsConfig {
    public String appId;

    public String appName;

    public Context context;

    public String emuiVersion;

    public AnalyticsConfig() {
    }
}
