package app.notify;

/**
 * The step the notifiers run around creating a notification channel. Channels need nothing
 * beyond NotificationChannels.create and NotificationManager.createNotificationChannel on the API
 * levels where they exist (26 and later), so the step does no work; it is kept so the call
 * sequence of the notifiers stays as written.
 */
public final class ChannelCompat {
    private ChannelCompat() {
    }

    /**
     * Runs before a channel is created.
     */
    public static void prepare() {
    }

    /**
     * Runs after a channel was created.
     */
    public static void init() {
    }
}
