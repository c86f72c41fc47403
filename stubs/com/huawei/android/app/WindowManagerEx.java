/*
 * Stand-in for the vendor's system API com.huawei.android.app.WindowManagerEx (gesture navigation
 * mode of a window). Plain: a stock device has no such mode, so the call changes nothing.
 */
package com.huawei.android.app;

import android.content.Context;

/**
 * Window settings of the vendor's navigation gestures.
 */
public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    /**
     * @param context the activity whose window is set
     * @param left mode of the left edge gesture
     * @param right mode of the right edge gesture
     * @param bottom mode of the bottom gesture
     */
    public static void setGestureNavMode(Context context, int left, int right, int bottom) {
    }
}
