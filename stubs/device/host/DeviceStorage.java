// Device stand-in: the storage volumes of the device around the app. The volumes are the folders
// /mnt/sdcard, /mnt/sd-ext and /mnt/uhost<N> that exist on this machine (Device.mount links a
// folder there); each one that exists is reported as mounted.
package host;

import android.os.Environment;
import android.os.storage.StorageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Implements(StorageManager.class)
public class DeviceStorage extends ShadowStorageManager {

    @Implementation
    protected String[] getVolumePaths() {
        // Internal storage first, then the SD card, then the USB hosts by number.
        List<String> paths = new ArrayList<>();
        String[] names = new File("/mnt").list();
        if (names != null) {
            java.util.Arrays.sort(names);
            for (String prefix : new String[] {"sdcard", "sd-ext", "uhost"}) {
                for (String name : names) {
                    if (prefix.equals("uhost") ? name.startsWith(prefix) : name.equals(prefix)) {
                        paths.add("/mnt/" + name);
                    }
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    @Implementation
    protected String getVolumeState(String mountPoint) {
        return new File(mountPoint).exists() ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED;
    }
}
