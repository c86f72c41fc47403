/*
 * Wraps a SubTabWidget found in the activity's layout, and hands each added title and fragment to
 * a pager adapter that holds both the widget and the ViewPager.
 */
package com.huawei.cp3.widget.custom.subtabwidget;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.huawei.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;

/**
 * SubTabWidgetInterface implementation backed by a SubTabWidget and its pager adapter.
 */
public class SubTabWidgetInterfaceCustom implements SubTabWidgetInterface {
    private final SubTabWidget mSubTabWidget;

    private final SubTabFragmentPagerAdapter mSubTabFragmentPagerAdapter;

    public SubTabWidgetInterfaceCustom(int resid, Activity activity, ViewPager viewpager) {
        // With no activity, both fields stay null, and both methods below then do nothing.
        if (null == activity) {
            mSubTabWidget = null;
            mSubTabFragmentPagerAdapter = null;
            return;
        }
        // findViewById returns null when no view has this id, so each method checks the widget
        // first.
        mSubTabWidget = (SubTabWidget) activity.findViewById(resid);
        mSubTabFragmentPagerAdapter = new SubTabFragmentPagerAdapter(activity, viewpager, mSubTabWidget);
    }

    @Override
    public void addSubTab(CharSequence tabTitle, Fragment fragment, Bundle args, boolean setSelected) {
        if ((null != mSubTabWidget) && (null != mSubTabFragmentPagerAdapter)) {
            // The new tab gets only its title; its listener and tag stay null.
            SubTabWidget.SubTab subTab = mSubTabWidget.newSubTab(tabTitle);
            mSubTabFragmentPagerAdapter.addSubTab(subTab, fragment, args, setSelected);
        }
    }

    @Override
    public void setSubTabSelected(int iSelected) {
        if (null != mSubTabWidget) {
            // This only marks the tab and records it as selected; no listener callbacks or
            // fragment transaction run, unlike select().
            mSubTabWidget.setSubTabSelected(iSelected);
        }
    }
}
