/*
 * A frame layout that swallows every touch event while isTouchdisabled is true, which is the
 * default, so neither it nor its children react. Setting the field to false restores normal
 * dispatch.
 */
package com.huawei.android.backup.base.uilogic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 可禁用触摸操作的layout
 *
 */
public class DisableTouchView extends FrameLayout {
    public boolean isTouchdisabled = true;

    public DisableTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisableTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isTouchdisabled) {
            // Returning true without calling super marks the event consumed and keeps it from
            // reaching any child.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isTouchdisabled || super.onTouchEvent(event);
    }
}
