/*
 * Wraps two values, in order, in an untyped List through ArrayUtils.asList.
 */
package app.backup.datagrid;

import java.util.List;

import app.collection.ArrayUtils;

/**
 * Factory for 2-element lists.
 */
public final class PairListFactory {
    public static List of(Object a, Object b) {
        return ArrayUtils.asList(new Object[]{a, b});
    }
}
