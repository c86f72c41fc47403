/*
 * Routes action bar customization to the static ActionBarEx helpers through the shared
 * ActionBarExUtilInterface, exposed as one eagerly created INSTANCE. Title and start/end icon
 * calls are forwarded unchanged. The remaining operations return their input, return null or do
 * nothing, so callers cannot rely on a scroll indicator or search view here.
 */
package com.huawei.cp3.widget.hw.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.android.app.ActionBarEx;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicatorInterface;

/**
 * Description: ActionBarExUtilInterface which can use com.huawei.android.app.ActionBarEx.<br>
 */
public class ActionBarExUtilInterfaceHw implements ActionBarExUtilInterface {
    
    /**
     * instance.
     */
    public static final ActionBarExUtilInterfaceHw INSTANCE = new ActionBarExUtilInterfaceHw();
    
    @Override
    public void setCustomTitle(ActionBar ab, View customTitle) {
        ActionBarEx.setCustomTitle(ab, customTitle);
    }

    @Override
    public void setEndIcon(ActionBar ab, boolean show, Drawable endIcon, View.OnClickListener listener) {
        ActionBarEx.setEndIcon(ab, show, endIcon, listener);
    }

    @Override
    public void setStartIcon(ActionBar ab, boolean show, Drawable startIcon, View.OnClickListener listener) {
        ActionBarEx.setStartIcon(ab, show, startIcon, listener);
    }

    @Override
    public ActionBar getActionBar(ActionBar ab, Activity activity) {
        // The activity is not consulted; the caller's action bar is passed back as is.
        return ab;
    }

    @Override
    public ActionBarScrollIndicatorInterface getScrollIndicator(ActionBar ab) {
        // Scroll indicators are not offered; callers must handle a null result.
        return null;
    }

    @Override
    public void setSearchView(ActionBar ab, View searchView) {
        // Not implement.
    }

    @Override
    public void setProgressBarIndeterminateVisibility(final Activity activity, boolean visible) {
        // A null activity turns the call into a no-op instead of throwing.
        if (null == activity) {
            return;
        }

        activity.setProgressBarIndeterminateVisibility(visible);
    }

}
