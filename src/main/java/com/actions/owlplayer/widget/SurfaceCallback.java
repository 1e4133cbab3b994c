/*
 * Ties a MovieView's player to the life of its surface. Creating the surface stores the holder and
 * opens the video; destroying it clears the holder and URI, hides the controller and releases the
 * player.
 */
package com.actions.owlplayer.widget;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final MovieView movieView;

    SurfaceCallback(MovieView movieView) {
        this.movieView = movieView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder must be stored before openVideo runs.
        this.movieView.surfaceHolder = holder;
        this.movieView.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface must not be used after surfaceDestroyed returns, so the holder is cleared
        // before the player is released.
        this.movieView.surfaceHolder = null;
        this.movieView.videoUri = null;
        if (this.movieView.layoutController != null) {
            this.movieView.layoutController.hide();
        }
        this.movieView.releasePlayer(true);
    }
}
