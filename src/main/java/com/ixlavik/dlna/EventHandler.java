/*
 * Runs on the looper given at construction and updates the shared servers and renderers lists
 * while holding DLNAUtils.lock for the whole message. Each device message carries its entry in the
 * bundle under the key "modle". After handling, it reports a server flag, a status and a uuid to
 * the control point's listener if one is set. Duplicate adds, non-iPush renderers and messages
 * without a payload return before any listener call.
 */
package com.ixlavik.dlna;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.actions.owlplayer.data.MediaLists;
import com.actions.owlplayer.data.SelectableEntry;
import com.actions.owlplayer.data.SimpleEntry;

import java.io.Serializable;

/**
 * Applies native device events to the shared lists: 1 and 2 add or remove a SimpleEntry in
 * servers, 3 and 4 do so for a SelectableEntry in renderers, 5 restarts discovery, 6 marks
 * a loss.
 */
class EventHandler extends Handler {
    /**
     * Control point whose listener field is read after each handled message.
     */
    final CtrlPt controlPoint;
    private CtrlPt owner;

    /**
     * Passing the looper to super ties handleMessage to that looper's thread.
     */
    public EventHandler(CtrlPt cp, CtrlPt owner, Looper looper) {
        super(looper);
        this.controlPoint = cp;
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Defaults used when a case sets nothing: message 5 reports false, an empty status and an
        // empty uuid.
        boolean isDms = false;
        String status = "";
        String uuid = "";
        synchronized (DLNAUtils.lock) {
            // getSerializable gives null when the key is absent, which sends the message to the
            // error log below unless it is message 5.
            Serializable serializable = msg.getData().getSerializable("modle");
            // message 5 (restart discovery) carries no device
            if (serializable != null || msg.what == 5) {
                switch (msg.what) {
                    case 1:
                        Log.d("CtrlPt", "update WiFiDeviceCollections.DMSS:" + ((SimpleEntry) serializable).getName());
                        Log.e("CtrlPt", "WiFiDeviceCollections.DMSS_origin =" + MediaLists.servers.size());
                        // Linear scan by uuid; a server already listed returns at once, so neither
                        // the list nor the listener changes.
                        for (int i = 0; i < MediaLists.servers.size(); i++) {
                            if (MediaLists.servers.get(i).getUuid().equals(((SimpleEntry) serializable).getUuid())) {
                                Log.d("CtrlPt", "duplicate dms!");
                                return;
                            }
                        }
                        MediaLists.servers.add((SimpleEntry) serializable);
                        Log.e("CtrlPt", "WiFiDeviceCollections.DMSS_new =" + MediaLists.servers.size());
                        for (int j = 0; j < MediaLists.servers.size(); j++) {
                            Log.v("CtrlPt", "WiFiDeviceCollections.DMSS.get" + j + ": " + MediaLists.servers.get(j).getName());
                        }
                        // Adds report an empty uuid; only removals and losses pass the device's
                        // uuid.
                        uuid = "";
                        status = "add";
                        isDms = true;
                        break;
                    case 2:
                        // Removes only the first entry with a matching uuid; if none matches, the
                        // list stays unchanged but the removal is still reported.
                        for (int i = 0; i < MediaLists.servers.size(); i++) {
                            if (MediaLists.servers.get(i).getUuid().equals(((SimpleEntry) serializable).getUuid())) {
                                MediaLists.servers.remove(i);
                                break;
                            }
                        }
                        uuid = ((SimpleEntry) serializable).getUuid();
                        status = "remove";
                        isDms = true;
                        break;
                    // Renderer cases leave isDms false, which is how the listener tells them apart
                    // from server changes.
                    case 3:
                        Log.d("CtrlPt", "update WiFiDeviceCollections.DMRS:" + ((SelectableEntry) serializable).getName());
                        Log.e("CtrlPt", "WiFiDeviceCollections.DMRS_origin =" + MediaLists.renderers.size());

                        for (int j = 0; j < MediaLists.renderers.size(); j++) {
                            if (MediaLists.renderers.get(j).getUuid().equals(((SelectableEntry) serializable).getUuid())) {
                                Log.d("CtrlPt", "duplicate dmr!");
                                return;
                            }
                        }
                        // The same iPush name prefix filter that updateDmrList applies; other
                        // renderers are dropped without notifying the listener.
                        if (!((SelectableEntry) serializable).getName().startsWith("iPush")) {
                            return;
                        }
                        MediaLists.renderers.add((SelectableEntry) serializable);
                        Log.e("CtrlPt", "WiFiDeviceCollections.DMRS_new =" + MediaLists.renderers.size());
                        for (int j = 0; j < MediaLists.renderers.size(); j++) {
                            Log.v("CtrlPt", "WiFiDeviceCollections.DMRS.get" + j + ": " + MediaLists.renderers.get(j).getName());
                        }
                        uuid = "";
                        status = "add";
                        break;
                    case 4:
                        // As with servers, only the first uuid match is removed, and a missing
                        // renderer is still reported as removed.
                        for (int j = 0; j < MediaLists.renderers.size(); j++) {
                            if (MediaLists.renderers.get(j).getUuid().equals(((SelectableEntry) serializable).getUuid())) {
                                MediaLists.renderers.remove(j);
                                break;
                            }
                        }
                        uuid = ((SelectableEntry) serializable).getUuid();
                        status = "remove";
                        break;
                    // The whole restart runs on this handler's thread while holding the lock, each
                    // step only if the previous one returned 0.
                    case 5:
                        Log.e("JDOE JAVA", "START to device stop---init");
                        if (CtrlPt.deviceStop() == 0) {
                            Log.e("JDOE JAVA", "end to device stop");
                            if (CtrlPt.deviceInit() == 0) {
                                Log.e("JDOE JAVA", "start discoveryDMR");
                                // Renderers are rebuilt first; updateDmrList carries over
                                // selections of renderers still present, while updateDmsList
                                // rebuilds servers from scratch.
                                DLNAUtils.updateDmrList((String[]) CtrlPt.discoveryDMR());
                                Log.e("JDOE JAVA", "start discoveryDMS");
                                DLNAUtils.updateDmsList((String[]) CtrlPt.discoveryDMS());
                            }
                        }
                        Log.e("JDOE JAVA", "END to device stop---init");
                        break;
                    // The lost renderer stays in renderers; only the listener hears of it.
                    case 6:
                        uuid = ((SelectableEntry) serializable).getUuid();
                        status = "lost";
                        break;
                }
                // Every case that breaks reaches here, including message 5 whether or not its
                // restart succeeded; a payload with an unknown message number also reports the
                // defaults.
                if (this.controlPoint.listener != null) {
                    this.controlPoint.listener.onDeviceChanged(isDms, status, uuid);
                    return;
                }
                return;
            }
            // Reached only when the payload is missing and the message is not 5; no list changes
            // and no listener is called.
            Log.e("CtrlPt", "serializable == null");
        }
    }
}
