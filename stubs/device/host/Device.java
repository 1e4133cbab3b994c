// Device stand-in: what the device around the app does and Robolectric does not. It mounts and
// ejects storage (with the broadcasts a device sends), runs the activities and the service that
// the app starts, hands PlayService's real binder to those that bind it, and reports Wi-Fi.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageVolume;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class Device {
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesOwner;

    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the device's clock run on by ms, running what falls due. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Makes folder the volume at mountPath (e.g. /mnt/sdcard) and announces it. */
    public static void mount(String mountPath, File folder) throws IOException {
        File link = new File(mountPath);
        Files.deleteIfExists(link.toPath());
        Files.createDirectories(link.getParentFile().toPath());
        Files.createSymbolicLink(link.toPath(), folder.getAbsoluteFile().toPath());
        announce(Intent.ACTION_MEDIA_MOUNTED, mountPath, Environment.MEDIA_MOUNTED);
    }

    /** Removes the volume at mountPath and announces the eject. */
    public static void eject(String mountPath) throws IOException {
        Files.deleteIfExists(new File(mountPath).toPath());
        announce(Intent.ACTION_MEDIA_EJECT, mountPath, Environment.MEDIA_EJECTING);
    }

    /** Removes every volume link without announcing it, as a device powered off. */
    public static void unmountAll() throws IOException {
        for (String path : new DeviceStorage().getVolumePaths()) {
            Files.deleteIfExists(new File(path).toPath());
        }
    }

    private static void announce(String action, String mountPath, String state) {
        StorageVolume volume = new StorageVolumeBuilder(mountPath, new File(mountPath), mountPath,
                Process.myUserHandle(), state).build();
        app().sendBroadcast(new Intent(action, Uri.fromFile(new File(mountPath)))
                .putExtra("storage_volume", volume));
        idle();
    }

    /** Reports Wi-Fi connected or not, as the connectivity service and its broadcasts do. */
    public static void setWifi(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(app().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(connected ? info : null);
        app().getSystemService(WifiManager.class).setWifiEnabled(connected);
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(
                WifiManager.EXTRA_WIFI_STATE,
                connected ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        idle();
    }

    /** Starts an activity as the system would for intent, and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        installServices();
        Class<T> type = (Class<T>) classOf(intent.getComponent());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the activity the app started last, or returns null when it started none. */
    public static <T extends Activity> T runStartedActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : launch(intent);
    }

    /** Delivers a start request to the service it names, creating the service first if needed. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T startService(Intent intent) {
        ServiceController<T> controller = (ServiceController<T>) serviceFor(classOf(intent.getComponent()));
        controller.withIntent(intent).startCommand(0, 1);
        idle();
        return controller.get();
    }

    /** Delivers every start request that the app has sent since the last call. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            startService(intent);
        }
    }

    /** Destroys the services that stopped themselves, as the system does. */
    public static void reapServices() {
        services.values().removeIf(controller -> {
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                return true;
            }
            return false;
        });
    }

    /** Makes the app's own services bindable: a bind gets the real service's binder. */
    private static void installServices() {
        for (String name : new String[] {"com.actions.owlplayer.player.PlayService"}) {
            ComponentName component = new ComponentName(app(), name);
            Service service = serviceFor(classOf(component)).get();
            shadowOf(app()).setComponentNameAndServiceForBindService(component, service.onBind(null));
        }
    }

    private static ServiceController<? extends Service> serviceFor(Class<?> type) {
        if (servicesOwner != app()) {
            // A new application is a new device run: the last run's services are gone.
            services.clear();
            servicesOwner = app();
        }
        return services.computeIfAbsent(type, t -> {
            @SuppressWarnings("unchecked")
            ServiceController<? extends Service> controller =
                    Robolectric.buildService((Class<? extends Service>) t);
            return controller.create();
        });
    }

    private static Class<?> classOf(ComponentName component) {
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(component.toString(), e);
        }
    }
}
