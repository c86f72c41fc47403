/*
 * Wraps three values, in order, in an untyped List through ArrayUtils.asList.
 */
package app.backup.datagrid;

import java.util.List;

import app.collection.ArrayUtils;

/**
 * Factory for 3-element lists.
 */
public final class TripleListFactory {
    public static List of(Object a, Object b, Object c) {
        return ArrayUtils.asList(new Object[]{a, b, c});
    }
}
