/*
 * Finishes preparing a MovieView2's Vitamio MediaPlayer under the view's lock. It sets playerState
 * to 2, runs the prepared callback, records the video size, applies any pending seek, and starts
 * playback with the controller shown when targetState is 3.
 */
package com.actions.owlplayer.widget;

import io.vov.vitamio.MediaPlayer;

class VitamioPreparedListener implements MediaPlayer.OnPreparedListener {
    final MovieView2 movieView2;

    VitamioPreparedListener(MovieView2 movieView2) {
        this.movieView2 = movieView2;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        synchronized (this.movieView2.lock) {
            if (this.movieView2.mediaPlayer != null) {
                this.movieView2.playerState = 2;
                if (this.movieView2.preparedCallback != null) {
                    this.movieView2.preparedCallback.onPrepared();
                }
                // The size is read after the prepared callback runs, so the callback still sees
                // the earlier width and height.
                this.movieView2.videoWidth = player.getVideoWidth();
                this.movieView2.videoHeight = player.getVideoHeight();
                int seekPos = this.movieView2.seekPosition;
                // A stored position of 0 skips the seek altogether.
                if (seekPos != 0) {
                    this.movieView2.seekTo(seekPos);
                }
                if (this.movieView2.targetState == 3) {
                    this.movieView2.start();
                    if (this.movieView2.layoutController != null) {
                        this.movieView2.layoutController.show();
                    }
                }
            }
        }
    }
}
