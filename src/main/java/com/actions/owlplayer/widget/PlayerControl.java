package com.actions.owlplayer.widget;

import android.net.Uri;
import android.view.MotionEvent;

/**
 * Playback operations. Callbacks are registered through this package's interfaces, not
 * MediaPlayer's.
 */
public interface PlayerControl {
    boolean isPlaying();

    boolean isInPlaybackState();

    boolean onTouchEvent2(MotionEvent motionEvent);

    void pause();

    void seekTo(int i);

    void setDisplayMode(int i);

    void setLayoutController(LayoutController layoutController);

    void setOnCompletionListener(CompletionCallback completionCallback);

    void setOnErrorListener(ErrorCallback errorCallback);

    void setOnPreparedListener(PreparedCallback preparedCallback);

    void setVideoURI(Uri uri);

    void setVolume(float f, float f2);

    void start2();

    void stopPlayback();

    int getBufferPercentage();

    int getCurrentPosition();

    int getDuration();

    /**
     * Callers check the result for null.
     */
    TrackMetadata[] getTrackMetadata();
}
