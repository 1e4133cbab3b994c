package com.actions.owlplayer.widget;

import android.util.Log;
import android.widget.Toast;

import com.actions.owlplayer.R;

class ErrorHandler implements ErrorCallback {
    final MoviePlayer player;

    ErrorHandler(MoviePlayer player) {
        this.player = player;
    }

    /**
     * Always reports the error as handled.
     */
    @Override
    public boolean onError(int codecError, int playerError) {
        // The player is released before either the error message or the software fallback.
        this.player.releasePlayer();
        // Software playback is tried only when useFirstSurface is set, isActive() is false, the
        // error is not unsupported, and software decoding is not already needed.
        if (!this.player.useFirstSurface || MoviePlayer.isActive() || this.player.isUnsupportedError(playerError) || this.player.isSoftwareDecodeNeeded()) {
            Log.e("MoviePlayer", "onError");
            if (this.player.isUnsupportedError(playerError)) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.player.context, R.string.message_out_of_memory, 0).show();
            } else {
                Toast.makeText(this.player.context, R.string.message_unknown_error, 0).show();
            }
            if (this.player.touchHandler != null) {
                this.player.touchHandler.onErrorOccurred(codecError, playerError);
            }
        } else {
            this.player.prepareSoftwarePlay();
        }
        return true;
    }
}
