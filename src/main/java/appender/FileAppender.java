package appender;

import formatter.PatternFormatter;
import policy.FileNamePolicy;
import rolling.SizeRollingPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Appends formatted log lines to a file in one directory. The file name comes from the
 * FileNamePolicy; when the SizeRollingPolicy finds the file full, it is renamed away and a new one
 * is started. Each line is written and flushed under the appender's lock.
 */
public class FileAppender {
    private static final String DEFAULT_FILE_NAME = "log.txt";

    private final String dir;
    private final FileNamePolicy fileNamePolicy;
    private final SizeRollingPolicy rollingPolicy;
    private final PatternFormatter formatter;
    private String currentName;
    private int rolledCount;

    FileAppender(Builder builder) {
        this.dir = builder.dir;
        this.fileNamePolicy = builder.fileNamePolicy;
        this.rollingPolicy = builder.rollingPolicy;
        this.formatter = builder.formatter == null ? new PatternFormatter("{d} {l}|{t}: {m}") : builder.formatter;
    }

    public String getDir() {
        return dir;
    }

    /**
     * The file the next line goes to.
     *
     * @return current log file
     */
    public synchronized File getCurrentFile() {
        if (currentName == null || (fileNamePolicy != null && fileNamePolicy.shouldRoll())) {
            int mode = rollingPolicy == null ? 0 : rollingPolicy.getRollingMode();
            currentName = fileNamePolicy == null ? DEFAULT_FILE_NAME
                : fileNamePolicy.getFileName(mode, System.currentTimeMillis());
        }
        return new File(dir, currentName);
    }

    /**
     * Formats and writes one line. Failures to write are swallowed: logging must never break the
     * caller.
     *
     * @param level android.util.Log priority
     * @param tag tag
     * @param message message
     * @return true when the line was written
     */
    public synchronized boolean append(int level, String tag, String message) {
        File file = getCurrentFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        if (rollingPolicy != null && rollingPolicy.shouldRoll(file)) {
            rolledCount++;
            File rolled = new File(dir, rollingPolicy.generateName(currentName, rolledCount));
            if (!rolled.equals(file) && !file.renameTo(rolled)) {
                return false;
            }
        }
        String line = formatter.format(level, tag, message, System.currentTimeMillis());
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(line);
            writer.write('\n');
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builder of a FileAppender.
     */
    public static class Builder {
        private final String dir;
        private FileNamePolicy fileNamePolicy;
        private SizeRollingPolicy rollingPolicy;
        private PatternFormatter formatter;

        public Builder(String dir) {
            this.dir = dir;
        }

        public Builder setFileNamePolicy(FileNamePolicy policy) {
            this.fileNamePolicy = policy;
            return this;
        }

        public Builder setRollingPolicy(SizeRollingPolicy policy) {
            this.rollingPolicy = policy;
            return this;
        }

        public Builder setFormatter(PatternFormatter patternFormatter) {
            this.formatter = patternFormatter;
            return this;
        }

        public FileAppender build() {
            return new FileAppender(this);
        }
    }
}
