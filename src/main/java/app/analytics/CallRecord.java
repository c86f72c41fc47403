package app.analytics;

/**
 * Pairs a device-id kind with its value; both fields stay public and mutable.
 */
public class CallRecord {
    public DeviceIdType client;
    public String key;

    public CallRecord(DeviceIdType client, String key) {
        this.client = client;
        this.key = key;
    }
}
