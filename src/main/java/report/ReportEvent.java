package report;

import app.navigation.DeviceUtils;

/**
 * Holders for the values a record operation report carries.
 */
public final class ReportEvent {
    private ReportEvent() {
    }

    /**
     * A record operation: whether the record belongs to the privacy space and whether it is a
     * single-record (next version) record.
     */
    public static class Params extends DeviceUtils.ConfigEntry {
        public Params(boolean privacySpace, boolean next) {
            super(privacySpace, next);
        }
    }
}
