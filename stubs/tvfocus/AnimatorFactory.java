// Stand-in for the UI kit's tv focus animator factory (tvfocus): scale animators for focus in, focus out and the
// press of a focused view.
package tvfocus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class AnimatorFactory {
    /** Scale of a focused view when the style gives none. */
    public static final float DEFAULT_FOCUSED_SCALE = 1.05f;
    /** Scale a focused view shrinks to while pressed. */
    public static final float DEFAULT_PRESSED_SCALE = 0.95f;

    private static final long FOCUS_MS = 200L;
    private static final long PRESS_MS = 100L;

    private AnimatorFactory() {
    }

    public static ValueAnimator createFocusInAnimator(View view) {
        return createFocusInAnimator(view, DEFAULT_FOCUSED_SCALE);
    }

    public static ValueAnimator createFocusOutAnimator(View view) {
        return createFocusOutAnimator(view, DEFAULT_FOCUSED_SCALE);
    }

    public static AnimatorSet createFocusAnimatorSet(View view) {
        return createFocusAnimatorSet(view, DEFAULT_FOCUSED_SCALE, DEFAULT_PRESSED_SCALE);
    }

    /**
     * Scales the view from its current scale up to {@code focusedScale}.
     */
    public static ValueAnimator createFocusInAnimator(View view, float focusedScale) {
        return scaleAnimator(view, Float.NaN, focusedScale, FOCUS_MS);
    }

    /**
     * Scales the view from its current scale back to 1.
     */
    public static ValueAnimator createFocusOutAnimator(View view, float focusedScale) {
        return scaleAnimator(view, Float.NaN, 1f, FOCUS_MS);
    }

    /**
     * Press feedback: from the focused scale down to {@code pressedScale} and back.
     */
    public static AnimatorSet createFocusAnimatorSet(View view, float focusedScale, float pressedScale) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(scaleAnimator(view, focusedScale, pressedScale, PRESS_MS),
            scaleAnimator(view, pressedScale, focusedScale, PRESS_MS));
        return set;
    }

    private static ValueAnimator scaleAnimator(final View view, final float from, final float to, long duration) {
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        final float[] start = {1f};
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                start[0] = Float.isNaN(from) && view != null ? view.getScaleX() : from;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (view == null) {
                    return;
                }
                float scale = start[0] + (to - start[0]) * animation.getAnimatedFraction();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        return animator;
    }
}
