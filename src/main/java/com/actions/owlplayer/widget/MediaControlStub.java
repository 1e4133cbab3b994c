/*
 * Receives MediaControl calls over a Binder and dispatches them to abstract methods that a
 * subclass supplies. The constructor registers this object under the interface descriptor.
 * onTransact maps transaction codes 1 to 7 to start, pause, getDuration, getCurrentPosition,
 * seekTo, isPlaying and getBufferPercentage, and hands any other code to Binder's default
 * handling.
 */
package com.actions.owlplayer.widget;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MediaControlStub extends Binder implements MediaControl {
    public MediaControlStub() {
        // Registering the descriptor lets queryLocalInterface return this object directly to
        // callers in the same process, so their calls skip parceling.
        attachInterface(this, "com.actions.owlplayer.widget.IMediaPlayerControl");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result = true;
        switch (code) {
            case 1:
                // enforceInterface checks that the caller wrote the same descriptor first and
                // throws a SecurityException if it did not, so each case reads it before any
                // argument.
                data.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                start();
                // The no-exception header is written before any result, so the caller reads the
                // header first and then the value, as cases 3 and 4 show.
                reply.writeNoException();
                break;
            case 2:
                data.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                pause();
                reply.writeNoException();
                break;
            case 3:
                data.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                int duration = getDuration();
                reply.writeNoException();
                reply.writeInt(duration);
                break;
            case 4:
                data.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                int currentPosition = getCurrentPosition();
                reply.writeNoException();
                reply.writeInt(currentPosition);
                break;
            case 5:
                data.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                // The seek target is the single int that follows the descriptor in the request.
                seekTo(data.readInt());
                reply.writeNoException();
                break;
            case 6:
                data.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                boolean isPlaying = isPlaying();
                reply.writeNoException();
                // The boolean travels as an int, 1 for true and 0 for false.
                reply.writeInt(isPlaying ? 1 : 0);
                break;
            case 7:
                data.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                int bufferPercentage = getBufferPercentage();
                reply.writeNoException();
                reply.writeInt(bufferPercentage);
                break;
            // Replies with the descriptor.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.actions.owlplayer.widget.IMediaPlayerControl");
                break;
            default:
                // Binder's default handling covers the other system codes and returns false for
                // codes it does not know.
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        return result;
    }
}
