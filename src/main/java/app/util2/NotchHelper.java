/*
 * Computes left and right safe insets for a window from its insets, the display rotation and
 * system settings, and stores them in instance fields that callers read after applyInsets. In
 * rotation 0 or 2 the insets come from the vendor display side region. In rotations 1 and 3 they
 * come from the display cutout, but only when a view is given and the display_notch_status secure
 * setting is 0. The static helpers read the rotation and the settings, and each returns a neutral
 * value for a null context.
 */
package app.util2;

import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;

import app.util3.LogUtil;

public class NotchHelper {
    public int safeInsetLeft = 0;
    public int safeInsetRight = 0;
    public boolean needFitNotch = false;

    /**
     * Returns a Surface rotation constant from 0 to 3, or 0 when the context is null or yields no
     * WindowManager.
     */
    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = null;
        if (context == null) {
            return 0;
        }
        Object systemService = context.getSystemService("window");
        if (systemService instanceof WindowManager) {
            windowManager = (WindowManager) systemService;
        }
        if (windowManager != null) {
            return windowManager.getDefaultDisplay().getRotation();
        }
        return 0;
    }

    public static Rect getSafeInsets(WindowInsets windowInsets) {
        if (windowInsets == null) {
            LogUtil.logWarn("NotchUtils", "windowInsets is null!");
            return new Rect();
        }
        DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
        if (displaySideRegion != null) {
            return displaySideRegion.getSafeInsets();
        }
        return new Rect();
    }

    public static boolean isNotchStatusOff(Context context) {
        // The setting defaults to 0 when absent, so an unset value makes this return true.
        if (context == null || Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0) != 0) {
            return false;
        }
        return true;
    }

    public static boolean isGestureNavigation(Context context) {
        if (context == null || Settings.Secure.getInt(context.getContentResolver(), "secure_gesture_navigation", 0) != 1) {
            return false;
        }
        return true;
    }

    public static boolean isNavigationBarNormal(Context context) {
        if (context == null || isGestureNavigation(context)) {
            return false;
        }
        // Only reached when gesture navigation is not on; a missing navigationbar_is_min setting
        // reads as 0, which counts as a normal bar.
        if (Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) == 0) {
            return true;
        }
        return false;
    }

    public void applyInsets(WindowInsets windowInsets, View view, Context context) {
        applyInsetsWithFlags(windowInsets, view, context, true, true);
    }

    public void applyInsetsWithFlags(WindowInsets windowInsets, View view, Context context, boolean fitCutout,
            boolean fitSideRegion) {
        // Resetting first means that null insets or context, or a landscape case that doesn't fit,
        // leave zero insets and needFitNotch false rather than stale values.
        this.safeInsetLeft = 0;
        this.safeInsetRight = 0;
        this.needFitNotch = false;
        if (windowInsets != null && context != null) {
            int displayRotation = getDisplayRotation(context);
            if (displayRotation == 0 || displayRotation == 2) {
                this.needFitNotch = false;
                Rect safeInsets = getSafeInsets(windowInsets);
                // With fitSideRegion false the portrait case yields zero insets even when a side
                // region exists.
                this.safeInsetLeft = fitSideRegion ? safeInsets.left : 0;
                this.safeInsetRight = fitSideRegion ? safeInsets.right : 0;
            } else {
                // Landscape: fit the display cutout, unless the navigation bar sits on the cutout side
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null && view != null && isNotchStatusOff(context)) {
                    boolean isNavigationBarNormal = isNavigationBarNormal(context);
                    if (displayRotation == 1) {
                        this.needFitNotch = true;
                        // Rotation 1 always fits the cutout; with fitCutout false, needFitNotch
                        // still becomes true but both insets stay 0.
                        this.safeInsetLeft = fitCutout ? displayCutout.getSafeInsetLeft() : 0;
                        this.safeInsetRight = fitCutout ? displayCutout.getSafeInsetRight() : 0;
                    } else if (displayRotation != 3 || isNavigationBarNormal) {
                        // Rotation 3 with a normal navigation bar only logs and leaves zero
                        // insets.
                        LogUtil.logInfoArgs("NotchUtils", "mNeedFitNotch = ", Boolean.valueOf(this.needFitNotch));
                    } else {
                        this.needFitNotch = true;
                        this.safeInsetLeft = fitCutout ? displayCutout.getSafeInsetLeft() : 0;
                        this.safeInsetRight = fitCutout ? displayCutout.getSafeInsetRight() : 0;
                    }
                }
            }
        }
    }

    public int getLeftInset() {
        return this.safeInsetLeft;
    }

    public int getRightInset() {
        return this.safeInsetRight;
    }
}
