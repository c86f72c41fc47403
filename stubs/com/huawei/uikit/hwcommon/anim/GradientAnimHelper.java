// Stand-in for the UI kit's GradientAnimHelper (com.huawei.uikit.hwcommon.anim): redraws its view while the
// background tint animates, so focus outlines and elevation follow the new colour.
package com.huawei.uikit.hwcommon.anim;

import android.animation.TimeInterpolator;
import android.view.View;

public class GradientAnimHelper {
    private final View view;

    public GradientAnimHelper(View view, TimeInterpolator interpolator) {
        this.view = view;
    }

    void onStateChanged(int[] state) {
        if (view != null) {
            view.invalidate();
        }
    }
}
