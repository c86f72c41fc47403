package app.util;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * String checks and small path / file-name helpers.
 */
public final class StringUtils {
    /**
     * Separator between a backup folder name and its user suffix, e.g. "Backup__1a2b".
     */
    public static final String NAME_SUFFIX_SEPARATOR = "__";

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null-safe equality: two nulls are equal, null and a string are not.
     */
    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isSameString(String first, String second) {
        return isEqual(first, second);
    }

    public static boolean isEqualText(CharSequence first, CharSequence second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null || first.length() != second.length()) {
            return false;
        }
        return first.toString().contentEquals(second);
    }

    /**
     * Whether two module (logic) names name the same module; a null name matches nothing.
     */
    public static boolean isSameModule(String moduleName, String otherName) {
        return moduleName != null && moduleName.equals(otherName);
    }

    /**
     * Collapses repeated separators and "." segments and drops a trailing separator, e.g.
     * "/a//b/./c/" gives "/a/b/c". Null stays null.
     */
    public static String normalizePath(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        String separator = File.separator;
        boolean isAbsolute = path.startsWith(separator);
        StringBuilder builder = new StringBuilder();
        for (String segment : path.split(java.util.regex.Pattern.quote(separator))) {
            if (segment.isEmpty() || ".".equals(segment)) {
                continue;
            }
            if (builder.length() > 0 || isAbsolute) {
                builder.append(separator);
            }
            builder.append(segment);
        }
        if (builder.length() == 0) {
            return isAbsolute ? separator : "";
        }
        return builder.toString();
    }

    /**
     * The user suffix of a folder name: the text after the last "__", e.g. "Backup__1a2b" gives
     * "1a2b". Null when the name has none.
     */
    public static String extractNameSuffix(String name) {
        if (name == null) {
            return null;
        }
        int index = name.lastIndexOf(NAME_SUFFIX_SEPARATOR);
        return index < 0 ? null : name.substring(index + NAME_SUFFIX_SEPARATOR.length());
    }

    /**
     * The extension of a file name with its dot, from the first dot after the last separator, e.g.
     * "a.tar" gives ".tar" and "a.tar.gz" gives ".tar.gz". Null when there is none.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1);
        int index = name.indexOf('.', 1);
        return index < 0 ? null : name.substring(index);
    }
}
