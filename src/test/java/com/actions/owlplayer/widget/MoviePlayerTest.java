/*
 * Tests MoviePlayer's controls directly. A shared setup launches the player on a 90000-byte file,
 * pauses it and seeks to 0. The tests then drive the player through raw binder transactions,
 * volume, relative seeks, progress and time formatting, and the settings menu, whose entries
 * depend on the track list. They reach the player through the activity's private playerController
 * field and use its videoView, controller and trackInfos fields directly.
 */
package com.actions.owlplayer.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Parcel;
import android.widget.SeekBar;

import com.actions.owlplayer.R;
import com.actions.owlplayer.player.PlayActivity;
import com.actions.owlplayer.support.MediaUtils;

import host.Device;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private PlayActivity activity;
    private MoviePlayer player;

    /** A 90 s video, playing and then paused at 0 so positions hold still. */
    @Before
    public void play() throws Exception {
        File file = new File(folder.getRoot(), "b.mp4");
        Files.write(file.toPath(), new byte[90000]);
        activity = Device.launch(new Intent(Device.app(), PlayActivity.class).putExtra("media", file));
        player = ReflectionHelpers.getField(activity, "playerController");
        // Pausing and seeking to 0 before idling gives every test a fixed starting position.
        player.getPlayerControl().pause();
        player.videoView.seekTo(0);
        Device.idle();
    }

    private int transact(int code, Integer argument) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // A transaction starts with the interface token, and an argument follows as one int.
        data.writeInterfaceToken("com.actions.owlplayer.widget.IMediaPlayerControl");
        if (argument != null) {
            data.writeInt(argument);
        }
        IBinder binder = player.getPlayerControl().asBinder();
        binder.transact(code, data, reply, 0);
        Device.idle();
        // readException throws any exception the call reported; a reply with no data left returns
        // -1.
        reply.readException();
        return reply.dataAvail() > 0 ? reply.readInt() : -1;
    }

    @Test
    public void binderTransactionsDriveThePlayer() throws Exception {
        // As this test uses them, code 3 reads the 90000 ms duration, 5 seeks to its argument, 4
        // reads the position, 6 reads playing as 0 or 1, 1 starts and 2 pauses; 7 reads 0 here.
        assertEquals(90000, transact(3, null));
        transact(5, 45000);
        assertEquals(45000, transact(4, null));
        assertEquals(0, transact(6, null));
        transact(1, null);
        assertEquals(1, transact(6, null));
        transact(2, null);
        assertEquals(0, transact(6, null));
        assertEquals(0, transact(7, null));
    }

    @Test
    public void volumeIsClampedAndEachChannelKeepsItsOwn() {
        // The left volume of 1.5 is clamped to 1, and the right volume of 0.25 passes through
        // unchanged.
        player.setVolume(1.5f, 0.25f);
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player.videoView, "mediaPlayer");
        assertEquals(1f, shadowOf(mediaPlayer).getLeftVolume(), 0f);
        assertEquals(0.25f, shadowOf(mediaPlayer).getRightVolume(), 0f);
    }

    @Test
    public void seekRelativeMovesByAFractionOfTheDurationWithinIt() {
        // 0.01 of 90000 ms is 900 ms, which is returned and applied.
        assertEquals(900, player.seekRelative(0.01f, false));
        Device.idle();
        assertEquals(900, player.getCurrentPosition());
        // Under 100 ms nothing moves; a target outside the video is not applied but still reported.
        assertEquals(0, player.seekRelative(0.001f, false));
        // From 900, -45000 would go before 0 and +90000 past the end, so both are returned but the
        // position stays at 900.
        assertEquals(-45000, player.seekRelative(-0.5f, false));
        assertEquals(90000, player.seekRelative(1f, false));
        Device.idle();
        assertEquals(900, player.getCurrentPosition());
    }

    @Test
    public void progressIsPerMilleAndTimesAreFormatted() {
        SeekBar progress = activity.findViewById(R.id.progress);
        player.videoView.seekTo(45000);
        Device.idle();
        // updateProgress returns the position, and the bar counts per mille: 45000 of 90000 is
        // 500.
        assertEquals(45000, player.controller.updateProgress());
        assertEquals(500, progress.getProgress());
        // From 990 on the bar is drawn full.
        player.videoView.seekTo(89200);
        Device.idle();
        player.controller.updateProgress();
        assertEquals(1000, progress.getProgress());
        // The controller pads hours to two digits and drops the leftover 0.5 s of 3723500 ms;
        // formatDuration leaves hours unpadded and omits them when they are zero.
        assertEquals("01:02:03", player.controller.formatTime(3723500));
        assertEquals("1:02:05", MediaUtils.formatDuration(3725000));
        assertEquals("02:05", MediaUtils.formatDuration(125000));
    }

    private List<String> menu(int... types) {
        // Rebuilds the track list with one entry per type and reads back the menu's item texts;
        // type 2 adds the audio entry, 3 the subtitle entry, and 1 neither.
        player.trackInfos.clear();
        for (int i = 0; i < types.length; i++) {
            player.trackInfos.append(i, new TrackMetadata(null, "t" + i, types[i]));
        }
        player.showSettingsDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            items.add(dialog.getListView().getItemAtPosition(i).toString());
        }
        return items;
    }

    /** Clicks the latest dialog's item and returns the title of the dialog it opens. */
    private String open(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void audioButtonListsTheAudioTracks() {
        // One audio track (type 2) is listed by the audio button with its index and description,
        // as formatted by message_audio_track.
        player.trackInfos.append(0, new TrackMetadata(null, "eng", 2));
        activity.findViewById(R.id.audio).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_audio_track, 0, "eng"),
                dialog.getListView().getItemAtPosition(0).toString());
    }

    @Test
    public void settingsMenuPositionsFollowTheEntriesLeftOut() {
        String cycle = activity.getString(R.string.preferences_player_cycle_mode);
        String audio = activity.getString(R.string.dialog_audio_option);
        String subtitles = activity.getString(R.string.dialog_subtitle_option);
        String details = activity.getString(R.string.media_details);

        // An entry is left out when no track of its kind exists, so details moves from index 1 to
        // 3 as the audio and subtitle entries appear.
        assertEquals(List.of(cycle, details), menu());
        assertEquals(details, open(1));
        assertEquals(List.of(cycle, audio, details), menu(1, 2));
        assertEquals(activity.getString(R.string.dialog_audio_option_title), open(1));
        menu(2);
        assertEquals(details, open(2));
        assertEquals(List.of(cycle, subtitles, details), menu(3));
        assertEquals(activity.getString(R.string.dialog_subtitle_option_title), open(1));
        assertEquals(List.of(cycle, audio, subtitles, details), menu(2, 3));
        assertEquals(activity.getString(R.string.dialog_subtitle_option_title), open(2));
        menu(2, 3);
        assertEquals(details, open(3));
        menu(2, 3);
        assertEquals(cycle, open(0));
    }
}
