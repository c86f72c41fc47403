/*
 * Wraps the base button with focus feedback for focus-driven navigation: an outline drawn by
 * FocusDrawer, scale animators, delayed elevation and an optional animated gradient background and
 * text color. Attribute flags read in init decide which effects run. Focus, window-focus and hover
 * callbacks all funnel into animateFocus, and updateMarquee compares the stored mFocused and
 * mWindowFocused against the new values, so those two fields must be updated only after the
 * comparison. setElevation only records the base value while focus elevation is enabled;
 * setElevationDelayed then applies it on focus and 0 otherwise.
 */
package com.huawei.uikit.tv.hwbutton.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;

import tvfocus.AnimatorFactory;
import tvfocus.ViewHelper;

import buttonres.Attrs;
import buttonres.Styleables;

import com.huawei.uikit.hwcommon.anim.HwGradientAnimatorMgr;
import com.huawei.uikit.hwcommon.anim.a_2;

import focusdraw.FocusDrawer;

import gradientbg.BackgroundTintDrawable;

import tvbuttonres.ButtonStyleables;
import ui.dimens.DimenIds;

/**
 * A button that draws a focus outline and animates scale and elevation on focus.
 *
 */
public class HwButton extends com.huawei.uikit.hwbutton.widget.HwButton {
    public boolean mAttached = false;
    public HwGradientAnimatorMgr mGradientAnimatorMgr = new HwGradientAnimatorMgr();
    public a_2 mGradientAnim;
    public ValueAnimator mFocusInAnimator;
    public ValueAnimator mFocusOutAnimator;
    public AnimatorSet mFocusAnimatorSet;
    public boolean mIsGradientAnimEnabled;
    public boolean mIsScaleAnimEnabled;
    public FocusDrawer mFocusDrawer;
    public Path mFocusPath = new Path();
    public Rect mFocusBounds = new Rect();
    public boolean mIsFocusElevationAnimEnabled = true;
    public float mElevationBase;
    public Runnable mElevationRunnable;
    public float mWaitingAlpha;
    public boolean mFocused;
    public boolean mWindowFocused;
    /**
     * Forwards color callbacks from the a_2 animator into the button's own setTextColor overloads.
     */
    public TextColorListener mTextColorListener = new TextColorListener();
    public class TextColorListener implements a_2.a_3 {
        @Override
        public void a() {
        }

        @Override
        public void b(ColorStateList colorStateList) {
            setTextColor(colorStateList);
        }

        @Override
        public void c(int color) {
            setTextColor(color);
        }
    }

