/*
 * Stores each buffering percentage the Android MediaPlayer reports in the movie view's
 * bufferPercentage field, where later reads pick it up.
 */
package com.actions.owlplayer.widget;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final MovieView movieView;

    BufferingListener(MovieView movieView) {
        this.movieView = movieView;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.movieView.bufferPercentage = percent;
    }
}
