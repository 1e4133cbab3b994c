/*
 * Drives the player screen end to end under Robolectric. Each test writes zero-filled videos into
 * a temporary folder and launches the playing activity with a file, a URI or a parcelled item. It
 * then feeds the activity keys, touches, broadcasts, dialog clicks and advancing time, and checks
 * titles, on-screen times, visibility, preferences, volume and window brightness. The helpers all
 * read the shared activity field, so they only work after play or a test has set it. The player is
 * read from the activity's private playerController field, so renaming that field breaks every
 * playback check.
 */
package com.actions.owlplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.actions.owlplayer.R;
import com.actions.owlplayer.app.BrowserListActivity;
import com.actions.owlplayer.support.MediaUtils;
import com.actions.owlplayer.support.Prefs;
import com.actions.owlplayer.widget.MoviePlayer;

import host.Device;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * Each test gets an empty folder, so the folder listings the player steps through hold only
     * the files that test writes.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by play or directly by a test; text, visibility, key and player all read it.
     */
    private PlayActivity activity;

    @After
    public void close() {
        // Software decoding is static state on MoviePlayer that the error test switches on;
        // without this reset, later tests would start on that path.
        MoviePlayer.setSoftwareDecoding(false);
    }

    /**
     * Writes a file of zeros of the given length. The expected times match one millisecond of
     * playback per byte, e.g. 90000 bytes show an end time of 00:01:30.
     */
    private File video(String name, int bytes) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    private PlayActivity play(File file) {
        // Passes the file under the "media" extra and keeps the activity for the other helpers.
        return activity = Device.launch(new Intent(Device.app(), PlayActivity.class).putExtra("media", file));
    }

    private MoviePlayer player() {
        // Reflection on a private field, so the name must match the activity's field exactly.
        return ReflectionHelpers.getField(activity, "playerController");
    }

    private boolean playing() throws Exception {
        return player().getPlayerControl().isPlaying();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void key(int code) {
        // Sends a full press, down then up, then calls Device.idle so the caller asserts after the
        // key has been handled.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Device.idle();
    }

    private void click(AlertDialog dialog, int item) {
        shadowOf(dialog).clickOnItem(item);
        Device.idle();
    }

    /** A finger moving from (x, y) by dy in steps. */
    private void swipe(float x, float y, float dy, int steps) {
        // All events share down time t and take event times t+1 to t+steps, so the player sees one
        // continuous stroke.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            // Each move shifts y by one more dy, e.g. from y 400 with dy -100 and 8 steps the last
            // move is at y -400.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
        }
        // The lift lands where the last move ended, so the total travel is dy times steps.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + steps, MotionEvent.ACTION_UP, x, y + dy * steps, 0));
    }

    @Test
    public void aVideoPickedInTheBrowserPlaysWithTheControllersTimes() throws Exception {
        video("a.mp4", 60000);
        video("b.mp4", 90000);
        BrowserListActivity browser = Device.launch(
                new Intent(Device.app(), BrowserListActivity.class).putExtra("file", folder.getRoot()));
        // Item 1 is b.mp4, the second entry in the browser's listing of the folder, which the
        // title check confirms.
        shadowOf(browser.getListView()).performItemClick(1);
        // The click starts the player itself, so the test takes that started activity instead of
        // launching one.
        activity = Device.runStartedActivity();
        Device.advance(2000);

        assertTrue(playing());
        assertEquals("b.mp4", activity.mediaItem.title);
        // Two seconds of playback give 00:00:02, and the 90000-byte file gives an end time of
        // 00:01:30.
        assertEquals("00:00:02", text(R.id.time_current));
        assertEquals("00:01:30", text(R.id.time_end));
        assertEquals(View.VISIBLE, visibility(R.id.main_control_layout));
        // The controls are still up at 2 s but hidden after 3 s more with no input.
        Device.advance(3000);
        assertEquals(View.GONE, visibility(R.id.main_control_layout));

        // DPAD_CENTER pauses and shows the center layout; clicking the pause view resumes and
        // hides it again.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(playing());
        assertEquals(View.VISIBLE, visibility(R.id.center_layout));
        activity.findViewById(R.id.pause).performClick();
        assertTrue(playing());
        assertEquals(View.GONE, visibility(R.id.center_layout));

        // Leaving hands the window's item back to the playback service.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performDestroy");
    }

    @Test
    public void keysAndTheEndOfAVideoStepThroughTheFolder() throws Exception {
        video("a.mp4", 60000);
        video("b.mp4", 90000);
        // Launched on c.mp4, the last of the three files in the folder.
        play(video("c.mp4", 30000));
        // Next from the last file wraps to a.mp4, and PAGE_UP from a steps back and wraps to
        // c.mp4.
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("a.mp4", activity.mediaItem.title);
        key(KeyEvent.KEYCODE_PAGE_UP);
        assertEquals("c.mp4", activity.mediaItem.title);
        // c.mp4 lasts 30 s, so 31 s of time runs past its end; the player moves on to a.mp4 and
        // keeps playing.
        Device.advance(31000);
        assertEquals("a.mp4", activity.mediaItem.title);
        assertTrue(playing());
    }

    @Test
    public void aFileDeliveredToTheOpenPlayerBringsItsOwnFolderEvenWhenUnlisted() throws Exception {
        // a.mp4 is alone in the root folder when the player starts.
        play(video("a.mp4", 1000));
        File other = folder.newFolder("other");
        File x = new File(other, "x.mp4");
        File y = new File(other, "y.mp4");
        File z = new File(other, "z.foo");   // no video extension: the folder does not list it
        for (File file : new File[] {x, y, z}) {
            Files.write(file.toPath(), new byte[1000]);
        }
        // onNewIntent is protected, so it is called by reflection with a file from another folder.
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent",
                ClassParameter.from(Intent.class, new Intent(activity, PlayActivity.class).putExtra("media", x)));
        // The list now comes from x's folder: next after x is y, then it wraps back to x, and
        // z.foo never appears.
        assertEquals(y.getPath(), activity.selectMediaItem(true).path);
        assertEquals(x.getPath(), activity.selectMediaItem(true).path);

        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent",
                ClassParameter.from(Intent.class, new Intent(activity, PlayActivity.class).putExtra("media", z)));
        // Mode "0" repeats the current item, so selection returns z even though its folder's
        // listing leaves it out.
        Prefs.putPreference(activity, "cycle_mode", "0");
        assertEquals(z.getPath(), activity.selectMediaItem(true).path);
    }

    @Test
    public void cycleModesStepWithWrapRepeatOrPickAtRandom() throws Exception {
        File a = video("a.mp4", 1000);
        video("b.mp4", 1000);
        File c = video("c.mp4", 1000);
        play(a);
        // The default mode wraps: previous from a gives c, and next from c comes back to a.
        assertEquals(c.getPath(), activity.selectMediaItem(false).path);
        assertEquals(a.getPath(), activity.selectMediaItem(true).path);
        Prefs.putPreference(activity, "cycle_mode", "0");
        // Mode "0" repeats, so next returns a itself.
        assertEquals(a.getPath(), activity.selectMediaItem(true).path);
        // A random pick leaves the index, so the next in-order step goes on from a.
        Prefs.putPreference(activity, "cycle_mode", "2");
        // A random pick is only checked to come from the test folder, since which file it picks
        // can vary.
        assertTrue(new File(activity.selectMediaItem(true).path).getParentFile().equals(folder.getRoot()));
        Prefs.putPreference(activity, "cycle_mode", "1");
        assertEquals("b.mp4", activity.selectMediaItem(true).title);
    }

    @Test
    public void menuChangesTheCycleModeAndShowsTheDetailsOfAUri() throws Exception {
        File b = video("b.mp4", 90000);
        video("c.mp4", 30000);
        // ACTION_VIEW with a file URI; owl-title replaces the shown title and owl-position starts
        // at 30000 ms, so one more second reads 00:00:31.
        activity = Device.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(b), Device.app(), PlayActivity.class)
                .putExtra("owl-title", "Bee").putExtra("owl-position", 30000));
        Device.advance(1000);
        assertEquals("Bee", activity.mediaItem.title);
        assertEquals("00:00:31", text(R.id.time_current));

        // MENU pauses playback and opens the settings list.
        key(KeyEvent.KEYCODE_MENU);
        assertFalse(playing());
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        // No audio or subtitle tracks: cycle mode, then the details.
        assertEquals(2, settings.getListView().getCount());
        // Item 0 opens the cycle mode choices, and picking their first item stores the preference
        // as the string "0".
        click(settings, 0);
        click(ShadowAlertDialog.getLatestAlertDialog(), 0);
        assertEquals("0", Prefs.getPreference(activity, "cycle_mode", null));
        // Leaving the cycle mode dialog keeps the video paused; leaving the details resumes it.
        assertFalse(playing());

        key(KeyEvent.KEYCODE_MENU);
        // With no tracks, item 1 is the details entry.
        click(ShadowAlertDialog.getLatestAlertDialog(), 1);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        String shown = ((TextView) details.findViewById(R.id.mediaDetailsText)).getText().toString();
        // The details must name the file, its 01:30 duration and its full path; passing the text
        // as the message shows it if the check fails.
        assertTrue(shown, shown.contains("b.mp4") && shown.contains("01:30") && shown.contains(b.getPath()));
        // Dismissing the details and idling resumes playback.
        details.dismiss();
        Device.idle();
        assertTrue(playing());
    }

    @Test
    public void aFirstErrorRetriesWithSoftwareDecodingAndASecondCloses() throws Exception {
        // The item comes as a parcel built by MediaUtils.fromFile instead of under the "media"
        // extra.
        activity = Device.launch(new Intent(Device.app(), PlayActivity.class)
                .putExtra("media_item_parcel", MediaUtils.fromFile(Device.app(), video("b.mp4", 90000))));
        Device.advance(1000);
        // The view and its MediaPlayer are private fields reached by reflection; invoking the
        // error listener acts as a decoder failure.
        Object view = ReflectionHelpers.getField(player(), "videoView");
        shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(view, "mediaPlayer")).invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Device.advance(1000);

        // After the first error the player has rebuilt on the second surface view with software
        // decoding; it keeps playing and shows no toast.
        view = ReflectionHelpers.getField(player(), "videoView");
        assertEquals(R.id.surface_view2, ((View) view).getId());
        assertTrue(playing());
        assertTrue(MoviePlayer.isSoftwareDecoding());
        assertNull(ShadowToast.getTextOfLatestToast());
        // On the software path the MediaPlayer sits one level deeper, in the player field; a
        // second error there shows the unknown-error toast and finishes the activity.
        Object software = ReflectionHelpers.getField(view, "mediaPlayer");
        shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(software, "player")).invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(activity.getString(R.string.message_unknown_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noisyAudioPausesAndAnEjectCloses() throws Exception {
        play(video("b.mp4", 90000));
        // Audio becoming noisy pauses playback.
        Device.app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Device.idle();
        assertFalse(playing());
        // An eject broadcast for a mount path finishes the activity.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(new File("/mnt/uhost1"))));
        Device.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verticalSwipesClampVolumeAndBrightness() throws Exception {
        play(video("b.mp4", 90000));
        AudioManager audio = activity.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Left half: volume, 100 px up is +25%.
        swipe(50, 400, -100, 8);
        assertEquals("100%", text(R.id.adjust_info));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Swiping 800 px down clamps at 0% and mutes the stream, and the adjust overlay is hidden
        // once the finger lifts.
        swipe(50, 0, 100, 8);
        assertEquals("0%", text(R.id.adjust_info));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.GONE, visibility(R.id.adjust_layout));
        // Right half: brightness; 0% is never applied, so the window keeps the last level.
        swipe(300, 0, 100, 8);
        assertEquals("0%", text(R.id.adjust_info));
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0);
        // Swiping back up clamps at 100%, which sets the window brightness to exactly 1.
        swipe(300, 400, -100, 8);
        assertEquals("100%", text(R.id.adjust_info));
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }
}
