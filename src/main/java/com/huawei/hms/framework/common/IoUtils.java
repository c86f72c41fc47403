package com.huawei.hms.framework.common;

import java.io.Closeable;

import app.util.StreamUtils;

/**
 * Closes a stream and logs, rather than throws, a failure to close it.
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeSecure(Closeable closeable) {
        StreamUtils.close(closeable);
    }
}
