package com.actions.owlplayer.widget;

/**
 * Shown on prepare and completion, hidden on error or surface loss.
 */
public interface LayoutController {
    boolean isShowing();

    void show();

    void hide();
}
