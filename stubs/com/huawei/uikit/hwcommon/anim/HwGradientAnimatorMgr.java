// Stand-in for the UI kit's HwGradientAnimatorMgr (com.huawei.uikit.hwcommon.anim): the set of colour animators of
// one view. The view's background tint drawable (gradientbg.BackgroundTintDrawable) reports each drawable-state
// change here, and every registered animator follows it.
package com.huawei.uikit.hwcommon.anim;

import java.util.ArrayList;
import java.util.List;

public class HwGradientAnimatorMgr {
    private final List<a_2> animators = new ArrayList<>();
    private final List<GradientAnimHelper> helpers = new ArrayList<>();

    /**
     * Registers a colour animator.
     */
    public void e(a_2 animator) {
        if (animator != null && !animators.contains(animator)) {
            animators.add(animator);
        }
    }

    public void addAnimHelper(GradientAnimHelper helper) {
        if (helper != null && !helpers.contains(helper)) {
            helpers.add(helper);
        }
    }

    /**
     * Dispatches a new drawable state to every animator and helper.
     */
    public void onStateChanged(int[] state) {
        for (a_2 animator : new ArrayList<>(animators)) {
            animator.onStateChanged(state);
        }
        for (GradientAnimHelper helper : new ArrayList<>(helpers)) {
            helper.onStateChanged(state);
        }
    }
}
