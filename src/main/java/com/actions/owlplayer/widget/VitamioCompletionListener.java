/*
 * Handles the Vitamio MediaPlayer's completion event for a MovieView2. Under the view's lock it
 * sets both playerState and targetState to 5, shows the layout controller and then runs the
 * completion callback.
 */
package com.actions.owlplayer.widget;

import io.vov.vitamio.MediaPlayer;

class VitamioCompletionListener implements MediaPlayer.OnCompletionListener {
    final MovieView2 movieView2;

    VitamioCompletionListener(MovieView2 movieView2) {
        this.movieView2 = movieView2;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        synchronized (this.movieView2.lock) {
            // While mediaPlayer is null the event changes no state and reaches no callback.
            if (this.movieView2.mediaPlayer != null) {
                this.movieView2.playerState = 5;
                this.movieView2.targetState = 5;
                if (this.movieView2.layoutController != null) {
                    this.movieView2.layoutController.show();
                }
                if (this.movieView2.completionCallback != null) {
                    this.movieView2.completionCallback.onCompletion();
                }
            }
        }
    }
}
