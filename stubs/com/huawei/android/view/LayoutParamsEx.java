/*
 * Stand-in for the vendor's system API com.huawei.android.view.LayoutParamsEx (vendor window
 * flags). Plain: a stock window has no vendor flags, so adding or clearing one changes nothing.
 */
package com.huawei.android.view;

import android.view.WindowManager;

/**
 * Vendor flags of a window's layout parameters.
 */
public class LayoutParamsEx {
    private final WindowManager.LayoutParams params;

    public LayoutParamsEx(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public void addHwFlags(int flags) {
    }

    public void clearHwFlags(int flags) {
    }
}
