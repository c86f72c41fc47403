package security;

/**
 * How long the password entry stays locked.
 */
public class RetryInfo {
    private final long remainingMillis;

    public RetryInfo(long remainingMillis) {
        this.remainingMillis = Math.max(remainingMillis, 0L);
    }

    /**
     * Milliseconds until the password may be entered again; 0 when not locked.
     */
    public long getRemainingMillis() {
        return remainingMillis;
    }
}
