/*
 * Relays a completion notice to the player's eventListener, and does nothing while no listener is
 * set.
 */
package com.actions.owlplayer.widget;

class CompletionForwarder implements CompletionCallback {
    final MoviePlayer player;

    CompletionForwarder(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion() {
        if (this.player.eventListener != null) {
            this.player.eventListener.onCompletion();
        }
    }
}
