/*
 * Contract for a video view: loading a URI, starting, pausing, seeking and stopping, track
 * selection, volume, gesture handling, and setters for the layout controller and for the prepared,
 * completion and error callbacks, plus queries for playing state, position, duration, buffering
 * and track metadata.
 */
package com.actions.owlplayer.widget;

import android.net.Uri;
import android.view.MotionEvent;

public interface PlayerControl {
    boolean isPlaying();

    boolean isInPlaybackState();

    boolean handleGesture(MotionEvent motionEvent);

    void start();

    void seekTo(int position);

    void selectTrack(int trackIndex);

    void setLayoutController(LayoutController layoutController);

    void setOnCompletionListener(CompletionCallback completionCallback);

    void setOnErrorListener(ErrorCallback errorCallback);

    void setOnPreparedListener(PreparedCallback preparedCallback);

    void setVideoURI(Uri uri);

    void setVolume(float left, float right);

    void stopPlayback();

    void pause();

    int getBufferPercentage();

    int getCurrentPosition();

    int getDuration();

    TrackMetadata[] getTrackMetadata();
}
