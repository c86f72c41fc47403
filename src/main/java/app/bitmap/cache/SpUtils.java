package app.bitmap.cache;

import java.io.File;

/**
 * Cache keys of BitmapCache.
 */
public final class SpUtils {
    private SpUtils() {
    }

    /**
     * The key a path is cached under: the path with redundant separators removed, so "/a//b/" and
     * "/a/b" share one entry. Null or empty paths have no key.
     */
    public static String resolveKey(String originPath) {
        if (originPath == null || originPath.isEmpty()) {
            return null;
        }
        return new File(originPath).getPath();
    }
}
