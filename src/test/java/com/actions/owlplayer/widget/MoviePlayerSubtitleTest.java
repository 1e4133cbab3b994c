/*
 * Tests subtitle display in the player. Each test writes a 60000-byte video and SRT, SSA, ASS or
 * SAMI sidecars next to it, starts a player, enables tracks through the subtitle button, the
 * settings menu or an intent mask, and checks the subtitle layer's text at chosen playback
 * positions. assertShows turns each target position into a relative advance and then polls the
 * layer. The activity that play sets is destroyed in the After hook, while a player built by hand
 * is destroyed by its own test.
 */
package com.actions.owlplayer.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actions.owlplayer.R;
import com.actions.owlplayer.player.PlayActivity;
import com.actions.owlplayer.sub.SubtitleFilter;

import host.Device;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerSubtitleTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The activity thread's Instrumentation lets tests call the pause, resume and destroy
     * callbacks directly.
     */
    private final Instrumentation instrumentation =
            ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    private PlayActivity activity;

    /** Closes the player, whose progress timer would otherwise tick on into later tests. */
    @After
    public void close() {
        if (activity != null) {
            instrumentation.callActivityOnDestroy(activity);
        }
    }

    private PlayActivity play(File video) {
        return activity = Device.launch(new Intent(Device.app(), PlayActivity.class).putExtra("media", video));
    }

    /** A one-minute video (the stand-in decoder plays 1 ms per byte) with the given files beside it. */
    private File video(String... sidecars) throws Exception {
        File video = folder.newFile("movie.mp4");
        Files.write(video.toPath(), new byte[60000]);
        // sidecars are name-then-content pairs, so the array must hold an even count.
        for (int i = 0; i < sidecars.length; i += 2) {
            Files.writeString(new File(folder.getRoot(), sidecars[i]).toPath(), sidecars[i + 1]);
        }
        return video;
    }

    /** Plays on to ms, then waits for the player's progress timer (real time) to show text. */
    private static void assertShows(Activity activity, int ms, String text) throws Exception {
        // Advances by the distance from the current position, so ms is an absolute position; e.g.
        // 1500 then 2500 advances 1500 and then 1000.
        Device.advance(ms - ((MovieView) activity.findViewById(R.id.surface_view)).getCurrentPosition());
        TextView layer = activity.findViewById(R.id.subtitle_layer);
        // The loop ends once the text matches or 3 s have passed, idling the device between 20 ms
        // sleeps; the final assert then reports any mismatch.
        for (long end = System.currentTimeMillis() + 3000; !text.contentEquals(layer.getText())
                && System.currentTimeMillis() < end; Device.idle()) {
            Thread.sleep(20);
        }
        assertEquals(text, layer.getText().toString());
    }

    /** Picks the item of the open subtitle dialog that names tag; returns the dialog's items. */
    private static List<CharSequence> choose(String tag) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<CharSequence> items = Arrays.asList(dialog.getItems());
        for (int i = 0; i < items.size(); i++) {
            // Items end in ": " plus the tag. Every matching item is clicked, and the full list is
            // returned so callers can count the entries.
            if (items.get(i).toString().endsWith(": " + tag)) {
                dialog.clickOnItem(i);
            }
        }
        Device.idle();
        return items;
    }

    @Test
    public void chosenTrackShowsAtItsTimesAndComesBack() throws Exception {
        // Size and colour are stored as strings; 16776960 is 0xFFFF00, which the layer shows as
        // the opaque colour 0xFFFFFF00 at 40 scaled pixels.
        PreferenceManager.getDefaultSharedPreferences(Device.app()).edit()
                .putString("subtitle_size", "40").putString("subtitle_color", "16776960").commit();
        // The SRT cues run from 1 to 2 s and from 3 to 4 s, and the second shows as plain World
        // without its italic tags; the SSA cue runs from 5 to 59 s, and its \N becomes a line
        // break.
        File video = video("movie.eng.srt", "1\n00:00:01,000 --> 00:00:02,000\nHello\n\n"
                + "2\n00:00:03,000 --> 00:00:04,000\n<i>World</i>\n",
                "movie.fr.ssa", "[Events]\nDialogue: Marked=0,0:00:05.00,0:00:59.00,Default,,0,0,0,,Bonjour\\Nmonde\n");
        play(video);
        TextView layer = activity.findViewById(R.id.subtitle_layer);

        activity.findViewById(R.id.subtitle).performClick();
        // Two sidecars give two dialog entries, and choosing eng shows the layer with the stored
        // size and colour.
        assertEquals(2, choose("eng").size());
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(40 * activity.getResources().getDisplayMetrics().scaledDensity, layer.getTextSize(), 0.01);
        assertEquals(0xFFFFFF00, layer.getCurrentTextColor());
        assertShows(activity, 1500, "Hello");
        // At 2.5 s no cue covers the position, so the layer is empty.
        assertShows(activity, 2500, "");
        assertShows(activity, 3500, "World");

        // The menu's entry opens the same dialog; another track turns the first off.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The settings entry is found by its text, since its position depends on which tracks are
        // present.
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(activity.getString(R.string.dialog_subtitle_option)));
        Device.idle();
        choose("fr");
        // With fr enabled in place of eng, the SSA cue shows its two lines at 6 s.
        assertShows(activity, 6000, "Bonjour\nmonde");

        // Leaving and returning to the player rebuilds it; the enabled track comes back.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        Device.idle();
        assertEquals(View.VISIBLE, layer.getVisibility());
        // After the rebuild, playback goes on from 6 s to 7 s and the fr cue is still shown.
        assertShows(activity, 7000, "Bonjour\nmonde");
    }

    @Test
    public void cueShowsFromItsStartUntilJustBeforeItsEnd() throws Exception {
        // The cues meet at 2 s: the first shows at exactly 1000 ms, the second has replaced it at
        // 2000 ms, and at 3000 ms the second has ended.
        File video = video("movie.en.srt", "1\n00:00:01,000 --> 00:00:02,000\nHello\n\n"
                + "2\n00:00:02,000 --> 00:00:03,000\nWorld\n");
        play(video).findViewById(R.id.subtitle).performClick();
        choose("en");
        assertShows(activity, 1000, "Hello");
        assertShows(activity, 2000, "World");
        assertShows(activity, 3000, "");
    }

    @Test
    public void aTrackWhoseFileFailedToPrepareTurnsOff() throws Exception {
        File video = video("movie.en.srt", "1\n00:00:01,000 --> 00:00:02,000\nHello\n");
        play(video).findViewById(R.id.subtitle).performClick();
        // Deleting the file after the dialog is built but before the choice makes the chosen track
        // fail to prepare.
        new File(folder.getRoot(), "movie.en.srt").delete();
        choose("en");
        MoviePlayer player = ReflectionHelpers.getField(activity, "playerController");
        // Turning track 0 off must leave the layer GONE.
        player.setSubtitleTrack(0, false);
        assertEquals(View.GONE, activity.findViewById(R.id.subtitle_layer).getVisibility());
    }

    @Test
    public void everyTrackInTheMaskComesBackAfterPrepare() throws Exception {
        // Three sidecars named a, b and c each show one upper-case letter from 0.5 s to 59 s.
        File video = video("movie.a.srt", "1\n00:00:00,500 --> 00:00:59,000\nA\n",
                "movie.b.smi", "<SAMI><BODY><SYNC Start=500><P Class=ENCC>B\n<SYNC Start=59000><P>&nbsp;\n</BODY></SAMI>",
                "movie.c.ass", "[Events]\nDialogue: 0,0:00:00.50,0:00:59.00,Default,,0,0,0,,C\n");
        // A player started as the floating window starts one, with tracks 0 and 2 enabled.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.player_fullscreen_view);
        // Built directly on a plain activity, so no PlayActivity owns this player.
        MoviePlayer player = new MoviePlayer(activity, activity.findViewById(android.R.id.content));
        // sub_track 5 is binary 101, a mask with bits 0 and 2 set.
        player.applyIntent(new Intent().setData(Uri.fromFile(video))
                .putExtra("full-name", video.getPath()).putExtra("sub_track", 5));
        Device.idle();
        // The filter's order must match the player's track indices; the descriptions a and c,
        // upper-cased, are the cue texts, so the layer shows A and C on two lines.
        TrackMetadata[] tracks = new SubtitleFilter(video.getPath()).getTrackMetadata();
        assertShows(activity, 1000, tracks[0].getDescription().toUpperCase() + "\n" + tracks[2].getDescription().toUpperCase());
        // Nothing else destroys this player, so the test does it here.
        player.onDestroy();
    }
}
