/*
 * Keeps a fixed-size array of FloatingWindowParams slots, one per floating player, whose length
 * comes from the floating_amount preference. Slots up to windowCount are in use, and the last one
 * is treated as the top window. A slot whose floatingWindow is null is hidden and can be reached
 * through a notification that starts PlayService. Callers create slots with addWindow or
 * playInWindow, then show, hide, suspend, lay out or remove them by their random non-zero id.
 * Unless audio_mixer is set, showing or focusing a window mutes the other visible ones. In pip
 * mode windows are laid out as small fixed insets.
 */
package com.actions.owlplayer.player;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.actions.owlplayer.R;
import com.actions.owlplayer.app.OWLApplication;
import com.actions.owlplayer.data.MediaItem;
import com.actions.owlplayer.support.MediaUtils;
import com.actions.owlplayer.support.Prefs;

import java.util.Random;

public class FloatingWindowController {

    /**
     * Fallbacks for the floating_amount and inset_amount preferences.
     */
    private static int DEFAULT_FLOATING_AMOUNT = 2;
    private static int DEFAULT_INSET_AMOUNT = 1;
    
    /**
     * Static and overwritten by each new controller; createWindow hands it to every new slot.
     */
    private static Handler handler;
    /**
     * Source of window ids; the value 0 is skipped, because createWindow returns 0 for "no slot"
     * and removeWindow ignores 0.
     */
    private static Random random = new Random(System.currentTimeMillis());

    private NotificationManager notificationManager;
    private int windowWidth;
    private int windowHeight;
    private int insetWidth;
    private int insetHeight;
    private int insetAmount;
    
    private int screenWidth;
    private int screenHeight;
    
    /**
     * Slots 0 to windowCount-1 are never null, and their order matters: moveToBack puts a slot
     * last, and unmuteTop and restoreViews act on the last slot.
     */
    private FloatingWindowParams[] windows = null;
    private int windowCount = 0;
    private boolean pipMode = false;
    private int currentWindowId = 0;
    private Application application; 
    private Context context;
    
    private boolean audioMixer = false;
    /**
     * -1 while nothing is suspended; otherwise the first slot index that resumeSuspended shows
     * again.
     */
    private int pendingIndex = -1;
    
    /**
     * Posted notifications are cancelled here. Preferences are read once, so the slot limit and
     * the window sizes stay fixed for this controller's life.
     */
    public FloatingWindowController (Application application, Handler handler) {
        this.application = application; 
        this.context = application.getBaseContext();
        FloatingWindowController.handler = handler;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        
        // remove all notifications
        notificationManager.cancelAll();
        // read parameters from preference page. 
        loadPreferences();
        
        // load screen size 
        updateScreenSize();
    }

    /**
     * Starting fraction of the screen width that the grid may fill: 0.95 for more than two columns
     * and 0.85 otherwise.
     */
    private float gridScale(int n) {
        return n > 2 ? 0.95f : 0.85f;
    }
    
    /**
     * Lowers the scale in steps of 0.05 until cntRow rows fit the screen height. It then spreads
     * equal margins around the cells and fills them row by row with the visible windows in slot
     * order. Example: 1920x1080 with a 2x2 grid gives width 816 and height 459; 918 is less than
     * 1080, so the margins are 96 and 54 and the top cells start at (96,54) and (1008,54).
     */
    @SuppressWarnings("deprecation")
    private void layoutGrid(int cntRow, int cntCol) {
        float scale = gridScale(cntCol);
        int windex = 0;
        
        while (true) {
            int width = (int) (screenWidth * scale / cntCol);
            int height = computeHeight(width);
            if (height * cntRow < screenHeight) {
                int marginX = (screenWidth - width * cntCol) / (cntCol + 1);
                int marginY = (screenHeight - height * cntRow)
                        / (cntRow + 1);
                for (int i = 0; i < windowCount; i++) {
            FloatingWindowParams wp = windows[i];
                    if (wp.floatingWindow == null) {
                        continue;
                    }                           
                    int r = windex / cntCol;
                    int c = windex % cntCol;
                    wp.layoutParams.width = width;
                    wp.layoutParams.height = height;
                    wp.layoutParams.x = c * (width + marginX) + marginX;
                    wp.layoutParams.y = r * (height + marginY) + marginY;
                    wp.floatingWindow.updateParams(wp);
                    windex++;
                }
                break;
            } else {
                scale -= 0.05f;
            }
        }
    }
    
