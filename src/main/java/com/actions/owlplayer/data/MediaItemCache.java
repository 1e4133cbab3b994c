/*
 * Keeps the provider's video rows in memory as LocalVideo items and picks the next or previous one
 * to play. The constructor registers a preference listener and a content observer before the first
 * load. After that, sort_order changes and any provider change rebuild the list through reload,
 * while cycle_mode changes only re-read the mode. reload replaces the list contents under the lock
 * and then broadcasts MEDIA_ITEM_CACHE_REFRESHED.
 */
package com.actions.owlplayer.data;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.actions.owlplayer.app.OWLApplication;
import com.actions.owlplayer.support.Prefs;

import java.util.ArrayList;
import java.util.Random;

public class MediaItemCache {
	private final Object lock = new Object();
	private OWLApplication app;
	private ArrayList items;
	private int sortOrder;
	private int cycleMode;
	private Random random;
	private ContentObserver observer = new MediaStoreObserver(this, new Handler());
	private SharedPreferences preferences;
	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new PreferenceChangeListener(this);

	public MediaItemCache(OWLApplication app) {
		this.app = app;
		items  = new ArrayList();
		random = new Random(System.currentTimeMillis());
		preferences = PreferenceManager.getDefaultSharedPreferences(this.app);
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
		this.app.getContentResolver().registerContentObserver(MediaProvider.contentUri, true /* notifyForDescendents */, observer);
		loadCycleMode();
		reload();
	}

	private boolean isOutOfRange(int index) {
		return index >= items.size() || index < 0;
	}

	final void loadCycleMode() {
		// Stored as a string preference; the default, 1, walks the list.
		String value = (String) Prefs.getPreference(app, "cycle_mode", Integer.toString(1));
		cycleMode = Integer.parseInt(value);
	}

	/**
	 * Linear search by isSameAs; returns -1 when the item is absent.
	 */
	private int indexOf(MediaItem item) {
		for (int i=0; i < items.size(); i++) {
			if (((MediaItem) items.get(i)).isSameAs(item)) {
				return i;
			}
		}

		return -1;
	}

	public MediaItem getPrevious(MediaItem item) {
		return getAdjacent(item, false);
	}

	public MediaItem getAdjacent(MediaItem item, boolean next) {
		int index;
		MediaItem result;

		// Only local videos take part, so any other MediaItem gets null.
		if (!(item instanceof LocalVideo)) return null;
		// cycle mode 0 stays on the current item
		if (cycleMode == 0) return item;

		// cycle mode 2 picks a random item
		if (cycleMode == 2) {
			if (items.size() <= 0) return null;

			// May return the current item again.
			index = random.nextInt(items.size());
		}
		else { /* walk the list, wrapping around at both ends */
			index = indexOf(item);
			// An item no longer in the list, or an empty list, gives null.
			if (isOutOfRange(index)) return null;
			if (next) {
				index++;
				// With three items, next from index 2 becomes 3 and wraps to 0; previous from
				// index 0 becomes -1 and wraps to 2.
				if (isOutOfRange(index)) index = 0;
			}
			else {
				index--;
				if (isOutOfRange(index)) index = items.size()-1;				
			}
		}

		result = (MediaItem) items.get(index);

		return result;
	}

	public void reload() {
		String orderBy;

		String value = (String) Prefs.getPreference(app, "sort_order", Integer.toString(0));

		sortOrder = Integer.parseInt(value);

		// sort order 0 lists newest first, otherwise by name
		if (sortOrder == 0) {
			orderBy = "date_modified DESC";
		}
		else {
			orderBy = "display_name ASC";
		}

		// A null cursor keeps the old list and sends no broadcast.
		Cursor cursor = app.getContentResolver().query(MediaProvider.contentUri, VideoDatabaseHelper.projection, null, null, orderBy);

		if (cursor != null) {
			synchronized (lock) {
				items.clear();
				// On an empty cursor isAfterLast is already true, so the list ends up empty.
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					// Each item gets the application as its Context, so details and thumbnails
					// work without a call to setContext.
					LocalVideo video = new LocalVideo(app, cursor);

					items.add(video);

					cursor.moveToNext();
				}
			}

			cursor.close();
			Intent intent = new Intent("MEDIA_ITEM_CACHE_REFRESHED");
			app.sendBroadcast(intent);
		}
	}

	public MediaItem getNext(MediaItem item) {
		return getAdjacent(item, true);
	}
}
