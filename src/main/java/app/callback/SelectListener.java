package app.callback;

/**
 * Told by a data selection screen once its selection operation is ready (the screen's prepare
 * dialog is dismissed); the host may then offer to continue an earlier backup.
 */
@FunctionalInterface
public interface SelectListener {
    void cancel();
}
