package app.notify;

/**
 * The step the services run between creating a channel group and its channel. On API 26 and
 * later the group needs nothing more, so the step does no work; it keeps the services' call
 * sequence as written.
 */
public final class ChannelInit {
    private ChannelInit() {
    }

    public static void init() {
    }
}
