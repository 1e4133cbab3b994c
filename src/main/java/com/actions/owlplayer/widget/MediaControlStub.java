package com.actions.owlplayer.widget;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for MediaControl. The descriptor and codes 1–7 must match the calling proxy.
 */
public abstract class MediaControlStub extends Binder implements MediaControl {
    public MediaControlStub() {
        // Lets queryLocalInterface return this object to callers in the same process.
        attachInterface(this, "com.actions.owlplayer.widget.IMediaPlayerControl");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        boolean z = true;
        switch (i) {
            case 1:
                // enforceInterface throws SecurityException when the caller's token differs from
                // this descriptor.
                parcel.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                start();
                // writeNoException must come before any result, so the proxy can read the status
                // first.
                parcel2.writeNoException();
                break;
            case 2:
                parcel.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                pause();
                parcel2.writeNoException();
                break;
            case 3:
                parcel.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                int duration = getDuration();
                parcel2.writeNoException();
                parcel2.writeInt(duration);
                break;
            case 4:
                parcel.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                int currentPosition = getCurrentPosition();
                parcel2.writeNoException();
                parcel2.writeInt(currentPosition);
                break;
            case 5:
                parcel.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                // Reads one int argument, the position.
                seekTo(parcel.readInt());
                parcel2.writeNoException();
                break;
            case 6:
                parcel.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                boolean isPlaying = isPlaying();
                parcel2.writeNoException();
                if (isPlaying) {
                    // The boolean is sent as an int: 1 for playing, 0 otherwise.
                    i = 1;
                } else {
                    i = 0;
                }
                parcel2.writeInt(i);
                break;
            case 7:
                parcel.enforceInterface("com.actions.owlplayer.widget.IMediaPlayerControl");
                int bufferPercentage = getBufferPercentage();
                parcel2.writeNoException();
                parcel2.writeInt(bufferPercentage);
                break;
            // IBinder.INTERFACE_TRANSACTION, which replies with the descriptor.
            case 1598968902:
                parcel2.writeString("com.actions.owlplayer.widget.IMediaPlayerControl");
                break;
            default:
                // Unknown codes fall through to Binder.onTransact.
                z = super.onTransact(i, parcel, parcel2, i2);
                break;
        }
        return z;
    }
}
