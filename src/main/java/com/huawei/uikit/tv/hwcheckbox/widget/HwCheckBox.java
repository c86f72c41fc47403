/*
 * Adds a focus outline to the base checkbox. The outline color comes from a styled attribute,
 * FocusDrawer shows or hides it, and onDraw paints it while the box is hovered or focused. The
 * fields focused and windowFocused hold the last seen states, so isFocusStateChanged can detect a
 * flip of their combination before the fields are overwritten.
 */
package com.huawei.uikit.tv.hwcheckbox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import tvfocus.ViewHelper;

import focusdraw.FocusDrawer;

import checkboxres.Attrs;
import checkboxres.Styleables;

/**
 * A checkbox is a specific type of two-states button
 *
 */
public class HwCheckBox extends com.huawei.uikit.hwcheckbox.widget.HwCheckBox {
    public Path focusPath = new Path();
    public Rect focusBounds = new Rect();
    public FocusDrawer focusDrawer;
    /**
     * Defaults to Color.BLACK; a transparent value turns off both drawing and showing.
     */
    public int focusPathColor;
    public boolean focused;
    public boolean windowFocused;

    /**
     * the constructor of HwCheckBox
     *
     * @param context a context parameter
     * @param attrs a attrs parameter
     */
    public HwCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, Attrs.hwCheckBoxStyle);
    }

    /**
     * HwCheckBox Class Constructor
     *
     * @param context context of system
     * @param attrs attributes parameter
     * @param defStyle defStyle parameter
     */
    public HwCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(super.getContext(), attrs, defStyle);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Hides the text cursor before the styled attributes are read.
        setCursorVisible(false);
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.HwCheckBox,
            defStyleAttr, 0);
        focusPathColor = ta.getColor(Styleables.HwCheckBox_hwFocusedPathColor,
            Color.BLACK);
        ta.recycle();

        focusDrawer = new FocusDrawer(getContext(), this);
    }

    public final void updateFocusAnimation(boolean hasFocus) {
        // The outline is hidden in touch mode even when focused.
        if (hasFocus && focusPathColor != Color.TRANSPARENT && !isInTouchMode()) {
            focusDrawer.show();
        } else {
            focusDrawer.hide();
        }
    }

    /**
     * Returns true when (focus && window focus) differs between the stored and the given values.
     * For example, stored true/true and new false/true gives true.
     */
    public final boolean isFocusStateChanged(boolean hasFocus, boolean hasWindowFocus) {
        boolean wasFocused = focused && windowFocused;
        boolean wasWindowFocused = hasFocus && hasWindowFocus;
        return wasFocused && !wasWindowFocused || !wasFocused && wasWindowFocused;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewHelper.attachToParent(getParent());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Unlike the button, this check does not test window focus; hover or focus alone is enough
        // to draw.
        if (!isHovered() && !hasFocus() || focusPathColor == Color.TRANSPARENT) {
            return;
        }

        ViewHelper.drawOutline(getContext(), getOutlineProvider(), this, focusBounds, focusPath);
        focusDrawer.draw(canvas, focusPath, focusBounds, focusPathColor);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The comparison uses the stored windowFocused and runs before this.focused is
        // overwritten.
        boolean focusChanged = isFocusStateChanged(focused, windowFocused);
        if (focusChanged) {
            updateFocusAnimation(focused);
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // focus has already changed, so update focus changed state variable
        this.focused = focused;
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        // Hover is ignored while focused so hover-out does not hide the focus outline.
        if (hasFocus()) {
            return;
        }
        updateFocusAnimation(hovered);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Uses the stored focus with the new window state; windowFocused is updated only after the
        // comparison.
        boolean focusChanged = isFocusStateChanged(focused, hasWindowFocus);
        if (focusChanged) {
            updateFocusAnimation(hasWindowFocus);
        }

        windowFocused = hasWindowFocus;
    }
}
