package com.huawei.cp3.widget.widgetinterfce.timeaxiswidget;

import android.view.View;

/**
 * A time axis drawn beside a list (the date column of a time-ordered list). No screen of the app uses one yet.
 */
public interface TimeAxisWidgetInterface {
    /**
     * The view that holds the axis.
     */
    View getView();
}
