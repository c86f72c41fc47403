/*
 * Static accessors that read the app id, app name, context and module state from the
 * CollectionManager singleton's configuration and collections.
 */
package app.analytics;

import android.content.Context;

public class HmsContextUtil {
    public static String getAppId() {
        return CollectionManager.getInstance().getConfig().appId;
    }

    public static String getAppName() {
        String appName = CollectionManager.getInstance().getConfig().appName;
        // A null name becomes an empty string, so callers can skip the null check.
        return appName != null ? appName : "";
    }

    public static Context getContext() {
        return CollectionManager.getInstance().getConfig().context;
    }

    /**
     * Returns null when either the collection or its named config is missing.
     */
    public static ModuleState getService(String collectionKey, String configKey) {
        AnalyticsInstData collection = CollectionManager.getInstance().getCollection(collectionKey);
        if (collection != null) {
            AnalyticsRecord config = collection.getConfig(configKey);
            if (config != null) {
                return config.getModuleState();
            }
            return null;
        }
        return null;
    }
}
