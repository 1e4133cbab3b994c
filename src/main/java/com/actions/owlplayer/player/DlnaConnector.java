/*
 * Keeps process-wide lists of discovered media servers and renderers, and drives discovery and
 * renderer connection through one shared handler. getInstance creates the connector once and
 * queues message 0. That message starts the local media server and the control point, then repeats
 * discovery every 1500 ms through message 1. Each round parses the control point's strings and
 * replaces the lists, notifying the listener only when they differ. Choosing a renderer queues
 * message 2, which calls connectSelectedDevices until connected is set. All state is static, so
 * release resets it and stops both native services.
 */
package com.actions.owlplayer.player;

import android.os.Handler;
import android.util.Log;

import com.actions.owlplayer.data.SelectableEntry;
import com.actions.owlplayer.data.SimpleEntry;
import com.ixlavik.dlna.CtrlPt;
import com.ixlavik.dlna.DLNAUtils;
import com.ixlavik.server.DMS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DlnaConnector {

	/**
	 * Set back to null by release, so the next getInstance builds a new connector and starts
	 * discovery again.
	 */
	private static DlnaConnector instance = null;
	/**
	 * Static, so it is shared across connector instances; release clears it, and every callback
	 * site checks it for null first.
	 */
	private static DlnaListener listener = null;

	public static DlnaConnector getInstance() {
		if (instance == null) {
			instance = new DlnaConnector();
			startDiscovery();
		}
		return instance;
	}

	public void setListener(DlnaListener listener) {
		DlnaConnector.listener = listener;
	}

	/**
	 * getServers and getRenderers return these live lists, so callers see each later replacement
	 * made by updateDeviceLists.
	 */
	private static List<SimpleEntry> servers = Collections
			.synchronizedList(new ArrayList<SimpleEntry>());
	private static List<SelectableEntry> renderers = Collections
			.synchronizedList(new ArrayList<SelectableEntry>());

	public List<SimpleEntry> getServers() {
		return servers;
	}

	public List<SelectableEntry> getRenderers() {
		return renderers;
	}

	/**
	 * Clears only the flags and connected; selectedRenderer and any queued message 2 are left as
	 * they are.
	 */
	public void resetSelection() {
		for (SelectableEntry r : renderers) {
			r.setSelected(false);
		}
		connected = false;
	}

	/**
	 * Package-private so the handler can read them: initialized gates connection attempts,
	 * discovering keeps message 1 repeating, and connected stops the message 2 retries.
	 */
	static boolean initialized = false;
	private static boolean dmsStarted = false;
	static boolean discovering = false;
	static boolean connected = false;
	/**
	 * Compared ignoring case against renderer ids in connectSelectedDevices.
	 */
	private static String selectedRenderer = null;

	/**
	 * Built with the no-argument Handler constructor when the class loads, so it binds to that
	 * thread's Looper, and messages 0, 1 and 2 all run there.
	 */
	static Handler handler = new DlnaConnectorHandler();

	/**
	 * A non-null uuid queues message 2, which retries every 300 ms until connected becomes true. A
	 * null uuid drops the retries still queued.
	 */
	public void setSelectedRenderer(String uuid) {
		selectedRenderer = uuid;
		if (uuid != null) {
			handler.sendEmptyMessage(2);
		} else {
			handler.removeMessages(2);
		}
	}

	private static boolean isBlank(String str) {
		return str == null || "".equals(str.trim());
	}

	/**
	 * Each entry is "name\nid". Only entries whose first line equals OWL_Server, ignoring case,
	 * are kept, which is the name startDlnaServices registers. Entries with one line are skipped,
	 * and destList is appended to, not cleared.
	 */
	private static void parseServers(String[] deviceArray, List destList) {
		if (deviceArray != null && deviceArray.length > 0) {
			for (String device : deviceArray) {
				if (!isBlank(device)) {
					String[] deviceAttribute = device.split("\n");
					if (deviceAttribute.length > 1) {
						if (deviceAttribute[0].equalsIgnoreCase("OWL_Server")) {
							SimpleEntry simpleEntry = new SimpleEntry();
							simpleEntry.setName(deviceAttribute[0]);
							simpleEntry.setUuid(deviceAttribute[1]);
							Log.v("DlnaConnector", "DMS: " + deviceAttribute[0]
									+ ", " + deviceAttribute[1]);
							destList.add(simpleEntry);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true when either count differs, or when a new entry has no name and id match,
	 * ignoring case, in the current list. Order does not matter; a nameless renderer matches a
	 * nameless one.
	 */
	private static boolean isDeviceListChanged(List serverList,
			List rendererList) {
		if (serverList.size() != servers.size()
				|| rendererList.size() != renderers.size()) {
			return true;
		}

		for (Object obj : serverList) {
			SimpleEntry entryNew = (SimpleEntry) obj;
			String name = entryNew.getName();
			String uuid = entryNew.getUuid();
			boolean found = false;
			for (SimpleEntry entry : servers) {
				if (name.equalsIgnoreCase(entry.getName())
						&& uuid.equalsIgnoreCase(entry.getUuid())) {
					found = true;
					break;
				}
			}
			if (found == false) {
				return true;
			}
		}

		for (Object obj : rendererList) {
			SelectableEntry entryNew = (SelectableEntry) obj;
			String name = entryNew.getName();
			String uuid = entryNew.getUuid();
			boolean found = false;
			for (SelectableEntry entry : renderers) {
				if ((name == null ? entry.getName() == null : name.equalsIgnoreCase(entry.getName()))
						&& uuid.equalsIgnoreCase(entry.getUuid())) {
					found = true;
					break;
				}
			}
			if (found == false) {
				return true;
			}
		}

		return false;
	}

	private static void updateDeviceLists(List newServers, List newRenderers) {
		// Both lists are rewritten under DLNAUtils.lock so readers that take that lock never see a
		// half-filled list.
		synchronized (DLNAUtils.lock) {
			servers.clear();
			for (Object obj : newServers) {
				servers.add((SimpleEntry) obj);
			}
		}

		// Copies the selected renderer out before the list is cleared; if several are flagged, the
		// last one wins.
		SelectableEntry selectedRd = new SelectableEntry();
		for (SelectableEntry r : renderers) {
			if (r.isSelected()) {
				selectedRd.setName(r.getName());
				selectedRd.setUuid(r.getUuid());
				selectedRd.setTag(r.getTag());
				selectedRd.setSelected(true);
			}
		}

		// keep the previously selected renderer selected in the new list
		synchronized (DLNAUtils.lock) {
			renderers.clear();
			// With nothing selected this id is null, and equalsIgnoreCase(null) is false, so no
			// new entry is flagged.
			String selectedUuid = selectedRd.getUuid();
			for (Object obj : newRenderers) {
				SelectableEntry r = (SelectableEntry) obj;
				if (r.getUuid().equalsIgnoreCase(selectedUuid)) {
					r.setSelected(true);
				}
				renderers.add(r);
			}
		}

	}

	/**
	 * The first line is "name ... (tag)" or a plain name, and the second is the id. "TV
	 * (Living)\nid1" gives name TV, tag Living, id id1. Without a space the name ends at the "(",
	 * and without a closing ")" the tag runs to the end. One-line entries become id-only. A null or
	 * empty array leaves destList untouched.
	 */
	private static void parseRenderers(String[] deviceArray, List destList) {

		if (deviceArray != null && deviceArray.length > 0) {
			// Entries go to tmpList first, so destList changes in one step after every entry is
			// parsed.
			List tmpList = new ArrayList();
			for (int i = 0; i < deviceArray.length; i++) {
				if (!isBlank(deviceArray[i])) {
					SelectableEntry selectableEntry = new SelectableEntry();
					String deviceRender = deviceArray[i];
					String[] deviceAttribute = deviceRender.split("\n");
					if (deviceAttribute.length > 1) {
						// first line is "<name> ... (<tag>)" or just the name
						int open = deviceAttribute[0].indexOf("(");
						if (open >= 0) {
							int close = deviceAttribute[0].indexOf(")", open);
							// The space is searched from the start of the line, so "My TV (Den)"
							// gives name "My", not "My TV", and tag "Den".
							int space = deviceAttribute[0].indexOf(" ");
							String tag = deviceAttribute[0].substring(open + 1,
									close >= 0 ? close : deviceAttribute[0].length());
							String name = deviceAttribute[0].substring(0,
									space >= 0 ? space : open);
							selectableEntry.setTag(tag);
							selectableEntry.setName(name);
						} else {
							selectableEntry.setName(deviceAttribute[0]);
						}
						selectableEntry.setUuid(deviceAttribute[1]);
						selectableEntry.setSelected(false);
					} else {
						selectableEntry.setUuid(deviceAttribute[0]);
					}
					tmpList.add(selectableEntry);
				}
			}
			destList.clear();
			destList.addAll(tmpList);
		}
	}

	private static void startDiscovery() {
		// Dropping a pending message 0 first keeps only one start request queued.
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
	}

	/**
	 * Each service starts at most once until release. A failed server start stops it and returns
	 * false, so the handler retries after 500 ms. If only the control point fails, dmsStarted
	 * stays true, and the retry only re-runs deviceInit.
	 */
	static boolean startDlnaServices() {
		if (!dmsStarted) {
			if (DMS.start("OWL_Server", "12345") != 0) {
				DMS.stop();
				return false;
			}
			dmsStarted = true;
		}

		if (!initialized) {
			if (CtrlPt.deviceInit() != 0) {
				Log.e("DlnaConnector", "CtrlPt init fail!");
				return false;
			}
			initialized = true;
		}

		return true;
	}

	/**
	 * Runs on the handler thread every 1500 ms. The listener hears about a round only when
	 * isDeviceListChanged finds a difference from the current lists.
	 */
	static void discoverDevices() {
		String[] serverData = (String[]) CtrlPt.discoveryDMS();
		List newServers = new ArrayList();
		parseServers(serverData, newServers);

		// The control point returns no array when it finds no renderer.
		String[] rendererData = (String[]) CtrlPt.discoveryDMR();
		if (rendererData != null) {
			for (String device : rendererData) {
				Log.v("DlnaConnector", device + "");
			}
		}

		List newRenderers = new ArrayList();
		parseRenderers(rendererData, newRenderers);

		if (isDeviceListChanged(newServers, newRenderers)) {
			updateDeviceLists(newServers, newRenderers);
			if (DlnaConnector.listener != null) {
				DlnaConnector.listener.onDiscoveryUpdated(instance);
			}
		}
	}

	/**
	 * Returns early when the renderer flagged now already has the wanted id. Otherwise it clears
	 * every flag and connected, picks the first server named OWL_Server, and aborts if
	 * CtrlPt.isReady is true. It then chooses the matching renderer. Every failure reports false
	 * and leaves connected false, so message 2 tries again in 300 ms.
	 */
	static void connectSelectedDevices() {
		if (!initialized) {
			if (DlnaConnector.listener != null) {
				DlnaConnector.listener.onConnectionChanged(instance, false);
			}
		}

		if (servers.size() > 0 && renderers.size() > 0) {
			// Stays empty when no renderer is flagged, so the comparison below fails for any
			// non-empty wanted id.
			String selected = "";
			for (SelectableEntry r : renderers) {
				if (r.isSelected()) {
					selected = r.getUuid();
					break;
				}
			}
			if (selectedRenderer.equalsIgnoreCase(selected)) {
				return;
			}

			for (SelectableEntry r : renderers) {
				r.setSelected(false);
			}

			connected = false;

			// If no server carries that name, none is chosen and the attempt goes on to the
			// renderer step.
			for (SimpleEntry server : servers) {
				if (server.getName().compareToIgnoreCase("OWL_Server") == 0) {
					if (CtrlPt.chooseDMS(server.getUuid()) == false) {
						Log.e("DlnaConnector", "Cann't choose DMS!");
						if (DlnaConnector.listener != null) {
							DlnaConnector.listener.onConnectionChanged(
									instance, false);
						}
						return;
					}
					break;
				}
			}

			if (CtrlPt.isReady()) {
				Log.e("DlnaConnector", "Should stop DMC");
				if (DlnaConnector.listener != null) {
					DlnaConnector.listener.onConnectionChanged(instance, false);
				}
				return;
			}

			// If no renderer has that id, the attempt counts as not connected and is retried.
			boolean chosen = false;
			for (SelectableEntry r : renderers) {
				if (r.getUuid().compareToIgnoreCase(selectedRenderer) == 0) {
					if (CtrlPt.chooseDMR(selectedRenderer) == false) {
						Log.e("DlnaConnector", "Cann't choose DMR!");
						if (DlnaConnector.listener != null) {
							DlnaConnector.listener.onConnectionChanged(
									instance, false);
						}
						return;
					}
					r.setSelected(true);
					chosen = true;
					break;
				}
			}
			if (!chosen) {
				if (DlnaConnector.listener != null) {
					DlnaConnector.listener.onConnectionChanged(instance, false);
				}
				return;
			}

			connected = true;
			if (DlnaConnector.listener != null) {
				DlnaConnector.listener.onConnectionChanged(instance, true);
			}
		} else {
			// With either list empty, the failure is reported and message 2 keeps retrying until
			// discovery fills both.
			Log.e("DlnaConnector", "None DMR or DMS device discovered!");
			if (DlnaConnector.listener != null) {
				DlnaConnector.listener.onConnectionChanged(instance, false);
			}
		}
	}

	/**
	 * Clearing discovering stops the message 1 loop even if one is already running. The server and
	 * renderer lists and selectedRenderer are not cleared.
	 */
	public void release() {
		discovering = false;

		initialized = false;
		dmsStarted = false;
		listener = null;

		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.removeMessages(2);

		DMS.stop();
		CtrlPt.deviceStop();

		instance = null;
	}
}
