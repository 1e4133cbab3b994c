/*
 * Holds one floating window's settings, which the controller and FloatingWindow both read: the
 * layout, id, message handler, item and flags, plus the live window while it is shown. The
 * constructor sets up an overlay layout anchored at the top-left. FloatingWindow copies this
 * layout before clearing hardware acceleration.
 */
package com.actions.owlplayer.player;

import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.actions.owlplayer.data.MediaItem;

public class FloatingWindowParams {
    FloatingWindow floatingWindow = null;
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    int spacing;
    boolean opened;
    boolean muted;
    boolean fixed;
    int windowId;
    Handler handler;
    MediaItem mediaItem;
    
    public FloatingWindowParams() {
        layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        layoutParams.format = PixelFormat.TRANSPARENT;
        // The window takes no key focus, passes touches outside it on to what lies below while
        // hearing of them, and draws hardware accelerated.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // Top-left gravity makes x and y offsets from the screen's top-left corner, which the
        // clamping in drag, resize and the layouts relies on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        spacing = 4;
        opened = false;
        muted = false;
        fixed = false;
        // -1 means no id has been given yet; createWindow replaces it with a random non-zero id.
        windowId = -1;
        handler = null;
        mediaItem = null;
    }
}
