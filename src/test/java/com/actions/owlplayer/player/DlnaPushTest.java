/*
 * Tests pushing local videos to DLNA renderers through a fake control point, DeviceCtrlPt, which
 * lists each device as a "name\nuuid" line. DlnaConnector is a singleton: it turns those lines
 * into server and renderer entries, reports discovery and connection changes to a DlnaListener,
 * and keeps the chosen renderer selected across rounds. PlayActivity offers a chooser of
 * renderers. DlnaActivity pushes the video, shows its time, and steps through the library with its
 * next and previous buttons. PlaybackController's time parsing and the cases that close the push
 * screen are covered at the end.
 */
package com.actions.owlplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.actions.owlplayer.R;
import com.actions.owlplayer.data.MediaProvider;
import com.actions.owlplayer.data.SelectableEntry;
import com.actions.owlplayer.data.SimpleEntry;
import com.actions.owlplayer.widget.MediaControl;
import com.ixlavik.dlna.CtrlPt;

import host.Device;
import host.DeviceCtrlPt;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DlnaPushTest {
    /**
     * Parses to the name iPush-TV, the tag Living and the uuid uuid:tv.
     */
    private static final String TV = "iPush-TV (Living)\nuuid:tv";
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetDevices() {
        DlnaConnector connector = DlnaConnector.getInstance();
        connector.getServers().clear();
        connector.getRenderers().clear();
        connector.resetSelection();
        connector.release();
    }

    private File video(String name, int bytes, long modified) throws Exception {
        File file = folder.getRoot().toPath().resolve(name).toFile();
        // The file holds that many zero bytes. The playing times asserted below treat the count as
        // its length in milliseconds, so 60,000 bytes reads as 00:01:00.
        Files.write(file.toPath(), new byte[bytes]);
        ContentValues values = new ContentValues();
        values.put("data", file.getPath());
        values.put("display_name", name);
        values.put("date_modified", modified);
        // Also listed in the library, so the next and previous buttons can reach it.
        Device.app().getContentResolver().insert(MediaProvider.contentUri, values);
        return file;
    }

    private static DlnaActivity push(File video, String renderer) {
        // display_on_which carries the renderer's uuid. The 1800 ms advance lets the push happen
        // before the activity is returned.
        DlnaActivity activity = Device.launch(new Intent(Device.app(), DlnaActivity.class)
                .setData(Uri.fromFile(video)).putExtra("display_on_which", renderer));
        Device.advance(1800);
        return activity;
    }

    @Test
    public void chooserPushesTheVideoToTheRendererAndStepsThroughTheLibrary() throws Exception {
        // Newest first by date gives a, b, c, so the next item after a is b.
        File a = video("a.mp4", 60_000, 3);
        File b = video("b.mp4", 30_000, 2);
        video("c.mp4", 20_000, 1);
        Device.setWifi(true);
        DeviceCtrlPt.setRenderers("iPush-Attic\nuuid:attic", TV);
        Device.launch(new Intent(Device.app(), PlayActivity.class).putExtra("media", a));
        // With Wi-Fi on and both renderers found, launching PlayActivity shows a chooser of two.
        AlertDialog stale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, stale.getListView().getAdapter().getCount());

        DeviceCtrlPt.setRenderers(TV);   // the Attic leaves: the chooser shows the list left
        // The next discovery round, 1500 ms later, closes the stale chooser and shows a new one.
        Device.advance(1500);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(stale.isShowing());
        assertTrue(chooser.isShowing());
        assertEquals(1, chooser.getListView().getAdapter().getCount());
        // Entries show only the name part of the line, not the tag or the uuid.
        assertEquals("iPush-TV", chooser.getListView().getAdapter().getItem(0));
        shadowOf(chooser).clickOnItem(0);
        // The click starts DlnaActivity, and runStartedActivity brings it up.
        DlnaActivity dlna = Device.runStartedActivity();
        Device.advance(300);
        assertEquals(a.getPath(), DeviceCtrlPt.playing("uuid:tv"));
        Device.advance(5000);
        // Five seconds into the 60,000-byte file.
        assertEquals("00:00:05/00:01:00", ((TextView) dlna.findViewById(R.id.time)).getText().toString());

        // Next follows the library order to b, and previous returns to a.
        dlna.findViewById(R.id.ipushNextButton).performClick();
        assertEquals(b.getPath(), DeviceCtrlPt.playing("uuid:tv"));
        dlna.findViewById(R.id.ipushPrevButton).performClick();
        assertEquals(a.getPath(), DeviceCtrlPt.playing("uuid:tv"));
    }

    @Test
    public void connectorParsesServerAndRendererLines() {
        List<SimpleEntry> servers = new ArrayList<>();
        // parseServers is private and static, so it is reached by reflection. Of five lines, the
        // two named OWL_Server in any letter case and carrying a uuid line are kept. "Other", a
        // name without a uuid, and a blank line are dropped.
        ReflectionHelpers.callStaticMethod(DlnaConnector.class, "parseServers",
                ClassParameter.from(String[].class, new String[] {"OWL_Server\ns1", "owl_server\ns2",
                    "Other\ns3", "OWL_Server", " "}),
                ClassParameter.from(List.class, servers));
        assertEquals(2, servers.size());
        assertEquals("owl_server", servers.get(1).getName());
        assertEquals("s2", servers.get(1).getUuid());

        List<SelectableEntry> renderers = new ArrayList<>();
        // Every line but the empty one becomes a renderer. The name runs to the first space or
        // opening bracket, and the tag is what follows the bracket.
        ReflectionHelpers.callStaticMethod(DlnaConnector.class, "parseRenderers",
                ClassParameter.from(String[].class, new String[] {"TV Box (Living)\nr1", "Lamp\nr2", "r3", "",
                    "Den(Kids)\nr4", "Hall (Up\nr5"}),
                ClassParameter.from(List.class, renderers));
        assertEquals(5, renderers.size());
        assertEquals("TV", renderers.get(0).getName());
        assertEquals("Living", renderers.get(0).getTag());
        assertEquals("r1", renderers.get(0).getUuid());
        assertEquals("Lamp", renderers.get(1).getName());
        assertEquals("", renderers.get(1).getTag());
        // A line with no newline is taken as a bare uuid with a null name.
        assertNull(renderers.get(2).getName());
        assertEquals("r3", renderers.get(2).getUuid());
        assertEquals("Den", renderers.get(3).getName());   // no space: the name ends at the bracket
        assertEquals("Kids", renderers.get(3).getTag());
        assertEquals("Hall", renderers.get(4).getName());  // no closing bracket: the tag runs on
        assertEquals("Up", renderers.get(4).getTag());
        // Parsing no lines leaves the list's earlier five entries in place.
        ReflectionHelpers.callStaticMethod(DlnaConnector.class, "parseRenderers",
                ClassParameter.from(String[].class, new String[0]), ClassParameter.from(List.class, renderers));
        assertEquals(5, renderers.size());
    }

    @Test
    public void connectorReportsOnlyChangesAndKeepsTheSelection() {
        // Records each callback in the order it arrives.
        List<String> heard = new ArrayList<>();
        DeviceCtrlPt.setRenderers(TV, "iPush-Box\nuuid:box");
        DlnaConnector connector = DlnaConnector.getInstance();
        connector.setListener(new DlnaListener() {
            public void onDiscoveryUpdated(DlnaConnector c) {
                heard.add("found " + c.getServers().size() + "/" + c.getRenderers().size());
            }

            public void onConnectionChanged(DlnaConnector c, boolean connected) {
                heard.add("connected " + connected);
            }
        });
        // The first discovery round is reported once, as one server and two renderers.
        Device.idle();
        // After the selection and 1600 ms, a single connected event follows and the TV entry is
        // marked selected.
        connector.setSelectedRenderer("uuid:tv");
        Device.advance(1600);
        assertEquals(List.of("found 1/2", "connected true"), heard);
        assertTrue(connector.getRenderers().get(0).isSelected());

        // The TV comes back with its uuid in capitals and a new tag. It is still the selected
        // entry, and no connection event follows.
        DeviceCtrlPt.setRenderers("iPush-TV (Bedroom)\nUUID:TV", "iPush-Lamp\nuuid:lamp");
        Device.advance(1500);
        assertEquals("found 1/2", heard.get(2));
        assertEquals("Bedroom", connector.getRenderers().get(0).getTag());
        assertTrue(connector.getRenderers().get(0).isSelected());
        assertFalse(connector.getRenderers().get(1).isSelected());
        // The round gave one discovery report and no connection event.
        assertEquals(3, heard.size());

        DeviceCtrlPt.setRenderers("iPush-TV (Bedroom)\nUUID:TV", "uuid:bare");   // a renderer with no name
        // Over 3000 ms, exactly one more report arrives, for the change to the bare renderer.
        Device.advance(3000);
        assertEquals(4, heard.size());
    }

    @Test
    public void aNullSelectionDropsTheConnectRetryQueued() {
        DeviceCtrlPt.setRenderers(TV);
        DlnaConnector connector = DlnaConnector.getInstance();
        Device.idle();
        // Clearing the selection straight after setting it drops the queued connect retry, so 600
        // ms later nothing is selected.
        connector.setSelectedRenderer("uuid:tv");
        connector.setSelectedRenderer(null);
        Device.advance(600);
        assertFalse(connector.getRenderers().get(0).isSelected());
    }

    @Test
    public void playbackTimesAndTransportStates() throws Exception {
        // Three fields give 1×3600 + 2×60 + 3 = 3723 seconds. Two fields are not read as minutes
        // and seconds, and they give 0.
        assertEquals(3723, PlaybackController.parseDuration("01:02:03"));
        assertEquals(0, PlaybackController.parseDuration("02:03"));
        assertEquals("01:02:03", PlaybackController.formatDuration(3723));
        // 360,000 seconds are 100 hours, and the hour field widens past two digits.
        assertEquals("100:00:00", PlaybackController.formatDuration(360000));

        DeviceCtrlPt.setRenderers(TV);
        DlnaActivity dlna = push(video("a.mp4", 90_500, 1), "uuid:tv");
        MediaControl control = dlna.playback.getController();
        // A 90,500-byte file reports 90,000, so the duration comes back in whole seconds.
        assertEquals(90_000, control.getDuration());
        control.pause();
        assertEquals(-4, CtrlPt.getTransportState());
        assertFalse(control.isPlaying());
        control.seekTo(61_500);
        // The seek lands on 61,000, also in whole seconds. Playing 2000 ms more moves it to
        // 63,000.
        assertEquals(61_000, control.getCurrentPosition());
        control.start();
        assertTrue(control.isPlaying());
        Device.advance(2000);
        assertEquals(63_000, control.getCurrentPosition());
        // After stopPlayback, start plays again. After the renderer itself stops, start no longer
        // does.
        dlna.playback.stopPlayback();
        control.start();
        assertEquals(1, CtrlPt.getTransportState());
        assertTrue(control.isPlaying());
        CtrlPt.deviceStop();
        control.start();
        assertFalse(control.isPlaying());
    }

    @Test
    public void lostRendererMissingExtrasAndWifiDropCloseTheScreen() throws Exception {
        File a = video("a.mp4", 60_000, 1);
        DeviceCtrlPt.setRenderers(TV);
        DlnaActivity lost = push(a, "uuid:tv");
        // With no renderers listed, the next round within 1500 ms reports the device lost and
        // closes the screen.
        DeviceCtrlPt.setRenderers();
        Device.advance(1500);
        assertEquals(lost.getString(R.string.dlna_device_lose), ShadowToast.getTextOfLatestToast());
        assertTrue(lost.isFinishing());

        // Without display_on_which there is no renderer to push to.
        DlnaActivity bare = Device.launch(new Intent(Device.app(), DlnaActivity.class).setData(Uri.fromFile(a)));
        assertEquals(bare.getString(R.string.dlna_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(bare.isFinishing());

        DeviceCtrlPt.setRenderers(TV);
        DlnaActivity dropped = push(a, "uuid:tv");
        assertEquals(a.getPath(), DeviceCtrlPt.playing("uuid:tv"));
        // Dropping Wi-Fi stops the renderer and puts up a dialog. Its negative button closes the
        // screen once queued work runs.
        Device.setWifi(false);
        assertNull(DeviceCtrlPt.playing("uuid:tv"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dropped.getString(R.string.ipush_connect_lose), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertTrue(dropped.isFinishing());
    }
}
