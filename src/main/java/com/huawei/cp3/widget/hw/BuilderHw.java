/*
 * Supplies the widget set that relies on the platform extension classes. Dialogs and progress
 * dialogs come from the plain Android wrappers, while the action bar helper, sub-tab widget and
 * time-axis widget are the extension-backed variants. A static initializer hands an instance to
 * WidgetBuilder when the class is initialized, so the class must be loaded before the registration
 * takes effect. The theme method looks up a style id at runtime and falls back to the stock Holo
 * Light theme.
 */
package com.huawei.cp3.widget.hw;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.hw.actionbar.ActionBarExUtilInterfaceHw;
import com.huawei.cp3.widget.hw.dialog.RawAndroidDialog;
import com.huawei.cp3.widget.hw.dialog.RawProgressDialog;
import com.huawei.cp3.widget.hw.subtabwidget.SubTabWidgetInterfaceHw;
import com.huawei.cp3.widget.hw.timeaxiswidget.TimeAxisWidgetInterfaceHw;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;
import com.huawei.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

/**
 * Description: Builder which get hw EMUI widget.<br>
 */
public class BuilderHw implements WidgetBuilder.Builder {
    static {
        // Runs once, when the class is initialized, so loading the class is what makes this
        // builder available to WidgetBuilder.
        WidgetBuilder.registerBuilder(new BuilderHw());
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
        return ActionBarExUtilInterfaceHw.INSTANCE;
    }

    @Override
    public SubTabWidgetInterface createSubTabWidget(int minHeight, Activity activity, ViewPager viewPager) {
        return new SubTabWidgetInterfaceHw(minHeight, activity, viewPager);
    }

    @Override
    public int getEmuiTheme(Context context) {
        // Without a context no resources can be queried, so the stock theme is returned.
        if (null == context) {
            return android.R.style.Theme_Holo_Light;
        }

        int emui = context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        // getIdentifier yields 0 when the named style does not exist, so any positive id means the
        // androidhwext theme is present on the device.
        if (emui > 0) {
            return emui;
        }

        return android.R.style.Theme_Holo_Light;
    }

    @Override
    public TimeAxisWidgetInterface createTimeAxisWidget(View parent) {
        return new TimeAxisWidgetInterfaceHw(parent);
    }
}
