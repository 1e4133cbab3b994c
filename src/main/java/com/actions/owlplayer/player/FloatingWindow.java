/*
 * Builds one movable, resizable overlay window that plays a single MediaItem in a MoviePlayer,
 * added straight to the WindowManager with the layout taken from a FloatingWindowParams. The
 * constructor runs applyParams, which inflates and adds the view, wires the four buttons and
 * starts play. FloatingWindowCallback then writes the touch points and touchMode fields, and drag
 * and resize apply them to layoutParams. Button clicks go back as handler messages tagged with
 * windowId. destroy bookmarks the live position before removing the view, and getWindowParams and
 * updateParams let the controller snapshot and reapply the layout.
 */
package com.actions.owlplayer.player;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actions.owlplayer.R;
import com.actions.owlplayer.app.OWLApplication;
import com.actions.owlplayer.data.MediaItem;
import com.actions.owlplayer.support.MediaUtils;
import com.actions.owlplayer.widget.MovieEventListener;
import com.actions.owlplayer.widget.MoviePlayer;

@SuppressLint({"NewApi"})
public class FloatingWindow implements View.OnClickListener {
    private static final String TAG = "FloatingWindow";
    // Only resize checks these bounds: a touch that would give a smaller size leaves that
    // dimension as it was rather than clamping it to the minimum.
    private static int minWidth  = 320;  // minimum window width
    private static int minHeight = 240;  // minimum window height

    private Context context;
    private Handler handler;
    private TextView titleView;
    private WindowManager windowManager;
    private MoviePlayer miniPlayer;
    // Package-private so the callback can swap in the next item when playback completes.
    MediaItem mediaItem;
    private String title;
    
    View rootView = null;
    WindowManager.LayoutParams layoutParams = null;
    
    private int screenWidth = 0;
    private int screenHeight = 0;
    
    // While true, resize does nothing; the controller passes true in pip mode, and clearFixed
    // drops it.
    private boolean fixed = false;
    // Mirrors FloatingWindowParams.muted. True means the player volume is 0 on both channels.
    private boolean muted = false;
    // Sent to the player as the position-message extra; it starts as wp.opened and the callback
    // forces it to true when moving on to the next item.
    boolean positionMessage = false;
    // Copied into arg1 of every posted message, so the receiver can tell which window sent it.
    private int windowId = 0;
    
    // Distance between the first two pointers, taken when the second pointer goes down;
    // pinchCenter is updated only when this exceeds 10 pixels.
    float pinchDistance;
    
    private ImageButton closeButton;
    private ImageButton fullscreenButton;
    private ImageButton gridButton;
    private ImageButton muteButton;
    
    // Action mode for touches
    int touchMode = 0;
    
    // Touch start point
    PointF downPoint = new PointF();
    PointF pinchCenter = new PointF();
    
    // Touch current point
    PointF currentPoint = new PointF();
    // Touch position relative to the window, set on every event; resize treats it as the new
    // bottom-right corner, minus 50 pixels.
    PointF localPoint = new PointF();
    // Raw screen point of the previous event; drag moves the window only when the current point
    // differs from it by more than 3 pixels on either axis.
    PointF lastPoint = new PointF();
    
    // When set and touchLocked is clear, the view turns fully transparent during a drag or resize
    // and opaque again when a finger lifts.
    boolean dimOnTouch = false;
    boolean touchLocked = false;
    
    // One callback per window, handed to the player once play creates it.
    private MovieEventListener listener = new FloatingWindowCallback(this);
    OWLApplication app;
    
    // The application must be an OWLApplication because of the cast. All setup runs in
    // applyParams, so the view has already been added to the window manager when the constructor
    // returns.
    @SuppressWarnings("deprecation")
    public FloatingWindow(Application app, FloatingWindowParams wp) {
        Log.v(TAG, "create:" + this);
        this.app = (OWLApplication)app;
        this.context = this.app.getContext();
        applyParams(wp);
    }

    // Euclidean distance between pointers 0 and 1 in view coordinates, so the event must carry at
    // least two pointers; points (0,0) and (30,40) give 50.
    float pinchSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
    
