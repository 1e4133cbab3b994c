/*
 * Handles the Android MediaPlayer's completion event for a MovieView. Under the view's lock it
 * sets both playerState and targetState to 5, shows the layout controller and then runs the
 * completion callback.
 */
package com.actions.owlplayer.widget;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MovieView movieView;

    CompletionListener(MovieView movieView) {
        this.movieView = movieView;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        synchronized (this.movieView.lock) {
            // While mediaPlayer is null the event changes no state and reaches no callback.
            if (this.movieView.mediaPlayer != null) {
                this.movieView.playerState = 5;
                this.movieView.targetState = 5;
                if (this.movieView.layoutController != null) {
                    this.movieView.layoutController.show();
                }
                if (this.movieView.completionCallback != null) {
                    this.movieView.completionCallback.onCompletion();
                }
            }
        }
    }
}
