/*
 * Android MediaPlayer that reports its tracks as TrackMetadata, built fresh from getTrackInfo on
 * each call with a null first field, the language and the track type.
 */
package com.actions.owlplayer.widget;

import android.media.MediaPlayer;

public class TrackInfoPlayer extends MediaPlayer {
    private TrackMetadata[] trackMetadata;

    TrackInfoPlayer() {
    }

    public TrackMetadata[] getTrackMetadata() {
        TrackInfo[] info = getTrackInfo();
        this.trackMetadata = new TrackMetadata[info.length];
        for (int i = 0; i < info.length; i++) {
            this.trackMetadata[i] = new TrackMetadata(null, info[i].getLanguage(), info[i].getTrackType());
        }
        return this.trackMetadata;
    }
}
