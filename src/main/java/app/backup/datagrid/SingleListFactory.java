/*
 * Wraps one value in an untyped List through ArrayUtils.asList.
 */
package app.backup.datagrid;

import java.util.List;

import app.collection.ArrayUtils;

/**
 * Factory for single-element lists.
 */
public final class SingleListFactory {
    public static List of(Object a) {
        return ArrayUtils.asList(new Object[]{a});
    }
}
