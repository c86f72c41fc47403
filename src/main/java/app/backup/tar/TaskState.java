/*
 * Flags shared by one selector and its workers: cancelled, selector done, and whether onStart has
 * fired. reset clears all three for the next run.
 */
package app.backup.tar;

/**
 * WeChatTarTask state
 *
 */

public class TaskState {
    private boolean cancelled = false;
    private boolean done = false;
    private boolean started = false;

    void cancel() {
        cancelled = true;
    }

    void markDone() {
        done = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    boolean isDone() {
        return done;
    }

    boolean isStarted() {
        return started;
    }

    void reset() {
        started = false;
        cancelled = false;
        done = false;
    }

    void markStarted() {
        started = true;
    }
}
