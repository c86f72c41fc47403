/*
 * Gives a LinearLayout focus feedback for remote-control use: on focus, hover or window-focus
 * changes it scales the view, can animate elevation, and shows or hides a focus outline drawn by a
 * FocusDrawer. onFocusChanged and onWindowFocusChanged pass the stored focused and windowFocused
 * flags to isFocusStateChanged, which decides whether the combined state flipped before
 * setFocusState (scale and elevation) or setFocusDrawing (outline) runs. When gradient animation
 * is enabled, applyBackgroundTint wraps the background in a BackgroundTintDrawable tied to
 * gradientMgr and creates gradientHelper. Once gradientHelper exists, elevation changes wait for
 * the scale animator's duration.
 */
package com.huawei.uikit.tv.hwcommon.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import tvfocus.AnimatorFactory;
import tvfocus.ViewHelper;

import gradientbg.BackgroundTintDrawable;

import ui.kit.core.support.theme.ThemeUtils;

import app.resources2.Attr;

import com.huawei.uikit.hwcommon.anim.GradientAnimHelper;
import com.huawei.uikit.hwcommon.anim.HwGradientAnimatorMgr;

import focusdraw.FocusDrawer;

import commonres.BackupTask;
import commonres.DeviceUtils;

/**
 * FocusGradientLinearLayout
 * LinearLayout with focus path and animators; both elevation
 * and background are supported.
 */
public class HwFocusLinearLayout extends LinearLayout {
    public FocusDrawer drawHelper;

    public GradientAnimHelper gradientHelper;

    public HwGradientAnimatorMgr gradientMgr;

    public ValueAnimator focusAnimator;

    public ValueAnimator unfocusAnimator;

    public AnimatorSet clickAnimator;

    public boolean itemClickAnimEnabled;

    public boolean scaleAnimEnabled;

    public boolean elevationEnabled;

    public boolean gradientAnimEnabled;

    public Runnable elevationRunnable;

    public float focusedMaxScale;

    public int focusedPathColor;

    public Path focusPath;

    public Rect focusRect;

    public boolean focused;

    /**
     * When true, setFocusState treats the view as focused only while its window also has focus;
     * the outline check always requires window focus, whatever this flag says.
     */
    public boolean windowFocusAware = true;

    public boolean windowFocused;

    /**
     * Both elevations come from dimension attributes truncated to int and are applied only when
     * elevationEnabled is set.
     */
    public int normalElevation;

    public int focusedElevation;

