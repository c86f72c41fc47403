/*
 * Stand-in for the vendor's system API com.huawei.android.view.DisplaySideRegionEx (the curved side
 * region of a display), holding the insets taken from the framework DisplayCutout.
 */
package com.huawei.android.view;

import android.graphics.Rect;

/**
 * Side region of a display with curved edges.
 */
public class DisplaySideRegionEx {
    private final Rect safeInsets;

    public DisplaySideRegionEx(Rect safeInsets) {
        this.safeInsets = safeInsets;
    }

    /**
     * @return the insets that keep content off the curved sides
     */
    public Rect getSafeInsets() {
        return new Rect(safeInsets);
    }
}
