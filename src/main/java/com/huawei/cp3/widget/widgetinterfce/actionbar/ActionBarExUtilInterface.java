package com.huawei.cp3.widget.widgetinterfce.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Action bar extras (custom title, start / end icons, search view, scroll indicator) as one builder offers them.
 */
public interface ActionBarExUtilInterface {
    /**
     * The action bar to use for {@code activity}: the given one or a wrapper around it.
     */
    ActionBar getActionBar(ActionBar actionBar, Activity activity);

    /**
     * The tab scroll indicator of the bar, or null when it has none.
     */
    ActionBarScrollIndicatorInterface getScrollIndicator(ActionBar actionBar);

    void setCustomTitle(ActionBar actionBar, View customTitle);

    void setStartIcon(ActionBar actionBar, boolean show, Drawable icon, View.OnClickListener listener);

    void setEndIcon(ActionBar actionBar, boolean show, Drawable icon, View.OnClickListener listener);

    void setSearchView(ActionBar actionBar, View searchView);

    void setProgressBarIndeterminateVisibility(Activity activity, boolean visible);
}
