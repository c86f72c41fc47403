package rolling;

import java.io.File;

/**
 * Rolls the current log file away once it reaches a size limit. The file is renamed to the name
 * generateName gives, and the appender starts a fresh file under the original name.
 */
public abstract class SizeRollingPolicy {
    private final long rollingSize;
    private final int rollingMode;

    /**
     * SizeRollingPolicy
     *
     * @param rollingSize limit size in bytes; 0 or less never rolls
     * @param rollingMode mode handed to the file name policy
     */
    public SizeRollingPolicy(long rollingSize, int rollingMode) {
        this.rollingSize = rollingSize;
        this.rollingMode = rollingMode;
    }

    public long getRollingSize() {
        return rollingSize;
    }

    public int getRollingMode() {
        return rollingMode;
    }

    /**
     * Whether the file has reached the limit.
     *
     * @param file current log file
     * @return true when it should be rolled away
     */
    public boolean shouldRoll(File file) {
        return rollingSize > 0 && file != null && file.length() >= rollingSize;
    }

    /**
     * Name of the rolled-away copy.
     *
     * @param fileName current file name
     * @param index number of files rolled so far by this appender
     * @return the new name, relative to the same directory
     */
    public abstract String generateName(String fileName, int index);
}
