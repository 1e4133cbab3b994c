/*
 * Handles Android MediaPlayer errors for a MovieView. Under the view's lock it logs the codes,
 * sets playerState and targetState to -1, hides the layout controller and passes the codes to the
 * error callback.
 */
package com.actions.owlplayer.widget;

import android.media.MediaPlayer;
import android.util.Log;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final MovieView movieView;

    ErrorListener(MovieView movieView) {
        this.movieView = movieView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        synchronized (this.movieView.lock) {
            if (this.movieView.mediaPlayer == null) {
                Log.w("MovieView", "null while error");
            } else {
                Log.e("MovieView", "Error: " + what + "," + extra);
                this.movieView.playerState = -1;
                this.movieView.targetState = -1;
                if (this.movieView.layoutController != null) {
                    this.movieView.layoutController.hide();
                }
                if (this.movieView.errorCallback != null && this.movieView.errorCallback.onError(what, extra)) {
                }
            }
        }
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
        // completion listener, whatever the callback returned.
        return true;
    }
}
