/*
 * Drives StorageActivity under Robolectric with volumes that Device mounts from temporary folders.
 * The tiles must follow mounts and ejects while the activity runs, a tile must open the browser at
 * its volume, and two back presses must quit.
 */
package com.actions.owlplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actions.owlplayer.R;

import host.Device;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void unmount() throws Exception {
        Device.unmountAll();
    }

    /**
     * Each tile is a view group whose second child is the Button carrying the volume label.
     */
    private static List<String> labels(StorageActivity activity) {
        LinearLayout list = activity.findViewById(R.id.storageList);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((Button) ((ViewGroup) list.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return labels;
    }

    @Test
    public void tilesFollowTheMountedVolumesAndOpenTheBrowser() throws Exception {
        Device.mount("/mnt/sdcard", folder.newFolder("internal"));
        Device.mount("/mnt/uhost2", folder.newFolder("usb"));
        // Launching through the package's launch intent also checks that StorageActivity is the
        // launcher entry.
        Intent launcher = Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName());
        StorageActivity activity = Device.launch(launcher);

        assertEquals(List.of("Internal", "USB2"), labels(activity));
        LinearLayout list = activity.findViewById(R.id.storageList);
        assertTrue(list.getChildAt(0).isFocused());

        Device.mount("/mnt/sd-ext", folder.newFolder("sd"));
        // A volume mounted after launch is added without relaunching, and the tiles stay ordered
        // Internal, SD, USB2 rather than in mount order.
        assertEquals(List.of("Internal", "SD", "USB2"), labels(activity));
        Device.eject("/mnt/uhost2");
        assertEquals(List.of("Internal", "SD"), labels(activity));

        // After the eject, index 1 is the SD tile, so the browser must start at /mnt/sd-ext.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new File("/mnt/sd-ext"), started.getSerializableExtra("file"));
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits() {
        StorageActivity activity = Device.launch(new Intent(Device.app(), StorageActivity.class));
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.message_press_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No time passes between the presses, so the second one lands inside the quit window and
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
