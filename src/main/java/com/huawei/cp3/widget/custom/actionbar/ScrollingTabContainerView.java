/*
 * The selected index is kept in step with the child views of an inner horizontal LinearLayout.
 * Inserting or removing a tab before the selected one shifts the index so it still names the same
 * tab, and removing the selected tab clears it to -1. Each tab gets an equal share of the row's
 * width. Scrolling to a tab is posted rather than run at once; only one scroll is pending at a
 * time, and it is cancelled on detach. The indicator reads tab centres through getIndicatorPoX /
 * getPositionX and is told to refresh after setTabSelected and after a layout that changed bounds.
 */
package com.huawei.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicatorInterface;

/**
 * The tab strip of the library's action bar: one view per ActionBar.Tab in a horizontally scrolling row. A tapped
 * tab selects itself; the bar's indicator is told where the selected tab is after each layout.
 */
public class ScrollingTabContainerView extends HorizontalScrollView {
    /**
     * Zero still defers the scroll to a later turn of the UI thread's message queue instead of
     * running it inside setAnimateToTab.
     */
    private static final long SCROLL_DELAY_MS = 0L;

    private final LinearLayout tabLayout;
    private ActionBarScrollIndicatorInterface scrollIndicator;
    private boolean allowCollapse;
    /**
     * -1 means no tab is selected; getIndicatorPoX answers 0 for it.
     */
    private int selectedPosition = -1;
    private Runnable scrollRunnable;

    public ScrollingTabContainerView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // Stretches the row to the scroll view's width when the tabs would be narrower, so the
        // weighted tabs fill the whole strip.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollIndicator(ActionBarScrollIndicatorInterface indicator) {
        scrollIndicator = indicator;
    }

    public void setAllowCollapse(boolean allow) {
        allowCollapse = allow;
    }

    public boolean isAllowCollapse() {
        return allowCollapse;
    }

    public void addTab(ActionBar.Tab tab, boolean setSelected) {
        addTab(tab, tabLayout.getChildCount(), setSelected);
    }

    public void addTab(ActionBar.Tab tab, int position, boolean setSelected) {
        TabView tabView = new TabView(getContext(), tab);
        // Clamps the index into 0..count: with 4 tabs, position -3 inserts first and position 10
        // appends as the fifth tab.
        int index = Math.max(0, Math.min(position, tabLayout.getChildCount()));
        // Width 0 with weight 1 splits the row's width evenly among all tabs.
        tabLayout.addView(tabView, index, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) {
            setTabSelected(index);
        } else if (selectedPosition >= index) {
            selectedPosition++;
        }
        requestLayout();
    }

    public void removeTabAt(int position) {
        // Out-of-range positions are ignored, leaving the tabs and the selection unchanged.
        if (position < 0 || position >= tabLayout.getChildCount()) {
            return;
        }
        tabLayout.removeViewAt(position);
        // With tab 3 selected, removing tab 1 makes it 2; removing tab 3 itself leaves nothing
        // selected.
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else if (selectedPosition > position) {
            selectedPosition--;
        }
        requestLayout();
    }

    public void removeAllTabs() {
        tabLayout.removeAllViews();
        selectedPosition = -1;
        requestLayout();
    }

    /**
     * Marks the tab at {@code position} selected (-1 for none).
     */
    public void setTabSelected(int position) {
        selectedPosition = position;
        // Every child is updated, so the previously selected tab is cleared in the same pass.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
        if (scrollIndicator != null) {
            scrollIndicator.updateIndicatorPosition();
        }
    }

    /**
     * Scrolls the strip so the tab at {@code position} comes into view.
     */
    public void setAnimateToTab(int position) {
        if (position < 0 || position >= tabLayout.getChildCount()) {
            return;
        }
        final View tabView = tabLayout.getChildAt(position);
        // Drops a scroll still pending from an earlier call, so only the latest target is scrolled
        // to.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Puts the tab's centre in the middle of the strip: a tab at left 300 and width
                // 100 in a 400-wide strip gives 300 - (400 - 100) / 2 = 150.
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared after running so that onDetachedFromWindow and the next call see nothing
                // pending.
                scrollRunnable = null;
            }
        };
        postDelayed(scrollRunnable, SCROLL_DELAY_MS);
    }

    /**
     * Refreshes the text / icon / custom view of the tab at {@code position}.
     */
    public void updateTabStatus(int position) {
        if (position < 0 || position >= tabLayout.getChildCount()) {
            return;
        }
        View child = tabLayout.getChildAt(position);
        // The guard keeps a child of any other type from being cast.
        if (child instanceof TabView) {
            ((TabView) child).update();
        }
    }

    /**
     * X of the centre of the tab at {@code position}, in this view's coordinates; 0 when there is no such tab.
     */
    public float getIndicatorPoX(int position) {
        if (position < 0 || position >= tabLayout.getChildCount()) {
            return 0f;
        }
        View child = tabLayout.getChildAt(position);
        // Subtracting the scroll offset turns row coordinates into visible ones: left 200, width
        // 100, scrolled by 50 gives 200 + 50 - 50 = 200.
        return child.getLeft() + child.getWidth() / 2f - getScrollX();
    }

    /**
     * X of the centre of the selected tab; 0 when none is selected.
     */
    public float getPositionX() {
        return getIndicatorPoX(selectedPosition);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a change of bounds moves the tabs, so the indicator is refreshed just then.
        if (changed && scrollIndicator != null) {
            scrollIndicator.updateIndicatorPosition();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps a posted scroll from running after the view has left the window.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    /**
     * One tab's view; it holds its ActionBar.Tab, rebuilds its content from the tab in update(),
     * and on a tap hands selection to the tab.
     */
    private static final class TabView extends LinearLayout implements View.OnClickListener {
        private final ActionBar.Tab tab;
        private final TextView textView;
        private View customView;

        TabView(Context context, ActionBar.Tab tab) {
            super(context);
            this.tab = tab;
            setGravity(Gravity.CENTER);
            setOrientation(HORIZONTAL);
            textView = new TextView(context);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            addView(textView);
            setOnClickListener(this);
            update();
        }

        void update() {
            View newCustom = tab.getCustomView();
            // The custom view is swapped only when the tab returns a different object, so repeated
            // updates do not re-add the same view.
            if (newCustom != customView) {
                if (customView != null) {
                    removeView(customView);
                }
                customView = newCustom;
                if (customView != null) {
                    // A view can have only one parent, and addView throws IllegalStateException
                    // otherwise, so the custom view is first taken from wherever it was.
                    if (customView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) customView.getParent()).removeView(customView);
                    }
                    addView(customView);
                }
            }
            // The text is hidden while a custom view is shown, but text, icon and description are
            // still set so they are current if the custom view is later removed.
            textView.setVisibility(customView == null ? VISIBLE : GONE);
            textView.setText(tab.getText());
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(tab.getIcon(), null, null, null);
            setContentDescription(tab.getContentDescription());
        }

        @Override
        public void onClick(View view) {
            // Selection is left to the ActionBar.Tab; this strip's selected state changes only
            // through setTabSelected.
            tab.select();
        }
    }
}
