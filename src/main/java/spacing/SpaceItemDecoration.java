/*
 * Adds fixed spacing around each RecyclerView item, but only when the layout manager is a
 * LinearLayoutManager or a subclass of it. The first adapter item has no gap on its leading edge:
 * the top for vertical lists and the left for horizontal ones. The constructor takes its arguments
 * in the order left, right, top, bottom.
 */
package spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.LogUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public SpaceItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if ((outRect == null) || (parent == null)) {
            return;
        }
        // For any other layout manager, outRect is left as it was passed in.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        LinearLayoutManager linearLayoutManager;
        if (layoutManager instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
        } else {
            linearLayoutManager = null;
        }
        if (linearLayoutManager == null) {
            return;
        }
        outRect.top = top;
        outRect.bottom = bottom;
        outRect.left = left;
        outRect.right = right;

        int orientation = linearLayoutManager.getOrientation();
        // Example with top 8 in a vertical list: item 0 gets 0 on top and item 1 gets 8. A view
        // with no adapter position (-1) keeps all four offsets.
        int itemPosition = parent.getChildAdapterPosition(view);
        if ((orientation == RecyclerView.VERTICAL) && (itemPosition == 0)) {
            outRect.top = 0;
        } else if ((orientation == RecyclerView.HORIZONTAL) && (itemPosition == 0)) {
            outRect.left = 0;
        } else {
            LogUtil.logDebug("SpaceItemDecoration", "Do not handle");
        }
    }
}
