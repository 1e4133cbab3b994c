/*
 * Callback with no arguments that the movie views run once the media player is prepared.
 */
package com.actions.owlplayer.widget;

public interface PreparedCallback {
    void onPrepared();
}
