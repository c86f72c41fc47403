// Stand-in for the UI kit's gradient background drawable (gradientbg): wraps a view's background and tints it with
// a ColorStateList, animating the colour when the state changes. Each state change is also handed to the view's
// HwGradientAnimatorMgr so that its text / icon colour animators follow.
package gradientbg;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import com.huawei.uikit.hwcommon.anim.HwGradientAnimatorMgr;

public class BackgroundTintDrawable extends DrawableWrapper {
    private static final long DURATION_MS = 200L;

    private final ColorStateList tint;
    private HwGradientAnimatorMgr animatorMgr;
    private int currentColor;
    private ValueAnimator animator;

    public BackgroundTintDrawable(Drawable background, ColorStateList tint) {
        super(background);
        this.tint = tint;
        this.currentColor = tint != null ? tint.getDefaultColor() : 0;
        applyColor(currentColor);
    }

    public void setAnimatorMgr(HwGradientAnimatorMgr mgr) {
        animatorMgr = mgr;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = super.onStateChange(state);
        if (animatorMgr != null) {
            animatorMgr.onStateChanged(state);
        }
        if (tint == null) {
            return changed;
        }
        int target = tint.getColorForState(state, tint.getDefaultColor());
        if (target == currentColor) {
            return changed;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, target);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentColor = (Integer) animation.getAnimatedValue();
                applyColor(currentColor);
                invalidateSelf();
            }
        });
        animator.start();
        return true;
    }

    private void applyColor(int color) {
        Drawable wrapped = getDrawable();
        if (wrapped != null) {
            wrapped.setTintMode(PorterDuff.Mode.SRC_IN);
            wrapped.setTint(color);
        }
    }
}
