/*
 * Maps a tapped position in the settings dialog to an action. showSettingsDialog lists cycle mode,
 * audio, subtitle and media details in that order, but it drops the audio or subtitle entry when
 * no such tracks exist, so positions shift. This listener checks which labels remain in
 * owner.settingsItems to pick one of four layouts. Media details come from dataFile when it is
 * set, otherwise from dataUri.
 */
package com.actions.owlplayer.widget;

import android.content.DialogInterface;

import com.actions.owlplayer.R;
import com.actions.owlplayer.data.MediaItem;
import com.actions.owlplayer.support.MediaUtils;

class SettingsItemClickListener implements DialogInterface.OnClickListener {
    final MoviePlayer owner;

    SettingsItemClickListener(MoviePlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Both track entries are gone, so the list is [cycle mode, details] and 1 opens details.
        if (!owner.settingsItems.contains(owner.context.getString(R.string.dialog_audio_option))
                && !owner.settingsItems.contains(owner.context.getString(R.string.dialog_subtitle_option))) {
            switch (item) {
                case 0:
                    owner.showCycleModeDialog();
                    break;
                case 1:
                    MediaItem mediaItem;
                    if (owner.dataFile == null) {
                        mediaItem = MediaUtils.fromUri(owner.context, owner.dataUri);
                    } else {
                        mediaItem = MediaUtils.fromFile(owner.context, owner.dataFile);
                    }
                    owner.showMediaDetails(mediaItem);
                    break;
            }
        } else if (!owner.settingsItems.contains(owner.context.getString(R.string.dialog_audio_option))) {
            switch (item) {
                case 0:
                    owner.showCycleModeDialog();
                    break;
                case 1:
                    owner.showSubtitleDialog();
                    break;
                case 2:
                    MediaItem mediaItem;
                    if (owner.dataFile == null) {
                        mediaItem = MediaUtils.fromUri(owner.context, owner.dataUri);
                    } else {
                        mediaItem = MediaUtils.fromFile(owner.context, owner.dataFile);
                    }
                    owner.showMediaDetails(mediaItem);
                    break;
            }
        } else if (!owner.settingsItems.contains(owner.context.getString(R.string.dialog_subtitle_option))) {
            switch (item) {
                case 0:
                    owner.showCycleModeDialog();
                    break;
                case 1:
                    owner.showAudioTrackDialog();
                    break;
                case 2:
                    MediaItem mediaItem;
                    if (owner.dataFile == null) {
                        mediaItem = MediaUtils.fromUri(owner.context, owner.dataUri);
                    } else {
                        mediaItem = MediaUtils.fromFile(owner.context, owner.dataFile);
                    }
                    owner.showMediaDetails(mediaItem);
                    break;
            }
        } else {
            // All four entries are present, in settingsOptions order, so 3 opens details.
            switch (item) {
                case 0:
                    owner.showCycleModeDialog();
                    break;
                case 1:
                    owner.showAudioTrackDialog();
                    break;
                case 2:
                    owner.showSubtitleDialog();
                    break;
                case 3:
                    MediaItem mediaItem;
                    if (owner.dataFile == null) {
                        mediaItem = MediaUtils.fromUri(owner.context, owner.dataUri);
                    } else {
                        mediaItem = MediaUtils.fromFile(owner.context, owner.dataFile);
                    }
                    owner.showMediaDetails(mediaItem);
                    break;
            }
        }
    }
}
