/*
 * Drives the app's video library end to end. Rows go in and out through the content resolver at
 * MediaProvider's URI, and the application's MediaItemCache is then asked for the next or previous
 * item. The helpers look items up by path alone and hand back paths, so assertions compare
 * strings. The cache order follows the "sort_order" preference and the kind of step follows
 * "cycle_mode". The last two tests cover the provider's refusals and a batch applied before any
 * other access.
 */
package com.actions.owlplayer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.actions.owlplayer.app.OWLApplication;
import com.actions.owlplayer.support.Prefs;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
    private static ContentResolver resolver() {
        return Device.app().getContentResolver();
    }

    /**
     * Writes only the path, display name and modification date. The date decides the default
     * order, and the name decides the order under sort_order 1.
     */
    private static Uri insert(String path, String name, long date) {
        ContentValues values = new ContentValues();
        values.put("data", path);
        values.put("display_name", name);
        values.put("date_modified", date);
        return resolver().insert(MediaProvider.contentUri, values);
    }

    private static MediaItemCache cache() {
        return ((OWLApplication) Device.app()).getMediaItemCache();
    }

    /** The library's item at path, as a caller holds it. */
    private static MediaItem item(String path) {
        MediaItem item = new LocalVideo(Device.app());
        item.path = path;
        return item;
    }

    /**
     * Yields null when the cache has no next item, as for a path that is not in the library.
     */
    private static String next(String path) {
        MediaItem next = cache().getNext(item(path));
        return next == null ? null : next.path;
    }

    /**
     * Reads path straight off the result, so it is used here only with listed paths.
     */
    private static String previous(String path) {
        return cache().getPrevious(item(path)).path;
    }

    @Test
    public void rowsPutThroughTheResolverReachTheCache() {
        // A lone row wraps onto itself, so its next item is itself.
        insert("/v/a.mp4", "a", 1);
        assertEquals("/v/a.mp4", next("/v/a.mp4"));
        insert("/v/b.mp4", "b", 2);
        // Queued main-looper work runs here, and only after that is the cache asserted to see b.
        Device.idle();
        assertEquals("/v/b.mp4", next("/v/a.mp4"));
        // The delete matches one row by path and reports a count of 1.
        assertEquals(1, resolver().delete(MediaProvider.contentUri, "data=?", new String[] {"/v/b.mp4"}));
        Device.idle();
        assertEquals("/v/a.mp4", next("/v/a.mp4"));
    }

    @Test
    public void cacheSortsByPreferenceWrapsAndFollowsTheCycleMode() {
        // Dates 3, 2, 1 and names b, a, c give different orders by date and by name.
        insert("/v/x.mp4", "b", 3);
        insert("/v/y.mp4", "a", 2);
        insert("/v/z.mp4", "c", 1);
        // sort_order 0: newest first, x y z, wrapping at both ends
        assertEquals("/v/y.mp4", next("/v/x.mp4"));
        assertEquals("/v/x.mp4", next("/v/z.mp4"));
        assertEquals("/v/z.mp4", previous("/v/x.mp4"));
        assertNull(next("/v/gone.mp4"));
        // A remote item has no place in the local list either, so it also gets null.
        assertNull(cache().getNext(new RemoteVideo(Uri.parse("http://host/x.mp4"))));

        Prefs.putPreference(Device.app(), "sort_order", "1");   // by name: y x z
        assertEquals("/v/z.mp4", next("/v/x.mp4"));
        assertEquals("/v/z.mp4", previous("/v/y.mp4"));

        Prefs.putPreference(Device.app(), "cycle_mode", "0");   // the same item
        MediaItem x = item("/v/x.mp4");
        // Cycle mode 0 hands back the very instance passed in, not an item from the list.
        assertSame(x, cache().getNext(x));
        Prefs.putPreference(Device.app(), "cycle_mode", "2");   // any item, even one not listed
        assertTrue(List.of("/v/x.mp4", "/v/y.mp4", "/v/z.mp4").contains(next("/v/gone.mp4")));
    }

    @Test
    public void providerRefusesUnknownUrisAndNullInserts() {
        // Same authority as the provider, but a path it does not match.
        Uri audio = Uri.parse("content://com.actions.owlplayer.data.videoplayer/audio");
        ContentValues values = new ContentValues();
        values.put("data", "/v/a.mp4");
        assertThrows(IllegalArgumentException.class, () -> resolver().insert(MediaProvider.contentUri, null));
        assertThrows(IllegalArgumentException.class, () -> resolver().insert(audio, values));
        assertThrows(IllegalArgumentException.class, () -> resolver().query(audio, null, null, null, null));
        // Update is the one call that fails with UnsupportedOperationException here.
        assertThrows(UnsupportedOperationException.class, () -> resolver().update(audio, values, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver().delete(audio, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver().getType(audio));
        assertEquals("com.actions.owlplayer.data.videoplayer/video", resolver().getType(MediaProvider.contentUri));
        // The refused insert left the table empty.
        try (Cursor rows = resolver().query(MediaProvider.contentUri, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void aBatchAppliedBeforeAnyOtherAccessIsWritten() throws Exception {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(MediaProvider.contentUri).withValue("data", "/v/a.mp4").build());
        batch.add(ContentProviderOperation.newInsert(MediaProvider.contentUri).withValue("data", "/v/b.mp4").build());
        // The authority names the provider directly. The query after it is the first other access,
        // and it sees both rows.
        resolver().applyBatch("com.actions.owlplayer.data.videoplayer", batch);
        try (Cursor rows = resolver().query(MediaProvider.contentUri, null, null, null, null)) {
            assertEquals(2, rows.getCount());
        }
    }
}
