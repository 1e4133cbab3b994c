package com.actions.owlplayer.widget;

import android.view.MotionEvent;

/**
 * Receives state changes, errors and touch events from the player.
 */
public interface MovieEventListener {
    void onStateChanged();

    /**
     * Receives the same two error codes that were given to ErrorHandler.
     */
    boolean onErrorOccurred(int i, int i2);

    boolean onTouchEvent(MotionEvent motionEvent);
}
