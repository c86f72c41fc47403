/*
 * Picks the indeterminate drawable for a progress bar: A() installs a vector drawable when a
 * system property names a non-default animation style, and otherwise defers to the parent. The
 * property is read by reflection, and the given default is returned when that lookup fails.
 */
package com.huawei.uikit.tv.hwprogressbar.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.ids.DrawableIds;

/***
 * 进度条view类，用于展现当前进度的进展。
 *
 */
public class HwProgressBar extends com.huawei.uikit.hwprogressbar.widget.HwProgressBar {
    private static final String TAG = "HwProgressBar";

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attributeSet HwProgressBar实例对象的属性集合
     */
    public HwProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void A() {
        // A missing property or a failed lookup yields "default", which keeps the parent's
        // drawable.
        String style = getSystemProperty("ro.feature.animation.style", "default");
        boolean isCustomStyle = !"default".equals(style);
        Resources resources = getResources();
        Context context = getContext();
        // The parent's A() also runs below API level 25 or when resources or context are
        // unavailable.
        if (!isCustomStyle || Build.VERSION.SDK_INT < 25 || resources == null || context == null) {
            super.A();
            return;
        }

        setIndeterminateDrawable(resources.getDrawable(
            DrawableIds.hwprogressbar_indeterminate_vector, context.getTheme()));
    }

    public final String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> type = Class.forName("com.huawei.android.os.SystemPropertiesEx");
            Method method = type.getMethod("get", String.class, String.class);
            Object val = method.invoke(type, key, defaultValue);
            // A non-String result leaves the default value in place.
            if (val instanceof String) {
                value = (String) val;
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException
            | ClassNotFoundException exception) {
            // A failure in any reflection step is logged, and the default is returned.
            Log.w(TAG, "Get property failed.");
        }
        return value;
    }
}
