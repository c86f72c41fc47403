// Stand-in for the UI kit's HwCheckBox (com.huawei.uikit.hwcheckbox.widget): a plain CheckBox. A default-style
// attribute the theme does not define falls back to the platform check box style.
package com.huawei.uikit.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

public class HwCheckBox extends CheckBox {
    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, resolveStyle(context, defStyleAttr));
    }

    private static int resolveStyle(Context context, int defStyleAttr) {
        TypedValue value = new TypedValue();
        if (defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return defStyleAttr;
        }
        return android.R.attr.checkboxStyle;
    }
}
