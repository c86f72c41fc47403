/*
 * Adds nothing to HwFocusLinearLayout beyond the two-argument constructor used when inflating from
 * XML.
 */
package com.huawei.uikit.tv.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.uikit.tv.hwcommon.widget.HwFocusLinearLayout;

public class HwFocusGradientLinearLayout extends HwFocusLinearLayout {
    public HwFocusGradientLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
