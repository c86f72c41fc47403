package app.backup3;

import android.util.ArraySet;

/**
 * tool class for ArraySet
 *
 */
public final class ArraySetUtil {
    /**
     * Returns a new, empty, raw ArraySet on each call.
     */
    public static ArraySet newArraySet() {
        return new ArraySet<>();
    }
}
