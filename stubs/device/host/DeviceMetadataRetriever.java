// Device stand-in: reading a media file's metadata. An existing file reports the duration the
// decoder (DeviceMediaPlayer) plays it for, one millisecond per byte; nothing else is known.
package host;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@Implements(MediaMetadataRetriever.class)
public class DeviceMetadataRetriever extends ShadowMediaMetadataRetriever {

    @Override
    public void setDataSource(DataSource source) {
        File file = DeviceMediaPlayer.fileOf(source);
        if (file.isFile()) {
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(file.length()));
        }
        super.setDataSource(source);
    }
}
