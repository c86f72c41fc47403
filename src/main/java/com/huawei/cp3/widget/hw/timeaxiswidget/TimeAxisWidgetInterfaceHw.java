package com.huawei.cp3.widget.hw.timeaxiswidget;

import android.view.View;

import com.huawei.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

/**
 * Time axis of the hw builder: the view group given at creation holds the axis.
 */
public class TimeAxisWidgetInterfaceHw implements TimeAxisWidgetInterface {
    private final View axisView;

    public TimeAxisWidgetInterfaceHw(View axisView) {
        this.axisView = axisView;
    }

    @Override
    public View getView() {
        return axisView;
    }
}
