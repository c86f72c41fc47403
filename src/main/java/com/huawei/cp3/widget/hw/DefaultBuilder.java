/*
 * Supplies a fallback widget set that works without the platform extension classes. Dialogs are
 * the plain Android wrappers and the action bar helper does nothing. The sub-tab and time-axis
 * factories return null, so callers must check those results. Like the other builder, it registers
 * itself with WidgetBuilder from a static initializer, and its theme lookup chooses between an
 * app-defined style and the extension style depending on WidgetBuilder.isEmui30().
 */
package com.huawei.cp3.widget.hw;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.hw.actionbar.DefaultActionBarExUtilInterfaceHw;
import com.huawei.cp3.widget.hw.dialog.RawAndroidDialog;
import com.huawei.cp3.widget.hw.dialog.RawProgressDialog;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;
import com.huawei.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

/**
 * Description: Builder which can be used to get Android raw widget or some EMUI widgets. <br>
 */
public class DefaultBuilder implements WidgetBuilder.Builder {
    static {
        WidgetBuilder.registerBuilder(new DefaultBuilder());
    }

    @Override
    public HwDialogInterface createDialog(Context context) {
        return new RawAndroidDialog(context);
    }

    @Override
    public HwProgressDialogInterface createProgressDialog(Context context) {
        return new RawProgressDialog(context);
    }

    @Override
    public ActionBarExUtilInterface getActionBarUtil() {
        return DefaultActionBarExUtilInterfaceHw.getInstance();
    }

    @Override
    public SubTabWidgetInterface createSubTabWidget(int minHeight, Activity activity, ViewPager viewPager) {
        // No sub-tab widget is offered here; callers receive null and must not use the result
        // unchecked.
        return null;
    }

    @Override
    public int getEmuiTheme(Context context) {
        if (null == context) {
            return android.R.style.Theme_Holo_Light;
        }

        int emui = context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);

        // When WidgetBuilder.isEmui30() is true only the extension theme is considered, so an
        // app-level cp3_Theme_Emui style is ignored even if it exists.
        if (WidgetBuilder.isEmui30()) {
            if (emui > 0) {
                return emui;
            }

            return android.R.style.Theme_Holo_Light;
        }

        // Otherwise the app's own style, looked up by name in its package, wins. For example, cp3
        // > 0 is returned even when emui is also positive, and with both at 0 the Holo Light theme
        // is used.
        int cp3 = context.getResources().getIdentifier("cp3_Theme_Emui", "style", context.getPackageName());
        if (cp3 > 0) {
            return cp3;
        }

        if (emui > 0) {
            return emui;
        }

        return android.R.style.Theme_Holo_Light;
    }

    @Override
    public TimeAxisWidgetInterface createTimeAxisWidget(View parent) {
        return null;
    }
}
