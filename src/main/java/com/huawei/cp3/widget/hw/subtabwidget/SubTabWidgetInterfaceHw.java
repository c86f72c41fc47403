package com.huawei.cp3.widget.hw.subtabwidget;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.huawei.cp3.widget.custom.subtabwidget.SubTabWidgetInterfaceCustom;

/**
 * Sub tabs of the EMUI builder. The framework offers no sub tab widget the app can link against, so the tabs are
 * the library's SubTabWidget (id {@code subTabId} in the activity's layout) paging {@code viewPager}.
 */
public class SubTabWidgetInterfaceHw extends SubTabWidgetInterfaceCustom {
    public SubTabWidgetInterfaceHw(int subTabId, Activity activity, ViewPager viewPager) {
        super(subTabId, activity, viewPager);
    }
}
