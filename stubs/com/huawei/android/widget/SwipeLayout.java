// Stand-in for the swipe-to-reveal row layout (com.huawei.android.widget.SwipeLayout, obfuscated members): a
// FrameLayout whose last child is the surface and whose other children, registered per edge with u(edge, id), are
// revealed when the surface is dragged horizontally (or opened from code). s0(mode) picks whether the bottom view
// lies under the surface (LAY_DOWN) or is pulled in with it (PULL_OUT).
package com.huawei.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {
    private static final long SETTLE_MS = 200L;

    /** Edge the bottom view is revealed from (obfuscated name of DragEdge). */
    public enum e_2 {
        LEFT,
        RIGHT
    }

    /** How the bottom view shows (obfuscated name of ShowMode). */
    public enum h_2 {
        LAY_DOWN,
        PULL_OUT
    }

    /** Open state of the layout. */
    public enum Status {
        OPEN,
        CLOSE,
        MIDDLE
    }

    /** Told when the layout has fully opened or closed. */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final Map<e_2, Integer> dragViewIds = new EnumMap<>(e_2.class);
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private h_2 showMode = h_2.PULL_OUT;
    private e_2 currentEdge;
    private float offset;
    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;
    private boolean swipeEnabled = true;
    private ValueAnimator settleAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Registers the child with id {@code childId} as the view revealed from {@code edge} (addDrag).
     */
    public void u(e_2 edge, int childId) {
        if (edge == null) {
            return;
        }
        dragViewIds.put(edge, childId);
        if (currentEdge == null || !dragViewIds.containsKey(currentEdge)) {
            currentEdge = edge;
        }
        requestLayout();
    }

    /**
     * Sets the show mode (setShowMode).
     */
    public void s0(h_2 mode) {
        if (mode != null) {
            showMode = mode;
            applyOffset();
        }
    }

    public h_2 getShowMode() {
        return showMode;
    }

    public e_2 getDragEdge() {
        return currentEdge;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getCurrentBottomView() {
        if (currentEdge == null) {
            return null;
        }
        Integer id = dragViewIds.get(currentEdge);
        return id == null ? null : findViewById(id);
    }

    public Status getOpenStatus() {
        int range = dragRange();
        if (offset == 0f || range == 0) {
            return Status.CLOSE;
        }
        return Math.abs(offset) >= range ? Status.OPEN : Status.MIDDLE;
    }

    public void open() {
        open(true);
    }

    public void open(boolean animated) {
        settleTo(fullOffset(), animated);
    }

    public void close() {
        close(true);
    }

    public void close(boolean animated) {
        settleTo(0f, animated);
    }

    public void toggle() {
        if (getOpenStatus() == Status.OPEN) {
            close();
        } else {
            open();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (Map.Entry<e_2, Integer> entry : dragViewIds.entrySet()) {
            View bottomView = findViewById(entry.getValue());
            if (bottomView == null || bottomView == getSurfaceView()) {
                continue;
            }
            int bottomWidth = bottomView.getMeasuredWidth();
            int viewTop = bottomView.getTop();
            int viewBottom = bottomView.getBottom();
            if (entry.getKey() == e_2.RIGHT) {
                bottomView.layout(width - bottomWidth, viewTop, width, viewBottom);
            } else {
                bottomView.layout(0, viewTop, bottomWidth, viewBottom);
            }
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || currentEdge == null || dragRange() == 0) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(event);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || currentEdge == null || dragRange() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkDragStart(event);
                }
                if (dragging) {
                    setOffset(clamp(downOffset + event.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean openIt = Math.abs(offset) > dragRange() / 2f;
                    settleTo(openIt ? fullOffset() : 0f, true);
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downOffset = offset;
        dragging = false;
        if (settleAnimator != null && settleAnimator.isRunning()) {
            settleAnimator.cancel();
        }
    }

    private boolean checkDragStart(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private int dragRange() {
        View bottomView = getCurrentBottomView();
        return bottomView == null ? 0 : bottomView.getWidth();
    }

    private float fullOffset() {
        return currentEdge == e_2.RIGHT ? -dragRange() : dragRange();
    }

    private float clamp(float value) {
        int range = dragRange();
        if (currentEdge == e_2.RIGHT) {
            return Math.max(-range, Math.min(0f, value));
        }
        return Math.max(0f, Math.min(range, value));
    }

    private void settleTo(float target, boolean animated) {
        if (settleAnimator != null && settleAnimator.isRunning()) {
            settleAnimator.cancel();
        }
        final float goal = clamp(target);
        if (!animated || !isAttachedToWindow()) {
            setOffset(goal);
            notifyState();
            return;
        }
        settleAnimator = ValueAnimator.ofFloat(offset, goal);
        settleAnimator.setDuration(SETTLE_MS);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() >= 1f) {
                    notifyState();
                }
            }
        });
        settleAnimator.start();
    }

    private void notifyState() {
        Status status = getOpenStatus();
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            if (status == Status.OPEN) {
                listener.onOpen(this);
            } else if (status == Status.CLOSE) {
                listener.onClose(this);
            }
        }
    }

    private void setOffset(float value) {
        offset = value;
        applyOffset();
    }

    private void applyOffset() {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
        View bottomView = getCurrentBottomView();
        if (bottomView != null && bottomView != surface) {
            if (showMode == h_2.PULL_OUT) {
                float hidden = currentEdge == e_2.RIGHT ? bottomView.getWidth() : -bottomView.getWidth();
                bottomView.setTranslationX(hidden + offset);
            } else {
                bottomView.setTranslationX(0f);
            }
        }
    }
}
