package com.huawei.cp3.widget;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;
import com.huawei.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

import java.lang.reflect.Method;

/**
 * Entry point of the widget library. It reads the EMUI API level of the device once and hands out the widgets of
 * the builder that fits it: the library's own layouts (custom.BuilderCustom) on a device without EMUI, the EMUI
 * framework widgets (hw.BuilderHw) on EMUI 3.x / 4.x, and the platform widgets themed by EMUI (hw.DefaultBuilder)
 * from EMUI 5.0 on. A builder registers itself from its static initializer, which runs when this class loads it.
 */
public final class WidgetBuilder {
    private static final String TAG = "WidgetBuilder";

    private static final String EMUI_API_LEVEL_KEY = "ro.build.hw_emui_api_level";
    private static final int EMUI_30 = 7;
    private static final int EMUI_305 = 8;
    private static final int EMUI_40 = 9;
    private static final int EMUI_41 = 10;
    private static final int EMUI_50 = 11;

    private static final String BUILDER_CUSTOM = "com.huawei.cp3.widget.custom.BuilderCustom";
    private static final String BUILDER_HW = "com.huawei.cp3.widget.hw.BuilderHw";
    private static final String BUILDER_DEFAULT = "com.huawei.cp3.widget.hw.DefaultBuilder";

    private static final int EMUI_API_LEVEL = readEmuiApiLevel();

    private static Builder sBuilder;

    /**
     * The widgets one builder makes.
     */
    public interface Builder {
        HwDialogInterface createDialog(Context context);

        HwProgressDialogInterface createProgressDialog(Context context);

        ActionBarExUtilInterface getActionBarUtil();

        SubTabWidgetInterface createSubTabWidget(int subTabId, Activity activity, ViewPager viewPager);

        int getEmuiTheme(Context context);

        TimeAxisWidgetInterface createTimeAxisWidget(View parent);
    }

    private WidgetBuilder() {
    }

    /**
     * Makes {@code builder} the one that creates the widgets; called by each builder's static initializer.
     */
    public static synchronized void registerBuilder(Builder builder) {
        if (builder != null) {
            sBuilder = builder;
        }
    }

    public static boolean isEmui30() {
        return EMUI_API_LEVEL == EMUI_30;
    }

    public static boolean isEmui305() {
        return EMUI_API_LEVEL == EMUI_305;
    }

    public static boolean isEmui40() {
        return EMUI_API_LEVEL == EMUI_40 || EMUI_API_LEVEL == EMUI_41;
    }

    /**
     * True on EMUI 5.0 and later.
     */
    public static boolean isEmui50() {
        return EMUI_API_LEVEL >= EMUI_50;
    }

    public static HwDialogInterface createDialog(Context context) {
        return getBuilder().createDialog(context);
    }

    public static HwProgressDialogInterface createProgressDialog(Context context) {
        return getBuilder().createProgressDialog(context);
    }

    public static ActionBarExUtilInterface getActionBarUtil() {
        return getBuilder().getActionBarUtil();
    }

    /**
     * The sub tab widget with id {@code subTabId} in {@code activity}'s layout, paging {@code viewPager}; null when
     * the builder offers none.
     */
    public static SubTabWidgetInterface createSubTabWidget(int subTabId, Activity activity, ViewPager viewPager) {
        return getBuilder().createSubTabWidget(subTabId, activity, viewPager);
    }

    public static TimeAxisWidgetInterface createTimeAxisWidget(View parent) {
        return getBuilder().createTimeAxisWidget(parent);
    }

    public static int getEmuiTheme(Context context) {
        return getBuilder().getEmuiTheme(context);
    }

    private static synchronized Builder getBuilder() {
        if (sBuilder == null) {
            String name;
            if (EMUI_API_LEVEL <= 0) {
                name = BUILDER_CUSTOM;
            } else if (EMUI_API_LEVEL < EMUI_50) {
                name = BUILDER_HW;
            } else {
                name = BUILDER_DEFAULT;
            }
            loadBuilder(name);
            if (sBuilder == null && !BUILDER_DEFAULT.equals(name)) {
                loadBuilder(BUILDER_DEFAULT);
            }
            if (sBuilder == null) {
                throw new IllegalStateException("no widget builder registered");
            }
        }
        return sBuilder;
    }

    private static void loadBuilder(String className) {
        try {
            Class.forName(className, true, WidgetBuilder.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            Log.w(TAG, "builder not loaded: " + className);
        }
    }

    private static int readEmuiApiLevel() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method getInt = properties.getMethod("getInt", String.class, int.class);
            Object value = getInt.invoke(null, EMUI_API_LEVEL_KEY, 0);
            return value instanceof Integer ? (Integer) value : 0;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Log.w(TAG, "EMUI API level not readable");
            return 0;
        }
    }
}
