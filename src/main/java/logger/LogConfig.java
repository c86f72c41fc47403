package logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the file log: the lowest level written and the tag of its lines (built with
 * Builder), plus process-wide context values (put / get, e.g. "process_id") that LogWriter lines
 * carry.
 */
public class LogConfig {
    private static final Map<String, String> CONTEXT_VALUES = Collections.synchronizedMap(new HashMap<>());

    private final int level;
    private final String tag;

    LogConfig(Builder builder) {
        this.level = builder.level;
        this.tag = builder.tag;
    }

    public int getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Whether a line of this android.util.Log priority is written.
     *
     * @param priority priority
     * @return true when at or above the configured level
     */
    public boolean isLoggable(int priority) {
        return priority >= level;
    }

    /**
     * Sets a process-wide context value; a null value removes the key.
     *
     * @param key key
     * @param value value
     */
    public static void put(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            CONTEXT_VALUES.remove(key);
        } else {
            CONTEXT_VALUES.put(key, value);
        }
    }

    public static String get(String key) {
        return key == null ? null : CONTEXT_VALUES.get(key);
    }

    /**
     * Builder of a LogConfig. Defaults: every level, tag "Log".
     */
    public static class Builder {
        private int level = Integer.MIN_VALUE;
        private String tag = "Log";

        public Builder setLevel(int logLevel) {
            this.level = logLevel;
            return this;
        }

        public Builder setTag(String logTag) {
            if (logTag != null) {
                this.tag = logTag;
            }
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
