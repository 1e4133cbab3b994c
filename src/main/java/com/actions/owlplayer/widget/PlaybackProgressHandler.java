/*
 * Handles message 1 by recording the player's current playback position and refreshing its
 * subtitle text while the video view exists and is in a playback state; other messages are
 * ignored.
 */
package com.actions.owlplayer.widget;

import android.os.Handler;
import android.os.Message;

class PlaybackProgressHandler extends Handler {
    final MoviePlayer owner;

    PlaybackProgressHandler(MoviePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (this.owner.videoView != null && this.owner.videoView.isInPlaybackState()) {
                    int position = this.owner.videoView.getCurrentPosition();
                    // A position of zero or less keeps the previous lastPosition instead of
                    // overwriting it.
                    if (position > 0) {
                        this.owner.lastPosition = position;
                    }
                    this.owner.updateSubtitleText();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
