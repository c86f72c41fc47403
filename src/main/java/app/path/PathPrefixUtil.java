package app.path;

import java.io.File;

/**
 * Path prefixes.
 */
public final class PathPrefixUtil {
    private PathPrefixUtil() {
    }

    /**
     * The directory part of a path, up to and including its last separator: "/a/b/c.jpg" gives
     * "/a/b/". A path without a separator (or "" or null) gives "".
     */
    public static String getPrefix(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? "" : path.substring(0, index + 1);
    }
}
