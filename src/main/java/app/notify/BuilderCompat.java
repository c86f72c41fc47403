package app.notify;

/**
 * The step the notifiers run before NotificationBuilders.createBuilder. A builder bound to a
 * channel needs nothing more on API 26 and later, so the step does no work; it keeps the
 * notifiers' call sequence as written.
 */
public final class BuilderCompat {
    private BuilderCompat() {
    }

    public static void prepare() {
    }
}
