/*
 * Callback that receives event names from DmsHandler, one string per call.
 */
package com.ixlavik.server;

public interface DmsListener {

	void notifyEvent(String... values);
	
}
