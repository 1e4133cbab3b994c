// Device stand-in: the media decoder. Any existing file prepares; its duration follows one rule,
// one millisecond per byte of the file; a media store URI plays the file the store has for it
// (DeviceMediaStore). Anything else fails as an unreadable source.
package host;

import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

    /** The file a data source names, or null when it names none. */
    static File fileOf(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        File stored = DeviceMediaStore.fileOf(Uri.parse(name));
        if (stored != null) {
            return stored;
        }
        return new File(name.startsWith("file:") ? Uri.parse(name).getPath() : name);
    }

    @Override
    public void setDataSource(DataSource source) throws IOException {
        File file = fileOf(source);
        if (file.isFile()) {
            addMediaInfo(source, new MediaInfo((int) file.length(), 0));
        } else {
            addException(source, new IOException("cannot open " + file));
        }
        super.setDataSource(source);
    }
}
