package compat;

import java.util.Objects;

/**
 * Package-name comparison of the permission check.
 */
public final class PackageMatcher {
    private PackageMatcher() {
    }

    /**
     * True when both names are equal, or both are null.
     */
    public static boolean matches(String first, String second) {
        return Objects.equals(first, second);
    }
}
