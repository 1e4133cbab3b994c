// Device stand-in: the device's media store, as far as the decoder needs it. A video put in the
// store gets an id, and its URI (content://media/external/video/media/<id>) names its file.
package host;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class DeviceMediaStore {
    private static final Map<Long, File> videos = new HashMap<>();

    private DeviceMediaStore() {
    }

    /** Puts file in the store and returns its video id. */
    public static synchronized long add(File file) {
        long id = videos.size() + 1;
        videos.put(id, file);
        return id;
    }

    /** The file a media store video URI names, or null when it names none. */
    static synchronized File fileOf(Uri uri) {
        String prefix = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/";
        return uri.toString().startsWith(prefix) ? videos.get(ContentUris.parseId(uri)) : null;
    }
}
