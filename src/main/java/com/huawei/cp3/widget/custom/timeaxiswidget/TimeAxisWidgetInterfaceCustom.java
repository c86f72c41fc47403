package com.huawei.cp3.widget.custom.timeaxiswidget;

import android.view.View;

import com.huawei.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

/**
 * Time axis of the custom builder: the view group given at creation holds the axis.
 */
public class TimeAxisWidgetInterfaceCustom implements TimeAxisWidgetInterface {
    private final View axisView;

    public TimeAxisWidgetInterfaceCustom(View axisView) {
        this.axisView = axisView;
    }

    @Override
    public View getView() {
        return axisView;
    }
}
