/*
 * Adapts an android.app.ActionBar to the ActionBarEx and scroll-indicator interfaces, with two
 * paths chosen per call by the ActionBarPolicyEx flag. When the flag is set, calls go to the
 * wrapped bar or to the static ActionBarEx helpers. When it is clear, init installs a custom
 * layout into the wrapped bar, and the class itself manages the title, subtitle, start and end
 * icons, progress bar, display-option bits, navigation mode and a list of TabImpl tabs drawn in a
 * ScrollingTabContainerView with a sliding indicator image. Tab state is shared between mTabs,
 * mSelectedTab and mSavedTabPosition: adding and removing tabs renumber positions, and selection
 * passes through selectTab and selectTabState, which call the tab listeners inside one fragment
 * transaction.
 */
package com.huawei.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.huawei.cp3.widget.utils.ViewUtil;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicatorInterface;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.ArrayList;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

/**
 * Actionbar implementation class
 */
public class ActionBarExImplInterface extends ActionBar implements ActionBarScrollIndicatorInterface, ActionBarEx {
    /**
     * Divisor for positionOffsetPixels in onPageScrolled, used only when the tab count is zero.
     */
    private static final float POSITION_OFFSET_PIXELS_DEFAULT = 3.f;
    private static final int DIVIDE_HALF = 2;
    private static final int INVALID_POSITION = -1;
    /**
     * Multiplied by the screen density to give a fallback indicator width in pixels when the
     * indicator view reports zero width; at density 3 this gives 15 px.
     */
    private static final int AMENDS_DENSITY = 5;
    private static final int TITLE_VIEW_MAX_LINES = 2;
    private static final String TAG = "ActionBarExImpl";
    /**
     * Extra display-option bit above the platform DISPLAY_* flags, which use the values 1 to 16;
     * when set, the title may wrap to TITLE_VIEW_MAX_LINES lines.
     */
    public static final int DISPLAY_TITLE_MULTIPLE_LINES = 32;
    /**
     * Bits whose change makes setActionViewDisplayOptions revisit the title; with the platform
     * values 1, 2, 4, 8 and 16 plus 32, the mask is 63.
     */
    private static final int DISPLAY_RELAYOUT_MASK = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO
            | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP
            | DISPLAY_TITLE_MULTIPLE_LINES;
    /**
     * Wrapped platform bar; delegating calls go here, and init installs the custom layout into it.
     */
    private ActionBar mActionBar;

    /**
     * Currently selected tab, or null; selectTabState keeps it in step with the listener
     * callbacks.
     */
    private TabImpl mSelectedTab;
    /**
     * Tabs in display order; each tab's position must equal its index here, which configureTab and
     * removeTabAt restore after every insertion or removal.
     */
    private ArrayList<TabImpl> mTabs = new ArrayList<TabImpl>();
    /**
     * Tab index remembered while tab navigation is off and restored when tab mode is entered
     * again; INVALID_POSITION when nothing is saved.
     */
    private int mSavedTabPosition = -1;
    /**
     * Tab strip, created lazily; it stays null until ensureTabsExist or setEmbeddedTabView assigns
     * it, so most tab paths null-check it.
     */
    private ScrollingTabContainerView mTabScrollView;
    private FrameLayout mTabsFrameLayout;
    private ImageView mTabsIndicatorView;
    /**
     * Set true by init through setHasEmbeddedTabs and not changed anywhere else in this class, so
     * ensureTabsExist takes its embedded branch.
     */
    private boolean mHasEmbeddedTabs;
    /**
     * True while setEmbeddedTabView last received a non-null strip; it gates hiding and showing of
     * the tab container.
     */
    private boolean mIsTabsInclude;
    /**
     * Navigation mode for the non-delegating path; it starts at 0, the platform's
     * NAVIGATION_MODE_STANDARD value.
     */
    private int mNavigationMode;
    private Activity mActivity;
    private Context mContext;
    public static final int DISPLAY_DEFAULT = 0;
    private RelativeLayout mNormalTitleView;
    private LinearLayout mCustomTitleView;
    private ImageView mStartImageView;
    private ImageView mEndImageView;
    private TextView mTitleView;
    private CharSequence mTitle;
    private CharSequence mSubtitle;
    /**
     * Parent of the title view, the custom title and the start and end icons; hidden when there is
     * no text to show.
     */
    private View mTitleLayout;
    private View mActionBarTabsContainer;
    private View mActionBarView;
    private ProgressBar mProgressBarIndeterminate;
    /**
     * Last applied display options. -1 means none have been applied yet:
     * setActionViewDisplayOptions then treats every bit as changed, and setTitle reads the title
     * bit as on.
     */
    private int mDisplayOptions = -1;
    /**
     * Rejects null inputs and takes the context from the activity's decor view; both fields must
     * be assigned before init, which checks them and reads them.
     */
    public ActionBarExImplInterface(ActionBar actionBar, Activity activity) {
        if (actionBar == null || activity == null) {
            throw new IllegalStateException(getClass().getSimpleName() + "activity && actionbar can not be null! ");
        }
        mActionBar = actionBar;
        mActivity = activity;
        View contentView = activity.getWindow().getDecorView();
        mContext = contentView.getContext();
        init(contentView);
    }

