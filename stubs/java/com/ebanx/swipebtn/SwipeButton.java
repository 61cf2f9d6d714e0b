package com.ebanx.swipebtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Stand-in for swipe-button's SwipeButton: a labelled bar (its android:text, or ">> Swipe >>")
 * that turns active, telling its OnActiveListener, when swiped across at least half its width. A
 * plain click counts as a swipe too, so a click-only driver (a test, the window viewer) can use it.
 */
public class SwipeButton extends TextView {
    private OnActiveListener onActiveListener;
    private float downX;

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        if (getText().length() == 0) {
            setText(">>  Swipe  >>");
        }
    }

    public void setOnActiveListener(OnActiveListener listener) {
        onActiveListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() - downX >= getWidth() / 2f
                && getWidth() > 0) {
            setPressed(false);
            cancelLongPress();
            activate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        activate();
        return true;
    }

    private void activate() {
        if (onActiveListener != null) {
            onActiveListener.onActive();
        }
    }
}
