package com.actions.owlplayer.widget;

import android.os.IInterface;

/**
 * Binder interface whose methods match the transaction codes in MediaControlStub.
 */
public interface MediaControl extends IInterface {
    int getBufferPercentage();

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void pause();

    void seekTo(int i);

    void start();
}
