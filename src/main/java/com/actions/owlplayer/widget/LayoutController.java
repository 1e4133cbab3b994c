package com.actions.owlplayer.widget;

/**
 * Receives an update on prepare and completion, and a reset on error or surface loss.
 */
public interface LayoutController {
    boolean isAspectLocked();

    void onLayoutUpdate();

    void onLayoutReset();
}
