package com.huawei.cp3.widget.custom.subtabwidget;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.cp3.widget.utils.ViewUtil;

import app.resources3.AttrIds;
import app.resources3.DrawableIds;
import app.resources3.ViewIds;
import app.resources3.LayoutIds;
import app.resource.widget.StyleableIds;

/**
 * CP3 SubTabWidget component.
 */
public class SubTabWidget extends LinearLayout {
    /**
     * Width 0 with weight 1 splits the row equally between tabs, e.g. three tabs on a 300px row
     * get 100px each.
     */
    private static final float LAYOUT_PARAMS_WEIGHT = 1.0f;

    private Context mContext;

    private LinearLayout mSubTabContentView;

    private boolean mIsUseBlurWallpaper = false;

    private SubTab mSelectedSubTab;

    private boolean mIsClickable = true;

    private SubTabClickListener mSubTabClickListener;

    public SubTabWidget(Context context) {
        this(context, null);
    }

    public SubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.subTabBarStyle);
    }

    public SubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // These defaults apply when the context is null: no divider and zero padding.
        int dividerPadding = 0;
        Drawable divider = null;
        if (context != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.SubTabWidgetInterface, defStyleAttr, 0);
            divider = array.getDrawable(StyleableIds.SubTabWidgetInterface_divider);
            dividerPadding = array.getDimensionPixelSize(StyleableIds.SubTabWidgetInterface_dividerPadding, 0);
            array.recycle();
        }

        // The layout is attached to this widget; mSubTabContentView stays null if no inflater is
        // returned.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View subTabLayout = layoutInflater.inflate(LayoutIds.cp3_sub_tab_content,
                    this, true);
            mSubTabContentView = (LinearLayout) ViewUtil.findViewById(subTabLayout, ViewIds.subTab_view);
        }

        if (null != mSubTabContentView) {
            if (null != divider) {
                // Dividers go only between tabs, never before the first or after the last.
                mSubTabContentView.setShowDividers(SHOW_DIVIDER_MIDDLE);
                mSubTabContentView.setDividerDrawable(divider);
            }
            mSubTabContentView.setDividerPadding(dividerPadding);
            // Together with the weights, this gives every tab the width of the widest tab when the
            // row wraps its content.
            mSubTabContentView.setMeasureWithLargestChildEnabled(true);
        }

        // selectSubTab needs this context to be an Activity, or selection does nothing.
        mContext = context;
    }

    /**
     * One listener instance, created on first use, is shared by every tab view.
     */
    private SubTabView createSubTabView(SubTab subTab) {
        SubTabView subTabView = new SubTabView(getContext(), subTab);
        subTabView.setFocusable(true);

        if (mSubTabClickListener == null) {
            mSubTabClickListener = new SubTabClickListener();
        }

        subTabView.setOnClickListener(mSubTabClickListener);

        return subTabView;
    }

    /**
     * Exactly the tab at position is marked selected; -1 or an out-of-range value clears them all.
     */
    private void setSubTabSelectedInner(int position) {
        int count = mSubTabContentView.getChildCount();
        for (int i = 0; i < count; i++) {
            mSubTabContentView.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Stores each attached tab's current view index as its position.
     */
    private void updateSubTabPositions() {
        int count = mSubTabContentView.getChildCount();
        for (int i = 0; i < count; i++) {
            ((SubTabView) mSubTabContentView.getChildAt(i)).getSubTab().setPosition(i);
        }
    }

    /**
     * add a subTab by position.
     *
     * @param subTab the item SubTab will be add
     * @param position position of subTab
     * @param setSelected true: selected | false: unselected
     */
    public void addSubTab(SubTab subTab, int position, boolean setSelected) {
        if (subTab == null) {
            return;
        }

        SubTabView subTabView = createSubTabView(subTab);
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, LAYOUT_PARAMS_WEIGHT);
        subTabView.setLayoutParams(layoutParams);
        mSubTabContentView.addView(subTabView, position, layoutParams);

        // This must come before select(), because selectSubTab highlights the view by the tab's
        // stored position.
        updateSubTabPositions();

        if (setSelected) {
            subTab.select();
            // The view is marked directly as well, so the highlight shows even when selectSubTab
            // returns early.
            subTabView.setSelected(true);
        }
    }

    /**
     * add a subTab by end position.
     *
     * @param subTab the item SubTab will be add
     * @param setSelected true: selected | false: unselected
     */
    public void addSubTab(SubTab subTab, boolean setSelected) {
        if (subTab == null) {
            return;
        }

        SubTabView subTabView = createSubTabView(subTab);
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, LAYOUT_PARAMS_WEIGHT);
        subTabView.setLayoutParams(layoutParams);
        mSubTabContentView.addView(subTabView, layoutParams);

        // After the append the new view is the last child, e.g. the third tab gets position 2.
        subTab.setPosition(getSubTabCount() - 1);

        if (setSelected) {
            subTab.select();
            subTabView.setSelected(true);
        }
    }

    /**
     * get SubTab at position.
     *
     * @param position The special position to get SubTab
     * @return SubTab
     */
    public SubTab getSubTabAt(int position) {
        SubTab subTab = null;

        // This yields null when no tab view is found at position.
        SubTabView subTabView = (SubTabView) ViewUtil.getChildAt(mSubTabContentView, position);
        if (subTabView != null) {
            subTab = subTabView.getSubTab();
        }

        return subTab;
    }

    /**
     * get subTab count in the subTabWidget.
     *
     * @return subTab count
     */
    public int getSubTabCount() {
        return mSubTabContentView.getChildCount();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            setBlurWallpaperBackground();
        }

        // Redone on every layout so the end pieces follow adds and removals. A single tab gets the
        // left background, since index 0 is checked first.
        int sz = mSubTabContentView.getChildCount();
        for (int i = 0; i < sz; i++) {
            View childView = mSubTabContentView.getChildAt(i);
            if (i == 0) {
                childView.setBackgroundResource(DrawableIds.cp3_sub_tab_indicator_left);
            } else {
                if (i == (sz - 1)) {
                    childView.setBackgroundResource(DrawableIds.cp3_sub_tab_indicator_right);
                } else {
                    childView.setBackgroundResource(DrawableIds.cp3_sub_tab_indicator);
                }
            }
        }
    }

    /**
     * new a SubTab.
     *
     * @return a subTab newCreated
     */
    public SubTab newSubTab() {
        return new SubTab();
    }

    /**
     * new a SubTab with the text.
     *
     * @param text the text will be set
     * @return a subTab newCreated
     */
    public SubTab newSubTab(CharSequence text) {
        return new SubTab(text);
    }

    /**
     * new a SubTab with the listener.
     *
     * @param text the text will be set
     * @param callback select callback
     * @param tag the tag
     * @return a subTab newCreated
     */
    public SubTab newSubTab(CharSequence text, SubTabListener callback, Object tag) {
        return new SubTab(text, callback, tag);
    }

    /**
     * remove all subTab.
     */
    public void removeAllSubTabs() {
        int count = mSubTabContentView.getChildCount();
        for (int i = 0; i < count; i++) {
            ((SubTabView) mSubTabContentView.getChildAt(i)).getSubTab().setPosition(SubTab.INVALID_POSITION);
        }
        mSubTabContentView.removeAllViews();
        mSelectedSubTab = null;
    }

    /**
     * remove a subTab.
     *
     * @param subTab the subTab will be removed
     */
    public void removeSubTab(SubTab subTab) {
        if (subTab != null) {
            // The stored position must match the tab's current view index.
            removeSubTabAt(subTab.getPosition());
        }
    }

    /**
     * remove a subTab at the position.
     *
     * @param position subTab position
     */
    public void removeSubTabAt(int position) {
        SubTab subTabDeleted = getSubTabAt(position);

        mSubTabContentView.removeViewAt(position);

        if (subTabDeleted != null) {
            // A detached tab gets INVALID_POSITION, so later setText calls no longer refresh a
            // view.
            subTabDeleted.setPosition(SubTab.INVALID_POSITION);
        }
        updateSubTabPositions();

        // If the removed tab was selected, the tab before it is selected, or index 0 when the
        // first tab was removed.
        if (subTabDeleted == mSelectedSubTab) {
            if (position >= 1) {
                selectSubTab(getSubTabAt(position - 1));
            } else {
                selectSubTab(getSubTabAt(0));
            }
        }
    }

    /**
     * select the subTab.
     *
     * @param subTab to be select
     */
    public void selectSubTab(SubTab subTab) {
        // Callbacks need a fragment transaction, which only an Activity context can supply.
        if (!(mContext instanceof Activity)) {
            return;
        }
        // Tab switches are not recorded on the back stack.
        final FragmentTransaction ft = ((Activity) mContext).getFragmentManager().beginTransaction().disallowAddToBackStack();
        // A tab without a listener is selected without a callback. Choosing the current tab again
        // fires only onSubTabReselected.
        if (mSelectedSubTab == subTab) {
            if (null != mSelectedSubTab && null != mSelectedSubTab.getCallback()) {
                mSelectedSubTab.getCallback().onSubTabReselected(mSelectedSubTab, ft);
            }
        } else {
            // The highlight changes first. Then the old tab gets onSubTabUnselected before the new
            // one gets onSubTabSelected, and both use the same transaction.
            setSubTabSelectedInner((null != subTab) ? subTab.getPosition() : -1);
            if (null != mSelectedSubTab && null != mSelectedSubTab.getCallback()) {
                mSelectedSubTab.getCallback().onSubTabUnselected(mSelectedSubTab, ft);
            }
            mSelectedSubTab = subTab;
            if (null != mSelectedSubTab && null != mSelectedSubTab.getCallback()) {
                mSelectedSubTab.getCallback().onSubTabSelected(mSelectedSubTab, ft);
            }
        }

        // The transaction is committed only if a callback added an operation to it.
        if (!ft.isEmpty()) {
            ft.commit();
        }
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Setting any background explicitly turns the blur flag off.
        if (mIsUseBlurWallpaper) {
            mIsUseBlurWallpaper = false;
        }
        super.setBackgroundDrawable(background);
    }

    private void setBlurWallpaperBackground() {
    }

    /**
     * get the selected subTab.
     *
     * @return null: get subTab fail | selected subTab
     */
    public SubTab getSelectedSubTab() {
        return mSelectedSubTab;
    }

    /**
     * The flag only gates tab clicks in SubTabClickListener. The view's own clickable state is
     * left unchanged because super is not called.
     */
    @Override
    public void setClickable(boolean isClickable) {
        mIsClickable = isClickable;
    }

    /**
     * set the subTab at the position selected.
     *
     * @param position The special position id will be set selected
     */
    public void setSubTabSelected(int position) {
        // This changes the selected tab and the highlight without firing any callback or fragment
        // transaction.
        mSelectedSubTab = getSubTabAt(position);
        setSubTabSelectedInner(position);
    }

    /**
     * re-build the subTabView.
     *
     * @param position subTab position will be re-build
     */
    public void updateSubTab(int position) {
        ((SubTabView) ViewUtil.getChildAt(mSubTabContentView, position)).update();
    }

    public static interface SubTabListener {
        public void onSubTabSelected(SubTab subTab, FragmentTransaction ft);

        public void onSubTabUnselected(SubTab subTab, FragmentTransaction ft);

        public void onSubTabReselected(SubTab subTab, FragmentTransaction ft);
    }

    /**
     * SubTab.
     */
    public class SubTab {
        /**
         * A position of -1 means the tab is not attached to the widget.
         */
        private static final int INVALID_POSITION = -1;

        private CharSequence mText;

        private SubTabListener mCallback;

        private Object mTag;

        private int mPosition = INVALID_POSITION;

        public SubTab() {
            this(null, null, null);
        }

        /**
         * constructor with text.
         *
         * @param text be set
         */
        public SubTab(CharSequence text) {
            this(text, null, null);
        }

        /**
         * constructor with text and listener.
         *
         * @param text be set
         * @param callback listener
         */
        public SubTab(CharSequence text, SubTabListener callback) {
            this(text, callback, null);
        }

        /**
         * constructor with text and tag.
         *
         * @param text be set
         * @param tag The tag Object will be set
         */
        public SubTab(CharSequence text, Object tag) {
            this(text, null, tag);
        }

        /**
         * constructor with text, listener and tag.
         *
         * @param text be set
         * @param callback listener
         * @param tag The tag Object
         */
        public SubTab(CharSequence text, SubTabListener callback, Object tag) {

            mText = text;
            mCallback = callback;
            mTag = tag;
        }

        /**
         * get listener.
         *
         * @return the listener of subTab
         */
        public SubTabListener getCallback() {
            return mCallback;
        }

        public int getPosition() {
            return mPosition;
        }

        /**
         * get tag.
         *
         * @return the tag Object of subTab
         */
        public Object getTag() {
            return mTag;
        }

        /**
         * get text.
         *
         * @return text
         */
        public CharSequence getText() {
            return mText;
        }

        /**
         * select the subTab.
         */
        public void select() {
            selectSubTab(this);
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        /**
         * set listener.
         *
         * @param callback listener
         * @return subTab object
         */
        public SubTab setSubTabListener(SubTabListener callback) {
            mCallback = callback;
            return this;
        }

        /**
         * set tag.
         *
         * @param tag The tag of subTab will be set
         * @return subTab object
         */
        public SubTab setTag(Object tag) {
            mTag = tag;
            return this;
        }

        /**
         * set text.
         *
         * @param resText The text resource id will be set
         * @return subTab object
         */
        public SubTab setText(int resText) {
            return setText(SubTabWidget.this.getContext().getResources().getText(resText));
        }

        /**
         * set text.
         *
         * @param text The text will be set
         * @return subTab object
         */
        public SubTab setText(CharSequence text) {
            mText = text;
            // The view is refreshed only while the tab is attached.
            if (mPosition >= 0) {
                updateSubTab(mPosition);
            }
            return this;
        }
    }

    /**
     * SubTabView.
     */
    public static class SubTabView extends TextView {
        private SubTab mSubTab;

        public SubTabView(Context context, SubTab subTab) {
            super(context, null, AttrIds.subTabViewStyle);
            mSubTab = subTab;
            update();
        }

        private void update() {
            CharSequence text = mSubTab.getText();

            // A tab with empty or null text is GONE, so it takes no space in the row.
            if (!TextUtils.isEmpty(text)) {
                setText(text);
                setVisibility(LinearLayout.VISIBLE);
            } else {
                setVisibility(LinearLayout.GONE);
                setText(null);
            }
        }

        public SubTab getSubTab() {
            return mSubTab;
        }
    }

    /**
     * SubTabClickListener.
     */
    public class SubTabClickListener implements OnClickListener {
        private SubTabClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }

            // Clicks are ignored entirely after setClickable(false).
            if (!SubTabWidget.this.mIsClickable) {
                return;
            }

            if (view instanceof SubTabView) {
                SubTabView subTabView = (SubTabView) view;
                subTabView.getSubTab().select();
            }

            // The clicked view is highlighted directly after select(). This covers non-Activity
            // contexts, where selectSubTab returns early.
            int sz = SubTabWidget.this.mSubTabContentView.getChildCount();
            for (int i = 0; i < sz; i++) {
                View childView = SubTabWidget.this.mSubTabContentView.getChildAt(i);
                childView.setSelected(childView == view);
            }
        }
    }
}
