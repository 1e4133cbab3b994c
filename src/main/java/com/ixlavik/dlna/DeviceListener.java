/*
 * Callback for device list changes: a server flag plus string values.
 */
package com.ixlavik.dlna;

public interface DeviceListener {
    void onDeviceChanged(boolean isDms, String... values);
}
