// Stand-in for the UI kit's HwSwitch (com.huawei.uikit.hwswitch.widget): a plain Switch. Field a is the track
// drawable (its bounds frame the focus ring of the phone subclass); w() is the focus colour (attr
// hwFocusedPathColor, else the theme's accent colour). A default-style attribute the theme does not define falls
// back to the platform switch style.
package com.huawei.uikit.hwswitch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Switch;

import app.ids.R;

public class HwSwitch extends Switch {
    protected Drawable a;

    private int focusColor;

    public HwSwitch(Context context) {
        this(context, null);
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchStyle);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, resolveStyle(context, defStyleAttr));
        a = getTrackDrawable();
        TypedValue accent = new TypedValue();
        int fallback = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
            ? accent.data : 0xFF007DFF;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HwSwitch, defStyleAttr, 0);
        focusColor = array.getColor(R.styleable.HwSwitch_hwFocusedPathColor, fallback);
        array.recycle();
    }

    private static int resolveStyle(Context context, int defStyleAttr) {
        TypedValue value = new TypedValue();
        if (defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return defStyleAttr;
        }
        return android.R.attr.switchStyle;
    }

    @Override
    public void setTrackDrawable(Drawable track) {
        super.setTrackDrawable(track);
        a = track;
    }

    /**
     * Colour of the focus ring.
     */
    public int w() {
        return focusColor;
    }
}
