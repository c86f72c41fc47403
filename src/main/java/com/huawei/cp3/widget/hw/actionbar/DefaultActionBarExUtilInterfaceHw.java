/*
 * Gives an ActionBarExUtilInterface that needs no extension classes. Every setter has an empty
 * body, getActionBar returns the action bar it is given and getScrollIndicator returns null. It is
 * the action bar helper returned by DefaultBuilder, and one instance is kept in a static field
 * that is created on first request.
 */
package com.huawei.cp3.widget.hw.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicatorInterface;

/**
 * Description: ActionBarExUtilInterface which can not use any hw widget util interface.<br>
 */
public class DefaultActionBarExUtilInterfaceHw implements ActionBarExUtilInterface {

    /**
     * Starts null and is filled by getInstance; nothing in this class resets it.
     */
    private static DefaultActionBarExUtilInterfaceHw instance;

    /**
     * Get instance.
     *
     * @return instance
     */
    public static DefaultActionBarExUtilInterfaceHw getInstance() {
        // The object is created by the first call that finds the field null, and that same object
        // is returned from then on.
        if (instance == null) {
            instance = new DefaultActionBarExUtilInterfaceHw();
        }
        return instance;
    }

    @Override
    public void setCustomTitle(ActionBar ab, View customTitle) {
    }

    @Override
    public void setEndIcon(ActionBar ab, boolean show, Drawable endIcon, View.OnClickListener listener) {
    }

    @Override
    public void setStartIcon(ActionBar ab, boolean show, Drawable startIcon, View.OnClickListener listener) {
    }

    @Override
    public ActionBar getActionBar(ActionBar ab, Activity activity) {
        return ab;
    }

    @Override
    public ActionBarScrollIndicatorInterface getScrollIndicator(ActionBar ab) {
        return null;
    }

    @Override
    public void setSearchView(ActionBar ab, View searchView) {
    }

    @Override
    public void setProgressBarIndeterminateVisibility(final Activity activity, boolean visible) {
    }

}
