package com.ixlavik.dlna;

import android.util.Log;

import com.actions.owlplayer.data.MediaLists;
import com.actions.owlplayer.data.SelectableEntry;
import com.actions.owlplayer.data.SimpleEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DLNAUtils {
    private static String TAG = "DLNAUtils";
    public static boolean initialized = false;
    public static Object lock = new Object();

    /**
     * Rebuilds servers from scratch; null or empty input leaves it empty.
     */
    public static void updateDmsList(String[] devices) {
        MediaLists.servers.clear();
        if (devices != null && devices.length > 0) {
            int i = 0;
            while (i < devices.length) {
                // Blank entries are skipped. Without a newline, the whole string becomes the uuid
                // and the name stays unset.
                if (!isBlank(devices[i])) {
                    SimpleEntry dmsinfo = new SimpleEntry();
                    // entry format: name, newline, uuid
                    String[] info = devices[i].split("\n");
                    if (info.length > 1) {
                        dmsinfo.setName(info[0]);
                        dmsinfo.setUuid(info[1]);
                    } else {
                        dmsinfo.setUuid(info[0]);
                    }
                    MediaLists.servers.add(dmsinfo);
                }
                i++;
            }
        }
    }

    public static boolean isBlank(String value) {
        return value == null || "".equals(value.trim());
    }

    /**
     * Null or empty input clears renderers; otherwise the rebuilt list replaces it, keeping
     * earlier selections.
     */
    public static void updateDmrList(String[] devices) {
        if (devices == null || devices.length <= 0) {
            MediaLists.renderers.clear();
            return;
        }
        List<SelectableEntry> newRenderers = Collections.synchronizedList(new ArrayList());
        Log.e(TAG, "dmrs " + devices.length);
        for (int i = 0; i < devices.length; i++) {
            if (!isBlank(devices[i])) {
                SelectableEntry dmrinfo = new SelectableEntry();
                String[] info = devices[i].split("\n");
                if (info.length > 1) {
                    // "iPush-A (tv)" gives tag "tv" and name "iPush-A". Without a space the
                    // name ends at the '(', and without a ')' after it the tag runs to the end.
                    int open = info[0].indexOf("(");
                    if (open >= 0) {
                        int close = info[0].indexOf(")", open);
                        int space = info[0].indexOf(" ");
                        String type = info[0].substring(open + 1, close >= 0 ? close : info[0].length());
                        String devicename = info[0].substring(0, space >= 0 ? space : open);
                        Log.e("Tool_DMS", devicename + "-------" + type);
                        dmrinfo.setTag(type);
                        dmrinfo.setName(devicename);
                    } else {
                        dmrinfo.setName(info[0]);
                    }
                    dmrinfo.setUuid(info[1]);
                    dmrinfo.setSelected(false);
                    Log.e(TAG, "DMR " + info[0] + " " + info[1]);
                } else {
                    dmrinfo.setUuid(info[0]);
                    Log.e(TAG, "DMR " + info[0]);
                }
                // Tests the raw first line, so a one-line entry must itself start with iPush to be
                // kept.
                if (!info[0].startsWith("iPush")) {
                    Log.e(TAG, info[0] + " not ipush -->skip");
                } else {
                    newRenderers.add(dmrinfo);
                }
            }
        }
        // keep the selection of renderers that are still present
        for (int i = 0; i < MediaLists.renderers.size(); i++) {
            for (int j = 0; j < newRenderers.size(); j++) {
                // Selection carries over by uuid; renderers missing from the new input lose their
                // entry and selection.
                if (newRenderers.get(j).getUuid().equals(MediaLists.renderers.get(i).getUuid())) {
                    if (MediaLists.renderers.get(i).isSelected()) {
                        Log.e(TAG, "================ tmpModle.get(j).getDMR_uuid()" + newRenderers.get(j).getUuid());
                        newRenderers.get(j).setSelected(true);
                    }
                }
            }
        }
        // Replaced in place, so code holding the renderers reference sees the new contents.
        MediaLists.renderers.clear();
        MediaLists.renderers.addAll(newRenderers);
    }
}
