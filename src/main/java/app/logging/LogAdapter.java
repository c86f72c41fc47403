package app.logging;

/**
 * Output side of the analytics SDK's log facade (Logger2). Levels use android.util.Log numbering
 * (3 debug, 4 info, 5 warn, 6 error).
 */
public interface LogAdapter {
    /**
     * Writes one line.
     *
     * @param level log level
     * @param tag   caller's tag
     * @param msg   message
     */
    void log(int level, String tag, String msg);

    /**
     * Writes one line with an extra part (for example an error code or detail).
     *
     * @param level log level
     * @param tag   caller's tag
     * @param msg   message
     * @param extra extra part
     */
    void logWithExtra(int level, String tag, String msg, String extra);

    /**
     * Whether a line of this level would be written.
     *
     * @param level log level
     * @return true when the level is on
     */
    boolean isLoggable(int level);

    /**
     * Sets the lowest level written and the output tag.
     *
     * @param level lowest level
     * @param tag   output tag
     */
    void init(int level, String tag);
}
