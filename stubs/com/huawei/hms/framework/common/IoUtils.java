// Stand-in for the HMS Core framework I/O helper (com.huawei.hms.framework.common.IoUtils):
// closes a stream and swallows the close failure.
package com.huawei.hms.framework.common;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    private IoUtils() {
    }

    public static void closeSecure(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            android.util.Log.w("IoUtils", "close failed: " + e.getClass().getSimpleName());
        }
    }
}