    // The message is dropped when no handler is set. arg1 always carries windowId, so callers
    // supply only the code, arg2 and obj.
    final void postMessage(int what, int arg2, Object obj) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = windowId;
            msg.arg2 = arg2;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }
    
    // Writes the average of the first two pointers into the given PointF instead of allocating
    // one; (10,20) and (30,60) give (20,40).
    final void setMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    
    // The layout is copied rather than kept, so later edits to wp.layoutParams reach the window
    // only through updateParams. The screen size is read here because drag and resize clamp
    // against it. play runs last because it needs rootView and titleView, and it sets the real
    // title.
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private synchronized void applyParams(FloatingWindowParams wp) {
        this.handler = wp.handler;
        // fixed blocks resizing, and opened becomes positionMessage.
        this.fixed = wp.fixed;
        this.windowId = wp.windowId;
        this.mediaItem = wp.mediaItem;
        this.muted = wp.muted;
        this.positionMessage = wp.opened;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        
        layoutParams = new WindowManager.LayoutParams();
        // With no layout in the params, the window is added with default LayoutParams.
        if (wp.layoutParams != null) {
            layoutParams.copyFrom(wp.layoutParams);
        } else {
            Log.e(TAG, "invalid params");
        }
        
        windowManager = (WindowManager) 
                context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.player_floating_view, null);
        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Clears hardware acceleration from the copied flags before the view is added. Every
        // other flag stays as given.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        windowManager.addView(rootView, layoutParams);
        
        titleView = rootView.findViewById(R.id.title);
        closeButton = rootView.findViewById(R.id.close);
        fullscreenButton = rootView.findViewById(R.id.fullscreen);
        gridButton = rootView.findViewById(R.id.grid);
        muteButton = rootView.findViewById(R.id.mute);
        
        // The icon follows the initial muted flag; the player's own volume follows from the
        // volume_mute extra sent in play.
        if (!this.muted) {
            muteButton.setImageResource(R.drawable.owl_minplayer_mute_off_button);
        } else {
            muteButton.setImageResource(R.drawable.owl_minplayer_mute_on_button);
        }
        
        closeButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        gridButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        
        titleView.setText(this.title);
        
        play();
    }
    
    // Creates the player once and reuses it. Later calls, such as the callback's move to the next
    // item, only apply a new intent. The start position comes from mediaItem.playbackPosition, and
    // the volume from mediaItem.volume.
    final void play() {
        Log.v(TAG, "play:" + this);
        if (miniPlayer == null) {
            miniPlayer = new MoviePlayer(context, rootView);
            miniPlayer.setEventListener(listener);
        }
        
        // A fresh intent is built on each call; its extras carry the item's saved position, track
        // choices, volume, path and size, plus the mute state.
        Intent intent = new Intent();
        intent.setData(mediaItem.getUri());
        intent.putExtra("video-position", mediaItem.playbackPosition);
        intent.putExtra("position-message", positionMessage);
        intent.putExtra("audio_track", mediaItem.audioTrack);
        intent.putExtra("sub_track", mediaItem.subTrack);
        intent.putExtra("volume_set", mediaItem.volume);
        intent.putExtra("full-name", mediaItem.path);
        intent.putExtra("volume_mute", muted);
        intent.putExtra("width", mediaItem.width);
        intent.putExtra("height", mediaItem.height);
        miniPlayer.applyIntent(intent);
        
        // The title is read from the item now playing, so it also changes after the callback
        // switches items.
        updateTitle();
        
    }
    
    // A null item title shows as empty text.
    private void updateTitle() {
        if (mediaItem.title != null) {
            title = mediaItem.title;
        } else {
            title = "";
        }
        
        titleView.setText(title);
    }
    
    // Runs only in resize mode and only when fixed is clear. Each dimension becomes the touch
    // point plus 50 and is then capped so the window ends at the screen edge, even when the cap
    // takes it below the minimum. Example: screen width 1080, x at 800, touch at local x 400 gives
    // 450, which is capped to 280.
    final void resize() {
        if (!fixed && touchMode == 2) {
            int nw = (int) (localPoint.x + 50);
            int nh = (int) (localPoint.y + 50);
            if (nw >= minWidth) {
                layoutParams.width = nw;
            }
            
            if (layoutParams.width > screenWidth - layoutParams.x){
                layoutParams.width  = screenWidth - layoutParams.x;
            }
            
            if (nh >= minHeight) {
                layoutParams.height = nh;
            }
            
            if (layoutParams.height > screenHeight - layoutParams.y){
                layoutParams.height = screenHeight - layoutParams.y;
            }
            updateLayout();
        }
    }
    
    // Synchronized like applyParams and removeWindow, so a layout update cannot interleave with
    // adding or removing the view.
    private synchronized void updateLayout() {
        windowManager.updateViewLayout(rootView, layoutParams);
    }
    
    // downPoint is the touch position inside the window at touch-down, so subtracting it from the
    // raw screen point keeps that spot under the finger. The result is clamped to keep the window
    // on screen. Example: raw point (500,300) with a down point of (40,20) puts the window at
    // (460,280).
    final void drag() {
        if (touchMode == 1) {
            if (Math.abs(currentPoint.x - lastPoint.x) > 3
                    || Math.abs(currentPoint.y - lastPoint.y) > 3) {
                layoutParams.x = (int) (currentPoint.x - downPoint.x);
                layoutParams.y = (int) (currentPoint.y - downPoint.y);
                
                if (layoutParams.x < 0 ) {
                    layoutParams.x = 0;
                } else if (layoutParams.x > screenWidth - layoutParams.width) {
                    layoutParams.x = screenWidth - layoutParams.width;
                }
                
                if (layoutParams.y < 0 ) {
                    layoutParams.y = 0;
                } else if (layoutParams.y > screenHeight - layoutParams.height) {
                    layoutParams.y = screenHeight - layoutParams.height;
                }
                
                updateLayout();
            }
        }
    }
    
    // destroy calls this after releasing the player; only the view is removed here.
    private synchronized void removeWindow() {
        if (rootView != null) {
            windowManager.removeView(rootView);
        }
    }

    // Called by the callback on a touch-down with positive local coordinates; it does nothing.
    final void onPressStart(){
    }
    
    // Stores mediaItem.playbackPosition as the bookmark, then clears the item's new tag.
    final void saveState() {
        MediaUtils.saveBookmark(context, mediaItem, mediaItem.playbackPosition);
        MediaUtils.clearNewTag(context, mediaItem);
    }
    
    // The live position is read before the player is released, so saveState bookmarks where
    // playback stopped. With no player nothing is saved and only the view is removed. Nulling
    // miniPlayer makes a later call skip the save.
    public void destroy() {
        Log.v(TAG, "destroy:" + this);
        if (miniPlayer != null) {
            mediaItem.playbackPosition = miniPlayer.getCurrentPosition();
            saveState();
            miniPlayer.onDestroy();
            miniPlayer = null;
        }
        removeWindow();
    }
    
    // Re-reads the screen size, caps the size first and then shifts the position, so the position
    // check uses the capped size. Example: width 900 at x 500 on a new 720-wide screen becomes
    // width 720 at x 0. The window manager is called only when something changed.
    @SuppressWarnings("deprecation")
    public void onConfigurationChanged(Configuration newConfig) {
        boolean changed = false;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // resize window
        
        if (layoutParams.width > screenWidth) {
            layoutParams.width = screenWidth;
            changed = true;
        }
        
        if (layoutParams.height > screenHeight) {
            layoutParams.height = screenHeight;
            changed = true;
        }
        
        if (layoutParams.x > screenWidth - layoutParams.width){
            layoutParams.x = screenWidth - layoutParams.width;
            changed = true;
        }
        
        if (layoutParams.y > screenHeight - layoutParams.height){
            layoutParams.y = screenHeight - layoutParams.height;
            changed = true;
        }
        
        if (changed) {
            updateLayout();
        }
    }
    
    // Takes the handler, id and layout from the controller's params, but leaves the player, mute
    // state and fixed flag alone. A null layout skips the window update.
    public void updateParams(FloatingWindowParams wp) {
        this.handler = wp.handler;
        this.windowId = wp.windowId;
        if (wp.layoutParams != null) {
            layoutParams.copyFrom(wp.layoutParams);
            updateLayout();
        }
    }
    
    // Ignored before the player exists, and the muted field is then left unchanged. When unmuted,
    // both channels get mediaItem.volume.
    public void setMuted(boolean mute) {
        if (miniPlayer == null) {
            return;
        }
        this.muted = mute;
        if (!muted) {
            miniPlayer.setVolume(mediaItem.volume, mediaItem.volume);
            muteButton.setImageResource(R.drawable.owl_minplayer_mute_off_button);
        } else {
            miniPlayer.setVolume(0, 0);
            muteButton.setImageResource(R.drawable.owl_minplayer_mute_on_button);
        }
    }
    
    // Snapshot for the controller. It shares the same mediaItem, whose playbackPosition is set to
    // the current player position, and copies layoutParams. opened and fixed keep their defaults.
    public FloatingWindowParams getWindowParams() {
        FloatingWindowParams params = new FloatingWindowParams();
        params.handler = this.handler;
        params.windowId = this.windowId;
        params.muted = this.muted;
        params.mediaItem = this.mediaItem;
        if (miniPlayer != null && mediaItem != null) {
            params.mediaItem.playbackPosition = miniPlayer.getCurrentPosition();
        } else {
            Log.w(TAG, "getWindowParams: player=" + miniPlayer 
                    + "item=" + mediaItem);
        }
        params.floatingWindow = this;
        params.layoutParams = new WindowManager.LayoutParams();
        params.layoutParams.copyFrom(this.layoutParams);
        
        return params;
    }
    
    // Only applyParams sets fixed, so resizing stays enabled until the window is rebuilt.
    public void clearFixed() {
        this.fixed = false;
    }
    
    // Each button reports through postMessage tagged with this window's id. Mute toggles locally
    // and posts code 3 only when unmuting; fullscreen hides the view before posting 21; grid and
    // close post 22 and 18 with no local change.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mute:
                muted = !muted;
                setMuted(muted);
                if (!muted) {
                    postMessage(3, 0, null);
                }
                break;
            case R.id.grid:
                postMessage(22, 0, null);
                break;
            case R.id.fullscreen:
                rootView.setVisibility(View.INVISIBLE);
                postMessage(21, 0, null);
                break;
            case R.id.close:
                postMessage(18, 0, null);
                break;
            default:
                break;
        }
    }
    
}
