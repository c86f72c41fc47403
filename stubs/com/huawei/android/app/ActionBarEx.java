/*
 * Stand-in for the vendor's system API com.huawei.android.app.ActionBarEx (extra action bar
 * slots: custom title, start and end icons, app bar background), built on the framework
 * ActionBar's custom view.
 */
package com.huawei.android.app;

import android.app.ActionBar;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Puts a row of start icon, title and end icon into the action bar's custom view.
 */
public final class ActionBarEx {
    private static final String ROW_TAG = "ActionBarEx.row";
    private static final int START = 0;
    private static final int TITLE = 1;
    private static final int END = 2;

    private ActionBarEx() {
    }

    public static void setCustomTitle(ActionBar actionBar, View title) {
        if (actionBar == null) {
            return;
        }
        FrameLayout slot = (FrameLayout) row(actionBar).getChildAt(TITLE);
        slot.removeAllViews();
        if (title != null) {
            if (title.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) title.getParent()).removeView(title);
            }
            slot.addView(title);
        }
    }

    public static void setStartIcon(ActionBar actionBar, boolean show, Drawable icon,
        View.OnClickListener listener) {
        setIcon(actionBar, START, show, icon, listener);
    }

    public static void setEndIcon(ActionBar actionBar, boolean show, Drawable icon,
        View.OnClickListener listener) {
        setIcon(actionBar, END, show, icon, listener);
    }

    public static void setAppbarBackground(ActionBar actionBar, Drawable background) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(background);
        }
    }

    /**
     * A shown icon without a drawable takes the theme's up indicator.
     */
    private static void setIcon(ActionBar actionBar, int index, boolean show, Drawable icon,
        View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        ImageButton button = (ImageButton) row(actionBar).getChildAt(index);
        Drawable drawable = icon;
        if (drawable == null && show) {
            TypedArray array = actionBar.getThemedContext()
                .obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
            drawable = array.getDrawable(0);
            array.recycle();
        }
        button.setImageDrawable(drawable);
        button.setOnClickListener(listener);
        button.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The row is made once per action bar; a custom view set before moves into its title slot.
     */
    private static LinearLayout row(ActionBar actionBar) {
        View current = actionBar.getCustomView();
        if (current instanceof LinearLayout && ROW_TAG.equals(current.getTag())) {
            return (LinearLayout) current;
        }
        LinearLayout row = new LinearLayout(actionBar.getThemedContext());
        row.setTag(ROW_TAG);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton start = new ImageButton(actionBar.getThemedContext());
        start.setBackground(null);
        start.setVisibility(View.GONE);
        FrameLayout title = new FrameLayout(actionBar.getThemedContext());
        ImageButton end = new ImageButton(actionBar.getThemedContext());
        end.setBackground(null);
        end.setVisibility(View.GONE);
        row.addView(start, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(end, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        actionBar.setCustomView(row, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        if (current != null) {
            title.addView(current);
        }
        return row;
    }
}