    /**
     * Destroys the matching visible window, which bookmarks its position, but keeps its slot so it
     * can be shown again; notify posts the notification that reopens it.
     */
    private void hideWindow(int id, boolean notify) {
        for (int i = 0; i < windowCount; i++) {
            if (windows[i].windowId == id && windows[i].floatingWindow != null) {
                windows[i].floatingWindow.destroy();
                windows[i].floatingWindow = null;
                if (notify) {
                    showNotification(windows[i].windowId);
                }
            }
        }
        updateAppState();
    }
    
    /**
     * Places insets left to right in rows of screenWidth / insetWidth. Example: on a 1920-wide
     * screen with 480-wide insets, four fit per row, so index 5 lands at (480, insetHeight).
     */
    private void layoutInset(WindowManager.LayoutParams lp, int index) {
        int n = screenWidth / insetWidth;
        lp.width = insetWidth;
        lp.height = insetHeight;
        lp.x = insetWidth * (index % n);
        lp.y = (index / n) * insetHeight;
    }
    
    /**
     * Returns 0 without creating anything when every slot is used; otherwise it appends a hidden
     * slot with the preferred size. The first window is centred, and each later one is offset down
     * and right by windowCount steps of 30.9% of the screen divided by the slot count. Example:
     * with 1920 width and 2 slots, the second window gets ax 296, so x is 296 plus (1920 -
     * windowWidth) / 2.
     */
    private synchronized int createWindow(MediaItem item) {
        updateScreenSize();
        int nid = 0;
        if (windowCount < windows.length) {
            FloatingWindowParams wp = new FloatingWindowParams();

            wp.layoutParams.width = windowWidth;
            wp.layoutParams.height = windowHeight;
            if (windowCount == 0) {
                wp.layoutParams.x = (screenWidth - windowWidth) / 2;
                wp.layoutParams.y = (screenHeight - windowHeight) / 2;
            } else {
                int ax = (int) (screenWidth * 0.309f / windows.length);
                int ay = (int) (screenHeight * 0.309f / windows.length);
                wp.layoutParams.x = ax * windowCount + (screenWidth - windowWidth) / 2;
                wp.layoutParams.y = ay * windowCount + (screenHeight - windowHeight) / 2;
            }

            wp.handler = handler;
            while (nid == 0) {
                nid = random.nextInt();
            }
            wp.windowId = nid;
            wp.mediaItem = item;
            
            windows[windowCount++] = wp;
        }
        Log.v("FloatingWindowController", 
                "createFloatingWindowParam windowId=" + nid);
        
        return nid;
    }
    
    /**
     * Sizes are stored as width and height split on the letter x, so 640x360 gives 640 and 360; a
     * value without an x, or one that is not numeric, throws. floating_amount sets the array
     * length, which caps how many windows can exist.
     */
    private void loadPreferences() {
        String size = (String) Prefs.getPreference(context, 
                "window_size", context.getResources().getString(R.string.preference_window_size_default));
        String[] wh = size.split("x"); 
        windowWidth = Integer.parseInt(wh[0]);
        windowHeight = Integer.parseInt(wh[1]);
        
        size = (String) Prefs.getPreference(context, 
                "inset_size", context.getResources().getString(R.string.preference_pip_size_default));  
        wh = size.split("x"); 
        insetWidth = Integer.parseInt(wh[0]);
        insetHeight = Integer.parseInt(wh[1]);  
        
        size = (String) Prefs.getPreference(context, 
                "inset_amount", Integer.toString(DEFAULT_INSET_AMOUNT));
        insetAmount = Integer.parseInt(size);
        audioMixer = (Boolean) Prefs.getPreference(context, "audio_mixer", false);
        
        size = (String) Prefs.getPreference(context, 
                "floating_amount", Integer.toString(DEFAULT_FLOATING_AMOUNT));
        windows = new FloatingWindowParams[Integer.parseInt(size)];
    }
    
