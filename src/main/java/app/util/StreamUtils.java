package app.util;

import app.util3.LogUtil;

/**
 * Closes streams, readers, cursors, databases and other resources without letting a failure to
 * close reach the caller; the failure is only logged. A null resource is ignored.
 */
public final class StreamUtils {
    private static final String TAG = "StreamUtils";

    private StreamUtils() {
    }

    /**
     * Closes the resource, ignoring errors.
     *
     * @param closeable the resource, may be null
     */
    public static void close(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtil.logError(TAG, "close error: " + e.getClass().getSimpleName());
        }
    }

    public static void closeQuietly(AutoCloseable closeable) {
        close(closeable);
    }

    public static void closeStream(AutoCloseable closeable) {
        close(closeable);
    }

    public static void closeSilently(AutoCloseable closeable) {
        close(closeable);
    }
}
