// Stand-in for the UI kit's HwProgressBar (com.huawei.uikit.hwprogressbar.widget): a plain ProgressBar. A() picks
// the indeterminate drawable (the style's one, else a spinning arc); C(Context) makes a small waiting spinner.
package com.huawei.uikit.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import progressdrawables.BackupFileHelper;

public class HwProgressBar extends ProgressBar {
    public HwProgressBar(Context context) {
        super(context);
        A();
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        A();
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        A();
    }

    /**
     * Sets the indeterminate drawable; keeps the one the style gave, if any.
     */
    public void A() {
        if (getIndeterminateDrawable() == null) {
            setIndeterminateDrawable(new BackupFileHelper(getContext()));
        }
    }

    /**
     * Creates an indeterminate waiting spinner drawn with a spinning arc.
     */
    public static HwProgressBar C(Context context) {
        if (context == null) {
            return null;
        }
        HwProgressBar bar = new HwProgressBar(context);
        bar.setIndeterminateDrawable(new BackupFileHelper(context));
        bar.setIndeterminate(true);
        return bar;
    }
}
