// Device stand-in: the native media server library (dms_owl) behind com.ixlavik.server.DMS, the
// UPnP media server that serves this device's files to renderers. start(name, info) starts it on a
// port of its own (0 on success; it fails while already running), getServerPort() gives that port
// while it runs (0 otherwise), stop() stops it. While a control point runs (DeviceCtrlPt) it finds
// the server as "name\nid", the id made from name and info.
package host;

import com.ixlavik.server.DMS;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.UUID;

@Implements(DMS.class)
public class DeviceDms {
    private static int nextPort = 49152;
    private static String name;
    private static String info;
    private static int port;

    @Implementation
    protected static int start(String name, String info) {
        if (DeviceDms.name != null) {
            return -1;
        }
        DeviceDms.name = name;
        DeviceDms.info = info;
        port = nextPort++;
        DeviceCtrlPt.serverChanged(true);
        return 0;
    }

    @Implementation
    protected static int stop() {
        if (name == null) {
            return -1;
        }
        DeviceCtrlPt.serverChanged(false);
        name = null;
        port = 0;
        return 0;
    }

    @Implementation
    protected static int getServerPort() {
        return port;
    }

    /** The running server's name, or null while it is stopped. */
    static String name() {
        return name;
    }

    /** The running server's id, or null while it is stopped. */
    static String id() {
        return name == null ? null : "uuid:" + UUID.nameUUIDFromBytes((name + "/" + info).getBytes());
    }

    @Resetter
    public static void reset() {
        name = null;
        port = 0;
    }
}
