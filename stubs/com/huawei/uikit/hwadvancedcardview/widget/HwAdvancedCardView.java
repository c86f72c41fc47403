// Stand-in for the UI kit's HwAdvancedCardView (com.huawei.uikit.hwadvancedcardview.widget): a FrameLayout card
// container whose background colour can be set through e(int).
package com.huawei.uikit.hwadvancedcardview.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class HwAdvancedCardView extends FrameLayout {
    private static final float CORNER_RADIUS_DP = 16f;

    public HwAdvancedCardView(Context context) {
        super(context);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the card's background colour, keeping a rounded shape background when there is one.
     */
    public void e(int color) {
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else if (background instanceof ColorDrawable || background == null) {
            GradientDrawable card = new GradientDrawable();
            card.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                getResources().getDisplayMetrics()));
            card.setColor(color);
            setBackground(card);
        } else {
            background.mutate().setTint(color);
        }
    }
}
