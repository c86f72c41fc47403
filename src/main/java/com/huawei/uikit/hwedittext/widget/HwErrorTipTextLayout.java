/*
 * A RelativeLayout that wraps one EditText and shows an error message beneath it. When an EditText
 * child is added, setEditText adopts it, gives it the background for the current shape mode and
 * builds a hidden error TextView anchored below it. setErrorMessage sets that view's text, fades
 * it in or out, and swaps the EditText background once the fade ends. The attributes read at
 * construction (background resources, text appearance, shape mode, enable flag) must be set before
 * the EditText arrives, since setEditText and createErrorView read them.
 */
package com.huawei.uikit.hwedittext.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import ui.kit.core.edittext.Attr;
import ui.kit.core.edittext.Dimen;
import ui.kit.core.edittext.Style;
import ui.kit.core.edittext.Styleable;
import ui.kit.core.edittext.shape.ShapeMode;
import ui.kit.core.support.theme.ThemeUtils;

public class HwErrorTipTextLayout extends RelativeLayout {
    public static final String TAG = HwErrorTipTextLayout.class.getSimpleName();

    public EditText editText;
    public TextView errorView;
    public boolean errorEnabled;
    public int errorBg;
    public int errorBgWhite;
    public int errorLinearBg;
    public int editTextBg;
    public int editTextBgWhite;
    public int spaceEditBg;
    public int linearEditBg;
    public int errorTextAppearance;
    public ShapeMode shapeMode;

    public HwErrorTipTextLayout(Context context, AttributeSet attrs) {
        // Uses the hwErrorTextStyle theme attribute as the default style.
        this(context, attrs, Attr.hwErrorTextStyle);
    }

    public static Context createThemedContext(Context context, int defStyleAttr) {
        return ThemeUtils.wrapContext(context, defStyleAttr, Style.Theme_Emui_HwEditText);
    }

