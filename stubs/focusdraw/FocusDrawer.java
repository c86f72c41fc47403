// Stand-in for the UI kit's focus-outline drawer (focusdraw): strokes the outline path of a focused view in the
// given colour, fading it in on show() and out on hide().
package focusdraw;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

public class FocusDrawer {
    private static final long FADE_MS = 150L;
    private static final float STROKE_DP = 2f;

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float alpha;
    private ValueAnimator fade;

    public FocusDrawer(Context context, View view) {
        this.view = view;
        paint.setStyle(Paint.Style.STROKE);
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        paint.setStrokeWidth(STROKE_DP * density);
    }

    /**
     * Fades the outline in.
     */
    public void show() {
        animateTo(1f);
    }

    /**
     * Fades the outline out.
     */
    public void hide() {
        animateTo(0f);
    }

    public boolean isShowing() {
        return alpha > 0f;
    }

    /**
     * Strokes {@code path} (which lies within {@code bounds}) in {@code color} at the current fade level.
     */
    public void draw(Canvas canvas, Path path, Rect bounds, int color) {
        if (canvas == null || path == null || alpha <= 0f || color == Color.TRANSPARENT) {
            return;
        }
        paint.setColor(color);
        paint.setAlpha((int) (Color.alpha(color) * alpha));
        canvas.drawPath(path, paint);
    }

    private void animateTo(float target) {
        if (fade != null && fade.isRunning()) {
            fade.cancel();
        }
        if (alpha == target) {
            return;
        }
        fade = ValueAnimator.ofFloat(alpha, target);
        fade.setDuration(FADE_MS);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Float) animation.getAnimatedValue();
                if (view != null) {
                    view.invalidate();
                }
            }
        });
        fade.start();
    }
}
