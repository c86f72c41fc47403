package com.huawei.android.backup.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.uikit.tv.hwedittext.widget.HwEditText;

/**
 * Widget for password edit box of TV product.
 *
 */
public class PasswordEditTextTv extends HwEditText {
    public PasswordEditTextTv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null event is reported as not handled.
        if (event == null) {
            return false;
        }
        // consume touches made with only the secondary button pressed
        if (MotionEvent.BUTTON_SECONDARY == event.getButtonState()) {
            return true;
        }

        return super.onTouchEvent(event);
    }
}
