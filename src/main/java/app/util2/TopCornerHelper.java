/*
 * Clips a view to a rectangle with rounded top corners and pulls its sides in where the view
 * reaches into the left or right safe insets. onApplyWindowInsets fills the shared NotchHelper,
 * and updateOutline then reads those insets. The outline therefore honours a notch only after
 * insets have been applied.
 */
package app.util2;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowInsets;

import app.ids.DimenRes;

public class TopCornerHelper {
    public final int cornerRadius;
    public final int horizontalInset;
    public boolean enabled = true;
    /**
     * The last outline set, used to skip rebuilding the provider when nothing changed; it is null
     * until the first update.
     */
    public Rect lastOutlineRect;
    public NotchHelper insetHelper = new NotchHelper();
    public int topMargin;
    public final View view;

    public TopCornerHelper(View view, Context context) {
        this.view = view;
        this.cornerRadius = context.getResources().getDimensionPixelSize(DimenRes.emui_corner_radius_card);
        this.horizontalInset = 0;
    }

    public static void setTopCornerOutline(View view, final Rect rect, final int radius) {
        if (view == null || rect == null) {
            Log.e("TopCornerHelper", "setTopCornerOutline parms null");
            return;
        }
        // The provider captures rect and radius; updateOutline builds a new Rect for each change,
        // so the captured one is not altered afterwards.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (outline != null) {
                    outline.setRoundRect(rect, (float) radius);
                }
            }
        });
        // Clipping must be on for the outline to crop content, and invalidateOutline makes the
        // view query the new provider.
        view.setClipToOutline(true);
        view.invalidateOutline();
    }

    public final Rect computeHorizontalInsets(View view, NotchHelper notchHelper) {
        Rect rect = new Rect();
        View rootView = view.getRootView();
        if (rootView == null) {
            return rect;
        }
        int leftInset = notchHelper.getLeftInset();
        int rightInset = notchHelper.getRightInset();
        if (leftInset > 0 || rightInset > 0) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int width = view.getWidth();
            int viewLeft = location[0];
            int viewRight = width + viewLeft;
            rootView.getLocationInWindow(location);
            int rootLeft = location[0];
            int rootRight = rootView.getWidth() + rootLeft;
            // Applies an inset only when the view edge lies inside it: with leftInset 80, the root
            // at x 0 and the view at x 40, 40 < 80 sets left to 80, while a view at x 100 gets 0.
            if (leftInset > 0 && viewLeft < rootLeft + leftInset) {
                rect.left = leftInset;
            }
            if (rightInset > 0 && viewRight > rootRight - rightInset) {
                rect.right = rightInset;
            }
        }
        return rect;
    }

    public void onApplyWindowInsets(WindowInsets windowInsets, Context context) {
        if (windowInsets == null || context == null) {
            Log.e("TopCornerHelper", "parms null");
            return;
        }
        this.insetHelper.applyInsets(windowInsets, this.view, context);
        Log.i("TopCornerHelper", "onApplyWindowInsets");
    }

    public void refreshOutline() {
        updateOutline();
    }

    public final void updateOutline() {
        if (this.enabled) {
            Rect computeHorizontalInsets = computeHorizontalInsets(this.view, this.insetHelper);
            int leftInset = computeHorizontalInsets.left;
            int rightInset = computeHorizontalInsets.right;
            Rect rect = new Rect();
            rect.left = this.horizontalInset + leftInset;
            rect.right = this.view.getWidth() - (this.horizontalInset + rightInset);
            rect.top = this.topMargin;
            // Extend below the view so only the top corners are rounded
            rect.bottom = this.view.getHeight() + this.cornerRadius;
            if (!rect.equals(this.lastOutlineRect)) {
                setTopCornerOutline(this.view, rect, this.cornerRadius);
                this.lastOutlineRect = rect;
            }
        }
    }
}
