/*
 * Checks the Settings preference screens under Robolectric. One test changes the cycle mode and
 * follows it into the media item cache and then the home button; the other checks which window
 * amount values are offered for the RAM size a system property reports.
 */
package com.actions.owlplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.actions.owlplayer.R;
import com.actions.owlplayer.data.LocalVideo;
import com.actions.owlplayer.support.Prefs;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Launches a fresh Settings showing the given fragment and returns that instance, failing the
     * test if the fragment manager never shows it.
     */
    private static PreferenceFragment open(Class<? extends Fragment> fragment) {
        Settings settings = Device.launch(new Intent(Device.app(), Settings.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName()));
        for (Fragment shown : settings.getFragmentManager().getFragments()) {
            if (fragment.isInstance(shown)) {
                return (PreferenceFragment) shown;
            }
        }
        throw new AssertionError(fragment + " not shown");
    }

    @Test
    public void aChangedCycleModeIsWhatTheLibraryStepsBy() {
        Settings settings = Device.launch(new Intent(Device.app(), Settings.class));
        assertEquals(3, settings.getListAdapter().getCount());
        PreferenceFragment player = open(Settings.PlayerFragment.class);
        for (String key : new String[] {"cycle_mode", "seek_and_play", "reminder_dialog", "floating_amount",
                "window_size", "inset_size", "inset_amount", "audio_mixer"}) {
            assertTrue(key, player.findPreference(key) != null);
        }
        ListPreference cycleMode = (ListPreference) player.findPreference("cycle_mode");
        cycleMode.setValue("0");
        // The default "1" differs from the value set, so a match proves the preference was
        // written.
        assertEquals("0", Prefs.getPreference(Device.app(), "cycle_mode", "1"));
        LocalVideo item = new LocalVideo(Device.app());
        // With cycle mode "0" the cache gives back the very item it was asked about as the next
        // one.
        assertSame(item, ((OWLApplication) Device.app()).getMediaItemCache().getNext(item));

        // The home button is handled and leads to the browser.
        assertTrue(settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(BrowserListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void windowAmountsFollowTheRam() {
        // Each open launches a new Settings, so the second override is seen by the second
        // fragment.
        ShadowSystemProperties.override("system.ram.total", "512");
        ListPreference small = (ListPreference) open(Settings.PlayerFragment.class).findPreference("floating_amount");
        assertEquals(Arrays.asList(Device.app().getResources().getStringArray(R.array.array_window_amount_values_512)),
                Arrays.asList(small.getEntryValues()));
        // 513 is the first value above 512, and it already switches to the larger array.
        ShadowSystemProperties.override("system.ram.total", "513");
        ListPreference large = (ListPreference) open(Settings.PlayerFragment.class).findPreference("floating_amount");
        assertEquals(Arrays.asList(Device.app().getResources().getStringArray(R.array.array_window_amount_values_1024)),
                Arrays.asList(large.getEntryValues()));
    }
}
