/*
 * Edit text for remote-control use that hides the cursor until a key press or touch and draws a
 * focus outline through FocusDrawer while focused or hovered outside touch mode. onFocusChanged
 * and onWindowFocusChanged compare the stored focused and windowFocused flags with the new input
 * and call updateFocusState only when the combined state flips. updateFocusState also resets the
 * scroll position: to the text origin when unfocused, and to the text end when focused, using
 * measureTextWidth and isRtl.
 */
package com.huawei.uikit.tv.hwedittext.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;

import tvfocus.ViewHelper;

import app.resources.HwEditTextStyleable;

import focusdraw.FocusDrawer;

public class HwEditText extends com.huawei.uikit.hwedittext.widget.HwEditText {
    public Path focusPath;
    public Rect focusRect;
    public FocusDrawer drawHelper;
    public int focusedPathColor;
    public boolean focused;
    public boolean windowFocused;

    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusPath = new Path();
        focusRect = new Rect();
        initFromAttributes(super.getContext(), attrs, app.resources.ConfigEntry.hwEditTextStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        ViewHelper.attachToParent(parent);
        // The starting state is applied directly from current focus and window focus, without a
        // change check.
        focused = hasFocus();
        windowFocused = hasWindowFocus();
        boolean isFocus = focused && windowFocused;
        updateFocusState(isFocus);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (drawHelper != null) {
            drawHelper.hide();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The change check reads the stored old flags, so focused is assigned only after it; here
        // the update runs before the superclass handler.
        if (isFocusStateChanged(gainFocus, windowFocused)) {
            updateFocusState(gainFocus);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focused = gainFocus;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // windowFocused is stored after the check for the same reason.
        if (isFocusStateChanged(focused, hasWindowFocus)) {
            updateFocusState(hasWindowFocus);
        }
        windowFocused = hasWindowFocus;
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        // Hover updates the outline and scroll position only while the view lacks focus.
        if (!hasFocus()) {
            updateFocusState(hovered);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A colour of 0 turns the outline off; otherwise it is drawn only when hovered or focused,
        // the window has focus and the view is not in touch mode.
        if (focusedPathColor == 0) {
            return;
        }
        boolean isFocusDraw = isHovered() || hasFocus();
        if (isFocusDraw && hasWindowFocus() && !isInTouchMode()) {
            ViewHelper.drawOutline(getContext(), getOutlineProvider(), this, focusRect, focusPath);
            drawHelper.draw(canvas, focusPath, focusRect, focusedPathColor);
        }
    }

    private boolean isFocusStateChanged(boolean isFocus, boolean hasWindowFocus) {
        // Exclusive-or of the old and new focused-with-window-focus state; for example, stored
        // focused true with windowFocused false counts as unfocused, so regaining window focus
        // returns true.
        boolean lastFocus = focused && windowFocused;
        boolean newFocus = isFocus && hasWindowFocus;
        return (lastFocus && !newFocus) || (!lastFocus && newFocus);
    }

    /**
     * In addition to EditText initialization,
     * the drawing of the focus drawHelper
     * and cursor control widget are initialized.
     *
     * @param context params
     * @param attrs params
     * @param defStyleAttr params
     */
    public final void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The cursor starts hidden; onKeyDown and onTouchEvent show it.
        setCursorVisible(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, HwEditTextStyleable.HwEditText,
                defStyleAttr, 0);
        // Defaults to 0 when the attribute is absent, which turns the outline off.
        focusedPathColor = typedArray.getColor(HwEditTextStyleable.HwEditText_hwFocusedPathColor, 0);
        typedArray.recycle();
        drawHelper = new FocusDrawer(getContext(), this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A null event is reported as handled and never reaches the superclass.
        if (event == null) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            setCursorVisible(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Touch events show the cursor.
     *
     * @param event touch event
     * @return Whether the control evaluates the touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setCursorVisible(true);
        return super.onTouchEvent(event);
    }

    /**
     * Updates the focus drawing and scrolls the text horizontally:
     * to the origin without focus, to the end of the text with focus.
     */
    public final void updateFocusState(boolean isFocus) {
        // The outline stays hidden in touch mode or when no colour is set, even while focused.
        if (isFocus && focusedPathColor != 0 && !isInTouchMode()) {
            drawHelper.show();
        } else {
            drawHelper.hide();
        }
        int paddingWidth = getPaddingStart() + getPaddingEnd();
        int width = getWidth() - paddingWidth;
        // scrollX starts as the amount of text past the inner width: width 300 with paddings 20
        // and 20 and text 400 gives 400 - 260 = 140, so a focused LTR field scrolls 140 px to show
        // the end, while text 200 gives -60, which is clamped to 0.
        int scrollX = measureTextWidth() - width;
        if (!hasFocus()) {
            setCursorVisible(false);
            // Without focus the cursor is hidden and LTR text returns to 0; RTL uses a fixed large
            // offset minus the inner width.
            scrollX = isRtl() ? 1024 * 1024 - width : 0;
        } else {
            if (isRtl()) {
                // In RTL the full text width is used when the text overflows, otherwise the inner
                // width, and it is subtracted from the same fixed offset.
                int textWidth = scrollX > 0 ? measureTextWidth() : width;
                scrollX = 1024 * 1024 - textWidth;
            } else {
                scrollX = scrollX > 0 ? scrollX : 0;
            }
            // When focused, the caret moves to the end of the text.
            setSelection(getText().length());
        }
        scrollTo(scrollX, 0);
    }

    public final int measureTextWidth() {
        // Measures the whole text as one line with the current paint and truncates to int; null
        // text gives 0.
        Paint paint = getPaint();
        CharSequence charSequence = getText();
        if (charSequence == null) {
            return 0;
        }
        int txtWidth = (int) paint.measureText(charSequence.toString());
        return txtWidth;
    }

    // Uses the paragraph direction once text is laid out, else the view's layout direction
    public final boolean isRtl() {
        Layout textLayout = getLayout();
        // Empty text, measured as width 0, also takes the layout-direction fallback even when a
        // layout exists.
        if (textLayout == null || measureTextWidth() <= 0) {
            return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        } else {
            return getLayout().getParagraphDirection(0) == Layout.DIR_RIGHT_TO_LEFT;
        }
    }
}
