/*
 * Process-wide singleton that gives access to a shared AnalyticsConfig and to a static,
 * thread-safe map of collection data keyed by name.
 */
package app.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CollectionManager {
    public static Map<String, AnalyticsInstData> collections = new ConcurrentHashMap();
    public static volatile CollectionManager instance;

    public AnalyticsConfig config;

    public CollectionManager() {
        this.config = null;
        if (this.config == null) {
            this.config = new AnalyticsConfig();
        }
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static CollectionManager getInstance() {
        if (instance == null) {
            synchronized (CollectionManager.class) {
                if (instance == null) {
                    instance = new CollectionManager();
                }
            }
        }
        return instance;
    }

    public AnalyticsInstData getCollection(String str) {
        return collections.get(str);
    }

    public AnalyticsConfig getConfig() {
        if (this.config == null) {
            this.config = new AnalyticsConfig();
        }
        return this.config;
    }
}
