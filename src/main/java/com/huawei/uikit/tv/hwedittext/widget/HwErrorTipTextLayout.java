package com.huawei.uikit.tv.hwedittext.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import tvfocus.ViewHelper;

public class HwErrorTipTextLayout extends com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout {
    public HwErrorTipTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        ViewHelper.attachToParent(parent);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Initialize a error TextView to show error message
     * align with EditText and using error text style.
     */
    @Override
    public void createErrorView() {
        // Horizontal padding matches the edit text. The tip is end-aligned, vertically centred and
        // limited to two lines.
        errorView = new TextView(getContext());
        errorView.setVisibility(GONE);
        errorView.setPaddingRelative(editText.getPaddingLeft(), 0, editText.getPaddingRight(), 0);
        TextViewCompat.setTextAppearance(errorView, errorTextAppearance);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        errorView.setLayoutParams(textLayoutParams);
        errorView.setMaxLines(2);
        addView(errorView);
    }

    /**
     * Show or hide the error tips textView
     * and readjust the paddings of EditText.
     *
     * @param error the error information to display.
     */
    @Override
    public void setErrorMessage(CharSequence error) {
        // Null is treated as empty, which hides the tip and restores symmetric padding.
        if (error == null) {
            error = "";
        }

        // Skip clearing while the EditText is focused with equal left and right paddings
        final boolean hasError = !TextUtils.isEmpty(error);
        // Returns before the text or visibility change only when there is no error to show and the
        // paddings are already symmetric.
        if (!hasError && editText.isFocused() && editText.getPaddingLeft() == editText.getPaddingRight()) {
            return;
        }

        errorView.setText(error);
        updateEditTextBackground(hasError);
        errorView.setVisibility(hasError ? VISIBLE : GONE);

        int paddingLeft = editText.getPaddingStart();
        int paddingTop = editText.getPaddingTop();

        // If there is space in EditText to show error TextView, show error at the right of EditText
        if (hasError) {
            // Example: paddingStart 16 and error width 100 give right padding 132. The padding is
            // capped at the edit text width minus 16, so a width of 120 gives 104.
            int errorTxtWidth = paddingLeft * 2 + (int) measureTextWidth(error);
            int editTextPaddingRight = errorTxtWidth;
            if (errorTxtWidth > editText.getWidth() - paddingLeft) {
                editTextPaddingRight = editText.getWidth() - paddingLeft;
            }
            editText.setPaddingRelative(paddingLeft, paddingTop, editTextPaddingRight, paddingTop);
        } else {
            editText.setPaddingRelative(paddingLeft, paddingTop, paddingLeft, paddingTop);
        }

        // Ensure that the text scroll position is correctly displayed
        post(new Runnable() {
            @Override
            public void run() {
                int scrollX = isRtl() ? 1024 * 1024 - (editText.getWidth() -
                            (editText.getPaddingStart() + editText.getPaddingEnd())) : 0;
                editText.scrollTo(scrollX, 0);
            }
        });
    }

    public final boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    public final float measureTextWidth(CharSequence txt) {
        TextPaint paint = errorView.getPaint();
        return paint.measureText(txt.toString());
    }
}
