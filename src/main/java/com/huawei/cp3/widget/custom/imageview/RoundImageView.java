/*
 * The corner radius starts at 4 dp turned into pixels by the display density (4 × 3.0 = 12 px on a
 * density-3 screen) and can be changed through setRadius. Each draw clips the canvas to a rounded
 * rectangle the size of the view before the ImageView paints its image, then restores the canvas.
 * A radius of 0 skips clipping altogether.
 */
package com.huawei.cp3.widget.custom.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is clipped to a rounded rectangle (the thumbnails of the media lists).
 */
public class RoundImageView extends ImageView {
    private static final float DEFAULT_RADIUS_DP = 4f;

    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        // A negative radius becomes 0, which onDraw treats as no clipping; invalidate makes the
        // new radius show on the next draw.
        this.radius = Math.max(0f, radius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius <= 0f) {
            super.onDraw(canvas);
            return;
        }
        // The rectangle is rebuilt from the current size on every draw so a resize is followed;
        // the path and rect objects are reused rather than allocated per frame.
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        // Saving and restoring to this count keeps the clip from affecting whatever is drawn after
        // onDraw returns.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
