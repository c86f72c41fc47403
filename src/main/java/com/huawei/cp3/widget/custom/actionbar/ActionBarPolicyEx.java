/*
 * Checks once, when the class loads, whether two platform classes can be found by name and records
 * each result in a static flag. Instances made through get derive action bar sizes from a context:
 * half the display width captured at creation for stacked tabs, and the theme's actionBarSize for
 * the tab container height.
 */
package com.huawei.cp3.widget.custom.actionbar;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;

/**
 * 检查ActionBarEx与ActionBarPolicy类是否存在，并提供ActionBar布局相关的值
 *
 */
final class ActionBarPolicyEx {
    public static final boolean EMUI_VERSION_30;
    public static final boolean IS_SUPPORT;
    private static final int HALF_DIVIDE = 2;
    private static final String TAG = "ActionBarPolicyEx";
    private Context mContext;
    /**
     * Read once in the constructor, so later display changes are not reflected.
     */
    private int mWidthPixel = 0;
    /**
     * Keeps the last resolved height; if the theme lacks actionBarSize, the previous value,
     * initially 0, is returned.
     */
    private int mActionBarHeight = 0;

    static {
        Class<?> actionBarEx = null;
        try {
            actionBarEx = Class.forName("com.huawei.android.app.ActionBarEx");
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "ActionBarEx not find. error msg: no class ");
        } catch (Exception e) {
            Log.e(TAG, "ActionBarEx not find.");
        }

        EMUI_VERSION_30 = actionBarEx != null;

        Class<?> actionBarPolicy = null;
        try {
            actionBarPolicy = Class.forName("com.android.internal.view.ActionBarPolicy");
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "ActionBarPolicy not find. no class error ");
        } catch (Exception e) {
            Log.e(TAG, "ActionBarPolicy not find.");
        }
        IS_SUPPORT = actionBarPolicy != null;

    }

    private ActionBarPolicyEx(final Context context) {
        this.mContext = context;
        mWidthPixel = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 创建ActionBarPolicyEx实例
     *
     * @param context 上下文
     * @return ActionBarPolicyEx
     */
    public static ActionBarPolicyEx get(final Context context) {
        return new ActionBarPolicyEx(context);
    }

    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                mContext.getResources().getDisplayMetrics());
        }
        return mActionBarHeight;
    }

    /**
     * 获取enableHomeButtonByDefault值
     *
     * @return enableHomeButtonByDefault
     */
    public boolean enableHomeButtonByDefault() {
        // True only for apps targeting an API level below 14.
        return mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * 获取StackedTabMaxWidth值
     *
     * @return StackedTabMaxWidth
     */
    public int getStackedTabMaxWidth() {
        // Integer division: a 1080 px wide display gives 540, and 1081 gives 540 as well.
        return mWidthPixel / HALF_DIVIDE;
    }

    /**
     * 获取TabContainerHeight值
     *
     * @return TabContainerHeight
     */
    public int getTabContainerHeight() {
        return getActionBarHeight();
    }
}
