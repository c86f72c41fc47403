/*
 * Folds null into empty for collections and maps; every other check here delegates to the two base
 * isEmpty overloads.
 */
package app.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Null-or-empty checks of collections and maps.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * A Set binds to the Collection overload, so a null set reports empty.
     */
    public static boolean isEmptySet(Set<?> set) {
        return isEmpty(set);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isEmpty(map);
    }
}