    private void updateScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Shifts the slots after the match down by one and puts the match last, keeping the order of
     * the others; an unknown id changes nothing. Example: [A,B,C] with B gives [A,C,B].
     */
    private void moveToBack(int id) {
        for (int i = 0; i < windowCount; i++) {
            if (windows[i].windowId == id) {
                FloatingWindowParams temp = windows[i];
                for (int j = i; j < windowCount - 1; j++) {
                    windows[j] = windows[j + 1];
                }
                windows[windowCount - 1] = temp;
                return;
            }
        }
    }

    /**
     * Linear search over the used slots; returns null when no slot has this id.
     */
    private FloatingWindowParams findWindow(int id) {
        for (int i = 0; i < windowCount; i++) {
            if (windows[i].windowId == id) {
                return windows[i];
            }
        }
        return null;
    }
    
    /**
     * Unlike hideWindow, this always posts notifications; the slots stay so the windows can be
     * restored.
     */
    private void hideAll() {
        for (int i = 0; i < windowCount; i++) {
            if (windows[i].floatingWindow != null) {
                windows[i].floatingWindow.destroy();
                windows[i].floatingWindow = null;
                showNotification(windows[i].windowId);
            }
        }
        updateAppState();
    }
    
    /**
     * Rebuilds every hidden slot as an open, unfixed window, cancels its notification and clears
     * fixed on the windows already live. Without the audio mixer every window is muted first and
     * then the last slot is unmuted, so only that one has sound.
     */
    private void restoreViews() {
        for (int i = 0; i < windowCount; i++) {
            if (windows[i].floatingWindow == null) {
                windows[i].opened = false;
                windows[i].fixed = false;
                windows[i].muted = !audioMixer;
                windows[i].floatingWindow = new FloatingWindow(application, windows[i]);
                notificationManager.cancel(windows[i].windowId);
            } else {
                windows[i].floatingWindow.clearFixed();
                if (!audioMixer) {
                    windows[i].muted = true;
                    windows[i].floatingWindow.setMuted(true);
                }
            }
        }
        if (windowCount > 0) {
            windows[windowCount - 1].muted = false;
            windows[windowCount - 1].floatingWindow.setMuted(false);
        }
        updateAppState();
    }
    
    /**
     * Skipped with the audio mixer or in pip mode; otherwise unmutes the first visible slot with
     * this id.
     */
    private void unmuteWindow(int id) {
        if (audioMixer || pipMode) {
            return;
        }
        for (int i = 0; i < windowCount; i++) {
            if (windows[i].floatingWindow != null && windows[i].windowId == id) {
                windows[i].muted = false;
                windows[i].floatingWindow.setMuted(false);
                return; // only one at a time
            }
        }
    }
    
    /**
     * Replaces each visible slot with a fresh snapshot, so position and layout survive hideAll.
     */
    private void saveWindowParams() {
        for (int i = 0; i < windowCount; i++) {
            if (windows[i].floatingWindow != null) {
                windows[i] = windows[i].floatingWindow.getWindowParams();
            }
        }
    }
    
    /**
     * Mutes every other visible window and then unmutes this one. Both steps are skipped with the
     * audio mixer or in pip mode, except for the muted flag that muteOthers records on this slot.
     */
    private void focusWindow(int id) {
        muteOthers(id);
        unmuteWindow(id);
    }

    /**
     * The application state is 1 while any window is visible and 0 otherwise.
     */
    private void updateAppState() {
        int count = countVisible();
        ((OWLApplication)application).setState((count > 0) ? 1 : 0);
    }
    
