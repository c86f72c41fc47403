package security;

/**
 * Told by {@link PasswordManager} how a password entry lock develops, so a password dialog can
 * show the wait and unlock itself.
 */
public interface PasswordListener {
    /**
     * Share of the current lock period already waited, 0 to 100.
     */
    void onProgressUpdate(int progress);

    /**
     * The lock period is over; the password may be entered again.
     */
    void onLockReleased();

    /**
     * Time left until the password may be entered again, sent once a second while locked.
     */
    void onRetryInfo(RetryInfo retryInfo);
}
