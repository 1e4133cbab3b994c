/*
 * On each timer run, sends a message with what set to 1 to the player's handler, so the work is
 * handled on the handler's thread.
 */
package com.actions.owlplayer.widget;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final MoviePlayer player;

    ProgressTimerTask(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        this.player.handler.sendMessage(msg);
    }
}
