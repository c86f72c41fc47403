/*
 * Compares two strings for equality, treating two nulls as equal.
 */
package app.util3;

public class StringUtil {
    public static boolean equalsNullSafe(String a, String b) {
        if (a != null) {
            return a.equals(b);
        }
        return b == null;
    }
}
