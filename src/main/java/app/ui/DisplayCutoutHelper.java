/*
 * Adapts windows and views to the screen's cutout and side areas through vendor window classes
 * reached by reflection, and falls back quietly when those classes are absent. The constructor
 * resolves a layout-parameter extension class with its side-mode method, plus a static safe-insets
 * method. Each lands in a field that stays null if lookup fails, and later methods check those
 * fields first. updateSafePadding stores the left and right safe insets, getScaledInset turns
 * their sum into a per-side value scaled by display density, and applyPadding adds that value to a
 * view's horizontal padding, so updateSafePadding must run first for any nonzero result.
 * applySideMode and setDisplaySideMode mark window attributes to lay out into side and cutout
 * areas.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemProperties;
import android.view.DisplayInfo;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.util3.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DisplayCutoutHelper {
    private static final String RING_UTILS = "RingUtils";

    /**
     * Reads the real LCD density property, falls back to the standard LCD density property, and
     * uses 1 when neither is set; computed once at class load and used as the divisor in
     * getScaledInset.
     */
    public static final int LOCAL_DENSITY = SystemProperties.getInt("ro.sf.real_lcd_density",
            SystemProperties.getInt("ro.sf.lcd_density", 1));//LCD 密度

    /**
     * Created lazily by getInstance; calling the public constructor directly gives a separate
     * helper with its own padding state.
     */
    public static DisplayCutoutHelper instance;
    /**
     * Written by updateSafePadding and summed with safeRightPadding in getScaledInset; stays 0
     * until the first update.
     */
    public int safeLeftPadding = 0;
    public int safeRightPadding = 0;
    public Method displaySafeInsetsMethod = null;
    public Method setDisplaySideModeMethod = null;
    public Class<?> layoutParamsExClass = null;

    public DisplayCutoutHelper() {
        // 获取类引用
        try {
            // Each failure is only logged and leaves the matching field null, so
            // setDisplaySideMode and getDisplaySafeInsets return without acting on devices that
            // lack these classes.
            layoutParamsExClass = Class.forName(
                    "com.huawei.android.view.WindowManagerEx$LayoutParamsEx");
            setDisplaySideModeMethod = layoutParamsExClass.getMethod(
                    "setDisplaySideMode", Integer.TYPE);
        } catch (ClassNotFoundException e) {
            LogUtil.logError(RING_UTILS, "RingUtils init: class error");
        } catch (NoSuchMethodException e) {
            LogUtil.logError(RING_UTILS, "RingUtils init: method error");
        }
        try {
            if (displaySafeInsetsMethod == null) {// 获取方法引用
                Class<?> extDisplaySizeUtilClass = Class.forName(
                        "com.huawei.android.view.ExtDisplaySizeUtilEx");
                displaySafeInsetsMethod =
                        extDisplaySizeUtilClass.getMethod("getDisplaySafeInsets");
            }
        } catch (ClassNotFoundException e) {
            LogUtil.logError(RING_UTILS, "RingUtils init: class error");
        } catch (NoSuchMethodException e) {
            LogUtil.logError(RING_UTILS, "RingUtils init: method error");
        }
    }

    /**
     * 获取单例
     *
     * @return DisplayCutoutHelper
     */
    public synchronized static DisplayCutoutHelper getInstance() {
        // The method is synchronized, so concurrent first calls create only one helper.
        if (instance == null) {
            instance = new DisplayCutoutHelper();
        }
        return instance;
    }

    /**
     * 刘海屏适配
     *
     * @param activity 调用者上下文
     */
    public void applySideMode(final Activity activity) {
        // Below Android P nothing is applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Passes the window's current attributes object, which setDisplaySideMode and
            // setCutoutModeAlways modify in place.
            setDisplaySideMode(lp);
        }
    }

    /**
     * 耳朵屏横屏展示逻辑
     *
     * @param lp 窗口属性
     */
    public static void setCutoutModeAlways(WindowManager.LayoutParams lp) {
        try {
            // Looks up the class and static method again on every call; each failure is only
            // logged, so callers never see an exception.
            Class<?> layoutParamsExClass = Class.forName(
                    "com.huawei.android.view.WindowManagerEx$LayoutParamsEx");
            // 获取静态方法
            Method setDisplayCutoutModeAlwaysMethod =
                    layoutParamsExClass.getDeclaredMethod("setDisplayCutoutModeAlways",
                            WindowManager.LayoutParams.class);
            // 静态方法可直接调用，null为静态方法，lp为实参
            setDisplayCutoutModeAlwaysMethod.invoke(null, lp);
        } catch (ClassNotFoundException e) {
            LogUtil.logError(RING_UTILS, "setDisplayCutoutModeAlways class error");
        } catch (NoSuchMethodException e) {
            LogUtil.logError(RING_UTILS, "setDisplayCutoutModeAlways method error");
        } catch (IllegalAccessException e) {
            LogUtil.logError(RING_UTILS, "setDisplayCutoutModeAlways access error");
        } catch (InvocationTargetException e) {
            LogUtil.logError(RING_UTILS, "setDisplayCutoutModeAlways invocation error");
        }
    }

    /**
     * 将根窗口的Insets分发给视图
     *
     * @param activity 调用上下文
     * @param view 根视图
     */
    public static void applyWindowInsets(Activity activity, View view) {
        if (view == null || activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Root insets are only read from M onward; before M, or while the decor view reports
            // null insets, the view receives nothing.
            WindowInsets rootWindowInsets =
                    activity.getWindow().getDecorView().getRootWindowInsets();
            if (rootWindowInsets != null) {
                view.dispatchApplyWindowInsets(rootWindowInsets);
            }
        }
    }

    /**
     * 获取屏幕两侧安全区尺寸
     *
     * @return 屏幕两侧尺寸
     */
    public final Rect getDisplaySafeInsets() {
        // Returns null only when the method was never resolved; after that, a failed call or a
        // non-Rect result yields an empty Rect with all sides 0.
        if (displaySafeInsetsMethod == null) {
            return null;
        }
        Rect rect = new Rect();
        try {
            // 静态方法
            Object obj = displaySafeInsetsMethod.invoke(null);
            if (obj instanceof Rect) {
                rect = (Rect) obj;
            }
        } catch (IllegalAccessException e) {
            LogUtil.logError(RING_UTILS, "getDisplaySafeInsetsSize: illegal error");
        } catch (InvocationTargetException e) {
            LogUtil.logError(RING_UTILS, "getDisplaySafeInsetsSize: invocation error");
        }
        return rect;
    }

    /**
     * 更新安全区边距
     *
     * @param orientation 屏幕方向
     */
    public void updateSafePadding(int orientation) {
        Rect rect = getDisplaySafeInsets();
        // Copies the insets only when orientation equals 1; any other orientation, or a null
        // rectangle, sets both paddings to 0.
        if (rect != null && orientation == 1) {
            safeLeftPadding = rect.left;
            safeRightPadding = rect.right;
        } else {
            safeLeftPadding = 0;
            safeRightPadding = 0;
        }
        LogUtil.logInfoArgs(RING_UTILS, "safeLeftPadding = ", safeLeftPadding,
                " orientation = ", orientation);
    }

    /**
     * 获取按当前显示密度缩放后的单侧边距
     *
     * @param context 上下文
     * @return 缩放后的单侧边距
     */
    public final int getScaledInset(Context context) {
        // Starts from the total of both sides; when context is null or the service is not a
        // WindowManager, that total is returned unscaled and not halved.
        int inset = safeLeftPadding + safeRightPadding;
        if (context == null) {
            return inset;
        }
        DisplayInfo info = new DisplayInfo();
        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(windowManager instanceof WindowManager)) {
            return inset;
        }

        ((WindowManager) windowManager).getDefaultDisplay().getDisplayInfo(info);
        int logicalDensityDpi = info.logicalDensityDpi; // This DPI match the screen which is at the moment
        // A zero density property would make the divisor zero, so 0 is returned instead.
        if (LOCAL_DENSITY == 0) {
            return 0;
        }
        LogUtil.logDebugArgs(RING_UTILS, "logicalDensityDpi = ", logicalDensityDpi,
                " LOCAL_DENSITY ", LOCAL_DENSITY);
        // Halves the total, scales it by current over native density and rounds down. For example,
        // left 80 and right 80 give 160, half is 80, and at 420 dpi against a native 480 the
        // result is 80 × 0.875 = 70.
        int ye = (int) Math.floor((inset / 2.0F) * (logicalDensityDpi * 1.0F / LOCAL_DENSITY));
        return ye;
    }

    /**
     * 设置屏幕横屏展示逻辑
     *
     * @param lp 窗口属性
     */
    public final void setDisplaySideMode(WindowManager.LayoutParams lp) {
        if (setDisplaySideModeMethod == null) {
            return;
        }
        try {
            // Wraps lp in the extension object so the side-mode call acts on these parameters.
            Object layoutParamsExObj = layoutParamsExClass
                    .getDeclaredConstructor(WindowManager.LayoutParams.class)
                    .newInstance(lp);
            setDisplaySideModeMethod = layoutParamsExClass
                    .getMethod("setDisplaySideMode", Integer.TYPE);
            Field fieldAlways = layoutParamsExClass.getField(
                    "LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS");
            // 非静态变量需传进去值，否则给null
            Object obj = fieldAlways.get(layoutParamsExClass);
            if (obj instanceof Integer) {
                setDisplaySideModeMethod.invoke(layoutParamsExObj,
                        ((Integer) obj).intValue());
            }
            // Reached only when every reflective step above succeeds; any caught exception skips
            // the cutout-mode call.
            setCutoutModeAlways(lp);
        } catch (NoSuchMethodException e) {
            LogUtil.logError(RING_UTILS, "setDisplaySideMode method error");
        } catch (IllegalAccessException e) {
            LogUtil.logError(RING_UTILS, "setDisplaySideMode illegal error");
        } catch (InstantiationException e) {
            LogUtil.logError(RING_UTILS, "setDisplaySideMode instantiation error");
        } catch (InvocationTargetException e) {
            LogUtil.logError(RING_UTILS, "setDisplaySideMode Invocation error");
        } catch (NoSuchFieldException e) {
            LogUtil.logError(RING_UTILS, "setDisplaySideMode field error");
        }
    }

    /**
     * 为视图设置包含安全区的左右边距
     *
     * @param context 上下文
     * @param view 根视图
     * @param paddingLeft 左边距
     * @param paddingRight 右边距
     */
    public void applyPadding(Context context, View view,
            int paddingLeft, int paddingRight) {
        if (context != null && view != null) {
            // getScaledInset runs once per side and returns the same per-side value each time, so
            // both edges grow by equal amounts on top of the given padding.
            view.setPadding(
                    paddingLeft + getScaledInset(context),
                    view.getPaddingTop(),
                    paddingRight + getScaledInset(context),
                    view.getPaddingBottom());
        }
    }
}
