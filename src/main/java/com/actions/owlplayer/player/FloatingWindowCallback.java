/*
 * Routes the MoviePlayer's events back into the owning FloatingWindow by writing its
 * package-private fields directly. On completion it bookmarks the item from the start and plays
 * the next cached item in the same window. An error posts message 18, the code the close button
 * sends. Touch events record the raw and local points and choose between dragging and resizing,
 * which drag and resize then apply on each move.
 */
package com.actions.owlplayer.player;

import android.util.Log;
import android.view.MotionEvent;

import com.actions.owlplayer.data.MediaItem;
import com.actions.owlplayer.widget.MovieEventListener;

class FloatingWindowCallback implements MovieEventListener {
    final FloatingWindow owner;

    FloatingWindowCallback(FloatingWindow fw) {
        owner = fw;
    }

    @Override
    public void onCompletion() {
        // The saved position is reset to 0 before saving. The next item inherits volume.
        // Without a next item, the current one stays loaded.
        owner.mediaItem.playbackPosition = 0;
        owner.saveState();
        MediaItem item = owner.app
                .getMediaItemCache().getNext(owner.mediaItem);
        if (item == null) {
            Log.w("FloatingWindow", "change new mediaitem failed.");
        } else {
            item.volume = owner.mediaItem.volume;
            owner.mediaItem = item;
            owner.positionMessage = true;
            owner.play();
        }
    }

    /**
     * Every playback error becomes message 18 for this window, and the method returns true.
     */
    @Override
    public boolean onErrorOccurred(int what, int extra) {
        owner.postMessage(18, 0, null);
        return true;
    }

    /**
     * lastPoint must be copied before currentPoint is overwritten, because drag compares the two.
     * A touch-down inside the 100-pixel square at the window's bottom-right corner starts a
     * resize, and any other touch starts a drag; for a width of 480, local x must lie between 380
     * and 480. Lifting any finger ends the mode, and the method always returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        owner.lastPoint.set(owner.currentPoint.x, owner.currentPoint.y);
        owner.currentPoint.set(ev.getRawX(), ev.getRawY());
        owner.localPoint.set(ev.getX(), ev.getY());
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            owner.downPoint.set(ev.getX(), ev.getY());
            float px = ev.getX();
            float py = ev.getY();
        if (px < (owner.layoutParams.width)
        && px > (owner.layoutParams.width - 100)
        && py < (owner.layoutParams.height)
        && py > (owner.layoutParams.height - 100)) {
                // resize
            owner.touchMode = 2;
        } else {
            // move window
            owner.touchMode = 1;
        }
            if (ev.getX() > 0 && ev.getY() > 0) {
                owner.onPressStart();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            owner.touchMode = 0;
            if (owner.dimOnTouch && !owner.touchLocked) {
                owner.rootView.setAlpha(1.0f);
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            owner.pinchDistance = owner.pinchSpacing(ev);
            if (owner.pinchDistance > 10f) {
                owner.setMidpoint(owner.pinchCenter, ev);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (owner.touchMode == 1) { // move the window
                if (owner.dimOnTouch && !owner.touchLocked) {
                    owner.rootView.setAlpha(0.0f);
                }
                owner.drag();
            } else if (owner.touchMode == 2) { // resize it
                if (owner.dimOnTouch && !owner.touchLocked) {
                    owner.rootView.setAlpha(0.0f);
                }
                owner.resize();
            }
            break;
        }
        return false;
}
}