    public HwErrorTipTextLayout(Context baseContext, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before reaching super, so super.getContext() returns the themed
        // context, and the attributes below resolve against it.
        super(createThemedContext(baseContext, defStyleAttr), attrs, defStyleAttr);
        Context context = super.getContext();
        initAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // Each EditText child is placed at index 0, whatever index was asked for, with its params
        // converted to RelativeLayout params. setEditText ignores every EditText after the first,
        // but those later ones are still added here.
        if (child instanceof EditText) {
            setEditText((EditText) child);
            super.addView(child, 0, convertLayoutParams(params));
        } else {
            super.addView(child, index, params);
        }
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout's drawable state follows its children's states, such as focus in the
        // EditText.
        setAddStatesFromChildren(true);
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, Styleable.HwErrorTipTextLayout, defStyleAttr,
                        Style.Widget_Emui_HwErrorTipTextLayout);
        // A missing attribute yields resource id 0, and setBackgroundResource(0) removes the
        // background.
        editTextBg = typedArray.getResourceId(Styleable.HwErrorTipTextLayout_hwEditTextBg, 0);
        editTextBgWhite = typedArray.getResourceId(Styleable.HwErrorTipTextLayout_hwEditTextBgWhite, 0);
        linearEditBg = typedArray.getResourceId(Styleable.HwErrorTipTextLayout_hwLinearEditBg, 0);
        spaceEditBg = typedArray.getResourceId(Styleable.HwErrorTipTextLayout_hwSpaceEditBg, 0);
        errorBg = typedArray.getResourceId(Styleable.HwErrorTipTextLayout_hwErrorResBg, 0);
        errorBgWhite = typedArray.getResourceId(Styleable.HwErrorTipTextLayout_hwErrorResBgWhite, 0);
        errorTextAppearance = typedArray.getResourceId(Styleable.HwErrorTipTextLayout_hwErrorTextAppearance, 0);
        errorLinearBg = typedArray.getResourceId(Styleable.HwErrorTipTextLayout_hwErrorLinearEditBg, 0);
        // The error message is enabled unless the style turns it off.
        errorEnabled = typedArray.getBoolean(Styleable.HwErrorTipTextLayout_hwErrorEnabled, true);
        int mode = typedArray.getInt(Styleable.HwErrorTipTextLayout_hwShapeMode, 0);
        // The stored integer indexes ShapeMode in declaration order; a value outside that range
        // throws ArrayIndexOutOfBoundsException.
        shapeMode = ShapeMode.values()[mode];
        typedArray.recycle();
        this.setAccessibilityDelegate(new TipAccessibilityDelegate());
    }

    /**
     * Makes accessibility services see this layout's simple class name as the event's class name.
     */
    public class TipAccessibilityDelegate extends AccessibilityDelegate {
        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            if (host == null || event == null) {
                return;
            }
            super.onInitializeAccessibilityEvent(host, event);
            event.setClassName(HwErrorTipTextLayout.class.getSimpleName());
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Returns null until an EditText has been added, because only then is errorView created.
     */
    public CharSequence getErrorText() {
        if (errorView != null) {
            return errorView.getText();
        } else {
            return null;
        }
    }

    /**
     * Requires editText to be set. The message takes the EditText's left and right padding as its
     * start and end, so it lines up with the typed text. An id is generated if missing so the
     * BELOW rule has an anchor. addView below goes through the override's else branch, because a
     * plain TextView is not an EditText.
     */
    public void createErrorView() {
        errorView = new TextView(getContext());
        errorView.setVisibility(GONE);
        int textVerticalMargin = getResources()
                .getDimensionPixelSize(Dimen.hwedittext_dimens_text_margin_fifth);
        errorView.setPaddingRelative(editText.getPaddingLeft(), textVerticalMargin,
                editText.getPaddingRight(), 0);
        TextViewCompat.setTextAppearance(errorView, errorTextAppearance);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (editText.getId() == View.NO_ID) {
            editText.setId(View.generateViewId());
        }
        lp.addRule(BELOW, editText.getId());
        errorView.setLayoutParams(lp);
        addView(errorView);
    }

    /**
     * visible picks the error resource and false picks the normal one; for example LINEAR with
     * false gives linearEditBg. A mode other than BUBBLE, LINEAR or WHITE pairs errorLinearBg with
     * spaceEditBg.
     */
    public void updateEditTextBackground(boolean visible) {
        if (editText == null || errorView == null) {
            return;
        }
        if (shapeMode == ShapeMode.BUBBLE) {
            editText.setBackgroundResource(visible ? errorBg : editTextBg);
        } else if (shapeMode == ShapeMode.LINEAR) {
            editText.setBackgroundResource(visible ? errorLinearBg : linearEditBg);
        } else if (shapeMode == ShapeMode.WHITE) {
            editText.setBackgroundResource(visible ? errorBgWhite : editTextBgWhite);
        } else {
            editText.setBackgroundResource(visible ? errorLinearBg : spaceEditBg);
        }
    }

    public void setEditText(EditText editTextView) {
        // Only the first EditText is adopted; later calls change nothing.
        if (editText != null) {
            return;
        }

        editText = editTextView;
        int curImeOptions = editText.getImeOptions();
        // ORs in IME_FLAG_NO_FULLSCREEN while keeping the existing options, so the keyboard does
        // not open fullscreen extract editing over the layout.
        editText.setImeOptions(
                curImeOptions | EditorInfo.IME_FLAG_NO_FULLSCREEN);

        // Same mapping as updateEditTextBackground with visible false.
        if (shapeMode == ShapeMode.BUBBLE) {
            editText.setBackgroundResource(editTextBg);
        } else if (shapeMode == ShapeMode.LINEAR) {
            editText.setBackgroundResource(linearEditBg);
        } else if (shapeMode == ShapeMode.WHITE) {
            editText.setBackgroundResource(editTextBgWhite);
        } else {
            editText.setBackgroundResource(spaceEditBg);
        }
        // Must come after editText is assigned, because createErrorView reads its padding and id.
        createErrorView();
    }

    public void setErrorMessage(CharSequence errorMsg) {
        // Does nothing before an EditText has been added, and also when errorEnabled is false.
        if (editText == null || errorView == null) {
            return;
        }

        if (!errorEnabled) {
            return;
        }

        // A null or empty message hides the error; anything else shows it.
        final boolean visible = !TextUtils.isEmpty(errorMsg);

        // The text changes at once, so getErrorText returns the new value while the fade is still
        // running.
        errorView.setText(errorMsg);

        // A 200 ms linear fade toward alpha 1 or 0. The background swap and the visibility change
        // wait for the animation to end.
        errorView.animate()
                .setInterpolator(new LinearInterpolator())
                .setDuration(200)
                .alpha(visible ? 1f : 0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        updateEditTextBackground(visible);
                        // Sets the final alpha explicitly. GONE removes the message's space from
                        // the layout.
                        errorView.setAlpha(visible ? 1f : 0f);
                        errorView.setVisibility(visible ? VISIBLE : GONE);
                    }
                })
                .start();
        // Tells accessibility services that the window content changed.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    /**
     * setErrorMessage under the name the screens call.
     */
    public void h(CharSequence errorMsg) {
        setErrorMessage(errorMsg);
    }

    /**
     * getErrorText under the name the screens call.
     */
    public CharSequence d() {
        return getErrorText();
    }

    /**
     * getEditText under the name the screens call.
     */
    public EditText c() {
        return getEditText();
    }

    /**
     * Copies width and height from any LayoutParams subtype into RelativeLayout.LayoutParams; a
     * null argument gets the defaults from generateDefaultLayoutParams.
     */
    public android.view.ViewGroup.LayoutParams convertLayoutParams(
            android.view.ViewGroup.LayoutParams lp) {
        if (lp != null) {
            return new RelativeLayout.LayoutParams(lp);
        } else {
            return generateDefaultLayoutParams();
        }
    }

}
