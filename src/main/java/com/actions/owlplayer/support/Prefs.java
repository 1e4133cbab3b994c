/*
 * Reads and writes values in the app's default SharedPreferences. getPreference returns whatever
 * is stored under a key, or the supplied default when nothing is stored. putPreference writes
 * Boolean, Integer or String values and commits at once, so a following read sees the new value.
 */
package com.actions.owlplayer.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/*
 * Tool class for preferences.
 */
public class Prefs {
	
	private static String tag = "Preferences";
	
	public static Object getPreference(Context context, String key,
			Object defaultValue) {
		SharedPreferences prefs = PreferenceManager.
				getDefaultSharedPreferences(context);
		// getAll returns each value in the type it was stored as, so callers cast the result
		// themselves; the default is not type-checked.
		Object valueObj = prefs.getAll().get(key);

		if (valueObj != null)
			return valueObj;
		else
			return defaultValue;
	}
	
	public static void putPreference(Context context, String key,
			Object valueObj) {
		SharedPreferences prefs = PreferenceManager.
				getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		
		// Types other than Boolean, Integer and String are only logged and nothing is written for
		// the key.
		if (valueObj instanceof Boolean)
			editor.putBoolean(key, (Boolean)valueObj);
		else if (valueObj instanceof Integer)
			editor.putInt(key, (Integer)valueObj);
		else if (valueObj instanceof String)
			editor.putString(key, (String)valueObj);
		else
			Log.e(tag, "Unexpected type:" + key + "=" + valueObj);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
}
