package com.huawei.cp3.widget.utils;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

/**
 * Null-safe view look-ups of the widget library.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    /**
     * The view with {@code id} under {@code parent}, or null when the parent is null or has no such view.
     */
    public static <T extends View> T findViewById(View parent, int id) {
        return parent == null ? null : parent.<T>findViewById(id);
    }

    public static <T extends View> T findViewById(Dialog dialog, int id) {
        return dialog == null ? null : dialog.<T>findViewById(id);
    }

    /**
     * Child {@code index} of {@code parent}, or null when out of range.
     */
    public static View getChildAt(ViewGroup parent, int index) {
        if (parent == null || index < 0 || index >= parent.getChildCount()) {
            return null;
        }
        return parent.getChildAt(index);
    }
}
