package com.actions.owlplayer.widget;

/**
 * One track of a video or of a subtitle file. For subtitle tracks the path is the file that
 * Subtitle.create opens; the index is -1 when none is given.
 */
public class TrackMetadata {
    private final String path;
    private final String description;
    private final int trackType;
    private final int index;

    public TrackMetadata(String path, String description, int trackType) {
        this(path, description, trackType, -1);
    }

    public TrackMetadata(String path, String description, int trackType, int index) {
        this.path = path;
        this.description = description;
        this.trackType = trackType;
        this.index = index;
    }

    public String getPath() {
        return this.path;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Android's TrackInfo constants: MEDIA_TRACK_TYPE_AUDIO, or MEDIA_TRACK_TYPE_TIMEDTEXT for a
     * subtitle.
     */
    public int getTrackType() {
        return this.trackType;
    }

    public int getIndex() {
        return this.index;
    }
}
