package com.ebanx.swipebtn;

/**
 * Stand-in for swipe-button's OnActiveListener: told when the button is swiped to active.
 */
public interface OnActiveListener {
    void onActive();
}
