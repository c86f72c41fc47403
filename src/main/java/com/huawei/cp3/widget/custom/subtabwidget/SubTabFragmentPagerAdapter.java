/*
 * Links the pager and the sub tab widget both ways. The constructor installs this object as the
 * pager's adapter and page listener; addSubTab stores the fragment as the tab's tag, registers as
 * the tab's listener and appends the page, so page index and tab index match as long as every tab
 * is added here. Selecting a tab finds its page by that tag, and turning the pager selects the tab
 * at the same index. Fragments are handled in one transaction per pager update: instantiateItem
 * and destroyItem queue adds, attaches and detaches, and finishUpdate commits them. Only the
 * primary page's fragment has its menu shown.
 */
package com.huawei.cp3.widget.custom.subtabwidget;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a SubTabWidget: one fragment per sub tab, shown in a ViewPager. Selecting a tab turns the pager to its
 * page and turning the pager selects the page's tab.
 */
public class SubTabFragmentPagerAdapter extends PagerAdapter
    implements ViewPager.OnPageChangeListener, SubTabWidget.SubTabListener {
    private static final String TAG = "SubTabPagerAdapter";

    private final FragmentManager fragmentManager;
    private final ViewPager viewPager;
    private final SubTabWidget subTabWidget;
    private final List<Fragment> pages = new ArrayList<>();
    /**
     * Shared by instantiateItem and destroyItem within one pager update; null outside an update.
     */
    private FragmentTransaction currentTransaction;
    /**
     * The fragment whose menu is visible; every other page has its menu hidden.
     */
    private Fragment currentPrimary;

    public SubTabFragmentPagerAdapter(Activity activity, ViewPager viewPager, SubTabWidget subTabWidget) {
        this.fragmentManager = activity.getFragmentManager();
        this.viewPager = viewPager;
        this.subTabWidget = subTabWidget;
        if (viewPager != null) {
            viewPager.setAdapter(this);
            viewPager.addOnPageChangeListener(this);
        }
    }

    /**
     * Adds {@code subTab} with {@code fragment} (given {@code args}) as its page.
     */
    public void addSubTab(SubTabWidget.SubTab subTab, Fragment fragment, Bundle args, boolean setSelected) {
        if (subTab == null || fragment == null) {
            return;
        }
        // Arguments are only set on a fragment that has none and is not added, since setArguments
        // throws once the fragment is active.
        if (args != null && fragment.getArguments() == null && !fragment.isAdded()) {
            fragment.setArguments(args);
        }
        subTab.setTag(fragment);
        subTab.setSubTabListener(this);
        pages.add(fragment);
        // Runs before the tab is added and the page selected, so the pager already knows the new
        // count; with the old count the last index would be clamped to the previous page.
        notifyDataSetChanged();
        if (subTabWidget != null) {
            subTabWidget.addSubTab(subTab, setSelected);
        }
        if (setSelected && viewPager != null) {
            // The new page was appended, so its index is size - 1; false jumps there without a
            // scroll animation.
            viewPager.setCurrentItem(pages.size() - 1, false);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = pages.get(position);
        // A fragment already known to the manager (shown before and detached by destroyItem) is
        // re-attached; a new one is added into the pager with a tag from tagOf.
        if (fragment.isAdded() || fragment.isDetached()) {
            currentTransaction.attach(fragment);
        } else {
            currentTransaction.add(container.getId(), fragment, tagOf(container.getId(), position));
        }
        // Pages created off screen keep their menu hidden until setPrimaryItem makes them primary.
        if (fragment != currentPrimary) {
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detach rather than remove: the fragment's view is destroyed but the fragment and its
        // state stay in the manager, ready for attach in instantiateItem.
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            try {
                // Committing now makes the fragment views exist before the pager matches them in
                // isViewFromObject; allowing state loss lets it run after the activity saved its
                // state. A failure is logged and the queued changes are dropped.
                currentTransaction.commitNowAllowingStateLoss();
            } catch (IllegalStateException e) {
                Log.w(TAG, "page transaction not committed: " + e.getMessage());
            }
            // Cleared even after a failure so the next update starts a new transaction.
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view is its fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (subTabWidget != null) {
            // Turning the pager selects the tab at the same index.
            subTabWidget.setSubTabSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSubTabSelected(SubTabWidget.SubTab subTab, FragmentTransaction ft) {
        // The tag is the fragment stored by addSubTab; -1 for a tab not added through this
        // adapter, which is then ignored.
        int index = pages.indexOf(subTab.getTag());
        // Skipping the page already shown stops the tab and pager listeners from calling each
        // other in a loop.
        if (index >= 0 && viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onSubTabUnselected(SubTabWidget.SubTab subTab, FragmentTransaction ft) {
    }

    @Override
    public void onSubTabReselected(SubTabWidget.SubTab subTab, FragmentTransaction ft) {
    }

    private static String tagOf(int containerId, int position) {
        // Container id 5 and position 1 give "subtab:5:1".
        return "subtab:" + containerId + ":" + position;
    }
}