    public HwFocusLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, Attr.hwFocusGradientLinearLayoutStyle);
    }

    public HwFocusLinearLayout(Context context, AttributeSet attrs, int themeAttr) {
        // The themed context goes to the superclass, so getContext() returns it; gradientMgr must
        // exist before initFromAttributes because applyBackgroundTint hands it to the background
        // wrapper.
        super(createThemedContext(context, themeAttr), attrs, themeAttr);
        gradientMgr = new HwGradientAnimatorMgr();
        focusPath = new Path();
        focusRect = new Rect();
        initFromAttributes(super.getContext(), attrs, themeAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        boolean selected = false;
        // Turning off child clipping on the parent lets the scaled-up view draw past its own
        // bounds without being cut off.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
        }
        focused = hasFocus();
        windowFocused = hasWindowFocus();
        // The starting state counts as focused only when the view holds focus and its window has
        // focus; it is applied directly, without isFocusStateChanged.
        selected = focused ? windowFocused : false;
        setFocusState(selected);
        setFocusDrawing(selected);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A delayed elevation update posted by animateElevation is dropped so it cannot run after
        // detach.
        removeCallbacks(elevationRunnable);
        if (drawHelper != null) {
            drawHelper.hide();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The check compares the stored old flags with the new value, so focused is updated only
        // afterwards; with windowFocusAware false the scale ignores window focus, while the
        // outline check passes true and so always requires it.
        if (isFocusStateChanged(gainFocus, windowFocused, windowFocusAware)) {
            setFocusState(gainFocus);
        }
        if (isFocusStateChanged(gainFocus, windowFocused, true)) {
            setFocusDrawing(gainFocus);
        }
        focused = gainFocus;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Same pattern as onFocusChanged with the roles swapped: focused stays fixed, window focus
        // is the new input, and windowFocused is stored only after both checks.
        if (isFocusStateChanged(focused, hasWindowFocus, windowFocusAware)) {
            setFocusState(hasWindowFocus);
        }
        if (isFocusStateChanged(focused, hasWindowFocus, true)) {
            setFocusDrawing(hasWindowFocus);
        }
        windowFocused = hasWindowFocus;
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        // Hover drives the same scale and outline as focus, but only while the view does not hold
        // focus, so hover changes leave a focused view's look alone.
        if (!hasFocus()) {
            setFocusState(hovered);
            setFocusDrawing(hovered);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The confirm keys (D-pad centre or Enter) restart the click animation; running focus
        // animators are cancelled first so they do not compete over scale, and the event still
        // reaches the superclass.
        if (itemClickAnimEnabled && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
            || keyCode == KeyEvent.KEYCODE_ENTER)) {
            cancelAnimators();
            clickAnimator.start();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hover counts the same as focus for drawing the outline.
        drawFocusPath(canvas, hasFocus() || isHovered());
    }

    /**
     * Draw focus path if focus state matches.
     *
     * @param canvas   canvas
     * @param focusing if the focus state matches the draw condition
     */
    public void drawFocusPath(Canvas canvas, boolean focusing) {
        // A path colour of 0 means no outline is configured, so nothing is drawn; the outline is
        // also skipped while the window lacks focus.
        if (!focusing || focusedPathColor == 0 || !hasWindowFocus()) {
            return;
        }
        // ViewHelper writes the outline into focusRect and focusPath, which are reused on every
        // draw, and the drawer then paints that path.
        ViewHelper.drawOutline(getContext(), getOutlineProvider(), this, focusRect, focusPath);
        drawHelper.draw(canvas, focusPath, focusRect, focusedPathColor);
    }

    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        super.setBackgroundTintList(tint);
        // Rewraps the background so the new tint list is used by the gradient animation; it does
        // nothing unless gradientAnimEnabled is set.
        applyBackgroundTint(tint);
    }

    public void setFocusDrawing(boolean isFocus) {
        // Showing needs a non-zero path colour, while hiding is unconditional.
        if (isFocus) {
            if (focusedPathColor != 0) {
                drawHelper.show();
            }
        } else {
            drawHelper.hide();
        }
    }

    public void setFocusState(boolean isFocus) {
        // The chosen animator's duration is also the elevation delay; for example a 200 ms
        // focus-in animator posts the focused elevation 200 ms later when gradientHelper exists.
        ValueAnimator betaAnimator = isFocus ? focusAnimator : unfocusAnimator;
        // elevation animation
        animateElevation(isFocus, betaAnimator.getDuration());
        // With scale animation off the scale jumps at once to focusedMaxScale or back to 1.
        if (scaleAnimEnabled) {
            cancelAnimators();
            betaAnimator.start();
        } else {
            if (isFocus) {
                setScaleX(focusedMaxScale);
                setScaleY(focusedMaxScale);
            } else {
                setScaleX(1f);
                setScaleY(1f);
            }
        }
    }

    public final void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Attributes are read first because initAnimators needs focusedMaxScale and
        // applyBackgroundTint needs gradientAnimEnabled. A missing path colour defaults to 0,
        // which turns the outline off, and the scale defaults to 1.05.
        TypedArray a = context.obtainStyledAttributes(attrs, BackupTask.HwFocusLinearLayout,
                defStyle, DeviceUtils.Widget_Emui_HwFocusGradientLinearLayout);
        focusedPathColor = a.getColor(BackupTask.HwFocusLinearLayout_hwFocusedPathColor, 0);
        elevationEnabled = a.getBoolean(BackupTask.HwFocusLinearLayout_hwFocusedElevationEnabled, false);
        scaleAnimEnabled = a.getBoolean(BackupTask.HwFocusLinearLayout_hwFocusedScaleAnimEnabled, false);
        itemClickAnimEnabled = a.getBoolean(BackupTask.HwFocusLinearLayout_hwFocusedItemClickAnimEnabled, false);
        gradientAnimEnabled = a.getBoolean(BackupTask.HwFocusLinearLayout_hwFocusedGradientAnimEnabled, false);
        focusedElevation = (int) a.getDimension(BackupTask.HwFocusLinearLayout_hwFocusGradientFocusedElevation, 0);
        normalElevation = (int) a.getDimension(BackupTask.HwFocusLinearLayout_hwFocusGradientNormalElevation, 0);
        focusedMaxScale = a.getDimension(BackupTask.HwFocusLinearLayout_hwFocusGradientFocusedMaxScale,
                1.05F);
        a.recycle();
        drawHelper = new FocusDrawer(getContext(), this);
        initAnimators();
        applyBackgroundTint(getBackgroundTintList());
    }

    public static Context createThemedContext(Context context, int themeAttr) {
        // Static so the constructor can call it inside its super(...) argument, before any
        // instance field exists.
        return ThemeUtils.wrapContext(context, themeAttr, DeviceUtils.Theme_Emui_HwFocusGradientLinearLayout);
    }

    public final void initAnimators() {
        // All three animators capture focusedMaxScale when built, so a later change to that field
        // does not reach them; the click set also uses 0.95.
        focusAnimator = AnimatorFactory.createFocusInAnimator(this, focusedMaxScale);
        unfocusAnimator = AnimatorFactory.createFocusOutAnimator(this, focusedMaxScale);
        clickAnimator = AnimatorFactory.createFocusAnimatorSet(this, focusedMaxScale,
            0.95F);
    }

    public final void applyBackgroundTint(ColorStateList tintList) {
        if (!gradientAnimEnabled) {
            return;
        }
        Drawable background = getBackground();
        // A background that is already wrapped is unwrapped first, so the new tint replaces the old
        // wrapper instead of stacking on it.
        if (background instanceof BackgroundTintDrawable) {
            background = ((BackgroundTintDrawable) background).getDrawable();
        }
        // A null background or a null tint leaves the view unchanged; otherwise the wrapper is
        // linked to gradientMgr and the gradient helper is created if it does not exist yet.
        if (background != null && tintList != null) {
            BackgroundTintDrawable backgroundTintDrawable = new BackgroundTintDrawable(background, tintList);
            backgroundTintDrawable.setAnimatorMgr(gradientMgr);
            setBackground(backgroundTintDrawable);
            ensureGradientAnimator();
        }
    }

    public final void animateElevation(boolean isFocus, long delay) {
        if (!elevationEnabled) {
            return;
        }
        // Any pending delayed elevation is cancelled so only the latest focus change takes effect.
        removeCallbacks(elevationRunnable);
        final float elevation = isFocus ? focusedElevation : normalElevation;
        if (gradientHelper == null) {
            super.setElevation(elevation);
        } else {
            super.setElevation(0);
            elevationRunnable = new Runnable() {
                @Override
                public void run() {
                    HwFocusLinearLayout.super.setElevation(elevation);
                }
            };
            postDelayed(elevationRunnable, delay);
        }
    }

    public final boolean isFocusStateChanged(boolean unFocusing, boolean unWindowFocusing, boolean aware) {
        // The old state comes from the stored fields and the new state from the arguments, and
        // aware false makes window focus count as present. The result is an exclusive-or: with
        // focused true, windowFocused false, and new inputs both true, aware true gives old false
        // and new true, so it returns true; with aware false both are true and it returns false.
        boolean focused = this.focused && (this.windowFocused || !aware);
        boolean unFocused = unFocusing && (unWindowFocusing || !aware);
        return (focused && !unFocused) || (!focused && unFocused);
    }

    public final void ensureGradientAnimator() {
        // Creates the helper only once and registers it with gradientMgr; after that
        // animateElevation always takes the delayed path.
        if (gradientHelper == null) {
            gradientHelper = new GradientAnimHelper(this, null);
            gradientMgr.addAnimHelper(gradientHelper);
        }
    }

    public final void cancelAnimators() {
        // Only running animators are cancelled, and the null checks cover calls made before
        // initAnimators.
        if (focusAnimator != null && focusAnimator.isRunning()) {
            focusAnimator.cancel();
        }
        if (unfocusAnimator != null && unfocusAnimator.isRunning()) {
            unfocusAnimator.cancel();
        }
        if (clickAnimator != null && clickAnimator.isRunning()) {
            clickAnimator.cancel();
        }
    }
}
