package com.huawei.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * ActionBar扩展接口
 *
 */
public interface ActionBarEx {
    /**
     * 设置CustomTitle
     *
     * @param actionBar the actionbar
     * @param view      View
     */
    void setCustomTitle(ActionBar actionBar, View view);

    /**
     * 设置在ActionBar末端设置一个Image，
     * 当visible为true时，Image可用，切点击事件生效
     *
     * @param actionBar  actionbar
     * @param visible    whether visible
     * @param icon       Drawable
     * @param clickEvent click event
     */
    void setEndIcon(ActionBar actionBar, boolean visible, Drawable icon, View.OnClickListener clickEvent);

    /**
     * Sets whether the indeterminate progress bar icon should be visible.
     *
     * @param actionBar actionbar
     * @param visible   visible whether or not the progress bar should be visible
     */
    void setProgressBarIndeterminateVisibility(ActionBar actionBar, boolean visible);

    /**
     * 设置SearchView
     *
     * @param actionBar the actionbar
     * @param view      SearchView
     */
    void setSearchView(ActionBar actionBar, View view);

    /**
     * 设置在ActionBar起始端设置一个Image，
     * 当visible为true时，Image可用，切点击事件生效
     *
     * @param actionBar  actionbar
     * @param visible    whether visible
     * @param icon       Drawable
     * @param clickEvent click event
     */
    void setStartIcon(ActionBar actionBar, boolean visible, Drawable icon, View.OnClickListener clickEvent);
}
