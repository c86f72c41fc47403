package com.huawei.cp3.widget.widgetinterfce.actionbar;

/**
 * The indicator under the action bar's tabs, moved while the pages scroll.
 */
public interface ActionBarScrollIndicatorInterface {
    /**
     * Moves the indicator with the page scroll (arguments as ViewPager.OnPageChangeListener.onPageScrolled).
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Places the indicator under the selected tab.
     */
    void updateIndicatorPosition();
}
