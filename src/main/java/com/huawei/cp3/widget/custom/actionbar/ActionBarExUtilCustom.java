/*
 * Routes action bar extension calls to bars that support them. Each setter ignores a null bar and
 * forwards to the bar's own ActionBarEx method only when the bar implements that interface;
 * otherwise it does nothing. getActionBar wraps a bar and its activity in
 * ActionBarExImplInterface, and getScrollIndicator exposes a bar that already implements the
 * indicator interface.
 */
package com.huawei.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicatorInterface;

/**
 * ActionBar相关布局接口实现类。
 *
 */
public class ActionBarExUtilCustom implements ActionBarExUtilInterface {
    /**
     * Shared instance handed out by BuilderCustom.getActionBarUtil.
     */
    public static final ActionBarExUtilCustom INSTANCE = new ActionBarExUtilCustom();

    /**
     * 获取ActionBar
     *
     * @param actionbar actionbar
     * @param activity  activity
     * @return actionbar
     */
    @Override
    public ActionBar getActionBar(final ActionBar actionbar, final Activity activity) {
        // With either argument missing, the input bar is returned unchanged, possibly null, so no
        // wrapper is made.
        if (actionbar == null || activity == null) {
            return actionbar;
        }
        // Each call creates a fresh wrapper around the same bar.
        return new ActionBarExImplInterface(actionbar, activity);
    }

    /**
     * 获取ScrollIndicator
     *
     * @param actionbar actionbar
     * @return ActionBarScrollIndicatorInterface
     */
    @Override
    public ActionBarScrollIndicatorInterface getScrollIndicator(final ActionBar actionbar) {
        // instanceof is false for null, so both a null bar and a bar lacking the indicator
        // interface yield null; callers must check the result.
        if (actionbar instanceof ActionBarScrollIndicatorInterface) {
            return (ActionBarScrollIndicatorInterface) actionbar;
        }
        return null;
    }

    /**
     * 设置CustomTitle
     *
     * @param actionBar the actionbar
     * @param view      the view
     */
    @Override
    public void setCustomTitle(final ActionBar actionBar, final View view) {
        if (actionBar == null) {
            return;
        }
        // Bars that do not implement ActionBarEx are skipped silently, so the title is simply not
        // set.
        if (actionBar instanceof ActionBarEx) {
            ((ActionBarEx) actionBar).setCustomTitle(actionBar, view);
        }
    }

    /**
     * 设置在ActionBar末端设置一个Image，
     * 当visible为true时，Image可用，切点击事件生效
     *
     * @param actionbar  actionbar
     * @param visible    whether visible
     * @param icon       Drawable
     * @param clickEvent button click event
     */
    @Override
    public void setEndIcon(final ActionBar actionbar, final boolean visible,
                           final Drawable icon, final View.OnClickListener clickEvent) {
        if (actionbar == null) {
            return;
        }
        if (actionbar instanceof ActionBarEx) {
            ((ActionBarEx) actionbar).setEndIcon(actionbar, visible, icon, clickEvent);
        }
    }

    /**
     * 设置进度条在ActionBar内显示
     *
     * @param activity activity
     * @param visible  whether visible
     */
    @Override
    public void setProgressBarIndeterminateVisibility(final Activity activity, final boolean visible) {
        if (activity == null) {
            return;
        }
        // The bar is taken from the activity itself, since this method receives no bar argument.
        ActionBar actionBar = activity.getActionBar();
        // The platform indeterminate indicator is switched off even when visible is true, so any
        // progress shown comes from the ActionBarEx call; a bar without that interface shows none.
        activity.setProgressBarIndeterminateVisibility(false);
        if (actionBar instanceof ActionBarEx) {
            ((ActionBarEx) actionBar).setProgressBarIndeterminateVisibility(actionBar, visible);
        }
    }

    @Override
    public void setSearchView(final ActionBar actionbar, final View view) {
        if (actionbar == null) {
            return;
        }
        // Non-extension bars leave the search view unset.
        if (actionbar instanceof ActionBarEx) {
            ((ActionBarEx) actionbar).setSearchView(actionbar, view);
        }
    }

    /**
     * 设置在ActionBar起始端设置一个Image，
     * 当visible为true时，Image可用，切点击事件生效
     *
     * @param actionBar  actionbar
     * @param visible    whether visible
     * @param icon       Drawable
     * @param clickEvent button click event
     */
    @Override
    public void setStartIcon(final ActionBar actionBar, final boolean visible,
                             final Drawable icon, View.OnClickListener clickEvent) {
        if (actionBar == null) {
            return;
        }
        if (actionBar instanceof ActionBarEx) {
            ((ActionBarEx) actionBar).setStartIcon(actionBar, visible, icon, clickEvent);
        }
    }
}
