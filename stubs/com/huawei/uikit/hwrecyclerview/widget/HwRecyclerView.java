// Stand-in for the UI kit's HwRecyclerView (com.huawei.uikit.hwrecyclerview.widget): an androidx RecyclerView with
// the kit's feature switches q0 (over-scroll), s0 (scroll-to-top on status bar tap) and r0 (extend-scroll).
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HwRecyclerView extends RecyclerView {
    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns the over-scroll effect on or off.
     */
    public void q0(boolean enabled) {
        setOverScrollMode(enabled ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER);
    }

    /**
     * Turns scrolling back to the top (when the status bar is tapped) on or off; the stand-in has no such scrolling.
     */
    public void s0(boolean enabled) {
    }

    /**
     * Turns scrolling beyond the content when a child asks for it on or off; the stand-in has no such scrolling.
     */
    public void r0(boolean enabled) {
    }
}
