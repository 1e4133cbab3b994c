/*
 * Finishes preparing a MovieView's Android MediaPlayer under the view's lock. It sets playerState
 * to 2, runs the prepared callback, records the video size, applies any pending seek, and starts
 * playback with the controller shown when targetState is 3.
 */
package com.actions.owlplayer.widget;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final MovieView movieView;

    PreparedListener(MovieView movieView) {
        this.movieView = movieView;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        synchronized (this.movieView.lock) {
            if (this.movieView.mediaPlayer != null) {
                this.movieView.playerState = 2;
                if (this.movieView.preparedCallback != null) {
                    this.movieView.preparedCallback.onPrepared();
                }
                // The size is read after the prepared callback runs, so the callback still sees
                // the earlier width and height.
                this.movieView.videoWidth = player.getVideoWidth();
                this.movieView.videoHeight = player.getVideoHeight();
                int seekPos = this.movieView.seekPosition;
                if (seekPos != 0) {
                    this.movieView.seekTo(seekPos);
                }
                if (this.movieView.targetState == 3) {
                    this.movieView.start();
                    if (this.movieView.layoutController != null) {
                        this.movieView.layoutController.show();
                    }
                }
            }
        }
    }
}
