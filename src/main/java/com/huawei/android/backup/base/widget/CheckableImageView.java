/*
 * An image view that implements Checkable and draws, over its image, a state-list foreground that
 * follows the checked state. setChecked refreshes the drawable state, and onCreateDrawableState
 * adds state_checked when checked. drawableStateChanged passes the new state to the foreground and
 * invalidates, and onDraw then paints the foreground over the whole canvas.
 */
package com.huawei.android.backup.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import app.resources3.AttrIds;
import app.resources3.StyleIds;
import app.resource.widget.StyleableIds;

/**
 * 可勾选图片
 *
 */
public class CheckableImageView extends ImageView implements Checkable {
    public static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    public boolean isChecked;

    public StateListDrawable foregroundDrawable;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values resolve through the checkableImageViewStyle theme attribute and fall back to the
        // default style resource when the theme sets none.
        final TypedArray a = context.obtainStyledAttributes(attrs,
            StyleableIds.CheckableImageView, AttrIds.checkableImageViewStyle,
                StyleIds.MultiChoiceAdapter_DefaultCheckableImageViewStyle);
        final Drawable foreground = a.getDrawable(StyleableIds.CheckableImageView_android_foreground);
        // Any other drawable type, or none, leaves foregroundDrawable null, and then no foreground
        // is drawn.
        if (foreground instanceof StateListDrawable) {
            foregroundDrawable = (StateListDrawable) foreground;
        }
        a.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (foregroundDrawable != null) {
            final int[] drawableState = getDrawableState();
            foregroundDrawable.setState(drawableState);
            // Invalidating makes onDraw repaint the foreground in its new state.
            invalidate();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so there is room to merge state_checked into the returned
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (foregroundDrawable != null && canvas != null) {
            // Bounds are reset on every draw to the canvas size, so the foreground covers the
            // whole canvas and follows size changes.
            foregroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            foregroundDrawable.draw(canvas);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value skips the refresh, so repeated calls cause no extra redraws.
        if (isChecked != checked) {
            isChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }
}
