/*
 * Checks how DLNAUtils turns device report strings into the shared MediaLists. Each string is a
 * name, with an optional tag in brackets, then a newline and a UUID; a string with no newline is
 * taken as a bare UUID. The renderer list keeps only entries that start with iPush and carries a
 * selected entry's selection to its new position. The server list keeps every non-empty entry. The
 * second test feeds the lists through a control point and a started server.
 */
package com.ixlavik.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.actions.owlplayer.data.MediaLists;
import com.ixlavik.server.DMS;

import host.Device;
import host.DeviceCtrlPt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DLNAUtilsTest {
    @Before
    public void clearLists() {
        // The lists are static and shared, so each test starts from empty ones.
        MediaLists.servers.clear();
        MediaLists.renderers.clear();
    }

    @Test
    public void rendererListKeepsIPushDevicesAndTheirSelection() {
        // Five strings give three renderers: iPush-A splits into name and tag, iPushB has no
        // newline and so becomes a UUID with no name, and Other and the bare u3 are dropped.
        DLNAUtils.updateDmrList(new String[] {"iPush-A (tv)\nu1", "Other (tv)\nu2", "iPushB", "u3", "iPush-C\nu4"});
        assertEquals(3, MediaLists.renderers.size());
        assertEquals("iPush-A", MediaLists.renderers.get(0).getName());
        assertEquals("tv", MediaLists.renderers.get(0).getTag());
        assertEquals("iPushB", MediaLists.renderers.get(1).getUuid());
        assertNull(MediaLists.renderers.get(1).getName());

        MediaLists.renderers.get(0).setSelected(true);
        DLNAUtils.updateDmrList(new String[] {"iPush-C\nu4", "iPush-A (tv)\nu1"});
        // A is now second in the report, and its selection moves with it.
        assertFalse(MediaLists.renderers.get(0).isSelected());
        assertTrue(MediaLists.renderers.get(1).isSelected());
        // A null report clears the list.
        DLNAUtils.updateDmrList(null);
        assertTrue(MediaLists.renderers.isEmpty());

        // No space: the name ends at the bracket; no closing bracket: the tag runs to the end.
        DLNAUtils.updateDmrList(new String[] {"iPush-D(den)\nu5", "iPush-E (hall\nu6"});
        assertEquals("iPush-D", MediaLists.renderers.get(0).getName());
        assertEquals("den", MediaLists.renderers.get(0).getTag());
        assertEquals("iPush-E", MediaLists.renderers.get(1).getName());
        assertEquals("hall", MediaLists.renderers.get(1).getTag());

        // The empty string adds nothing, so two servers remain.
        DLNAUtils.updateDmsList(new String[] {"Media\ns1", "s2", ""});
        assertEquals("Media", MediaLists.servers.get(0).getName());
        assertEquals("s2", MediaLists.servers.get(1).getUuid());
        assertEquals(2, MediaLists.servers.size());
    }

    @Test
    public void controlPointReportsKeepTheDeviceLists() {
        // Of the two renderers reported, only the iPush one is kept, with the bracketed tag
        // Living.
        DeviceCtrlPt.setRenderers("iPush-TV (Living)\nuuid:tv", "Box\nuuid:box");
        DMS.start("OWL_Server", "1");
        CtrlPt.deviceInit();
        Device.idle();
        assertEquals("OWL_Server", MediaLists.servers.get(0).getName());
        assertEquals(1, MediaLists.renderers.size());
        assertEquals("Living", MediaLists.renderers.get(0).getTag());

        // Once the report no longer holds the iPush renderer and the server stops, both lists are
        // empty.
        DeviceCtrlPt.setRenderers("Box\nuuid:box");
        DMS.stop();
        Device.idle();
        assertTrue(MediaLists.renderers.isEmpty());
        assertTrue(MediaLists.servers.isEmpty());
        CtrlPt.deviceStop();
    }
}
