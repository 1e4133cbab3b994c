/*
 * Tests the floating video windows that PlayService puts up, on a 1280x720 landscape screen at
 * mdpi so dp and pixels agree. Each service start with a file URI or a library item parcel opens
 * one window, up to the floating_amount preference. One window plays aloud while the rest are
 * muted, and a window's bookmark goes back to its library row. The first group of tests follows
 * what users do: open, close, lock the screen, play full screen and eject storage. The second
 * group pins the layout rules for offset, grid, insets, drag and resize.
 */
package com.actions.owlplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.actions.owlplayer.R;
import com.actions.owlplayer.data.LocalVideo;
import com.actions.owlplayer.data.MediaItem;
import com.actions.owlplayer.data.MediaProvider;
import com.actions.owlplayer.data.RemoteVideo;
import com.actions.owlplayer.data.VideoDatabaseHelper;
import com.actions.owlplayer.support.Prefs;
import com.actions.owlplayer.widget.MovieView;

import host.Device;
import host.DeviceMediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FloatingWindowTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** A video file that plays for ms milliseconds. */
    private File video(String name, int ms) throws Exception {
        File file = folder.newFile(name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(ms);
        }
        return file;
    }

    /** Puts file in the device's media store and the app's library; returns the library's item. */
    private static MediaItem libraryItem(File file, String title, long date) {
        ContentValues values = new ContentValues();
        // The media store id goes in as video_id, and duration is the file length, matching how
        // these files play.
        values.put("video_id", DeviceMediaStore.add(file));
        values.put("data", file.getPath());
        values.put("title", title);
        values.put("duration", (int) file.length());
        values.put("date_modified", date);
        // Starts the row with a bookmark of 700, so a saved bookmark shows up as a changed value.
        values.put("bookmark", 700);
        Uri row = Device.app().getContentResolver().insert(MediaProvider.contentUri, values);
        // The insert URI ends with the new row id, which is read back so the item carries the row
        // as stored.
        try (Cursor cursor = row(row.getLastPathSegment())) {
            return new LocalVideo(Device.app(), cursor);
        }
    }

    /**
     * Callers must close the cursor. The column indexes 9 and 17 used below follow the order of
     * VideoDatabaseHelper.projection.
     */
    private static Cursor row(String id) {
        Cursor cursor = Device.app().getContentResolver().query(MediaProvider.contentUri,
                VideoDatabaseHelper.projection, "_id=?", new String[] {id}, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * A data URI opens a window with no library row behind it, while the parcel form below passes
     * a full library item.
     */
    private static PlayService open(Uri uri) {
        return Device.startService(new Intent(Device.app(), PlayService.class).setData(uri));
    }

    private static PlayService open(MediaItem item) {
        return Device.startService(new Intent(Device.app(), PlayService.class).putExtra("media_item_parcel", item));
    }

    /** The floating windows on screen, in the order they were added. */
    private static List<View> windows() {
        WindowManager wm = Device.app().getSystemService(WindowManager.class);
        List<View> windows = new ArrayList<>();
        // Only views of this window type count; any other window the window manager holds is
        // skipped.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (params(view).type == WindowManager.LayoutParams.TYPE_PRIORITY_PHONE) {
                windows.add(view);
            }
        }
        return windows;
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    private static String title(View window) {
        return ((TextView) window.findViewById(R.id.title)).getText().toString();
    }

    /** Window frames as "x,y wxh", in window order. */
    private static List<String> frames() {
        List<String> frames = new ArrayList<>();
        for (View window : windows()) {
            WindowManager.LayoutParams lp = params(window);
            frames.add(lp.x + "," + lp.y + " " + lp.width + "x" + lp.height);
        }
        return frames;
    }

    private static MovieView player(View window) {
        return window.findViewById(R.id.surface_view);
    }

    private static float volume(View window) {
        // mediaPlayer is a private field of MovieView, read by reflection. In these tests a left
        // volume of 0 means muted and 1 means aloud.
        MediaPlayer player = ReflectionHelpers.getField(player(window), "mediaPlayer");
        return shadowOf(player).getLeftVolume();
    }

    private static void click(View window, int button) {
        window.findViewById(button).performClick();
        // Runs the work a click posts before the caller asserts.
        Device.idle();
    }

    private static List<Notification> notifications() {
        return shadowOf(Device.app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The user leaves the activity: it finishes, pauses and is destroyed. */
    private static void leave(Activity activity) {
        // finish runs first, so the activity is already finishing when pause and destroy are
        // driven by reflection. idle then lets the service react.
        activity.finish();
        ReflectionHelpers.callInstanceMethod(activity, "performPause");
        ReflectionHelpers.callInstanceMethod(activity, "performDestroy");
        Device.idle();
    }

    /** A touch at (rawX, rawY) on the screen, delivered to the window as a device delivers it. */
    private static void touch(View window, int action, float rawX, float rawY) {
        WindowManager.LayoutParams lp = params(window);
        // The event is built at screen coordinates and then shifted by the window's position. getX
        // and getY become window-local while the raw values stay on screen, so a window at 400,225
        // touched at 410,235 sees 10,10.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.offsetLocation(-lp.x, -lp.y);
        window.dispatchTouchEvent(event);
    }

    // ---- the jobs, as their users start them ----

    @Test
    public void serviceIntentsOpenPlayingWindowsUpToTheirNumber() throws Exception {
        Uri a = Uri.fromFile(video("a.mp4", 60000));
        // owl-title names the window and owl-position starts it at 5000 ms, so after a 1000 ms
        // advance it is near 6000.
        Device.startService(new Intent(Device.app(), PlayService.class).setData(a)
                .putExtra("owl-title", "Alpha").putExtra("owl-position", 5000));
        // The second window comes from a library item and takes its title from the row.
        open(libraryItem(video("b.mp4", 60000), "Beta", 1));
        Device.advance(1000);

        List<View> windows = windows();
        assertEquals("Alpha", title(windows.get(0)));
        assertEquals("Beta", title(windows.get(1)));
        assertTrue(player(windows.get(0)).isPlaying() && player(windows.get(1)).isPlaying());
        assertEquals(6000, player(windows.get(0)).getCurrentPosition(), 100);
        assertEquals(0f, volume(windows.get(0)), 0f);   // the newest plays aloud, the others muted
        assertEquals(1f, volume(windows.get(1)), 0f);

        // Tapping mute on the muted window makes it the loud one.
        click(windows.get(0), R.id.mute);   // unmuting one mutes the others
        assertEquals(1f, volume(windows.get(0)), 0f);
        assertEquals(0f, volume(windows.get(1)), 0f);

        // A third open is refused with a toast and leaves two windows.
        open(a);   // floating_amount is 2
        assertEquals("No more floating windows can be opened", ShadowToast.getTextOfLatestToast());
        assertEquals(2, windows().size());
        click(windows().get(0), R.id.close);   // closing the loud one unmutes the one left
        assertEquals(1f, volume(windows().get(0)), 0f);
    }

    @Test
    public void closeButtonSavesTheBookmarkAndTheLastCloseStopsTheService() throws Exception {
        MediaItem item = libraryItem(video("a.mp4", 60000), "Alpha", 1);
        PlayService service = open(item);
        // Three seconds are played, and closing writes about 3000 over the row's 700.
        Device.advance(3000);
        click(windows().get(0), R.id.close);

        assertTrue(windows().isEmpty());
        try (Cursor row = row("1")) {
            assertEquals(3000, row.getInt(9), 100);   // bookmark
            assertEquals(1, row.getInt(17));          // new tag cleared
        }
        // With no window left, the service stops itself within 200 ms.
        Device.advance(200);
        assertTrue(shadowOf(service).isStoppedBySelf());
        Device.reapServices();
    }

    @Test
    public void screenOffHidesWindowsIntoNotificationsAndUnlockRestoresThem() throws Exception {
        // Alpha opens first and b second, so b starts as the loud one.
        open(libraryItem(video("a.mp4", 60000), "Alpha", 1));
        open(Uri.fromFile(video("b.mp4", 30000)));
        Device.advance(2000);
        click(windows().get(0), R.id.mute);   // Alpha aloud, b.mp4 muted

        // Screen off takes every window down and leaves one notification for each, titled by name
        // with position over duration as text.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Device.idle();
        assertTrue(windows().isEmpty());
        List<String> notes = new ArrayList<>();
        for (Notification note : notifications()) {
            notes.add(note.extras.getString(Notification.EXTRA_TITLE) + " " + note.extras.getString(Notification.EXTRA_TEXT));
        }
        // No notification order is asserted, so the lines are sorted first.
        notes.sort(null);
        // b.mp4 came in by URI and shows a duration of 00:00, while Alpha's row gives 01:00.
        assertEquals(List.of("Alpha 00:02/01:00", "b.mp4 00:02/00:00"), notes);

        Device.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Unlock brings the windows back in their first order with the same loudness. b was at
        // 2000 ms when hidden and is near 2500 after 500 ms more.
        Device.advance(500);
        assertTrue(notifications().isEmpty());
        List<View> windows = windows();
        assertEquals("Alpha", title(windows.get(0)));
        assertEquals(1f, volume(windows.get(0)), 0f);
        View b = windows.get(1);
        assertEquals("b.mp4", title(b));
        assertEquals(0f, volume(b), 0f);
        assertTrue(player(b).isPlaying());
        assertEquals(2500, player(b).getCurrentPosition(), 100);   // on from where it was
    }

    @Test
    public void anItemsEndSavesItsBookmarkAndPlaysTheNextFromTheLibrary() throws Exception {
        // Alpha plays for 2000 ms and has the newer date, so Beta comes after it.
        MediaItem first = libraryItem(video("a.mp4", 2000), "Alpha", 2);
        libraryItem(video("b.mp4", 3000), "Beta", 1);   // newest first: Beta follows Alpha
        open(first);
        // 2500 ms takes Alpha past its end and onto Beta in the same window.
        Device.advance(2500);

        View window = windows().get(0);
        assertEquals("Beta", title(window));
        assertTrue(player(window).isPlaying());
        // Row 1 is Alpha. Played to its end, it has its bookmark set to 0 over the 700 it started
        // with, and its new tag cleared.
        try (Cursor row = row("1")) {
            assertEquals(0, row.getInt(9));
            assertEquals(1, row.getInt(17));
        }
    }

    @Test
    public void playActivityHidesTheWindowsWhileItPlaysAndTheyReturnOnItsExit() throws Exception {
        PlayService service = open(Uri.fromFile(video("a.mp4", 60000)));
        open(Uri.fromFile(video("b.mp4", 60000)));
        Device.advance(500);
        // Pressing 10,10 inside the first window at 400,225 and moving to 110,95 drags the window
        // to 100,85.
        touch(windows().get(0), MotionEvent.ACTION_DOWN, 410, 235);
        touch(windows().get(0), MotionEvent.ACTION_MOVE, 110, 95);

        // Opened directly: all windows hide until it exits, then return where they were.
        PlayActivity activity = Device.launch(new Intent(Device.app(), PlayActivity.class)
                .setData(Uri.fromFile(video("c.mp4", 60000))));
        assertTrue(windows().isEmpty());
        // Both windows are hidden as notifications while the activity runs.
        assertEquals(2, notifications().size());
        leave(activity);
        assertEquals(2, windows().size());
        assertEquals("100,85 480x270", frames().get(0));
        assertTrue(notifications().isEmpty());

        // The fullscreen button: that window plays full screen, the other hides; on exit the
        // other returns and the full-screen one is gone.
        click(windows().get(0), R.id.fullscreen);
        activity = Device.runStartedActivity();
        assertEquals("a.mp4", ((MediaItem) activity.getIntent().getParcelableExtra("media_item_parcel")).title);
        assertTrue(windows().isEmpty());
        // Only the other window is left as a notification.
        assertEquals(1, notifications().size());
        leave(activity);
        assertEquals("b.mp4", title(windows().get(0)));
        // The engine holds one window after the exit, so the full-screen one was not put back.
        assertEquals(1, service.engine.getWindowCount());
    }

    @Test
    public void mediaEjectRemovesEveryWindowAndStopsTheService() throws Exception {
        PlayService service = open(Uri.fromFile(video("a.mp4", 60000)));
        File mount = new File("/mnt/sdcard");
        // The broadcast carries a storage volume for /mnt/sdcard in the storage_volume extra.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(mount))
                .putExtra("storage_volume", new StorageVolumeBuilder(mount.getPath(), mount, "sdcard",
                        Process.myUserHandle(), "ejecting").build()));
        Device.idle();
        assertTrue(windows().isEmpty());
        // With every window gone, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        Device.reapServices();
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void windowsOpenOffsetUpToCapacityGridByCountAndCloseInSlotOrder() throws Exception {
        // Capacity is 3 for this test, so the fourth open is refused.
        Prefs.putPreference(Device.app(), "floating_amount", "3");
        for (String name : new String[] {"a.mp4", "b.mp4", "c.mp4", "d.mp4"}) {
            open(Uri.fromFile(video(name, 60000)));
        }
        // Centred, then 0.309 of the screen / capacity further per window; a fourth is refused.
        assertEquals(List.of("400,225 480x270", "531,299 480x270", "662,373 480x270"), frames());
        click(windows().get(2), R.id.grid);   // landscape, 3 windows: 2x2 cells
        // Margins and gaps are 5% of the screen, 64 and 36. Two columns of 544 and two rows of 306
        // then fill 1280 and 720 exactly, and the cells fill left to right, top to bottom.
        assertEquals(List.of("64,36 544x306", "672,36 544x306", "64,378 544x306"), frames());

        click(windows().get(1), R.id.close);   // a muted one: c stays the loud one
        List<View> windows = windows();
        assertEquals(0f, volume(windows.get(0)), 0f);
        assertEquals(1f, volume(windows.get(1)), 0f);
        click(windows.get(0), R.id.grid);      // a keeps the first cell
        // With two windows one row is used, centred at (720 - 306) / 2 = 207 down.
        assertEquals(List.of("64,207 544x306", "672,207 544x306"), frames());
        click(windows.get(1), R.id.close);     // the loud one: a, now on top, plays aloud
        assertEquals("a.mp4", title(windows().get(0)));
        assertEquals(1f, volume(windows().get(0)), 0f);
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-port-mdpi")
    public void portraitGridsInOneColumnAndInsetsWrapInRows() throws Exception {
        // Portrait 720x1280, with capacity 4 and up to 4 insets.
        Prefs.putPreference(Device.app(), "floating_amount", "4");
        Prefs.putPreference(Device.app(), "inset_amount", "4");
        Uri uri = Uri.fromFile(video("a.mp4", 60000));
        PlayService service = open(uri);
        open(uri);
        open(uri);
        click(windows().get(0), R.id.grid);   // scaled down by 0.05 until four rows fit
        // One column 540 wide, centred at (720 - 540) / 2 = 90. Four rows of 305 with five gaps of
        // 12 take 4 × 305 + 5 × 12 = 1280, so the grid is sized for the capacity, not for the
        // three windows shown.
        assertEquals(List.of("90,12 540x305", "90,329 540x305", "90,646 540x305"), frames());

        // While a full-screen player is bound, a notification brings its window back as an inset,
        // two to a row of 720.
        PlayControl control = (PlayControl) service.onBind(null);
        control.playItem(control.addItem(new RemoteVideo(uri)));
        for (Notification note : notifications()) {
            // Each hidden window's notification is sent, and the service starts it queues bring
            // the window back.
            note.contentIntent.send();
        }
        Device.runStartedServices();
        // Insets are 320x180, and the third wraps to a second row at y 180.
        assertEquals(List.of("0,0 320x180", "320,0 320x180", "0,180 320x180"), frames());
    }

    @Test
    public void aWindowShownPastTheInsetAmountReplacesTheLatestInset() throws Exception {
        Prefs.putPreference(Device.app(), "floating_amount", "4");   // inset_amount stays 1
        Uri uri = Uri.fromFile(video("a.mp4", 60000));
        PlayService service = open(uri);
        open(uri);
        open(uri);
        PlayControl control = (PlayControl) service.onBind(null);
        control.playItem(control.addItem(new RemoteVideo(uri)));
        for (Notification note : notifications()) {
            note.contentIntent.send();
        }
        Device.runStartedServices();
        // With inset_amount 1, each later window takes the single inset's place. One frame
        // remains, and the other two windows stay as notifications.
        assertEquals(List.of("0,0 320x180"), frames());
        assertEquals(2, notifications().size());
    }

    @Test
    public void dragKeepsTheWindowOnScreenAndResizeKeepsMinimumAndScreenEdge() throws Exception {
        open(Uri.fromFile(video("a.mp4", 60000)));
        View window = windows().get(0);   // 480x270 at 400,225 on 1280x720

        touch(window, MotionEvent.ACTION_DOWN, 410, 235);      // 10,10 inside
        // The move would put the window at 1980,-20, and it is clamped to 1280 - 480 = 800 and 0.
        touch(window, MotionEvent.ACTION_MOVE, 1990, -10);     // to 1980,-20: clamped
        assertEquals(List.of("800,0 480x270"), frames());
        touch(window, MotionEvent.ACTION_MOVE, 600, 300);      // to 590,290
        touch(window, MotionEvent.ACTION_MOVE, 602, 302);      // under 3 px: ignored
        assertEquals(List.of("590,290 480x270"), frames());
        touch(window, MotionEvent.ACTION_UP, 602, 302);

        touch(window, MotionEvent.ACTION_DOWN, 1020, 510);     // 430,220: near the corner, above the seek bar
        // A press near the bottom-right corner resizes instead of dragging: the local point
        // 399,199 plus 50 gives 449x249.
        touch(window, MotionEvent.ACTION_MOVE, 989, 489);      // 399,199 + 50
        assertEquals(List.of("590,290 449x249"), frames());
        touch(window, MotionEvent.ACTION_MOVE, 700, 600);      // 160x360: the width under 320 is kept
        assertEquals(List.of("590,290 449x360"), frames());
        // The size is capped to what is left of the screen: 1280 - 590 = 690 and 720 - 290 = 430.
        touch(window, MotionEvent.ACTION_MOVE, 2000, 2000);    // capped at the screen edge
        assertEquals(List.of("590,290 690x430"), frames());
    }
}