    /**
     * Acts only for a known, hidden slot. In pip mode the inset goes to the next free index; when
     * inset_amount insets already show, the latest of them is hidden into its notification.
     * Otherwise the other windows are muted.
     */
    private void showWindow(int id) {
        FloatingWindowParams wp = findWindow(id);
        if (wp == null) {
            Log.w("FloatingWindowController", "No window match, windowId=" + id);
        } else if (wp.floatingWindow != null){
            Log.w("FloatingWindowController", "Invalid window found");
        } else {
            wp.opened = true;
            wp.fixed = pipMode;
            if (pipMode) {
                int c = countVisible();
                if (c >= insetAmount) {
                    Log.w("FloatingWindowController", 
                            "Latest PIP windows will be replaced");
                    for (int i = windowCount - 1; i >= 0; i--) {
                        if (windows[i].floatingWindow != null) {
                            hideWindow(windows[i].windowId, true);
                            break;
                        }
                    }
                }
                // The index is counted after any replacement, so the new inset takes the position
                // next to the insets that remain.
                layoutInset(wp.layoutParams, countVisible());
                wp.muted = true;
            } else {
                muteOthers(id);
                wp.muted = false;
            }
            // Creating the FloatingWindow adds the view and starts playback using the flags set
            // above.
            wp.floatingWindow = new FloatingWindow(application, wp);
            notificationManager.cancel(wp.windowId);
            updateAppState();
        }
    }

    /**
     * Gives sound back to the last slot when it is visible and muted; skipped with the audio
     * mixer.
     */
    private void unmuteTop() {
        if (audioMixer || windowCount <= 0) {
            return;
        }
        if (windows[windowCount - 1].muted && 
                windows[windowCount - 1].floatingWindow != null) {
            windows[windowCount - 1].muted = false;
            windows[windowCount - 1].floatingWindow.setMuted(false);
        }
    }
    
    /**
     * Picks a ratio from the screen's own: portrait screens use 1.77, ratios below 1.33 use 1.33,
     * ratios below 1.77 use 1.77, and wider screens keep their own ratio. The height is the width
     * divided by that ratio; on a 1920x1080 screen, 816 gives 459.
     */
    private int computeHeight(int w) {
        float r = (float) screenWidth / screenHeight;
        if (r < 1.0f) {
            r = 1.77f;
        } else if (r < 1.33f) {
            r = 1.33f;
        } else if (r < 1.77f) {
            r = 1.77f;
        }
        
        return (int) (w / r);
    }
    
    /**
     * Clears fixed both on the params and on each live window, so live windows can be resized
     * again.
     */
    private void unfixAll() {
        for (int i = 0; i < windowCount; i++) {
    if (windows[i] == null) {
        continue;
    }
            windows[i].fixed = false;
    if (windows[i].floatingWindow != null) {
        windows[i].floatingWindow.clearFixed();
    }
        }
    }
    
    /**
     * Repacks the visible windows into inset positions 0, 1, 2 and so on in slot order; hidden
     * slots are skipped and leave no gap.
     */
    private void layoutAll() {
        int index = 0;
        for (int i = 0; i < windowCount; i++) {
            if (windows[i].floatingWindow != null) {
                layoutInset(windows[i].layoutParams, index);
                windows[i].floatingWindow.updateParams(windows[i]);
                index++;
            }    
        }
    }
    
    /**
     * Layout Grid for landscape screen.
     * <pre>
     *  -------------
     *  |            |
     *  -------------
     * </pre>
     */
    private void layoutLandscape() {
        // Maps the visible count to a grid: 1 or 2 windows give 1x2, up to 4 give 2x2, up to 6
        // give 2x3 and up to 8 give 2x4.
        int index = countVisible();
        int r = 0;
        int c = 0;
        switch (index) {
            case 1:
            case 2: r = 1; c = 2; break;
            case 3:
            case 4: r = 2; c = 2; break;
            case 5:
            case 6: r = 2; c = 3; break;
            case 7:
            case 8: r = 2; c = 4; break;
        }
        
        layoutGrid(r, c);
    }
    
    /**
     * Layout Grid for portrait screen.
     * <pre>
     *  -------------
     *  |            |
     *  -------------
     *  |            |
     *  -------------  
     * </pre>
     */private void layoutPortrait() {
         // Counts of 1 to 4 share one column of four rows, 5 or 6 use 3 rows by 2 columns, and 7
         // or 8 use 4 rows by 2 columns.
         int index = countVisible();
         int r = 0;
         int c = 0;
         switch (index) {
             case 1:
             case 2:
             case 3:
             case 4: r = 4; c = 1; break;
             case 5:
             case 6: r = 3; c = 2; break;
             case 7:
             case 8: r = 4; c = 2; break;
         }

         layoutGrid(r, c);
     }
    
