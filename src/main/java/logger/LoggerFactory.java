/*
 * Caches one LogWriter per name, so every request for the same class or name shares one writer;
 * classes key by simple name, null by "".
 */
package logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out one LogWriter per class name.
 */
public final class LoggerFactory {
    private static final ConcurrentMap<String, LogWriter> WRITERS = new ConcurrentHashMap<>();

    private LoggerFactory() {
    }

    public static LogWriter getLogger(Class<?> clazz) {
        return getLogger(clazz == null ? "" : clazz.getSimpleName());
    }

    public static LogWriter getLogger(String name) {
        String key = name == null ? "" : name;
        // computeIfAbsent on the concurrent map makes racing first requests for a key get the same
        // writer.
        return WRITERS.computeIfAbsent(key, LogWriter::new);
    }
}
