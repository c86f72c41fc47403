/*
 * Draws an image view in layers from public fields that callers set before asking for a redraw.
 * onDraw first resets contentRect to the padded area and draws the top strip images centered
 * horizontally at topY, clipped so they leave contentRect uncovered. It then draws the bottom
 * strip images clipped to leave the top strip uncovered, followed by overlayDrawable. Last, in
 * GRID mode it lays out up to four corner slots over a background, mirrored for right-to-left
 * layouts; otherwise it draws mainDrawable centered at intrinsic size for the CENTER scale type or
 * stretched to the padded area, optionally rotated about its center. contentRect, topGridRect and
 * bottomGridRect are written with set, so they must be assigned before the first draw.
 */
package com.huawei.android.backup.base.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * A view that draws a full image, stacked thumbnail images or a grid of slot images.
 *
 */
public class MultiImageView extends ImageView {
    /**
     * Enum type of draw mode
     *
     */
    public enum DisplayMode {
        /**
         * Display main drawable directly, like other ImageView.
         */
        NORMAL(0),

        /**
         * Draw slots (max 4) while display mode is grid mode.
         */
        GRID(1);

        // int code number
        public final int code;

        DisplayMode(int code) {
            this.code = code;
        }
    }

    @SuppressWarnings("unused")
    protected MultiImageView() {
        super(null);
    }

    /**
     * Bounds of the last drawn top strip. drawTopImage updates it only when it has a drawable, and
     * drawBottomImage uses it as the area to leave uncovered.
     */
    public Rect topGridRect;
    /**
     * Bounds of the last drawn bottom strip, written by drawBottomImage.
     */
    public Rect bottomGridRect;
    public Rect contentRect;

    public Drawable mainDrawable;
    public int mainDrawableFlag;
    public Drawable topImageDrawable;
    public Drawable bottomImageDrawable;
    public DisplayMode displayMode;

    public Drawable topDrawable; // drawn over topImageDrawable
    public Drawable bottomDrawable;
    public Drawable overlayDrawable; // drawn over the content area before the main drawable
    /**
     * Opacity from 0 to 1, scaled to the 0 to 255 range when the strip is drawn.
     */
    public float topAlpha;
    public float bottomAlpha;
    /**
     * Strip size and vertical position in pixels; the strip is centered horizontally within the
     * view width.
     */
    public int topWidth;
    public int topHeight;
    public int topY;
    public int bottomWidth;
    public int bottomHeight;
    public int bottomY;
    /**
     * Degrees by which mainDrawable is rotated about the center of its target rect.
     */
    public int mainRotation;

    // use the following data if draw slot
    public Drawable backgroundDrawable;
    public Drawable topLeftDrawable;
    public Drawable topRightDrawable;
    public Drawable bottomLeftDrawable;
    public Drawable bottomRightDrawable;

    /**
     * Size of each grid slot in pixels; it also sets the pivot and bounds of rotated slots.
     */
    public int slotWidth;
    public int slotHeight;
    /**
     * Distances of the slot grid from each padded edge. The right and bottom values are measured
     * inward from the right and bottom edges, not used as coordinates.
     */
    public int slotLeftInset;
    public int slotTopInset;
    public int slotRightInset;
    public int slotBottomInset;

    /**
     * Per-slot rotations in degrees; 0 draws the slot unrotated within its own bounds.
     */
    public int topLeftRotation;
    public int topRightRotation;
    public int bottomLeftRotation;
    public int bottomRightRotation;

    /**
     * Wraps the bitmap with the view's resources, resets the flag to 0 and requests a redraw.
     */
    public void setMainBitmap(Bitmap bitmap) {
        mainDrawable = new BitmapDrawable(getResources(), bitmap);
        mainDrawableFlag = 0;
        invalidate();
    }

    /**
     * A null bitmap clears the matching strip image. No invalidate is issued here, so the change
     * shows on the next redraw.
     */
    public void setGridBitmaps(Bitmap bitmapTop, Bitmap bitmapBottom) {
        topImageDrawable = null;
        if (bitmapTop != null) {
            topImageDrawable = new BitmapDrawable(getResources(), bitmapTop);
        }

        bottomImageDrawable = null;
        if (bitmapBottom != null) {
            bottomImageDrawable = new BitmapDrawable(getResources(), bitmapBottom);
        }
    }

