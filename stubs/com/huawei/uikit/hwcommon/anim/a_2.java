// Stand-in for the UI kit's gradient colour animator (com.huawei.uikit.hwcommon.anim, obfuscated name a): follows
// one ColorStateList of a view. When its HwGradientAnimatorMgr reports a new drawable state it animates from the
// current colour to the colour of that state, reporting each frame to the callback (c), the start (a) and, at the
// end, the whole list again (b).
package com.huawei.uikit.hwcommon.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;

public class a_2 {
    private static final long DURATION_MS = 200L;

    private final View view;
    private final TimeInterpolator interpolator;
    private ColorStateList colors;
    private a_3 callback;
    private int currentColor;
    private ValueAnimator animator;

    /**
     * Receives the animated colours.
     */
    public interface a_3 {
        /** The animation starts. */
        void a();

        /** The animation ended; the full colour list applies again. */
        void b(ColorStateList colorStateList);

        /** One animation frame with the colour to show. */
        void c(int color);
    }

    public a_2(View view, TimeInterpolator interpolator) {
        this.view = view;
        this.interpolator = interpolator;
    }

    /**
     * Sets the colour list followed under {@code name} and the callback that receives the colours.
     */
    public void i(String name, ColorStateList colorStateList, a_3 cb) {
        colors = colorStateList;
        callback = cb;
        if (colorStateList != null && (animator == null || !animator.isRunning())) {
            int[] state = view != null ? view.getDrawableState() : new int[0];
            currentColor = colorStateList.getColorForState(state, colorStateList.getDefaultColor());
        }
    }

    /**
     * Animates towards the colour the list gives for {@code state}.
     */
    void onStateChanged(int[] state) {
        if (colors == null || callback == null) {
            return;
        }
        final int target = colors.getColorForState(state, colors.getDefaultColor());
        if (target == currentColor) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        final ColorStateList list = colors;
        final a_3 cb = callback;
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, target);
        animator.setDuration(DURATION_MS);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentColor = (Integer) animation.getAnimatedValue();
                cb.c(currentColor);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cb.a();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentColor = target;
                cb.b(list);
            }
        });
        animator.start();
    }
}
