package com.actions.owlplayer.widget;

/**
 * One track of a video or of a subtitle file. For subtitle tracks the language slot holds the path
 * that Subtitle.create opens; the index is -1 when none is given.
 */
public class TrackMetadata {
    private final String language;
    private final String description;
    private final int trackType;
    private final int index;

    public TrackMetadata(String language, String description, int trackType) {
        this(language, description, trackType, -1);
    }

    public TrackMetadata(String language, String description, int trackType, int index) {
        this.language = language;
        this.description = description;
        this.trackType = trackType;
        this.index = index;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Android's TrackInfo constants: 2 is audio, 3 is subtitle.
     */
    public int getTrackType() {
        return this.trackType;
    }

    public int getIndex() {
        return this.index;
    }
}
