/*
 * Java side of a native control point: loading the native library and building one static instance
 * whose constructor registers itself through nativeSetup and binds an EventHandler to a looper for
 * device messages. That handler reads this object's listener field to report device changes.
 * Static native calls cover discovery, choosing devices and transport control. openMedia stops
 * playback, waits briefly, then opens a network URI directly or a local path through the local
 * server's port.
 */
package com.ixlavik.dlna;

import android.os.Looper;
import android.util.Log;

import com.ixlavik.server.DMS;

public class CtrlPt {
    private static int pollInterval = 45;
    private static CtrlPt instance;
    private static boolean ready;
    public DeviceListener listener;
    private EventHandler handler;

    static {
        try {
            System.loadLibrary("ctrlpt_owl");
        } catch (UnsatisfiedLinkError e) {
        }
        // created only after the native library has been loaded
        instance = new CtrlPt();
        ready = false;
    }

    public CtrlPt() {
        nativeSetup(this);
        // Prefers the creating thread's looper so device messages are handled on that thread;
        // falls back to the main looper, and leaves handler null only if neither exists.
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            this.handler = new EventHandler(this, this, myLooper);
            return;
        }
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            this.handler = new EventHandler(this, this, mainLooper);
        } else {
            this.handler = null;
        }
    }

    /**
     * Synchronized so that concurrent opens cannot interleave their stop and open steps; returns
     * -1 when netOrLocal is neither "NET" nor "LOCAL", otherwise the native open result.
     */
    public static synchronized int openMedia(String uri, String netOrLocal) {
        int result = -1;
        CtrlPt.stop();
        try {
            // Waits 50 ms between stop and open; an interrupt is only logged and the open still
            // proceeds.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if ("NET".equals(netOrLocal)) {
            result = CtrlPt.openFile(uri);
        } else if ("LOCAL".equals(netOrLocal)) {
            int port = DMS.getServerPort();
            result = CtrlPt.openLocalFile(port, uri);
        }
        Log.e("rdoe", "result=" + result);
        return result;
    }

    public static boolean isReady() {
        return ready;
    }

    public static native boolean chooseDMR(String uuid);

    public static native boolean chooseDMS(String uuid);

    public static native int deviceInit();

    public static native int deviceStop();

    public static native Object[] discoveryDMR();

    public static native Object[] discoveryDMS();

    public static native String getDuration();

    public static native String getPosition();

    public static native int getTransportState();

    public static native void nativeSetup(Object obj);

    public static native int openFile(String uri);

    public static native int openLocalFile(int port, String path);

    public static native int pause();

    public static native int play();

    public static native int seek(String time);

    public static native void stop();
}
