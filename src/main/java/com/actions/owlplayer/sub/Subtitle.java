/*
 * Java handle for a native subtitle decoder. The static block loads the native libraries in order
 * and initialises the native side once per class load. Each instance registers a weak reference to
 * itself with native code, and create builds and opens an instance in one step.
 */
package com.actions.owlplayer.sub;

import android.util.Log;

import com.actions.owlplayer.widget.TrackMetadata;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class Subtitle {
	static {
		System.loadLibrary("avutil-1.1.git");
		System.loadLibrary("avcodec-1.1.git");
		System.loadLibrary("avformat-1.1.git");
		System.loadLibrary("subtitle");
		System.loadLibrary("sub");
		System.loadLibrary("subtitle_jni");
		native_init();
	}

	private static final String TAG = "Subtitle";
	private int mNativeContext;

	public static Subtitle create(TrackMetadata track) {
		return create(track.getPath(), track.getIndex());
	}

	public static Subtitle create(String path) {
		return create(path, -1);
	}

	/**
	 * Returns null when the source cannot be opened. Argument, security and I/O failures are
	 * logged and swallowed, while any other exception is rethrown. An index of -1 is what the
	 * path-only overload passes.
	 */
	public static Subtitle create(String path, int index) {
		try {
			Subtitle subtitle = new Subtitle();
			subtitle.setDataSource(path, index);
			return subtitle;
		} catch (IllegalArgumentException ex) {
			Log.d(TAG, "create failed:", ex);
			// fall through
		} catch (SecurityException ex) {
			Log.d(TAG, "create failed:", ex);
			// fall through
		} catch (Exception ex) {
			// the native code may throw an undeclared IOException
			if (!(ex instanceof IOException)) {
				throw ex;
			}
			Log.d(TAG, "create failed:", ex);
			// fall through
		}

		return null;
	}

	private Subtitle() {
		// Native code is given only a weak reference, so it does not keep this object reachable.
		native_setup(new WeakReference<Subtitle>(this));
	}

	public native void setDataSource(String path, int index);

	public native void prepare();

	public native void prepareAsync() throws IOException;

	public native void release();

	public native TimedSub getSubAtTime(int time);

	public native String[] getSubInfo();

	private static final native void native_init();

	private final native void native_setup(Object mediasub_this);

	private final native void native_finalize();

	@Override
	protected void finalize() {
		native_finalize();
	}

}
