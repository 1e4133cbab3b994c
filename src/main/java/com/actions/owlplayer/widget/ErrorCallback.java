/*
 * Callback that receives an error's what and extra codes and returns a boolean.
 */
package com.actions.owlplayer.widget;

public interface ErrorCallback {
    boolean onError(int what, int extra);
}
