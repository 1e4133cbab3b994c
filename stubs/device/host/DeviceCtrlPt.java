// Device stand-in: the native UPnP control point library (ctrlpt_owl) behind com.ixlavik.dlna.CtrlPt,
// and the renderers on the network. The host sets the renderers up with setRenderers("Name (tag)\nid",
// ...); there are none by default. deviceInit() starts the control point: discoveryDMS() then lists
// the running local server (DeviceDms) as "name\nid" and discoveryDMR() the renderers (each returns
// no array when it finds none), and each device found or gone is posted to CtrlPt's EventHandler
// (1 and 2 a server, 3 and 4 a renderer, under "modle"). chooseDMS/chooseDMR take the ids of devices
// found. The chosen renderer loads what openLocalFile(port, path) serves through the running local
// server on port, or the file openFile(uri) names; a file lasts one millisecond per byte, as on the
// device's decoder.
// Transport states, as PlaybackControl reads them: 1 playing, -4 paused, -6 stopped, 0 no media.
// Times are "HH:MM:SS"; the position runs on with the clock while playing, and the end stops it.
package host;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.actions.owlplayer.data.PathEntry;
import com.actions.owlplayer.data.SelectableEntry;
import com.actions.owlplayer.data.SimpleEntry;
import com.ixlavik.dlna.CtrlPt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(CtrlPt.class)
public class DeviceCtrlPt {
    static final int PLAYING = 1, PAUSED = -4, STOPPED = -6, NO_MEDIA = 0;

    /** A renderer on the network: the media it holds and where it stands in it. */
    private static final class Renderer {
        final String line;
        final String id;
        String media;
        long duration;
        int state = NO_MEDIA;
        long position;
        long since;

        Renderer(String line) {
            this.line = line;
            this.id = line.substring(line.indexOf('\n') + 1);
        }

        /** Brings the state up to the clock: playing runs on, and the end stops it. */
        Renderer settle() {
            if (state == PLAYING) {
                long now = SystemClock.uptimeMillis();
                position += now - since;
                since = now;
                if (position >= duration) {
                    state = STOPPED;
                    position = 0;
                }
            }
            return this;
        }
    }

    private static final List<Renderer> renderers = new ArrayList<>();
    private static CtrlPt owner;
    private static boolean started;
    private static String chosenServer;
    private static Renderer chosen;

    /**
     * Sets up the renderers on the network, one "Name (tag)\nid" line each; a running control
     * point hears of the change.
     */
    public static void setRenderers(String... lines) {
        List<Renderer> next = new ArrayList<>();
        for (String line : lines) {
            Renderer old = find(line.substring(line.indexOf('\n') + 1));
            next.add(old != null && old.line.equals(line) ? old : new Renderer(line));
        }
        for (Renderer r : renderers) {
            if (!next.contains(r)) {
                announce(4, entryOf(r));
                if (r == chosen) {
                    chosen = null;
                }
            }
        }
        for (Renderer r : next) {
            if (!renderers.contains(r)) {
                announce(3, entryOf(r));
            }
        }
        renderers.clear();
        renderers.addAll(next);
    }

    /** The file the renderer with id is playing, or null when it plays nothing. */
    public static String playing(String id) {
        Renderer r = find(id);
        return r != null && r.settle().state == PLAYING ? r.media : null;
    }

    /** Called by DeviceDms when the local server starts or stops. */
    static void serverChanged(boolean running) {
        if (started) {
            announce(running ? 1 : 2, server());
        }
    }

    private static Renderer find(String id) {
        for (Renderer r : renderers) {
            if (r.id.equalsIgnoreCase(id)) {
                return r;
            }
        }
        return null;
    }

    private static SimpleEntry server() {
        SimpleEntry entry = new SimpleEntry();
        entry.setName(DeviceDms.name());
        entry.setUuid(DeviceDms.id());
        return entry;
    }

    /** The entry the library reports for a renderer: name and tag from "Name (tag)", the id as path. */
    private static SelectableEntry entryOf(Renderer r) {
        SelectableEntry entry = new SelectableEntry();
        String first = r.line.substring(0, Math.max(r.line.indexOf('\n'), 0));
        Matcher m = Pattern.compile("(.*?) \\((.*)\\)").matcher(first);
        entry.setName(m.matches() ? m.group(1) : first);
        if (m.matches()) {
            entry.setTag(m.group(2));
        }
        entry.setUuid(r.id);
        return entry;
    }

