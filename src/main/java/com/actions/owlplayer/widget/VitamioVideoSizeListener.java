/*
 * Reacts to Vitamio MediaPlayer size changes for a MovieView2. It stores the width and height the
 * player reports, warns when they differ from the callback's values, fixes the surface buffer to
 * that size and requests a new layout.
 */
package com.actions.owlplayer.widget;

import android.util.Log;

import io.vov.vitamio.MediaPlayer;

class VitamioVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final MovieView2 movieView2;

    VitamioVideoSizeListener(MovieView2 movieView2) {
        this.movieView2 = movieView2;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.movieView2.videoWidth = mp.getVideoWidth();
        this.movieView2.videoHeight = mp.getVideoHeight();
        if (!(this.movieView2.videoWidth == width && this.movieView2.videoHeight == height)) {
            Log.w("MovieView2", "something goes wrong with the video size");
        }
        this.movieView2.getHolder().setFixedSize(this.movieView2.videoWidth, this.movieView2.videoHeight);
        this.movieView2.requestLayout();
    }
}
