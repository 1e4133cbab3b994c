/*
 * Loads the native server library and creates one shared instance in the static initializer.
 * Construction registers the instance with native code and binds a DmsHandler to a looper, which
 * delivers events to the public listener.
 */
package com.ixlavik.server;

import android.os.Looper;
import android.util.Log;

public class DMS {

	private DmsHandler handler;
	private static DMS instance;
	
	public DmsListener listener;
	
	public static native void nativeSetup(Object dms_this);
	public static native int start(String name, String info);
	public static native int stop();
	/**
	 * get the server port
	 */
	public static native int getServerPort();

	static {
		try {
			System.loadLibrary("dms_owl");
		} catch(UnsatisfiedLinkError e) {
			Log.e("DMS", "UnsatisfiedLinkError:" + e.toString());
		}
		// This runs even if loading failed, and the constructor's native call would then throw
		// UnsatisfiedLinkError.
		instance = new DMS();
	}

	public DMS() {
		nativeSetup(this);

		Looper looper;
		// The calling thread's looper is preferred over the main looper, and if neither exists the
		// handler stays null.
		if ((looper = Looper.myLooper()) != null) {
			handler = new DmsHandler(this, this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			handler = new DmsHandler(this, this, looper);
		} else {
			handler = null;
		}
	}
}
