/*
 * Turns gestures on a MovieView into actions: a double tap cycles the scale mode and asks for a
 * new layout, and a confirmed single tap toggles the layout controller during playback.
 */
package com.actions.owlplayer.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final MovieView movieView;

    GestureListener(MovieView movieView) {
        this.movieView = movieView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Cycles 0 to 1, 1 to 2 and 2 back to 0; any other value also resets to 0.
        this.movieView.scaleMode = this.movieView.scaleMode == 0 ? 1 : this.movieView.scaleMode == 1 ? 2 : 0;
        this.movieView.requestLayout();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.movieView.isInPlaybackState() && this.movieView.layoutController != null) {
            this.movieView.toggleLayoutController();
        }
        return true;
    }
}