    /**
     * Tab model for the non-delegating path. The setters store their value and, once configureTab
     * has given the tab a non-negative position, ask the tab strip to redraw that slot; before the
     * tab is added, or after it is removed (position -1), they only store.
     */
    public class TabImpl extends ActionBar.Tab {
        private ActionBar.TabListener mCallback;
        private Object mTag;
        private Drawable mIcon;
        private CharSequence mText;
        private CharSequence mContentDescription;
        private int mPosition = -1;
        private View mCustomView;

        @Override
        public CharSequence getText() {
            return mText;
        }

        @Override
        public Tab setContentDescription(int arg0) {
            return setContentDescription(mContext.getResources().getText(arg0));
        }

        @Override
        public View getCustomView() {
            return mCustomView;
        }

        @Override
        public Drawable getIcon() {
            return mIcon;
        }

        @Override
        public int getPosition() {
            return mPosition;
        }

        /**
         * Listener that selectTabState calls without a null check; configureTab refuses tabs whose
         * listener is null.
         */
        public ActionBar.TabListener getCallback() {
            return mCallback;
        }

        @Override
        public Tab setCustomView(View view) {
            mCustomView = view;
            if (mPosition >= 0) {
                mTabScrollView.updateTabStatus(mPosition);
            }
            return this;
        }

        @Override
        public Tab setIcon(Drawable icon) {
            mIcon = icon;
            if (mPosition >= 0) {
                mTabScrollView.updateTabStatus(mPosition);
            }
            return this;
        }

        @Override
        public Tab setText(CharSequence text) {
            mText = text;
            if (mPosition >= 0) {
                mTabScrollView.updateTabStatus(mPosition);
            }
            return this;
        }

        @Override
        public void select() {
            selectTab(this);
        }

        @Override
        public Tab setContentDescription(CharSequence contentDes) {
            mContentDescription = contentDes;
            if (mPosition >= 0) {
                mTabScrollView.updateTabStatus(mPosition);
            }
            return this;
        }

        @Override
        public Tab setTabListener(ActionBar.TabListener callback) {
            mCallback = callback;
            return this;
        }

        @Override
        public CharSequence getContentDescription() {
            return mContentDescription;
        }

        @Override
        public Object getTag() {
            return mTag;
        }

        @Override
        public Tab setCustomView(int layoutResId) {
            final Context themedContext = getThemedContext();
            LayoutInflater inflater = null;
            if (themedContext != null) {
                inflater = LayoutInflater.from(themedContext);
            }

            if (inflater != null) {
                return setCustomView(inflater.inflate(layoutResId, null));
            }
            return null;
        }

        @Override
        public Tab setIcon(int resId) {
            return setIcon(mContext.getResources().getDrawable(resId));
        }

        @Override
        public Tab setText(int resId) {
            return setText(mContext.getResources().getText(resId));
        }

        @Override
        public Tab setTag(Object obj) {
            mTag = obj;
            return this;
        }

        /**
         * In this class it is called only from configureTab and removeTabAt, to keep the position
         * equal to the tab's index in mTabs.
         */
        public void setPosition(int position) {
            mPosition = position;
        }
    }

    /**
     * Deselects first so the old tab's listener receives onTabUnselected, then empties both the
     * model and the strip and forgets any saved position.
     */
    private void cleanupTabs() {
        if (mSelectedTab != null) {
            selectTab(null);
        }
        mTabs.clear();
        if (mTabScrollView != null) {
            mTabScrollView.removeAllTabs();
        }
        mSavedTabPosition = INVALID_POSITION;
    }

    /**
     * Inserts the tab at position and renumbers the tabs after it; for example, inserting X at 1
     * into A0, B1, C2 gives A0, X1, B2, C3. Throws when the tab has no listener, because selection
     * calls the listener unchecked; a Tab that is not a TabImpl fails the cast.
     */
    private void configureTab(Tab tab, int position) {
        final TabImpl tabt = (TabImpl) tab;
        final ActionBar.TabListener callback = tabt.getCallback();

        if (callback == null) {
            throw new IllegalStateException("Action Bar Tab must have a Callback");
        }
        tabt.setPosition(position);
        mTabs.add(position, tabt);
        final int count = mTabs.size();
        for (int i = position + 1; i < count; i++) {
            mTabs.get(i).setPosition(i);
        }
    }

    /**
     * Creates the strip at most once. In the embedded branch, setEmbeddedTabView attaches it to
     * the frame only if tab mode is already active; in the other branches, visibility follows the
     * current navigation mode. The field is assigned last.
     */
    private void ensureTabsExist() {
        if (mTabScrollView != null) {
            return;
        }

        ScrollingTabContainerView newTabView = new ScrollingTabContainerView(mContext);
        newTabView.setScrollIndicator(this);
        if (mHasEmbeddedTabs) {
            newTabView.setVisibility(View.VISIBLE);
            setEmbeddedTabView(newTabView);
        } else if (getNavigationMode() == NAVIGATION_MODE_TABS) {
            newTabView.setVisibility(View.VISIBLE);
            setVisibleState(mActionBarTabsContainer, View.VISIBLE);
        } else {
            newTabView.setVisibility(View.GONE);
            setVisibleState(mActionBarTabsContainer, View.GONE);
        }
        mTabScrollView = newTabView;
    }

