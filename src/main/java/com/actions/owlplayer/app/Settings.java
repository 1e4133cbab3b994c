/*
 * Preference screen built from a header list whose entries open one of the three nested fragments,
 * each inflating its own preference XML. PlayerFragment also swaps the choices of the
 * floating_amount list according to total RAM. isValidFragment limits which fragments can be
 * opened by name, and the action bar's home button returns to BrowserListActivity.
 */
package com.actions.owlplayer.app;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.actions.owlplayer.R;
import com.actions.owlplayer.support.MediaUtils;

import java.util.List;

public class Settings extends PreferenceActivity {

    public static class BrowserFragment extends PreferenceFragment {
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.preference_browser);
        }
    }
    
    public static class PlayerFragment extends PreferenceFragment {
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.preference_player);
            
            // Devices with little memory get the smaller set of floating window amounts
            int mem = MediaUtils.getTotalRam();
            // Found by key, so preference_player, inflated just above, must define
            // floating_amount.
            ListPreference lp = (ListPreference)findPreference("floating_amount");
            
            // A reading of 512 or below picks the 512 arrays, and 513 or above the 1024 arrays;
            // entries and entry values are swapped together so the shown labels and the stored
            // values stay paired.
            if (mem <= 512) {
                lp.setEntries(R.array.array_window_amount_512);
                lp.setEntryValues(R.array.array_window_amount_values_512);
            } else {
                lp.setEntries(R.array.array_window_amount_1024);
                lp.setEntryValues(R.array.array_window_amount_values_1024);
            }
        }
    }
    
    public static class SubtitleFragment extends PreferenceFragment {
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.preference_subtitle);
        }
    }
    
    @Override
    public void onBuildHeaders(List<Header> target) {
        // The header XML names the fragments it opens, and each name must pass isValidFragment.
        loadHeadersFromResource(R.xml.preference_headers, target);
    }
    
    /**
     * Only the header fragments above may be opened by name.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Nested classes are named like Settings$PlayerFragment, so this prefix accepts classes
        // nested in Settings and rejects any other fragment name.
        return fragmentName.startsWith(Settings.class.getName() + "$");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ActionBar actionBar = getActionBar();
        actionBar.setIcon(R.drawable.ic_owl_player);
        actionBar.setTitle(R.string.title_settings);
        // Alpha 64 out of 255 makes the grey bar about one quarter opaque.
        Drawable drawable = getResources().getDrawable(R.color.grey);
        drawable.setAlpha(64);
        actionBar.setBackgroundDrawable(drawable);
        
        // Shows the up arrow; pressing it arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
        case android.R.id.home:
            Intent intent = new Intent(this, BrowserListActivity.class);
            // If a BrowserListActivity is already in the task, the activities above it, this one
            // included, are finished instead of stacking on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }
}
