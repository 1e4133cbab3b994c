/*
 * Marker interface that declares no methods.
 */
package com.actions.owlplayer.widget;

public interface PlaybackObserver {
}
