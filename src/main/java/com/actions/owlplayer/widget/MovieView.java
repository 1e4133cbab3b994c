/*
 * Wraps one TrackInfoPlayer behind the PlayerControl calls. setVideoURI stores the URI, and
 * openVideo builds a fresh player only once a surface holder is also present, giving each player
 * event to a listener object bound to this view. Requests made before prepare are kept in
 * targetState and seekPosition instead of reaching the player, so callers may start, pause or seek
 * at any time. Most player calls wait for isInPlaybackState, and onMeasure sizes the view from the
 * video size and scaleMode.
 */
package com.actions.owlplayer.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays a video through TrackInfoPlayer on its own surface. The listener classes of this package
 * read and write the fields below under lock. States: -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed.
 */
public class MovieView extends SurfaceView implements PlayerControl {
    /**
     * Taken by openVideo, releasePlayer and stopPlayback while they replace or drop the player
     * that the listener objects also touch.
     */
    final Object lock = new Object();
    TrackInfoPlayer mediaPlayer = null;
    int playerState = 0;
    /**
     * State the caller asked for through start or pause; it outlives a player swap in openVideo,
     * and only releasePlayer(true) sets it back to 0.
     */
    int targetState = 0;
    /**
     * Position to seek to once prepared; 0 means none.
     */
    int seekPosition;
    int bufferPercentage;
    int videoWidth;
    int videoHeight;
    /**
     * 0 fits the video in the view, 1 fills the view, 2 keeps the video's own size when it fits.
     */
    int scaleMode = 0;
    SurfaceHolder surfaceHolder = null;
    Uri videoUri;
    LayoutController layoutController;
    PreparedCallback preparedCallback;
    CompletionCallback completionCallback;
    ErrorCallback errorCallback;
    private GestureDetector gestureDetector;

    public MovieView(Context context) {
        super(context);
        init();
    }

    public MovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().addCallback(new SurfaceCallback(this));
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size when the parent gives an exact or maximum size, and
        // the video size when the spec is unspecified.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Mode 1, or an unknown video size, keeps those sizes. Otherwise aspect ratios are
        // compared by cross-multiplying: a 1920x1080 video in a 1000x1000 view gives 1920000 >
        // 1080000, so height becomes 1000*1080/1920 = 562 after integer division and width stays
        // 1000.
        if (scaleMode != 1 && videoWidth > 0 && videoHeight > 0) {
            // In mode 2 a 640x360 video in that 1000x1000 view stays 640x360; a video larger than
            // the view falls through to the fit branches.
            if (scaleMode == 2 && videoWidth <= width && videoHeight <= height) {
                width = videoWidth;
                height = videoHeight;
            } else if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Opens the video once both the URI and the surface exist; the surface callback calls it
     * again when the surface is created.
     */
    void openVideo() {
        if (videoUri == null || surfaceHolder == null) {
            return;
        }
        synchronized (lock) {
            // Drops any earlier player but keeps targetState, so a start asked for before the
            // surface existed still applies to the new player.
            releasePlayer(false);
            try {
                mediaPlayer = new TrackInfoPlayer();
                mediaPlayer.setOnPreparedListener(new PreparedListener(this));
                mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
                mediaPlayer.setOnCompletionListener(new CompletionListener(this));
                mediaPlayer.setOnErrorListener(new ErrorListener(this));
                mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
                // Reset here so getBufferPercentage does not report the previous video's progress.
                bufferPercentage = 0;
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setDataSource(getContext(), videoUri);
                mediaPlayer.prepareAsync();
                playerState = 1;
            } catch (IOException | IllegalArgumentException ex) {
                Log.w("MovieView", "Unable to open content: " + videoUri, ex);
                new ErrorListener(this).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    void releasePlayer(boolean clearTargetState) {
        synchronized (lock) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                playerState = 0;
                if (clearTargetState) {
                    targetState = 0;
                }
            }
        }
    }

    public boolean isInPlaybackState() {
        // True only for states 2 to 5 with a live player; while idle, preparing or in error, calls
        // must not reach the player.
        return mediaPlayer != null && playerState != -1 && playerState != 0 && playerState != 1;
    }

    /**
     * Hides a showing controller, shows a hidden one.
     */
    void toggleLayoutController() {
        if (layoutController.isShowing()) {
            layoutController.hide();
        } else {
            layoutController.show();
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public boolean handleGesture(MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Starts playback, or has it start once prepared.
     */
    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playerState = 3;
        }
        // Recorded in every state, so a start made while preparing is kept until prepare
        // completes.
        targetState = 3;
    }

    /**
     * Before prepare the position is stored for the prepared listener.
     */
    @Override
    public void seekTo(int position) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
            // A direct seek clears any pending position so it is not applied a second time.
            seekPosition = 0;
        } else {
            seekPosition = position;
        }
    }

    /**
     * Selects the player's track trackIndex.
     */
    @Override
    public void selectTrack(int trackIndex) {
        if (isInPlaybackState()) {
            mediaPlayer.selectTrack(trackIndex);
        }
    }

    @Override
    public void setLayoutController(LayoutController layoutController) {
        this.layoutController = layoutController;
    }

    @Override
    public void setOnCompletionListener(CompletionCallback completionCallback) {
        this.completionCallback = completionCallback;
    }

    @Override
    public void setOnErrorListener(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override
    public void setOnPreparedListener(PreparedCallback preparedCallback) {
        this.preparedCallback = preparedCallback;
    }

    @Override
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // Clears a pending seek left over from the previous URI before the new video opens.
        seekPosition = 0;
        openVideo();
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /**
     * Stops and releases the player.
     */
    @Override
    public void stopPlayback() {
        synchronized (lock) {
            if (isInPlaybackState()) {
                mediaPlayer.stop();
            }
            // Passing true also clears targetState, so the stopped video is not marked to start
            // again.
            releasePlayer(true);
        }
    }

    /**
     * Pauses playback, or keeps it from starting once prepared.
     */
    @Override
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            playerState = 4;
        }
        // Set even when not playing, which overrides a start still waiting for prepare.
        targetState = 4;
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        // -1 marks an unknown duration, distinct from the 0 that getCurrentPosition returns before
        // prepare.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public TrackMetadata[] getTrackMetadata() {
        return isInPlaybackState() ? mediaPlayer.getTrackMetadata() : null;
    }
}