    /**
     * For a rotated draw, the canvas is moved to the rect's corner and rotated about the rect's
     * center, and the drawable is drawn from the origin. As a side effect the passed rect is moved
     * to (0, 0), so callers must not reuse it. Save and restore keep the transform from reaching
     * later draws.
     */
    public final void drawRotatedDrawable(Canvas canvas, Drawable drawable, Rect rect, int rotation) {
        if (drawable == null) {
            return;
        }

        if (rotation == 0) {
            drawable.setBounds(rect);
            drawable.draw(canvas);
        } else {
            int tx = rect.width() / 2;
            int ty = rect.height() / 2;

            canvas.save();
            canvas.translate(rect.left, rect.top);
            canvas.rotate(rotation, tx, ty);
            rect.offsetTo(0, 0);
            drawable.setBounds(rect);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public final void drawSlot(Canvas canvas, Drawable drawable, ImageSlot slot) {
        if (drawable == null) {
            return;
        }

        // A rotated slot is drawn at slotWidth by slotHeight from the slot's top-left corner, not
        // at the slot's own size.
        if (ImageSlot.getRotation(slot) == 0) {
            drawable.setBounds(ImageSlot.getLeft(slot), ImageSlot.getTop(slot), ImageSlot.getRight(slot),
                    ImageSlot.getBottom(slot));
            drawable.draw(canvas);
        } else {
            int tx = slotWidth / 2;
            int ty = slotHeight / 2;

            canvas.save();
            canvas.translate(ImageSlot.getLeft(slot), ImageSlot.getTop(slot));
            canvas.rotate(ImageSlot.getRotation(slot), tx, ty);
            drawable.setBounds(0, 0, slotWidth, slotHeight);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public final void drawTopImage(Canvas canvas, Drawable drawable) {
        if (drawable == null) {
            return;
        }

        final int top = topY;
        final int left = (getWidth() - topWidth) / 2;

        // Example: a topAlpha of 0.5 gives round(127.5) = 128. The alpha stays set on the drawable
        // after this call.
        drawable.setAlpha(Math.round(topAlpha * 255));
        topGridRect.set(left, top, left + topWidth, top + topHeight);
        drawable.setBounds(topGridRect);
        drawWithHole(canvas, drawable, topGridRect, contentRect);
    }

    /**
     * Clips to rect and then removes hole from the clip, so the drawable shows only inside rect
     * and outside hole. The drawable's bounds must already be set.
     */
    public final void drawWithHole(Canvas canvas, Drawable drawable, Rect rect, Rect hole) {
        canvas.save();
        canvas.clipRect(rect);
        canvas.clipRect(hole, Region.Op.DIFFERENCE);
        drawable.draw(canvas);
        canvas.restore();
    }

    public final void drawBottomImage(Canvas canvas, Drawable drawable) {
        if (drawable == null) {
            return;
        }

        final int top = bottomY;
        final int left = (getWidth() - bottomWidth) / 2;

        drawable.setAlpha(Math.round(bottomAlpha * 255));
        bottomGridRect.set(left, top, left + bottomWidth, top + bottomHeight);
        drawable.setBounds(bottomGridRect);
        // topGridRect holds the top strip from this pass, or an earlier one when both top
        // drawables are null.
        drawWithHole(canvas, drawable, bottomGridRect, topGridRect);
    }

    public final void drawGridSlots(Canvas canvas) {
        Rect rect = new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // The background fills the padded area without rotation.
        drawRotatedDrawable(canvas, backgroundDrawable, rect, 0);
        int left = getPaddingLeft() + slotLeftInset;
        int top = getPaddingTop() + slotTopInset;
        // These are offsets from the right and bottom edges. Example: view width 200, padding 10
        // and inset 5 give right = 15, so a right-column slot of width 80 spans x = 105 to 185.
        int right = getPaddingRight() + slotRightInset;
        int bottom = getPaddingBottom() + slotBottomInset;
        // Right-to-left swaps the columns: the two left drawables go to the right column and the
        // two right drawables go to the left column.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            drawSlot(canvas, topLeftDrawable,
                    new ImageSlot(topLeftRotation, getWidth() - right - slotWidth, top, getWidth() - right,
                            top + slotHeight));
            drawSlot(canvas, topRightDrawable, new ImageSlot(topRightRotation, left, top, left + slotWidth,
                    top + slotHeight));

            drawSlot(canvas, bottomLeftDrawable,
                    new ImageSlot(bottomLeftRotation, getWidth() - right - slotWidth,
                            getHeight() - bottom - slotHeight, getWidth() - right, getHeight() - bottom));
            drawSlot(canvas, bottomRightDrawable,
                    new ImageSlot(bottomRightRotation, left, getHeight() - bottom - slotHeight, left + slotWidth,
                            getHeight() - bottom));
        } else {
            drawSlot(canvas, topLeftDrawable, new ImageSlot(topLeftRotation, left, top, left + slotWidth,
                    top + slotHeight));
            drawSlot(canvas, topRightDrawable,
                    new ImageSlot(topRightRotation, getWidth() - right - slotWidth, top, getWidth() - right,
                            top + slotHeight));

            drawSlot(canvas, bottomLeftDrawable, new ImageSlot(bottomLeftRotation, left,
                    getHeight() - bottom - slotHeight, left + slotWidth, getHeight() - bottom));
            drawSlot(canvas, bottomRightDrawable,
                    new ImageSlot(bottomRightRotation, getWidth() - right - slotWidth,
                            getHeight() - bottom - slotHeight, getWidth() - right, getHeight() - bottom));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Recomputed on every draw, so size and padding changes are in place before the top strip
        // uses it as its hole.
        contentRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight()
                - getPaddingBottom());
        drawTopImage(canvas, topImageDrawable);
        drawTopImage(canvas, topDrawable);
        drawBottomImage(canvas, bottomImageDrawable);
        drawBottomImage(canvas, bottomDrawable);

        if (overlayDrawable != null) {
            overlayDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            overlayDrawable.draw(canvas);
        }

        // Grid mode draws only the slots, and mainDrawable is skipped.
        if (displayMode == DisplayMode.GRID) {
            drawGridSlots(canvas);
        } else {
            Drawable drawable = mainDrawable;

            if (getScaleType() == ScaleType.CENTER) {
                if (drawable != null) {
                    Rect r = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // Example: width 300, padding 10 each side, intrinsic width 100 gives dx =
                    // (280 - 100) / 2 = 90, measured from the left padding edge.
                    int dx = (getWidth() - getPaddingLeft() - getPaddingRight() - drawable.getIntrinsicWidth()) / 2;
                    int dy = (getHeight() - getPaddingTop() - getPaddingBottom() - drawable.getIntrinsicHeight()) / 2;
                    // Shifts the intrinsic-size rect by the padding plus the centering gap. A
                    // drawable larger than the area gives negative gaps and spills over evenly on
                    // both sides.
                    r.offset(getPaddingLeft() + dx, getPaddingTop() + dy);
                    drawRotatedDrawable(canvas, drawable, r, mainRotation);
                }
            } else {
                // Other scale types stretch the drawable over the whole padded area, ignoring its
                // intrinsic size.
                Rect r = new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight()
                        - getPaddingBottom());
                drawRotatedDrawable(canvas, mainDrawable, r, mainRotation);
            }
        }
    }

    /**
     * Holds one slot's rotation and bounds; drawSlot reads them through the static getters.
     */
    public static class ImageSlot {
        public int rotation;
        public int left;
        public int top;
        public int right;
        public int bottom;

        public ImageSlot(int rotation, int left, int top, int right, int bottom) {
            this.rotation = rotation;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public static int getRotation(ImageSlot slot) {
            return slot.rotation;
        }

        public static int getLeft(ImageSlot slot) {
            return slot.left;
        }

        public static int getTop(ImageSlot slot) {
            return slot.top;
        }

        public static int getRight(ImageSlot slot) {
            return slot.right;
        }

        public static int getBottom(ImageSlot slot) {
            return slot.bottom;
        }
    }
}
