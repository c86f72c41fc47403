/*
 * Stand-in for the vendor's system API com.huawei.android.content.pm.ApplicationInfoEx, mapped
 * onto the framework ApplicationInfo's split dependency table.
 */
package com.huawei.android.content.pm;

import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

/**
 * Hidden ApplicationInfo data.
 */
public final class ApplicationInfoEx {
    private ApplicationInfoEx() {
    }

    /**
     * @return split index to the indexes it depends on, or null when the app declares none
     */
    public static SparseArray<int[]> getSplitDependencies(ApplicationInfo info) {
        return info == null ? null : info.splitDependencies;
    }
}
