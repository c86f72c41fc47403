/*
 * Timer task that asks the default collection instance to report. The run is skipped while the
 * user is still locked or when the instance is absent.
 */
package app.analytics;

import java.util.TimerTask;

import app.logging.Logger2;

public final class ReportTask extends TimerTask {
    @Override
    public void run() {
        if (!SdkContext.userManager.isUserUnlocked()) {
            Logger2.debug("HACU", "userManager.isUserUnlocked() == false.TAG : ha_default_collection");
            return;
        }
        CollectionInstance collectionInstance = CollectionRegistry.getInstance().getCollectionInstance("ha_default_collection");
        // A missing instance is only logged, and nothing is retried here.
        if (collectionInstance == null) {
            Logger2.warn("HACU", "collectionInstance is null,report failed!TAG:ha_default_collection");
        } else {
            collectionInstance.onReport(1);
        }
    }
}
