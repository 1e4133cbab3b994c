/*
 * Callback with no arguments that the movie views run once playback completes.
 */
package com.actions.owlplayer.widget;

public interface CompletionCallback {
    void onCompletion();
}
