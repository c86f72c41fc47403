/*
 * Selection-driven variant of HwFocusLinearLayout: scale, elevation and outline follow
 * isSelected() combined with window focus instead of view focus, and hover enter and exit become
 * setSelected calls. It implements Checkable by keeping its own checked flag and copying it to a
 * RadioButton found by id after inflation. lastSelected and lastWindowFocus hold the previous
 * inputs for its own two-argument isFocusStateChanged.
 */
package com.huawei.uikit.tv.hwdialogpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.RadioButton;

import tvfocus.ViewHelper;

import com.huawei.uikit.tv.hwcommon.widget.HwFocusLinearLayout;

import app.ids.ViewIds;

public class HwCheckableFocusLinearLayout extends HwFocusLinearLayout implements Checkable {
    // Checked state for Checkable
    public boolean checked = false;

    public RadioButton radioButton;

    public boolean lastSelected;

    public boolean lastWindowFocus;

    /**
     * Constructor
     *
     * @param context context
     * @param attrs params attribute set
     */
    public HwCheckableFocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        // The superclass first applies its focus-based state, which the selection-based state set
        // below then overrides; ViewHelper is given both the parent and, when present, the
        // grandparent.
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        ViewHelper.attachToParent(parent);
        if (parent != null) {
            ViewHelper.attachToParent(parent.getParent());
        }
        lastSelected = isSelected();
        lastWindowFocus = hasWindowFocus();
        boolean isFocus = lastSelected ? lastWindowFocus : false;
        setFocusState(isFocus);
        setFocusDrawing(isFocus);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The superclass runs its focus-based update first; this check uses the selection, and
        // lastWindowFocus is stored only after both checks so they both see the old value.
        if (isFocusStateChanged(isSelected(), hasWindowFocus)) {
            setFocusState(hasWindowFocus);
        }
        if (isFocusStateChanged(isSelected(), hasWindowFocus)) {
            setFocusDrawing(hasWindowFocus);
        }
        lastWindowFocus = hasWindowFocus;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFocusPath(canvas, isSelected());
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        // Both checks compare against lastSelected, so it is updated only at the end; for example,
        // lastSelected false with a new true value under window focus counts as a change and
        // starts the focus animation.
        if (isFocusStateChanged(isSelected, hasWindowFocus())) {
            setFocusState(isSelected);
        }
        if (isFocusStateChanged(isSelected, hasWindowFocus())) {
            setFocusDrawing(isSelected);
        }
        lastSelected = isSelected;
    }

    public final boolean isFocusStateChanged(boolean isSelected, boolean hasWindowFocus) {
        // Exclusive-or of the old and new selected-with-window-focus state; without window focus a
        // selected item counts as unselected.
        boolean focused = lastSelected && lastWindowFocus;
        boolean selected = isSelected && hasWindowFocus;
        return (focused && !selected) || (!focused && selected);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int action = event.getAction();
        // Hover enter selects the item and hover exit deselects it; the superclass still gets
        // every hover event.
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                setSelected(true);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                setSelected(false);
                break;
            default:
                break;
        }
        return super.onHoverEvent(event);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // radioButton stays null if no view with this id exists; setChecked then only updates the
        // flag.
        radioButton = (RadioButton) findViewById(ViewIds.hwdialogpattern_radiobutton);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // A call with the current value does nothing, so the radio button is updated only on a
        // real change.
        if (this.checked != checked) {
            this.checked = checked;
            if (radioButton != null) {
                radioButton.setChecked(checked);
            }
        }
    }
}
