/*
 * Keeps a RelativeLayout's side padding in step with DisplayCutoutHelper. On construction it
 * updates the helper's safe padding for the current orientation, records the padding inflated from
 * XML and passes it to applyPadding. onConfigurationChanged repeats the update for the new
 * orientation.
 */
package com.huawei.android.backup.base.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.ui.DisplayCutoutHelper;

import app.util3.LogUtil;

/**
 * RelativeLayout that reapplies its horizontal padding on creation and on configuration change.
 *
 */
public class RingRelativeLayout extends RelativeLayout {
    /**
     * Captured once in the constructor and never reassigned in this class, so each applyPadding
     * call receives the inflated values.
     */
    public int paddingLeft = 0;
    public int paddingRight = 0;

    public RingRelativeLayout(Context context, AttributeSet attrset) {
        this(context, attrset, 0);
    }

    public RingRelativeLayout(Context context, AttributeSet attrset, int defStyle) {
        this(context, attrset, defStyle, 0);
    }

    public RingRelativeLayout(Context context, AttributeSet attrset, int defStyle, int defStyleRes) {
        super(context, attrset, defStyle, defStyleRes);
        int orientation = getResources().getConfiguration().orientation;
        // updateSafePadding is called before applyPadding here and on configuration change.
        DisplayCutoutHelper.getInstance().updateSafePadding(orientation);
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        LogUtil.logDebugArgs("RingLinearLayout", "RingRelativeLayout, mPaddingLeft = ", paddingLeft,
                " mPaddingRight = ", paddingRight);
        DisplayCutoutHelper.getInstance().applyPadding(context, this, paddingLeft, paddingRight);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Takes the orientation from the incoming configuration; the padding passed on is still
        // the value captured at construction.
        int orientation = newConfig.orientation;
        DisplayCutoutHelper.getInstance().updateSafePadding(orientation);
        LogUtil.logDebugArgs("RingLinearLayout", "onConfigurationChanged, PaddingLeft = ", paddingLeft,
                " mPaddingRight = ", paddingRight);
        DisplayCutoutHelper.getInstance().applyPadding(getContext(), this, paddingLeft, paddingRight);
    }
}
