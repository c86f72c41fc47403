// Stand-in for the UI kit's HwImageButton (com.huawei.uikit.hwimagebutton.widget): a plain ImageButton that keeps
// the focus-effect colour of its style (attr hwFocusedPathColor; 0 = no focus effect).
package com.huawei.uikit.hwimagebutton.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import app.ids.R;

public class HwImageButton extends ImageButton {
    private int focusEffectColor;

    public HwImageButton(Context context) {
        this(context, null);
    }

    public HwImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readFocusColor(context, attrs, 0);
    }

    public HwImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readFocusColor(context, attrs, defStyleAttr);
    }

    private void readFocusColor(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HwImageButton, defStyleAttr, 0);
        focusEffectColor = array.getColor(R.styleable.HwImageButton_hwFocusedPathColor, 0);
        array.recycle();
    }

    /**
     * Focus effect: the colour of the focus outline, 0 when the button draws none.
     */
    public int c() {
        return focusEffectColor;
    }
}
