// Stand-in for Play services' IObjectWrapper proxy (com.google.android.gms.dynamic.zzb): an IObjectWrapper for a
// Binder of another process, which it hands back from asBinder.
package app.dynamic;

import android.os.IBinder;

public final class ObjectWrapperProxy implements IObjectWrapper {
    private final IBinder remote;

    ObjectWrapperProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
