/*
 * Exercises BrowserListActivity under Robolectric on temporary folders that Device mounts under
 * device paths. Listings, titles and intent extras therefore show the mount path while the files
 * live in the temp folder. The tests walk a folder tree down and back up, check that closing
 * follows ejects and a missing folder, and call ExtensionFileFilter directly; unmount clears every
 * mount after each test.
 */
package com.actions.owlplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actions.owlplayer.R;
import com.actions.owlplayer.player.PlayActivity;

import host.Device;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserListActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void unmount() throws Exception {
        Device.unmountAll();
    }

    /**
     * Starts the browser at the given folder through the "file" extra, the same extra
     * StorageActivity sets.
     */
    private static BrowserListActivity browse(File start) {
        return Device.launch(new Intent(Device.app(), BrowserListActivity.class).putExtra("file", start));
    }

    private static List<String> names(BrowserListActivity activity) {
        ListAdapter adapter = activity.getListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((File) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static String title(BrowserListActivity activity) {
        return ((TextView) activity.findViewById(R.id.mediaBrowserTitle)).getText().toString();
    }

    private static void click(BrowserListActivity activity, int position) {
        // A null view is enough; the list's item click handling gets the position as both position
        // and id.
        activity.getListView().performItemClick(null, position, position);
    }

    @Test
    public void browsesFoldersAndOpensVideos() throws Exception {
        File root = folder.newFolder("usb");
        new File(root, "b").mkdir();
        new File(root, "a/empty").mkdirs();
        for (String name : new String[] {"z.mp4", "clip.MKV", "notes.txt", "a/movie.avi"}) {
            new File(root, name).createNewFile();
        }
        Device.mount("/mnt/uhost1", root);
        BrowserListActivity activity = browse(new File("/mnt/uhost1"));

        // notes.txt is filtered out, the upper-case MKV suffix is kept, and the empty folder b is
        // still listed.
        assertEquals(List.of("a", "b", "clip.MKV", "z.mp4"), names(activity));
        assertEquals("USB1", title(activity));

        click(activity, 0);
        assertEquals(List.of("empty", "movie.avi"), names(activity));
        assertEquals("USB1/a", title(activity));
        // Entry 0 of a is the folder empty, whose listing shows the empty view; going back must
        // hide it again.
        click(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mediaBrowserEmpty).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.mediaBrowserEmpty).getVisibility());

        // Back in a, entry 1 is movie.avi; the extra holds the path under the mount point, not the
        // temp folder path.
        click(activity, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File("/mnt/uhost1/a/movie.avi"), play.getSerializableExtra("media"));

        // The browser is still in a after starting playback, so one back returns to the volume
        // root, and only a back at the root finishes.
        activity.onBackPressed();
        assertEquals("USB1", title(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ejectOfTheBrowsedVolumeCloses() throws Exception {
        Device.mount("/mnt/sdcard", folder.newFolder("internal"));
        Device.mount("/mnt/uhost1", folder.newFolder("usb"));
        BrowserListActivity activity = browse(new File("/mnt/uhost1"));
        // Ejecting a volume other than the browsed one leaves the browser open.
        Device.eject("/mnt/sdcard");
        assertFalse(activity.isFinishing());
        Device.eject("/mnt/uhost1");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutAFolder() {
        assertTrue(Device.launch(new Intent(Device.app(), BrowserListActivity.class)).isFinishing());
    }

    @Test
    public void videoFilterMatchesTheNameSuffixInAnyCase() throws Exception {
        ExtensionFileFilter filter = new ExtensionFileFilter("mp4|ts");
        assertTrue(filter.accept(folder.newFile("A.MP4")));
        // show.xts passes because the match is on the end of the name, not on a dotted extension;
        // a directory is refused even with a matching name.
        assertTrue(filter.accept(folder.newFile("show.xts")));
        assertFalse(filter.accept(folder.newFile("mp4.txt")));
        assertFalse(filter.accept(folder.newFolder("dir.mp4")));
    }
}
