/*
 * Listener for movie completion, errors given as codes, and touch events.
 */
package com.actions.owlplayer.widget;

import android.view.MotionEvent;

public interface MovieEventListener {
    void onCompletion();

    boolean onErrorOccurred(int what, int extra);

    boolean onTouchEvent(MotionEvent motionEvent);
}