    /**
     * Places the tab indicator. A positive pointX is used as is; otherwise the screen width is
     * split evenly across the tabs and the indicator is centred under the selected slot. Example:
     * 1080 px wide, 3 tabs, selected index 1, zero indicator width, density 3 gives aveWidth 360,
     * width 15 and x = 360 + 180 - 7.5 = 532.5. With no tabs the indicator is made invisible.
     */
    private void getPointFirstX(float pointX, float pointWidth) {
        if (pointX <= 0.f) {
            int tabCount = getTabCount();
            if (tabCount <= 0) {
                mTabsIndicatorView.setVisibility(View.INVISIBLE);
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                float aveWidth = ((float) dm.widthPixels) / tabCount;
                int selectedIndex = getSelectedNavigationIndex();
                // An indicator that has not been measured reports width 0, so a density-scaled
                // default is used instead.
                float width = (pointWidth == 0.f) ? (AMENDS_DENSITY * dm.density) : pointWidth;
                float fillX = selectedIndex * aveWidth + aveWidth / DIVIDE_HALF - width / DIVIDE_HALF;
                mTabsIndicatorView.setVisibility(View.VISIBLE);
                mTabsIndicatorView.setX(fillX);
            }
        } else {
            mTabsIndicatorView.setVisibility(View.VISIBLE);
            mTabsIndicatorView.setX(pointX);
        }
    }

    /**
     * When the policy flag is clear, swaps the wrapped bar's title and home for the custom layout
     * and caches its child views; when the flag is set, these view fields stay null and the public
     * methods delegate instead.
     */
    private void init(View decor) {
        if (mActionBar == null || mActivity == null) {
            throw new IllegalStateException(getClass().getSimpleName()
                    + " can only be used with a compatible window decorView layout");
        }
        mContext = decor.getContext();
        mNavigationMode = DISPLAY_DEFAULT;
        if (!ActionBarPolicyEx.EMUI_VERSION_30) {
            // First clears the title and home bits, then replaces the whole option set with
            // DISPLAY_SHOW_CUSTOM alone, so the bar draws only the custom view.
            mActionBar.setDisplayOptions(DISPLAY_DEFAULT, DISPLAY_SHOW_TITLE | DISPLAY_SHOW_HOME);
            mActionBar.setDisplayOptions(DISPLAY_SHOW_CUSTOM);
            mTitle = mActivity.getTitle();
            // The custom view must be set first, because getCustomView returns the root that all
            // the following lookups search.
            mActionBar.setCustomView(LayoutIds.cp3_actionbar_home);
            mActionBarView = mActionBar.getCustomView();
            mTitleLayout = mActionBarView.findViewById(ViewIds.actionbar_title_layout);
            mNormalTitleView = (RelativeLayout) ViewUtil.findViewById(mTitleLayout, ViewIds.actionbar_title_view);
            mTitleView = (TextView) ViewUtil.findViewById(mNormalTitleView, ViewIds.actionbar_title);
            mCustomTitleView = (LinearLayout) ViewUtil.findViewById(mTitleLayout, ViewIds.actionbar_custom_title);
            mStartImageView = (ImageView) ViewUtil.findViewById(mTitleLayout, android.R.id.icon1);
            mEndImageView = (ImageView) ViewUtil.findViewById(mTitleLayout, android.R.id.icon2);
            mActionBarTabsContainer = mActionBarView.findViewById(ViewIds.actionbar_tabs_container);
            mTabsFrameLayout = (FrameLayout) ViewUtil.findViewById(mActionBarTabsContainer,
                    ViewIds.actionbar_tabs_framelayout);
            mTabsIndicatorView = (ImageView) ViewUtil.findViewById(mActionBarTabsContainer,
                    ViewIds.actionbar_tabs_indicator);
            mProgressBarIndeterminate = (ProgressBar) ViewUtil.findViewById(mActionBarView,
                    ViewIds.actionbar_progress_indeterminate);
        }

        // No strip exists yet at this point, so this only records the flag and passes null to
        // setEmbeddedTabView, which leaves mIsTabsInclude false.
        setHasEmbeddedTabs(true);
        // Writes false into ViewConfiguration's private sHasPermanentMenuKey through reflection,
        // so hasPermanentMenuKey() reports no hardware menu key; a missing field or an access
        // failure is logged and construction goes on.
        try {
            ViewConfiguration config = ViewConfiguration.get(mActivity);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            ActionBarExImplInterface.setAccessible(menuKeyField, true);
            menuKeyField.setBoolean(config, false);
        } catch (NoSuchFieldException ex) {
            Log.e(TAG, "no such field");
        } catch (Exception ex) {
            Log.e(TAG, "MenuKey");
        }
    }

