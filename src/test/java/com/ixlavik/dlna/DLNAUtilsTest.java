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
        MediaLists.activeItems.clear();
        MediaLists.pendingItems.clear();
    }

    @Test
    public void rendererListKeepsIPushDevicesAndTheirSelection() {
        DLNAUtils.updateDmrList(new String[] {"iPush-A (tv)\nu1", "Other (tv)\nu2", "iPushB", "u3", "iPush-C\nu4"});
        assertEquals(3, MediaLists.pendingItems.size());
        assertEquals("iPush-A", MediaLists.pendingItems.get(0).getName());
        assertEquals("tv", MediaLists.pendingItems.get(0).getTag());
        assertEquals("iPushB", MediaLists.pendingItems.get(1).getPath());
        assertNull(MediaLists.pendingItems.get(1).getName());

        MediaLists.pendingItems.get(0).setSelected(true);
        DLNAUtils.updateDmrList(new String[] {"iPush-C\nu4", "iPush-A (tv)\nu1"});
        assertFalse(MediaLists.pendingItems.get(0).isSelected());
        assertTrue(MediaLists.pendingItems.get(1).isSelected());
        DLNAUtils.updateDmrList(null);
        assertTrue(MediaLists.pendingItems.isEmpty());

        // No space: the name ends at the bracket; no closing bracket: the tag runs to the end.
        DLNAUtils.updateDmrList(new String[] {"iPush-D(den)\nu5", "iPush-E (hall\nu6"});
        assertEquals("iPush-D", MediaLists.pendingItems.get(0).getName());
        assertEquals("den", MediaLists.pendingItems.get(0).getTag());
        assertEquals("iPush-E", MediaLists.pendingItems.get(1).getName());
        assertEquals("hall", MediaLists.pendingItems.get(1).getTag());

        DLNAUtils.updateDmsList(new String[] {"Media\ns1", "s2", ""});
        assertEquals("Media", MediaLists.activeItems.get(0).getName());
        assertEquals("s2", MediaLists.activeItems.get(1).getPath());
        assertEquals(2, MediaLists.activeItems.size());
    }

    @Test
    public void controlPointReportsKeepTheDeviceLists() {
        DeviceCtrlPt.setRenderers("iPush-TV (Living)\nuuid:tv", "Box\nuuid:box");
        DMS.start("OWL_Server", "1");
        CtrlPt.deviceInit();
        Device.idle();
        assertEquals("OWL_Server", MediaLists.activeItems.get(0).getName());
        assertEquals(1, MediaLists.pendingItems.size());
        assertEquals("Living", MediaLists.pendingItems.get(0).getTag());

        DeviceCtrlPt.setRenderers("Box\nuuid:box");
        DMS.stop();
        Device.idle();
        assertTrue(MediaLists.pendingItems.isEmpty());
        assertTrue(MediaLists.activeItems.isEmpty());
        CtrlPt.deviceStop();
    }
}
