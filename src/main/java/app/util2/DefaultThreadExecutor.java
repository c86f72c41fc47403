/*
 * Shared executor with 5 core threads, at most 10 threads and a queue of 8 tasks, exposed through
 * INSTANCE.
 */
package app.util2;

/**
 * Default thread executor
 *
 */
public final class DefaultThreadExecutor extends BaseThreadExecutor {
    public static final DefaultThreadExecutor INSTANCE = new DefaultThreadExecutor();
    public DefaultThreadExecutor() {
        super(5, 10, 8);
    }

    public static DefaultThreadExecutor getInstance() {
        return INSTANCE;
    }
}
