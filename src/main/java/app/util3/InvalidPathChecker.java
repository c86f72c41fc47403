package app.util3;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Rejects paths that could leave the directory they are resolved in, and formats the texts built
 * from file names, paths and counts. A format that does not fit its arguments gives the format
 * text with the arguments appended instead of an exception.
 */
public final class InvalidPathChecker {
    private static final String TAG = "InvalidPathChecker";

    private InvalidPathChecker() {
    }

    /**
     * True for null, a path holding a NUL character, and a path with a ".." segment
     * ("../a", "a/../b", "a/..", "..\\a").
     *
     * @param path path to check
     * @return true when the path must not be used
     */
    public static boolean isInvalidPath(String path) {
        if (path == null) {
            return true;
        }
        if (path.indexOf('\0') >= 0) {
            return true;
        }
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    private static String format(Locale locale, String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            return String.format(locale, format, args);
        } catch (IllegalFormatException e) {
            LogUtil.logError(TAG, "format error: " + e.getClass().getSimpleName());
            StringBuilder builder = new StringBuilder(format);
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
    }

    /**
     * Progress text of a module, e.g. "%1$s %2$d/%3$d" with ("Backing up", 3, 10).
     *
     * @param format localized format
     * @param args state text and counts, in the order of the format
     * @return the text
     */
    public static String formatProgress(String format, Object... args) {
        return format(Locale.getDefault(), format, args);
    }

    /**
     * Name of a copy, e.g. "Copy(%s) %s" with ("2", "a.jpg").
     */
    public static String formatName(String format, Object... args) {
        return format(Locale.ROOT, format, args);
    }

    public static String formatPath(String format, String path) {
        return format(Locale.ROOT, format, path);
    }

    public static String formatCopyName(String format, String name) {
        return format(Locale.ROOT, format, name);
    }

    /**
     * Title of the share-folder login dialog, the server name put into the localized format.
     */
    public static String formatLoginTitle(String format, String serverName) {
        return format(Locale.getDefault(), format, serverName);
    }
}
