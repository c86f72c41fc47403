/*
 * Stand-in for the vendor's system API com.huawei.android.view.WindowManagerEx (display side
 * region of window insets), mapped onto the framework DisplayCutout's waterfall insets.
 */
package com.huawei.android.view;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Window helpers of the vendor layer.
 */
public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    /**
     * Layout parameter helpers.
     */
    public static final class LayoutParamsEx {
        private LayoutParamsEx() {
        }

        /**
         * @return the side region, or null when the display has no curved sides
         */
        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null) {
                return null;
            }
            Insets sides = cutout.getWaterfallInsets();
            if (Insets.NONE.equals(sides)) {
                return null;
            }
            return new DisplaySideRegionEx(new Rect(sides.left, sides.top, sides.right, sides.bottom));
        }
    }
}
