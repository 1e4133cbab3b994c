/*
 * Binder interface for remote playback control: start, pause and seek, plus queries for duration,
 * position, buffer percentage and playing state.
 */
package com.actions.owlplayer.widget;

import android.os.IInterface;
import android.os.RemoteException;

public interface MediaControl extends IInterface {
    int getBufferPercentage() throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void pause() throws RemoteException;

    void seekTo(int position) throws RemoteException;

    void start() throws RemoteException;
}
