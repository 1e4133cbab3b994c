/*
 * Handles Vitamio MediaPlayer errors for a MovieView2. Under the view's lock it logs the codes,
 * sets playerState and targetState to -1, hides the layout controller and passes the codes to the
 * error callback.
 */
package com.actions.owlplayer.widget;

import android.util.Log;

import io.vov.vitamio.MediaPlayer;

class VitamioErrorListener implements MediaPlayer.OnErrorListener {
    final MovieView2 movieView2;

    VitamioErrorListener(MovieView2 movieView2) {
        this.movieView2 = movieView2;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        synchronized (this.movieView2.lock) {
            if (this.movieView2.mediaPlayer == null) {
                Log.w("MovieView2", "null while error");
            } else {
                Log.e("MovieView2", "Error: " + what + "," + extra);
                this.movieView2.playerState = -1;
                this.movieView2.targetState = -1;
                if (this.movieView2.layoutController != null) {
                    this.movieView2.layoutController.hide();
                }
                if (this.movieView2.errorCallback != null && this.movieView2.errorCallback.onError(what, extra)) {
                }
            }
        }
        // Always returns true, whatever the error callback returned, and also when mediaPlayer was
        // null.
        return true;
    }
}
