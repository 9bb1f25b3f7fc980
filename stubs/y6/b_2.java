// Stand-in for Play services' base Binder stub (com.google.android.gms.internal.common.zzb, shrunk name y6.b_2):
// a local Binder that answers queryLocalInterface(descriptor) with itself.
package y6;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class b_2 extends Binder implements IInterface {
    protected b_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