    /**
     * Creates a hidden slot without showing it and makes it current; the id, and thus
     * currentWindowId, is 0 when no slot is free.
     */
    public int addWindow(MediaItem item) {
        currentWindowId = createWindow(item);
        return currentWindowId;
    }
    
    /**
     * Shows again every slot from pendingIndex onward, as recorded by suspendAll, then focuses the
     * last of them that was unmuted. An unset or out-of-range index is only cleared.
     */
    public synchronized void resumeSuspended() {
        if (windowCount <= 0 || windowCount <= pendingIndex || pendingIndex < 0) {
            pendingIndex = -1;
            return;
        }
        int id = 0;
        for (int i = pendingIndex; i < windowCount; i++) {
            if (!windows[i].muted) {
                // last of the opened will be newly actived 
                id = windows[i].windowId;
            }
            showWindow(windows[i].windowId);
        }
        focusWindow(id);
        
        pendingIndex = -1;
    }
    
    /**
     * Moves the slot to the end and lowers windowCount so that slot falls out of range, then
     * destroys its window and clears it. If the removed window had sound and there is no audio
     * mixer, the new last slot is unmuted. An id of 0 or an unknown id does nothing.
     */
    public synchronized void removeWindow(int id) {
        if (id == 0 || windowCount <= 0) {
            return;
        }
        FloatingWindowParams wp = findWindow(id);
        if (wp != null) {
            moveToBack(id);
            --windowCount;
            if (windows[windowCount].floatingWindow != null) {
                windows[windowCount].floatingWindow.destroy();
                windows[windowCount].floatingWindow = null;
            }
            if (!windows[windowCount].muted && !audioMixer) {
                unmuteTop();
            }
            windows[windowCount] = null;
            updateAppState();
        }
    }
    
    /**
     * Changes only the slot; a live window keeps its own item until it is rebuilt or snapshotted
     * again.
     */
    public void setMediaItem(int id, MediaItem item) {
        FloatingWindowParams wp = findWindow(id);
        if (wp != null) {
            wp.mediaItem = item;
        }
    }
    
    /**
     * Refreshes the screen size used by later layouts, then lets each visible window clamp itself
     * to it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        updateScreenSize();
        for (int i = 0; i < windowCount; i++) {
            if (windows[i] != null && windows[i].floatingWindow != null) {
                windows[i].floatingWindow.onConfigurationChanged(newConfig);
            }
        }
    }
    
    /**
     * Only the first call acts until resumeSuspended resets pendingIndex. Params are snapshotted
     * before destroy, so they hold the live position.
     */
    public synchronized void suspendAll() {
        if (pendingIndex == -1) {
            // Slot count minus visible count gives the index that resumeSuspended restores from; 3
            // slots with 2 visible gives 1.
            pendingIndex = windowCount - countVisible();
            saveWindowParams();
            hideAll();
        }
    }
    
