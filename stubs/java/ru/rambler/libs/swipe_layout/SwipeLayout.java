package ru.rambler.libs.swipe_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for rambler's SwipeLayout: the child without a horizontal layout_gravity fills the
 * row; a child with layout_gravity left (right) waits beyond the left (right) edge and is
 * revealed by swiping the row right (left). The OnSwipeListener is told when a swipe begins, when
 * a side view is fully out (clamp), and when a released row sticks open at an edge.
 */
public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private OnSwipeListener onSwipeListener;
    private boolean swipeEnabled = true;
    private float downX;
    private float downY;
    private int startOffset;
    private int offset;
    private boolean dragging;
    private boolean clampReached;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Stand-in for SwipeLayout.OnSwipeListener.
     */
    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** Closes the row (at once: the plain stand-in does not animate). */
    public void animateReset() {
        setOffset(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int side = side(child);
            if (side != 0) {
                int childLeft = side == Gravity.LEFT ? -child.getMeasuredWidth() : width;
                child.layout(childLeft, child.getTop(), childLeft + child.getMeasuredWidth(), child.getBottom());
            }
        }
        setOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            startOffset = offset;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = event.getX() - downX;
            if (swipeEnabled && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                beginDrag(dx);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = offset;
                return swipeEnabled;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && swipeEnabled && Math.abs(dx) > touchSlop) {
                    beginDrag(dx);
                }
                if (dragging) {
                    drag(startOffset + (int) dx, dx > 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release(dx > 0);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void beginDrag(float dx) {
        dragging = true;
        clampReached = false;
        getParent().requestDisallowInterceptTouchEvent(true);
        if (onSwipeListener != null) {
            onSwipeListener.onBeginSwipe(this, dx > 0);
        }
    }

    private void drag(int newOffset, boolean moveToRight) {
        int leftWidth = sideWidth(Gravity.LEFT);
        int rightWidth = sideWidth(Gravity.RIGHT);
        setOffset(Math.max(-rightWidth, Math.min(leftWidth, newOffset)));
        boolean atClamp = (offset > 0 && offset == leftWidth) || (offset < 0 && offset == -rightWidth);
        if (atClamp && !clampReached) {
            clampReached = true;
            if (onSwipeListener != null) {
                onSwipeListener.onSwipeClampReached(this, moveToRight);
            }
        } else if (!atClamp) {
            clampReached = false;
        }
    }

    /** A row pulled at least half way out sticks open at that edge; otherwise it closes. */
    private void release(boolean moveToRight) {
        int leftWidth = sideWidth(Gravity.LEFT);
        int rightWidth = sideWidth(Gravity.RIGHT);
        // The row jumps at once to its edge or back to zero at a fixed half-way mark; rambler's
        // SwipeLayout animates the settle and takes its sticky distance from layout attributes.
        if (offset > 0 && offset * 2 >= leftWidth) {
            setOffset(leftWidth);
            if (onSwipeListener != null) {
                onSwipeListener.onLeftStickyEdge(this, moveToRight);
            }
        } else if (offset < 0 && -offset * 2 >= rightWidth) {
            setOffset(-rightWidth);
            if (onSwipeListener != null) {
                onSwipeListener.onRightStickyEdge(this, moveToRight);
            }
        } else {
            setOffset(0);
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(offset);
        }
    }

    private int sideWidth(int side) {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) == side) {
                width = Math.max(width, getChildAt(i).getMeasuredWidth());
            }
        }
        return width;
    }

    /** Gravity.LEFT or Gravity.RIGHT for a side view, 0 for the row itself. */
    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : 0;
    }
}
