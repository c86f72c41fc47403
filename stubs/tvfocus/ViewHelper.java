// Stand-in for the UI kit's tv focus view helper (tvfocus): lets a focused view draw its outline and scale past
// its parent's bounds, and builds the outline path of a view from its ViewOutlineProvider.
package tvfocus;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;

public final class ViewHelper {
    private static final float PADDING_DP = 2f;

    private ViewHelper() {
    }

    /**
     * Stops {@code parent} from clipping its children, so focus effects can draw outside a child.
     */
    public static void attachToParent(ViewParent parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.setClipChildren(false);
            group.setClipToPadding(false);
        }
    }

    /**
     * Fills {@code bounds} and {@code path} with the view's outline (its provider's rounded rectangle, else its
     * own bounds), grown by a small padding.
     */
    public static void drawOutline(Context context, ViewOutlineProvider provider, View view, Rect bounds, Path path) {
        if (view == null || bounds == null || path == null) {
            return;
        }
        Outline outline = new Outline();
        float radius = 0f;
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        if (provider != null) {
            provider.getOutline(view, outline);
            Rect rect = new Rect();
            if (outline.getRect(rect) && !rect.isEmpty()) {
                bounds.set(rect);
                radius = Math.max(0f, outline.getRadius());
            }
        }
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        int padding = (int) (PADDING_DP * density);
        bounds.inset(-padding, -padding);
        path.reset();
        float cornerRadius = radius > 0f ? radius + padding : 0f;
        path.addRoundRect(new RectF(bounds), cornerRadius, cornerRadius, Path.Direction.CW);
    }
}
