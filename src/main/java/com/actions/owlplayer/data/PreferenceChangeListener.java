/*
 * Routes preference changes to MediaItemCache: sort_order triggers a full reload, cycle_mode only
 * re-reads the mode, and other keys are ignored.
 */
package com.actions.owlplayer.data;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final MediaItemCache owner;

	PreferenceChangeListener(MediaItemCache owner) { 
		this.owner = owner;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		if (key.equals("sort_order")) {
			owner.reload();
		}
		else if (key.equals("cycle_mode")) {
			owner.loadCycleMode();
		}
	}
}
