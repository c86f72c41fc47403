package policy;

/**
 * Names the file a FileAppender writes to. getFileName is asked again whenever shouldRoll
 * answers true, so a policy that never rolls keeps one file name for the life of the appender.
 */
public interface FileNamePolicy {
    /**
     * Whether the appender should ask for a new file name before the next line.
     *
     * @return true to switch files
     */
    boolean shouldRoll();

    /**
     * File name, relative to the appender's directory.
     *
     * @param rollingMode the rolling mode of the appender's rolling policy
     * @param time current time in milliseconds
     * @return file name
     */
    String getFileName(int rollingMode, long time);
}
