/*
 * Runs once the media is prepared, to refresh the player's track list and controls. It reschedules
 * hiding of the cover image, reapplies the stored volume and clears trackInfos. It then fills
 * trackInfos with audio tracks from the video view and subtitle tracks from a SubtitleFilter over
 * fullName, enabling each button only when tracks of its kind were found, and finally hides the
 * loading indicator.
 */
package com.actions.owlplayer.widget;

import android.media.MediaPlayer.TrackInfo;

import com.actions.owlplayer.sub.SubtitleFilter;

class TrackRefresher implements PreparedCallback {
    final MoviePlayer player;

    TrackRefresher(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared() {
        if (this.player.coverImage != null) {
            // Removing any pending run first means only one hide takes place, 1000 ms after the
            // latest prepare.
            this.player.handler.removeCallbacks(this.player.hideCoverTask);
            this.player.handler.postDelayed(this.player.hideCoverTask, 1000L);
        }
        this.player.videoView.setVolume(this.player.volumeLeft, this.player.volumeRight);
        this.player.trackInfos.clear();
        // Audio must load before subtitles, because each loader compares the size of trackInfos
        // before and after to tell whether it added entries itself.
        loadAudioTracks();
        loadSubtitleTracks();
        this.player.hideLoading();
    }

    private void loadAudioTracks() {
        // Always 0 here, because onPrepared clears trackInfos just before this call.
        int sizeBefore = this.player.trackInfos.size();
        TrackMetadata[] info = this.player.videoView.getTrackMetadata();
        if (info != null) {
            int i = 0;
            for (TrackMetadata metadata : info) {
                if (metadata.getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    // Keys are positions among all tracks, not only audio ones: for tracks video,
                    // audio, audio the keys are 1 and 2.
                    this.player.trackInfos.append(i, metadata);
                }
                i++;
            }
        }
        if (this.player.audioButton != null) {
            // No new entry means no audio track was found, so the button is disabled and dimmed to
            // half opacity.
            if (info == null || this.player.trackInfos.size() <= sizeBefore) {
                this.player.audioButton.setEnabled(false);
                this.player.audioButton.setAlpha(0.5f);
            } else {
                this.player.audioButton.setEnabled(true);
                this.player.audioButton.setAlpha(1.0f);
            }
        }
        // Only a stored index above 0 is selected again; index 0 is left as the player chose it.
        if (this.player.audioTrackIndex > 0) {
            this.player.selectAudioTrack(this.player.audioTrackIndex);
        }
    }

    private void loadSubtitleTracks() {
        int sizeBefore = this.player.trackInfos.size();
        this.player.releaseSubtitles();
        SubtitleFilter filter = new SubtitleFilter(this.player.fullName);
        TrackMetadata[] info = filter.getTrackMetadata();
        if (info != null) {
            // subtitle tracks are keyed from 100 upwards
            int i = 100;
            for (TrackMetadata metadata : info) {
                if (metadata.getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    this.player.trackInfos.append(i, metadata);
                    // Each subtitle track found adds one null slot to both subtitles and
                    // timedSubs.
                    this.player.subtitles.add(null);
                    this.player.timedSubs.add(null);
                }
                i++;
            }
        }
        if (this.player.subtitleButton != null) {
            if (info == null || this.player.trackInfos.size() <= sizeBefore) {
                this.player.subtitleButton.setEnabled(false);
                this.player.subtitleButton.setAlpha(0.5f);
            } else {
                this.player.subtitleButton.setEnabled(true);
                this.player.subtitleButton.setAlpha(1.0f);
            }
        }
        // re-enable every subtitle track whose bit is set in the mask
        int pos = 0;
        int sub = this.player.subTrackMask;
        while (sub != 0) {
            if ((sub & 1) != 0) {
                // The bit position is passed, not the 100-based key: a mask of 5 (binary 101)
                // enables positions 0 and 2.
                this.player.setSubtitleTrack(pos, true);
            }
            sub >>= 1;
            pos++;
        }
    }
}
