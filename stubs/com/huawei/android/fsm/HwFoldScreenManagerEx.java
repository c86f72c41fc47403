/*
 * Stand-in for the vendor's system API com.huawei.android.fsm.HwFoldScreenManagerEx (foldable
 * screen state). Plain: a stock device is not foldable.
 */
package com.huawei.android.fsm;

/**
 * State of a foldable screen.
 */
public final class HwFoldScreenManagerEx {
    /** Display mode when the device has no fold state. */
    private static final int DISPLAY_MODE_UNKNOWN = 0;

    private HwFoldScreenManagerEx() {
    }

    public static boolean isFoldable() {
        return false;
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_UNKNOWN;
    }
}
