/*
 * Stand-in for the vendor's system API com.huawei.android.app.StatusBarManagerEx (status bar
 * feature switches), mapped onto the framework StatusBarManager.
 */
package com.huawei.android.app;

import android.app.StatusBarManager;
import android.content.Context;
import android.util.Log;

/**
 * Disables or re-enables parts of the status bar.
 */
public class StatusBarManagerEx {
    private static final String TAG = "StatusBarManagerEx";

    public StatusBarManagerEx() {
    }

    public static int getDisableNoneFlag() {
        return StatusBarManager.DISABLE_NONE;
    }

    /**
     * @param context caller context
     * @param what flags of the parts to disable; the disable-none flag enables all again
     */
    public void disable(Context context, int what) {
        StatusBarManager manager = context == null ? null : context.getSystemService(StatusBarManager.class);
        if (manager == null) {
            return;
        }
        try {
            manager.disable(what);
        } catch (SecurityException e) {
            Log.w(TAG, "disable not permitted");
        }
    }
}
