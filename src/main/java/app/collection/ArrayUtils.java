package app.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Array helpers shared by the selection code.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /**
     * The elements of the array, in order, in a new list that can be changed without touching the
     * array. A null array gives an empty list.
     */
    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        if (items == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(items));
    }
}
