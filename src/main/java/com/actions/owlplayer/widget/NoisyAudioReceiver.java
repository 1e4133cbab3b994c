/*
 * Pauses the player's video when the system broadcasts that audio is becoming noisy, such as when
 * headphones are unplugged. The receiver is attached to and detached from the player's context by
 * hand.
 */
package com.actions.owlplayer.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

class NoisyAudioReceiver extends BroadcastReceiver {
    final MoviePlayer player;

    NoisyAudioReceiver(MoviePlayer player) {
        this.player = player;
    }

    public void register() {
        this.player.context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    public void unregister() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so call this only after register.
        this.player.context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.player.videoView != null && this.player.videoView.isPlaying()) {
            this.player.videoView.pause();
        }
    }
}
