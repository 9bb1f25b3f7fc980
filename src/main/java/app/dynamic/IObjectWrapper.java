/*
 * Declares a binder interface and its stub. asInterface returns null for a null binder, the local
 * object when queryLocalInterface finds one in this process, and otherwise an ObjectWrapperProxy
 * wrapping the binder.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
    public static abstract class ObjectWrapperStub extends y6.b_2 implements IObjectWrapper {
        public ObjectWrapperStub() {
            // This descriptor must match the string used in the queryLocalInterface lookup below.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static IObjectWrapper asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof IObjectWrapper) {
                return (IObjectWrapper) queryLocalInterface;
            }
            return new ObjectWrapperProxy(iBinder);
        }
    }
}
