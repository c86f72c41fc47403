/*
 * Supplies the factory that WidgetBuilder uses for this widget set. The static initializer
 * registers an instance, after which its methods build dialogs and progress dialogs on the custom
 * dialog theme, create sub-tab and time-axis widgets, return the shared action bar helper, and
 * resolve the theme style id.
 */
package com.huawei.cp3.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.custom.actionbar.ActionBarExUtilCustom;
import com.huawei.cp3.widget.custom.dialog.HwDialogCustom;
import com.huawei.cp3.widget.custom.dialog.HwProgressDialogCustom;
import com.huawei.cp3.widget.custom.subtabwidget.SubTabWidgetInterfaceCustom;
import com.huawei.cp3.widget.custom.timeaxiswidget.TimeAxisWidgetInterfaceCustom;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;
import com.huawei.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

import app.resources3.StyleIds;

/**
 * 根据接口生产出Builder
 *
 */
public class BuilderCustom implements WidgetBuilder.Builder {
    static {
        // Runs once when the class is initialized, so registration happens only after something
        // loads and initializes this class.
        WidgetBuilder.registerBuilder(new BuilderCustom());
    }

    /**
     * 根据上下文，生产出普适对话框接口
     *
     * @param context 上下文
     * @return HwDialogInterface
     */
    @Override
    public HwDialogInterface createDialog(final Context context) {
        return new HwDialogCustom(context, StyleIds.CustomDialogTheme);
    }

    @Override
    public ActionBarExUtilInterface getActionBarUtil() {
        // Returns the shared singleton rather than a new helper per call.
        return ActionBarExUtilCustom.INSTANCE;
    }

    @Override
    public HwProgressDialogInterface createProgressDialog(final Context context) {
        return new HwProgressDialogCustom(context, StyleIds.CustomDialogTheme);
    }

    @Override
    public SubTabWidgetInterface createSubTabWidget(final int type, final Activity activity,
            final ViewPager viewPager) {
        return new SubTabWidgetInterfaceCustom(type, activity, viewPager);
    }

    @Override
    public TimeAxisWidgetInterface createTimeAxisWidget(final View viewGroup) {
        return new TimeAxisWidgetInterfaceCustom(viewGroup);
    }

    @Override
    public int getEmuiTheme(final Context context) {
        // Without a context no resources can be searched, so the compiled-in style id is used.
        if (context == null) {
            return StyleIds.cp3_Theme_Emui;
        }
        // Looks the style up by name in the app's own package; getIdentifier returns 0 when no
        // such style exists, which the check below turns into the fallback id.
        int style = context.getResources().getIdentifier("cp3_Theme_Emui", "style", context.getPackageName());
        if (style > 0) {
            return style;
        } else {
            return StyleIds.cp3_Theme_Emui;
        }
    }

}
