/*
 * Gives a TV image button its focus look: focus, hover and window-focus events feed animateFocus,
 * which shows or hides the focus drawer, starts a scale animator when that is enabled, and sets
 * elevation through setElevationDelayed. The cached focused and windowFocused flags let
 * isFocusTransition trigger animation only when the combined focus state flips, and onDraw paints
 * the focus outline while that state holds. With gradient animation on, the background is wrapped
 * in a BackgroundTintDrawable and a tint manager is created, which both defers elevation changes
 * and reports colors back through TintCallback. While waiting is set, layout places a progress bar
 * centered on the button inside the parent's overlay.
 */
package com.huawei.uikit.tv.hwimagebutton.widget;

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
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import tvfocus.AnimatorFactory;
import tvfocus.ViewHelper;

import com.huawei.uikit.hwcommon.anim.HwGradientAnimatorMgr;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import gradientbg.BackgroundTintDrawable;

import focusdraw.FocusDrawer;

import imagebuttonres.DeviceUtils;
import imagebuttonres.ImageButtonAttrs;
import imagebuttonres.ImageButtonStyleables;

import progressdrawables.BackupFileHelper;

/**
 * TV系统中的图片按钮，继承自HwImageButton
 * 增加了获焦效果
 */
public class HwImageButton extends com.huawei.uikit.hwimagebutton.widget.HwImageButton {

    /**
     * 进度条
     */
    public HwProgressBar waitingProgressBar;
    /**
     * 进度条图标颜色
     */
    public int waitingIconColor;
    /**
     * 控件默认elevation值
     */
    public float baseElevation;

    /**
     * Shown by animateFocus on focus gain, hidden on loss or detach, and asked by onDraw to paint
     * the outline.
     */
    public FocusDrawer focusEffect;

    /**
     * Played on Enter or D-pad center key-up, only when scale animation is enabled.
     */
    public AnimatorSet clickAnimatorSet;

    public boolean gradientAnimEnabled;

    public boolean scaleAnimEnabled;

    /**
     * Overwritten by readStyledAttributes during init; when true, setElevation only records the
     * value and focus decides the real elevation.
     */
    public boolean elevationEnabled = true;

    /**
     * Last focus state seen by onAttachedToWindow or onFocusChanged; isFocusTransition compares
     * each new event against this and windowFocused.
     */
    public boolean focused;

    public boolean windowFocused;

    /**
     * Both animators are started by animateFocus only when scaleAnimEnabled, but their durations
     * always set the elevation delay.
     */
    public ValueAnimator focusInAnimator;

    public ValueAnimator focusOutAnimator;

    /**
     * Pending elevation change posted by setElevationDelayed; it is removed before each new post
     * and on detach.
     */
    public Runnable elevationRunnable;

    /**
     * Created lazily by attachTintListener; while it is null, elevation changes take effect at
     * once instead of after a delay.
     */
    public com.huawei.uikit.hwcommon.anim.a_2 tintManager;

    /**
     * Shared by every BackgroundTintDrawable this view creates.
     */
    public HwGradientAnimatorMgr gradientAnimatorMgr = new HwGradientAnimatorMgr();

    /**
     * Reused for each focused frame in onDraw instead of being allocated per draw.
     */
    public Path outlinePath = new Path();

    public Rect outlineRect = new Rect();

    public float waitingAlpha;

    /**
     * While true, layout positions the progress bar and TintCallback leaves the icon drawable
     * untinted.
     */
    public boolean waiting = false;

    public TintCallback tintCallback = new TintCallback();

