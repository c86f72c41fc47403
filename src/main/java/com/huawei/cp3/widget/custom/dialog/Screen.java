/*
 * Both sizes come from the context's Resources display metrics, and each getter answers 0 when the
 * context or its Resources is null, so a caller must treat 0 as an unknown size.
 */
package com.huawei.cp3.widget.custom.dialog;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, used to cap the dialogs' height.
 */
final class Screen {
    private Screen() {
    }

    static int getScreenWidth(Context context) {
        DisplayMetrics metrics = metrics(context);
        return metrics == null ? 0 : metrics.widthPixels;
    }

    static int getScreenHeight(Context context) {
        DisplayMetrics metrics = metrics(context);
        return metrics == null ? 0 : metrics.heightPixels;
    }

    /**
     * Null here is what makes both getters fall back to 0.
     */
    private static DisplayMetrics metrics(Context context) {
        if (context == null || context.getResources() == null) {
            return null;
        }
        return context.getResources().getDisplayMetrics();
    }
}