    /**
     * Posts, under the window id, a notification showing the item's title and its position over
     * its duration; tapping it starts PlayService with the window id and the item. Every pending
     * intent uses request code 0, so the per-item, per-id category and the data URI keep the
     * intents of different windows apart, while FLAG_UPDATE_CURRENT refreshes the extras of a
     * matching one.
     */
    public synchronized void showNotification(int id) {
        FloatingWindowParams wp = findWindow(id);
        if (wp == null) {
            return;
        }
        MediaItem item = wp.mediaItem;
        String time = MediaUtils.formatDuration(item.playbackPosition) + "/" +
                      MediaUtils.formatDuration(item.duration);
        String title = item.title;
        
        Intent intent = new Intent();
        intent.setClass(context, PlayService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("window_id", id);
        intent.addCategory(item.title + "for " + id);
        intent.setData(item.getUri());
        Bundle bundle = new Bundle();
        bundle.putParcelable("media_item_parcel", item);
        intent.putExtras(bundle);
        
        PendingIntent pendingIntent = PendingIntent
                .getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification n = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(time)
                .setSmallIcon(R.drawable.ic_player_notification_logo)
                .setContentIntent(pendingIntent)
                .build();
            
        n.tickerView = null;
        notificationManager.notify(id, n);
    }
    
    /**
     * Unlike addWindow, this shows the window at once; when every slot is used it shows a toast
     * instead. A null item is ignored.
     */
    public void playInWindow(MediaItem item) {
        if (item == null) {
            return;
        }
        int id = createWindow(item);
        FloatingWindowParams wp = findWindow(id);
        if (id == 0 || wp == null) {
            Log.w("FloatingWindowController", "Too many windows");
            Toast.makeText(context, 
                    R.string.message_too_many_windows, Toast.LENGTH_SHORT).show();
        } else {
            wp.opened = true;
            wp.floatingWindow = new FloatingWindow(application, wp);
            muteOthers(id);
            updateAppState();
        }
    }
    
    /**
     * Destroys every live window, clears every used slot and resets the count to zero.
     */
    public synchronized void removeAll() {
        for (int i = 0; i < windowCount; i++) {
            if (windows[i].floatingWindow != null) {
                windows[i].floatingWindow.destroy();
                windows[i].floatingWindow = null;
            }
            windows[i] = null;
        }
        windowCount = 0;
        updateAppState();
    }
    
    /**
     * Records that window id is now unmuted, then mutes every other visible window. The muting
     * has no effect in pip mode or with the audio mixer.
     */
    public void muteOthers(int id) {    
        FloatingWindowParams unmuted = findWindow(id);
        if (unmuted != null) {
            unmuted.muted = false;
        }
        if (audioMixer || pipMode) {    
            return;    
        }    
            
        for (int i = 0; i < windowCount; i++) {    
            if (windows[i].floatingWindow != null 
                    && windows[i].windowId != id) {    
                windows[i].muted = true;    
                windows[i].floatingWindow.setMuted(true);    
            }    
        }    
    }    
    
    /**
     * Counts the used slots that hold a live window.
     */
    public synchronized int countVisible() {
        int count = 0;
        for (int i = 0; i < windowCount; i++) {
            if (windows[i].floatingWindow != null) {
                count++;
            }
        }
        return count;
    }
    
    public void dismissWindow(int id) {
        removeWindow(id);
    }
    
    public int getWindowCount() {
        return windowCount;
    }
    
    /**
     * Destroys this window without a notification, then hides all the others into notifications,
     * keeping their live params as suspendAll does.
     */
    public void switchToPip (int id) {
        hideWindow(id, false);
        saveWindowParams();
        hideAll();
        pipMode = true;
        // Remembering the id lets setCurrentWindow recognise a return to this window and leave pip
        // mode.
        currentWindowId = id;
    }
    
    /**
     * Pip mode packs insets; otherwise the grid follows the orientation of the last screen size
     * read.
     */
    public void layoutWindows () {
        if (pipMode) {
            layoutAll();
        } else {
            if (screenWidth > screenHeight) {
                layoutLandscape();
            } else {
                layoutPortrait();
            }
        }
    }
    
    /**
     * Choosing the window that entered pip leaves pip mode and rebuilds every hidden window; any
     * other id is shown as a new window, an inset while in pip. In both cases the window then gets
     * focus.
     */
    public void setCurrentWindow(int id) {
        if (currentWindowId == id) {
            pipMode = false;
            restoreViews();
            unfixAll();
        } else {
            showWindow(id);
        }
        focusWindow(id);
    }
    
    /**
     * Every visible window is snapshotted first, so the item handed to PlayActivity holds its live
     * position. NEW_TASK is needed because the context is not an Activity.
     */
    public void openActivity(int id) {
        saveWindowParams();
        FloatingWindowParams wp = findWindow(id);
        if (wp != null) {
            Intent intent = new Intent(context, PlayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("media_item_parcel", wp.mediaItem);
            intent.putExtras(bundle);
            intent.putExtra("window_id", id);
            context.startActivity(intent);
        }
    }

    public boolean isPipMode() {
        return pipMode;
    }
    
    /**
     * Shows the slot and then moves it last, making it the top slot for unmuteTop and
     * restoreViews.
     */
    public void reopenWindow(int id) {
        showWindow(id);
        moveToBack(id);
    }
}
