/*
 * Sizes and places the visible children of a horizontal menu bar. onMeasure lets LinearLayout
 * measure first, then re-measures each visible child to one fixed width taken from widthByCount
 * for the current visible count. onLayout places the children left to right with a gap from
 * spacingByCount, starting at an offset that centers the row on the display width, and centers
 * each child vertically. Both passes keep plain LinearLayout behaviour when the visible count has
 * no table entry. All sizes scale by the density that the constructor reads once.
 */
package com.huawei.android.backup.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Lays out the visible children in a row centered across the display width.
 *
 */
public class HwMenuLayout extends LinearLayout {
    // child width in dp by number of visible children
    public static Map<Integer, Integer> widthByCount = new HashMap();

    // spacing between children in dp by number of visible children
    public static Map<Integer, Integer> spacingByCount = new HashMap();

    /**
     * Gap between children in pixels, recomputed on each layout as the spacingByCount value times
     * density.
     */
    public float itemSpacing;

    /**
     * Pixel distance from the left padding to the first child; reset to 0 at the start of each
     * layout and then computed from the first visible child's width.
     */
    public float startOffset;

    /**
     * Display density scale factor; it stays 0 when no context is given, which makes every table
     * width and gap 0 px.
     */
    public float density;

    static {
        spacingByCount.put(1, 0);
        spacingByCount.put(2, 2);
        spacingByCount.put(3, 2);
        spacingByCount.put(4, 2);
        spacingByCount.put(5, 2);

        widthByCount.put(1, 262);
        widthByCount.put(2, 106);
        widthByCount.put(3, 86);
        widthByCount.put(4, 58);
        widthByCount.put(5, 58);
    }

    public HwMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDensity(context);
    }

    public final void initDensity(Context context) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = mPaddingTop;
        int count = getChildCount();
        int childCount = countVisibleChildren();
        // Counts outside 1 to 5, including no visible children, fall back to the default
        // LinearLayout placement.
        if (!spacingByCount.containsKey(childCount)) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        // At density 3, 2 dp gives 6 px.
        itemSpacing = spacingByCount.get(childCount) * density;
        int height = (b - t - offset) - mPaddingBottom;
        startOffset = 0;
        int left = mPaddingLeft;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (startOffset == 0) {
                // The first visible child's width stands for all of them, which holds because
                // onMeasure gives each the same exact width. Example: display 1080 px, density 3,
                // three children of 258 px and 6 px gaps give (1080 - 774 - 12) / 2 = 147.
                startOffset = computeStartOffset(childCount, width);
            }
            int realOffset = offset + (height - childHeight) / 2;

            // True only before the first child is placed, so the centering offset is added once.
            if (left == mPaddingLeft) {
                left = (int) (left + startOffset);
            }
            layoutChild(child, left, realOffset, width, childHeight);
            left = (int) (left + (width + itemSpacing));
        }
    }

    public final float computeStartOffset(int childCount, int width) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int displayWidth = metrics.widthPixels;
        return (displayWidth - (width * childCount) - ((childCount - 1) * itemSpacing)) / 2f;
    }

    public final void layoutChild(View child, int left, int top, int width, int height) {
        child.layout(left, top, left + width, top + height);
    }

    public final int countVisibleChildren() {
        int visibleChildCount = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // INVISIBLE children are counted and keep their place in the row; only GONE ones are
            // skipped.
            if (getChildAt(i).getVisibility() != View.GONE) {
                visibleChildCount++;
            }
        }
        return visibleChildCount;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        int childCount = countVisibleChildren();
        if (!widthByCount.containsKey(childCount)) {
            return;
        }
        // Adding 0.5 before truncation rounds to the nearest pixel: 58 dp at density 2.75 is
        // 159.5, which becomes 160.
        int width = (int) (widthByCount.get(childCount) * density + 0.5f);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // The width is forced exactly, while the parent's height spec is passed through
            // unchanged.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
