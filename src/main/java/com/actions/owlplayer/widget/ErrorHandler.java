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
    public boolean onError(int what, int extra) {
        // The player is released before either the error message or the software fallback.
        this.player.releasePlayer();
        // Software playback is tried only when useFirstSurface is set, isSoftwareDecoding() is
        // false, the error is not out of memory, and the video is not too large for software
        // decoding.
        if (!this.player.useFirstSurface || MoviePlayer.isSoftwareDecoding() || this.player.isOutOfMemoryError(extra) || this.player.isTooLargeForSoftwareDecode()) {
            Log.e("MoviePlayer", "onError");
            if (this.player.isOutOfMemoryError(extra)) {
                Toast.makeText(this.player.context, R.string.message_out_of_memory, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.player.context, R.string.message_unknown_error, Toast.LENGTH_SHORT).show();
            }
            if (this.player.eventListener != null) {
                this.player.eventListener.onErrorOccurred(what, extra);
            }
        } else {
            this.player.prepareSoftwarePlay();
        }
        return true;
    }
}