    /**
     * A constructor, which gets the context and the attribute set of the view.
     * @param context The context of the view which be constructed.
     * @param attrs The attribute set of the view which be constructed.
     */
    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(super.getContext(), attrs, Attrs.hwButtonStyle);
    }

    /**
     * Creates and registers the a_2 animator with the manager at most once, then hands it the
     * current text colors.
     */
    public final void initGradientAnimator() {
        if (mGradientAnim == null) {
            mGradientAnim = new a_2(this, null);
            mGradientAnimatorMgr.e(mGradientAnim);
        }
        updateTextColor();
    }

    /**
     * All three flags default to false when the style leaves them unset, which overrides the field
     * initializer of mIsFocusElevationAnimEnabled.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.HwButton, defStyleAttr, 0);
        mIsGradientAnimEnabled = typedArray.getBoolean(
            Styleables.HwButton_hwFocusedGradientAnimEnabled, false);
        mIsScaleAnimEnabled = typedArray.getBoolean(
            Styleables.HwButton_hwFocusedScaleAnimEnabled, false);
        mIsFocusElevationAnimEnabled = typedArray.getBoolean(
            ButtonStyleables.HwButton_hwFocusedElevationEnabled, false);
        typedArray.recycle();
    }

    public final float getWaitingAlpha() {
        TypedValue outValue = new TypedValue();
        // resolveRefs is true, so a reference resource is followed to its final float value.
        getResources().getValue(DimenIds.hwbutton_waiting_alpha, outValue, true);
        return outValue.getFloat();
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read first because updateGradientBackground and the elevation line below
        // both depend on the flags set here.
        initAttributes(context, attrs, defStyleAttr);

        mFocusDrawer = new FocusDrawer(getContext(), this);
        mFocusAnimatorSet = AnimatorFactory.createFocusAnimatorSet(this);
        mFocusInAnimator = AnimatorFactory.createFocusInAnimator(this);
        mFocusOutAnimator = AnimatorFactory.createFocusOutAnimator(this);
        updateGradientBackground(getBackgroundTintList());

        // With focus elevation enabled, an unfocused button starts flat at 0; otherwise
        // mElevationBase is applied directly.
        super.setElevation(mIsFocusElevationAnimEnabled && !isFocused() ? 0 : mElevationBase);
        mWaitingAlpha = getWaitingAlpha();
    }

    /**
     * The outline is shown on gain only when p() is not Color.TRANSPARENT, but it is always hidden
     * on loss. The elevation delay equals the chosen animator's duration.
     */
    public final void animateFocus(boolean hasFocus) {
        if (hasFocus) {
            if (p() != Color.TRANSPARENT) {
                mFocusDrawer.show();
            }
        } else {
            mFocusDrawer.hide();
        }

        long duration;
        ValueAnimator animator;
        if (hasFocus) {
            duration = mFocusInAnimator.getDuration();
            animator = mFocusInAnimator;
        } else {
            duration = mFocusOutAnimator.getDuration();
            animator = mFocusOutAnimator;
        }
        setElevationDelayed(hasFocus, duration);

        if (mIsScaleAnimEnabled) {
            // Running animators are cancelled first so focus-in, focus-out and the key-press set
            // never play at once.
            cancelAnimators();
            animator.start();
        }
    }

    public final void updateTextColor() {
        if (mGradientAnim != null) {
            mGradientAnim.i("text_color", getTextColors(), mTextColorListener);
        }
    }

    public final void cancelAnimators() {
        if (mFocusInAnimator != null && mFocusInAnimator.isRunning()) {
            mFocusInAnimator.cancel();
        }

        if (mFocusOutAnimator != null && mFocusOutAnimator.isRunning()) {
            mFocusOutAnimator.cancel();
        }

        if (mFocusAnimatorSet != null && mFocusAnimatorSet.isRunning()) {
            mFocusAnimatorSet.cancel();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewHelper.attachToParent(getParent());
        // Takes a snapshot of both focus states so that later updateMarquee comparisons start from
        // the state the view actually has.
        mFocused = hasFocus();
        mWindowFocused = hasWindowFocus();
        animateFocus(mFocused && mWindowFocused);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending elevation change so it cannot run after the view has left the window.
        removeCallbacks(mElevationRunnable);
        if (mFocusDrawer != null) {
            mFocusDrawer.hide();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pathColor = p();
        if (pathColor == Color.TRANSPARENT) {
            return;
        }
        // The outline is drawn for hover as well as focus, but only while the window has focus.
        boolean stateEnabled = isHovered() || hasFocus();
        if (stateEnabled && hasWindowFocus()) {
            ViewHelper.drawOutline(getContext(), getOutlineProvider(), this, mFocusBounds, mFocusPath);
            mFocusDrawer.draw(canvas, mFocusPath, mFocusBounds, pathColor);
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // animateFocus runs only when the combined focus state flips; the call must come before
        // mFocused is overwritten.
        if (updateMarquee(gainFocus, mWindowFocused)) {
            animateFocus(gainFocus);
        }

        // focus has already changed, so update focus changed state variable
        mFocused = gainFocus;
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        // While focused, hover changes are ignored so that hovering out does not hide the focus
        // outline.
        if (hasFocus()) {
            return;
        }

        animateFocus(hovered);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Both Enter and the D-pad center key play the press animation set when scaling is
        // enabled, before the normal key handling.
        boolean enterUp = keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
        if (mIsScaleAnimEnabled && enterUp) {
            cancelAnimators();
            mFocusAnimatorSet.start();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Uses the stored mFocused with the new window state; mWindowFocused is updated only
        // afterwards.
        if (updateMarquee(mFocused, hasWindowFocus)) {
            animateFocus(hasWindowFocus);
        }

        mWindowFocused = hasWindowFocus;
    }

    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        super.setBackgroundTintList(tint);
        updateGradientBackground(tint);
    }

    @Override
    public void setElevation(float elevation) {
        // The base is always stored, but with focus elevation enabled it is applied only through
        // setElevationDelayed or init.
        mElevationBase = elevation;
        if (!mIsFocusElevationAnimEnabled) {
            super.setElevation(elevation);
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        updateTextColor();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply alpha without an offscreen layer.
        return false;
    }

    @Override
    public int u(int offset, int childLeft) {
        Rect parentRect = new Rect();
        getHitRect(parentRect);
        int parentCenterX = (parentRect.width() / 2);
        int childCenterX = (childLeft / 2);
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            return (0 - (parentCenterX - childCenterX)) - t();
        }

        return parentCenterX - childCenterX;
    }

    public final void updateGradientBackground(ColorStateList stateList) {
        // Wraps the background only when gradient animation is enabled and both a background and a
        // tint list exist, then ensures the animator exists.
        if (!mIsGradientAnimEnabled) {
            return;
        }
        Drawable originDrawable = getBackground();
        if (originDrawable == null || stateList == null) {
            return;
        }
        // A background that is already wrapped is unwrapped first, so the new tint replaces the old
        // wrapper instead of stacking on it.
        if (originDrawable instanceof BackgroundTintDrawable) {
            originDrawable = ((BackgroundTintDrawable) originDrawable).getDrawable();
        }
        BackgroundTintDrawable drawable = new BackgroundTintDrawable(originDrawable, stateList);
        drawable.setAnimatorMgr(mGradientAnimatorMgr);
        setBackground(drawable);
        initGradientAnimator();
    }

    /**
     * A pending runnable is removed first so an older focus change cannot overwrite a newer one.
     * When mGradientAnim exists, elevation drops to 0 at once and the target value is applied
     * after the delay, for example after the focus-in duration on gain.
     */
    public final void setElevationDelayed(boolean focused, long delayed) {
        if (!mIsFocusElevationAnimEnabled) {
            return;
        }

        removeCallbacks(mElevationRunnable);

        final float elevation = focused ? mElevationBase : 0;
        if (mGradientAnim == null) {
            // without a gradient animator the elevation is applied immediately
            super.setElevation(elevation);
        } else {
            super.setElevation(0);
            mElevationRunnable = new Runnable() {
                @Override
                public void run() {
                    HwButton.super.setElevation(elevation);
                }
            };
            postDelayed(mElevationRunnable, delayed);
        }
    }
    /**
     * Reports true only when focus && window focus flips. For example, stored true/true (1)
     * followed by window loss (0) sets the MARQUEE ellipsize and returns true; an unchanged state
     * returns false and leaves the ellipsize alone.
     */
    public final boolean updateMarquee(boolean focused, boolean windowFocused) {
        int oldFocused = (mFocused && mWindowFocused) ? 1 : 0;
        int newFocused = (focused && windowFocused) ? 1 : 0;
        if (oldFocused != newFocused) {
            if ((oldFocused != 1 && newFocused == 1)
                || (oldFocused == 1 && newFocused != 1)) {
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
