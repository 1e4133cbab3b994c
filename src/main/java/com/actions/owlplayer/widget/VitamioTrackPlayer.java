/*
 * Vitamio MediaPlayer with a selectTrack that does nothing, track metadata that stays null, and a
 * start that may rewind first.
 */
package com.actions.owlplayer.widget;

import android.content.Context;

import io.vov.vitamio.MediaPlayer;

public class VitamioTrackPlayer extends MediaPlayer {
    private TrackMetadata[] trackMetadata = null;

    public void selectTrack(int index) {
    }

    VitamioTrackPlayer(Context context) {
        super(context);
    }

    public TrackMetadata[] getTrackMetadata() {
        return this.trackMetadata;
    }

    @Override
    public void start() {
        // restart from the beginning when less than a second is left
        if ((getDuration() - getCurrentPosition()) / 1000 == 0) {
            seekTo(0);
        }
        super.start();
    }
}