    /**
     * Shows the title area when either the title or the subtitle has text, and pushes both through
     * setTitle and setSubtitle again; otherwise hides the area.
     */
    private void initTitle() {
        if (!TextUtils.isEmpty(mTitle) || !TextUtils.isEmpty(mSubtitle)) {
            mTitleLayout.setVisibility(View.VISIBLE);
            this.setTitle(mTitle);
            this.setSubtitle(mSubtitle);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the listener callbacks for a selection change inside the caller's transaction. For a
     * different tab, the strip highlights it first (or -1 for null), then the old tab gets
     * onTabUnselected and the new one onTabSelected; a tab that is not a TabImpl clears the
     * selection. Selecting the current non-null tab again calls onTabReselected and animates the
     * strip to it; null with nothing selected does nothing.
     */
    private void selectTabState(ActionBar.Tab tab, FragmentTransaction ft) {
        if (mSelectedTab != tab) {
            if (mTabScrollView != null) {
                mTabScrollView.setTabSelected(tab != null ? tab.getPosition() : INVALID_POSITION);
            }
            if (mSelectedTab != null) {
                mSelectedTab.getCallback().onTabUnselected(mSelectedTab, ft);
            }
            if (tab instanceof TabImpl) {
                mSelectedTab = (TabImpl) tab;
                mSelectedTab.getCallback().onTabSelected(mSelectedTab, ft);
            } else {
                mSelectedTab = null;
            }
        } else if (mSelectedTab != null) {
            mSelectedTab.getCallback().onTabReselected(mSelectedTab, ft);
            if (mTabScrollView != null) {
                mTabScrollView.setAnimateToTab(tab.getPosition());
            }
        }
    }

    /**
     * Null-tolerant wrapper around AccessibleObject.setAccessible.
     */
    public static void setAccessible(AccessibleObject ao, boolean flag) {
        if (ao != null) {
            ao.setAccessible(flag);
        }
    }

    /**
     * Applies a complete option set and acts only on the bits that changed, found by XOR with the
     * previous set. Example: previous 24 (title and custom), new 16 gives a changed value of 8;
     * the title bit is now off, so the title layout is hidden. On the first call every bit counts
     * as changed.
     */
    private void setActionViewDisplayOptions(int options) {
        int tmpDisplayOptions;
        if (mDisplayOptions == -1) {
            tmpDisplayOptions = -1;
        } else {
            tmpDisplayOptions = mDisplayOptions ^ options;
        }
        mDisplayOptions = options;
        if ((tmpDisplayOptions & DISPLAY_RELAYOUT_MASK) != 0) {
            // The home button is enabled only when home-as-up turns on; turning it off changes
            // nothing here.
            if (((tmpDisplayOptions & DISPLAY_HOME_AS_UP) != 0) && ((options & DISPLAY_HOME_AS_UP) != 0)) {
                setHomeButtonEnabled(true);
            }
            if ((tmpDisplayOptions & DISPLAY_SHOW_TITLE) != 0) {
                if ((options & DISPLAY_SHOW_TITLE) != 0) {
                    initTitle();
                } else {
                    setVisibleState(mTitleLayout, View.GONE);
                }
            }
            if (mTitleLayout != null && (tmpDisplayOptions & DISPLAY_TITLE_MULTIPLE_LINES) != 0) {
                if ((options & DISPLAY_TITLE_MULTIPLE_LINES) != 0) {
                    // setSingleLine(false) must come before setMaxLines, because TextView's
                    // setSingleLine(false) lifts the line limit it had set.
                    mTitleView.setSingleLine(false);
                    mTitleView.setMaxLines(TITLE_VIEW_MAX_LINES);
                } else {
                    mTitleView.setMaxLines(1);
                    mTitleView.setSingleLine(true);
                }
            }
        }
    }

    /**
     * Updates the stored mode and the container visibility. Leaving tab mode hides the strip and
     * container only while tabs are included; leaving mode 0 (standard) hides the title and clears
     * the stored title and subtitle; entering tab mode shows the container. Setting the same mode
     * again returns at once.
     */
    private void setActionViewNavigationMode(int mode) {
        if (mode == mNavigationMode) {
            return;
        }
        if (mNavigationMode == NAVIGATION_MODE_TABS) {
            if (mTabScrollView != null && mIsTabsInclude) {
                mTabScrollView.setVisibility(View.GONE);
            }
            if (mActionBarTabsContainer != null && mIsTabsInclude) {
                mActionBarTabsContainer.setVisibility(View.GONE);
            }
        }
        if (mNavigationMode == 0) {
            setVisibleState(mTitleLayout, View.GONE);
            mTitle = null;
            mSubtitle = null;
        }
        if (mode == NAVIGATION_MODE_TABS) {
            if (mActionBarTabsContainer != null && mIsTabsInclude) {
                mActionBarTabsContainer.setVisibility(View.VISIBLE);
            }
        }
        mNavigationMode = mode;
    }

    /**
     * Records the flag, attaches or detaches the current strip, then matches the strip's and
     * container's visibility to whether tab mode is active.
     */
    private void setHasEmbeddedTabs(boolean hikingHasEmbeddTabs) {
        mHasEmbeddedTabs = hikingHasEmbeddTabs;
        if (!hikingHasEmbeddTabs) {
            setEmbeddedTabView(null);
        } else {
            setEmbeddedTabView(mTabScrollView);
        }
        boolean isInTabMode = getNavigationMode() == NAVIGATION_MODE_TABS;
        if (mTabScrollView != null) {
            if (isInTabMode) {
                mTabScrollView.setVisibility(View.VISIBLE);
                setVisibleState(mActionBarTabsContainer, View.VISIBLE);
            } else {
                mTabScrollView.setVisibility(View.GONE);
                setVisibleState(mActionBarTabsContainer, View.GONE);
            }
        }
    }

    /**
     * Null-safe visibility setter; the view fields are null when the policy flag is set or when
     * the layout lacks the id.
     */
    private void setVisibleState(View view, int state) {
        if (view != null) {
            view.setVisibility(state);
        }
    }

    @Override
    public void addOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener listener) {
        // The listener is registered only on the delegating path; otherwise it is ignored.
        if (ActionBarPolicyEx.EMUI_VERSION_30 && listener != null) {
            mActionBar.addOnMenuVisibilityListener(listener);
        }
    }

    @Override
    public void addTab(Tab tab) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.addTab(tab);
        } else {
            // The first tab added is selected automatically.
            addTab(tab, (mTabs.isEmpty()));
        }
    }

    @Override
    public View getCustomView() {
        return mActionBar.getCustomView();
    }

    @Override
    public Context getThemedContext() {
        return mActionBar.getThemedContext();
    }

    @Override
    public int getDisplayOptions() {
        // On the non-delegating path this returns -1 until an option set has been applied.
        return ActionBarPolicyEx.EMUI_VERSION_30 ? mActionBar.getDisplayOptions() : mDisplayOptions;
    }

    @Override
    public int getHeight() {
        return mActionBar.getHeight();
    }

    /**
     * Returns the number of navigation items: for navigation mode NAVIGATION_MODE_LIST the count of the
     * wrapped action bar, for navigation mode NAVIGATION_MODE_TABS the number of tabs, otherwise 0.
     */
    @Override
    public int getNavigationItemCount() {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            return mActionBar.getNavigationItemCount();
        }
        switch (getNavigationMode()) {
            case NAVIGATION_MODE_LIST:
                return mActionBar.getNavigationItemCount();
            case NAVIGATION_MODE_TABS:
                return mTabs.size();
            default:
        }
        return 0;
    }

    @Override
    public int getNavigationMode() {
        return ActionBarPolicyEx.EMUI_VERSION_30 ? mActionBar.getNavigationMode() : mNavigationMode;
    }

    @Override
    public int getSelectedNavigationIndex() {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            return mActionBar.getSelectedNavigationIndex();
        }
        switch (getNavigationMode()) {
            case NAVIGATION_MODE_LIST:
                return mActionBar.getSelectedNavigationIndex();
            case NAVIGATION_MODE_TABS:
                return mSelectedTab != null ? mSelectedTab.getPosition() : INVALID_POSITION;
            default:
                break;
        }
        return INVALID_POSITION;
    }

    @Override
    public Tab getSelectedTab() {
        return ActionBarPolicyEx.EMUI_VERSION_30 ? mActionBar.getSelectedTab() : mSelectedTab;
    }

    @Override
    public CharSequence getSubtitle() {
        return ActionBarPolicyEx.EMUI_VERSION_30 ? mActionBar.getSubtitle() : mSubtitle;
    }

    @Override
    public Tab getTabAt(int index) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            return mActionBar.getTabAt(index);
        }
        if (index >= 0 && (index < mTabs.size())) {
            return mTabs.get(index);
        }
        // An out-of-range index yields a new, detached TabImpl with position -1 rather than null
        // or an exception.
        return new TabImpl();
    }

    /**
     * The number of tabs.
     */
    @Override
    public int getTabCount() {
        return ActionBarPolicyEx.EMUI_VERSION_30 ? mActionBar.getTabCount() : mTabs.size();
    }

    @Override
    public CharSequence getTitle() {
        return ActionBarPolicyEx.EMUI_VERSION_30 ? mActionBar.getTitle() : mTitle;
    }

    @Override
    public void hide() {
        mActionBar.hide();
    }

    @Override
    public boolean isShowing() {
        return mActionBar.isShowing();
    }

    @Override
    public Tab newTab() {
        // On the non-delegating path, tabs must come from here, because configureTab casts them to
        // TabImpl.
        return ActionBarPolicyEx.EMUI_VERSION_30 ? mActionBar.newTab() : new TabImpl();
    }

    /**
     * Moves the indicator while the pager scrolls: during a 0 to 1 offset on any page except the
     * last, or when resting on the last page. The pixel offset is divided by the tab count; for
     * example, 4 tabs, pointX 270, a 400 px offset and a 20 px wide indicator give 270 + 100 - 10
     * = 360. A non-positive result, or a non-positive pointX, leaves the indicator where it is.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTabsIndicatorView == null || mTabScrollView == null) {
            return;
        }
        int count = getTabCount();
        boolean hasSlide = ((positionOffset <= 1.f && positionOffset >= 0.f) && position < count - 1);
        boolean isLastOffsetZero = (position == count - 1) && (positionOffset == 0.f) && (positionOffsetPixels == 0);
        if (hasSlide || isLastOffsetZero) {
            float pointX = mTabScrollView.getIndicatorPoX(position);
            float offsetPixels = (count != 0) ? (float) positionOffsetPixels / count
                    : (positionOffsetPixels / POSITION_OFFSET_PIXELS_DEFAULT);
            float offsetX = pointX + offsetPixels;
            float fillX = offsetX - mTabsIndicatorView.getWidth() / (float) DIVIDE_HALF;
            if (fillX > 0.f && pointX > 0.f) {
                mTabsIndicatorView.setX(fillX);
            }
        }
    }

    @Override
    public void removeAllTabs() {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.removeAllTabs();
        } else {
            cleanupTabs();
        }
    }

    @Override
    public void removeOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener listener) {
        mActionBar.removeOnMenuVisibilityListener(listener);
    }

    @Override
    public void removeTab(Tab tab) {
        if (tab == null) {
            return;
        }
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.removeTab(tab);
        } else {
            // Relies on the tab's stored position matching its index in mTabs.
            removeTabAt(tab.getPosition());
        }
    }

    /**
     * Removes the tab from the strip and the list, marks it -1 and renumbers the tabs after it.
     * The selected position is read before removal, or the saved position when nothing is
     * selected. If the removed tab was that one, selection moves back: removing index 3 selects
     * the new index 2; removing 0 or 1 selects index 0; with no tabs left it selects null. Without
     * a strip nothing changes.
     */
    @Override
    public void removeTabAt(int position) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.removeTabAt(position);
        } else {
            if (mTabScrollView == null) {
                return;
            }
            int selectedTabPosition = mSelectedTab != null ? mSelectedTab.getPosition() : mSavedTabPosition;
            mTabScrollView.removeTabAt(position);
            TabImpl removedTab = mTabs.remove(position);
            if (removedTab != null) {
                removedTab.setPosition(INVALID_POSITION);
            }
            final int newTabCount = mTabs.size();
            for (int i = position; i < newTabCount; i++) {
                mTabs.get(i).setPosition(i);
            }
            if (selectedTabPosition == position) {
                selectedTabPosition = (position > 1) ? (position - 1) : 0;
                if (!mTabs.isEmpty() && selectedTabPosition < mTabs.size()) {
                    selectTab(mTabs.get(selectedTabPosition));
                } else {
                    selectTab(null);
                }
            }
        }
    }

    /**
     * In tab mode, wraps selectTabState in a fragment transaction kept off the back stack, and
     * commits it only if the listeners added operations. Outside tab mode it only records the
     * position, which setNavigationMode restores on entering tab mode.
     */
    @Override
    public void selectTab(Tab tab) {
        if (!ActionBarPolicyEx.EMUI_VERSION_30) {
            if (getNavigationMode() == NAVIGATION_MODE_TABS && mActivity != null) {
                FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction()
                        .disallowAddToBackStack();
                selectTabState(tab, transaction);
                if (!transaction.isEmpty()) {
                    transaction.commit();
                }
            } else {
                mSavedTabPosition = tab != null ? tab.getPosition() : INVALID_POSITION;
            }
        } else {
            mActionBar.selectTab(tab);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setBackgroundDrawable(drawable);
        } else if (mActionBarView != null) {
            // The background goes on the custom layout root, not on the wrapped bar.
            mActionBarView.setBackground(drawable);
        }
    }

    @Override
    public void setCustomTitle(ActionBar ab, View view) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            com.huawei.android.app.ActionBarEx.setCustomTitle(ab, view);
        } else {
            /*
             * A non-null view replaces the default title view; a null view
             * restores the default title view.
             */
            if (view != null) {
                setVisibleState(mNormalTitleView, View.GONE);
                if (mCustomTitleView != null) {
                    // Children are removed first, so the container holds at most one custom title.
                    mCustomTitleView.removeAllViews();
                    mCustomTitleView.addView(view);
                    mCustomTitleView.setVisibility(View.VISIBLE);
                }
            } else {
                setVisibleState(mNormalTitleView, View.VISIBLE);
                if (mCustomTitleView != null) {
                    mCustomTitleView.removeAllViews();
                    mCustomTitleView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setCustomView(View view) {
        mActionBar.setCustomView(view);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        } else {
            // Each single-flag setter goes through setDisplayOptions(options, mask), so only its
            // own bit changes.
            setDisplayOptions(showHomeAsUp ? DISPLAY_HOME_AS_UP : DISPLAY_DEFAULT, DISPLAY_HOME_AS_UP);
        }
    }

    @Override
    public void setDisplayOptions(int arg0) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setDisplayOptions(arg0);
        } else {
            setActionViewDisplayOptions(arg0);
        }
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setDisplayShowCustomEnabled(showCustom);
        } else {
            setDisplayOptions(showCustom ? DISPLAY_SHOW_CUSTOM : DISPLAY_DEFAULT, DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setDisplayShowHomeEnabled(showHome);
        } else {
            setDisplayOptions(showHome ? DISPLAY_SHOW_HOME : DISPLAY_DEFAULT, DISPLAY_SHOW_HOME);
        }
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setDisplayShowTitleEnabled(showTitle);
        } else {
            setDisplayOptions(showTitle ? DISPLAY_SHOW_TITLE : DISPLAY_DEFAULT, DISPLAY_SHOW_TITLE);
        }
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setDisplayUseLogoEnabled(useLogo);
        } else {
            setDisplayOptions(useLogo ? DISPLAY_USE_LOGO : DISPLAY_DEFAULT, DISPLAY_USE_LOGO);
        }
    }

    /**
     * Detaches the previous strip from the frame and stores the new one; null marks tabs as not
     * included. The strip is attached only while tab mode is active, and its layout params,
     * present after addView, are widened in place to fill the frame.
     */
    public void setEmbeddedTabView(ScrollingTabContainerView tabs) {
        if (mTabsFrameLayout != null && mTabScrollView != null) {
            mTabsFrameLayout.removeView(mTabScrollView);
        }
        mTabScrollView = tabs;
        mIsTabsInclude = (tabs != null);
        if (mIsTabsInclude && mNavigationMode == NAVIGATION_MODE_TABS) {
            if (mTabsFrameLayout != null) {
                mTabsFrameLayout.addView(tabs);
            }
            if (mTabScrollView != null) {
                ViewGroup.LayoutParams lp = mTabScrollView.getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
            }
            tabs.setAllowCollapse(true);
        }
    }

    @Override
    public void setEndIcon(ActionBar ab, boolean show, Drawable draw, View.OnClickListener listener) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            com.huawei.android.app.ActionBarEx.setEndIcon(ab, show, draw, listener);
        } else {
            if (mEndImageView != null) {
                // A hidden icon keeps its space (INVISIBLE rather than GONE) and loses its click
                // listener; a shown icon keeps its previous background when draw is null.
                mEndImageView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                if (show) {
                    if (draw != null) {
                        mEndImageView.setBackground(draw);
                    }
                    // The wrapper tolerates a null listener.
                    mEndImageView.setOnClickListener(new StartEndViewClickImp(listener));
                } else {
                    mEndImageView.setOnClickListener(null);
                }
            } else {
                Log.i(TAG, "not need hand");
            }
        }
    }

    @Override
    public void setIcon(int resId) {
        mActionBar.setIcon(resId);
    }

    @Override
    public void setListNavigationCallbacks(SpinnerAdapter adapter, ActionBar.OnNavigationListener callback) {
        // List navigation callbacks and logos are ignored on the non-delegating path.
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setListNavigationCallbacks(adapter, callback);
        }
    }

    @Override
    public void setLogo(int resId) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setLogo(resId);
        }
    }

    @Override
    public void setNavigationMode(int mode) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setNavigationMode(mode);
        } else {
            // Leaving tab mode saves the selected index and deselects while the mode is still
            // tabs, so the old tab's listener runs; then it hides the strip. The mode is updated
            // before ensureTabsExist, so an embedded strip created next sees tab mode and is
            // attached; the saved index is then reselected and cleared.
            if (getNavigationMode() == NAVIGATION_MODE_TABS) {
                mSavedTabPosition = getSelectedNavigationIndex();
                selectTab(null);
                mTabScrollView.setVisibility(View.GONE);
                setVisibleState(mActionBarTabsContainer, View.GONE);
            }
            setActionViewNavigationMode(mode);
            if (mode == NAVIGATION_MODE_TABS) {
                ensureTabsExist();
                setVisibleState(mTabScrollView, View.VISIBLE);
                setVisibleState(mActionBarTabsContainer, View.VISIBLE);
                if (mSavedTabPosition != INVALID_POSITION) {
                    setSelectedNavigationItem(mSavedTabPosition);
                    mSavedTabPosition = INVALID_POSITION;
                }
            }
        }
    }

    @Override
    public void setProgressBarIndeterminateVisibility(ActionBar ab, boolean visible) {
        if (!ActionBarPolicyEx.EMUI_VERSION_30) {
            // INVISIBLE keeps the progress bar's space in the layout.
            setVisibleState(mProgressBarIndeterminate, visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setSearchView(ActionBar ab, View searchView) {
        throw new IllegalStateException("Method not implemented");
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setSelectedNavigationItem(position);
        } else {
            // In tab mode an out-of-range position is ignored; list mode forwards to the wrapped
            // bar; any other mode throws.
            switch (getNavigationMode()) {
                case NAVIGATION_MODE_TABS:
                    if ((position >= 0) && (position < mTabs.size())) {
                        selectTab(mTabs.get(position));
                    }
                    break;
                case NAVIGATION_MODE_LIST:
                    mActionBar.setSelectedNavigationItem(position);
                    break;
                default:
                    throw new IllegalStateException("setSelectedNavigationIndex not valid for current navigation mode");
            }
        }
    }

    @Override
    public void setSplitBackgroundDrawable(Drawable d) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setSplitBackgroundDrawable(d);
        } else {
            super.setSplitBackgroundDrawable(d);
        }
    }

    @Override
    public void setStartIcon(ActionBar ab, boolean show, Drawable draw, View.OnClickListener listener) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            com.huawei.android.app.ActionBarEx.setStartIcon(ab, show, draw, listener);
        } else {
            if (mStartImageView != null) {
                mStartImageView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                if (show) {
                    if (draw != null) {
                        mStartImageView.setBackground(draw);
                    }
                    mStartImageView.setOnClickListener(new StartEndViewClickImp(listener));
                } else {
                    mStartImageView.setOnClickListener(null);
                }
            } else {
                Log.i(TAG, "not need hand");
            }
        }
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setSubtitle(subtitle);
        } else {
            // Only stored; setTitle's visibility check and initTitle read it.
            mSubtitle = subtitle;
        }
    }

    /**
     * Removes the old strip from the frame and stores the new one, but unlike setEmbeddedTabView
     * it neither attaches the new strip nor changes mIsTabsInclude.
     */
    public void setTabContainer(ScrollingTabContainerView tabView) {
        if (mTabScrollView != null) {
            mTabsFrameLayout.removeView(mTabScrollView);
        }
        mTabScrollView = tabView;
    }

    /**
     * Stores and shows the title text. The title area is visible only when the DISPLAY_SHOW_TITLE
     * bit is set in mDisplayOptions (which -1 counts as set) and either the title or the subtitle
     * is non-empty.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setTitle(title);
        } else {
            mTitle = title;
            if (mTitleView != null) {
                mTitleView.setText(title);
                boolean visible = (mDisplayOptions & DISPLAY_SHOW_TITLE) != 0
                        && (!TextUtils.isEmpty(mTitle) || !TextUtils.isEmpty(mSubtitle));
                if (!visible) {
                    mTitleLayout.setVisibility(View.GONE);
                } else {
                    mTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void show() {
        mActionBar.show();
    }

    /**
     * Centres the indicator on the x reported by the strip: x minus half the indicator width. If
     * that is not positive, getPointFirstX works out the position from the screen width instead.
     */
    @Override
    public void updateIndicatorPosition() {
        if (mTabsIndicatorView != null && mTabScrollView != null) {
            float pointX = mTabScrollView.getPositionX();
            float pointWidth = mTabsIndicatorView.getWidth();
            float fillX = pointX - pointWidth / DIVIDE_HALF;
            getPointFirstX(fillX, pointWidth);
        } else {
            Log.e(TAG, "updateIndicatorPosition else:");
        }
    }

    @Override
    public void setCustomView(int arg0) {
        mActionBar.setCustomView(arg0);
    }

    @Override
    public void setIcon(Drawable icon) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setIcon(icon);
        }
    }

    @Override
    public void setCustomView(View view, ActionBar.LayoutParams layoutParams) {
        mActionBar.setCustomView(view, layoutParams);
    }

    @Override
    public void setLogo(Drawable logo) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setLogo(logo);
        }
    }

    @Override
    public void setSubtitle(int resId) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setSubtitle(resId);
        } else {
            // Resolves the string through the outer context, then stores it like
            // setSubtitle(CharSequence).
            setSubtitle(mContext.getString(resId));
        }
    }

    /**
     * Appends the tab to the strip before configureTab gives it the next index, so the model index
     * matches the strip index; selecting last lets selectTab read that position.
     */
    @Override
    public void addTab(Tab tab, boolean setSelected) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.addTab(tab, setSelected);
        } else {
            ensureTabsExist();
            mTabScrollView.addTab(tab, setSelected);
            configureTab(tab, mTabs.size());
            if (setSelected) {
                selectTab(tab);
            }
        }
    }

    @Override
    public void setDisplayOptions(int options, int mark) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setDisplayOptions(options, mark);
        } else {
            // Bits inside mark are taken from options and all others are kept. Example: old 24,
            // mark 8, options 0 gives (~8 & 24) | 0 = 16. Before any option set is applied the old
            // value is -1, so every bit outside mark ends up set.
            final int oldn = getDisplayOptions();
            final int newn = ((~mark) & oldn) | (options & mark);
            setActionViewDisplayOptions(newn);
        }
    }

    @Override
    public void setTitle(int resId) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.setTitle(resId);
        } else {
            setTitle(mContext.getString(resId));
        }
    }

    @Override
    public void addTab(Tab tab, int position) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.addTab(tab, position);
        } else {
            // The tab is selected only when it is the first one added.
            addTab(tab, position, (mTabs.isEmpty()));
        }
    }

    /**
     * Inserts into the strip and then the model at the same position; configureTab renumbers the
     * later tabs. A position outside 0 to size makes ArrayList.add throw
     * IndexOutOfBoundsException.
     */
    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        if (ActionBarPolicyEx.EMUI_VERSION_30) {
            mActionBar.addTab(tab, position, setSelected);
        } else {
            ensureTabsExist();
            mTabScrollView.addTab(tab, position, setSelected);
            configureTab(tab, position);
            if (setSelected) {
                selectTab(tab);
            }
        }
    }

    /**
     * Forwards clicks to the given listener and does nothing when it is null; its constructor is
     * private, so only the enclosing class creates it, in setStartIcon and setEndIcon.
     */
    public static class StartEndViewClickImp implements View.OnClickListener {
        private View.OnClickListener mListener;

        private StartEndViewClickImp(View.OnClickListener tListener) {
            mListener = tListener;
        }

        @Override
        public void onClick(View paramView) {
            if (mListener != null) {
                mListener.onClick(paramView);
            }
        }
    }

    /**
     * Reports whether setEmbeddedTabView currently holds a strip, not the value stored by
     * setHasEmbeddedTabs.
     */
    public boolean hasEmbeddedTabs() {
        return mIsTabsInclude;
    }
}
