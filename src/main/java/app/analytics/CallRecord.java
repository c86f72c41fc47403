package app.analytics;

/**
 * Pairs a client with a key; both fields stay public and mutable.
 */
public class CallRecord {
    public ApiClient client;
    public String key;

    public CallRecord(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }
}
