/*
 * Stand-in for the vendor's system API com.huawei.android.view.ViewEx (vendor status bar flags by
 * index). Plain: a stock device defines none of them, so each index gives no flag.
 */
package com.huawei.android.view;

/**
 * View flag lookups.
 */
public final class ViewEx {
    private ViewEx() {
    }

    /**
     * @param index which status bar part
     * @return the flag that disables that part, 0 when there is none
     */
    public static int getStatusBarFlag(int index) {
        return 0;
    }
}
