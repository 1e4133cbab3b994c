/*
 * Stores each buffering percentage the Vitamio MediaPlayer reports in MovieView2's
 * bufferPercentage field, where later reads pick it up.
 */
package com.actions.owlplayer.widget;

import io.vov.vitamio.MediaPlayer;

class VitamioBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final MovieView2 movieView2;

    VitamioBufferingListener(MovieView2 movieView2) {
        this.movieView2 = movieView2;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.movieView2.bufferPercentage = percent;
    }
}
