/*
 * Sorts a list in place by natural order, logging a warning and doing nothing when the list is
 * null.
 */
package app.util3;

import java.util.Collections;
import java.util.List;

public class CollectionsUtils {
    public static <T extends Comparable<? super T>> void sortList(List<T> list) {
        if (list == null) {
            LogUtil.logWarn("CollectionsUtils", "list is null.");
        } else {
            Collections.sort(list);
        }
    }
}
