package com.huawei.android.backup.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Expandable list placed inside a scrolling container. It does not scroll itself: it measures
 * as tall as all its expanded rows, so the outer container scrolls the whole list.
 */
public class NestedExpandableListView extends ExpandableListView {
    /**
     * Largest size a MeasureSpec can carry (the size field has 30 bits).
     */
    private static final int MAX_SPEC_SIZE = Integer.MAX_VALUE >> 2;

    public NestedExpandableListView(Context context) {
        super(context);
    }

    public NestedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size lets the list report the height of every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(MAX_SPEC_SIZE, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