    /** Posts a device report to the control point's event handler, as the library does. */
    private static void announce(int what, PathEntry entry) {
        if (!started || owner == null) {
            return;
        }
        Handler handler = ReflectionHelpers.getField(owner, "handler");
        Message message = handler.obtainMessage(what);
        message.getData().putSerializable("modle", entry);
        handler.sendMessage(message);
    }

    private static String format(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    private static int load(File file) {
        if (chosen == null || !file.isFile()) {
            return -1;
        }
        chosen.media = file.getPath();
        chosen.duration = file.length();
        chosen.state = STOPPED;
        chosen.position = 0;
        return 0;
    }

    @Implementation
    protected static void nativeSetup(Object obj) {
        owner = (CtrlPt) obj;
    }

    @Implementation
    protected static int deviceInit() {
        if (started) {
            return -1;
        }
        started = true;
        if (DeviceDms.name() != null) {
            announce(1, server());
        }
        for (Renderer r : renderers) {
            announce(3, entryOf(r));
        }
        return 0;
    }

    @Implementation
    protected static int deviceStop() {
        if (!started) {
            return -1;
        }
        started = false;
        chosenServer = null;
        chosen = null;
        return 0;
    }

    @Implementation
    protected static Object[] discoveryDMS() {
        return started && DeviceDms.name() != null
                ? new String[] {DeviceDms.name() + "\n" + DeviceDms.id()} : null;
    }

    @Implementation
    protected static Object[] discoveryDMR() {
        List<String> lines = new ArrayList<>();
        for (Renderer r : started ? renderers : new ArrayList<Renderer>()) {
            lines.add(r.line);
        }
        return lines.isEmpty() ? null : lines.toArray(new String[0]);
    }

    @Implementation
    protected static boolean chooseDMS(String id) {
        if (!started || DeviceDms.id() == null || !DeviceDms.id().equalsIgnoreCase(id)) {
            return false;
        }
        chosenServer = id;
        return true;
    }

    @Implementation
    protected static boolean chooseDMR(String id) {
        Renderer r = started ? find(id) : null;
        if (r == null) {
            return false;
        }
        chosen = r;
        return true;
    }

    @Implementation
    protected static int openLocalFile(int port, String path) {
        if (chosenServer == null || !chosenServer.equalsIgnoreCase(DeviceDms.id())
                || port != DeviceDms.getServerPort()) {
            return -1;
        }
        return load(new File(path));
    }

    @Implementation
    protected static int openFile(String uri) {
        return load(new File(Uri.parse(uri).getPath()));
    }

    @Implementation
    protected static int play() {
        if (chosen == null || chosen.settle().state == NO_MEDIA) {
            return -1;
        }
        chosen.state = PLAYING;
        chosen.since = SystemClock.uptimeMillis();
        return 0;
    }

    @Implementation
    protected static int pause() {
        if (chosen == null || chosen.settle().state != PLAYING) {
            return -1;
        }
        chosen.state = PAUSED;
        return 0;
    }

    @Implementation
    protected static void stop() {
        if (chosen != null && chosen.settle().state != NO_MEDIA) {
            chosen.state = STOPPED;
            chosen.position = 0;
        }
    }

    @Implementation
    protected static int seek(String time) {
        Matcher m = Pattern.compile("(\\d+):(\\d\\d):(\\d\\d)").matcher(time);
        if (chosen == null || chosen.settle().state == NO_MEDIA || !m.matches()) {
            return -1;
        }
        long ms = 1000 * (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                + Long.parseLong(m.group(3)));
        chosen.position = Math.min(ms, chosen.duration);
        chosen.since = SystemClock.uptimeMillis();
        return 0;
    }

    @Implementation
    protected static int getTransportState() {
        return chosen == null ? NO_MEDIA : chosen.settle().state;
    }

    @Implementation
    protected static String getPosition() {
        return format(chosen == null ? 0 : chosen.settle().position);
    }

    @Implementation
    protected static String getDuration() {
        return format(chosen == null ? 0 : chosen.duration);
    }

    @Resetter
    public static void reset() {
        // The control point's Java peer (owner) lives as long as its class, so it stays.
        renderers.clear();
        started = false;
        chosenServer = null;
        chosen = null;
    }
}
