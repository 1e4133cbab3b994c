/*
 * Reacts to Android MediaPlayer size changes for a MovieView. It stores the width and height the
 * player reports, warns when they differ from the callback's values, fixes the surface buffer to
 * that size and requests a new layout.
 */
package com.actions.owlplayer.widget;

import android.media.MediaPlayer;
import android.util.Log;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final MovieView movieView;

    VideoSizeListener(MovieView movieView) {
        this.movieView = movieView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.movieView.videoWidth = mp.getVideoWidth();
        this.movieView.videoHeight = mp.getVideoHeight();
        if (!(this.movieView.videoWidth == width && this.movieView.videoHeight == height)) {
            Log.w("MovieView", "something goes wrong with the video size");
        }
        this.movieView.getHolder().setFixedSize(this.movieView.videoWidth, this.movieView.videoHeight);
        this.movieView.requestLayout();
    }
}
