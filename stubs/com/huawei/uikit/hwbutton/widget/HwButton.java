// Stand-in for the UI kit's HwButton (com.huawei.uikit.hwbutton.widget): a plain Button that keeps the focus-path
// colour of its style (attr hwFocusedPathColor) and the RTL centring helper the tv subclass overrides.
package com.huawei.uikit.hwbutton.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import app.ids.R;

public class HwButton extends Button {
    private int focusPathColor = Color.TRANSPARENT;

    public HwButton(Context context) {
        this(context, null);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readFocusColor(context, attrs, 0);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readFocusColor(context, attrs, defStyleAttr);
    }

    private void readFocusColor(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HwButton, defStyleAttr, 0);
        focusPathColor = array.getColor(R.styleable.HwButton_hwFocusedPathColor, Color.TRANSPARENT);
        array.recycle();
    }

    /**
     * Colour of the focus outline; transparent means no outline.
     */
    public int p() {
        return focusPathColor;
    }

    /**
     * End offset of the content (end padding), used when centring in right-to-left layouts.
     */
    public int t() {
        return getPaddingEnd();
    }

    /**
     * Horizontal offset that centres a child of width {@code childWidth} inside this button.
     */
    public int u(int offset, int childWidth) {
        return (getWidth() - childWidth) / 2 + offset;
    }
}
