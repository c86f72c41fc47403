package com.huawei.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import switchres.Attrs;
import switchres.Dimens;

/**
 * HwSwitch extends HwSwitch to draw a focus outline around the switch.
 *
 */
public class HwSwitch extends com.huawei.uikit.hwswitch.widget.HwSwitch {
    public int mFocusStatusHorizontal;
    public int mFocusStatusVertical;
    public Paint mFocusPaint;
    public int mFocusStatusStrokeWidth = 0;

    /**
     * HwSwitch Constructor
     *
     * @param context The Context the view is running in, through which it can access the current theme,
     *                resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public HwSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, Attrs.hwSwitchStyle);
    }

    /**
     * HwSwitch Constructor
     *
     * @param context The Context the view is running in, through which it can access the current theme,
     *                resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that
     *                     supplies default values for the view.
     */
    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onDraw uses mFocusPaint without a null check, so the paint and insets must exist before
        // the first draw.
        initCirclePaint();
    }

    /**
     * Calculates the horizontal inset of the focus outline.
     */
    public void calculateFocusInset() {
        Resources resources = getResources();
        // Inset = focus horizontal dimension minus one 24th of the minimum switch width, truncated
        // to int. For example, 6 and 48 give 6 - 2 = 4.
        mFocusStatusHorizontal = (int) (resources.getDimension(Dimens.hwswitch_focus_status_horizontal)
            - resources.getDimension(Dimens.hwswitch_min_width) / 24.0F);
    }

    public final void initCirclePaint() {
        // This method only exists from API 26. Turning off the platform highlight leaves this
        // outline as the only focus indicator.
        if (Build.VERSION.SDK_INT >= 26) {
            setDefaultFocusHighlightEnabled(false);
        }

        mFocusPaint = new Paint();
        mFocusPaint.setAntiAlias(true);
        mFocusPaint.setStyle(Paint.Style.STROKE);
        mFocusPaint.setColor(w());
        Resources resources = getResources();
        mFocusStatusVertical = (int) resources.getDimension(Dimens.hwswitch_focus_status_vertical);
        mFocusStatusStrokeWidth = (int) resources.getDimension(Dimens.hwswitch_focus_status_stroke_width);
        calculateFocusInset();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        // The outline needs keyboard focus, window focus and a non-null a. Otherwise only the base
        // switch is drawn.
        if (isFocused() && a != null && hasWindowFocus()) {
            Rect bounds = a.getBounds();
            mFocusPaint.setStrokeWidth(mFocusStatusStrokeWidth);
            // Focus status outer rectangle
            RectF outerRectangle = new RectF(bounds.left - mFocusStatusHorizontal,
                bounds.top - mFocusStatusVertical, bounds.right + mFocusStatusHorizontal,
                bounds.bottom + mFocusStatusVertical);
            // The corner radius is half the height of a's bounds plus the vertical inset, which is
            // half the outer rectangle's height. For example, height 20 and inset 3 give radius 13
            // on a 26-high rectangle, so the ends are fully round.
            float roundSize = mFocusStatusVertical +
                (bounds.bottom - bounds.top) / 2;
            canvas.drawRoundRect(outerRectangle, roundSize, roundSize, mFocusPaint);
        }
    }
}
