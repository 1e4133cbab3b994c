/*
 * Ties a MovieView2's player to the life of its surface. Creating the surface stores the holder
 * and opens the video; destroying it clears the holder and URI, hides the controller and releases
 * the player.
 */
package com.actions.owlplayer.widget;

import android.view.SurfaceHolder;

class VitamioSurfaceCallback implements SurfaceHolder.Callback {
    final MovieView2 movieView2;

    VitamioSurfaceCallback(MovieView2 movieView2) {
        this.movieView2 = movieView2;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.movieView2.surfaceHolder = holder;
        // The holder must be stored before openVideo runs.
        this.movieView2.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface must not be used after surfaceDestroyed returns, so the holder is cleared
        // before the player is released.
        this.movieView2.surfaceHolder = null;
        this.movieView2.videoUri = null;
        if (this.movieView2.layoutController != null) {
            this.movieView2.layoutController.hide();
        }
        this.movieView2.releasePlayer(true);
    }
}
