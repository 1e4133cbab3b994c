package com.actions.owlplayer.widget;

import android.media.MediaPlayer;
import android.util.Log;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final MovieView movieView;

    ErrorListener(MovieView movieView) {
        this.movieView = movieView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        synchronized (this.movieView.lock) {
            if (this.movieView.mediaPlayer == null) {
                Log.w("MovieView", "null while error");
            } else {
                Log.e("MovieView", "Error: " + framework_err + "," + impl_err);
                // The current and target state are both set to -1.
                this.movieView.playerState = -1;
                this.movieView.targetState = -1;
                if (this.movieView.layoutController != null) {
                    this.movieView.layoutController.onLayoutReset();
                }
                // The callback's return value does not change the outcome.
                if (this.movieView.errorCallback != null && this.movieView.errorCallback.onError(framework_err, impl_err)) {
                }
            }
        }
        return true;
    }
}
