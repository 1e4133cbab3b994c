/*
 * Turns gestures on a MovieView2 into actions: a double tap cycles the scale mode and asks for a
 * new layout, and a confirmed single tap toggles the layout controller during playback.
 */
package com.actions.owlplayer.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class VitamioGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MovieView2 movieView2;

    VitamioGestureListener(MovieView2 movieView2) {
        this.movieView2 = movieView2;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Cycles 0 to 1, 1 to 2 and 2 back to 0; any other value also resets to 0.
        this.movieView2.scaleMode = this.movieView2.scaleMode == 0 ? 1 : this.movieView2.scaleMode == 1 ? 2 : 0;
        this.movieView2.requestLayout();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.movieView2.isInPlaybackState() && this.movieView2.layoutController != null) {
            this.movieView2.toggleLayoutController();
        }
        return true;
    }
}