    public HwImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(super.getContext(), attrs, ImageButtonAttrs.hwImageButtonStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewHelper.attachToParent(getParent());
        // Focus may have changed while detached, so both flags are re-read and the effect is shown
        // or hidden to match, without a transition check.
        focused = hasFocus();
        windowFocused = hasWindowFocus();
        animateFocus(focused && windowFocused);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the bar and the pending runnable keeps neither tied to a detached view; the
        // next layout while waiting builds a new bar.
        removeWaitingProgressBar();
        removeCallbacks(elevationRunnable);
        if (focusEffect != null) {
            focusEffect.hide();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int type = c();
        // The outline is drawn while hovered or focused, but only if the window has focus and c()
        // is nonzero.
        if ((isHovered() || hasFocus()) && type != 0 && hasWindowFocus()) {
            ViewHelper.drawOutline(getContext(), getOutlineProvider(), this, outlineRect, outlinePath);
            focusEffect.draw(canvas, outlinePath, outlineRect, type);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (waiting) {
            layoutWaitingProgressBar();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // The check compares against the previous focused value, which is why focused is updated
        // only afterwards.
        if (isFocusTransition(gainFocus, windowFocused)) {
            animateFocus(gainFocus);
        }
        focused = gainFocus;
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);

        // While the view has focus, hover changes are ignored, so moving the pointer away does not
        // hide the focus effect.
        if (!hasFocus()) {
            animateFocus(hovered);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Example: focused true and window focus lost gives wasFocused true and nowFocused false,
        // so the effect animates out; regaining window focus animates it back in.
        if (isFocusTransition(focused, hasWindowFocus)) {
            animateFocus(hasWindowFocus);
        }
        windowFocused = hasWindowFocus;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (scaleAnimEnabled && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            // Running focus animators are cancelled first so only the click animation runs.
            cancelAnimations();
            clickAnimatorSet.start();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * @return false
     */
    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply alpha without rendering into an offscreen
        // layer.
        return false;
    }

    /**
     * HwImageButton色彩皮肤化场景使用该接口设置hwimageButton的imageButton的imageTintList
     * @param tintList 要设置的ColorStateList
     */
    public void applyImageTint(ColorStateList tintList) {
        super.setImageTintList(tintList);
        // Forwards the new tint to the tint manager once one exists.
        updateTextTint();
    }

    /**
     * 设置色彩皮肤化的背景色
     * @param backgroundTintList colorStateList
     */
    @Override
    public void setBackgroundTintList(ColorStateList backgroundTintList) {
        super.setBackgroundTintList(backgroundTintList);
        // When gradient animation is on, the background is rewrapped with the new tint.
        applyGradientTint(backgroundTintList);
    }

    /**
     * 重写setElevation，当开启获焦抬升时，elevation控制由本类处理
     * @param elevation 抬升的值
     */
    @Override
    public void setElevation(float elevation) {
        baseElevation = elevation;
        // When elevation is managed here, the value is only stored; animateFocus later applies it
        // on focus and 0 otherwise.
        if (!elevationEnabled) {
            super.setElevation(elevation);
        }
    }

    public final void init(Context context, AttributeSet attrs, int defStyle) {
        // Attributes are read first because the flags they set decide what the later steps do.
        readStyledAttributes(context, attrs, defStyle);
        focusEffect = new FocusDrawer(getContext(), this);
        clickAnimatorSet = AnimatorFactory.createFocusAnimatorSet(this);
        focusInAnimator = AnimatorFactory.createFocusInAnimator(this);
        focusOutAnimator = AnimatorFactory.createFocusOutAnimator(this);
        // Wraps the inflated background if gradient animation was enabled.
        applyGradientTint(getBackgroundTintList());
        // super.setElevation bypasses the override so baseElevation keeps its value; an unfocused
        // button with managed elevation starts flat at 0.
        super.setElevation((elevationEnabled && !isFocused()) ? 0 : baseElevation);
        waitingAlpha = getWaitingAlpha();
    }

    public final void layoutWaitingProgressBar() {
        if (!waiting) {
            Log.d("HwImageButton", "mIsWaitingStatus is false.");
            return;
        }
        if (waitingProgressBar == null) {
            waitingProgressBar = HwProgressBar.C(getContext());
        }
        if (waitingProgressBar == null) {
            Log.e("HwImageButton", "HwProgressBar instantiate null!");
            return;
        }

        // Example: a 100 by 100 button at scale 1 with a 24 by 24 icon gives centers of 50 and
        // bounds 38 to 62 on both axes.
        float width = getWaitingIconWidth() * getScaleX();
        float height = getWaitingIconHeight() * getScaleY();

        float horizontalCenter = getWidth() * getScaleX() / 2.0f;
        float verticalCenter = getHeight() * getScaleY() / 2.0f;

        int top = (int) (verticalCenter - height / 2.0f);
        int bottom = (int) (verticalCenter + height / 2.0f);
        int left = (int) (horizontalCenter - width / 2.0f);
        int right = (int) (horizontalCenter + width / 2.0f);

        // In right-to-left layout the horizontal bounds become the negated centered range, -62 to
        // -38 in the example above; adding the scaled width below shifts them back to 38 to 62.
        if (getLayoutDirection() == 1) {
            left = (int) (-horizontalCenter - width / 2.0f);
            right = (int) (width / 2.0f - horizontalCenter);
        }
        waitingProgressBar.layout(left, top, right, bottom);

        ViewParent parent = getParent();
        ViewGroup viewParent = null;
        if (parent instanceof ViewGroup) {
            viewParent = (ViewGroup) parent;
        }

        // The bar is hosted in the parent's overlay, so without a ViewGroup parent it is laid out
        // but never added.
        if (viewParent == null) {
            Log.w("HwImageButton", "HwImageButton::create progressbar fail");
            return;
        }
        int[] listLocation = new int[2];
        int[] progressLocation = new int[2];
        getLocationOnScreen(listLocation);
        viewParent.getLocationOnScreen(progressLocation);
        // The difference between the two views' screen positions moves the bar from button-local
        // to parent coordinates.
        int offsetX = listLocation[0] - progressLocation[0];
        if (getLayoutDirection() == 1) {
            offsetX += (int) getWidth() * getScaleX();
        }
        int offsetY = listLocation[1] - progressLocation[1];
        waitingProgressBar.offsetLeftAndRight(offsetX);
        waitingProgressBar.offsetTopAndBottom(offsetY);
        Drawable indeterminateDrawable = waitingProgressBar.getIndeterminateDrawable();
        // The waiting icon color is applied only when the indeterminate drawable is a
        // BackupFileHelper.
        if (indeterminateDrawable instanceof BackupFileHelper) {
            ((BackupFileHelper) indeterminateDrawable).setProgressColor(waitingIconColor);
        }
        viewParent.getOverlay().add(waitingProgressBar);
    }

    public final void applyGradientTint(ColorStateList tint) {
        // With gradient animation off, or with no background or no tint, the background is left
        // unchanged.
        if (!gradientAnimEnabled) {
            return;
        }
        Drawable background = getBackground();
        if (background == null || tint == null) {
            return;
        }
        // A background that is already wrapped is unwrapped first, so the new tint replaces the old
        // wrapper instead of stacking on it.
        if (background instanceof BackgroundTintDrawable) {
            background = ((BackgroundTintDrawable) background).getDrawable();
        }
        // Each new wrapper shares the one gradientAnimatorMgr, and the tint manager is attached
        // afterwards.
        BackgroundTintDrawable gradientDrawable = new BackgroundTintDrawable(background, tint);
        gradientDrawable.setAnimatorMgr(gradientAnimatorMgr);
        setBackground(gradientDrawable);
        attachTintListener();
    }

    public final void animateFocus(boolean gainFocus) {
        if (gainFocus) {
            int type = c();
            // The drawer is shown only when c() is nonzero, the same condition onDraw uses.
            if (type != 0) {
                focusEffect.show();
            }
        } else {
            focusEffect.hide();
        }

        ValueAnimator valueAnimator = gainFocus ? focusInAnimator : focusOutAnimator;
        // The delay equals the chosen animator's duration, so with a tint manager present the
        // elevation lands as the animation ends; a 200 ms focus-in would apply baseElevation after
        // 200 ms.
        setElevationDelayed(gainFocus, valueAnimator.getDuration());

        if (scaleAnimEnabled) {
            cancelAnimations();
            valueAnimator.start();
        }
    }

    // 以elevation属性的方式设置抬升，存在色彩渐变时将抬升生效动作延时
    public final void setElevationDelayed(boolean gainFocus, long delayTime) {
        if (!elevationEnabled) {
            return;
        }

        // Dropping any earlier pending change means a quick focus-in then focus-out ends at 0
        // rather than at the stale value.
        removeCallbacks(elevationRunnable);
        float elevation = gainFocus ? baseElevation : 0;
        if (tintManager == null) {
            super.setElevation(elevation);
        } else {
            // 动画触发阶段先将elevation置为0
            super.setElevation(0);
            elevationRunnable = new Runnable() {
                @Override
                public void run() {
                    HwImageButton.super.setElevation(elevation);
                }
            };
            postDelayed(elevationRunnable, delayTime);
        }
    }

    public final boolean isFocusTransition(boolean gainFocus, boolean hasWindowFocus) {
        // Focus counts only when the view and its window both have it; the method returns true
        // exactly when that combined value changes between old and new.
        boolean wasFocused = focused && windowFocused;
        boolean nowFocused = gainFocus && hasWindowFocus;
        return (wasFocused && !nowFocused) || (!wasFocused && nowFocused);
    }

    public final void attachTintListener() {
        // The tint manager is created and handed to gradientAnimatorMgr only once; later calls
        // just refresh the text tint.
        if (tintManager == null) {
            tintManager = new com.huawei.uikit.hwcommon.anim.a_2(this, null);
            gradientAnimatorMgr.e(tintManager);
        }
        updateTextTint();
    }

    public final void removeWaitingProgressBar() {
        if (waitingProgressBar != null) {
            ViewParent parent = waitingProgressBar.getParent();
            ViewGroup viewParent = null;
            if (parent instanceof ViewGroup) {
                viewParent = (ViewGroup) parent;
            }
            if (viewParent != null) {
                viewParent.removeView(waitingProgressBar);
            }
            // Clearing the field makes the next layout while waiting create a fresh bar.
            waitingProgressBar = null;
        }
    }

    public final void updateTextTint() {
        if (tintManager != null) {
            // Passes the current image tint under the key "text_color"; resulting colors come back
            // through tintCallback.
            tintManager.i("text_color", getImageTintList(), tintCallback);
        }
    }

    public final float getWaitingIconWidth() {
        // The pixel width is compared with three circle widths, each truncated to int; a width
        // equal to the large circle width picks the large icon width, and a width matching none
        // falls back to the default icon width.
        int buttonWidth = this.getWidth();
        float iconWidth;
        if (buttonWidth == (int) (this.getResources()
            .getDimension(DeviceUtils.hwimagebutton_circle_default_width))) {
            iconWidth = this.getResources()
                .getDimension(DeviceUtils.hwimagebutton_circle_default_icon_width);
        } else if (buttonWidth == (int) (this.getResources()
            .getDimension(DeviceUtils.hwimagebutton_circle_large_width))) {
            iconWidth = this.getResources()
                .getDimension(DeviceUtils.hwimagebutton_circle_large_icon_width);
        } else if (buttonWidth == (int) (this.getResources()
            .getDimension(DeviceUtils.hwimagebutton_circle_small_width))) {
            iconWidth = this.getResources()
                .getDimension(DeviceUtils.hwimagebutton_circle_small_icon_width);
        } else {
            iconWidth = this.getResources()
                .getDimension(DeviceUtils.hwimagebutton_circle_default_icon_width);
        }
        return iconWidth;
    }

    public final float getWaitingIconHeight() {
        // Same matching as getWaitingIconWidth, applied to the button height and the icon heights.
        int buttonHeight = this.getHeight();
        float iconHeight;
        if (buttonHeight == (int) (this.getResources()
            .getDimension(DeviceUtils.hwimagebutton_circle_default_height))) {
            iconHeight = this.getResources()
                .getDimension(DeviceUtils.hwimagebutton_circle_default_icon_height);
        } else if (buttonHeight == (int) (this.getResources()
            .getDimension(DeviceUtils.hwimagebutton_circle_large_height))) {
            iconHeight = this.getResources()
                .getDimension(DeviceUtils.hwimagebutton_circle_large_icon_height);
        } else if (buttonHeight == (int) (this.getResources()
            .getDimension(DeviceUtils.hwimagebutton_circle_small_height))) {
            iconHeight = this.getResources()
                .getDimension(DeviceUtils.hwimagebutton_circle_small_icon_height);
        } else {
            iconHeight = this.getResources()
                .getDimension(DeviceUtils.hwimagebutton_circle_default_icon_height);
        }
        return iconHeight;
    }

    public final float getWaitingAlpha() {
        float alphaValue;
        TypedValue value = new TypedValue();
        // Passing true resolves resource references so the final value can be read as a float.
        this.getResources().getValue(DeviceUtils.hwimagebutton_waiting_alpha, value, true);
        alphaValue = value.getFloat();
        return alphaValue;
    }

    public final void readStyledAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Each flag defaults to false and the icon color to 0 when the attribute is absent; the
        // array is recycled once read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, ImageButtonStyleables.HwImageButton,
            defStyle, 0);
        waitingIconColor = attributes.getColor(ImageButtonStyleables.HwImageButton_hwImageButtonWaitingIconColor, 0);

        gradientAnimEnabled = attributes.getBoolean(ImageButtonStyleables.HwImageButton_hwFocusedGradientAnimEnabled,
            false);

        scaleAnimEnabled = attributes.getBoolean(ImageButtonStyleables.HwImageButton_hwFocusedScaleAnimEnabled,
            false);

        elevationEnabled = attributes.getBoolean(ImageButtonStyleables.HwImageButton_hwFocusedElevationEnabled,
            false);

        attributes.recycle();
    }

    public final void cancelAnimations() {
        // Only animators that exist and are running are cancelled.
        if (focusInAnimator != null && focusInAnimator.isRunning()) {
            focusInAnimator.cancel();
        }

        if (focusOutAnimator != null && focusOutAnimator.isRunning()) {
            focusOutAnimator.cancel();
        }

        if (clickAnimatorSet != null && clickAnimatorSet.isRunning()) {
            clickAnimatorSet.cancel();
        }
    }

    /**
     * Receives color updates from the tint manager: b reapplies a color list as the image tint, c
     * tints the current drawable, and a does nothing.
     */
    public class TintCallback implements com.huawei.uikit.hwcommon.anim.a_2.a_3 {
        @Override
        public void a() {
            // do nothing
        }

        @Override
        public void b(ColorStateList colorStateList) {
            applyImageTint(colorStateList);
        }

        @Override
        public void c(int color) {
            Drawable drawable = getDrawable();
            // While waiting, or with no drawable set, the icon is left untinted.
            if (!waiting && drawable != null) {
                drawable.setTint(color);
            }
        }
    }
}
