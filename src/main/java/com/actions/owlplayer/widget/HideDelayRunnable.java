package com.actions.owlplayer.widget;

import android.view.View;

/**
 * Hides the cover image. TrackRefresher posts it one second after each prepare; releasePlayer
 * shows the cover again.
 */
class HideDelayRunnable implements Runnable {
    final MoviePlayer player;

    HideDelayRunnable(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        this.player.setCoverVisibility(View.GONE);
    }
}
